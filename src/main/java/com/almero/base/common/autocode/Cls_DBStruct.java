/*
 * Reads object and column lists from the SQL Server system tables through a DBSource built from
 * the request; each query method creates a new DBSource.
 */
package com.almero.base.common.autocode;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取数据库结构的类
 * 
 */
public class Cls_DBStruct {
	private DBSource db;

	private HttpServletRequest request;

	public Cls_DBStruct(HttpServletRequest req) {
		request = req;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling single quotes keeps the value inside its string literal: a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	public Vector GetTableList(String tableType) {
		Vector v = new Vector();
		db = new DBSource(request);
		String sql = "select id,name from sysobjects where xtype='" + escapeSql(tableType)
				+ "' order by name";
		try {
			v = db.GetContextVector(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return v;
	}

	public String GetTableNameByID(String ID) {
		String name = "";
		db = new DBSource(request);
		// An empty ID returns "" without querying; a null ID throws NullPointerException.
		if (ID.equals("")) {
			return "";
		}
		try {
			name = db.GetColValue("sysobjects", "name", "where id='" + escapeSql(ID) + "'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Lists each column of every view whose name does not start with sys, ordered by view name and
	 * then column order; SQLException is thrown to the caller.
	 */
	public Vector GetDBStruct() throws SQLException { 
		db = new DBSource(request);
		String sql = "SELECT a.colorder AS 字段序号, d.name AS 表名, a.name AS 字段名 "
				+ "FROM syscolumns a "
				+ "LEFT OUTER JOIN systypes b ON a.xusertype = b.xusertype "
				+ "INNER JOIN sysobjects d "
				+ "ON a.id = d.id AND d.xtype = 'V' AND d.name <> 'dtproperties' "
				+ "AND d.name NOT LIKE 'sys%' "
				+ "LEFT OUTER JOIN syscomments e ON a.cdefault = e.id "
				+ "LEFT OUTER JOIN sysproperties g ON a.id = g.id AND a.colid = g.smallid "
				+ "ORDER BY 表名,字段序号";
		TraceLog.Trace("SQL::" + sql);
		return db.GetContextVector(sql);
	}

}
