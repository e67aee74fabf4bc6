/*
 * Integration tests that log in as admin against the running program and check the HTML of two tag
 * pages and a rank page by exact substrings, plus a page guarded by the security tag for a user
 * with no module. Each test opens its own Web session. The second test inserts rows through Db
 * before reading its pages, and the third inserts its user, so what the pages show depends on that
 * seeded data.
 */
package com.almero.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tags of WEB-INF/almero.tld that no job page uses, on /form/tags.jsp, and SecurityTagForPage. */
public class TagIT {
	@Test
	public void examplePageShowsEachTag() throws Exception {
		// The substrings below are exact fragments of the rendered tags, so spacing and quote
		// style in the tag output must stay as they are for these checks to match.
		String b = new Web().login("admin", "admin").get("/form/tags.jsp").body;
		assertTrue(b, b.contains("<p id=\"Link\"><a href='#' onclick=\"window.open('/form/tags.jsp?G_c_Income_Num=',"));
		assertTrue(b, b.contains("<p id=\"MessageTagClass\"><font color=\"red\"><b>您的操作已成功！</b></font>"));
		assertTrue(b, b.contains("alt=\"总共4题，错误1题。\"") && b.contains("width:25.0px;"));
		assertTrue(b, b.contains("<p id=\"CounterTagClass\">[]</p>"));
		assertTrue(b, b.contains("<select name='dept'  ><option value=\"\">请选择</option><option value='001' selected>系统管理部</option></select>"));
		assertTrue(b, b.contains("<b>第</b></font><img src='/images/pics/1.gif' style='width:12;height=12'><img src='/images/pics/2.gif'"));
		assertTrue(b, b.contains("<TR style=\"trstyle\"><TD>admin</TD>"));
	}

	@Test
	public void treesQuoteNamesAndCheckOnlyTheDefaultCodes() throws Exception {
		// The doubled quote is SQL escaping, so the stored name holds one apostrophe; the tree
		// must then escape it as \' inside its single-quoted JavaScript string.
		Db.exec("insert into sysUserInfo (UserCode, UserName, State, Password) values ('it27on', 'O''Neil', 'Y', 'cHc=')");
		// in department 001 only while the page is read: other tests list its staff
		Db.exec("insert into sysUserDept (UserCode, DeptCode) values ('it27on', '001')");
		String b;
		try {
			b = new Web().login("admin", "admin").get("/form/tags.jsp").body;
		} finally {
			Db.exec("delete from sysUserDept where UserCode='it27on'");
		}
		// The last flag of the item is false: the new user is not among the codes the tree checks
		// by default.
		assertTrue(b, b.contains("objTree001.add(new WebFXTreeItem('O\\'Neil', '','', '', '',\"true\",\"false\",'it27on',\"false\"));"));

		// RankList: rank 88270 is the role's, not 8827
		Db.exec("insert into V_信息类别_权限信息 (权限代码,权限名称,权限描述,权限排序,权限状态,用户编号) values (8827,'O''Neil级','',0,'Y',''),(88270,'RS27','',0,'Y','')");
		// Only 88270 is tied to auth part IT27, so its item ends with 'true' while 8827, whose
		// code is a prefix of it, ends with 'false'; codes are matched whole.
		Db.exec("insert into RankAuthPart (AuthPartCode,RankCode) values ('IT27','88270')");
		b = new Web().login("admin", "admin").get("/form/rank/RankSet.jsp?icPerCode=IT27").body;
		assertTrue(b, b.contains("new WebFXTreeItem('O\\'Neil级', '','', '', '','false','true','8827','false');"));
		assertTrue(b, b.contains("new WebFXTreeItem('RS27', '','', '', '','false','true','88270','true');"));
	}

	@Test
	public void securityTagCutsThePageForAUserWithoutTheModule() throws Exception {
		// Deleting first lets the insert succeed on a rerun against the same database.
		Db.exec("delete from sysUserInfo where UserCode='it8nomod'");
		Db.exec("insert into sysUserInfo (UserCode, UserName, State, Password) values ('it8nomod', '无模块', 'Y', 'cHc=')");
		// No department or module rows are added for this user, so the security tag replaces
		// RankManage.jsp with the refusal message and no form.
		Web w = new Web().login("it8nomod", "pw").get("/form/rank/RankManage.jsp");
		assertTrue(w.body, w.body.contains("对不起，您在此处没有足够权限！！"));
		assertFalse(w.body, w.body.contains("<form"));
		// admin on the same page gets the form and no refusal, so the cut depends on the user, not
		// on the page.
		w = new Web().login("admin", "admin").get("/form/rank/RankManage.jsp");
		assertFalse(w.body, w.body.contains("对不起"));
		assertTrue(w.body, w.body.contains("<form"));
	}
}
