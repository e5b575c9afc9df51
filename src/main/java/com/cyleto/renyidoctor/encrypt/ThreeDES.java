package com.cyleto.renyidoctor.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加密，结果为 Base64 文本（二维码内容）
 */
public class ThreeDES {

	private static final String KEY = "cyleto-renyidoctor-qr-24";

	public static String encode(String plainText) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
