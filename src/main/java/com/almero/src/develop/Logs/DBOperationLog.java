/*
 * Servlet implementing DBLog whose setters and both SetLog overloads return at once without
 * storing or writing anything. The one-argument constructor only holds the given request in reqDB.
 */
package com.almero.src.develop.Logs;

import com.almero.base.common.interfaces.DBLog;

import java.util.Date;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DBOperationLog extends HttpServlet implements DBLog, Servlet
{
	private HttpServletRequest reqDB;
	
	public DBOperationLog()
	{
		// This form leaves reqDB null.
		super();
	}
	public DBOperationLog(HttpServletRequest req)
	{
		super();
		this.reqDB = req;
	}
	
	
	//插入该DB事件执行的SQL语句具体内容
	public void SetSQLString(String sql)
	{
		return;
	}

	//插入执行该语句的USER
	public void SetUser( String user)
	{
		return;
	}

	public void SetLog(HttpServletRequest req, HttpServletResponse resp)
	{
		return;
	}
	public void SetLog(String sql)
	{
		return;
	}
	
	public void SetTime(Date time)
	{
		return;
	}
}
