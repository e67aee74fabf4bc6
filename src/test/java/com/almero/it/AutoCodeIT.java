/*
 * Drives Svl_AutoCode as admin on table IT14_Goods and checks the files written under
 * target/autocode. generate loads the generator page and collects the field names it offers. It
 * then posts them lower-cased with fixed choices and returns the unescaped answer, and read loads
 * one generated file as UTF-8. The tests compare the file sets for FUNCTION 0, 1 and 2, look into
 * the generated code and compile it. They also try an empty variable name and a name that leads
 * out of the folder.
 */
package com.almero.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Svl_AutoCode reads a table through the SQL Server catalog (Cls_DBStructAnalyze) and writes a Bean, a JSP
 * and a servlet per set into target/autocode/&lt;FUNCDESCEN&gt;/ (autoCode.properties).
 */
public class AutoCodeIT {
	/**
	 * Output root, with one subfolder per FUNCDESCEN.
	 */
	private static final File OUT = new File("target/autocode");
	/**
	 * One logged-in session per test instance; JUnit creates a new instance for each test method.
	 */
	private final Web w;

	@BeforeClass
	public static void table() throws Exception {
		// IF NOT EXISTS lets the class run again on a database that already holds the table.
		Db.exec("CREATE TABLE IF NOT EXISTS IT14_Goods (GoodsNo VARCHAR(20) PRIMARY KEY, GoodsName VARCHAR(50), Qty INT DEFAULT 0)");
	}

	public AutoCodeIT() throws Exception {
		w = new Web().login("admin", "admin");
	}

	/** Generates with the variable names the page offers, GoodsName as the query field and the listed columns. */
	private String generate(String function, String en) throws Exception {
		// The page arrives HTML-escaped, so it is unescaped before the checks and the field-name
		// search.
		String page = StringEscapeUtils.unescapeHtml(w.get("/base/autocode/AutoCode.jsp?TABLENAME=IT14_Goods").body);
		assertTrue(page, page.contains("name=\"PRIMARYKEY\" value=\"GoodsNo\" checked>"));
		List<String> form = new ArrayList<String>(Arrays.asList("ReqUrl", "/base/autocode/AutoCode.jsp", "TABLENAME", "IT14_Goods",
				"PACKAGE", "it14.gen", "FOLDER", "/form/it14/", "FUNCDESCEN", en, "FUNCDESCCN", "货物", "FUNCTION", function,
				"PRIMARYKEY", "GoodsNo", "QUERYCON", "GoodsName", "LISTFIELD", "GoodsNo", "LISTFIELD", "Qty"));
		// Each FIELDNAME the page offers is sent back lower-cased as its variable name, so
		// GoodsName becomes goodsname and then setGoodsname in the bean.
		for (Matcher m = Pattern.compile("name=\"FIELDNAME\" value=\"(\\w+)\"").matcher(page); m.find();)
			form.addAll(Arrays.asList("FIELDNAME", m.group(1).toLowerCase()));
		w.post("/Svl_AutoCode", form.toArray(new String[0]));
		assertEquals(200, w.status);
		return StringEscapeUtils.unescapeHtml(w.body);
	}

	private static String read(String en, String name) throws Exception {
		return new String(Files.readAllBytes(new File(OUT, en + "/" + name).toPath()), "UTF-8");
	}

