/*
 * Checks the login servlet end to end. Form logins either redirect to mainframe.jsp or return to
 * Login.jsp with a failure flag, and an ajax login answers a JSON profile. A link carrying an MD5
 * signature logs in without a password, and a disabled account is refused on the next page.
 * addUser inserts a user whose Password column holds the Base64 of the UTF-8 password, and
 * LoginLogIT uses it as well.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import net.sf.json.JSONObject;

import org.junit.Test;

/** Svl_setSession through UserProfile: password, ajax and MD5-link logins; ValidateFltr refusing a disabled user. */
public class LoginIT {
	static void addUser(String code, String state, String password) throws Exception {
		// UserName is the code followed by 名; a password pw is stored as cHc=.
		Db.exec("insert into sysUserInfo(UserCode,UserName,State,Password) values(?,?,?,?)", code, code + "名", state,
				Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void passwordLoginFillsTheSession() throws Exception {
		Web w = new Web().post("/Svl_setSession", "user", "admin", "password", "admin");
		assertEquals(302, w.status);
		assertTrue(w.location, w.location.startsWith(Web.BASE + "/mainframe.jsp"));
		w.get("/mainframe.jsp");
		assertTrue(w.body, w.body.contains("欢迎，系统管理员（admin）"));
	}

	@Test
	public void wrongOrEmptyCredentialsGoBackToTheLogin() throws Exception {
		// fail1 covers both a wrong password and an unknown user, while fail2 covers an empty
		// password.
		assertEquals(Web.BASE + "/Login.jsp?flag=fail1", new Web().post("/Svl_setSession", "user", "admin", "password", "nimda").location);
		assertEquals(Web.BASE + "/Login.jsp?flag=fail1", new Web().post("/Svl_setSession", "user", "it5none", "password", "x").location);
		assertEquals(Web.BASE + "/Login.jsp?flag=fail2", new Web().post("/Svl_setSession", "user", "admin", "password", "").location);
	}

	/** UserProfile puts sysUserMode into the session: an exam candidate without an exam code is stopped. */
	@Test
	public void userModeComesFromSysUserMode() throws Exception {
		addUser("it5exam", "Y", "pw");
		// A user in mode STEX with no exam record is stopped, and the body carries the message
		// about missing exam information.
		Db.exec("insert into sysUserMode(UserCode,UserMode) values('it5exam','STEX')");
		Web w = new Web().post("/Svl_setSession", "user", "it5exam", "password", "pw");
		assertTrue(w.body, w.body.contains("对不起，无法找到你的考试信息"));
	}

	@Test
	public void ajaxLoginAnswersTheProfile() throws Exception {
		Web w = new Web().post("/Svl_setSession", "user", "admin", "password", "admin", "submittype", "ajax");
		assertEquals(200, w.status);
		// The ajax answer is a JSON array whose first object holds the message, the login state
		// and the profile.
		JSONObject o = net.sf.json.JSONArray.fromObject(w.body).getJSONObject(0);
		assertEquals("登陆成功！", o.getString("MSG"));
		assertEquals(1, o.getInt("loginState"));
		assertEquals("admin", o.getString("userCode"));
		// userAuth, userDept and userModule are JSON arrays of the admin's role, department and
		// module codes.
		assertTrue(o.getJSONArray("userAuth").contains("01"));
		assertTrue(o.getJSONArray("userDept").contains("001"));
		assertTrue(o.getJSONArray("userModule").contains("SYS_USER"));
		w.get("/mainframe.jsp");
		assertTrue(w.body, w.body.contains("（admin）"));
	}

	@Test
	public void md5LinkLogsInWithoutPassword() throws Exception {
		// The signature is the MD5 of id, then a shared key string, then un, written as hex;
		// BigInteger drops leading zeros, so the loop pads the text back to 32 digits before it is
		// upper-cased.
		String sign = new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest(("admin" + "SSO_SHARED_KEY_PLACEHOLDER" + "oa").getBytes(StandardCharsets.UTF_8))).toString(16);
		while (sign.length() < 32) sign = "0" + sign;
		Web w = new Web().get("/Svl_setSession?id=admin&un=oa&authcode=" + sign.toUpperCase());
		assertTrue(w.location, w.location.startsWith(Web.BASE + "/mainframe.jsp"));
		// a wrong code is an ordinary login without a password
		assertEquals(Web.BASE + "/Login.jsp?flag=fail2", new Web().get("/Svl_setSession?id=admin&un=ob&authcode=" + sign).location);
	}

	@Test
	public void disabledUserIsTurnedAway() throws Exception {
		addUser("it5off", "N", "pw");
		// The login itself succeeds, but with State N the next page shows the text for a disabled
		// account instead of the main frame.
		Web w = new Web().login("it5off", "pw").get("/mainframe.jsp");
		assertTrue(w.body, w.body.contains("您的帐号已被停用，请<a href=\"/Login.jsp\""));
		assertTrue(w.body, w.body.contains("或与管理员联系。"));
	}
}
