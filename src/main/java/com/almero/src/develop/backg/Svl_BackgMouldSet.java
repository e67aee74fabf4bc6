/*
 * Handles form posts for setting up a background. Each request builds a fresh BackgMouldSetBean
 * from the request and copies the ic-prefixed form fields into it. It then runs the one bean
 * action named by the active parameter. Afterwards getURL picks the next page from that same
 * active value and the bean's BKG_GUID, and the client is redirected there. In initBak, add, mod
 * and del, a WrongSQLException or SQLException hands off to an error page and returns before the
 * redirect, while other caught exceptions are only printed and the redirect still happens. doPost
 * is synchronized, so requests pass one at a time through the single bean field.
 */
package com.almero.src.develop.backg;

import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class Svl_BackgMouldSet
 */
public class Svl_BackgMouldSet extends HttpServlet implements Servlet {
	/**
	 * Replaced at the start of every doPost and then read by GetFormData and getURL in the same
	 * call, so those helpers must only run after the bean is built.
	 */
	BackgMouldSetBean bean;
	
    /**
     * Default constructor.
     */
    public Svl_BackgMouldSet() {
    }

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public synchronized void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String MSG = "";
		bean = new BackgMouldSetBean(request);
		String active = MyTools.StrFiltr(request.getParameter("active")) ;		
		// Form values are copied into the bean before the dispatch below, so every action works on
		// the posted fields rather than the bean's initial state.
		GetFormData( request);
		if (active.equalsIgnoreCase("initBak")) {
			try {
				bean.initBak();
				MSG = "初始化成功";
			} catch (UnknownHostException e) {
				// An UnknownHostException is only printed: MSG stays empty and control falls
				// through to the normal redirect.
				e.printStackTrace();
			} catch (WrongSQLException e) {
				e.printStackTrace();
				// Handing off to the error page and returning skips the redirect at the end of
				// doPost.
				MyTools.GoToErrPage(request,response,e.getMessage());
				return;
			} catch (NamingException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(request,response,e.getMessage());
				return;
			}
						
		}
		else if (active.equalsIgnoreCase("setMoudlue")){
			try {
				// Both failures here are only printed, so the redirect to the step page happens
				// even if the module list was not prepared.
				bean.iniMoudlueList(request);
			} catch (NamingException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else if (active.equalsIgnoreCase("setMoudlueStep")){
			// Called without a try block, so anything it throws leaves doPost directly and no
			// redirect follows.
			bean.setMoudlueStep(request);
		}
		else if (active.equalsIgnoreCase("add")) {
			try {
			    bean.AddRec();
			    // MSG is set only after AddRec returns normally; on a printed UnknownHostException
			    // or NamingException it stays empty.
			    MSG = "信息添加成功";
			} catch (WrongSQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(request,response,e.getMessage());
				e.printStackTrace();
				return;
			} catch (SQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(request,response,e.getMessage());
				return;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		} else if (active.equalsIgnoreCase("mod")) {
			try {
			    bean.ModRec();
				MSG = "信息修改成功";
			} catch (WrongSQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(request,response,e.getMessage());
				e.printStackTrace();
				return;
			} catch (SQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(request,response,e.getMessage());
				return;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		} else if (active.equalsIgnoreCase("del")) {
			try {
			    bean.RemoveRec();
				MSG = "信息删除成功";
			} catch (WrongSQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(request,response,e.getMessage());
				e.printStackTrace();
				return;
			} catch (SQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(request,response,e.getMessage());
				return;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}else if (active.equalsIgnoreCase("DOANSWER")) {
			// These two actions also run without a handler, so an exception from them skips the
			// redirect.
			bean.DoAnswer();
		}else if (active.equalsIgnoreCase("FINANSWER")) {
			bean.FinAnswer();
		}
		String[] param = { "BKG_GUID" };
		String[] value = { bean.getBKG_GUID() };
		// Every active value, including one that matched no branch above, still gets a target from
		// getURL, so an unknown action redirects without running any bean action.
		String returnStr = getURL(request, active);
		request.setAttribute("MSG", MSG);
		request.setAttribute("URL", returnStr);
		response.sendRedirect( response.encodeURL(returnStr));
	}

	/**
	 * Maps the action name, case-insensitively, to the next page and appends the bean's BKG_GUID.
	 * For example, with context path /app, active initBak and BKG_GUID G1, the result is
	 * /app/form/SYSTEM/BackG/BackgPartChose.jsp?BKG_GUID=G1. The setPart value appears only here,
	 * so it redirects to the mould set page without any bean call in doPost.
	 */
	private String getURL(HttpServletRequest request, String active) {
		String returnValue = null;
		if (active.equalsIgnoreCase("initBak")){
			returnValue = request.getContextPath() + "/form/SYSTEM/BackG/BackgPartChose.jsp?BKG_GUID="+bean.getBKG_GUID();
		}
		else if (active.equalsIgnoreCase("setPart")){
			returnValue = request.getContextPath() + "/form/SYSTEM/BackG/BackgMouldSet.jsp?BKG_GUID="+bean.getBKG_GUID()+"&BKG_PART="+bean.getBKG_PART();
		}
		else if(active.equalsIgnoreCase("setMoudlue")){
			returnValue = request.getContextPath() + "/form/SYSTEM/BackG/BackgMouldStepSet.jsp?BKG_GUID="+bean.getBKG_GUID();
			
		}
		else if(active.equalsIgnoreCase("setMoudlueStep")){
			returnValue = request.getContextPath() + "/form/SYSTEM/BackG/BackInfo.jsp?domod=ini&BKG_GUID="+bean.getBKG_GUID();
			
		}
		else if (active.equalsIgnoreCase("DOANSWER")) {
			returnValue = request.getContextPath() + "/doAnswerFrame.jsp?domod=set&BKG_GUID="+bean.getBKG_GUID();		
		}else {
			// add, mod, del, FINANSWER and any unrecognised value fall through to
			// MyTools.getFormURL, with BKG_GUID as the only parameter.
			String[] param = { "BKG_GUID" };
			String[] value = { bean.getBKG_GUID() };
			returnValue = MyTools.getFormURL(request, param, value);
		}
		return returnValue;
	}

	
	/**
	 * Each bean property comes from the request parameter of the same name with an ic prefix,
	 * passed through MyTools.StrFiltr.
	 */
	private void GetFormData(HttpServletRequest request) {
		bean.setBKG_GUID(MyTools.StrFiltr(request.getParameter("icBKG_GUID")));
		bean.setBKG_TITLE(MyTools.StrFiltr(request.getParameter("icBKG_TITLE")));
		bean.setBKG_RESP(MyTools.StrFiltr(request.getParameter("icBKG_RESP")));
		bean.setBKG_ISPUBLIC(MyTools.StrFiltr(request.getParameter("icBKG_ISPUBLIC")));

		bean.setBKG_EXAMSTATE(MyTools.StrFiltr(request.getParameter("icBKG_EXAMSTATE")));
		bean.setBKG_EXERSTATE(MyTools.StrFiltr(request.getParameter("icBKG_EXERSTATE")));
		bean.setBKG_TEACHSTATE(MyTools.StrFiltr(request.getParameter("icBKG_TEACHSTATE")));
		bean.setBKG_PART(MyTools.StrFiltr(request.getParameter("icBKG_PART")));
		bean.setMoudleList(MyTools.StrFiltr(request.getParameter("icMoudleList")));
		
		// icRow is the only numeric field and goes through MyTools.parseInt before reaching
		// setRow.
		bean.setRow(MyTools.parseInt(MyTools.StrFiltr(request.getParameter("icRow"))));
	}

}
