/*
 * Integration tests for the reminder servlet: class setup inserts four reminders with different
 * owners, notified users, levels and states, and two work records due in 2 and 10 days, and the
 * tests read them back as JSON through que. One test marks reminders read and checks the rows and
 * both lists, one checks the isLimit and icWRType filters, one finishes a one-step audit that
 * makes a reminder from an SQL template, and one checks forwarding to ReqUrl. JUnit creates an
 * instance per test, so each logs in as admin in the constructor.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/** Svl_WorkRemind: the session user's reminders (V提醒_事务提醒表 rows the audit flow makes; added here) and due work records. */
public class WorkRemindIT {
	private final Web w;

	public WorkRemindIT() throws Exception {
		w = new Web().login("admin", "admin");
	}

	@BeforeClass
	public static void reminders() throws Exception {
		// The parameters fill key, content, 责任人, 通知人, level, link and state; 已阅人 starts as N and
		// the time is the insert time.
		String ins = "insert into V提醒_事务提醒表(主键,提醒内容,责任人,通知人,事务等级,相关链接,已阅人,创建时间,状态) values(?,?,?,?,?,?,'N',CURRENT_TIMESTAMP,?)";
		// IT9_1 names admin only among 通知人, IT9_2 has admin as 责任人, IT9_3 involves admin nowhere,
		// and IT9_4 is admin's but has state N.
		Db.exec(ins, "IT9_1", "审核甲", "it9x", "it9y,admin", "1", "/it9/a.jsp", "Y");
		Db.exec(ins, "IT9_2", "审核乙", "admin", "", "3", "/it9/b.jsp", "Y");
		Db.exec(ins, "IT9_3", "别人的", "it9x", "it9y", "2", "/it9/c.jsp", "Y");
		Db.exec(ins, "IT9_4", "已关闭", "admin", "", "2", "/it9/d.jsp", "N");
		// Each work record is dated the given number of days from now; IT9W1 at 2 days is listed
		// as due and IT9W2 at 10 days is not.
		String rec = "insert into V日常管理_工作记录 values(?, DATEADD(DAY, ?, CURRENT_TIMESTAMP), 'Y')";
		Db.exec(rec, "IT9W1", 2);
		Db.exec(rec, "IT9W2", 10);
	}

	private JSONArray que(String... more) throws Exception {
		// The base pairs come first and the extra pairs after, so every call asks for page 1 with
		// 500 rows and callers only add filters.
		String[] form = new String[6 + more.length];
		String[] base = {"active", "que", "page", "1", "rows", "500"};
		System.arraycopy(base, 0, form, 0, 6);
		System.arraycopy(more, 0, form, 6, more.length);
		return JSONObject.fromObject(w.post("/Svl_WorkRemind", form).body).getJSONArray("rows");
	}

	/**
	 * Returns null when no row has the key, which the assertNull checks rely on.
	 */
	private static JSONObject find(JSONArray rows, String key) {
		for (int i = 0; i < rows.size(); i++)
			if (key.equals(rows.getJSONObject(i).getString("主键"))) return rows.getJSONObject(i);
		return null;
	}

	@Test
	public void unreadThenSetReadThenRead() throws Exception {
		JSONArray unread = que();
		JSONObject r1 = find(unread, "IT9_1");
		assertEquals("审核甲", r1.getString("提醒内容"));
		// Level 1 is shown as 紧急提醒 and level 3 as 一般提醒.
		assertEquals("紧急提醒", r1.getString("事务等级"));
		assertEquals("IT9", r1.getString("事务类别"));
		assertEquals("NO", r1.getString("是否已阅"));
		assertEquals("一般提醒", find(unread, "IT9_2").getString("事务等级"));
		assertNull(find(unread, "IT9_3"));
		assertNull(find(unread, "IT9_4"));
		JSONObject work = find(unread, "IT9W1");
		assertEquals("工作记录", work.getString("事务类别"));
		assertEquals("/form/manage/Dayly/RecordInfo.jsp?icDE_CODE=IT9W1", work.getString("相关链接"));
		assertNull(find(unread, "IT9W2"));

		for (String key : new String[] {"IT9_1", "IT9_2"}) {
			// setRead takes the 编号 column, not 主键, so it is looked up first; the servlet answers
			// with the plain text yes.
			w.post("/Svl_WorkRemind", "active", "setRead", "id", Db.value("select 编号 from V提醒_事务提醒表 where 主键=?", key));
			assertEquals("yes", w.body);
		}
		// Reading IT9_1 removes admin from 通知人, leaving it9y, and appends admin to 已阅人 after the
		// starting N.
		assertEquals("it9y", Db.value("select 通知人 from V提醒_事务提醒表 where 主键='IT9_1'"));
		assertEquals("N,admin", Db.value("select 已阅人 from V提醒_事务提醒表 where 主键='IT9_1'"));

		unread = que();
		assertNull(find(unread, "IT9_1"));
		assertNull(find(unread, "IT9_2"));
		// With icWRFlag=Read the list holds reminders admin has read, marked YES, and no work
		// records.
		JSONArray read = que("icWRFlag", "Read");
		assertEquals("YES", find(read, "IT9_1").getString("是否已阅"));
		assertEquals("审核乙", find(read, "IT9_2").getString("提醒内容"));
		assertNull(find(read, "IT9_3"));
		assertNull(find(read, "IT9W1"));
	}

