package com.almero.base.common.interfaces;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 操作日志接口
 */
public interface DBLog {

	/**
	 * 设置操作日志执行的SQL语句
	 * @param str 需要记入日志的SQL语句
	 */
	void SetSQLString(String str);
	/**
	 * 设置操作记录时间
	 * @param date 操作时间记录
	 */
	void SetTime(Date date);
	/**
	 * 设置操作日志操作人记录
	 * @param str 操作人记录
	 */
	void SetUser(String str);
	/**
	 * 设置日志信息
	 * @param request 请求对象
	 * @param response 响应对象
	 */
	void SetLog(HttpServletRequest request, HttpServletResponse response);
	/**
	 * 设置日志信息
	 * @param str 日志信息
	 */
	void SetLog(String str);
}
