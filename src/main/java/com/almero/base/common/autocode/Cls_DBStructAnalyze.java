/*
 * Reads column metadata for one table from the SQL Server catalogs, one map per column keyed by
 * 字段名, 主键, 类型, 占用字节数, 小数位数, 允许空, 默认值 and 字段说明. AutoCodeBean uses the one-argument form for every
 * column and the two-argument form for a chosen subset. Rows are ordered by 主键 descending, so key
 * columns come first. The rows are the first element of getArrayPageContext's result; on
 * SQLException or NumberFormatException the trace is printed and an empty vector is returned.
 */
package com.almero.base.common.autocode;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class Cls_DBStructAnalyze {
	private DBSource db;

	private HttpServletRequest request;

	public Cls_DBStructAnalyze(HttpServletRequest req) {
		request = req;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// 获取单个表的结构
	public Vector GetTableStruct(String tablename) {
		Vector v = new Vector();
		db = new DBSource(request);

		// 主键 is 'Y' when a PK object shares its name with an index that sysindexkeys links to this
		// column; distinct collapses the duplicate rows the joins can produce.
		String sql = "SELECT distinct 字段名=a.name, "
				+ "主键=case when exists(SELECT 1 FROM sysobjects where "
				+ "xtype='PK' and name in ("
				+ "SELECT name FROM sysindexes WHERE indid in("
				+ "SELECT indid FROM sysindexkeys WHERE id = a.id AND colid=a.colid"
				+ "))) then 'Y' else '' end, "
				+ "类型=b.name, " + "占用字节数=COLUMNPROPERTY(a.id,a.name,'PRECISION'),"
				+ "小数位数=isnull(COLUMNPROPERTY(a.id,a.name,'Scale'),0), "
				+ "允许空=case when a.isnullable=1 then 'Y'else '' end, "
				+ "默认值=isnull(e.text,''), "
				+ "字段说明=isnull(g.[value],'') "
				+ "FROM syscolumns a "
				+ "left join systypes b on a.xusertype=b.xusertype "
				+ "inner join sysobjects d "
				+ "on a.id=d.id and  d.name<>'dtproperties' "
				+ "left join syscomments e on a.cdefault=e.id "
				+ "left join sysproperties g on a.id=g.id and a.colid=g.smallid "
				+ "left join sysproperties f on d.id=f.id and f.smallid=0 "
				+ "where d.name='" + escapeSql(tablename) + "' " + "order by 主键 desc";

		try {
			ArrayList arr = db.getArrayPageContext(sql);
			v = (Vector) arr.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return v;
	}

	// 重载获取表结构的方法，只取指定字段
	public Vector GetTableStruct(String tablename, String fields) {
		Vector v = new Vector();
		db = new DBSource(request);

		// fields goes into the SQL as given, with no escaping and no spaces around it, so it must
		// be a complete list expression such as a parenthesised list of quoted names.
		String sql = "SELECT distinct 字段名=a.name, "
				+ "主键=case when exists(SELECT 1 FROM sysobjects where "
				+ "xtype='PK' and name in ("
				+ "SELECT name FROM sysindexes WHERE indid in("
				+ "SELECT indid FROM sysindexkeys WHERE id = a.id AND colid=a.colid"
				+ "))) then 'Y' else '' end, "
				+ "类型=b.name, " + "占用字节数=COLUMNPROPERTY(a.id,a.name,'PRECISION'),"
				+ "小数位数=isnull(COLUMNPROPERTY(a.id,a.name,'Scale'),0), "
				+ "允许空=case when a.isnullable=1 then 'Y'else '' end, "
				+ "默认值=isnull(e.text,''), "
				+ "字段说明=isnull(g.[value],'') "
				+ "FROM syscolumns a "
				+ "left join systypes b on a.xusertype=b.xusertype "
				+ "inner join sysobjects d "
				+ "on a.id=d.id and  d.name<>'dtproperties' "
				+ "left join syscomments e on a.cdefault=e.id "
				+ "left join sysproperties g on a.id=g.id and a.colid=g.smallid "
				+ "left join sysproperties f on d.id=f.id and f.smallid=0 "
				+ "where d.name='" + escapeSql(tablename) + "' " + "and a.name in " + fields
				+ "order by 主键 desc";

		TraceLog.Trace("SQL::" + sql);
		try {
			ArrayList arr = db.getArrayPageContext(sql);
			v = (Vector) arr.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return v;
	}
}