	/** isLimit=false lists unread reminders of every user; icWRType filters by level. */
	@Test
	public void limitAndTypeFilters() throws Exception {
		// Without the limit IT9_3, which involves admin nowhere, is listed as well.
		assertTrue(find(que("isLimit", "false"), "IT9_3") != null);
		JSONArray level2 = que("isLimit", "false", "icWRType", "2");
		assertTrue(find(level2, "IT9_3") != null);
		assertNull(find(level2, "IT9_1"));
	}

	/** A one-step audit (admin's role 系统管理员) finished on a record whose key has an apostrophe makes its reminder. */
	@Test
	public void auditOfAKeyWithAnApostropheMakesItsReminder() throws Exception {
		Db.exec("insert into V_公共审核标签_审核信息 values('IT9A','审核','系统管理员','IT9_单据','单号',1,1,'','1')");
		Db.exec("create table IT9_单据(单号 varchar(20), 申请人 varchar(20), lvttime1 datetime, lvState1 varchar(2), lvad1 varchar(200),"
				+ " lvusercode1 varchar(50), CK_State varchar(10), AUDITVERSIONID int)");
		// The record key contains an apostrophe, doubled here only for SQL.
		Db.exec("insert into IT9_单据(单号,申请人,CK_State) values('O''Neil','admin','00N')");
		// The template's key and query use placeholders [1] and [2]; after the audit the reminder
		// key becomes IT9AE_ plus the record key, and its content 单据 plus the key plus 已通过, as the
		// last assertion shows.
		Db.exec("insert into V提醒_事务提醒SQL列表(主键,提醒等级,SQL语句,相关链接,提醒内容,提醒通知人,状态)"
				+ " values('IT9AE_[1]','3','select 申请人,单号 from IT9_单据 where 单号=''[2]''','','单据[1]已通过','','Y')");
		w.post("/Svl_AuditConduct", "active", "doAuditSH", "AuditContrl", "", "Audit_Mode", "R", "NowUserStep", "1", "SHYJ", "ok",
				"UserPass", "", "SHCROSS", "1", "MouldID", "IT9A", "OprateID", "O'Neil", "OprateStep", "", "Message", "IT9AN|IT9AR|IT9AE",
				"DoTag", "", "Audit_Control_List", "", "Audit_Control_Cols", "");
		assertTrue(w.body, w.body.contains("state='ok'"));
		// The expected key doubles the apostrophe only for this SQL literal; the stored key has a
		// single one, so the quote came through the audit's queries intact.
		assertEquals("单据O'Neil已通过/admin", Db.value("select 提醒内容+'/'+责任人 from V提醒_事务提醒表 where 主键='IT9AE_O''Neil'"));
	}

	/** Other actions (setUnRead does nothing) forward to the page ReqUrl names. */
	@Test
	public void otherActionsForwardToReqUrl() throws Exception {
		// Both setUnRead and an empty action end on the login page ReqUrl names, recognised by its
		// form posting to Svl_setSession.
		for (String a : new String[] {"setUnRead", ""}) {
			w.post("/Svl_WorkRemind", "active", a, "ReqUrl", "/Login.jsp");
			assertEquals(200, w.status);
			assertTrue(w.body, w.body.contains("action=\"/Svl_setSession\""));
		}
	}
}
