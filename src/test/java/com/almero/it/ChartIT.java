/*
 * Tests the chart servlets against two user reports that reports() builds once for the class: a
 * left join of two test views, and one view alone. Each report gets its columns through
 * Svl_columnscon and its data objects through Svl_objreportList, and is then made a user report by
 * a direct insert. create asks Svl_Chart to build a chart, and sent rewrites the returned SQL the
 * way the page does before it is posted back to refresh or save. The tests cover building,
 * filtered refresh, saving and listing, desk panels, and the history charts of Svl_HisChart.
 */
package com.almero.it;

import static com.almero.it.ReportIT.fields;
import static com.almero.it.ReportIT.one;
import static com.almero.it.ReportIT.report;
import static com.almero.it.ReportIT.row;
import static com.almero.it.ReportIT.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Charts over user reports (Svl_Chart, Svl_HisChart). Two reports: a join of two views, and one view alone; the user
 * reports over them are added through Db, as the user-report pages would.
 */
public class ChartIT {
	static Web w;
	static final String JOIN = "UR_图表IT_J", ONE = "UR_图表IT_S";
	/**
	 * Expected chart for the single-view report, with + and - standing for < and >; classes A and
	 * B have 30 and 25 from the inserted rows.
	 */
	static final String ONE_XML = "+chart caption='班级人数' xAxisName='班级' yAxisName='人数'-+set lable=\"A\" value=\"30\"/-"
			+ "+set lable=\"B\" value=\"25\"/-+/chart-";

	@BeforeClass
	public static void reports() throws Exception {
		w = new Web().login("admin", "admin");
		Db.exec("CREATE TABLE T_图表IT_学生(姓名 VARCHAR(20), 班级 VARCHAR(10))");
		Db.exec("CREATE TABLE T_图表IT_班级(班级 VARCHAR(10), 人数 INT)");
		// Three students, two in class A, so the join yields three rows while the class view alone
		// yields two.
		Db.exec("INSERT INTO T_图表IT_学生 VALUES ('张三','A'), ('李四','B'), ('王五','A')");
		Db.exec("INSERT INTO T_图表IT_班级 VALUES ('A',30), ('B',25)");
		Db.exec("CREATE VIEW V_图表IT_学生 AS SELECT * FROM T_图表IT_学生");
		Db.exec("CREATE VIEW V_图表IT_班级 AS SELECT * FROM T_图表IT_班级");
		String j = report(w, "图表IT关联"), s = report(w, "图表IT单表");
		w.post("/Svl_columnscon", "active", "add", "reportid", j, "view1", "V_图表IT_学生", "col1", "班级", "gx", "left join", "view2",
				"V_图表IT_班级", "col2", "班级");
		w.post("/Svl_columnscon", "active", "add", "reportid", s, "view1", "V_图表IT_班级");
		// the views as the reports' data objects: their columns are the ones a chart may draw and filter on
		for (String[] o : new String[][] { { j, "V_图表IT_学生" }, { j, "V_图表IT_班级" }, { s, "V_图表IT_班级" } })
			w.post("/Svl_objreportList", "objactive", "add", "objreportid", o[0], "viewname", o[1], "describes", o[1], "type", "001");
		// Both user reports are inserted for admin, the user the session logs in as, with state
		// '1'.
		Db.exec("INSERT INTO V_用户定义报表主表(用户报表id,报表id,名称,用户编号,状态) VALUES (?,?,'关联','admin','1'), (?,?,'单表','admin','1')", JOIN,
				j, ONE, s);
	}

	static JSONObject create(String userreport, String x, String y, String name) throws Exception {
		return one(w, "/Svl_Chart", "active2", "create", "chartuserreportid", userreport, "chartx", x, "charty", y, "chartname", name, "type",
				"Column3D");
	}

	/** The chart SQL as the page sends it back: < and > restored, and its + lost to the unencoded query string. */
	static String sent(JSONObject created) {
		// For chartsql "select '+z+chart...-y-'+(select ..." the result has < and > back and each
		// remaining + turned to a space, so the + joining literal and subquery arrives as a space.
		return created.getString("chartsql").replace("+z+", "<").replace("-y-", ">").replace('+', ' ');
	}

