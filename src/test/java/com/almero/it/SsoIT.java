package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

/** SSOFilter on the main page -> CAS stand-in -> ssoProcessPage (ticket validated over HTTP) -> main page. */
public class SsoIT {
	private static final String CAS_LOGIN = Web.BASE + "/cas/login";

	/** Opens the main page without a session and signs in at the stand-in; answers ssoProcessPage's reply. */
	private static Web signIn(Web w, String user) throws Exception {
		w.get("/mainframe.jsp");
		// Without a session the filter sends the browser to the CAS login, carrying the service
		// address.
		assertTrue(w.location, w.location.startsWith(CAS_LOGIN + "?service="));
		w.get(w.location + "&username=" + user);
		// The target page travels Base64-encoded after the literal "{base64}" marker.
		assertTrue(w.location, w.location.startsWith(Web.BASE + "/ssoProcessPage?targetUrl={base64}"));
		return w.get(w.location);
	}

	@Test
	public void roundTripEndsLoggedInOnTheMainPage() throws Exception {
		String logins = "select * from SYS_LOG where SL_USER_ID='admin' and SL_LOG_TYPE='I'";
		// Counted first, so the check below shows the SSO sign-in wrote a login log row.
		int before = Db.count(logins);
		Web w = signIn(new Web(), "admin");
		assertEquals(Web.BASE + "/mainframe.jsp", w.location);
		assertTrue(Db.count(logins) > before);
		w.get("/mainframe.jsp");
		assertEquals(200, w.status);
		assertTrue(w.body, w.body.contains("欢迎，系统管理员（admin）"));
		// signed in, ssoProcessPage goes on to a page of this program, and to the main page for any other address
		w.get("/ssoProcessPage?targetUrl={base64}" + Base64.getEncoder().encodeToString("/form/rank/RankManage.jsp".getBytes()));
		assertEquals(Web.BASE + "/form/rank/RankManage.jsp", w.location);
		// Any address outside the program goes to the main page instead.
		w.get("/ssoProcessPage?targetUrl={base64}" + Base64.getEncoder().encodeToString("http://example.org/".getBytes()));
		assertEquals(Web.BASE + "/mainframe.jsp", w.location);
	}

	@Test
	public void unknownUserAndBadTicketGoBackToTheLogin() throws Exception {
		Web w = signIn(new Web(), "it5nobody");
		// An unknown user is sent to the bare login address, without a service parameter.
		assertEquals(CAS_LOGIN, w.location);
		w.get("/mainframe.jsp");
		assertTrue(w.location, w.location.startsWith(CAS_LOGIN + "?service="));
		// A ticket the login page never issued fails validation the same way.
		w.get("/ssoProcessPage?targetUrl={base64}L21haW5mcmFtZS5qc3A=&ticket=ST-it5");
		assertEquals(CAS_LOGIN, w.location);
	}
}
