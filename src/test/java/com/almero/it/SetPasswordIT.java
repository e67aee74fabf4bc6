/*
 * Changes a password through Svl_setPassword, then checks the reply, the stored value and a fresh
 * login. A second test posts a wrong old password, a mismatched confirmation and a reused
 * password, and checks that each is refused and the stored value is left unchanged. Each test adds
 * its own user through LoginIT.addUser, so neither touches the other's row.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Svl_setPassword: the old password must match, the same one is refused, a new one is stored Base64. */
public class SetPasswordIT {
	@Test
	public void passwordIsChanged() throws Exception {
		LoginIT.addUser("it5pw", "Y", "old1");
		Web w = new Web().login("it5pw", "old1");
		w.post("/Svl_setPassword", "oldpass", "old1", "newpass", "new1", "confirmpass", "new1");
		assertTrue(w.body, w.body.contains("密码更新成功！"));
		// The column holds the encoded form, not the plain text.
		assertEquals("bmV3MQ==", Db.value("select Password from sysUserInfo where UserCode='it5pw'"));
		// Logs in with the new password in a new session.
		new Web().login("it5pw", "new1");
	}

	@Test
	public void wrongOldSameOrUnconfirmedPasswordIsRefused() throws Exception {
		LoginIT.addUser("it5pw2", "Y", "old2");
		Web w = new Web().login("it5pw2", "old2");
		w.post("/Svl_setPassword", "oldpass", "nope", "newpass", "new2", "confirmpass", "new2");
		assertTrue(w.body, w.body.contains("对不起，旧密码不正确。"));
		w.post("/Svl_setPassword", "oldpass", "old2", "newpass", "new2", "confirmpass", "new3");
		assertTrue(w.body, w.body.contains("对不起，2次密码不相同。"));
		w.post("/Svl_setPassword", "oldpass", "old2", "newpass", "old2", "confirmpass", "old2");
		// The same-password case redirects to the error page instead of putting a message in the
		// body, so the page is fetched to read it.
		assertEquals(Web.BASE + "/form/error.jsp?message=samepasserror", w.location);
		w.get(w.location);
		assertTrue(w.body, w.body.contains("新密码不能与旧密码相同。"));
		assertEquals("b2xkMg==", Db.value("select Password from sysUserInfo where UserCode='it5pw2'"));
	}
}
