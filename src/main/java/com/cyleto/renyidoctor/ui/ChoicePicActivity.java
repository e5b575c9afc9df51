/*
 * Lets the user take a photo or pick one from the gallery. The result is copied into a new JPEG in
 * the app's files directory, and its absolute path is returned as photo_path. onClick starts the
 * camera or the picker with a request code, and onActivityResult writes the file and finishes. A
 * cancelled or empty result returns without finishing, so the chooser stays open; a write failure
 * shows a toast and also stays open.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * 图片选择弹窗：拍照或从相册选择，返回 "photo_path"（应用目录下的图片文件）
 * */
public class ChoicePicActivity extends ChoiceTechnicalActivity {

	/**
	 * Request codes that tell onActivityResult whether to read a camera bitmap or a picked content
	 * URI.
	 */
	private static final int TAKE_PHOTO = 1, PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_1)).setText("拍照");
		((TextView) findViewById(R.id.tv_2)).setText("从相册选择");
		findViewById(R.id.tv_3).setVisibility(View.GONE);
		findViewById(R.id.tv_4).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_1) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
		} else if (v.getId() == R.id.tv_2) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
		} else {
			super.onClick(v);// 取消
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The millisecond timestamp in the name makes each pick write a new file rather than
		// overwrite the previous one.
		File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			if (requestCode == TAKE_PHOTO) {// 相机只返回缩略图
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				// A gallery pick arrives as a content URI, so its bytes are streamed through the
				// ContentResolver instead of being opened as a file path.
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks; read returns -1 at end of stream, and the loop stops on
				// any count that is not positive.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("photo_path", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
