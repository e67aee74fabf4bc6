/*
 * Drives the help-text servlet over HTTP as a logged-in admin and checks both the returned page
 * and the basHelpInfo table. Every form goes through post, which requires a 200 answer and turns
 * HTML entities back into characters, so the Chinese status messages and the markup can be matched
 * as plain text. The first test walks through an insert by save, an update by save, a direct read
 * of the page and a delete on two context paths. The second shows that an unrecognised action
 * renders the posted fields and leaves the stored row as it was.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Test;

/** Svl_HelpInfo saves and deletes basHelpInfo rows and forwards to HelpList.jsp with HelpInfo. */
public class HelpInfoIT {
	/**
	 * One logged-in session per instance; JUnit 4 builds a new instance for each test method, so
	 * each test logs in afresh.
	 */
	private final Web w;

	public HelpInfoIT() throws Exception {
		w = new Web().login("admin", "admin");
	}

	/**
	 * Takes name/value pairs in alternating order and returns the body with entities such as &lt;
	 * decoded, so asserts can look for literal tags like <br>.
	 */
	private String post(String... form) throws Exception {
		w.post("/Svl_HelpInfo", form);
		assertEquals(200, w.status);
		return StringEscapeUtils.unescapeHtml(w.body);
	}

	@Test
	public void saveInsertsThenUpdatesAndDeleteRemoves() throws Exception {
		// The newline in the content comes back as <br> inside the div, as the next assert shows.
		String page = post("active", "save", "icContextPath", "/it9/a.jsp", "icTitle", "帮助甲", "icContent", "第一行\n第二行");
		assertTrue(page, page.contains("记录不存在！增加设置！成功！"));
		assertTrue(page, page.contains("<div>第一行<br>第二行</div>"));
		// A second path gives a row that the later delete of /it9/a.jsp must leave in place.
		post("active", "save", "icContextPath", "/it9/b.jsp", "icTitle", "帮助乙", "icContent", "乙");
		page = post("active", "save", "icContextPath", "/it9/a.jsp", "icTitle", "帮助甲2", "icContent", "新");
		assertTrue(page, page.contains("记录存在！更新设置！成功！"));
		// Saving the same path twice updates rather than adds, so exactly one row remains for it.
		assertEquals(1, Db.count("select * from basHelpInfo where ContextPath='/it9/a.jsp'"));

		// opened directly, the page reads the stored text
		page = StringEscapeUtils.unescapeHtml(w.get("/base/config/HelpList.jsp?icContextPath=/it9/a.jsp").body);
		assertTrue(page, page.contains("<h3>帮助甲2</h3>") && page.contains("<div>新</div>"));
		page = StringEscapeUtils.unescapeHtml(w.get("/base/config/HelpList.jsp?icContextPath=/it9/b.jsp").body);
		assertTrue(page, page.contains("<h3>帮助乙</h3>"));

		page = post("active", "delete", "icContextPath", "/it9/a.jsp");
		assertTrue(page, page.contains("删除记录成功！"));
		assertEquals(0, Db.count("select * from basHelpInfo where ContextPath='/it9/a.jsp'"));
		assertEquals(1, Db.count("select * from basHelpInfo where ContextPath='/it9/b.jsp'"));
	}

	/** Any other action only shows the fields posted, without the status of an earlier request. */
	@Test
	public void viewShowsThePostedFieldsOnly() throws Exception {
		post("active", "save", "icContextPath", "/it9/c.jsp", "icTitle", "丙", "icContent", "c");
		String page = post("active", "view", "icContextPath", "/it9/c.jsp", "icTitle", "看", "icContent", "v");
		assertTrue(page, page.contains("<p></p>") && page.contains("<h3>看</h3>"));
		assertFalse(page, page.contains("成功"));
		assertEquals("丙", Db.value("select Title from basHelpInfo where ContextPath='/it9/c.jsp'"));
	}
}
