/*
 * Integration tests for user-defined reports: a one-time class setup creates a sales table, its
 * view, a report definition and a style template with five regions, and each test lays out a fresh
 * report through newReport before listing, copying, filtering, renaming or opening it. Pages are
 * checked by exact HTML fragments after unescapeHtml, and an opened report only by the presence of
 * the document control object. RUN gives each run distinct titles, keys and file names so rows
 * left by earlier runs don't collide.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.apache.commons.lang.StringEscapeUtils.unescapeHtml;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * User reports: UserReportList.jsp (UserreportListBean), the layout through Svl_userreportinfo, UserReport.jsp
 * (Initialize building the workbook the PageOffice control shows) and SavePageOffices.
 * The report definition, its view, the style template's head row and the files the control's client saves
 * (with their history rows) are added through Db.
 */
public class UserReportIT {
	/**
	 * The last eight decimal digits of the nanosecond clock written in base 36, e.g. 12345678
	 * becomes 7clzi.
	 */
	static final String RUN = Long.toString(System.nanoTime() % 100000000L, 36);
	/**
	 * The setup posts one style row per entry, with font size 10 plus its index, so 10 for title
	 * up to 14 for collect.
	 */
	static final String[] REGIONS = { "title", "main", "tabletitle", "table", "collect" };

	@BeforeClass
	public static void reportDefinition() throws Exception {
		Web w = new Web().login("admin", "admin");		// the program opens the database first (it hosts it)
		// IF NOT EXISTS and the count check make this setup repeatable on a database kept from an
		// earlier run; the two sales rows go in only when the table is empty.
		Db.exec("CREATE TABLE IF NOT EXISTS dbo.IT13销售 (客户13 VARCHAR(20), 部门13 VARCHAR(20), 销量13 INT)");
		if (Db.count("select * from dbo.IT13销售") == 0)
			Db.exec("INSERT INTO dbo.IT13销售 VALUES ('甲','华东',30),('乙','华东',12)");
		Db.exec("CREATE VIEW IF NOT EXISTS dbo.V_IT13销售 AS SELECT 客户13, 部门13, 销量13 FROM dbo.IT13销售");
		// MERGE with KEY inserts or replaces by key, so the definition rows are the same after
		// every run.
		Db.exec("MERGE INTO dbo.V_自定义报表主表(报表id,报表名称,用户编号,状态) KEY(报表id) VALUES ('IT13R','IT13销售报表','admin','1')");
		// The data object ties report IT13R to the view by name; the two info rows then select its
		// 客户13 and 销量13 columns.
		Db.exec("MERGE INTO dbo.V_自定义报表数据对象(对象id,报表id,视图名,类型) KEY(对象id) VALUES ('IT13O','IT13R','V_IT13销售','002')");
		Db.exec("MERGE INTO dbo.V_自定义报表信息(信息id,报表id,对象id,数据列,筛选方式,排序方式,汇总方式,是否选择) KEY(信息id) VALUES "
				+ "('IT13I1','IT13R','IT13O','客户13','0','001','001','1'),('IT13I2','IT13R','IT13O','销量13','0','001','002','1')");
		Db.exec("MERGE INTO dbo.V_自定义报表关联(关联id,报表id,表1,列1,关系,表2,列2) KEY(关联id) VALUES ('IT13L','IT13R','V_IT13销售','','','','')");
		Db.exec("MERGE INTO dbo.V_报表信息主表(模版id,模版名称,用户编号,状态) KEY(模版id) VALUES ('IT13S','IT13样式','admin','1')");
		// Style rows are posted only when the template has none, which keeps reruns from adding a
		// second set.
		if (Db.count("select * from dbo.V_报表样式信息 where 模版id='IT13S'") == 0)
			for (int i = 0; i < REGIONS.length; i++)
				w.post("/Svl_reportStyleinfo", "active", "add", "reportstyleid", "IT13S", "mc", REGIONS[i], "zt", "宋体", "ztys", "255,0,0",
						"dx", String.valueOf(10 + i), "qx", "false", "jc", "true", "sppl", "xlHAlignCenter", "czpl", "xlVAlignCenter",
						"bklx", "xlBottomEdge", "bkys", "0,0,255", "bkxx", "xlContinuous", "bkxdx", "xlThin", "bjs", "255,255,0");
	}