	@Test
	public void chart() throws Exception {
		JSONObject c = create(JOIN, "V_图表IT_学生.姓名", "V_图表IT_班级.人数", "O'Neil的人数图");
		// The join draws one bar per student with that student's class size; the apostrophe in the
		// name becomes &apos; in the caption.
		assertEquals("+chart caption='O&apos;Neil的人数图' xAxisName='姓名' yAxisName='人数'-+set lable=\"张三\" value=\"30\"/-+set lable=\"李四\" value=\"25\"/-"
				+ "+set lable=\"王五\" value=\"30\"/-+/chart-", c.getString("chart"));
		JSONObject s = create(ONE, "V_图表IT_班级.班级", "V_图表IT_班级.人数", "班级人数");
		assertEquals(ONE_XML, s.getString("chart"));
		assertEquals("select '+z+chart caption=''班级人数'' xAxisName=''班级'' yAxisName=''人数''-y-'+(select V_图表IT_班级.[班级] as lable,"
				+ "V_图表IT_班级.[人数] as value from V_图表IT_班级 where 1=1  FOR XML RAW('set'))+'+z+/chart-y-' as xml", s.getString("chartsql"));
		// An unknown user report gets a MSG starting 查询错误! instead of a chart.
		assertTrue(create("UR_图表IT_无", "a.b", "a.c", "无").getString("MSG").startsWith("查询错误!"));

		// refresh: the SQL runs again, with the filter on the report's columns after 1=1 (;K; standing for %), a join's too
		assertEquals(ONE_XML, w.post("/Svl_Chart", "active2", "shuaxin", "chartsql", sent(s)).body);
		// With the filter on class A, only the A element remains.
		assertEquals("+chart caption='班级人数' xAxisName='班级' yAxisName='人数'-+set lable=\"A\" value=\"30\"/-+/chart-",
				w.post("/Svl_Chart", "active2", "shuaxin", "chartuserreportid", ONE, "chartsql", sent(s), "chartsx",
						"and V_图表IT_班级.班级 like 'A;K;'").body);
		// The join's filter names a column of the first view and keeps only 张三.
		assertEquals("+chart caption='O&apos;Neil的人数图' xAxisName='姓名' yAxisName='人数'-+set lable=\"张三\" value=\"30\"/-+/chart-",
				w.post("/Svl_Chart", "active2", "shuaxin", "chartuserreportid", JOIN, "chartsql", sent(c), "chartsx",
						"and V_图表IT_学生.姓名 = '张三'").body);
		// An empty chartsql gives an empty body rather than an error.
		assertEquals("", w.post("/Svl_Chart", "active2", "shuaxin", "chartsql", "").body);

		// save and list
		String sql = sent(s);
		// Save stores the type, the chartxml text and the SQL as given, with admin as owner, as
		// the listing below checks.
		assertEquals("保存成功", one(w, "/Svl_Chart", "active2", "save", "chartuserreportid", ONE, "chartname", "班级人数", "type", "Pie3D",
				"chartxml", "<chart a='1'/>", "chartsql", sql).getString("MSG"));
		one(w, "/Svl_Chart", "active2", "save", "chartuserreportid", ONE, "chartname", "班级人数2", "type", "Column3D", "chartxml", "<chart/>",
				"chartsql", sql);
		// The listing for ONE must hold exactly the two charts saved here.
		JSONArray r = rows(w, "/Svl_Chart", "active2", "que", "chartuserreportid", ONE, "page", "1", "rows", "10");
		assertEquals(2, r.size());
		JSONObject p = row(r, "图表名称", "班级人数");
		assertEquals("Pie3D|<chart a='1'/>|admin", fields(p, "图表类型", "图表输出", "用户编号"));
		assertEquals(sql, p.getString("查询语句"));
		// An unknown active2 gives an empty body.
		assertEquals("", w.post("/Svl_Chart", "active2", "bogus").body);
	}

