/*
 * Stands in for the SQL Server database (and its JDBC DataSource) that the code was written for;
 * none can be had here. It hands every connection to H2 (MODE=MSSQLServer, URL from jetty-env.xml,
 * user sa), loads classpath:schema.sql once per start (setUrl), sets schema dbo, and rewrites only the
 * T-SQL forms H2 rejects, one line each below:
 *   CONVERT(type, x, 21|121) -> CONVERT(type, x);  CONVERT(type, x, 20|120) -> CONVERT(type, CAST(x AS VARCHAR(19)));
 *   convert(datetime,'d',21) - col <= 0 (>= 0) -> col >= (<=) convert(datetime,'d');
 *   DATENAME(weekday, x) -> 星期一..星期日;  SUBSTRING(x, 0, n) -> SUBSTRING(x, 1, (n)-1);  (select a as n, ... FOR XML RAW('e')) -> <e n="v" .../> per row;
 *   as '别名' -> as "别名";  several statements without ';' -> joined by ';';  INSERT t(...) -> INSERT INTO t(...);
 *   SELECT 别名=expr, ... (items of the statement's own select list) -> SELECT expr AS 别名, ...
 * Also holds the functions schema.sql declares: OBJECT_ID, dbo.getUserName and COLUMNPROPERTY.
 */
package sqlserver;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

public class SqlServerDataSource implements DataSource {

	private final JdbcDataSource h2 = new JdbcDataSource();

	public SqlServerDataSource() {
		h2.setUser("sa");
		h2.setPassword("");
	}

	/** Set once at start (jetty-env.xml): the schema is loaded here, once per start. */
	public void setUrl(String url) throws SQLException {
		h2.setURL(url);
		Connection c = h2.getConnection();
		c.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql' CHARSET 'UTF-8'");
		c.close();
	}

	public Connection getConnection() throws SQLException {
		Connection c = h2.getConnection();
		c.setSchema("dbo");
		return (Connection) wrap(c, Connection.class);
	}

	/**
	 * The user and password are ignored, so every connection is H2's sa. SQL Server's DataSource
	 * instead logs in with the account given.
	 */
	public Connection getConnection(String user, String password) throws SQLException {
		return getConnection();
	}

