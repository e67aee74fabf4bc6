/*
 * Drives the report definition servlets over HTTP as admin and checks their JSON answers, reading
 * the database views behind them where an answer alone is not enough. Class setup creates two
 * tables and two views so the servlets have real columns to list. One Web session is logged in
 * there and shared by every test. The helpers post a form and unwrap the two answer shapes in use,
 * a {"total","rows"} page or a one-element array. report and object create the report and data
 * object that most tests build on, and each test builds its own report instead of sharing one.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Report definitions (Svl_reportList, Svl_objreportList, Svl_columnscon, Svl_columnsinfo, Svl_reportauthList,
 * Svl_Userauit) over two views a user adds to the database; the column rows come with the data object.
 */
public class ReportIT {
	/**
	 * Shared session, set in views() before any test runs; the static helpers that take no Web
	 * argument use it.
	 */
	static Web w;

	@BeforeClass
	public static void views() throws Exception {
		w = new Web().login("admin", "admin");
		// Order matters here: each view selects from a table created just above it.
		Db.exec("CREATE TABLE T_报表IT_学生(学号 VARCHAR(10), 姓名 VARCHAR(20), 班级 VARCHAR(10))");
		Db.exec("CREATE TABLE T_报表IT_班级(班级 VARCHAR(10), 人数 INT)");
		Db.exec("CREATE VIEW V_报表IT_学生 AS SELECT 学号, 姓名, 班级 FROM T_报表IT_学生");
		Db.exec("CREATE VIEW V_报表IT_班级 AS SELECT 班级, 人数 FROM T_报表IT_班级");
	}

	/** Posts the form and returns the "rows" of a {"total","rows"} answer. */
	static JSONArray rows(Web w, String path, String... form) throws Exception {
		w.post(path, form);
		// The body is the assertion message, so a failing status shows what the servlet answered.
		assertEquals(w.body, 200, w.status);
		return JSONObject.fromObject(w.body).getJSONArray("rows");
	}

	/** Posts the form and returns element 0 of a [{...}] answer. */
	static JSONObject one(Web w, String path, String... form) throws Exception {
		w.post(path, form);
		assertEquals(w.body, 200, w.status);
		JSONArray a = JSONArray.fromObject(w.body);
		// Exactly one element is required, so an empty or longer answer fails here rather than at
		// getJSONObject.
		assertEquals(w.body, 1, a.size());
		return a.getJSONObject(0);
	}

	/** The row whose field key holds value. */
	static JSONObject row(JSONArray rows, String key, String value) {
		// Linear scan that returns the first match. optString gives an empty string for a missing
		// key, so a row without the key never matches a non-empty value. The error message carries
		// the whole array to show what was there.
		for (int i = 0; i < rows.size(); i++)
			if (value.equals(rows.getJSONObject(i).optString(key))) return rows.getJSONObject(i);
		throw new AssertionError(key + "=" + value + " not in " + rows);
	}

	/** The named fields of a row, joined by |. */
	static String fields(JSONObject o, String... keys) {
		StringBuilder sb = new StringBuilder();
		// The bar is added before every key except the first, judged by the builder already
		// holding text; e.g. keys 用户编号, 状态, 报表名称 give admin|1|报表IT乙's.
		for (String k : keys) sb.append(sb.length() > 0 ? "|" : "").append(o.optString(k));
		return sb.toString();
	}

	/**
	 * Posts the action field with the unhandled value bogus and requires an empty body, the answer
	 * each servlet gives to an action it does not know.
	 */
	static void emptyFor(String path, String action) throws Exception {
		assertEquals("", w.post(path, action, "bogus").body);
	}

	/**
	 * Creates a report owned by the user logged into w and returns the ID from the one-element
	 * answer.
	 */
	static String report(Web w, String name) throws Exception {
		return one(w, "/Svl_reportList", "active", "add", "reportname", name, "describe", "说明").getString("ID");
	}

	/**
	 * Adds a data object of type 001 over the view and returns its ID. Adding it also creates the
	 * report's column rows, one per view column, which column() and the tests read back.
	 */
	static String object(String report, String view) throws Exception {
		return one(w, "/Svl_objreportList", "objactive", "add", "objreportid", report, "viewname", view, "describes", view, "type", "001")
				.getString("ID");
	}

	static String column(String report, String name) throws Exception {
		// Reads from the database rather than through a servlet, finding the column row by report
		// and column name.
		return Db.value("select 信息id from V_自定义报表信息 where 报表id=? and 数据列=?", report, name);
	}

