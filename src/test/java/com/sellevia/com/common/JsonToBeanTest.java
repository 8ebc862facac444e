/*
 * Checks that JsonToBean turns server JSON replies into beans: a login reply into a User carrying
 * either the signed-in account or the refusal code and message, and a version reply into a
 * Banbenxinxi with its number, force flag, blocked versions, download link and feature list.
 */
package com.sellevia.com.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellevia.com.beans.Banbenxinxi;
import com.sellevia.com.beans.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonToBeanTest {

	/** LoginThread: a login-login reply gives the user it signs in, or the code and message of a refusal */
	@Test
	public void loginReplyToUser() throws Exception {
		// A successful reply fills every account field; "userid" is read into the uid and the code
		// "1" matches User.LOGIN_SUCCESS.
		User user = JsonToBean.JsonToUser(new JSONObject(
				"{\"code\":\"1\",\"msg\":\"ok\",\"userid\":\"42\",\"token\":\"t0k\",\"nickname\":\"Amy\",\"logo\":\"http://x/a.png\",\"userType\":\"2\"}"));
		assertEquals(User.LOGIN_SUCCESS, user.getCode());
		assertEquals("42", user.getUid());
		assertEquals("t0k", user.getToken());
		assertEquals("Amy", user.getNickname());
		assertEquals("http://x/a.png", user.getLogo());
		assertEquals("2", user.getUserType());

		// A refusal carries only "code" and "msg", and the parser must still return a User holding
		// both so the caller can show the message.
		User refused = JsonToBean.JsonToUser(new JSONObject("{\"code\":\"7\",\"msg\":\"密码错误\"}"));
		assertEquals("7", refused.getCode());
		assertEquals("密码错误", refused.getMessage());
		// A null reply gives null, not an empty User.
		assertNull(JsonToBean.JsonToUser(null));
	}

	/** MainActivity: the newest version reply gives the code, force flag, versions that must update, apk and features */
	@Test
	public void versionReplyToBanbenxinxi() throws Exception {
		// "versioncode" is a JSON number and "isforce" is the string "1", yet they come back as an
		// int and a true boolean; both JSON arrays come back as Java arrays in their original
		// order.
		Banbenxinxi b = JsonToBean.JsonToBanbenxinxi(new JSONObject(
				"{\"code\":\"1\",\"versioncode\":12,\"isforce\":\"1\",\"wrongversion\":[3,5],\"appurl\":\"http://x/app.apk\",\"features\":[\"快\",\"稳\"]}"));
		assertEquals(12, b.getVersionCode());
		assertTrue(b.getIsforce());
		assertArrayEquals(new int[] { 3, 5 }, b.getWrongversion());
		assertEquals("http://x/app.apk", b.getAppurl());
		assertArrayEquals(new String[] { "快", "稳" }, b.getFeatures());
		// A token-expired reply (code "4") parsed by JsonToUserCenterNewBean still exposes its
		// code.
		assertEquals("4", JsonToBean.JsonToUserCenterNewBean(new JSONObject("{\"code\":\"4\",\"msg\":\"token过期\"}")).getCode());
	}
}
