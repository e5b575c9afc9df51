/*
 * Calls HttpServerApi's login and bank-card endpoints directly against the test server, without
 * any screen. The first test maps login outcomes to result codes: 0 with the user on success, 2
 * for a wrong password, 1 for the second account, and some other code for an unknown number. The
 * second captures System.out and Robolectric's log around a card update. It checks that neither
 * output contains the ID or card number, while the server still stores them.
 */
package com.cyleto.renyidoctor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest extends ServerTestBase {

	private static Result login(String telephone, String password) {
		return JSONUtil.fromJson(HttpServerApi.getLogin(telephone, password), Result.class);
	}

	@Test
	public void loginChecksThePasswordAndTheApproval() {
		Result ok = login("13800000001", "123456");
		assertEquals(0, (int) ok.getCode());
		// The TypeToken makes getData parse the data field into a LoginUser.
		LoginUser user = ok.getData(new TypeToken<LoginUser>() {});
		assertEquals("1", user.getUid());
		assertEquals("138000000012", user.getChatQQ());

		assertEquals(2, (int) login("13800000001", "654321").getCode());
		assertEquals(1, (int) login("13800000002", "123456").getCode());
		int unknown = login("13811112222", "123456").getCode();
		// The unknown number must not reuse any of the codes 0 to 3, so a caller can tell it apart
		// from every other outcome.
		assertNotEquals(0, unknown);
		assertNotEquals(1, unknown);
		assertNotEquals(2, unknown);
		assertNotEquals(3, unknown);
	}

	@Test
	public void theBankCardUpdateKeepsTheIdAndCardNumbersOutOfTheLog() {
		signIn();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so everything printed is in the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			HttpServerApi.updateBankCard("张医生", "440101199001011234", "6222020200000000009", "招商银行");
		} finally {
			// Restored in finally, so a throwing call cannot leave stdout redirected for the tests
			// that follow.
			System.setOut(out);
		}
		assertEquals("440101199001011234", server.find("doctors", "uid", "1").getAsJsonObject("bankCard").get("idCard").getAsString());
		StringBuilder log = new StringBuilder(printed.toString());
		// Robolectric's log is added to the captured stdout, so both outputs are searched.
		ShadowLog.getLogs().forEach(l -> log.append(l.msg).append('\n'));
		assertFalse(log.toString(), log.toString().contains("440101199001011234") || log.toString().contains("6222020200000000009"));
	}
}
