package com.cyleto.renyidoctor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.LoginUser;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest extends ServerTestBase {

	private static Result login(String telephone, String password) {
		return JSONUtil.fromJson(HttpServerApi.getLogin(telephone, password), Result.class);
	}

	@Test
	public void loginChecksThePasswordAndTheApproval() {
		Result ok = login("13800000001", "123456");
		assertEquals(0, (int) ok.getCode());
		LoginUser user = ok.getData(new TypeToken<LoginUser>() {});
		assertEquals("1", user.getUid());
		assertEquals("138000000012", user.getChatQQ());

		assertEquals(2, (int) login("13800000001", "654321").getCode());
		assertEquals(1, (int) login("13800000002", "123456").getCode());
		int unknown = login("13811112222", "123456").getCode();
		assertNotEquals(0, unknown);
		assertNotEquals(1, unknown);
		assertNotEquals(2, unknown);
		assertNotEquals(3, unknown);
	}
}
