package com.almero.src.develop.common;

import com.almero.base.common.exception.DeptException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class for Servlet: Svl_updateAcceptUser
 * 根据业务编号取得处理人并更新业务的实际处理人
 */
 public class Svl_updateAcceptUser extends HttpServlet implements Servlet {

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param req the request send by the client to the server
	 * @param resp the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// modCode is passed on unchecked and may be null; only operationGuid is required.
		String msg = "";
		String operationGuid = req.getParameter("operationGuid");
		String modeCode = req.getParameter("modCode");
		// A missing or empty operationGuid ends the request on the error page before any lookup.
		if (operationGuid == null || operationGuid.equals("")) {
			TraceLog.Trace("未获得业务编号！！！");
			msg = "未获得业务编号！！!";
			MyTools.GoToErrPage(req, resp, msg);
			return;
		}
		// 取得处理用户
		Cls_UpdateAcceptUser au = new Cls_UpdateAcceptUser();
		String userCode = "";
		try {
			// Each failure returns right after the error page, so the update below never runs with
			// an unresolved user code.
			userCode = au.GetUserCode(req, resp, modeCode, operationGuid);
		} catch (DeptException de) {
			TraceLog.Trace("GoToErrPage获得业务编号！！！");
			MyTools.GoToErrPage(req, resp, de.getMessage());
			return;
		}

		// 更新业务上的处理用户
		try {
			// Runs only after GetUserCode succeeded; a DeptException here sends its message to the
			// error page.
			au.UpdateAcceptUser(operationGuid, userCode, req);

		} catch (DeptException de) {
			TraceLog.Trace("GoToErrPage处理完成！！！");
			MyTools.GoToErrPage(req, resp, de.getMessage());
			return;
		}
		// The info page is reached only when both steps finished without a DeptException.
		msg = "处理完成！！！";
		TraceLog.Trace("处理完成！！！");
		MyTools.GoToInfoPage(req, resp, msg);
}
		
	/**
	 * The doPost method of the servlet. Does nothing. <br>
	 *
	 * @param req the request send by the client to the server
	 * @param resp the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	}
}
