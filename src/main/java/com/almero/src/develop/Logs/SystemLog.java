/*
 * Servlet implementing SysLog whose setters store the user, IP, server name, login and logout
 * times and browser in instance fields. SetLog ignores these fields and the response and only
 * constructs a DBSource from the request.
 */
package com.almero.src.develop.Logs;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.interfaces.SysLog;

import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SystemLog extends HttpServlet implements SysLog
{
    //标示该条日志的USER
	private String user;
	private String ip;
	private String sys;
	private Date loginTime;
	private Date logoutTime;
	private String ie;
   
    //插入当前USER
	public void SetUser(String user)
	{
		this.user = user;
	}

	//插入当前访问者的ＩＰ地址
	public void SetIP(String ip)
	{
		this.ip = ip;
	}
	//插入当前USER访问到的服务器名字
	public void SetSys(String sys)
	{
		this.sys = sys;
	}
	//插入当前USER登陆的时间
	public void SetLoginTime(Date time)
	{
		loginTime = time;
	}
	//插入当前USER注销时间
	public void SetLogoutTime(Date time)
	{
		logoutTime = time;
	}
	//当前USER登陆的浏览器名称及版本号。
	public void SetExplorer(String ie)
	{
		this.ie = ie;
	}
	//根据请求创建数据源
	public void SetLog(HttpServletRequest req, HttpServletResponse resp)
	{
		// The created DBSource is not assigned to anything, so only what its constructor does with
		// req remains.
		new DBSource(req);
		return;
	}

}
