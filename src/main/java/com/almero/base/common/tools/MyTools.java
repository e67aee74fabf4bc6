/*
 * Static helpers shared by servlets and pages: null-to-empty conversion, escaping and substring
 * tools, Vector and SQL in-list builders, number parsing, UTF-8 values from property files under
 * the web root, session lookups, and forwarding or writing a response. Many helpers first pass
 * input through StrFiltr, so null acts as an empty string; subs and isEducationMode take no such
 * care. Property files are read from disk on every call, with no cache.
 */
package com.almero.base.common.tools;

import com.almero.base.common.db.DBSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 公共工具类：字符串、向量、属性文件、会话及页面跳转的静态方法
 */
public class MyTools {

	public MyTools() {
	}

	/** 空值转为""，其余取toString() */
	public static String StrFiltr(Object o) {
		// Any object is accepted; a non-string value such as a Vector element or a session
		// attribute yields its toString text.
		return o == null ? "" : o.toString();
	}

	/** 数组中每个空值转为"" */
	public static String[] StrFiltr(String[] a) {
		// A null array comes back as null, not as an empty array; otherwise the result is a new
		// array.
		if (a == null) {
			return null;
		}
		String[] r = new String[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = StrFiltr(a[i]);
		}
		return r;
	}

	/** 单引号加倍，用于SQL字符串常量 */
	public static String fixSql(String s) {
		// Example: O'Neil becomes O''Neil, which fits inside a quoted SQL literal.
		return StrFiltr(s).replace("'", "''");
	}

	/** 转义JS字符串常量（及XML属性中的双引号） */
	public static String fixJsString(String s) {
		// Backslashes are doubled first, so the escapes added afterwards are not doubled again;
		// carriage returns are dropped and line feeds become \n.
		return StrFiltr(s).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;")
				.replace("\r", "").replace("\n", "\\n");
	}