	@Test
	public void reportList() throws Exception {
		// The apostrophe in the name checks that a quote survives saving and listing unchanged.
		String a = report(w, "报表IT乙's");
		// A page size of 1000 lets the new report be found among rows left by other tests or
		// earlier runs.
		JSONArray r = rows(w, "/Svl_reportList", "active", "que", "page", "1", "rows", "1000");
		assertEquals("admin|1|报表IT乙's", fields(row(r, "报表id", a), "用户编号", "状态", "报表名称"));
		// edit answers the same ID with the save message, compared here as the raw JSON text.
		assertEquals("[{\"ID\":\"" + a + "\",\"MSG\":\"保存成功\"}]",
				w.post("/Svl_reportList", "active", "edit", "reportid", a, "reportname", "报表IT丙", "describe", "新").body);
		// cancel only changes the state: the report is still listed, with state 2, and qiyong
		// later sets it back to 1.
		w.post("/Svl_reportList", "active", "cancel", "reportid", a);
		r = rows(w, "/Svl_reportList", "active", "que", "page", "1", "rows", "1000");
		assertEquals("报表IT丙|新|2", fields(row(r, "报表id", a), "报表名称", "描述", "状态"));
		w.post("/Svl_reportList", "active", "qiyong", "reportid", a);
		assertEquals("1", Db.value("select 状态 from V_自定义报表主表 where 报表id=?", a));
		emptyFor("/Svl_reportList", "active");
	}

	@Test
	public void objreportList() throws Exception {
		// queviewlist lists database views, so both views made in views() must appear; row() fails
		// if either is missing.
		JSONArray v = rows(w, "/Svl_objreportList", "objactive", "queviewlist", "page", "1", "rows", "1000");
		row(v, "视图名称", "V_报表IT_学生");
		row(v, "视图名称", "V_报表IT_班级");
		String r = report(w, "对象IT"), a = object(r, "V_报表IT_学生");
		JSONArray o = rows(w, "/Svl_objreportList", "objactive", "que", "objreportid", r, "page", "1", "rows", "10");
		assertEquals(1, o.size());
		assertEquals("001", row(o, "对象id", a).getString("类型"));
		// a data object brings one column row per column of its view, and follows a change of view
		assertEquals(3, Db.count("select * from V_自定义报表信息 where 报表id=?", r));
		assertEquals(a, one(w, "/Svl_objreportList", "objactive", "edit", "objid", a, "viewname", "V_报表IT_班级", "describes", "班级",
				"type", "002").getString("ID"));
		assertEquals("V_报表IT_班级", row(rows(w, "/Svl_objreportList", "objactive", "que", "objreportid", r), "对象id", a).getString("视图名"));
		// Counted by object rather than report, and only over the two columns of the new view.
		assertEquals(2, Db.count("select * from V_自定义报表信息 where 对象id=? and 数据列 in ('班级','人数')", a));
		// cancel on a data object deletes it together with its column rows, unlike cancel on a
		// report, which only changes its state.
		assertEquals("删除成功", one(w, "/Svl_objreportList", "objactive", "cancel", "objid", a, "objreportid", r).getString("MSG"));
		assertEquals(0, rows(w, "/Svl_objreportList", "objactive", "que", "objreportid", r).size());
		assertEquals(0, Db.count("select * from V_自定义报表信息 where 报表id=?", r));
		emptyFor("/Svl_objreportList", "objactive");
	}

	@Test
	public void columnscon() throws Exception {
		// viewcol answers the view's columns in view order as a raw JSON array, not as a rows
		// page.
		assertEquals("[{\"Name\":\"学号\"},{\"Name\":\"姓名\"},{\"Name\":\"班级\"}]",
				w.post("/Svl_columnscon", "active", "viewcol", "viewname", "V_报表IT_学生").body);
		String r = report(w, "关联IT");
		// Joins the two views on their shared 班级 column; only the one-element shape of the answer
		// is checked.
		one(w, "/Svl_columnscon", "active", "add", "reportid", r, "view1", "V_报表IT_学生", "col1", "班级", "gx", "left join", "view2",
				"V_报表IT_班级", "col2", "班级");
		JSONArray c = rows(w, "/Svl_columnscon", "active", "que", "reportid", r, "page", "1", "rows", "10");
		assertEquals(1, c.size());
		String id = row(c, "关系", "left join").getString("关联id");
		assertEquals("V_报表IT_班级", row(c, "关系", "left join").getString("表2"));
		// The edit swaps both views and changes the join kind, and the read below checks all three
		// fields.
		w.post("/Svl_columnscon", "active", "edit", "columnid", id, "view1", "V_报表IT_班级", "col1", "班级", "gx", "join", "view2",
				"V_报表IT_学生", "col2", "班级");
		JSONObject e = row(rows(w, "/Svl_columnscon", "active", "que", "reportid", r), "关联id", id);
		assertEquals("join|V_报表IT_班级|V_报表IT_学生", fields(e, "关系", "表1", "表2"));
		// cancel here removes the relation, so the report's listing is empty afterwards.
		w.post("/Svl_columnscon", "active", "cancel", "columnid", id);
		assertEquals(0, rows(w, "/Svl_columnscon", "active", "que", "reportid", r).size());
		emptyFor("/Svl_columnscon", "active");
	}

