/*
 * Tests the message servlet, which writes one msgData row per recipient under a shared MessageCode
 * and redirects to SendSuccess.jsp. It also tests MessageList.jsp, which lists unread or read
 * messages, opens one and deletes the ones selected. recipients adds, once for the class, two
 * users, a department holding both and a role held by one of them. send posts a message and
 * returns the newest code for its title, and receivers lists that message's unread recipients.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** Svl_message stores one msgData row per recipient; MessageList.jsp lists, reads and removes through its helpers. */
public class MessageIT {
	private final Web w;

	public MessageIT() throws Exception {
		w = new Web().login("admin", "admin");
	}

	@BeforeClass
	public static void recipients() throws Exception {
		// Runs once for the class, before any instance logs in.
		Db.exec("insert into sysUserInfo(UserCode,UserName,State) values('it9a','消息甲','Y'),('it9b','消息乙','Y')");
		Db.exec("insert into sysDepartment(DeptCode,CName) values('IT9D','消息部')");
		Db.exec("insert into sysAuthority(AuthCode,State,AuthDesc) values('IT9R','Y','消息角色')");
		Db.exec("insert into sysUserDept(UserCode,DeptCode) values('it9a','IT9D'),('it9b','IT9D')");
		Db.exec("insert into sysUserAuth(UserCode,AuthCode) values('it9b','IT9R')");
	}

	private String send(String type, String to, String title) throws Exception {
		w.post("/Svl_message", "INCEPTER_TYPE", type, "MSG_INCEPTER", to, "MSG_TITLE", title, "MSG_MSG", "内容" + title);
		assertEquals(302, w.status);
		assertTrue(w.location, w.location.endsWith("/form/Message/SendSuccess.jsp"));
		// max picks the latest code when the same title was sent before.
		return Db.value("select max(MessageCode) from msgData where title=?", title);
	}

	private String receivers(String code) throws Exception {
		// group_concat returns the codes sorted and comma-joined, counting only rows that are
		// still unread.
		return Db.value("select group_concat(InceptCode order by InceptCode) from msgData where MessageCode=? and IsNew='Y'", code);
	}

	@Test
	public void sendToUsersDepartmentsRolesAndAll() throws Exception {
		// Type 1 is a list of user codes, 2 a department, 3 a role, an empty type falls back to
		// users, and 0 sends to every user whatever MSG_INCEPTER holds.
		String c1 = send("1", "it9a,admin", "给用户");
		assertEquals("admin,it9a", receivers(c1));
		String c2 = send("2", "IT9D", "给部门");
		assertEquals("it9a,it9b", receivers(c2));
		// Codes are sequential numbers, so the next send gets the previous code plus 1.
		assertEquals(Integer.parseInt(c1) + 1, Integer.parseInt(c2));
		assertEquals("it9b", receivers(send("3", "IT9R", "给角色")));
		assertEquals("it9a", receivers(send("", "it9a", "默认用户")));
		String all = send("0", "", "给所有人");
		// Sending to all writes one row per sysUserInfo row, each with admin as sender.
		assertEquals(Db.count("select * from sysUserInfo"), Db.count("select * from msgData where MessageCode=?", all));
		assertEquals("admin", Db.value("select SendUserCode from msgData where MessageCode=? and InceptCode='it9b'", all));
		assertTrue(StringEscapeUtils.unescapeHtml(w.get("/form/Message/SendSuccess.jsp").body).contains("消息发送成功"));
	}

	@Test
	public void unknownRecipientSendsNothing() throws Exception {
		// A single unknown code in a list is enough to refuse the whole send, and nothing is
		// written for any of the three cases.
		String[][] bad = {{"1", "it9a,nobody9"}, {"2", "NODEPT9"}, {"3", "NOROLE9"}};
		for (String[] b : bad) {
			w.post("/Svl_message", "INCEPTER_TYPE", b[0], "MSG_INCEPTER", b[1], "MSG_TITLE", "错误收件人", "MSG_MSG", "x");
			assertEquals(200, w.status);
			assertTrue(w.body, StringEscapeUtils.unescapeHtml(w.body).contains("消息发送失败，请检查收件人ID是否正确"));
		}
		assertEquals(0, Db.count("select * from msgData where title='错误收件人'"));
	}

	@Test
	public void inboxListsReadsAndRemoves() throws Exception {
		String c1 = send("1", "admin,it9a", "收件一");
		String c2 = send("1", "admin", "收件二");
		String unread = StringEscapeUtils.unescapeHtml(w.get("/form/Message/MessageList.jsp?type=unread").body);
		assertTrue(unread, unread.contains("value=\"" + c1 + "\"") && unread.contains("value=\"" + c2 + "\""));
		assertTrue(unread, unread.contains("<td>收件一</td>"));

		String one = StringEscapeUtils.unescapeHtml(w.get("/form/Message/MessageList.jsp?code=" + c1).body);
		assertTrue(one, one.contains("发件人：系统管理员 标题：收件一") && one.contains("<pre>内容收件一</pre>"));
		// Opening a message marks only the reader's row as read; it9a's copy stays new.
		assertEquals("N", Db.value("select IsNew from msgData where MessageCode=? and InceptCode='admin'", c1));
		assertEquals("Y", Db.value("select IsNew from msgData where MessageCode=? and InceptCode='it9a'", c1));
		String read = w.get("/form/Message/MessageList.jsp?type=read").body;
		assertTrue(read.contains("value=\"" + c1 + "\"") && !read.contains("value=\"" + c2 + "\""));
		assertFalse(w.get("/form/Message/MessageList.jsp?type=unread").body.contains("value=\"" + c1 + "\""));

		// Posting several codes deletes the reader's rows for those messages and leaves other
		// recipients' rows in place.
		String all = w.post("/form/Message/MessageList.jsp", "codes", c1, "codes", c2).body;
		assertFalse(all.contains("value=\"" + c1 + "\"") || all.contains("value=\"" + c2 + "\""));
		assertEquals(0, Db.count("select * from msgData where MessageCode in (?,?) and InceptCode='admin'", c1, c2));
		assertEquals(1, Db.count("select * from msgData where MessageCode=? and InceptCode='it9a'", c1));
	}
}
