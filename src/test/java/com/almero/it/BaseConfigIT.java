/*
 * Exercises Svl_BaseConfig, which takes hAction naming the pressed button and redirects to
 * BaseConfig.jsp with message=y, or message=n for an unknown action. Settings are read back from
 * the table the page shows, and once straight from the properties file. The page size is restored
 * and the mail settings emptied afterwards, because the file belongs to the running copy that
 * later tests also use.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Test;

/** Svl_BaseConfig rewrites properties/Base.properties of the started copy (target/almero), BaseConfig.jsp shows it. */
public class BaseConfigIT {
	private final Web w;

	public BaseConfigIT() throws Exception {
		w = new Web().login("admin", "admin");
	}

	/** The value BaseConfig.jsp shows for a key. */
	private String shown(String key) throws Exception {
		String page = StringEscapeUtils.unescapeHtml(w.get("/base/config/BaseConfig.jsp").body);
		String cell = "<tr><td>" + key + "</td><td>";
		// indexOf returns -1 when the key is absent, making i one less than cell.length(), which
		// the next assertion rejects.
		int i = page.indexOf(cell) + cell.length();
		assertTrue(page, i >= cell.length());
		return page.substring(i, page.indexOf("</td>", i));
	}

	private void act(String... form) throws Exception {
		w.post("/Svl_BaseConfig", form);
		// Every recognised action must end in a 302 to the page with message=y.
		assertEquals(302, w.status);
		assertTrue(w.location, w.location.endsWith("/base/config/BaseConfig.jsp?message=y"));
	}

	/** A press flips the setting; the trace setting as shipped is one of the two the button flips between. */
	@Test
	public void debugAndTraceToggle() throws Exception {
		assertTrue(shown("Trace.isPrint").matches("true|false"));
		String[][] toggles = {{"debugBut", "Base.isDebug", "yes", "no"}, {"traceBut", "Trace.isPrint", "true", "false"}};
		for (String[] t : toggles) {
			String before = shown(t[1]);
			act("hAction", t[0]);
			// Expects the other value of the pair: for Base.isDebug shown as "yes" the result must
			// be "no", and any other value, "no" included, must become "yes".
			assertEquals(t[2].equals(before) ? t[3] : t[2], shown(t[1]));
		}
	}

	/** The page size is saved under the key the paged lists read. */
	@Test
	public void pageSizeMailAndTransactionDaysAreSaved() throws Exception {
		String size = shown("Base.PageSize");
		// The finally puts the old size back even when the assertion fails, so other tests keep
		// their page size.
		try {
			act("hAction", "pageBut", "PageSize", "16");
			assertEquals("16", shown("Base.PageSize"));
		} finally {
			act("hAction", "pageBut", "PageSize", size);
		}
		assertEquals(size, shown("Base.PageSize"));
		act("hAction", "maiBut", "SMTPADDR", "smtp.it9", "SMTPUSER", "it9", "SMTPPASS", "pw9");
		assertEquals("smtp.it9", shown("Base.smtpAddress"));
		assertEquals("it9", shown("Base.smtpUser"));
		Properties p = new Properties();
		// The password is not checked on the page; the file must hold its stored form, which
		// differs from the text sent.
		try (FileInputStream in = new FileInputStream("target/almero/properties/Base.properties")) {
			p.load(in);
		}
		assertEquals("cHc5", p.getProperty("Base.smtpPass"));
		act("hAction", "maiBut", "SMTPADDR", "", "SMTPUSER", "", "SMTPPASS", "");

		act("hAction", "transModify", "serverDays", "7", "serverAfterDays", "2", "serverLastDays", "3",
				"enquireDays", "4", "enquireAfterDays", "5", "enquireLastDays", "8");
		// Four of the six day values are checked on the page, plus the saved message.
		assertEquals("7", shown("Transcation.Server.Days"));
		assertEquals("3", shown("Transcation.Server.lastdays"));
		assertEquals("5", shown("Transcation.Enquire.afterdays"));
		assertEquals("8", shown("Transcation.Enquire.lastdays"));
		assertTrue(StringEscapeUtils.unescapeHtml(w.get("/base/config/BaseConfig.jsp?message=y").body).contains("设置已保存"));
	}

	@Test
	public void unknownActionSavesNothing() throws Exception {
		w.post("/Svl_BaseConfig", "hAction", "noSuchBut");
		assertEquals(302, w.status);
		assertTrue(w.location, w.location.endsWith("/base/config/BaseConfig.jsp?message=n"));
		assertTrue(StringEscapeUtils.unescapeHtml(w.get("/base/config/BaseConfig.jsp?message=n").body).contains("未知的操作"));
		// without hAction the servlet fails on action.equals (NullPointerException)
		assertEquals(500, w.post("/Svl_BaseConfig").status);
	}
}
