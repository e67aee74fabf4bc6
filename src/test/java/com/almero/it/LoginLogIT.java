/*
 * Checks that a visit to mainframe.jsp records one login row and Logout.jsp one logout row in
 * SYS_LOG. It then checks that the login-list servlet filters those rows by user, IP and date
 * range. query posts the list form with all four filters set, and rows counts the table rows whose
 * first cell is the given user.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;

/** mainframe.jsp binds SessionListener: login and logout go to SYS_LOG through UserProfile; Svl_LoginList lists vSys_Log. */
public class LoginLogIT {
	private static Web query(Web w, String user, String ip, String start, String end) throws Exception {
		return w.post("/Svl_LoginList", "Active", "QUERY", "PageNum", "1", "ReqUrl", "/form/SYSTEM/LoginList.jsp",
				"icUserAccount", user, "icIpAddress", ip, "icLoginDate_Start", start, "icLoginDate_End", end);
	}

	private static int rows(Web w, String user) {
		// Splitting on the markup of the first cell with limit -1 keeps trailing empty pieces, so
		// n matches always give n+1 pieces, and subtracting 1 leaves n.
		return w.body.split("<tr><td>" + user + "</td>", -1).length - 1;
	}

	@Test
	public void loginAndLogoutAreRecordedAndListed() throws Exception {
		LoginIT.addUser("it5log", "Y", "pw");
		Web u = new Web().login("it5log", "pw");
		u.get("/mainframe.jsp");
		// The second visit in the same session adds no row, as the count of 1 shows.
		u.get("/mainframe.jsp");
		assertEquals(1, Db.count("select * from SYS_LOG where SL_USER_ID='it5log'"));
		assertEquals(1, Db.count("select * from SYS_LOG where SL_USER_ID='it5log' and SL_LOG_TYPE='I' and SL_USER_IP='127.0.0.1'"));
		u.get("/Logout.jsp");
		// Logout redirects to Login.jsp and writes the O row.
		assertEquals(Web.BASE + "/Login.jsp", u.location);
		assertEquals(1, Db.count("select * from SYS_LOG where SL_USER_ID='it5log' and SL_LOG_TYPE='O'"));

		Web a = new Web().login("admin", "admin");
		String today = LocalDate.now().toString();
		// The range from yesterday to today covers both rows, the logout included, which gives 2
		// and the single-page footer 共1页2条.
		query(a, "it5log", "127.0.0.1", LocalDate.now().minusDays(1).toString(), today);
		assertEquals(2, rows(a, "it5log"));
		assertTrue(a.body, a.body.contains("共1页2条"));
		// Filtering on it5log keeps the admin's own login rows out of the list.
		assertEquals(0, rows(a, "admin"));
		// each filter on its own turns the rows away
		assertEquals(0, rows(query(a, "it5log", "10.0.0.1", "", ""), "it5log"));
		assertEquals(0, rows(query(a, "it5log", "", LocalDate.now().plusDays(1).toString(), ""), "it5log"));
		assertEquals(0, rows(query(a, "it5log", "", "", LocalDate.now().minusDays(1).toString()), "it5log"));
		// the pager's own ReqUrl ("//form/...") brings the page back too
		a.post("/Svl_LoginList", "Active", "QUERY", "PageNum", "1", "ReqUrl", "//form/SYSTEM/LoginList.jsp", "icUserAccount", "it5log");
		assertEquals(2, rows(a, "it5log"));
	}
}
