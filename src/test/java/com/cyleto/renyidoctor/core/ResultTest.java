/*
 * Plain JUnit checks of Result parsing that need no Android runtime. The server's data field
 * arrives as a JSON string holding more JSON, which getData parses a second time with a TypeToken
 * into a list or an object. Input that is not JSON gives null from JSONUtil.fromJson,
 * JSONUtils.fromJson and getData rather than an exception.
 */
package com.cyleto.renyidoctor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyleto.renyidoctor.model.Jcfl;
import com.cyleto.renyidoctor.model.LoginUser;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;

public class ResultTest {

	@Test
	public void dataIsParsedAgainAsAListOrAnObject() {
		// The inner quotes are escaped twice: once for the Java literal and once because data is
		// itself a JSON string.
		Result list = JSONUtils.fromJson("{\"code\":0,\"data\":\"[{\\\"id\\\":3,\\\"fLMC\\\":\\\"血常规\\\"}]\",\"recordCount\":1}", Result.class);
		ArrayList<Jcfl> jcfls = list.getData(new TypeToken<ArrayList<Jcfl>>() {});
		assertEquals(1, jcfls.size());
		assertEquals("血常规", jcfls.get(0).getfLMC());

		Result object = JSONUtils.fromJson("{\"code\":0,\"data\":\"{\\\"uid\\\":\\\"7\\\",\\\"chatQQ\\\":\\\"138000000012\\\"}\"}", Result.class);
		LoginUser user = object.getData(new TypeToken<LoginUser>() {});
		assertEquals("7", user.getUid());
		assertEquals("138000000012", user.getChatQQ());
	}

	@Test
	public void aReplyThatIsNotJsonIsReadAsNull() {
		assertNull(JSONUtil.fromJson("<html>502 Bad Gateway</html>", Result.class));
		// Empty and null input also give null rather than throwing.
		assertNull(JSONUtils.fromJson("", Result.class));
		assertNull(JSONUtils.fromJson(null, Result.class));
		Result broken = new Result(0, "not json", "", 0);
		// A Result whose data is not JSON gives null from the second parse too.
		assertNull(broken.getData(new TypeToken<ArrayList<Jcfl>>() {}));
	}
}