	@Test
	public void desk() throws Exception {
		// the main page sets up the user's desk (PublicTools.getPanel, getchartState) on its first showing
		Db.exec("DELETE FROM myWellDesk WHERE usercode='admin'");
		// With both tables cleared, mainframe.jsp sets up the desk afresh, so the panels checked
		// below start from their defaults.
		Db.exec("DELETE FROM myWellState WHERE usercode='admin'");
		w.get("/mainframe.jsp");
		// The chart is saved under JOIN but carries SQL built over ONE; its id is then looked up
		// by name.
		one(w, "/Svl_Chart", "active2", "save", "chartuserreportid", JOIN, "chartname", "桌面图", "type", "Pie3D", "chartxml", "",
				"chartsql", sent(create(ONE, "V_图表IT_班级.班级", "V_图表IT_班级.人数", "班级人数")));
		String c1 = Db.value("select 图表id from V_图表信息表 where 图表名称='桌面图'");
		// tihuan puts the chart on panel p2; the href is built from the panel number, chartid and
		// charttype, as the checks for p2 and p4 show.
		assertEquals("替换成功", one(w, "/Svl_Chart", "active2", "tihuan", "id", "p2", "chartid", c1, "charttype", "Pie3D", "chartname", "班级人数")
				.getString("MSG"));
		// The id c2 is not checked against saved charts here; only the title and href stored for
		// p4 are asserted, and the & in the name is kept in the table and escaped in the div.
		one(w, "/Svl_Chart", "active2", "tihuan", "id", "p4", "chartid", "c2", "charttype", "Column3D", "chartname", "甲&乙人数");
		assertEquals("/form/reportset/Chart2.jsp?chartid=" + c1 + "&charttype=Pie3D", Db.value("select href from myWellDesk where id='p2' and usercode='admin'"));
		// the default panels open; the chart put on the desk shows its own data
		for (String href : Db.value("select listagg(href, ' ') from myWellDesk where id in ('p1','p3') and usercode='admin'").split(" "))
			assertEquals(href, 200, w.get(href).status);
		w.get("/form/reportset/Chart2.jsp?chartid=" + c1 + "&charttype=Pie3D");
		// The desk page runs the saved SQL, so it holds ONE_XML with + and - turned into &lt; and
		// >.
		assertTrue(w.body, w.body.contains("charttype=\"Pie3D\">" + ONE_XML.replace("+", "&lt;").replace("-", ">") + "</div>"));
		assertEquals("甲&乙人数|/form/reportset/Chart4.jsp?chartid=c2&charttype=Column3D",
				Db.value("select title||'|'||href from myWellDesk where id='p4' and usercode='admin'"));
		String div = one(w, "/Svl_Chart", "active2", "xianshi").getString("div");
		assertTrue(div, div.contains("<div onclick=hqnr('p1','main')>学生出勤率</div>") && div.contains("hqnr('p2','main')>班级人数</div>")
				&& div.contains("hqnr('p3','main')>生源构成分析</div>") && div.contains("hqnr('p4','main')>甲&amp;乙人数</div>"));
		// yidong stores the order string as sent in myWellState and answers with an empty body.
		assertEquals("", w.post("/Svl_Chart", "active2", "yidong", "weizhi", "p2,p1:p4,p3").body);
		assertEquals("p2,p1:p4,p3", Db.value("select state from myWellState where usercode='admin'"));
	}

	@Test
	public void hisChart() throws Exception {
		// The history servlet keeps the XML it is given, so ONE_XML is read back unchanged in the
		// listing.
		assertEquals("保存成功", one(w, "/Svl_HisChart", "active3", "save", "icchartuserreportid", JOIN, "icchartname", "历史甲",
				"iccharttype", "Pie3D", "icchartxml", "<chart/>").getString("MSG"));
		one(w, "/Svl_HisChart", "active3", "save", "icchartuserreportid", JOIN, "icchartname", "历史乙", "iccharttype", "Line2D",
				"icchartxml", ONE_XML);
		JSONArray r = rows(w, "/Svl_HisChart", "active3", "que", "icchartuserreportid", JOIN, "page", "1", "rows", "10");
		assertEquals(2, r.size());
		assertEquals("Pie3D|<chart/>|admin", fields(row(r, "图表名称", "历史甲"), "图表类型", "图表输出", "用户编号"));
		assertEquals(ONE_XML, row(r, "图表名称", "历史乙").getString("图表输出"));
		assertEquals("", w.post("/Svl_HisChart", "active3", "bogus").body);
	}
}
