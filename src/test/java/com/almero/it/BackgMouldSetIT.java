/*
 * Drives Svl_BackgMouldSet as admin: each helper posts or fetches and checks the HTTP outcome,
 * then the tests confirm the effect in the BackG pages and the views. The first test follows the
 * order the pages need: initBak creates a scenario and returns its number, then setPart,
 * setMoudlue, setMoudlueStep, mod and del. The other tests cover the existence checks and the
 * answer number.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Test;

/** Svl_BackgMouldSet: a training scenario (V_背景主表) with its modules as steps (V_背景步骤表), through the BackG pages. */
public class BackgMouldSetIT {
	private static final String INFO = "/form/SYSTEM/BackG/BackInfo.jsp";
	/**
	 * Each JUnit test runs on a fresh instance, so each test gets its own logged-in session.
	 */
	private final Web w;

	public BackgMouldSetIT() throws Exception {
		w = new Web().login("admin", "admin");
	}

	/**
	 * Demands a 302, showing the body on failure, and strips the base address so callers compare
	 * only path and query.
	 */
	private String redirect(String... form) throws Exception {
		w.post("/Svl_BackgMouldSet", form);
		assertEquals(w.body, 302, w.status);
		return w.location.replace(Web.BASE, "");
	}

	private String page(String path) throws Exception {
		w.get(path);
		assertEquals(200, w.status);
		// Unescaping entities lets assertions match Chinese text and quotes literally.
		return StringEscapeUtils.unescapeHtml(w.body);
	}

	private String scenario(String title) throws Exception {
		// The number is the text after the first '=' of the redirect; the prefix check runs first
		// so a wrong redirect cannot yield a bogus number.
		String to = redirect("active", "initBak", "icBKG_TITLE", title, "icBKG_RESP", "描述", "icBKG_TEACHSTATE", "1");
		assertTrue(to, to.startsWith("/form/SYSTEM/BackG/BackgPartChose.jsp?BKG_GUID="));
		return to.substring(to.indexOf('=') + 1);
	}

	@Test
	public void scenarioIsCreatedGivenModulesAndStepsChangedAndRemoved() throws Exception {
		String g = scenario("IT14背景");
		assertEquals("IT14背景", Db.value("select 背景标题 from V_背景主表 where 背景编号=?", g));
		assertTrue(page("/form/SYSTEM/BackG/BackgPartChose.jsp?BKG_GUID=" + g).contains("value=\"01\">01 系统管理员"));

		assertEquals("/form/SYSTEM/BackG/BackgMouldSet.jsp?BKG_GUID=" + g + "&BKG_PART=01",
				redirect("active", "setPart", "icBKG_GUID", g, "icBKG_PART", "01"));
		String modules = page("/form/SYSTEM/BackG/BackgMouldSet.jsp?BKG_GUID=" + g + "&BKG_PART=01");
		assertTrue(modules, modules.contains("<td>2</td><td>SYS_DEPT</td><td>部门管理</td><td>/base/purview/DeptList.jsp</td>"));

		// Modules are chosen by the row numbers shown on the module page: row 2 is SYS_DEPT there,
		// and the count below shows 2,4 became SYS_DEPT and SYS_USER.
		assertEquals("/form/SYSTEM/BackG/BackgMouldStepSet.jsp?BKG_GUID=" + g,
				redirect("active", "setMoudlue", "icBKG_GUID", g, "icMoudleList", "2,4"));
		assertEquals(2, Db.count("select * from V_背景步骤表 where 背景编号=? and 模块编号 in ('SYS_DEPT','SYS_USER')", g));
		String steps = page("/form/SYSTEM/BackG/BackgMouldStepSet.jsp?BKG_GUID=" + g);
		assertTrue(steps, steps.contains("name=\"icRow\" value=\"2\""));
		// Step codes are generated, so they are scraped from the page; one digit is enough for the
		// two rows icRow announces.
		Matcher m = Pattern.compile("name=\"StepCode_(\\d)\" value=\"([^\"]+)\"").matcher(steps);
		List<String> form = new ArrayList<String>(Arrays.asList("active", "setMoudlueStep", "icBKG_GUID", g, "icRow", "2"));
		while (m.find()) {
			String r = m.group(1), module = Db.value("select 模块编号 from V_背景步骤表 where 步骤编号=?", m.group(2));
			// SYS_USER gets order 1 and SYS_DEPT 2, which is why the info page lists SYS_USER
			// first as 1.00.
			form.addAll(Arrays.asList("StepCode_" + r, m.group(2), "StepNo_" + r, module.equals("SYS_USER") ? "1" : "2", "icStepDesc_" + r, "做" + module));
		}
		assertEquals(INFO + "?domod=ini&BKG_GUID=" + g, redirect(form.toArray(new String[0])));
		String info = page(INFO + "?domod=ini&BKG_GUID=" + g);
		assertTrue(info, info.contains("<td>1.00</td><td>SYS_USER</td><td>/base/purview/UserList.jsp</td><td>做SYS_USER</td></tr>\n"
				+ "\t<tr><td>2.00</td><td>SYS_DEPT</td><td>/base/purview/DeptList.jsp</td><td>做SYS_DEPT</td>"));
		assertTrue(info, info.contains("name=\"icBKG_TEACHSTATE\" value=\"1\" checked>"));

		assertEquals(INFO + "?BKG_GUID=" + g, redirect("active", "mod", "ReqUrl", INFO, "icBKG_GUID", g, "icBKG_TITLE", "IT14背景改",
				"icBKG_RESP", "新描述", "icBKG_PART", "01", "icBKG_EXAMSTATE", "1"));
		// The mod form sends no icBKG_TEACHSTATE, and the expected text ends at the last
		// separator, so the teaching column comes back empty.
		assertEquals("IT14背景改|新描述|01|1|", Db.value("select 背景标题||'|'||背景描述||'|'||临时角色||'|'||是否应用于考试模式||'|'||是否应用于教学模式"
				+ " from V_背景主表 where 背景编号=?", g));
		info = page(INFO + "?BKG_GUID=" + g);
		assertTrue(info, info.contains(g + "</a></td><td>IT14背景改</td>") && info.contains("value=\"IT14背景改\""));

		assertEquals(INFO + "?BKG_GUID=" + g, redirect("active", "del", "ReqUrl", INFO, "icBKG_GUID", g));
		assertEquals(0, Db.count("select * from V_背景主表 where 背景编号=?", g));
	}

