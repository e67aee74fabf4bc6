/*
 * Drives Svl_AuditConduct and its pages as ac0u1 (step 1's role), ac0u2 (step 2's role) and ac0u3
 * (no role) on module IT0. Each step writes its own numbered lvState, lvusercode, lvad and lvttime
 * columns on IT0_单据, and CK_State tracks progress. audit posts one step's decision as the page
 * form does, while row and remind read the results back. The other tests check buttons, the print
 * page, a filler grid cell and the departments query.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Svl_AuditConduct with the AuditConduct tag (/common/AuditConduct.jsp) and AuditConductPrint: a two-step audit
 * configured in V_公共审核标签_审核信息 on a business table with the lv* columns, reminders from V提醒_事务提醒SQL列表.
 */
public class AuditConductIT {
	/**
	 * Three |-separated statements that set the row's 状态 to 审核中, 已通过 and 已驳回; %1$s lets one
	 * String.format argument, the document number, fill all three.
	 */
	static final String DOTAG = "update IT0_单据 set 状态='审核中' where 单号='%1$s'|update IT0_单据 set 状态='已通过' where 单号='%1$s'"
			+ "|update IT0_单据 set 状态='已驳回' where 单号='%1$s'";

	/** A user (password admin) holding the role code, created with the role when it is new. */
	static void user(String code, String name, String auth, String authDesc) throws Exception {
		Db.exec("insert into sysUserInfo(UserCode,UserName,State,Password) values(?,?,'Y','YWRtaW4=')", code, name);
		// Without a role code, only the user row is made.
		if (auth == null) return;
		// Checking first lets several users share one role without inserting the role twice.
		if (Db.count("select * from sysAuthority where AuthCode=?", auth) == 0)
			Db.exec("insert into sysAuthority(AuthCode,State,AuthDesc) values(?,'Y',?)", auth, authDesc);
		Db.exec("insert into sysUserAuth(UserCode,AuthCode,state) values(?,?,'Y')", code, auth);
	}

