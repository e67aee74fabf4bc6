/*
 * Integration tests for Word templates and documents: a template is saved, edited, opened in the
 * document control and submitted, and a document is created from a template whose file the test
 * writes, then opened, submitted and opened again in audit mode after audit rows are added through
 * Db. Expected codes and file paths are rebuilt from the ISO prefix, the date, the department id
 * and a per-run suffix, so they can be compared with what the pages show. Opening is checked only
 * through UserReportIT.assertControl.
 */
package com.almero.it;

import static org.apache.commons.lang.StringEscapeUtils.unescapeHtml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * Word templates (WordTemplate.jsp, PaggofficeConfBean) and documents (WordDocument.jsp, PaggofficeEditBean),
 * opened through WordOpen.jsp (PageOfficeToolbar, the PageOffice control) and saved through SavePageOffice.
 * The files the control's client saves, and the audit rows a document is opened against, are added here.
 */
public class WordDocumentIT {
	/**
	 * The current date as eight digits, taken once when the class loads; it forms part of every
	 * template code and saved path built below.
	 */
	static final String DATE = new SimpleDateFormat("yyyyMMdd").format(new Date());

	/** WordOpen.jsp shows the document control (its settings travel encoded to the client) */
	static void open(Web w, String query) throws Exception {
		UserReportIT.assertControl(w.get("/WordOpen.jsp?" + query));
	}

	/**
	 * Parameter names are those WordOpen.jsp reads, filed included; each value is URL-encoded as
	 * UTF-8.
	 */
	static String query(String table, String field, String code) throws Exception {
		return "tablename=" + URLEncoder.encode(table, "UTF-8") + "&filed=" + URLEncoder.encode(field, "UTF-8") + "&code="
				+ URLEncoder.encode(code, "UTF-8");
	}

	/** what the control's client saves through SavePageOffice */
	static void save(String path, String content) throws Exception {
		// Missing folders are created first; the content is written as UTF-8, replacing any
		// existing file.
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void templateIsConfiguredEditedSavedAndSubmitted() throws Exception {
		Web w = new Web().login("admin", "admin");
		// A per-run suffix, T plus the clock digits in base 36, so each run makes a new template
		// code and file.
		String dep = "T" + Long.toString(System.nanoTime() % 100000000L, 36);
		w.post("/WordTemplate.jsp", "active", "save", "iso", "IT13", "title", "请示模板", "depid", "001", "depname", "办公室", "fqdep", dep);
		// The code joins iso, date, department id and suffix with dashes, e.g. IT13, 001 and
		// suffix Tabc give IT13-, the date, -001-Tabc; the path joins date, department id and
		// suffix under wordsave.
		String code = "IT13-" + DATE + "-001-" + dep, url = "target/wordsave/" + DATE + "001" + dep + ".doc";
		assertTrue(w.body, w.body.contains("<span id=\"code\">" + code + "</span>"));
		w.post("/WordTemplate.jsp", "active", "edit", "ikeycode", code, "title", "请示模板二", "depid", "001", "depname", "办公室");
		String list = unescapeHtml(w.body);
		// The listed row shows the new title, the path and state 0; the newline between the cells
		// is part of the page markup.
		assertTrue(list, list.contains("<td>" + code + "</td><td>IT13</td><td>请示模板二</td><td>001</td><td>办公室</td>\n<td>" + url + "</td><td>0</td><td>001</td>"));

		open(w, query("V_模版配置表", "模版编号", code));
		// the save page writes only inside the document folder (wordsave)
		w.upload("/SavePageOffice?url=" + URLEncoder.encode("target/" + dep + ".doc", "UTF-8"), "EditFile", "d.doc", new byte[] { 1 });
		assertEquals(403, w.status);
		// The 403 alone is not enough: the file must also not exist outside wordsave.
		assertFalse(new File("target/" + dep + ".doc").exists());

		// submit sets 状态 to 1, and the submitted template still opens afterwards.
		w.post("/WordTemplate.jsp", "active", "submit", "delid", code);
		assertEquals("1", Db.value("select 状态 from dbo.V_模版配置表 where 模版编号=?", code));
		open(w, query("V_模版配置表", "模版编号", code));
	}

	@Test
	public void documentIsCreatedFromItsTemplateOpenedAndAudited() throws Exception {
		Web w = new Web().login("admin", "admin");
		String dep = "D" + Long.toString(System.nanoTime() % 100000000L, 36);
		w.post("/WordTemplate.jsp", "active", "save", "iso", "IT13", "title", "通知模板", "depid", "001", "depname", "办公室", "fqdep", dep);
		String temp = "IT13-" + DATE + "-001-" + dep;
		// The template's stored path gets a file with known content, so the copy made for the
		// document can be compared with it.
		save(Db.value("select 路径 from dbo.V_模版配置表 where 模版编号=?", temp), "template body");

		w.post("/WordDocument.jsp", "active", "save", "temp", temp, "title", "通知", "depid", "001", "depname", "办公室");
		String code = UserReportIT.find(w.body, "<span id=\"code\">([^<]+)</span>");
		// The document row must reference the template, be in state 0 and belong to admin; its
		// file in admin's folder holds the template's content, so creating a document copies the
		// template file.
		String url = Db.value("select 路径 from dbo.V_文档编辑 where 文档编号=? and 引用模版编号=? and 状态='0' and 创建用户='admin'", code, temp);
		assertTrue(url, url.startsWith("target/wordsave/admin/"));
		assertEquals("template body", read(url));
		assertTrue(unescapeHtml(w.body).contains("<td>" + code + "</td><td>" + temp + "</td><td>通知</td>"));

		String q = query("V_文档编辑", "文档编号", code);
		open(w, q);
		w.post("/WordDocument.jsp", "active", "submit", "delid", code);
		assertEquals("1", Db.value("select 状态 from dbo.V_文档编辑 where 文档编号=?", code));
		// submitted and admin is the open auditor: the audit view with the signature regions
		Db.exec("INSERT INTO dbo.V_审核流程记录表(业务主键,开启状态,审核类型,编号,审核编号) VALUES (?,'Y','sh','admin',?)", code, code + "_1");
		Db.exec("INSERT INTO dbo.V_审核意见表(业务主键,审核人,审核意见,审核结果,审核编号) VALUES (?,'admin','同意','1',?)", code, code + "_1");
		open(w, "audit=1&" + q);
	}
}
