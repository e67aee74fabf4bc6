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
 * opened through WordOpen.jsp (DalbetecToolbar, the document control stand-in) and saved through SaveDalbeTec.
 * The audit rows a document is opened against are added through Db.
 */
public class WordDocumentIT {
	static final String DATE = new SimpleDateFormat("yyyyMMdd").format(new Date());

	static String open(Web w, String query) throws Exception {
		w.get("/WordOpen.jsp?" + query);
		assertEquals(200, w.status);
		return w.body;
	}

	static String query(String table, String field, String code) throws Exception {
		return "tablename=" + URLEncoder.encode(table, "UTF-8") + "&filed=" + URLEncoder.encode(field, "UTF-8") + "&code="
				+ URLEncoder.encode(code, "UTF-8");
	}

	static void save(Web w, String body, String content) throws Exception {
		String page = UserReportIT.find(body, "保存页: SaveDalbeTec\\?url=([^<]+)</li>");
		w.upload("/SaveDalbeTec?url=" + URLEncoder.encode(unescapeHtml(page), "UTF-8"), "EditFile", "d.doc", content.getBytes(StandardCharsets.UTF_8));
		assertEquals(w.body, 200, w.status);
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void templateIsConfiguredEditedSavedAndSubmitted() throws Exception {
		Web w = new Web().login("admin", "admin");
		String dep = "T" + Long.toString(System.nanoTime() % 100000000L, 36);
		w.post("/WordTemplate.jsp", "active", "save", "iso", "IT13", "title", "请示模板", "depid", "001", "depname", "办公室", "fqdep", dep);
		String code = "IT13-" + DATE + "-001-" + dep, url = "target/wordsave/" + DATE + "001" + dep + ".doc";
		assertTrue(w.body, w.body.contains("<span id=\"code\">" + code + "</span>"));
		w.post("/WordTemplate.jsp", "active", "edit", "ikeycode", code, "title", "请示模板二", "depid", "001", "depname", "办公室");
		String list = unescapeHtml(w.body);
		assertTrue(list, list.contains("<td>" + code + "</td><td>IT13</td><td>请示模板二</td><td>001</td><td>办公室</td>\n<td>" + url + "</td><td>0</td><td>001</td>"));

		String body = open(w, query("V_模版配置表", "模版编号", code));
		assertTrue(body, body.contains("文件: " + url + "</li>\n<li>打开方式: docNormalEdit</li>\n<li>用户: admin</li>"));
		assertTrue(body, body.contains("<li>保存 → Save() [1]</li>\n<li>提交 → Submit() [3]</li>"));
		save(w, body, "template");
		assertEquals("template", read(url));
		// the save page writes only inside the document folder (wordsave)
		w.upload("/SaveDalbeTec?url=" + URLEncoder.encode("target/" + dep + ".doc", "UTF-8"), "EditFile", "d.doc", new byte[] { 1 });
		assertEquals(403, w.status);
		assertFalse(new File("target/" + dep + ".doc").exists());

		w.post("/WordTemplate.jsp", "active", "submit", "delid", code);
		body = open(w, query("V_模版配置表", "模版编号", code));
		assertTrue(body, body.contains("打开方式: docReadOnly"));
		assertTrue(body, body.contains("自定义工具栏: false"));
	}

	@Test
	public void documentIsCreatedFromItsTemplateEditedSavedAndAudited() throws Exception {
		Web w = new Web().login("admin", "admin");
		String dep = "D" + Long.toString(System.nanoTime() % 100000000L, 36);
		w.post("/WordTemplate.jsp", "active", "save", "iso", "IT13", "title", "通知模板", "depid", "001", "depname", "办公室", "fqdep", dep);
		String temp = "IT13-" + DATE + "-001-" + dep;
		save(w, open(w, query("V_模版配置表", "模版编号", temp)), "template body");

		w.post("/WordDocument.jsp", "active", "save", "temp", temp, "title", "通知", "depid", "001", "depname", "办公室");
		String code = UserReportIT.find(w.body, "<span id=\"code\">([^<]+)</span>");
		String url = Db.value("select 路径 from dbo.V_文档编辑 where 文档编号=? and 引用模版编号=? and 状态='0' and 创建用户='admin'", code, temp);
		assertTrue(url, url.startsWith("target/wordsave/admin/"));
		assertEquals("template body", read(url));
		assertTrue(unescapeHtml(w.body).contains("<td>" + code + "</td><td>" + temp + "</td><td>通知</td>"));

		String q = query("V_文档编辑", "文档编号", code);
		String body = open(w, q);
		assertTrue(body, body.contains("打开方式: docNormalEdit"));
		save(w, body, "edited");
		assertEquals("edited", read(url));
		// a draft of another user's: admin only reads it
		Db.exec("UPDATE dbo.V_文档编辑 SET 创建用户='IT13other' WHERE 文档编号=?", code);
		assertTrue(open(w, q).contains("打开方式: docReadOnly"));
		Db.exec("UPDATE dbo.V_文档编辑 SET 创建用户='admin' WHERE 文档编号=?", code);
		// not submitted yet: the audit view only reads it
		assertTrue(open(w, "audit=1&" + q).contains("打开方式: docReadOnly"));

		w.post("/WordDocument.jsp", "active", "submit", "delid", code);
		body = open(w, q);
		assertTrue(body, body.contains("打开方式: docReadOnly"));
		assertFalse(body, body.contains("Save()"));

		// submitted and admin is the open auditor: revision mode with the audit buttons and the signature regions
		Db.exec("INSERT INTO dbo.V_审核流程记录表(业务主键,开启状态,审核类型,编号,审核编号) VALUES (?,'Y','sh','admin',?)", code, code + "_1");
		Db.exec("INSERT INTO dbo.V_审核意见表(业务主键,审核人,审核意见,审核结果,审核编号) VALUES (?,'admin','同意','1',?)", code, code + "_1");
		body = open(w, "audit=1&" + q);
		assertTrue(body, body.contains("打开方式: docRevisionOnly"));
		assertTrue(body, body.contains("用户: admin"));
		assertTrue(body, body.contains("<li>显示痕迹 → ShowRevisions() [5]</li>"));
		assertTrue(body, body.contains("<tr><td>PO_1</td><td>[image]Names/adminName.jpg[/image]</td></tr>"));
		save(w, body, "revised");
		assertEquals("revised", read(url));

		// another user is the open auditor: admin only reads it
		Db.exec("UPDATE dbo.V_审核流程记录表 SET 编号='IT13other' WHERE 业务主键=?", code);
		body = open(w, "audit=1&" + q);
		assertTrue(body, body.contains("打开方式: docReadOnly"));
		assertFalse(body, body.contains("ShowRevisions()"));
	}
}
