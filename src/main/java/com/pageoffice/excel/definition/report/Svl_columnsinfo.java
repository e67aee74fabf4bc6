/*
 * Handles AJAX posts that maintain column definitions for report views, plus a lookup of the
 * column names of a database view. doPost reads the action code from the "infoactive" parameter,
 * copies the form fields into a fresh ColumnsinfoBean through getFormDate, and then runs one
 * branch. "que" returns one page of records as a {"total","rows"} object. "add", "edit" and
 * "cancel" call the matching bean method and reply with a JSON array holding ID and MSG. "viewcol"
 * queries the database directly without the bean.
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
 * Holds no fields, so all per-request state lives in local variables and in the bean built inside
 * doPost.
 */
public class Svl_columnsinfo extends HttpServlet {

	/**
	 * The action branches are separate if statements, but their action codes are all different, so
	 * at most one runs. An unknown or missing action writes nothing to the response.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

	    TraceLog.Trace("in the Servlet!");
	     
	    request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");	
		
		String srcinfo = new String();
							
		//get infoactive 
		String infoactive = MyTools.StrFiltr(request.getParameter("infoactive")); 
		// Both start as null; each branch fills them only for its own reply.
		Vector jsonV = null;
		JSONArray jal = null;
		// A new bean is built for each request, so no record data is shared between calls.
		ColumnsinfoBean ColumnsinfoBean = new ColumnsinfoBean(request);
        
		// The bean is filled before dispatch, so every action works on the same field values taken
		// from this request.
		getFormDate(request,ColumnsinfoBean);
		
        //查询
		if("que".equalsIgnoreCase(infoactive)){				
				// The paging values arrive as strings and are turned into ints only when queryRec
				// is called.
				String page = MyTools.StrFiltr(request.getParameter("page"));
				String rows = MyTools.StrFiltr(request.getParameter("rows"));
				TraceLog.Trace("==Page==" + page + "====Rows====" + rows); 
				try {
					// queryRec returns a Vector whose element 0 is written as the total and whose
					// element 2 is the JSONArray of rows; element 1 is only printed below.
					jsonV = ColumnsinfoBean.queryRec(MyTools.parseInt(page), MyTools.parseInt(rows));
					if (jsonV != null && jsonV.size() > 0) {
						// A null or empty vector skips this block, and the response is then left
						// empty.
						jal = (JSONArray) jsonV.get(2);
						System.out.println("jsonV.get(0)=   "+MyTools.StrFiltr(jsonV.get(0)));
						System.out.println("jsonV.get(1)=   "+MyTools.StrFiltr(jsonV.get(1)));
						System.out.println("jsonV.get(2)=   "+MyTools.StrFiltr(jsonV.get(2)));
						
						// Builds the grid payload by hand, for example total 42 and a page of rows
						// gives {"total":42,"rows":[...]}.
						response.getWriter().write(
								"{\"total\":" + MyTools.StrFiltr(jsonV.get(0))
										+ ",\"rows\":" + MyTools.StrFiltr(jal.toString()) + "}");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// Any exception in the query path produces a JSON array with only an MSG
					// entry: a fixed prefix followed by the bean's own message.
					jal = JsonUtil.addJsonParams(jal, "MSG","查询错误!<br>" + ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				 
				}
		}
		//add
		if ("add".equalsIgnoreCase(infoactive)) {

			try {
					TraceLog.Trace("start add........");
					// On success, the reply carries the bean's report id and its message.
					ColumnsinfoBean.addRec();
					
					// ID comes from getReportid, which getFormDate set from the "inforeportid"
					// parameter.
					jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
					jal = JsonUtil.addJsonParams(jal, "MSG",ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
					
			} catch (WrongSQLException e1) {
				    // Each of the three checked exceptions gets the same reply: the ID plus the
				    // bean message behind a fixed prefix.
				    e1.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
					jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (SQLException e) {
				    e.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
				    jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (NamingException e) {
				   e.printStackTrace();
				   jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
		           jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
				   response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} 			
		}
		//edit  start
		if ("edit".equalsIgnoreCase(infoactive)) {

			try {
					TraceLog.Trace("start edit........");
					// Follows the same pattern as add: it calls editRec, then replies with ID and
					// MSG, and all three failures share the prefixed reply.
					ColumnsinfoBean.editRec();		
					jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
					jal = JsonUtil.addJsonParams(jal, "MSG",ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
						
					
			} catch (WrongSQLException e1) {
				    e1.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
					jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (SQLException e) {
				    e.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
				    jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (NamingException e) {
				   e.printStackTrace();
				   jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
		           jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
				   response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} 			
		}
		//cancel
		if ("cancel".equalsIgnoreCase(infoactive)) {

			try {
					TraceLog.Trace("start edit........");
					// Follows the same pattern for cancelRec, using the same ID source and the
					// same failure reply.
					ColumnsinfoBean.cancelRec();		
					jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
					jal = JsonUtil.addJsonParams(jal, "MSG",ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
						
					
			} catch (WrongSQLException e1) {
				    e1.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
					jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (SQLException e) {
				    e.printStackTrace();
				    jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
				    jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
					response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} catch (NamingException e) {
				   e.printStackTrace();
				   jal = JsonUtil.addJsonParams(jal, "ID",ColumnsinfoBean.getReportid());
		           jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>" + ColumnsinfoBean.getMSG());	
				   response.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			} 			
		}
		//查询视图的列名
		if("viewcol".equals(infoactive)){
			// Unlike the other actions, this one matches its code with case-sensitive equals and
			// uses its own DBSource instead of the bean.
			DBSource db = new DBSource(request);
			String sql = "";
			Vector ttlV = new Vector();
			try{
				// The view name passes through MyTools.fixSql before being placed inside the
				// Object_Id literal, and the query lists the Name column of every SysColumns row
				// belonging to that object.
				sql = "SELECT Name FROM SysColumns WHERE id=Object_Id('"+MyTools.fixSql(request.getParameter("viewname"))+"')";
				// The JSON produced by getConttexJONSArr is written out unchanged.
				response.getWriter().write(db.getConttexJONSArr(sql).toString());
			}catch(SQLException e){
				// A SQL failure is only printed, so the client receives an empty response.
				e.printStackTrace();
			}
		}
}
	
		
	/**
	 * Copies each request parameter into the matching bean setter after passing it through
	 * MyTools.StrFiltr. Several parameter names differ from the setter names, so both sides must
	 * change together.
	 */
	public void getFormDate(HttpServletRequest request,
			ColumnsinfoBean ColumnsinfoBean) {		
		ColumnsinfoBean.setColumnid(MyTools.StrFiltr(request.getParameter("columnid")));
		ColumnsinfoBean.setReportid(MyTools.StrFiltr(request.getParameter("inforeportid")));
		ColumnsinfoBean.setView1(MyTools.StrFiltr(request.getParameter("view1")));
		
		ColumnsinfoBean.setCol1(MyTools.StrFiltr(request.getParameter("col1")));
		// Parameter "gx" feeds setConn.
		ColumnsinfoBean.setConn(MyTools.StrFiltr(request.getParameter("gx")));
		ColumnsinfoBean.setCol2(MyTools.StrFiltr(request.getParameter("col2")));
		
		ColumnsinfoBean.setView2(MyTools.StrFiltr(request.getParameter("view2")));    
		// The "ic" prefix appears on the screen, group and select parameters but not on the setter
		// names.
		ColumnsinfoBean.setScreen(MyTools.StrFiltr(request.getParameter("icscreen")));
		ColumnsinfoBean.setSort(MyTools.StrFiltr(request.getParameter("sort")));


		ColumnsinfoBean.setGroup(MyTools.StrFiltr(request.getParameter("icgroup")));		
		ColumnsinfoBean.setInfoid(MyTools.StrFiltr(request.getParameter("infoid")));		
		ColumnsinfoBean.setFormat(MyTools.StrFiltr(request.getParameter("format")));
	
		
		ColumnsinfoBean.setCollect(MyTools.StrFiltr(request.getParameter("collect")));   
		ColumnsinfoBean.setSelect(MyTools.StrFiltr(request.getParameter("icselect")));
		// The parameter is read under the spelling "defaluts", and the client must send that exact
		// name.
		ColumnsinfoBean.setDefaults(MyTools.StrFiltr(request.getParameter("defaluts")));
		ColumnsinfoBean.setAuth(MyTools.StrFiltr(request.getParameter("auth")));
		
	}


}
