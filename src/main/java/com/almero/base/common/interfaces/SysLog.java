package com.almero.base.common.interfaces;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 系统日志接口
 */
public interface SysLog {

	/**
	 * 设置系统日志操作人记录
	 * @param str 操作人记录
	 */
	void SetUser(String str);
	/**
	 * 设置系统日志IP信息
	 * @param str IP信息
	 */
	void SetIP(String str);
	/**
	 * 设置系统日志终端系统信息
	 * @param str 系统信息
	 */
	void SetSys(String str);
	/**
	 * 设置系统日志浏览器信息
	 * @param str 浏览器信息
	 */
	void SetExplorer(String str);
	/**
	 * 设置系统日志登陆时间信息
	 * @param date 登陆时间
	 */
	void SetLoginTime(Date date);
	/**
	 * 设置系统日志退出时间信息
	 * @param date 退出时间
	 */
	void SetLogoutTime(Date date);
	/**
	 * 设置系统日志信息
	 * @param request 请求对象
	 * @param response 响应对象
	 */
	void SetLog(HttpServletRequest request, HttpServletResponse response);

}