	/** 删除JS变量名中不能使用的字符 */
	public static String delJsString(String s) {
		StringBuffer sb = new StringBuffer();
		String str = StrFiltr(s);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// isLetterOrDigit accepts any Unicode letter, so Chinese characters are kept; "a-b c"
			// becomes "abc".
			if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 按字面替换全部子串 */
	public static String replaceString(String src, String find, String repl) {
		// An empty find returns src unchanged, where String.replace would insert repl between
		// every character.
		if (src == null || find == null || find.length() == 0) {
			return src;
		}
		return src.replace(find, StrFiltr(repl));
	}

	/** 按字面替换全部子串，不区分大小写 */
	public static String ReplaceIgnoreString(String src, String find, String repl) {
		if (src == null || find == null || find.length() == 0) {
			return src;
		}
		StringBuffer sb = new StringBuffer();
		String lsrc = src.toLowerCase();
		String lfind = find.toLowerCase();
		int begin = 0;
		// Positions are found in lowercased copies but the text is copied from src, so this relies
		// on lowercasing keeping the length; "AbcABC" with find "abc" and repl "x" gives "xx".
		int end = lsrc.indexOf(lfind);
		while (end >= 0) {
			sb.append(src.substring(begin, end)).append(StrFiltr(repl));
			begin = end + find.length();
			end = lsrc.indexOf(lfind, begin);
		}
		sb.append(src.substring(begin));
		return sb.toString();
	}

	/** 截取begin之后的子串 */
	public static String subs(String s, int begin) {
		// No null or range checks: bad input throws just as String.substring does.
		return s.substring(begin);
	}

	/** 截取begin到end之间的子串 */
	public static String subs(String s, int begin, int end) {
		return s.substring(begin, end);
	}

	/** 截取不超过maxBytes个字节的前缀（不截断汉字） */
	public static String bSubstring(String s, int maxBytes) {
		String str = StrFiltr(s);
		int n = 0;
		for (int i = 0; i < str.length(); i++) {
			// Each char counts by its UTF-8 length, so a Chinese character adds 3: "a汉b" with
			// maxBytes 3 stops at the second char and returns "a".
			n += String.valueOf(str.charAt(i)).getBytes(StandardCharsets.UTF_8).length;
			if (n > maxBytes) {
				return str.substring(0, i);
			}
		}
		return str;
	}

	/** 去掉末尾的分隔符 */
	public static String getPLAN_CODE(String s) {
		return getPLAN_CODE(s, 1);
	}

	/** 去掉末尾的n个字符 */
	public static String getPLAN_CODE(String s, int n) {
		String str = StrFiltr(s);
		// Example: "a,b," with n 1 gives "a,b"; a string shorter than n gives "".
		return str.length() < n ? "" : str.substring(0, str.length() - n);
	}

	/** 左补pad到len位 */
	public static String IntToString(int v, int len, String pad) {
		return LongToString(v, len, pad);
	}

	/** 左补pad到len位 */
	public static String LongToString(long v, int len, String pad) {
		String s = String.valueOf(v);
		// pad must not be empty, since each pass has to lengthen s; a pad longer than one
		// character can overshoot len. IntToString(7, 3, "0") gives "007".
		while (s.length() < len) {
			s = pad + s;
		}
		return s;
	}

	public static String parseString(int i) {
		return String.valueOf(i);
	}

	/** src中是否包含part */
	public static boolean StringIn(String src, String part) {
		return StrFiltr(src).indexOf(StrFiltr(part)) >= 0;
	}

	/** 转为整数，空串为0 */
	public static int parseInt(String s) {
		// Only blank input maps to 0; other non-numeric text throws NumberFormatException, unlike
		// StringToInt, which returns 0.
		String str = StrFiltr(s).trim();
		return str.length() == 0 ? 0 : Integer.parseInt(str);
	}

	/** 转为浮点数，空串为0 */
	public static float parseFloat(String s) {
		String str = StrFiltr(s).trim();
		return str.length() == 0 ? 0 : Float.parseFloat(str);
	}

	/** 转为双精度数，空串为0 */
	public static double parseDouble(String s) {
		String str = StrFiltr(s).trim();
		return str.length() == 0 ? 0 : Double.parseDouble(str);
	}

	/** 转为整数，无法转换时为0 */
	public static int StringToInt(String s) {
		try {
			return Integer.parseInt(StrFiltr(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 转为长整数，无法转换时为0 */
	public static long StringToLong(String s) {
		try {
			return Long.parseLong(StrFiltr(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 转为双精度数，无法转换时为0 */
	public static double StringToDouble(String s) {
		try {
			return Double.parseDouble(StrFiltr(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 按分隔字符拆分为Vector（忽略空项） */
	public static Vector StringToVector(String s, String delim) {
		Vector v = new Vector();
		// Each character of delim is a separator and empty pieces are dropped: "a;;b;" with ";"
		// gives [a, b].
		StringTokenizer st = new StringTokenizer(StrFiltr(s), delim);
		while (st.hasMoreTokens()) {
			v.add(st.nextToken());
		}
		return v;
	}

	/** 按分隔字符拆分为Vector */
	public static Vector splitStrToVector(String s, String delim) {
		return StringToVector(s, delim);
	}

	/** 按分隔字符拆分为数组 */
	public static String[] splitString(String s, String delim) {
		return (String[]) StringToVector(s, delim).toArray(new String[0]);
	}

	/** 以逗号连接Vector各元素 */
	public static String VectorToStringArr(Vector v) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; v != null && i < v.size(); i++) {
			// Elements are joined without quoting or escaping; a null Vector gives "".
			sb.append(i > 0 ? "," : "").append(StrFiltr(v.get(i)));
		}
		return sb.toString();
	}

	public static Vector StringArrToVector(String[] a) {
		Vector v = new Vector();
		for (int i = 0; a != null && i < a.length; i++) {
			v.add(a[i]);
		}
		return v;
	}

	/** 生成SQL的in条件，如('a','b')；为空时返回"" */
	public static String GenerQueryCon(Vector v) {
		// An empty list gives "", so a caller must not append it after "in"; UserProfile.load only
		// calls this when its list is non-empty.
		if (v == null || v.size() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < v.size(); i++) {
			// Each value is escaped with fixSql: ["a", "O'x"] gives ('a','O''x').
			sb.append(i > 0 ? "," : "").append("'").append(fixSql(StrFiltr(v.get(i)))).append("'");
		}
		return sb.append(")").toString();
	}

	/** 生成SQL的in条件，如('a','b')；为空时返回"" */
	public static String GenerQueryCon(String[] a) {
		return GenerQueryCon(StringArrToVector(a));
	}

	/** 合并两个Vector */
	public static Vector CombineVector(Vector a, Vector b) {
		Vector v = new Vector();
		if (a != null) {
			v.addAll(a);
		}
		if (b != null) {
			v.addAll(b);
		}
		return v;
	}

	/** 两个Vector的交集 */
	public static Vector IntersectionVector(Vector a, Vector b) {
		Vector v = new Vector();
		// The order and duplicates of a are kept; membership in b is tested with equals.
		for (int i = 0; a != null && b != null && i < a.size(); i++) {
			if (b.contains(a.get(i))) {
				v.add(a.get(i));
			}
		}
		return v;
	}

	/** Vector中是否有s */
	public static boolean comvector(Vector v, String s) {
		return StringInVector(v, s) >= 0;
	}

	/** s在Vector中的位置，没有时为-1 */
	public static int StringInVector(Vector v, String s) {
		for (int i = 0; v != null && i < v.size(); i++) {
			// Elements go through StrFiltr, so a null element matches "", while a null s matches
			// nothing.
			if (StrFiltr(v.get(i)).equals(s)) {
				return i;
			}
		}
		return -1;
	}

	/** s是否等于数组中的某一项 */
	public static boolean isMulti(String s, String[] set) {
		return StringInVector(StringArrToVector(set), s) >= 0;
	}

	/** Vector中是否有s */
	public static boolean isMulti(String s, Vector v) {
		return StringInVector(v, s) >= 0;
	}

	public static void PrintVector(Vector v) {
		TraceLog.PrintVector(v);
	}

	/** 读取properties/<file>.properties，失败时返回null */
	private static Properties loadProp(HttpServletRequest req, String file) {
		if (req == null) {
			return null;
		}
		File f = new File(req.getRealPath("/") + "/properties/" + file + ".properties");
		// A missing file is not an error: the caller gets null and falls back to its default.
		if (!f.exists()) {
			return null;
		}
		Properties pr = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			// Properties.load(InputStream) reads the bytes as ISO-8859-1, so readProp turns each
			// value back into bytes and decodes them as UTF-8.
			pr.load(in);
			return pr;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 取属性值（UTF-8），没有时返回defaultValue */
	private static String readProp(HttpServletRequest req, String file, String key, String defaultValue) {
		Properties pr = loadProp(req, file);
		String v = pr == null ? null : pr.getProperty(key);
		if (v == null) {
			return defaultValue;
		}
		try {
			return new String(v.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}

	/** 取属性值：键含"."时文件为"."前的部分，否则为Base；没有时返回键本身 */
	public static String getProp(HttpServletRequest req, String key) {
		// Example: "Mail.Host" is looked up first as "Mail.Host" in Mail.properties, then as
		// "Host", and comes back unchanged if both are missing; "Title" is looked up in
		// Base.properties.
		int i = StrFiltr(key).indexOf(".");
		if (i < 0) {
			return readProp(req, "Base", key, key);
		}
		String file = key.substring(0, i);
		String v = readProp(req, file, key, null);
		return v != null ? v : readProp(req, file, key.substring(i + 1), key);
	}

	/** 取file属性文件中的值，没有时返回键本身 */
	public static String getProp(HttpServletRequest req, String file, String key) {
		String f = StrFiltr(file).trim();
		// A blank file name selects language_C.properties; the key itself is the default.
		return readProp(req, f.length() == 0 ? "language_C" : f, key, key);
	}

	/** 同上，file可为空（取语言文件） */
	public static String getProp(HttpServletRequest req, Object file, String key) {
		return getProp(req, StrFiltr(file), key);
	}

	/** 按全键名取值，没有时返回defaultValue；file为空时为Base */
	public static String getPropForFull(HttpServletRequest req, String fullKey, String defaultValue, String file) {
		String f = StrFiltr(file).trim();
		return readProp(req, f.length() == 0 ? "Base" : f, fullKey, defaultValue);
	}

	/** 会话中的UserCode */
	public static String getSessionUserCode(HttpServletRequest req) {
		// getSession(false) never creates a session; with no session or no UserCode the result is
		// "".
		HttpSession session = req == null ? null : req.getSession(false);
		return session == null ? "" : StrFiltr(session.getAttribute("UserCode"));
	}

	/** 会话中的language，默认language_C */
	public static String getSessionLanguage(HttpServletRequest req) {
		HttpSession session = req == null ? null : req.getSession(false);
		String lang = session == null ? "" : StrFiltr(session.getAttribute("language"));
		return lang.length() == 0 ? "language_C" : lang;
	}

	/** 会话的UserMode是否为教学模式(TEDO) */
	public static boolean isEducationMode(HttpServletRequest req) {
		// Unlike the two methods above, req must not be null here.
		HttpSession session = req.getSession(false);
		return session != null && StrFiltr(session.getAttribute("UserMode")).equalsIgnoreCase("TEDO");
	}

	/** 从数据库取新的GUID */
	public static String GetNewGuid(HttpServletRequest req) throws NamingException, SQLException {
		return new DBSource(req).GetColValue("", "newid()", "");
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getNowDate(HttpServletRequest req) {
		// req is not used; a new formatter on each call keeps SimpleDateFormat, which is not
		// thread-safe, from being shared.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 菜单过滤条件：节点的模块编号属于当前用户角色、部门授权的模块 */
	public static String GetMenuFilterSql(HttpServletRequest req) {
		// Returns a where-clause fragment for the caller's query, with the session user code
		// escaped by fixSql.
		return "模块编号 in (select ModuleCode from sysAuthModule where permissionCode in "
				+ "(select 角色部门 from V_人员部门角色关系 where 人员编号='" + fixSql(getSessionUserCode(req)) + "'))";
	}

	/** 返回的页面：请求参数ReqUrl，只取本应用WEB-INF、META-INF之外的jsp页面，否则为"" */
	public static String getFormURL(HttpServletRequest req) {
		String url = StrFiltr(req.getParameter("ReqUrl")).trim();
		return url.matches("(?i)/(?!.*(WEB-INF|META-INF)).*\\.jsp(\\?.*)?") ? url : "";
	}

	/** 返回的页面加上参数name=value */
	public static String getFormURL(HttpServletRequest req, String[] names, String[] values) {
		String url = getFormURL(req);
		// names and values are parallel, and values needs at least as many entries; names are not
		// encoded. Example: "/a.jsp" with id and "1 2" gives "/a.jsp?id=1+2".
		for (int i = 0; i < names.length; i++) {
			url += (url.indexOf("?") < 0 ? "?" : "&") + names[i] + "=";
			try {
				url += URLEncoder.encode(StrFiltr(values[i]), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				url += StrFiltr(values[i]);
			}
		}
		return url;
	}

	/** 将a=1&b=2拆成HashMap */
	public static HashMap SplitQueryString(String qs) {
		HashMap hm = new HashMap();
		StringTokenizer st = new StringTokenizer(StrFiltr(qs), "&");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			// There is no URL decoding and the split is at the first "=". So "a=b=c" maps a to
			// "b=c", a bare "a" maps to "", and a repeated key keeps its last value.
			int i = s.indexOf("=");
			if (i < 0) {
				hm.put(s, "");
			} else {
				hm.put(s.substring(0, i), s.substring(i + 1));
			}
		}
		return hm;
	}

	/** 用当前行的值替换模板中的[列名] */
	public static String replaceVar(String template, HashMap row) {
		String s = template;
		// Example: "[name] ok" with name=Li gives "Li ok"; a null template stays null.
		for (Iterator it = row.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			s = replaceString(s, "[" + key + "]", StrFiltr(row.get(key)));
		}
		return s;
	}

	/** 转到错误提示页面 */
	public static void GoToErrPage(HttpServletRequest req, HttpServletResponse resp, String msg)
			throws IOException, ServletException {
		goToMessage(req, resp, msg, "err");
	}

	/** 转到信息提示页面 */
	public static void GoToInfoPage(HttpServletRequest req, HttpServletResponse resp, String msg)
			throws IOException, ServletException {
		goToMessage(req, resp, msg, "info");
	}

	private static void goToMessage(HttpServletRequest req, HttpServletResponse resp, String msg, String type)
			throws IOException, ServletException {
		// The message and its type travel as request attributes; forward throws
		// IllegalStateException if the response is already committed.
		req.setAttribute("Message", msg);
		req.setAttribute("MessageType", type);
		req.getRequestDispatcher("/common/Message.jsp").forward(req, resp);
	}

	/** 输出UTF-8文本 */
	public static void writeResponse(HttpServletRequest req, HttpServletResponse resp, String body)
			throws IOException {
		resp.setContentType("text/html");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setHeader("Content-Type", "text/html; charset=UTF-8");
		// The writer is closed, so this must be the last output of the request.
		PrintWriter pw = resp.getWriter();
		pw.write(body.toString());
		pw.close();
	}

	/** 读取文本文件（UTF-8），失败时返回"" */
	public static String getFileContent(String path) {
		try {
			// The whole file is read into memory; an I/O failure prints a stack trace and yields
			// "".
			return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