	/** A public report laid out: title A1, main A2/B2, list headers row 3 and rows below, collect row 6. */
	static String newReport(Web w, String title) throws Exception {
		// The list page answers an add with the new report id inside a newid span, which find
		// extracts.
		w.post("/UserReportList.jsp", "active", "add", "template", "IT13R", "styleid", "IT13S", "userreport", title, "describe", "IT13");
		assertEquals(200, w.status);
		String id = find(w.body, "<span id=\"newid\">([^<]+)</span>");
		// Nine cells: the title, a main label and data cell, two list headers, two list data
		// cells, and a collect label and data cell; cells typed sj carry view.column references,
		// those typed zd plain labels.
		String cells = cell("A", 1, title, "zd", "title") + cell("A", 3, "制表人", "zd", "main") + cell("B", 3, "V_IT13销售.部门13", "sj", "main")
				+ cell("A", 5, "客户", "zd", "list") + cell("B", 5, "销量", "zd", "list") + cell("A", 6, "V_IT13销售.客户13", "sj", "list")
				+ cell("B", 6, "V_IT13销售.销量13", "sj", "list") + cell("A", 9, "合计", "zd", "collect") + cell("B", 9, "V_IT13销售.销量13", "sj", "collect");
		// Every cell string starts with a comma, so substring(1) drops the first one to leave a
		// valid JSON array.
		w.post("/Svl_userreportinfo", "active", "add", "userreportid", id, "jsonlist", "{\"dataList\":[" + cells.substring(1) + "]}");
		assertTrue(w.body, w.body.contains("保存成功"));
		return id;
	}

	/**
	 * The end coordinates ex and ey equal X and Y, so each cell spans only itself; value is
	 * inserted without escaping, so callers escape any double quote first, as the layout test
	 * does.
	 */
	static String cell(String x, int y, String value, String type, String region) {
		return ",{\"X\":\"" + x + "\",\"Y\":\"" + y + "\",\"value\":\"" + value + "\",\"type\":\"" + type + "\",\"qy\":\"" + region
				+ "\",\"ex\":\"" + x + "\",\"ey\":\"" + y + "\"}";
	}

	/**
	 * Fails the test with the whole body as its message when nothing matches; otherwise returns
	 * group 1 of the first match.
	 */
	static String find(String body, String regex) {
		Matcher m = Pattern.compile(regex).matcher(body);
		assertTrue(body, m.find());
		return m.group(1);
	}

	/** UserReport.jsp shows the document control with the workbook (its settings travel encoded to the client) */
	static void assertControl(Web w) {
		assertEquals(w.body, 200, w.status);
		assertTrue(w.body, w.body.contains("<object id=\"PageOfficeCtrl1\""));
	}

