/*
 * Looks up, stores and clears the department code held in a business record's accept-user field.
 * GetUserCode reads a department English name from a table and column configured per module, then
 * maps that name to a DeptCode in SysDepartment. UpdateAcceptUser writes a code into
 * AcceptUserCode of the shared business view, and ClearAcceptUser blanks it. Each method opens its
 * own DBSource from the request, and a database failure is logged and rethrown as DeptException
 * with a message for the user.
 */
package com.almero.src.develop.common;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.DeptException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Cls_UpdateAcceptUser {

	// 按模块配置的表和字段取得部门英文名，再换算成部门代码；未配置时返回空串
	public String GetUserCode(HttpServletRequest request,
			HttpServletResponse response, String modeCode, String operationGuid)
			throws DeptException {
		String accDept = "";

		DBSource db = new DBSource(request);
		String table = MyTools.getProp(request, "Module", "[" + modeCode + "(table)]");
		String field = MyTools.getProp(request, "Module", "[" + modeCode + "(field)]");
		
		TraceLog.Trace("modeCode==" + modeCode);
		TraceLog.Trace("table==" + table + ";field==" + field);
		
		// A result equal to the bracketed lookup key means the key is not configured. For example,
		// an unconfigured modeCode A1 gives back "[A1(table)]", and the method returns an empty
		// string without querying.
		if(table.equals("["+modeCode+"(table)]") || field.equals("["+modeCode+"(field)]"))
		{
			return "";
		}
		else
		{
			try {
				accDept = db.GetColValue(table, field, "where operationGuid = '"
						+ quoteLiteral(operationGuid) + "'");
			} catch (SQLException se) {
				System.err.println("Error while getting e-name of department @ "
								+ operationGuid);
				se.printStackTrace();
				throw new DeptException("取得部门名称时发生异常！！！");
			}
			try {
				// The English name from the first query is the key for this second query against
				// SysDepartment.
				accDept = db.GetColValue("SysDepartment", "DeptCode",
						" where Ename = '" + quoteLiteral(accDept) + "'");
			} catch (SQLException se) {
				System.err.println("Error while getting deptCode of department @ "
								+ operationGuid);
				se.printStackTrace();
				throw new DeptException("取得部门代码时发生异常！！！");
			}
			// An empty code is an error, so a configured module either yields a non-empty code or
			// throws.
			if (accDept.equals("")) {
				throw new DeptException("未获得部门代码！！！");
			}
			return accDept;
		}
	}

	public boolean UpdateAcceptUser(String operationGuid, String accDept,
			HttpServletRequest request) throws DeptException {
		boolean rst = true;
		DBSource db = new DBSource(request);

		String sql = "update v_业务_公用存储信息 set AcceptUserCode = '"
				+ quoteLiteral(accDept) + "' where 业务编号 = '" + quoteLiteral(operationGuid) + "'";
		try {
			rst = db.executeInsertOrUpdate(sql);
		} catch (SQLException se) {
			System.err.println("Error while updating accept user @ "
					+ operationGuid);
			se.printStackTrace();
			throw new DeptException("更新接收人员代码时发生异常！！！");

		}
		// A false result is also turned into an exception, so the method only ever returns true.
		if (!rst) {
			throw new DeptException("更新接收人员代码时发生异常！！！");
		}
		return rst;
	}

	public boolean ClearAcceptUser(String operationGuid,
			HttpServletRequest request) throws DeptException {
		boolean rst = true;
		DBSource db = new DBSource(request);

		String sql = "update v_业务_公用存储信息 set AcceptUserCode = '' where 业务编号 = '"
				+ quoteLiteral(operationGuid) + "'";
		try {
			rst = db.executeInsertOrUpdate(sql);
		} catch (SQLException se) {
			System.err.println("Error while updating accept user @ "
					+ operationGuid);
			se.printStackTrace();
			throw new DeptException("清除接收人员代码时发生异常！！！");

		}
		if (!rst) {
			throw new DeptException("清除接收人员代码时发生异常！！！");
		}
		return rst;
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; for example,
	 * O'Neil becomes O''Neil. A null value is returned as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
