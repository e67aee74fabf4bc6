/*
 * Exercises role maintenance in Svl_System with module Auth: add, a modify that changes the code,
 * delete, automatic codes and refused codes. It also covers the picture upload for a user in mode
 * TEDO and switching to a temporary role through Svl_PartProfile. JUnit builds a new instance, and
 * so a new Web, for each test, and login() runs before it, so a temporary role does not carry
 * over. auth() posts as the role page would and requires the redirect back to it. role() reads a
 * role as state|description|picture|type, with - for null.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** Svl_System roles (Auth) in plain and education mode, with the picture upload; Svl_PartProfile (temporary role). */
public class RoleIT {
	private static final String PAGE = "/base/purview/AuthList.jsp";
	private final Web w = new Web();

	@Before
	public void login() throws Exception {
		w.login("admin", "admin");
	}

	/** Posts to Svl_System as the role page does; it redirects back to the page. */
	private void auth(String type, String... form) throws Exception {
		// The referer is set to the page because the servlet is expected to redirect there; the
		// location check below compares against it.
		w.referer = Web.BASE + PAGE;
		w.post("/Svl_System?hModuleID=Auth&type=" + type, form);
		assertEquals(w.body, 302, w.status);
		assertEquals(w.referer, w.location);
	}

	private String role(String code) throws Exception {
		// coalesce turns a null picture or type into -, so a role added without them reads
		// Y|角色甲|-|-.
		return Db.value("select State||'|'||AuthDesc||'|'||coalesce(AuthPicture,'-')||'|'||coalesce(AuthType,'-') from sysAuthority where AuthCode=?", code);
	}

	@Test
	public void roleAddModDelete() throws Exception {
		auth("add", "AuthCode", "7A", "AuthState", "Y", "AuthDesc", "角色甲");
		assertEquals("Y|角色甲|-|-", role("7A"));
		// oldAuthCode names the row to change and AuthCode its new code, so this renames 7A to 7B.
		auth("mod", "oldAuthCode", "7A", "AuthCode", "7B", "AuthState", "N", "AuthDesc", "角色乙");
		assertEquals("N|角色乙|-|-", role("7B"));
		w.get(PAGE + "?qAuthCode=7B");	// AuthListQueryBean lists sysAuthority through V_角色信息
		// The filtered list must show 7B but not role 01, and admin's form carries no multipart
		// encoding.
		assertTrue(w.body, w.body.contains("value=\"7B\"") && !w.body.contains("value=\"01\"") && !w.body.contains("multipart"));
		auth("del", "AuthCode", "7B");
		assertEquals(0, Db.count("select * from sysAuthority where AuthCode in ('7A','7B')"));
	}

	@Test
	public void roleWithoutCodeTakesTheFirstFreeTwoDigitCode() throws Exception {
		// Finds the lowest unused code from 01 upward, two digits wide; e.g. with 01 and 02 taken,
		// free becomes 03, which the empty AuthCode below must receive.
		String free = null;
		for (int i = 1; free == null; i++)
			if (Db.count("select * from sysAuthority where AuthCode=?", String.format("%02d", i)) == 0) free = String.format("%02d", i);
		auth("add", "AuthCode", "", "AuthState", "Y", "AuthDesc", "自动编号7");
		assertEquals("Y|自动编号7|-|-", role(free));
		auth("del", "AuthCode", free);
	}

	@Test
	public void roleRefusesAnExistingCodeAndAMissingOne() throws Exception {
		// Sent without the auth() referer, since the refusal is read from the body rather than a
		// redirect.
		w.post("/Svl_System?hModuleID=Auth&type=add", "AuthCode", "01");
		assertTrue(w.body, w.body.contains("[角色代码：01] 该记录已经存在。"));
		w.post("/Svl_System?hModuleID=Auth&type=mod", "oldAuthCode", "7X", "AuthCode", "7X");
		assertTrue(w.body, w.body.contains("[角色代码:7X] 原记录已经不存在,无法修改."));
	}

