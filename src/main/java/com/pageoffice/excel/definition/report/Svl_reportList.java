/*
 * Handles POST requests for the report list by copying form fields into a ReportListBean and then
 * dispatching on the request parameter "active" to a paged query, add, edit, cancel or qiyong. The
 * bean is filled by getFormDate before dispatch, so every branch works on the same reportid,
 * reportname, describe and user code. The query branch writes an object with total and rows. The
 * other branches write a JSON array built by JsonUtil.addJsonParams that holds ID and MSG, where
 * MSG is the bean's message and, after a caught failure, has a save-failure prefix.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.JsonUtil;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class Svl_reportList extends HttpServlet {

	/**
	 * Constructor of the object.
	 */
	public Svl_reportList() {
		super();
	}

	/**
	 * At most one branch runs per request, because action is a single value compared against
	 * distinct literals. An action that matches none of them leaves the response body empty.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		TraceLog.Trace("in the Servlet!");
		// This must run before the first getParameter call, otherwise parameters such as
		// reportname or describe would be decoded with the container's default charset.
		request.setCharacterEncoding("UTF-8");
		// The content type must be set before getWriter is first called so that the writer encodes
		// the output as UTF-8.
		response.setContentType("text/html; charset=UTF-8");
		String msg = new String();
		String action = MyTools.StrFiltr(request.getParameter("active"));		
		Vector jsonV = null;
		JSONArray jal = null;
		ReportListBean bean = new ReportListBean(request);
		// Filling the bean before dispatch means the query branch also sees the submitted field
		// values, not just the three writing branches.
		this.getFormDate(request, bean);		
		if("que".equalsIgnoreCase(action)) {
			String page =  MyTools.StrFiltr(request.getParameter("page"));
			String rows =  MyTools.StrFiltr(request.getParameter("rows"));
			TraceLog.Trace("==Page==" + page + "====Rows===="+rows);
			try {
				//查询结果 成功,一般是这个
				jsonV  = bean.queryRec(MyTools.parseInt(page),MyTools.parseInt(rows));
				// queryRec returns a Vector that is read by position: index 0 is the total, index
				// 2 is the JSONArray of rows, and index 1 is only logged. A null or empty Vector
				// writes nothing.
				if(jsonV != null && jsonV.size() > 0) {
					jal = (JSONArray)jsonV.get(2);
					System.out.println("jsonV.get(0)=   " + MyTools.StrFiltr(jsonV.get(0)));
					System.out.println("jsonV.get(1)=   " + MyTools.StrFiltr(jsonV.get(1)));
					System.out.println("jsonV.get(2)=   " + MyTools.StrFiltr(jsonV.get(2)));
				   // The object is assembled by string concatenation, so the text at index 0 goes
				   // in as is. For example, a total of 25 with two rows gives
				   // {"total":25,"rows":[{..},{..}]}.
				   response.getWriter().write("{\"total\":"+MyTools.StrFiltr(jsonV.get(0))+",\"rows\":"+ MyTools.StrFiltr(jal.toString())+"}");
				}
			}catch (Exception e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "MSG", "查询错误!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// The ID in the reply is read from the bean after addRec returns, so the reply carries
		// whatever reportid the bean holds at that point.
		if("add".equalsIgnoreCase(action)) {
			try {
				TraceLog.Trace("start add........");
				bean.addRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
			
		}
		// editRec runs on the fields set in getFormDate, and its reply has the same ID and MSG
		// shape and error handling as add.
		if("edit".equalsIgnoreCase(action)) {
			try {
				TraceLog.Trace("start edit........");
				bean.editRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// The same reply shape and the same three catch clauses as add and edit, calling cancelRec
		// instead.
		if("cancel".equalsIgnoreCase(action)) {
			try {
				TraceLog.Trace("start edit........");
				bean.cancelRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// The same reply shape and the same three catch clauses as the other writing branches,
		// calling qiyongRec.
		if("qiyong".equalsIgnoreCase(action)) {
			try {
				TraceLog.Trace("start edit........");
				bean.qiyongRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
	}
	/**
	 * 从请求中取字段值，赋值给bean
	 * @param request
	 * @param bean
	 */
	public void getFormDate(HttpServletRequest request, ReportListBean bean) {
		bean.setReportid (MyTools.StrFiltr(request.getParameter("reportid")));
		bean.setReportname (MyTools.StrFiltr(request.getParameter("reportname")));
		bean.setDescribe (MyTools.StrFiltr(request.getParameter("describe")));
		// Unlike the other three values, usercode comes from MyTools.getSessionUserCode rather
		// than from a form parameter.
		bean.setUsercode(MyTools.StrFiltr(MyTools.getSessionUserCode(request)));
	}
}