	@Test
	public void columnsinfo() throws Exception {
		assertEquals("[{\"Name\":\"班级\"},{\"Name\":\"人数\"}]",
				w.post("/Svl_columnsinfo", "infoactive", "viewcol", "viewname", "V_报表IT_班级").body);
		String r = report(w, "列IT");
		object(r, "V_报表IT_学生");
		object(r, "V_报表IT_班级");
		JSONArray c = rows(w, "/Svl_columnsinfo", "infoactive", "que", "inforeportid", r, "page", "1", "rows", "20");
		// Five rows: three columns from the student view plus two from the class view, each added
		// by object().
		assertEquals(5, c.size());
		String name = row(c, "数据列", "姓名").getString("信息id");
		// Every editable setting is posted at once, and the listing below checks each one in the
		// same order as the keys passed to fields.
		w.post("/Svl_columnsinfo", "infoactive", "edit", "infoid", name, "icscreen", "1", "sort", "002", "format", "文本", "icgroup",
				"1", "collect", "001", "icselect", "1", "defaluts", "张", "auth", "all");
		c = rows(w, "/Svl_columnsinfo", "infoactive", "que", "inforeportid", r, "page", "1", "rows", "20");
		assertEquals("1|002|文本|1|001|1|张|all", fields(row(c, "信息id", name), "筛选方式", "排序方式", "数据格式", "是否分组", "汇总方式", "是否选择", "默认值", "权限"));
		emptyFor("/Svl_columnsinfo", "infoactive");
	}

	@Test
	public void reportauthList() throws Exception {
		String r = report(w, "权限IT");
		object(r, "V_报表IT_学生");
		// Here viewname carries a report ID, and the answer has one combo entry per column of that
		// report's objects, named view.column.
		JSONArray combo = JSONArray.fromObject(w.post("/Svl_reportauthList", "active", "viewcol", "viewname", r).body);
		assertEquals(3, combo.size());
		String no = row(combo, "comboName", "V_报表IT_学生.学号").getString("comboValue");
		// field is the comboValue of 学号, so the listing below finds the new grant by 字段id.
		w.post("/Svl_reportauthList", "active", "add", "reportid", r, "auth", "01", "fanwei", "查看", "field", no);
		JSONObject y = row(rows(w, "/Svl_reportauthList", "active", "que", "page", "1", "rows", "1000"), "字段id", no);
		assertEquals("权限IT|学号|01|查看|1", fields(y, "报表名称", "数据列", "访问对象", "所能访问方式", "状态"));
		String id = y.getString("权限id");
		// Edit and then cancel: the read below expects the edited values together with state 2.
		w.post("/Svl_reportauthList", "active", "edit", "reportauthid", id, "reportid", r, "auth", "02", "fanwei", "打印", "field", no);
		w.post("/Svl_reportauthList", "active", "cancel", "reportauthid", id);
		y = row(rows(w, "/Svl_reportauthList", "active", "que", "page", "1", "rows", "1000"), "权限id", id);
		assertEquals("02|打印|2", fields(y, "访问对象", "所能访问方式", "状态"));
		w.post("/Svl_reportauthList", "active", "qiyong", "reportauthid", id);
		assertEquals("1", Db.value("select 状态 from V_自定义报表权限设置 where 权限id=?", id));
		emptyFor("/Svl_reportauthList", "active");
	}

	@Test
	public void userauit() throws Exception {
		String r = report(w, "范围IT");
		object(r, "V_报表IT_学生");
		// The column row ID comes from the database, since object() returns only the object ID.
		String col = column(r, "班级");
		assertEquals("保存成功", one(w, "/Svl_Userauit", "active3", "save", "icfieldid", col, "icusers", "admin", "icvalue", "A").getString("MSG"));
		JSONArray u = rows(w, "/Svl_Userauit", "active3", "que", "icfieldid", col, "page", "1", "rows", "10");
		assertEquals(1, u.size());
		assertEquals("V_报表IT_学生.班级", row(u, "用户", "admin").getString("列名"));
		String id = row(u, "用户", "admin").getString("主键");
		// The edit changes the user as well as the value, so the next read looks the row up under
		// u2.
		w.post("/Svl_Userauit", "active3", "edit", "icid", id, "icusers", "u2", "icvalue", "C");
		assertEquals("C", row(rows(w, "/Svl_Userauit", "active3", "que", "icfieldid", col), "用户", "u2").getString("值"));
		assertEquals("删除成功", one(w, "/Svl_Userauit", "active3", "cancel", "icid", id).getString("MSG"));
		assertTrue(rows(w, "/Svl_Userauit", "active3", "que", "icfieldid", col).isEmpty());
		emptyFor("/Svl_Userauit", "active3");
	}
}