	@Test
	public void educationModeSendsRoleFormsAsMultipartAndSavesThePicture() throws Exception {
		// a user whose mode is TEDO (教学模式), holding the administrator role
		w.post("/Svl_System", "hModuleID", "User", "type", "add", "UserCode", "u7e", "UserName", "教师", "UserState", "Y", "icUserMode", "TEDO",
				"ReqUrl", "/base/purview/UserList.jsp");
		w.post("/Svl_System", "hModuleID", "UserAuth", "type", "add", "UserCode", "u7e", "AuthCode", "01");
		// A second session as u7e, because the role form the page renders depends on the signed-in
		// user's mode.
		Web t = new Web().login("u7e", "password");
		t.get(PAGE);
		assertTrue(t.body.contains("enctype=\"multipart/form-data\""));
		t.referer = Web.BASE + PAGE;
		// add and mod go as multipart with an empty file part, matching the multipart form the
		// page renders for this user.
		t.upload("/Svl_System?hModuleID=Auth&type=add", "AuthFile", "", new byte[0], "AuthCode", "7E", "AuthState", "Y", "AuthDesc", "教学",
				"icAuthPicture", "a.png", "icAuthType", "T");
		assertEquals(302, t.status);
		assertEquals("Y|教学|a.png|T", role("7E"));
		// mod without icAuthPicture keeps the stored a.png while the type changes to S.
		t.upload("/Svl_System?hModuleID=Auth&type=mod", "AuthFile", "", new byte[0], "oldAuthCode", "7E", "AuthCode", "7E", "AuthState", "Y",
				"AuthDesc", "教学二", "icAuthType", "S");
		assertEquals("Y|教学二|a.png|S", role("7E"));
		// upload alone replaces the picture name and writes the file bytes under
		// target/upload/images/AuthPic.
		t.upload("/Svl_System?hModuleID=Auth&type=upload", "AuthFile", "r7e.png", "PNG7".getBytes(), "AuthCode", "7E");
		assertEquals(302, t.status);
		assertEquals("Y|教学二|r7e.png|S", role("7E"));
		assertEquals("PNG7", new String(Files.readAllBytes(new File("target/upload/images/AuthPic/r7e.png").toPath())));
		// a file that is not a picture is not saved
		new File("target/upload/images/AuthPic/r7e.txt").delete();
		t.upload("/Svl_System?hModuleID=Auth&type=upload", "AuthFile", "r7e.txt", "text".getBytes(), "AuthCode", "7E");
		assertEquals(302, t.status);
		assertEquals("Y|教学二|r7e.png|S", role("7E"));
		assertFalse(new File("target/upload/images/AuthPic/r7e.txt").exists());
	}

	@Test
	public void uploadOutsideEducationModeSavesNothing() throws Exception {
		// admin is not in education mode, so the upload below must leave picture and type null and
		// write no file.
		auth("add", "AuthCode", "7N", "AuthState", "Y", "AuthDesc", "普通");
		w.referer = Web.BASE + PAGE;
		w.upload("/Svl_System?hModuleID=Auth&type=upload", "AuthFile", "n7.png", "x".getBytes(), "AuthCode", "7N");
		assertEquals(302, w.status);
		assertEquals("Y|普通|-|-", role("7N"));
		assertFalse(new File("target/upload/images/AuthPic/n7.png").exists());
	}

	@Test
	public void temporaryRoleNarrowsThePagesUntilCleared() throws Exception {
		auth("add", "AuthCode", "7P", "AuthState", "Y", "AuthDesc", "临时七");
		// the temporary role holds only the department module (menu node 2)
		w.post("/Svl_UpdateAuth", "hOpType", "update", "icPerCode", "7P", "icSelValue", "2");
		w.get("/common/PartList.jsp");
		assertTrue(w.body.contains("value=\"7P\""));
		// Switches this session to role 7P; the servlet answers with a redirect to the success
		// page.
		w.post("/Svl_PartProfile", "AuthCode", "7P");
		assertEquals(Web.BASE + "/common/PartSuccess.jsp", w.location);
		w.get("/common/PartSuccess.jsp");
		assertTrue(w.body, w.body.contains("已切换到临时角色：7P 临时七"));
		w.get(PAGE);
		// The role page is now refused with no table, while the department page from node 2 still
		// opens.
		assertTrue(w.body.contains("对不起，您在此处没有足够权限！！") && !w.body.contains("<table"));
		w.get("/base/purview/DeptList.jsp");
		assertFalse(w.body.contains("没有足够权限"));
		// An empty AuthCode clears the temporary role, after which the role page opens again.
		w.post("/Svl_PartProfile", "AuthCode", "");
		w.get("/common/PartSuccess.jsp");
		assertTrue(w.body.contains("已取消临时角色。"));
		w.get(PAGE);
		assertFalse(w.body.contains("没有足够权限"));
	}
}
