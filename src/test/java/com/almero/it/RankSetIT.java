/*
 * Seeds two ranks, gives role 01 the first of them, then posts an update through Svl_RankSet and
 * checks both the RankAuthPart table and the page that comes back. Each seed step deletes its rows
 * before inserting them, so a rerun against the same database starts from the same rows.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Svl_RankSet: the ranks of a role or department (RankAuthPart), with the RankList and RankFilter tags. */
public class RankSetIT {
	@BeforeClass
	public static void ranks() throws Exception {
		Db.exec("delete from V_信息类别_权限信息 where 权限代码 in (8801,8802)");
		Db.exec("insert into V_信息类别_权限信息 (权限代码,权限名称,权限描述,权限排序,权限状态,用户编号) values (8801,'RS8一','',0,'Y',''),(8802,'RS8二','',0,'Y','')");
		// Only the 88-prefixed rank codes of role 01 are cleared, so other ranks the role holds
		// are left alone; the assertions below use the same filter.
		Db.exec("delete from RankAuthPart where AuthPartCode='01' and RankCode like '88%'");
		Db.exec("insert into RankAuthPart (AuthPartCode,RankCode) values ('01','8801')");
	}

	@Test
	public void updateReplacesTheRanksOfARole() throws Exception {
		Web w = new Web().login("admin", "admin");
		// icSelValue carries the selected ranks, so sending only 8802 should leave 8802 as the
		// single 88 rank of role 01 and remove the seeded 8801.
		w.post("/Svl_RankSet", "hOpType", "update", "icPerCode", "01", "icSelValue", "8802", "ReqUrl", "/form/rank/RankSet.jsp");
		assertEquals("8802", Db.value("select RankCode from RankAuthPart where AuthPartCode='01' and RankCode like '88%'"));
		assertEquals(1, Db.count("select * from RankAuthPart where AuthPartCode='01' and RankCode like '88%'"));
		assertTrue(w.body, w.body.contains("<p id=\"msg\">更新完成</p>"));
		// RankList checks the role's ranks; RankFilter shows its body: admin's role 01 holds 8802
		assertTrue(w.body, w.body.contains("new WebFXTreeItem('RS8一', '','', '', '','false','true','8801','false');"));
		assertTrue(w.body, w.body.contains("new WebFXTreeItem('RS8二', '','', '', '','false','true','8802','true');"));
		assertTrue(w.body, w.body.contains("<p id=\"held\">"));

		// icSelValue names 8801, which role 01 no longer holds after the update, so the held
		// paragraph is expected to be gone while the form still renders.
		w.get("/form/rank/RankSet.jsp?icPerCode=01&icSelValue=8801");
		assertFalse(w.body, w.body.contains("<p id=\"held\">"));
		assertTrue(w.body, w.body.contains("<form"));
	}
}
