/*
 * Drives Svl_AuditConduct1 and its page as three users against the running application and checks
 * rows through Db. The first test builds a two-step flow on IT1_业务: ac1u1 reads at step 1, then
 * ac1u2, holding role AC12, rejects at step 2. open lists each step's 开启状态 in step order, so
 * progress reads as a short string. The second test submits document ITG1 to its bound auditors,
 * has both agree, then passes it on and down.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Svl_AuditConduct1 with the AuditConduct1 tag (/common/AuditConduct1.jsp): an audit flow in V_审核流程记录表 on a
 * business row (opinions in V_审核意见表, SMS to the next auditor), and the document circulation (公文流转).
 */
public class AuditConduct1IT {
	@BeforeClass
	public static void data() throws Exception {
		// ac1u1 and ac1u3 hold no role; ac1u2 gets AC12, the code that step 2's row names with
		// type js.
		AuditConductIT.user("ac1u1", "阅知人", null, null);
		AuditConductIT.user("ac1u2", "审批人", "AC12", "IT1审批");
		AuditConductIT.user("ac1u3", "旁人乙", null, null);
		// This phone number is what the SMS outbox line is matched on once step 1 is done.
		Db.exec("insert into V_人力资源_职员信息表(员工编号,姓名,状态,手机号码) values('ac1u2','审批人','1','13900001102')");
	}

	/**
	 * Each call logs in on a new Web, so it runs as that user in its own session; form is a list
	 * of name, value pairs.
	 */
	static Web post(String user, String... form) throws Exception {
		return new Web().login(user, "admin").post("/Svl_AuditConduct1", form);
	}

	static String open(String id) throws Exception {
		// listagg joins the open flags in step order, so NY means step 1 is closed and step 2 is
		// open.
		return Db.value("select listagg(开启状态, '') within group (order by 步骤) from V_审核流程记录表 where 业务主键=?", id);
	}

	@Test
	public void readThenRejectOnABusinessRow() throws Exception {
		Db.exec("create table IT1_业务(业务号 varchar(20), 状态 varchar(10))");
		Db.exec("insert into IT1_业务 values('B1','1')");
		// step 1: a named person reads it (yy), step 2: the holder of a role approves it (sp), opened by step 1
		String cols = "insert into V_审核流程记录表(业务主键,开启状态,模块编号,审核方式,重复提交,审核编号,编号,编号类型,步骤,角色名称,审核名称,字段名称,人员名称,提醒内容,审核提醒,审核类型)";
		// Step 1 starts open and names ac1u1 directly with type ry; step 2 starts closed and names
		// role AC12.
		Db.exec(cols + " values('B1','Y','IT1','001','Y','IT1_1','ac1u1','ry',1,'','阅知','','阅知人','您需要对 业务B1 进行审核','Y','yy')");
		Db.exec(cols + " values('B1','N','IT1','001','Y','IT1_2','AC12','js',2,'','审批','','','您需要对 业务B1 进行审核','Y','sp')");
		Db.exec("insert into V_审核前置条件配置(审核编号,所需激活编号) values('IT1_2',';1;')");
		String page = "/common/AuditConduct1.jsp?mouldID=IT1&oprateID=B1&tablename=IT1_业务&ikeycodename=业务号&state=状态";
		// The fields the servlet needs to find the business row and its state column, reused by
		// the posts below through concat.
		String[] row = { "Audit_MouldID", "IT1", "Audit_OprateID", "B1", "tablename", "IT1_业务", "ikeycodename", "业务号", "state", "状态" };

		Web w = new Web().login("ac1u1", "admin").get(page);
		assertTrue(w.body, w.body.contains("阅知:&nbsp;&nbsp;&nbsp;<font size='3' color='black'>阅知人</font>") && w.body.contains("onclick=\"yiyue('/Svl_AuditConduct1');\""));
		// a user with no open step gets no button, and the servlet turns the step away
		w = new Web().login("ac1u3", "admin").get(page);
		assertTrue(w.body, !w.body.contains("yiyue(") && !w.body.contains("show_auditedit()"));
		// ac1u3 tries to approve without a button; the servlet answers no and writes no opinion,
		// as the count of 0 confirms.
		w = post("ac1u3", concat(row, "active", "doAuditSH", "SHYJ", "同意", "SHCROSS", "1"));
		assertTrue(w.body, w.body.contains("state='no'") && w.body.contains("您不是当前步骤的审核人员"));
		assertEquals(0, Db.count("select * from V_审核意见表 where 业务主键='B1'"));

		w = post("ac1u1", concat(row, "active", "yiyue"));
		assertTrue(w.body, w.body.contains("state='ok'") && w.body.contains("审核正在进行中"));
		assertEquals("NY", open("B1"));
		// The opinion is 已阅 with result 1 under step 1's audit code IT1_1.
		assertEquals("已阅/1/IT1_1", Db.value("select 审核意见+'/'+审核结果+'/'+审核编号 from V_审核意见表 where 业务主键='B1' and 审核人='ac1u1'"));
		// the next auditor gets the SMS
		String outbox = new String(Files.readAllBytes(Paths.get("target/empp-outbox.txt")), StandardCharsets.UTF_8);
		assertTrue(outbox, outbox.contains("\t13900001102\talmero\t您需要对 业务B1 进行审核"));

		// SHCROSS 0 with 不同意 is a rejection, which closes step 2 as well and gives NN.
		w = post("ac1u2", concat(row, "active", "doAuditSH", "SHYJ", "不同意", "SHCROSS", "0"));
		assertTrue(w.body, w.body.contains("审核已结束,您的审核被驳回"));
		assertEquals("NN", open("B1"));
		// may be submitted again: the row's state goes back to 0
		assertEquals("0", Db.value("select 状态 from IT1_业务 where 业务号='B1'"));
		// A user with no step may still open the page, which lists step 2's outcome as 不通过.
		w = new Web().login("ac1u3", "admin").get(page);
		assertTrue(w.body, w.body.contains("<tr><td>审批</td><td>审批人</td><td>不同意</td><td>不通过</td>"));
	}

