/*
 * Exercises the holiday and adjusted-workday servlet. Its add, edit and del actions answer a JSON
 * array whose first object carries MSG and ID, and its que action answers a paged object with
 * total and rows. reply reads that first object, and row runs a query to find one row by Id. The
 * tests cover the add, query, edit and delete cycle, dates the database refuses, and an action the
 * servlet does not know.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** Svl_Holidays: que, add, edit, del on V_节假日调休表, answered in JSON. */
public class HolidaysIT {
	private final Web w;

	public HolidaysIT() throws Exception {
		w = new Web().login("admin", "admin");
	}

	private JSONObject reply(String... form) throws Exception {
		return JSONArray.fromObject(w.post("/Svl_Holidays", form).body).getJSONObject(0);
	}

	/** The row of the query with this id, or null. */
	private JSONObject row(String id) throws Exception {
		// Asks for page 1 with 500 rows and checks the total against the full count of the view
		// before scanning; the scan only sees that first page.
		JSONObject q = JSONObject.fromObject(w.post("/Svl_Holidays", "active", "que", "page", "1", "rows", "500").body);
		assertEquals(Db.count("select * from V_节假日调休表"), q.getInt("total"));
		JSONArray rows = q.getJSONArray("rows");
		// Compares Id as a string and returns the first match, or null when none matches.
		for (int i = 0; i < rows.size(); i++)
			if (id.equals(rows.getJSONObject(i).getString("Id"))) return rows.getJSONObject(i);
		return null;
	}

	@Test
	public void addQueryEditDelete() throws Exception {
		JSONObject a = reply("active", "add", "icleave", "2031-10-01");
		assertEquals("保存成功", a.getString("MSG"));
		String id1 = a.getString("ID");
		String id2 = reply("active", "add", "icleave", "2031-10-04").getString("ID");
		// 星期 follows the stored date: 2031-10-01 falls on 星期三 and 2031-10-04 on 星期六.
		assertEquals("2031-10-01", row(id1).getString("节假日调休"));
		assertEquals("星期三", row(id1).getString("星期"));
		assertEquals("星期六", row(id2).getString("星期"));

		JSONObject e = reply("active", "edit", "icid", id1, "icleave", "2031-10-05");
		assertEquals(id1, e.getString("ID"));
		assertEquals("修改成功", e.getString("MSG"));
		assertEquals("2031-10-05", row(id1).getString("节假日调休"));
		// After the edit to 2031-10-05 the weekday becomes 星期日, so it tracks the new date rather
		// than keeping the first one.
		assertEquals("星期日", row(id1).getString("星期"));

		assertEquals("删除成功", reply("active", "del", "icid", id2).getString("MSG"));
		assertEquals(null, row(id2));
		assertEquals("2031-10-05", row(id1).getString("节假日调休"));
	}

	/** A date the database does not take is not saved; the message says so. */
	@Test
	public void badDateIsNotSaved() throws Exception {
		int before = Db.count("select * from V_节假日调休表");
		// Month 13 and day 45 fail on store; the message ends in the literal text null and the row
		// count is unchanged.
		assertEquals("无法存盘!<br>null", reply("active", "add", "icleave", "2031-13-45").getString("MSG"));
		assertEquals(before, Db.count("select * from V_节假日调休表"));

		String id = reply("active", "add", "icleave", "2031-11-01").getString("ID");
		// An edit to a non-date is refused the same way, and the date saved earlier stays.
		assertEquals("无法存盘!<br>null", reply("active", "edit", "icid", id, "icleave", "x").getString("MSG"));
		assertEquals("2031-11-01", row(id).getString("节假日调休"));
	}

	@Test
	public void unknownActionAnswersNothing() throws Exception {
		w.post("/Svl_Holidays", "active", "list");
		assertEquals(200, w.status);
		// Any action other than que, add, edit and del gets an empty body with status 200.
		assertEquals("", w.body);
	}
}
