/*
 * Creates report style templates and their cells through the two style servlets as admin. It
 * checks listing, edit, cancel and re-enable, then reads the stored style text back the way the
 * report writer consumes it. One session from the class setup serves both tests, and the JSON
 * helpers come from ReportIT. The second test parses the stored 样式 of each cell into the
 * PageOffice Excel enums, so a stored name that is not an enum constant fails with valueOf's
 * exception.
 */
package com.almero.it;

import static com.almero.it.ReportIT.fields;
import static com.almero.it.ReportIT.one;
import static com.almero.it.ReportIT.row;
import static com.almero.it.ReportIT.rows;
import static org.junit.Assert.assertEquals;

import com.zhuozhengsoft.pageoffice.excelwriter.XlBorderLineStyle;
import com.zhuozhengsoft.pageoffice.excelwriter.XlBorderType;
import com.zhuozhengsoft.pageoffice.excelwriter.XlBorderWeight;
import com.zhuozhengsoft.pageoffice.excelwriter.XlHAlign;
import com.zhuozhengsoft.pageoffice.excelwriter.XlVAlign;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** Report style templates (Svl_reportStyleList) and their cells (Svl_reportStyleinfo). */
public class ReportStyleIT {
	static Web w;

	@BeforeClass
	public static void login() throws Exception {
		w = new Web().login("admin", "admin");
	}

	/**
	 * Adds a template and returns its new ID from the one-element answer.
	 */
	static String style(String name) throws Exception {
		return one(w, "/Svl_reportStyleList", "active", "add", "reportstylename", name, "describe", "说明").getString("ID");
	}

	/**
	 * Posts one cell with a fixed font, colours and border line, varying only its type, alignments
	 * and border type. id is empty when adding and holds the cell key when editing.
	 */
	static void cell(String action, String id, String style, String type, String h, String v, String border) throws Exception {
		one(w, "/Svl_reportStyleinfo", "active", action, "reportstyleinfoid", id, "reportstyleid", style, "mc", type, "zt", "宋体",
				"ztys", "255,0,0", "dx", "16", "qx", "false", "jc", "true", "sppl", h, "czpl", v,
				"bklx", border, "bkys", "0,0,0", "bkxx", "xlContinuous", "bkxdx", "xlThin", "bjs", "200,200,200");
	}

	@Test
	public void reportStyleList() throws Exception {
		String a = style("样式IT甲"), b = style("样式IT乙");
		JSONArray r = rows(w, "/Svl_reportStyleList", "active", "que", "page", "1", "rows", "10");
		assertEquals("1|admin", fields(row(r, "模版id", a), "状态", "用户编号"));
		assertEquals("样式IT乙", row(r, "模版id", b).getString("模版名称"));
		w.post("/Svl_reportStyleList", "active", "edit", "reportstyleid", a, "reportstylename", "样式IT丙", "describe", "新");
		// cancel answers the template ID, and the template stays listed with state 2.
		assertEquals(b, one(w, "/Svl_reportStyleList", "active", "cancel", "reportstyleid", b).getString("ID"));
		// Sent with no page arguments; both templates are expected in this default listing.
		r = rows(w, "/Svl_reportStyleList", "active", "que");
		assertEquals("样式IT丙|新", fields(row(r, "模版id", a), "模版名称", "描述"));
		assertEquals("2", row(r, "模版id", b).getString("状态"));
		w.post("/Svl_reportStyleList", "active", "qiyong", "reportstyleid", b);
		assertEquals("1", Db.value("select 状态 from V_报表信息主表 where 模版id=?", b));
		assertEquals("", w.post("/Svl_reportStyleList", "active", "bogus").body);
	}

	@Test
	public void reportStyleinfo() throws Exception {
		String s = style("样式IT单元");
		cell("add", "", s, "title", "xlHAlignCenter", "xlVAlignCenter", "xlAllEdges");
		cell("add", "", s, "table", "xlHAlignLeft", "xlVAlignTop", "xlBottomEdge");
		JSONArray c = rows(w, "/Svl_reportStyleinfo", "active", "que", "reportstyleid", s, "page", "1", "rows", "10");
		assertEquals(2, c.size());
		JSONObject t = row(c, "类型", "title");
		assertEquals("宋体|255,0,0|16|true|200,200,200|xlThin|xlContinuous|xlAllEdges|xlVAlignCenter|xlHAlignCenter", fields(t, "字体", "字体颜色",
				"字体大小", "是否加粗", "背景色", "边框大小", "边框线型", "边框类型", "垂直排列", "水平排列"));
		String id = row(c, "类型", "table").getString("主键");
		// Editing the table cell renames its type to main, which is the key the parse below reads.
		cell("edit", id, s, "main", "xlHAlignRight", "xlVAlignBottom", "xlTopEdge");

		// the style text is read the way Initialize reads it: joined into one object, ' to ", names as the writer's enums
		String text = "{" + Db.value("select listagg(样式, ',') from V_报表样式信息 where 模版id=?", s) + "}";
		JSONObject st = JSONObject.fromObject(text.replaceAll("'", "\""));
		JSONObject m = st.getJSONObject("main");
		assertEquals(XlHAlign.xlHAlignRight, XlHAlign.valueOf(m.getString("sppl")));
		assertEquals(XlVAlign.xlVAlignBottom, XlVAlign.valueOf(m.getString("czpl")));
		assertEquals(XlBorderType.xlTopEdge, XlBorderType.valueOf(m.getString("bordertype")));
		assertEquals(XlBorderLineStyle.xlContinuous, XlBorderLineStyle.valueOf(m.getString("borderline")));
		assertEquals(XlBorderWeight.xlThin, XlBorderWeight.valueOf(m.getString("bordersize")));
		// Colours stored as comma lists come back as JSON arrays, and the posted jc true and qx
		// false appear as bold true and Italic false.
		assertEquals("[255,0,0]|[200,200,200]|true|false", fields(m, "fontcolor", "backcolor", "bold", "Italic"));
		assertEquals(XlHAlign.xlHAlignCenter, XlHAlign.valueOf(st.getJSONObject("title").getString("sppl")));

		// Cancelling a cell removes it, leaving one cell.
		w.post("/Svl_reportStyleinfo", "active", "cancel", "reportstyleinfoid", id);
		assertEquals(1, rows(w, "/Svl_reportStyleinfo", "active", "que", "reportstyleid", s).size());
		// The template is cancelled through the list servlet but re-enabled through qiyong on the
		// cell servlet, as the read below confirms.
		w.post("/Svl_reportStyleList", "active", "cancel", "reportstyleid", s);
		w.post("/Svl_reportStyleinfo", "active", "qiyong", "reportstyleid", s);
		assertEquals("1", Db.value("select 状态 from V_报表信息主表 where 模版id=?", s));
		assertEquals("", w.post("/Svl_reportStyleinfo", "active", "bogus").body);
	}
}
