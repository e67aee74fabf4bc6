package com.almero.it;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** The started program's database, opened beside it (AUTO_SERVER), to add test data and check rows. */
public class Db {
	/**
	 * Opens a new connection on every call. SET SCHEMA lets the tests name tables without the dbo
	 * prefix.
	 */
	private static Connection open() throws Exception {
		// The URL comes from the it.db.url system property, with user sa and an empty password.
		Connection c = DriverManager.getConnection(System.getProperty("it.db.url"), "sa", "");
		c.createStatement().execute("SET SCHEMA dbo");
		return c;
	}

	/** Runs an update with parameters. */
	public static int exec(String sql, Object... params) throws Exception {
		try (Connection c = open(); PreparedStatement ps = prepare(c, sql, params)) {
			return ps.executeUpdate();
		}
	}

	/** The first column of the first row, or null when there is none. */
	public static String value(String sql, Object... params) throws Exception {
		try (Connection c = open(); PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static int count(String sql, Object... params) throws Exception {
		// The SQL must be usable as a derived table. Its parameters pass through unchanged.
		return Integer.parseInt(value("select count(*) from (" + sql + ") t", params));
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		// JDBC parameters count from 1.
		for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
		return ps;
	}
}
