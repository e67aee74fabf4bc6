/*
 * Handles a GET that blanks the accept-user code of one business record, named by the
 * operationGuid parameter. A missing or empty id goes to the error page before any database work.
 * Otherwise the clear runs: a DeptException's message is shown on the error page, and success
 * shows an info page.
 */
package com.almero.src.develop.common;

import com.almero.base.common.exception.DeptException;
import com.almero.base.common.tools.MyTools;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/* 
	 清除业务的接收人员代码（GET，参数 operationGuid）
 	 */
public class Svl_clearAcceptUser extends HttpServlet implements Servlet {
	public Svl_clearAcceptUser() {
		super();
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String message = "";
		String operationGuid = request.getParameter("operationGuid");
		request.getParameter("modCode");
		if(operationGuid == null || operationGuid.equals("")){
			message = "未获得业务编号！！!";
			MyTools.GoToErrPage(request, response, message);
			return;
		}
		
		Cls_UpdateAcceptUser ac = new Cls_UpdateAcceptUser();
		try {
			ac.ClearAcceptUser(operationGuid,request);
		} catch (DeptException e) {
			// Returning here keeps the success page from being written after the error page.
			MyTools.GoToErrPage(request, response, e.getMessage());
			return;
		}
		
		message = "处理完成！！！";
		MyTools.GoToInfoPage(request, response, message);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
	}

}
