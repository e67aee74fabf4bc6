/*
 * Runs department and user administration through Svl_System, where hModuleID picks the area
 * (Dept, User, UserDept, UserAuth) and type the action, and replaces a user's roles through
 * Svl_SetPerCode. Department and link forms redirect to the Referer that system sets, while user
 * forms render the page named by ReqUrl, so the two helpers check different outcomes. Each test
 * logs in before running, uses its own codes (D7A, u7a and so on) and checks the tables directly.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

/** Svl_System departments (Dept), users (User), user links (UserDept, UserAuth), and Svl_SetPerCode. */
public class DeptUserIT {
	private static final String USERS = "/base/purview/UserList.jsp";
	private final Web w = new Web();

	@Before
	public void login() throws Exception {
		w.login("admin", "admin");
	}

	/** Posts a form of page to Svl_System, which redirects back to the page (the Referer). */
	static void system(Web w, String page, String... form) throws Exception {
		// The servlet sends the browser back to the Referer, so it is set before posting and the
		// Location must equal it.
		w.referer = Web.BASE + page;
		w.post("/Svl_System", form);
		assertEquals(w.body, 302, w.status);
		assertEquals(Web.BASE + page, w.location);
	}

	private void dept(String... form) throws Exception {
		system(w, "/base/purview/DeptList.jsp", form);
	}

	private void addDept(String code, String mode) throws Exception {
		// The 0 suffixes name the first row of the add form; NodeLevel 0 here becomes level 1 in
		// the table, as the first department test checks.
		dept("hModuleID", "Dept", "type", "add", "ParID0", "001", "NodeLevel", "0", "NodeID0", code, "NodeName0", "部门" + code,
				"DeptType0", "A", "NodeDesc0", "说明", "icDeptMode", mode);
	}

	/** User jobs forward to the page named by ReqUrl. */
	private void user(String... form) throws Exception {
		// Drops any Referer left by system, then prepends the fixed fields: for form type, add the
		// posted array is hModuleID, User, ReqUrl, the list page, PageNum, 1, type, add.
		w.referer = null;
		String[] f = new String[form.length + 6];
		System.arraycopy(new String[] { "hModuleID", "User", "ReqUrl", USERS, "PageNum", "1" }, 0, f, 0, 6);
		System.arraycopy(form, 0, f, 6, form.length);
		w.post("/Svl_System", f);
		assertEquals(200, w.status);
		assertTrue(w.body, w.body.contains("<title>用户管理</title>"));
	}