	@BeforeClass
	public static void data() throws Exception {
		user("ac0u1", "部门审核人", "AC01", "IT0部门审核员");
		user("ac0u2", "经理甲", "AC02", "IT0经理");
		user("ac0u3", "旁人甲", null, null);
		// Module IT0 has two step names, the role holding each step, table IT0_单据 keyed by 单号, and
		// 2 steps; the trailing 11 gives one type digit per step.
		Db.exec("insert into V_公共审核标签_审核信息 values('IT0','部门审核,经理审批','IT0部门审核员,IT0经理','IT0_单据','单号',2,1,'','11')");
		String lv = "";
		// Adds one set of four lv columns per step, numbered 1 and 2.
		for (int i = 1; i <= 2; i++) lv += ", lvttime" + i + " datetime, lvState" + i + " varchar(2), lvad" + i + " varchar(200), lvusercode" + i + " varchar(50)";
		Db.exec("create table IT0_单据(单号 varchar(20), 申请人 varchar(20), 状态 varchar(20)" + lv + ", CK_State varchar(10), AUDITVERSIONID int)");
		// submitted rows: step 0, state N (next)
		Db.exec("insert into IT0_单据(单号,申请人,状态,CK_State) values('D1','admin','待审','00N'),('D2','admin','待审','00N')");
		String sql = "select 申请人,单号 from IT0_单据 where 单号='[2]'";
		// The three templates are next (IT0N), rejected (IT0R) and passed (IT0E), matching the
		// Message names audit posts. [1] becomes the document number, so a key reads IT0N_D1, and
		// the query's 申请人 comes back as responsible person admin.
		Db.exec("insert into V提醒_事务提醒SQL列表(主键,提醒等级,SQL语句,相关链接,提醒内容,提醒通知人,状态) values"
				+ "('IT0N_[1]','1',?,'/common/AuditConduct.jsp?mouldID=IT0&oprateID=[1]','单据[1]待审核','','Y'),"
				+ "('IT0R_[1]','2',?,'','单据[1]被驳回','AC01','Y'),('IT0E_[1]','3',?,'','单据[1]已通过','AC01','Y')", sql, sql, sql);
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Posts one step as the page's form does (the client script URL-encodes the values the servlet decodes). */
	static Web audit(String user, String id, String step, String pass, String idea) throws Exception {
		// SHCROSS is 1 to pass and 0 to reject, and NowUserStep is the step number as text. SHYJ
		// and DoTag are URL-encoded because the servlet decodes them.
		return new Web().login(user, "admin").post("/Svl_AuditConduct", "active", "doAuditSH", "AuditContrl", "", "Audit_Mode", "R",
				"NowUserStep", step, "SHYJ", enc(idea), "UserPass", "", "SHCROSS", pass, "MouldID", "IT0", "OprateID", id,
				"OprateStep", "", "Message", "IT0N|IT0R|IT0E", "DoTag", enc(String.format(DOTAG, id)),
				"Audit_Control_List", "", "Audit_Control_Cols", "");
	}

	static String row(String id) throws Exception {
		// isnull turns a step's unset columns into empty text, so one missing step does not make
		// the whole concatenation null.
		return Db.value("select 状态+'/'+isnull(lvState1,'')+'/'+isnull(lvusercode1,'')+'/'+isnull(lvState2,'')+'/'"
				+ "+isnull(lvusercode2,'')+'/'+lvad2+'/'+CK_State from IT0_单据 where 单号=?", id);
	}

	static String remind(String key) throws Exception {
		return Db.value("select 提醒内容+'/'+责任人+'/'+通知人 from V提醒_事务提醒表 where 主键=?", key);
	}

	@Test
	public void stepOnePassesThenStepTwoFails() throws Exception {
		Web w = audit("ac0u1", "D1", "1", "1", "同意");
		assertTrue(w.body, w.body.contains("state='ok'") && w.body.contains("SHIdea='同意'") && w.body.contains("SHName='ac0u1'"));
		assertEquals("审核中/1/ac0u1/", Db.value("select 状态+'/'+lvState1+'/'+lvusercode1+'/'+isnull(lvState2,'') from IT0_单据 where 单号='D1'"));
		// In CK_State the two digits give the step reached and the letter gives N for next, R for
		// rejected and E for ended, as 02R and 02E below show.
		assertEquals("01N", Db.value("select CK_State from IT0_单据 where 单号='D1'"));
		// the next step's role is told
		assertEquals("单据D1待审核/admin/ac0u2", remind("IT0N_D1"));

		// Rejecting at step 2 leaves step 1's pass in place, and the rejected reminder goes to
		// ac0u1 through role AC01.
		w = audit("ac0u2", "D1", "2", "0", "退回");
		assertTrue(w.body, w.body.contains("state='no'") && w.body.contains("SHState='0'"));
		assertEquals("已驳回/1/ac0u1/0/ac0u2/退回/02R", row("D1"));
		assertEquals("单据D1被驳回/admin/ac0u1", remind("IT0R_D1"));

		// the print page shows both signers
		w = new Web().login("ac0u3", "admin").get("/common/AuditConductPrint.jsp?mouldID=IT0&oprateID=D1");
		// ac0u3 has no role but may open the print page; each signer's image path is built from
		// the user code.
		assertTrue(w.body, w.body.contains("/images/Names/ac0u1Name.jpg") && w.body.contains("/images/Names/ac0u2Name.jpg"));
	}

	@Test
	public void stepTwoPassesAndFinishes() throws Exception {
		audit("ac0u1", "D2", "1", "1", "同意");
		Web w = audit("ac0u2", "D2", "2", "1", "批准");
		assertTrue(w.body, w.body.contains("state='ok'"));
		// finishing runs the DoTag statements of both the next and the passed part
		assertEquals("已通过/1/ac0u1/1/ac0u2/批准/02E", row("D2"));
		assertEquals("单据D2已通过/admin/ac0u1", remind("IT0E_D2"));
	}

	@Test
	public void onlyTheStepsAuditorGetsTheButton() throws Exception {
		String page = "/common/AuditConduct.jsp?mouldID=IT0&oprateID=D3";
		Db.exec("insert into IT0_单据(单号,申请人,状态,CK_State) values('D3','admin','待审','00N')");
		Web w = new Web().login("ac0u1", "admin").get(page);
		// ac0u1 holds step 1's role, so only step 1's image is shown and its name span filled,
		// while step 2's image stays hidden.
		assertTrue(w.body, w.body.contains("&nbsp;<img id=\"Audit_SH_1\"") && w.body.contains("<span id=\"Audit_Auth1\">部门审核人</span>"));
		assertTrue(w.body, w.body.contains("<img style=\"display:none\" id=\"Audit_SH_2\""));
		// the page sets no controlled fields
		assertTrue(w.body, w.body.contains("id=\"Audit_Control_List\" value=\"\">\n<input type=\"hidden\" name=\"Audit_Control_Cols\" id=\"Audit_Control_Cols\" value=\"\">"));
		w = new Web().login("ac0u3", "admin").get(page);
		// For a user holding neither role, step 1's image is hidden and no name span is written.
		assertTrue(w.body, w.body.contains("<img style=\"display:none\" id=\"Audit_SH_1\"") && !w.body.contains("Audit_Auth1"));
	}

	@Test
	public void gridAndPrintFillOnlyTheRestOfTheLastRow() throws Exception {
		// four steps, the last two skipped (step types 1100): two steps and one filler step in the row
		Db.exec("insert into V_公共审核标签_审核信息 values('IT0S','一,二,三,四','IT0经理,IT0经理,IT0经理,IT0经理','IT0S_单据','单号',4,1,'','1100')");
		String lv = "";
		for (int i = 1; i <= 4; i++) lv += ", lvttime" + i + " datetime, lvState" + i + " varchar(2), lvad" + i + " varchar(200), lvusercode" + i + " varchar(50)";
		Db.exec("create table IT0S_单据(单号 varchar(20)" + lv + ", CK_State varchar(10), AUDITVERSIONID int)");
		Db.exec("insert into IT0S_单据(单号,CK_State) values('S1','00N')");
		Web w = new Web().login("ac0u3", "admin").get("/common/AuditConductPrint.jsp?mouldID=IT0S&oprateID=S1");
		// The print page and the audit page render the filler cell alike, apart from the class
		// attribute.
		assertTrue(w.body, w.body.contains("<td colspan=\"2\" width=\"33%\" >&nbsp;</td>"));
		w.get("/common/AuditConduct.jsp?mouldID=IT0S&oprateID=S1");
		assertTrue(w.body, w.body.contains("<td colspan=\"2\" width=\"33%\" class=\"\">&nbsp;</td>"));
	}

	@Test
	public void userDepartments() throws Exception {
		Web w = new Web().login("admin", "admin").post("/Svl_AuditConduct", "active", "getUserDepts");
		// admin's department comes back as code 001.
		assertTrue(w.body, w.body.contains("state='yes'") && w.body.contains("<ValTag deptcode='001' deptname='系统管理部'>"));
	}
}