	@Test
	public void reportIsLaidOutOpenedAndReopenedFromHistory() throws Exception {
		Web w = new Web().login("admin", "admin");
		String title = "销售日报" + RUN;
		String id = newReport(w, title);
		assertControl(w.get("/UserReport.jsp?userreportid=" + id));

		// a file the control's client saved, with its history row
		File file = new File("target/excelsave/admin/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + title + ".xls");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "first".getBytes(StandardCharsets.UTF_8));
		// The history row stores the file path, which the list page writes back into a hidden
		// address field; posting that address to UserReport.jsp reopens the saved file.
		Db.exec("INSERT INTO dbo.V_用户报表历史记录(主键,用户报表id,名称,地址,用户编号,创建时间) VALUES (?,?,?,?,'admin',now())", "IT13H" + RUN, id, title,
				file.getPath());
		w.get("/UserReportList.jsp?userreportid=" + id);
		// unescapeHtml turns entities back into characters, so the path compares as written even
		// if the page escapes some of them.
		assertTrue(w.body, unescapeHtml(w.body).contains("<input type=\"hidden\" name=\"address\" value=\"" + file.getPath() + "\">"));
		assertControl(w.post("/UserReport.jsp", "address", file.getPath()));
	}

	@Test
	public void myReportIsCopiedFromAnEnabledTemplate() throws Exception {
		Web w = new Web().login("admin", "admin");
		String title = "月报" + RUN;
		String id = newReport(w, title);
		// Only the part from the template heading onward is checked, so the new report must be
		// listed among the templates.
		String templates = unescapeHtml(w.get("/UserReportList.jsp").body);
		templates = templates.substring(templates.indexOf("报表模板"));
		assertTrue(templates.contains("<td>" + id + "</td><td>" + title + "</td>"));

		// copy builds a new report from the template id; the nine layout rows newReport saved must
		// all be copied.
		w.post("/UserReportList.jsp", "active", "copy", "template", id, "userreport", "我的" + title, "describe", "");
		String mine = find(w.body, "<span id=\"newid\">([^<]+)</span>");
		assertEquals(9, Db.count("select * from dbo.V_用户报表信息 where 用户报表id=?", mine));
		String list = unescapeHtml(w.get("/UserReportList.jsp").body);
		// The user's own list lies between the two headings; the copy must appear there with an
		// empty description and admin as owner.
		list = list.substring(list.indexOf("我的报表"), list.indexOf("报表模板"));
		assertTrue(list, list.contains("<td>" + mine + "</td><td>我的" + title + "</td><td></td><td>admin</td>"));
		assertControl(w.get("/UserReport.jsp?userreportid=" + mine));
	}

	@Test
	public void reportOpensFilteredByTheConditionGiven() throws Exception {
		Web w = new Web().login("admin", "admin");
		String id = newReport(w, "筛选" + RUN);
		// the page passes the condition encoded twice (Initialize decodes it once more); ;K; stands for %
		String cond = URLEncoder.encode(" and V_IT13销售.客户13 like '甲;K;'", "UTF-8");
		assertControl(w.get("/UserReport.jsp?userreportid=" + id + "&tiaojian=" + URLEncoder.encode(cond, "UTF-8")));
		assertControl(w.get("/UserReport.jsp?userreportid=" + id + "&order=" + URLEncoder.encode(" order by V_IT13销售.销量13", "UTF-8")));
		// filter and sort only on the report's own columns
		cond = URLEncoder.encode(" and sysUserInfo.UserCode = 'admin'", "UTF-8");
		// A condition on a table outside the report's view, and an order clause followed by a
		// second statement, both end in status 500 instead of an opened report.
		assertEquals(500, w.get("/UserReport.jsp?userreportid=" + id + "&tiaojian=" + URLEncoder.encode(cond, "UTF-8")).status);
		assertEquals(500, w.get("/UserReport.jsp?userreportid=" + id + "&order=" + URLEncoder.encode(" order by 1;drop table x", "UTF-8")).status);
	}

	@Test
	public void reportStateNameAndFiltersAreKeptThroughSvl_userreportinfo() throws Exception {
		Web w = new Web().login("admin", "admin");
		String id = newReport(w, "状态" + RUN);
		// cancel removes the report from the template list; qiyong brings it back before edit
		// renames it and changes its description.
		w.post("/Svl_userreportinfo", "active", "cancel", "userreportid", id);
		String list = unescapeHtml(w.get("/UserReportList.jsp").body);
		assertFalse(list.substring(list.indexOf("报表模板")).contains(id));
		w.post("/Svl_userreportinfo", "active", "qiyong", "userreportid", id);
		w.post("/Svl_userreportinfo", "active", "edit", "userreportid", id, "userreport", "改名" + RUN, "describe", "新描述");
		list = unescapeHtml(w.get("/UserReportList.jsp").body);
		assertTrue(list.substring(list.indexOf("报表模板")).contains("<td>" + id + "</td><td>改名" + RUN + "</td><td>新描述</td>"));

		w.post("/Svl_userreportinfo", "active", "sxadd", "userreportid", id, "sxfield", "V_IT13销售.客户13", "sxtype", "001", "sxvalue", "甲");
		// The filter id is read from the table because the sxadd response is not used.
		String sx = Db.value("select 用户筛选id from dbo.V_自定义报表筛选 where 用户报表id=? and 筛选字段='V_IT13销售.客户13' and 值='甲'", id);
		w.post("/Svl_userreportinfo", "active", "sxedit", "sxid", sx, "sxfield", "V_IT13销售.客户13", "sxtype", "002", "sxvalue", "乙");
		w.post("/Svl_userreportinfo", "active", "sxadd", "userreportid", id, "sxfield", "V_IT13销售.销量13", "sxtype", "003", "sxvalue", "10");
		// This filter belongs to a different report id, the id plus one character, so it must not
		// count in the quesx results below.
		w.post("/Svl_userreportinfo", "active", "sxadd", "userreportid", id + "他", "sxfield", "V_IT13销售.客户13", "sxtype", "001", "sxvalue", "甲");
		// the report's own filters, a page at a time
		w.post("/Svl_userreportinfo", "active", "quesx", "userreportid", id, "page", "1", "rows", "1");
		assertEquals(2, JSONObject.fromObject(w.body).getInt("total"));
		assertEquals(1, JSONObject.fromObject(w.body).getJSONArray("rows").size());
		// Without page and rows every filter of the report comes back, and the edited one shows
		// the type and value set by sxedit.
		w.post("/Svl_userreportinfo", "active", "quesx", "userreportid", id);
		assertTrue(w.body, w.body.contains("\"用户筛选id\":\"" + sx + "\",\"用户报表id\":\"" + id + "\",\"筛选字段\":\"V_IT13销售.客户13\",\"筛选方式\":\"002\",\"值\":\"乙\""));
		// The count drops from two to one, so sxcancel deletes the filter row rather than only
		// marking it.
		w.post("/Svl_userreportinfo", "active", "sxcancel", "sxid", sx);
		assertEquals(1, Db.count("select * from dbo.V_自定义报表筛选 where 用户报表id=?", id));
	}

	@Test
	public void layoutIsReadBackForTheDesignGrid() throws Exception {
		Web w = new Web().login("admin", "admin");
		// The title holds an apostrophe and double quotes; the quotes are escaped with a backslash
		// for the JSON string that cell builds.
		String id = newReport(w, "布局" + RUN), title = "O'Neil的\"报表\"";
		// the title and a main cell on the same row number
		w.post("/Svl_userreportinfo", "active", "add", "userreportid", id, "jsonlist", "{\"dataList\":[" + cell("A", 1, title.replace("\"", "\\\""), "zd", "title").substring(1)
				+ cell("B", 1, "制表人", "zd", "main") + "]}");
		JSONObject r = ReportIT.one(w, "/Svl_userreportinfo", "active", "que", "userreportid", id);
		JSONArray rows = r.getJSONObject("div").getJSONArray("rows");
		// Grid row indexes differ from the cells' Y values: the title given row 1 is read at index
		// 1, and the main cell also given row 1 at index 3, whose 隐藏标识 names its region.
		assertEquals(title, rows.getJSONObject(1).getString("A"));
		assertEquals("main|制表人", rows.getJSONObject(3).getString("隐藏标识") + "|" + rows.getJSONObject(3).getString("B"));
		// jsonval returns the stored cells, with the title first and unchanged after the round
		// trip.
		assertEquals(title, r.getJSONArray("jsonval").getJSONObject(0).getString("value"));
	}

	@Test
	public void styleTemplateIsPreviewed() throws Exception {
		assertControl(new Web().login("admin", "admin").get("/UserReport.jsp?reportstyleid=IT13S"));
	}

	@Test
	public void pathsOutsideTheUsersFolderAreRefused() throws Exception {
		Web w = new Web().login("admin", "admin");
		// This file is in excelsave but not in admin's folder and is never written here; the last
		// checks confirm no upload created it.
		File outside = new File("target/excelsave/IT13" + RUN + ".xls");
		// a saved file of the excelsave folder, not the user's own: not opened
		outside.getParentFile().mkdirs();
		Files.write(new File("target/excelsave/IT13" + RUN + "他.xls").toPath(), new byte[] { 1 });
		// Posting another file's path from excelsave to the report page ends in 500 instead of
		// opening it.
		w.post("/UserReport.jsp", "address", "target/excelsave/IT13" + RUN + "他.xls");
		assertEquals(500, w.status);
		// Saving to an address outside the user's folder is refused with 403, both directly and
		// through a .. step into another folder.
		w.upload("/SavePageOffices?address=" + URLEncoder.encode(outside.getPath(), "UTF-8"), "EditFile", "r.xls", new byte[] { 1 });
		assertEquals(403, w.status);
		w.upload("/SavePageOffices?address=" + URLEncoder.encode("target/excelsave/admin/../admin2/x.xls", "UTF-8"), "EditFile", "r.xls", new byte[] { 1 });
		assertEquals(403, w.status);
		// the report name leads out of the folder: refused before any history row
		w.upload("/SavePageOffices?userreportid=x&reportname=" + URLEncoder.encode("/../../IT13" + RUN, "UTF-8"), "EditFile", "r.xls", new byte[] { 1 });
		assertEquals(403, w.status);
		assertFalse(outside.exists());
		assertEquals(0, Db.count("select * from dbo.V_用户报表历史记录 where 用户报表id='x'"));
	}
}
