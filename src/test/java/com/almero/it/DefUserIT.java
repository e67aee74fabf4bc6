/*
 * Checks Svl_DefUser's JSON replies for saving, editing, listing and removing an audit binding
 * between users, and its staff list for a department; post logs in afresh for every request.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Svl_DefUser: who audits whom (V_人员审核绑定), names through dbo.getUserName, staff of a department. */
public class DefUserIT {
	static Web post(String... form) throws Exception {
		return new Web().login("admin", "admin").post("/Svl_DefUser", form);
	}

	@Test
	public void bindChangeListAndRemove() throws Exception {
		// The three users are inserted first so the listing can show their names next to their
		// codes.
		Db.exec("insert into sysUserInfo(UserCode,UserName,State,Password) values('duu1','被审甲','Y',''),('duu2','审核丙','Y',''),('duu3','审核丁','Y','')");
		assertEquals("[{\"MSG\":\"保存成功\"}]", post("active", "save", "depid", "duu1", "userid", "duu2").body);
		assertEquals("duu2", Db.value("select 审核人员编号 from V_人员审核绑定 where 人员编号='duu1'"));

		// cactive stands in for an empty active
		assertEquals("[{\"MSG\":\"修改成功\"}]", post("cactive", "edit", "depid", "duu1", "userid", "duu3").body);
		Web w = post("active", "que", "page", "1", "rows", "10");
		// The total must match the view's full row count, and duu1's row shows the auditor set by
		// edit.
		assertTrue(w.body, w.body.startsWith("{\"total\":" + Db.count("select * from V_人员审核绑定") + ",") && w.body.contains("{\"负责人编号\":\"duu1\",\"负责人\":\"被审甲\",\"审核人编号\":\"duu3\",\"审核人\":\"审核丁\"}"));

		assertEquals("[{\"MSG\":\"删除成功\"}]", post("active", "del", "delid", "duu1").body);
		assertEquals(0, Db.count("select * from V_人员审核绑定 where 人员编号='duu1'"));
	}

	@Test
	public void staffOfADepartment() throws Exception {
		// Department 001 must list admin alone.
		assertEquals("[{\"comboValue\":\"admin\",\"comboName\":\"系统管理员\"}]", post("active", "quedep", "depid", "001").body);
	}
}
