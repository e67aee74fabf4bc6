/*
 * Handles AJAX posts that maintain report-object records and list the views in the database.
 * doPost reads the action code from "objactive", fills an ObjReportListBean from the form through
 * getFormDate, and runs one branch. "que" and "queviewlist" return a paged {"total","rows"}
 * object: the first from the bean, the second straight from a catalog query. "add", "edit" and
 * "cancel" call the bean and reply with a JSON array holding ID and MSG.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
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

/**
 * Has no fields, so each request keeps its own bean and reply objects.
 */
public class Svl_objreportList extends HttpServlet {

	/**
	 * Only one branch can match a given action code. "queviewlist" is matched case-sensitively and
	 * the other codes ignore case; an unmatched code writes nothing.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {


	    TraceLog.Trace("in the Servlet!");
	     
	    request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");	
		
		String srcinfo = new String();
							
		//get objactive 
		String infoactive = MyTools.StrFiltr(request.getParameter("objactive")); 
		Vector jsonV = null;
		JSONArray jal = null;
		// The bean is created per request and filled before any action runs.
		ObjReportListBean ObjReportListBean = new ObjReportListBean(request);
        
		// Filling the bean first means add, edit and cancel all see the submitted ids, name,
		// description, type and the session user.
		getFormDate(request,ObjReportListBean);
		
        //查询
		if("que".equalsIgnoreCase(infoactive)){				
				String page = MyTools.StrFiltr(request.getParameter("page"));
				String rows = MyTools.StrFiltr(request.getParameter("rows"));
				TraceLog.Trace("==Page==" + page + "====Rows====" + rows); 
				try {
					// queryRec returns a Vector laid out as total at index 0 and a JSONArray of
					// rows at index 2.
					jsonV = ObjReportListBean.queryRec(MyTools.parseInt(page), MyTools.parseInt(rows));
					if (jsonV != null && jsonV.size() > 0) {
						jal = (JSONArray) jsonV.get(2);
						System.out.println("jsonV.get(0)=   "+MyTools.StrFiltr(jsonV.get(0)));
						System.out.println("jsonV.get(1)=   "+MyTools.StrFiltr(jsonV.get(1)));
						System.out.println("jsonV.get(2)=   "+MyTools.StrFiltr(jsonV.get(2)));
						
						// Writes the grid payload, for example {"total":7,"rows":[...]}, only when
						// the vector is non-empty.
						response.getWriter().write(
								"{\"total\":" + MyTools.StrFiltr(jsonV.get(0))
										+ ",\"rows\":" + MyTools.StrFiltr(jal.toString()) + "}");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// Any query failure replies with a JSON array holding only an MSG entry that
					// carries the bean's message behind a fixed prefix.
					jal = JsonUtil.addJsonParams(jal, "MSG","查询错误!<br>" + ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				 
				}
		}
		//查询
		if("queviewlist".equals(infoactive)){
			// This branch bypasses the bean and pages the view list through its own DBSource.
			DBSource db = new DBSource(request);
			String sql = "";
			try{
				String page = MyTools.StrFiltr(request.getParameter("page"));
				String rows = MyTools.StrFiltr(request.getParameter("rows"));
				TraceLog.Trace("==Page==" + page + "====Rows====" + rows);
				// Selects rows of sysobjects with type 'V', which are the views, and exposes Name
				// under a column alias that the client grid reads.
				sql = "SELECT Name as 视图名称 FROM sysobjects where type='V'";
				// The paged overload returns the same three-element vector layout used by
				// queryRec, so the same payload code follows.
				jsonV = db.getConttexJONSArr(sql, MyTools.parseInt(page), MyTools.parseInt(rows));
				if (jsonV != null && jsonV.size() > 0) {
					jal = (JSONArray) jsonV.get(2);
					System.out.println("jsonV.get(0)=   "+MyTools.StrFiltr(jsonV.get(0)));
					System.out.println("jsonV.get(1)=   "+MyTools.StrFiltr(jsonV.get(1)));
					System.out.println("jsonV.get(2)=   "+MyTools.StrFiltr(jsonV.get(2)));
					
					response.getWriter().write(
							"{\"total\":" + MyTools.StrFiltr(jsonV.get(0))
									+ ",\"rows\":" + MyTools.StrFiltr(jal.toString()) + "}");
				}
				
			}catch(SQLException e){
				// A SQL failure is only printed, and the response stays empty.
				e.printStackTrace();
			}
		}
		//add
		if ("add".equalsIgnoreCase(infoactive)) {

			try {
					TraceLog.Trace("start add........");
					// On success, the reply carries the object id and the bean message.
					ObjReportListBean.addRec();
					
					// ID is read through getObjid, which getFormDate set from the "objid"
					// parameter.
					jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getObjid());
					jal = JsonUtil.addJsonParams(jal, "MSG",ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
					
			} catch (WrongSQLException e1) {
				    // All three checked exceptions produce the same reply: the ID plus the bean
				    // message behind a fixed prefix.
				    e1.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getObjid());
					jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (SQLException e) {
				    e.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getObjid());
				    jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (NamingException e) {
				   e.printStackTrace();
				   jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getObjid());
		           jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
				   response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} 			
		}
		//edit  start
		if ("edit".equalsIgnoreCase(infoactive)) {

			try {
					TraceLog.Trace("start edit........");
					// Follows the add pattern around editRec, also reporting getObjid as the ID.
					ObjReportListBean.editRec();		
					jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getObjid());
					jal = JsonUtil.addJsonParams(jal, "MSG",ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
						
					
			} catch (WrongSQLException e1) {
				    e1.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getObjid());
					jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (SQLException e) {
				    e.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getObjid());
				    jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (NamingException e) {
				   e.printStackTrace();
				   jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getObjid());
		           jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
				   response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} 			
		}
		//cancel
		if ("cancel".equalsIgnoreCase(infoactive)) {

			try {
					TraceLog.Trace("start cancel........");
					ObjReportListBean.cancelRec();		
					// Unlike add and edit, cancel reports getReportid, which comes from the
					// "objreportid" parameter.
					jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getReportid());
					jal = JsonUtil.addJsonParams(jal, "MSG",ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
						
					
			} catch (WrongSQLException e1) {
				    e1.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getReportid());
					jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (SQLException e) {
				    e.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getReportid());
				    jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (NamingException e) {
				   e.printStackTrace();
				   jal = JsonUtil.addJsonParams(jal, "ID",ObjReportListBean.getReportid());
		           jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ObjReportListBean.getMSG());	
				   response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} 			
		}
		
}

	/**
	 * Maps form parameters onto the bean after passing each through MyTools.StrFiltr, and takes
	 * the user code from the session rather than from the request.
	 */
	public void getFormDate(HttpServletRequest request,
			ObjReportListBean ObjReportListBean) {		
		ObjReportListBean.setReportid(MyTools.StrFiltr(request.getParameter("objreportid")));
		// The "viewname" parameter is stored as the report name.
		ObjReportListBean.setReportname(MyTools.StrFiltr(request.getParameter("viewname")));
		
		// The parameter is read as "describes", plural, while the setter is setDescribe.
		ObjReportListBean.setDescribe(MyTools.StrFiltr(request.getParameter("describes")));
		
		ObjReportListBean.setObjid(MyTools.StrFiltr(request.getParameter("objid")));
		ObjReportListBean.setType(MyTools.StrFiltr(request.getParameter("type"))); 
		
		// The user code comes from the session through MyTools.getSessionUserCode, so a client
		// cannot set it through a form field.
		ObjReportListBean.setUsercode(MyTools.StrFiltr(MyTools.getSessionUserCode(request)));
		
	}
}