	@Test
	public void generatorWritesBeanJspAndServletOfEachSet() throws Exception {
		assertTrue(generate("0", "IT14Both").contains("<p>文件创建成功</p>"));
		// FUNCTION 0 writes both sets, manage and query, each with a JSP, a bean and a servlet,
		// six files in all.
		assertEquals(Arrays.asList("IT14Both.jsp", "IT14BothBean.java", "IT14BothQuery.jsp", "IT14BothQueryBean.java", "Svl_IT14Both.java",
				"Svl_IT14BothQuery.java"), sorted(new File(OUT, "IT14Both").list()));

		String bean = read("IT14Both", "IT14BothBean.java");
		assertTrue(bean, bean.contains("package it14.gen;") && bean.contains("public class IT14BothBean {")
				&& bean.contains("\"delete from IT14_Goods where GoodsNo='\"+MyTools.fixSql(Goodsno)+\"'\"")
				&& bean.contains("Qty=\"+MyTools.StringToInt(Qty)+\"") && bean.contains("public void setGoodsname(String value) {") && bean.contains("货物（IT14_Goods）  admin "));
		String query = read("IT14Both", "IT14BothQueryBean.java");
		assertTrue(query, query.contains("\"select GoodsNo,Qty from IT14_Goods where 1=1\"")
				&& query.contains("sql += \" and  charindex('\"+MyTools.fixSql(this.getGoodsname())+\"',GoodsName)>0\";")
				&& !query.contains("setQty"));
		String jsp = read("IT14Both", "IT14Both.jsp");
		assertTrue(jsp, jsp.contains("<td>GoodsName：</td><td><input type=\"text\" name=\"icGoodsname\"")
				&& jsp.contains("value=\"/form/it14/IT14Both.jsp\""));
		assertTrue(read("IT14Both", "IT14BothQuery.jsp").contains("<tr><th>GoodsNo</th><th>Qty</th></tr>"));
		// No [word] placeholder may survive in any generated file.
		for (String f : new File(OUT, "IT14Both").list())
			assertFalse(f, read("IT14Both", f).matches("(?s).*\\[\\w+\\].*"));

		// the generated classes compile against the program's own
		List<String> args = new ArrayList<String>(Arrays.asList("-d", "target/it14-gen", "-cp", System.getProperty("java.class.path")));
		for (String f : new File(OUT, "IT14Both").list())
			if (f.endsWith(".java")) args.add(new File(OUT, "IT14Both/" + f).getPath());
		// run with null streams uses the standard ones and returns 0 when compilation succeeds.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
	}

	@Test
	public void functionOneWritesTheManageSetAndTwoTheQuerySet() throws Exception {
		assertTrue(generate("1", "IT14Manage").contains("<p>文件创建成功</p>"));
		assertEquals(Arrays.asList("IT14Manage.jsp", "IT14ManageBean.java", "Svl_IT14Manage.java"),
				sorted(new File(OUT, "IT14Manage").list()));
		assertTrue(generate("2", "IT14Query").contains("<p>文件创建成功</p>"));
		assertEquals(Arrays.asList("IT14QueryQuery.jsp", "IT14QueryQueryBean.java", "Svl_IT14QueryQuery.java"),
				sorted(new File(OUT, "IT14Query").list()));
	}

	/** A variable name left empty, and a query set without query fields. */
	@Test
	public void emptyNameAndNoQueryFieldStillWrite() throws Exception {
		w.post("/Svl_AutoCode", "ReqUrl", "/base/autocode/AutoCode.jsp", "TABLENAME", "IT14_Goods", "PACKAGE", "it14.gen", "FOLDER", "/form/it14/",
				"FUNCDESCEN", "IT14Bare", "FUNCDESCCN", "货物", "FUNCTION", "0", "PRIMARYKEY", "GoodsNo", "LISTFIELD", "Qty",
				"FIELDNAME", "goodsno", "FIELDNAME", "", "FIELDNAME", "qty");
		assertTrue(w.body, w.body.contains("<p>文件创建成功</p>"));
		String query = read("IT14Bare", "IT14BareQueryBean.java");
		assertTrue(query, query.contains("\"select Qty from IT14_Goods where 1=1\";\n\t\treturn") && !query.matches("(?s).*\\[\\w+\\].*"));
	}

	/** A name that leads out of the output folder writes nothing. */
	@Test
	public void nameLeadingOutOfTheFolderFails() throws Exception {
		// ../ would put the folder beside target/autocode, so the answer must report failure and
		// nothing may appear there.
		assertTrue(generate("1", "../IT14Out").contains("<p>文件创建失败</p>"));
		assertFalse(new File(OUT.getParentFile(), "IT14Out").exists());
	}

	private static List<String> sorted(String[] names) {
		// File.list returns null for a missing folder, so this gives a plain failure before
		// sorting.
		assertTrue(names != null);
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