	@Test
	public void documentIsSubmittedAuditedAndPassedOn() throws Exception {
		// handler ac1u3 holds instruction Z1 of document G1 and is bound to two auditors
		Db.exec("insert into V_公文流转指令表(指令ID,文件处理员,类型,公文ID,父节点,反馈) values('ITZ1','ac1u3','0','ITG1','','Y')");
		// The binding lists two auditors separated by a comma; submitting makes one audit row for
		// each, hence the count of 2 below.
		Db.exec("insert into V_人员审核绑定(人员编号,审核人员编号) values('ac1u3','ac1u1,ac1u2')");
		Web w = new Web().login("ac1u3", "admin").get("/common/AuditConduct1.jsp?type=lz&mouldID=ITZ1&oprateID=ITG1");
		assertTrue(w.body, w.body.contains("onclick=\"show_yj('/Svl_AuditConduct1');\"  class=\"easyui-linkbutton\"  type=\"button\">公文提交"));

		// lzSubmit moves the handler's instruction from type 0 to 1.
		w = post("ac1u3", "active", "lzSubmit", "Audit_MouldID", "ITZ1", "Audit_OprateID", "ITG1");
		assertTrue(w.body, w.body.contains("公文已提交审核"));
		assertEquals("1", Db.value("select 类型 from V_公文流转指令表 where 指令ID='ITZ1'"));
		assertEquals(2, Db.count("select * from V_审核流程记录表 where 业务主键='ITG1' and 模块编号='ITZ1'"));
		// the auditors' page opens, and the binding lists both auditors' names
		w = new Web().login("ac1u1", "admin").get("/common/AuditConduct1.jsp?mouldID=ITZ1&oprateID=ITG1&tablename=V_日常办公_公文流转");
		assertEquals(w.body, 200, w.status);
		w = new Web().login("admin", "admin").post("/Svl_DefUser", "active", "que", "page", "1", "rows", "100");
		assertTrue(w.body, w.body.contains("\"审核人编号\":\"ac1u1,ac1u2\",\"审核人\":\"阅知人,审批人\""));

		String[] doc = { "Audit_MouldID", "ITZ1", "Audit_OprateID", "ITG1", "tablename", "V_日常办公_公文流转", "ikeycodename", "公文ID",
				"active", "doAuditSH", "SHCROSS", "1" };
		// After the first agreement the flow is NY and the instruction stays at 1; it becomes 2
		// only once the second auditor has agreed as well.
		post("ac1u1", concat(doc, "SHYJ", "同意"));
		assertEquals("NY", open("ITG1"));
		assertEquals("1", Db.value("select 类型 from V_公文流转指令表 where 指令ID='ITZ1'"));
		post("ac1u2", concat(doc, "SHYJ", "同意"));
		assertEquals("NN", open("ITG1"));
		assertEquals("2", Db.value("select 类型 from V_公文流转指令表 where 指令ID='ITZ1'"));

		// 下发: new handlers under Z1; 下达: executors of the document
		w = new Web().login("ac1u3", "admin").get("/common/lzauditdf.jsp?ywzj=ITG1");
		// The 下发 page offers users other than the handler ac1u3.
		assertTrue(w.body, w.body.contains("<tr><td>ac1u1</td><td>阅知人</td></tr>") && !w.body.contains("<td>ac1u3</td>"));
		// row holds user codes separated by ;, and each code gets a child instruction of ITZ1 with
		// type 0.
		post("ac1u3", "active", "addgwxf", "ywzj", "ITG1", "row", "ac1u1;ac1u2", "sffk", "Y");
		assertEquals(2, Db.count("select * from V_公文流转指令表 where 公文ID='ITG1' and 父节点='ITZ1' and 类型='0'"));
		// Passing down to ac1u1 sets the handler's instruction to type 4 and records one execution
		// row with feedback N.
		post("ac1u3", "active", "upaudit", "ywzj", "ITG1", "row", "ac1u1", "sffk", "N");
		assertEquals("4", Db.value("select 类型 from V_公文流转指令表 where 指令ID='ITZ1'"));
		assertEquals("ac1u1/0/ITZ1/N", Db.value("select 下发人员+'/'+类型+'/'+指令ID+'/'+是否接受反馈 from V_公文执行情况表 where 公文ID='ITG1'"));
		w = new Web().login("ac1u3", "admin").get("/common/lzauditxf.jsp?ywzj=ITG1");
		// With ac1u1 already recorded as an executor, the 下达 page lists only ac1u2.
		assertTrue(w.body, !w.body.contains("<td>ac1u1</td>") && w.body.contains("<td>ac1u2</td>"));
	}

	/**
	 * Joins two arrays into a new one, a's entries first, so a fixed form prefix can take extra
	 * name, value pairs.
	 */
	static String[] concat(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