	private static String b64(String s) {
		// Stored passwords are compared as the Base64 of their bytes, so expected values are built
		// the same way.
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	@Test
	public void deptAddIsPlacedUnderItsParentWithItsMode() throws Exception {
		addDept("D7A", "TEDO");
		// Level is one more than the NodeLevel sent, and the type is the DeptType0 sent.
		assertEquals("001|1|A", Db.value("select parId||'|'||\"Level\"||'|'||\"Type\" from sysDepartment where DeptCode='D7A'"));
		assertEquals("TEDO", Db.value("select DeptMode from sysDeptMode where DeptCode='D7A'"));
		w.get("/base/purview/DeptList.jsp");
		assertTrue(w.body.contains("value=\"D7A\"") && w.body.contains("objTreeD7A"));
	}

	@Test
	public void deptModChangesTheRowAndTheModeOfItsUsers() throws Exception {
		addDept("D7B", "");
		user("type", "add", "UserCode", "u7b", "UserName", "乙", "UserState", "Y", "icUserMode", "TEDO");
		// Linking u7b to D7B is what lets the mode change below reach that user.
		system(w, "/base/purview/AuthDeptList.jsp?PerCode=D7B", "hModuleID", "UserDept", "type", "add", "UserCode", "u7b", "DeptCode", "D7B");
		dept("hModuleID", "Dept", "type", "mod", "OldNodeID", "D7B", "NodeID", "D7B", "NodeName", "新名", "State", "Y", "NodeDesc", "",
				"ParID", "001", "NodeLevel", "1", "NodeOrder", "9", "DeptType", "B", "icDeptMode", "NORM");
		assertEquals("新名|9|B", Db.value("select CName||'|'||\"Order\"||'|'||\"Type\" from sysDepartment where DeptCode='D7B'"));
		assertEquals("NORM", Db.value("select DeptMode from sysDeptMode where DeptCode='D7B'"));
		// The department mod also moves the linked user u7b from TEDO to NORM.
		assertEquals("NORM", Db.value("select UserMode from sysUserMode where UserCode='u7b'"));
	}

	@Test
	public void deptMovesAndDeleteTakesTheSubtree() throws Exception {
		addDept("D7C", "");
		addDept("D7D", "");
		// Orders are read rather than assumed, since they depend on the departments already under
		// 001.
		String c = Db.value("select \"Order\" from sysDepartment where DeptCode='D7C'");
		String d = Db.value("select \"Order\" from sysDepartment where DeptCode='D7D'");
		// a department of the same level and order under another parent keeps its place
		Db.exec("insert into sysDepartment (DeptCode, CName, parId, \"Level\", \"Order\") values ('D7F', '他处', 'D7Q', 1, ?)", c);
		// up swaps D7D with the sibling above: with C=3 and D=4 the check reads 4|3|3, D7F keeping
		// 3.
		dept("hModuleID", "Dept", "type", "up", "OldNodeID", "D7D", "ParID", "001", "NodeLevel", "1", "NodeOrder", d);
		assertEquals(d + "|" + c + "|" + c, Db.value("select max(case when DeptCode='D7C' then \"Order\" end)||'|'||max(case when DeptCode='D7D' then \"Order\" end)"
				+ "||'|'||max(case when DeptCode='D7F' then \"Order\" end) from sysDepartment"));
		// down swaps them back, so D7D has its own order d again while D7F still holds c.
		dept("hModuleID", "Dept", "type", "down", "OldNodeID", "D7D", "ParID", "001", "NodeLevel", "1", "NodeOrder", c);
		assertEquals(d + "|" + c, Db.value("select max(case when DeptCode='D7D' then \"Order\" end)||'|'||max(case when DeptCode='D7F' then \"Order\" end)"
				+ " from sysDepartment"));
		// right: under the previous sibling, one level down; left: back under the grandparent
		dept("hModuleID", "Dept", "type", "right", "OldNodeID", "D7D", "ParID", "001", "NodeLevel", "1", "NodeOrder", d);
		assertEquals("D7C|2", Db.value("select parId||'|'||\"Level\" from sysDepartment where DeptCode='D7D'"));
		dept("hModuleID", "Dept", "type", "left", "OldNodeID", "D7D", "ParID", "D7C", "NodeLevel", "2", "NodeOrder", "1");
		assertEquals("001|1", Db.value("select parId||'|'||\"Level\" from sysDepartment where DeptCode='D7D'"));
		// A child added under D7C lands at level 2, so deleting D7C removes D7E too, while D7D,
		// moved out, stays.
		dept("hModuleID", "Dept", "type", "add", "ParID0", "D7C", "NodeLevel", "1", "NodeID0", "D7E", "NodeName0", "子部门");
		assertEquals("D7C|2", Db.value("select parId||'|'||\"Level\" from sysDepartment where DeptCode='D7E'"));
		dept("hModuleID", "Dept", "type", "del", "OldNodeID", "D7C");
		assertEquals("D7D", Db.value("select listagg(DeptCode) from sysDepartment where DeptCode in ('D7C','D7D','D7E')"));
	}

	@Test
	public void deptRefusesAnExistingCodeAndAMissingOne() throws Exception {
		// Refusals come back as a page in the body rather than a redirect, so these posts are made
		// directly.
		w.referer = Web.BASE + "/base/purview/DeptList.jsp";
		w.post("/Svl_System", "hModuleID", "Dept", "type", "add", "NodeID0", "001", "NodeName0", "重复");
		assertTrue(w.body, w.body.contains("[部门编号:001] 该记录已经存在。"));
		w.post("/Svl_System", "hModuleID", "Dept", "type", "del", "OldNodeID", "D7X", "NodeID", "D7X");
		assertTrue(w.body, w.body.contains("[部门代码：D7X] 该记录已经不存在，无法删除！"));
		w.post("/Svl_System", "hModuleID", "Nope");
		// An unknown module is named in the message with a link back to the Referer.
		assertTrue(w.body, w.body.contains("没有此种操作:[Nope]，请<a href=\"" + w.referer + "\"><b>返回</b></a>"));
	}

	@Test
	public void userAddModResetAndDelete() throws Exception {
		user("type", "add", "UserCode", "u7a", "UserName", "甲", "UserState", "Y", "Email", "a@7", "phone", "137");
		// A new user's password is the Base64 of "password", and add also creates the staff row
		// with state 1 and the phone.
		assertEquals("甲|Y|" + b64("password") + "|a@7", Db.value("select UserName||'|'||State||'|'||Password||'|'||email from sysUserInfo where UserCode='u7a'"));
		assertEquals("甲|1|137", Db.value("select 姓名||'|'||状态||'|'||手机号码 from V_人力资源_职员信息表 where 员工编号='u7a'"));
		assertTrue(w.body.contains("value=\"u7a\""));
		user("type", "mod", "oldUserCode", "u7a", "UserCode", "u7a", "UserName", "甲二", "UserState", "N", "Email", "b@7");
		assertEquals("甲二|N|b@7", Db.value("select UserName||'|'||State||'|'||email from sysUserInfo where UserCode='u7a'"));
		user("type", "inipass", "UserCode", "u7a");
		assertTrue(w.body.contains("密码重置成功！"));
		// inipass resets the password to the Base64 of "11111111".
		assertEquals(b64("11111111"), Db.value("select Password from sysUserInfo where UserCode='u7a'"));
		// A role row inserted directly must go too: del removes the user, its roles and its staff
		// row, counted together by the union.
		Db.exec("insert into sysUserAuth (UserCode, AuthCode) values ('u7a', '01')");
		user("type", "del", "UserCode", "u7a");
		assertEquals(0, Db.count("select UserCode from sysUserInfo where UserCode='u7a' union all select UserCode from sysUserAuth where UserCode='u7a'"
				+ " union all select 员工编号 from V_人力资源_职员信息表 where 员工编号='u7a'"));
	}

	@Test
	public void userQueryFiltersTheList() throws Exception {
		user("type", "add", "UserCode", "u7q", "UserName", "查询", "UserState", "Y");
		user("type", "query", "UserCode", "u7q");
		// The filter leaves one page with one row, and admin no longer appears.
		assertTrue(w.body.contains("name=\"UserCode\" value=\"u7q\"") && w.body.contains("共1页1条"));
		assertFalse(w.body.contains("value=\"admin\""));
	}

	@Test
	public void userImportTakesRemoteStaffWithTheirRoles() throws Exception {
		// remote HR rows; the view shows those not imported yet
		Db.exec("insert into SYS_人员信息远程 (学工号, 姓名, 电子信箱, 人员类别) values ('s7i', '学生', 's@7', '1'), ('t7i', '老师', 't@7', '2')");
		// inphase maps 人员类别 1 to role 04 and 2 to 03, and uses the Base64 of the 学工号 as the
		// password.
		user("type", "inphase");
		assertEquals("学生|" + b64("s7i") + "|04", Db.value("select u.UserName||'|'||u.Password||'|'||a.AuthCode from sysUserInfo u join sysUserAuth a"
				+ " on a.UserCode=u.UserCode where u.UserCode='s7i'"));
		assertEquals("03", Db.value("select AuthCode from sysUserAuth where UserCode='t7i'"));
		// a second import takes only the person added since
		Db.exec("insert into SYS_人员信息远程 (学工号, 姓名, 电子信箱, 人员类别) values ('p7i', '职工', 'p@7', '3')");
		user("type", "inphase");
		// Category 3 maps to role 05, and s7i still has one role row, so staff imported before are
		// not imported again.
		assertEquals("05|1", Db.value("select AuthCode||'|'||(select count(*) from sysUserAuth where UserCode='s7i') from sysUserAuth where UserCode='p7i'"));
	}

	@Test
	public void userRefusesAnExistingEmptyOrMissingCode() throws Exception {
		w.post("/Svl_System", "hModuleID", "User", "type", "add", "UserCode", "admin", "ReqUrl", USERS);
		assertTrue(w.body, w.body.contains("[用户代码：admin] 该记录已经存在。"));
		w.post("/Svl_System", "hModuleID", "User", "type", "mod", "oldUserCode", "R&D", "UserCode", "R&D", "ReqUrl", USERS);
		// The code in the message comes back HTML-escaped, R&D showing as R&amp;D.
		assertTrue(w.body, w.body.contains("[用户代码:R&amp;D] 原记录已经不存在,无法修改."));
		w.post("/Svl_System", "hModuleID", "User", "type", "add", "UserCode", "", "ReqUrl", USERS);
		assertTrue(w.body, w.body.contains("人员代号不得为空！"));
	}

	@Test
	public void userLinksToRolesAndDepartments() throws Exception {
		user("type", "add", "UserCode", "u7l", "UserName", "丙", "UserState", "Y");
		String roles = "/base/purview/AuthDeptList.jsp?PerCode=01", depts = "/base/purview/AuthDeptList.jsp?PerCode=001";
		system(w, roles, "hModuleID", "UserAuth", "type", "add", "UserCode", "u7l", "AuthCode", "01");
		system(w, depts, "hModuleID", "UserDept", "type", "add", "UserCode", "u7l", "DeptCode", "001");
		// Both new links are created with state Y.
		assertEquals("Y|Y", Db.value("select a.state||'|'||d.state from sysUserAuth a join sysUserDept d on d.UserCode=a.UserCode where a.UserCode='u7l'"));
		w.get(roles);
		assertTrue(w.body.contains("<TD>u7l</TD>"));
		// Adding the same link twice, or a link for an unknown user, is refused with a message
		// naming the user and the target.
		w.post("/Svl_System", "hModuleID", "UserAuth", "type", "add", "UserCode", "u7l", "AuthCode", "01");
		assertTrue(w.body, w.body.contains("用户[u7l]已经属于01角色."));
		w.post("/Svl_System", "hModuleID", "UserDept", "type", "add", "UserCode", "u7l", "DeptCode", "001");
		assertTrue(w.body, w.body.contains("用户[u7l]已经属于001部门."));
		w.post("/Svl_System", "hModuleID", "UserAuth", "type", "add", "UserCode", "u7none", "AuthCode", "01");
		assertTrue(w.body, w.body.contains("[用户代码：u7none] 该用户并未存在"));
		system(w, roles, "hModuleID", "UserAuth", "type", "del", "UserCode", "u7l", "AuthCode", "01");
		system(w, depts, "hModuleID", "UserDept", "type", "del", "UserCode", "u7l", "DeptCode", "001");
		assertEquals(0, Db.count("select UserCode from sysUserAuth where UserCode='u7l' union all select UserCode from sysUserDept where UserCode='u7l'"));
	}

	@Test
	public void setPerCodeReplacesRolesAndDepartments() throws Exception {
		user("type", "add", "UserCode", "u7p", "UserName", "丁", "UserState", "Y");
		Db.exec("insert into sysUserDept (UserCode, DeptCode) values ('u7p', '001')");
		// Svl_SetPerCode makes PerCode the user's roles and removes the department links, so the
		// 001 link inserted above is gone.
		w.post("/Svl_SetPerCode", "UserCode", "u7p", "PerCode", "01");
		assertTrue(w.body, w.body.contains("对于用户：[u7p]的权限更新成功！"));
		assertEquals("01", Db.value("select listagg(AuthCode) from sysUserAuth where UserCode='u7p'"));
		assertEquals(0, Db.count("select * from sysUserDept where UserCode='u7p'"));
		w.get("/base/purview/UserPerCode.jsp?UserCode=u7p");
		// UserPerCode.jsp then shows role 01 checked and department 001 unchecked.
		assertTrue(w.body.contains("value=\"01\" checked>") && w.body.contains("value=\"001\" >"));
	}
}
