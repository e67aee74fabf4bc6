/*
 * Walks one rank through add, modify and delete on the rank servlet, checking both the page
 * messages and V_信息类别_权限信息 after each step.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Svl_RankManage: information ranks in V_信息类别_权限信息, shown on /form/rank/RankManage.jsp. */
public class RankManageIT {
	private static final String PAGE = "/form/rank/RankManage.jsp";

	@Test
	public void addModifyAndDeleteARank() throws Exception {
		Web w = new Web().login("admin", "admin");
		// isnull gives 0 when the view is empty, so the first code would be 1.
		int before = Integer.parseInt(Db.value("select isnull(max(权限代码),0) from V_信息类别_权限信息"));
		// The apostrophe in the name has to come through unchanged into both the table and the
		// page.
		w.post("/Svl_RankManage", "active", "add", "icRankName", "RM8甲'", "icRankDesc", "内部", "icRankState", "Y", "ReqUrl", PAGE);
		assertTrue(w.body, w.body.contains("<p id=\"msg\">添加完成 添加权限成功。</p>"));
		// the code is the largest one plus 1; the name is stored as typed, not as the servlet's \\u escapes
		String code = Db.value("select 权限代码 from V_信息类别_权限信息 where 权限名称=? and 权限描述=?", "RM8甲'", "内部");
		assertEquals(String.valueOf(before + 1), code);
		assertTrue(w.body, w.body.contains("<td align=\"center\">" + code + "</td><td align=\"center\">RM8甲'</td>"));

		// An empty description is accepted, and state N is stored.
		w.post("/Svl_RankManage", "active", "mod", "icRankCode", code, "icRankName", "RM8乙", "icRankDesc", "", "icRankState", "N", "ReqUrl", PAGE);
		assertTrue(w.body, w.body.contains("修改完成 修改权限成功。"));
		assertEquals("RM8乙/N", Db.value("select 权限名称||'/'||权限状态 from V_信息类别_权限信息 where 权限代码=?", code));

		w.post("/Svl_RankManage", "active", "del", "icRankCode", code, "ReqUrl", PAGE);
		assertTrue(w.body, w.body.contains("删除完成 删除权限成功。"));
		// After the delete, the lookup finds no row and yields null.
		assertNull(Db.value("select 权限名称 from V_信息类别_权限信息 where 权限代码=?", code));
	}
}