	/** add makes its own number; mod and del of a scenario that is not there, and add or initBak of one that is, show the error. */
	@Test
	public void addModDelCheckTheRecordFirst() throws Exception {
		String to = redirect("active", "add", "ReqUrl", INFO, "icBKG_TITLE", "IT14新增", "icBKG_PART", "01");
		assertTrue(to, to.startsWith(INFO + "?BKG_GUID="));
		String g = to.substring(to.indexOf('=') + 1);
		assertEquals("IT14新增|01", Db.value("select 背景标题||'|'||临时角色 from V_背景主表 where 背景编号=?", g));

		// Refusals answer 200 with an error page instead of a redirect, so these posts bypass
		// redirect.
		w.post("/Svl_BackgMouldSet", "active", "add", "ReqUrl", INFO, "icBKG_GUID", g, "icBKG_TITLE", "again");
		assertTrue(w.body, w.status == 200 && w.body.contains("记录已存在,不能重复添加"));
		w.post("/Svl_BackgMouldSet", "active", "initBak", "icBKG_GUID", g, "icBKG_TITLE", "again");
		assertTrue(w.body, w.status == 200 && w.body.contains("记录已存在,不能重复添加"));
		redirect("active", "del", "ReqUrl", INFO, "icBKG_GUID", g);
		w.post("/Svl_BackgMouldSet", "active", "mod", "ReqUrl", INFO, "icBKG_GUID", g, "icBKG_TITLE", "x");
		assertTrue(w.body, w.status == 200 && w.body.contains("记录不存在,不能修改"));
		w.post("/Svl_BackgMouldSet", "active", "del", "ReqUrl", INFO, "icBKG_GUID", g);
		assertTrue(w.body, w.status == 200 && w.body.contains("记录不存在,不能删除"));
		assertEquals(0, Db.count("select * from V_背景主表 where 背景编号=?", g));
	}

	/** DOANSWER gives the scenario one answer number (AN...) and keeps it; FINANSWER clears it from the session. */
	@Test
	public void answerNumberIsMadeOnceAndFinishClearsTheSession() throws Exception {
		String g = scenario("IT14答案");
		// The stored number is AN plus ten digits, and the frame page shows it with the scenario
		// number.
		assertEquals("/doAnswerFrame.jsp?domod=set&BKG_GUID=" + g, redirect("active", "DOANSWER", "icBKG_GUID", g));
		String code = Db.value("select 参考答案编号 from V_背景主表 where 背景编号=?", g);
		assertTrue(code, code.matches("AN\\d{10}"));
		assertTrue(page("/doAnswerFrame.jsp").contains("背景编号 " + g + "，参考答案编号 " + code));

		// A second DOANSWER keeps the stored number, while another scenario gets a different one.
		redirect("active", "DOANSWER", "icBKG_GUID", g);
		assertEquals(code, Db.value("select 参考答案编号 from V_背景主表 where 背景编号=?", g));
		String other = scenario("IT14答案二");
		redirect("active", "DOANSWER", "icBKG_GUID", other);
		assertTrue(!code.equals(Db.value("select 参考答案编号 from V_背景主表 where 背景编号=?", other)));

		// FINANSWER redirects to ReqUrl and empties both values the frame shows.
		assertEquals(INFO + "?BKG_GUID=" + other, redirect("active", "FINANSWER", "ReqUrl", INFO, "icBKG_GUID", other));
		assertTrue(page("/doAnswerFrame.jsp").contains("背景编号 ，参考答案编号 </p>"));
	}
}
