/*
 * Stands in for SQL Server's updatable views: there an INSERT, UPDATE or DELETE on a view over one
 * table changes that table's rows; H2's views are read-only. schema.sql fires this INSTEAD OF INSERT,
 * UPDATE, DELETE on such a view (V_Node_Module over sysAuModule, V_角色信息 over sysAuthority). The
 * view's own definition says which base column each view column is: an item "col" [AS name] or
 * CAST("col" AS ...) AS name writes col, other items are read only; several view columns may name one
 * base column (an INSERT takes the first one given, an UPDATE the one it changed). Rows are found by the
 * base table's primary key. '' into a number column is 0, as SQL Server converts it.
 */
package sqlserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.Trigger;

public class ViewRows implements Trigger {

	private static final Pattern DEF = Pattern.compile("(?s)SELECT\\s+(.*)\\nFROM (\"([^\"]+)\"\\.\"([^\"]+)\")\\s*");
	private static final Pattern ITEM = Pattern.compile("(?s)\\s*(?:CAST\\()?\"([^\"]+)\".*");

	private String table;		// "schema"."table"
	private String[] cols;		// base column of each view column, null where read only
	private int key = -1;		// view column holding the base table's primary key
	private final Set<String> numbers = new HashSet<String>();

	public void init(Connection c, String schema, String trigger, String view, boolean before, int type) throws SQLException {
		PreparedStatement p = c.prepareStatement("select VIEW_DEFINITION from INFORMATION_SCHEMA.VIEWS where TABLE_SCHEMA=? and TABLE_NAME=?");
		p.setString(1, schema);
		p.setString(2, view);
		ResultSet r = p.executeQuery();
		Matcher d = DEF.matcher(r.next() ? r.getString(1) : "");
		p.close();
		if (!d.matches()) throw new SQLException("not a view over one table: " + view);
		table = d.group(2);
		String[] items = d.group(1).split(",\\n");
		cols = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			Matcher m = ITEM.matcher(items[i]);
			if (m.matches()) cols[i] = m.group(1);
		}
		r = c.getMetaData().getPrimaryKeys(null, d.group(3), d.group(4));
		String pk = r.next() ? r.getString("COLUMN_NAME") : null;
		for (int i = 0; i < cols.length && key < 0; i++)
			if (pk != null && pk.equals(cols[i])) key = i;
		ResultSetMetaData md = c.createStatement().executeQuery("select * from " + table + " where 1=0").getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++)
			if (md.isSigned(i)) numbers.add(md.getColumnName(i));
	}

	public void fire(Connection c, Object[] oldRow, Object[] newRow) throws SQLException {
		Map<String, Object> set = new LinkedHashMap<String, Object>();
		for (int i = 0; newRow != null && i < cols.length; i++) {
			Object v = newRow[i];
			if (cols[i] == null || set.containsKey(cols[i]) || (oldRow == null ? v == null : Objects.equals(v, oldRow[i]))) continue;
			set.put(cols[i], "".equals(v) && numbers.contains(cols[i]) ? Integer.valueOf(0) : v);
		}
		String sql, names = "", marks = "";
		for (String n : set.keySet()) {
			names += (names.length() > 0 ? ", " : "") + "\"" + n + "\"" + (oldRow != null ? "=?" : "");
			marks += (marks.length() > 0 ? ", " : "") + "?";
		}
		if (oldRow == null) sql = "insert into " + table + "(" + names + ") values(" + marks + ")";
		else if (newRow == null) sql = "delete from " + table + " where \"" + cols[key] + "\"=?";
		else if (set.isEmpty()) return;
		else sql = "update " + table + " set " + names + " where \"" + cols[key] + "\"=?";
		List<Object> args = new ArrayList<Object>(set.values());
		if (oldRow != null) args.add(oldRow[key]);
		PreparedStatement p = c.prepareStatement(sql);
		for (int i = 0; i < args.size(); i++)
			p.setObject(i + 1, args.get(i));
		p.executeUpdate();
		p.close();
	}
}
