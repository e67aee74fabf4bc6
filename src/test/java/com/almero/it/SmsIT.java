package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;

/**
 * SMS: rules (base/note/Rules.jsp), the send list with immediate send (base/note/MessageList.jsp), and noteTimer,
 * which TimerListener runs every second under verify; the EMPP stand-in writes target/empp-outbox.txt.
 */
public class SmsIT {
	static final Path OUTBOX = Paths.get("target/empp-outbox.txt");
	static final Path SETTINGS = Paths.get("target/almero/properties/Base.properties");
	/**
	 * Read once at class load, before any test sends. outbox() skips this many characters, so
	 * assertions see only this run's lines.
	 */
	static final int EARLIER = read().length();	// what earlier builds left in the outbox

	@Test
	public void timedSendMovesTheRuleOnOverHolidays() throws Exception {
		Web w = new Web().login("admin", "admin");
		// the second Monday of next month; the rule reminds on the last working day up to that day
		LocalDate mon = LocalDate.now().plusMonths(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY)).plusWeeks(1);
		// Worked example: when next month's first Monday is the 6th, mon is the 13th and the
		// period is "yue;13".
		w.post("/base/note/Rules.jsp", "active", "add", "icperiod", "yue;" + mon.getDayOfMonth(), "icdeadline", "1",
				"icdescribe", "SmsIT定时", "iccontent", "SmsIT定时短信", "icremperson", "ry:SMSIT1", "icremnexttime", "2000-1-1");
		// SubString(提醒对象,0,3) is 'ry', as on SQL Server
		assertTrue(w.body, w.body.contains("保存成功") && w.body.contains("<td>SmsIT定时短信</td>") && w.body.contains("<td>ry</td><td>SMSIT1</td>"));
		String rule = Db.value("select 规则Id from V_短信规则表 where 事务描述='SmsIT定时'");
		// day() does not zero-pad, so the 3rd of a month reads as "-3", matching the text returned
		// by the column.
		assertEquals(day(mon), Db.value("select 下次提醒日期 from V_短信规则表 where 规则Id=?", rule));
		// that Monday becomes a holiday, the Sunday before a working day
		Db.exec("insert into V_节假日调休表(Id,节假日调休) values('SMSIT-H1',?),('SMSIT-H2',?)", mon, mon.minusDays(1));
		// The holiday rows are removed in finally, so later date calculations by the timer don't
		// see them.
		try {
			// Due one minute ago, so the next timer run picks the row up.
			Db.exec("insert into V_短信发送表(id,规则id,短信内容,手机号,待发送时间,发送状态) values('SMSIT-T',?,'SmsIT定时短信','13910100001',"
					+ "dateadd(minute,-1,current_timestamp),'0')", rule);
			// With the Monday a holiday and the Sunday a working day, the next reminder moves back
			// to that Sunday.
			waitFor("select 1 from V_短信规则表 where 规则Id=? and 下次提醒日期=?", rule, day(mon.minusDays(1)));
			assertEquals("1", Db.value("select 发送状态 from V_短信发送表 where id='SMSIT-T'"));
			assertTrue(outbox().contains("\t13910100001\talmero\tSmsIT定时短信\n"));
			// 2.5 s spans at least two more timer runs, which must not move the rule again.
			Thread.sleep(2500);	// later runs leave the rule alone
			assertEquals(day(mon), Db.value("select 最近提醒日期 from V_短信规则表 where 规则Id=?", rule));
		} finally {
			Db.exec("delete from V_节假日调休表 where Id like 'SMSIT-H%'");
		}
	}

	@Test
	public void immediateSendFromTheSendList() throws Exception {
		Db.exec("insert into V_人力资源_职员信息表(员工编号,姓名,状态,手机号码) values('SMSIT2','短信甲','1','13910100002')");
		Web w = new Web().login("admin", "admin").post("/base/note/MessageList.jsp", "active", "add", "icphone", "SMSIT2",
				"iccontent", "SmsIT即时短信");
		assertTrue(w.body, w.body.contains("保存成功") && w.body.contains("<td>短信甲</td>"));
		assertEquals("1", Db.value("select 发送状态 from V_短信发送表 where 手机号='13910100002'"));
		assertTrue(outbox().contains("\t13910100002\talmero\tSmsIT即时短信\n"));
	}

	/** No gateway host: the immediate send reaches no outbox. */
	@Test
	public void gatewayRefusalReachesNoOutbox() throws Exception {
		Db.exec("insert into V_人力资源_职员信息表(员工编号,姓名,状态,手机号码) values('SMSIT3','短信乙','1','13910100003')");
		byte[] settings = Files.readAllBytes(SETTINGS);
		try {
			// ISO-8859-1 maps every byte to one char and back unchanged, so only the Base.Host
			// value is emptied. The rest of the file stays byte for byte.
			Files.write(SETTINGS, new String(settings, StandardCharsets.ISO_8859_1).replaceFirst("(?m)^Base\\.Host=.*$", "Base.Host=")
					.getBytes(StandardCharsets.ISO_8859_1));
			Web w = new Web().login("admin", "admin").post("/base/note/MessageList.jsp", "active", "add", "icphone", "SMSIT3",
					"iccontent", "SmsIT拒绝");
			assertTrue(w.body, w.body.contains("保存成功"));
			assertFalse(outbox().contains("SmsIT拒绝"));
		} finally {
			// The original bytes are restored even when the test fails, so other tests keep the
			// gateway host.
			Files.write(SETTINGS, settings);
		}
	}

	/**
	 * One timer run passes over the send whose rule is gone (SMSIT-X) and the rule with a row still to come (SMSIT-W),
	 * whose hashes put them before SMSIT-R3, and moves SMSIT-R3 on.
	 */
	@Test
	public void timerPassesOverMissingAndWaitingRules() throws Exception {
		// SMSIT-L is due tomorrow, so rule SMSIT-W still has a row to come and must keep its
		// 下次提醒日期.
		Db.exec("insert into V_短信规则表(规则Id,周期,任务期限,下次提醒日期) values('SMSIT-R3','x;1;tian','1','2000-1-1'),"
				+ "('SMSIT-W','x;1;tian','1','2000-1-1')");
		Db.exec("insert into V_短信发送表(id,规则id,短信内容,手机号,待发送时间,发送状态) values"
				+ "('SMSIT-R','SMSIT-R3','SmsIT规则','13910100004',dateadd(minute,-1,current_timestamp),'0'),"
				+ "('SMSIT-X','SMSIT-X','SmsIT规则','13910100004',dateadd(minute,-1,current_timestamp),'0'),"
				+ "('SMSIT-W','SMSIT-W','SmsIT规则','13910100005',dateadd(minute,-1,current_timestamp),'0'),"
				+ "('SMSIT-L','SMSIT-W','SmsIT以后','13910100005',dateadd(day,1,current_timestamp),'0')");
		waitFor("select 1 from V_短信规则表 where 规则Id='SMSIT-R3' and 最近提醒日期='2000-1-1'");
		// All three overdue rows are sent, including SMSIT-X, whose rule does not exist.
		assertEquals(0, Db.count("select 1 from V_短信发送表 where 短信内容='SmsIT规则' and 发送状态='0'"));
		assertEquals("2000-1-1", Db.value("select 下次提醒日期 from V_短信规则表 where 规则Id='SMSIT-W'"));
	}

	/** A rule by minutes (two parts) and a monthly rule with no deadline are saved, and the timer moves them on. */
	@Test(timeout = 60000)
	public void minuteRuleAndMonthlyRuleWithoutDeadline() throws Exception {
		Web w = new Web().login("admin", "admin");
		// An empty icdeadline is saved for both rules. "x;30" has two parts, where the timer rule
		// above uses three.
		for (String period : new String[] {"x;30", "yue;15"}) {
			w.post("/base/note/Rules.jsp", "active", "add", "icperiod", period, "icdeadline", "", "icdescribe", "SmsIT" + period,
					"iccontent", "SmsIT" + period, "icremperson", "ry:SMSIT6", "icremnexttime", "2000-1-1");
			assertTrue(w.body, w.body.contains("保存成功"));
			String rule = Db.value("select 规则Id from V_短信规则表 where 事务描述=?", "SmsIT" + period);
			Db.exec("insert into V_短信发送表(id,规则id,短信内容,手机号,待发送时间,发送状态) values(?,?,'SmsIT周期','13910100006',"
					+ "dateadd(minute,-1,current_timestamp),'0')", "SMSIT-" + period, rule);
			// Each rule needs up to 20 s here, which stays within the 60 s timeout even for both
			// rules.
			waitFor("select 1 from V_短信规则表 where 规则Id=? and 最近提醒日期=下次提醒日期", rule);
		}
	}

	static String day(LocalDate d) {
		return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
	}

	static String outbox() {
		return read().substring(EARLIER);
	}

	static String read() {
		try {
			// A missing outbox reads as empty, so EARLIER is 0 on a first build.
			return Files.exists(OUTBOX) ? new String(Files.readAllBytes(OUTBOX), StandardCharsets.UTF_8) : "";
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(String sql, Object... params) throws Exception {
		// Polls up to 100 × 200 ms = 20 s, then requires exactly one row and fails with the SQL as
		// the message.
		for (int i = 0; i < 100 && Db.count(sql, params) == 0; i++) Thread.sleep(200);
		assertEquals(sql, 1, Db.count(sql, params));
	}
}
