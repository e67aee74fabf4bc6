package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ValidateFltr in front of the servlets: MyTools.getProp reads the message, GoToErrPage shows it. */
public class AccessIT {
	@Test
	public void requestWithoutSessionIsTurnedAway() throws Exception {
		Web w = new Web().post("/Svl_Holidays", "active", "que");
		// The request is turned away with a 200 page carrying the login link, not with a redirect.
		assertEquals(200, w.status);
		assertTrue(w.body, w.body.contains("您尚未登陆或登陆已超时，请<a href=\"/Login.jsp\""));
	}
}
