/*
 * Handles POST requests for report styles by copying form fields into a ReportStyleListBean and
 * then dispatching on the request parameter "active" to a paged query, add, edit, cancel or
 * qiyong. getFormDate fills the bean before any branch runs, so every branch uses the same
 * reportstyleid, reportstylename, describe and user code. The query branch returns an object with
 * total and rows. Each writing branch returns a JSON array of ID and MSG built with
 * JsonUtil.addJsonParams, and on a caught failure MSG is prefixed with a save-failure text.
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

/*
 * 报表
 * */
public class Svl_reportStyleList extends HttpServlet {

	/**
	 * Constructor of the object.
	 */
	public Svl_reportStyleList() {
		super();
	}

	/**
	 * The branches are separate if statements, but since action holds one value at most one of
	 * them matches. An unknown or missing action produces an empty response body.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		TraceLog.Trace("in the Servlet!");
		// Setting the request encoding must come before any getParameter call, or multi-byte text
		// in reportstylename and describe would be decoded with the container default.
		request.setCharacterEncoding("UTF-8");
		// The content type has to be set before getWriter is called for the writer to use UTF-8.
		response.setContentType("text/html; charset=UTF-8");
		
		String msg = new String();
		String action = MyTools.StrFiltr(request.getParameter("active"));		
		Vector jsonV = null;
		JSONArray jal = null;
		
		ReportStyleListBean bean = new ReportStyleListBean(request);
		// The bean is filled before the action is examined, so query, add, edit, cancel and qiyong
		// all see the same submitted values.
		this.getFormDate(request, bean);		
		if("que".equalsIgnoreCase(action)) {
			String page =  MyTools.StrFiltr(request.getParameter("page"));
			String rows =  MyTools.StrFiltr(request.getParameter("rows"));
			TraceLog.Trace("==Page==" + page + "====Rows===="+rows);
			try {
				//查询结果 成功,一般是这个
				jsonV  = bean.queryRec(MyTools.parseInt(page),MyTools.parseInt(rows));
				// The Vector from queryRec is positional: index 0 holds the total, index 2 the
				// JSONArray of rows, and index 1 is printed but not sent. When it is null or
				// empty, no body is written.
				if(jsonV != null && jsonV.size() > 0) {
					jal = (JSONArray)jsonV.get(2);
					System.out.println("jsonV.get(0)=   " + MyTools.StrFiltr(jsonV.get(0)));
					System.out.println("jsonV.get(1)=   " + MyTools.StrFiltr(jsonV.get(1)));
					System.out.println("jsonV.get(2)=   " + MyTools.StrFiltr(jsonV.get(2)));
				   // The JSON is built by concatenation, with index 0 inserted verbatim. For
				   // example, a total of 3 and one row yield {"total":3,"rows":[{..}]}.
				   response.getWriter().write("{\"total\":"+MyTools.StrFiltr(jsonV.get(0))+",\"rows\":"+ MyTools.StrFiltr(jal.toString())+"}");
				}
			}catch (Exception e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "MSG", "查询错误!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// The returned ID is read from the bean after addRec, so it reflects the reportstyleid the
		// bean holds once the call finishes.
		if("add".equalsIgnoreCase(action)) {
			try {
				TraceLog.Trace("start add........");
				bean.addRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
			
		}
		// editRec works on the values set by getFormDate, and the reply and error handling match
		// the add branch.
		if("edit".equalsIgnoreCase(action)) {
			try {
				TraceLog.Trace("start edit........");
				bean.editRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// The same ID and MSG reply and the same catch clauses as add and edit, with cancelRec as
		// the operation.
		if("cancel".equalsIgnoreCase(action)) {
			try {
				TraceLog.Trace("start edit........");
				bean.cancelRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// The same ID and MSG reply and catch clauses as the other writing branches, with
		// qiyongRec as the operation.
		if("qiyong".equalsIgnoreCase(action)) {
			try {
				TraceLog.Trace("start edit........");
				bean.qiyongRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>"+bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportstyleid());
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
	public void getFormDate(HttpServletRequest request, ReportStyleListBean bean) {
		bean.setReportstyleid (MyTools.StrFiltr(request.getParameter("reportstyleid")));
		bean.setReportstylename (MyTools.StrFiltr(request.getParameter("reportstylename")));
		bean.setDescribe (MyTools.StrFiltr(request.getParameter("describe")));
		// The user code is taken through MyTools.getSessionUserCode rather than from a request
		// parameter, unlike the three fields above.
		bean.setUsercode(MyTools.StrFiltr(MyTools.getSessionUserCode(request)));
	}
}