	// Connection: prepareStatement/prepareCall get rewritten SQL, statements are wrapped;
	// Statement: execute*/addBatch get rewritten SQL.
	private static Object wrap(final Object target, final Class<?> type) {
		return Proxy.newProxyInstance(SqlServerDataSource.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] args) throws Throwable {
						String n = m.getName();
						boolean sqlArg = args != null && args.length > 0 && args[0] instanceof String;
						if (sqlArg && (n.startsWith("prepare") || n.startsWith("execute") || n.equals("addBatch"))) {
							args[0] = rewrite((String) args[0]);
						}
						try {
							Object r = m.invoke(target, args);
							return n.equals("createStatement") ? wrap(r, Statement.class) : r;
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	/** Rewrites only the forms H2 rejects; any other SQL comes back unchanged. */
	public static String rewrite(String sql) {
		if (sql == null) return null;
		String s = forXmlRaw(sql);
		s = dateDiff(s);
		s = convertStyle(s);
		s = datenameWeekday(s);
		s = substringFromZero(s);
		s = literalAlias(s);
		s = assignAlias(s);
		return batch(s);
	}

	// true where s[i] is SQL text: outside '...' literals, "..." and [...] names
	private static boolean[] code(String s) {
		boolean[] m = new boolean[s.length()];
		char q = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (q == 0) {
				if (c == '\'' || c == '"') q = c;
				else if (c == '[') q = ']';
				else m[i] = true;
			} else if (c == q) {
				if (q == '\'' && i + 1 < s.length() && s.charAt(i + 1) == '\'') i++;
				else q = 0;
			}
		}
		return m;
	}

	// first code match of p at or after from, or null
	private static Matcher find(Pattern p, String s, int from) {
		boolean[] m = code(s);
		Matcher x = p.matcher(s);
		while (x.find(from)) {
			if (m[x.start()]) return x;
			from = x.start() + 1;
		}
		return null;
	}

	// index of the ')' closing the '(' at open
	private static int close(String s, int open) {
		boolean[] m = code(s);
		int d = 0;
		for (int i = open; i < s.length(); i++) {
			if (!m[i]) continue;
			if (s.charAt(i) == '(') d++;
			else if (s.charAt(i) == ')' && --d == 0) return i;
		}
		return -1;
	}

	// text between from and to split at commas outside parentheses and literals
	private static List<String> args(String s, int from, int to) {
		boolean[] m = code(s);
		List<String> a = new ArrayList<String>();
		int d = 0, b = from;
		for (int i = from; i < to; i++) {
			if (!m[i]) continue;
			char c = s.charAt(i);
			if (c == '(') d++;
			else if (c == ')') d--;
			else if (c == ',' && d == 0) {
				a.add(s.substring(b, i).trim());
				b = i + 1;
			}
		}
		a.add(s.substring(b, to).trim());
		return a;
	}

	/** What a call's arguments become: the new text of the whole call, or null to leave it. */
	private interface Call {
		String rewrite(List<String> a);
	}

	// every code call matched by p (which ends at its '(') that f rewrites
	private static String calls(Pattern p, String s, Call f) {
		int from = 0;
		Matcher x;
		while ((x = find(p, s, from)) != null) {
			int e = close(s, x.end() - 1);
			String r = e < 0 ? null : f.rewrite(args(s, x.end(), e));
			from = x.end();
			if (r != null) s = s.substring(0, x.start()) + r + s.substring(e + 1);
		}
		return s;
	}

	private static final Pattern CONVERT = Pattern.compile("(?i)(?<![\\w.])convert\\s*\\(", Pattern.UNICODE_CHARACTER_CLASS);
	private static final Pattern STYLE = Pattern.compile("20|21|120|121");

	// CONVERT(T, x, 20|120) -> CONVERT(T, CAST(x AS VARCHAR(19))); 21|121 -> CONVERT(T, x): H2's text of a datetime, cut to T, is SQL Server's for these styles
	private static String convertStyle(String s) {
		return calls(CONVERT, s, a -> a.size() != 3 || !STYLE.matcher(a.get(2)).matches() ? null
				: "CONVERT(" + a.get(0) + ", " + (a.get(2).endsWith("0") ? "CAST(" + a.get(1) + " AS VARCHAR(19))" : a.get(1)) + ")");
	}

	private static final Pattern DATEDIFF = Pattern.compile(
			"(?i)(convert\\s*\\(\\s*datetime\\s*,\\s*'(?:[^']|'')*'\\s*(?:,\\s*\\d+\\s*)?\\))\\s*-\\s*([\\w.\\[\\]]+)\\s*(<=|>=)\\s*0(?![\\w.])",
			Pattern.UNICODE_CHARACTER_CLASS);

	// Svl_LoginList: convert(datetime,'d',21) - 日期 <= 0 -> 日期 >= convert(datetime,'d',21) (H2's datetime - datetime is an INTERVAL)
	private static String dateDiff(String s) {
		Matcher x;
		while ((x = find(DATEDIFF, s, 0)) != null) {
			String op = x.group(3).equals("<=") ? ">=" : "<=";
			s = s.substring(0, x.start()) + x.group(2) + " " + op + " " + x.group(1) + s.substring(x.end());
		}
		return s;
	}

	private static final Pattern DATENAME = Pattern.compile("(?i)(?<![\\w.])datename\\s*\\(", Pattern.UNICODE_CHARACTER_CLASS);

	// HolidaysBean: datename(weekday, d) -> the weekday name SQL Server gives with a Chinese language
	private static String datenameWeekday(String s) {
		return calls(DATENAME, s, a -> a.size() != 2 || !a.get(0).equalsIgnoreCase("weekday") ? null
				: "CASE ISO_DAY_OF_WEEK(" + a.get(1) + ") WHEN 1 THEN '星期一' WHEN 2 THEN '星期二' WHEN 3 THEN '星期三'"
						+ " WHEN 4 THEN '星期四' WHEN 5 THEN '星期五' WHEN 6 THEN '星期六' WHEN 7 THEN '星期日' END");
	}

	private static final Pattern SUBSTRING = Pattern.compile("(?i)(?<![\\w.])substring\\s*\\(", Pattern.UNICODE_CHARACTER_CLASS);

	// RulesBean: SubString(x,0,3) -> SUBSTRING(x, 1, (3)-1): SQL Server counts the places before 1 into the length, H2 does not
	private static String substringFromZero(String s) {
		return calls(SUBSTRING, s, a -> a.size() != 3 || !a.get(1).equals("0") ? null : "SUBSTRING(" + a.get(0) + ", 1, (" + a.get(2) + ")-1)");
	}

	private static final Pattern FORXML = Pattern.compile("(?i)\\s*for\\s+xml\\s+raw\\s*\\(\\s*'([^']*)'\\s*\\)");
	private static final Pattern FROM = Pattern.compile("(?i)(?<![\\w.])from(?![\\w.])", Pattern.UNICODE_CHARACTER_CLASS);
	private static final Pattern ALIAS = Pattern.compile("(?is)(.*)\\s+as\\s+(\\S+)");

	// ChartBean: (select a as x, b as y from ... FOR XML RAW('set')) -> one string of <set x="a" y="b"/> per row (NULL if no rows)
	private static String forXmlRaw(String s) {
		Matcher x;
		while ((x = find(FORXML, s, 0)) != null) {
			boolean[] m = code(s);
			int open = x.start() - 1, d = 0;
			for (; open >= 0; open--) {
				if (!m[open]) continue;
				if (s.charAt(open) == ')') d++;
				else if (s.charAt(open) == '(' && d-- == 0) break;
			}
			Matcher sel = Pattern.compile("(?i)\\s*select\\s").matcher(s).region(open + 1, x.start());
			Matcher f = sel.lookingAt() ? find(FROM, s, sel.end()) : null;
			if (open < 0 || f == null || f.start() > x.start()) return s;
			StringBuilder row = new StringBuilder("'<" + x.group(1) + "'");
			for (String item : args(s, sel.end(), f.start())) {
				Matcher a = ALIAS.matcher(item);
				String expr = item, name = item.substring(item.lastIndexOf('.') + 1);
				if (a.matches()) {
					expr = a.group(1);
					name = a.group(2);
				}
				name = name.replaceAll("[\\[\\]\"']", "");
				row.append(" || COALESCE(' ").append(name).append("=\"' || REPLACE(REPLACE(REPLACE(REPLACE(CAST(").append(expr)
						.append(" AS VARCHAR), '&', '&amp;'), '<', '&lt;'), '>', '&gt;'), '\"', '&quot;') || '\"', '')");
			}
			row.append(" || '/>'");
			s = s.substring(0, open + 1) + "select LISTAGG(" + row + ", '') " + s.substring(f.start(), x.start()) + s.substring(x.end());
		}
		return s;
	}

	private static final Pattern LITALIAS = Pattern.compile("(?i)(?<![\\w.])as\\s+'((?:[^']|'')*)'", Pattern.UNICODE_CHARACTER_CLASS);

	// Initialize: ... as '方式' -> as "方式"
	private static String literalAlias(String s) {
		Matcher x;
		while ((x = find(LITALIAS, s, 0)) != null) {
			s = s.substring(0, x.start()) + "as \"" + x.group(1).replace("''", "'") + "\"" + s.substring(x.end());
		}
		return s;
	}

	private static final Pattern SELECT = Pattern.compile("(?i)^\\s*select\\s+(distinct\\s+)?");
	private static final Pattern ASSIGN = Pattern.compile("(?s)([\\w\\[\\]]+)\\s*=(.+)", Pattern.UNICODE_CHARACTER_CLASS);

	// Cls_DBStructAnalyze: SELECT distinct 字段名=a.name, 类型=b.name ... -> SELECT distinct a.name AS 字段名, b.name AS 类型 ...
	private static String assignAlias(String s) {
		Matcher sel = SELECT.matcher(s);
		if (!sel.lookingAt()) return s;
		boolean[] m = code(s);
		Matcher f = null;
		int d = 0, i = sel.end();
		for (int from = i; (f = find(FROM, s, from)) != null; from = f.end()) {
			for (; i < f.start(); i++) {
				if (m[i] && s.charAt(i) == '(') d++;
				else if (m[i] && s.charAt(i) == ')') d--;
			}
			if (d == 0) break;
		}
		if (f == null) return s;
		StringBuilder r = new StringBuilder();
		boolean found = false;
		for (String item : args(s, sel.end(), f.start())) {
			Matcher a = ASSIGN.matcher(item);
			if (a.matches()) {
				item = a.group(2).trim() + " AS " + a.group(1);
				found = true;
			}
			r.append(r.length() > 0 ? ", " : "").append(item);
		}
		return found ? s.substring(0, sel.end()) + r + " " + s.substring(f.start()) : s;
	}

	private static final Pattern STMT = Pattern.compile("(?i)(?<![\\w.#@$])(insert|update|delete)(?![\\w.])", Pattern.UNICODE_CHARACTER_CLASS);
	private static final Pattern FORUPDATE = Pattern.compile("(?i)(?<![\\w.])for\\s*$", Pattern.UNICODE_CHARACTER_CLASS);
	private static final Pattern NOINTO = Pattern.compile("(?i)^\\s*insert\\s++(?!into\\s)(?=\\S)");

	// 'update a ... update b ...' (10 sites) -> 'update a ...; update b ...'; 'insert t(...)' (16 sites) -> 'insert into t(...)'
	private static String batch(String s) {
		boolean[] m = code(s);
		List<String> parts = new ArrayList<String>();
		Matcher x = STMT.matcher(s);
		int b = 0, d = 0, last = 0;
		while (x.find()) {
			for (; last < x.start(); last++) {
				if (m[last] && s.charAt(last) == '(') d++;
				else if (m[last] && s.charAt(last) == ')') d--;
			}
			String before = s.substring(b, x.start());
			if (!m[x.start()] || d != 0 || before.trim().length() == 0 || FORUPDATE.matcher(before).find()) continue;
			parts.add(before);
			b = x.start();
		}
		parts.add(s.substring(b));
		if (parts.size() == 1 && !NOINTO.matcher(s).find()) return s;
		StringBuilder r = new StringBuilder();
		for (String p : parts) {
			p = NOINTO.matcher(p.trim()).replaceFirst("insert into ");
			if (p.endsWith(";")) p = p.substring(0, p.length() - 1);
			r.append(r.length() > 0 ? "; " : "").append(p);
		}
		return r.toString();
	}

	/** OBJECT_ID('name'): sysobjects.id is the bare table name here. */
	public static String objectId(String name) {
		if (name == null) return null;
		return name.substring(name.lastIndexOf('.') + 1).replace("[", "").replace("]", "");
	}

	/** dbo.getUserName(codes): the names from sysUserInfo of the comma-separated user codes, comma-separated. */
	public static String getUserName(Connection c, String codes) throws SQLException {
		if (codes == null) return null;
		PreparedStatement p = c.prepareStatement("select UserName from dbo.sysUserInfo where UserCode=?");
		String n = null;
		for (String code : codes.split(",")) {
			p.setString(1, code.trim());
			ResultSet r = p.executeQuery();
			if (r.next()) n = n == null ? r.getString(1) : n + "," + r.getString(1);
		}
		p.close();
		return n;
	}

	/** COLUMNPROPERTY(id, column, 'PRECISION' | 'Scale'): the column's length or precision, or its scale. */
	public static Integer columnProperty(Connection c, String id, String column, String property) throws SQLException {
		PreparedStatement p = c.prepareStatement("select coalesce(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, DATETIME_PRECISION),"
				+ " NUMERIC_SCALE from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA='dbo' and TABLE_NAME=? and COLUMN_NAME=?");
		p.setString(1, id);
		p.setString(2, column);
		ResultSet r = p.executeQuery();
		Object v = r.next() ? r.getObject(property.equalsIgnoreCase("Scale") ? 2 : 1) : null;
		p.close();
		return v == null ? null : ((Number) v).intValue();
	}

	public PrintWriter getLogWriter() {
		return null;
	}

	public void setLogWriter(PrintWriter out) {
	}

	/**
	 * The login timeout is ignored, and getLoginTimeout always gives 0. SQL Server's DataSource
	 * keeps the timeout and applies it when connecting.
	 */
	public void setLoginTimeout(int seconds) {
	}

	public int getLoginTimeout() {
		return 0;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("not a wrapper");
	}

	public boolean isWrapperFor(Class<?> iface) {
		return false;
	}
}
