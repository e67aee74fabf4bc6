/*
 * Handles POST requests that query, add, edit or cancel ColumnsconBean records, and also lists the
 * column names of a named database object to fill a drop-down. The action comes from the "active"
 * parameter, and the posted fields are copied into a new bean with getFormDate before any branch
 * runs. The record actions reply with JSON text holding the bean's message and report id, or a
 * paged total-and-rows object. The column list is queried directly through DBSource, without going
 * through the bean. A request whose action matches no branch gets an empty body.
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

public class Svl_columnscon extends HttpServlet{

public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
	     TraceLog.Trace("in the Servlet!");
	     // The encoding must be set before the first getParameter call, or multibyte form values
	     // may be misread.
	     request.setCharacterEncoding("UTF-8");
	     response.setContentType("text/html; charset=UTF-8");
	     String active = MyTools.StrFiltr(request.getParameter("active"));

	     Vector jsonV = null;
	     JSONArray jal = null;
	     ColumnsconBean bean = new ColumnsconBean(request);
	     // The bean is populated up front, so query, add, edit and cancel all work from the same
	     // posted values.
	     this.getFormDate(request, bean);

	  /* 查询 */
	    if ("que".equalsIgnoreCase(active)) {
	       String page = MyTools.StrFiltr(request.getParameter("page"));
	       String rows = MyTools.StrFiltr(request.getParameter("rows"));
	       TraceLog.Trace("==Page==" + page + "====Rows====" + rows);
	       try {
	           // The Vector layout matches the other report servlet: element 0 is the total,
	           // element 2 is the JSONArray of rows and element 1 is only printed. For page "1"
	           // and rows "20" the bean gets 1 and 20, and the reply is {"total":N,"rows":[...]}.
	           jsonV = bean.queryRec(MyTools.parseInt(page), MyTools.parseInt(rows));
	           // With a null or empty result the branch writes nothing, so the body stays empty.
	           if ((jsonV != null) && (jsonV.size() > 0)) {
	           jal = (JSONArray) jsonV.get(2);
	           System.out.println("jsonV.get(0)=   "+MyTools.StrFiltr(jsonV.get(0)));
	           System.out.println("jsonV.get(1)=   "+MyTools.StrFiltr(jsonV.get(1)));
	           System.out.println("jsonV.get(2)=   "+MyTools.StrFiltr(jsonV.get(2)));
	           response.getWriter().write("{\"total\":" + MyTools.StrFiltr(jsonV.get(0)) +
                   ",\"rows\":" + MyTools.StrFiltr(jal.toString())+"}");
	           }
	         } catch(Exception e) {
	             // This catch covers every exception from the query, including a failed cast of
	             // element 2. jal is null here unless the rows array was already assigned before
	             // the failure.
	             e.printStackTrace();
	             jal = JsonUtil.addJsonParams(jal, "MSG", "查询错误!<br>" + bean.getMSG());
	             response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	          }
	        }
	       
	  /* 保存 */
	      if ("add".equalsIgnoreCase(active)) {
	         // This servlet uses "add" where Svl_userauit uses "save". The reply ID is the report
	         // id, not the column id, and the same value is returned for success and for each
	         // caught exception.
	         try {
	            TraceLog.Trace("start add........");
	            bean.addRec();
	            jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	            jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
	            response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	        } catch (WrongSQLException e) {
	          	e.printStackTrace();
	          	jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	            jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	            response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	        } catch (SQLException e) {
	          	e.printStackTrace();
	            jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	            jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	            response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	        } catch (NamingException e) {
	            e.printStackTrace();
	            jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	            jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	            response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	        }
	       }

	  /* 修改 */
	      if ("edit".equalsIgnoreCase(active)) {
	         // The edit branch returns reportid as ID after editRec, so any change editRec makes
	         // to it is what the client receives.
	         try {
	            TraceLog.Trace("start edit........");
	            bean.editRec();
	            jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	            jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
	            response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	        } catch (WrongSQLException e) {
	            e.printStackTrace();
	            jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	            jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	            response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	        } catch (SQLException e) {
	            e.printStackTrace();
	            jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	            jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	            response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	        } catch (NamingException e) {
	            e.printStackTrace();
	            jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	            jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	            response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	        }
	       }
	      
	      /* 删除 */
	      if ("cancel".equalsIgnoreCase(active)) {
	          // The cancel branch uses the same ID and MSG reply as add and edit. Exceptions other
	          // than the three caught ones propagate to the container.
	          try {
	              TraceLog.Trace("start edit........");
	              bean.cancelRec();
	              jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	              jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
	              response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	          } catch (WrongSQLException e) {
	              e.printStackTrace();
	              jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	              jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	              response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	          } catch (SQLException e) {
	              e.printStackTrace();
	              jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	              jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	              response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	          } catch (NamingException e) {
	              e.printStackTrace();
	              jal = JsonUtil.addJsonParams(jal, "ID", bean.getReportid());
	              jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
	              response.getWriter().write(MyTools.StrFiltr(jal.toString()));
	          }
	         }
	      
	      /* 选择字段实例化下拉列表 */
	      if("viewcol".equals(active)) {
	          // Only this branch uses a case-sensitive equals, so "viewcol" must arrive in lower
	          // case. The DBSource is built from the request, separate from the bean.
	          DBSource db = new DBSource(request);
	          String sql ="";
	          try {
	  	            // SysColumns and Object_Id are SQL Server catalog items, so this selects the
	  	            // Name of each column of the object named by the viewname parameter after
	  	            // MyTools.fixSql. For viewname "v_rep" the clause becomes WHERE
	  	            // id=Object_Id('v_rep'). The resulting JSON array is written as is.
	  	            sql = "SELECT Name FROM SysColumns WHERE id=Object_Id('"+MyTools.fixSql(request.getParameter("viewname"))+"')";
	  	            response.getWriter().write(db.getConttexJONSArr(sql).toString());
	          } catch (SQLException e) {
	  	            // A SQLException is only printed, so the client receives an empty body instead
	  	            // of an error message.
	  	            e.printStackTrace();
	          }
	       }
	}

	/**
	 * Copies columnid, reportid, view1, col1, col2 and view2 into the matching setters, and copies
	 * the "gx" parameter into setConn. Each value passes through MyTools.StrFiltr first. doPost
	 * calls this once per request before choosing an action.
	 */
	public void getFormDate(HttpServletRequest request, ColumnsconBean bean){
		bean.setColumnid(MyTools.StrFiltr(request.getParameter("columnid")));
		bean.setReportid(MyTools.StrFiltr(request.getParameter("reportid")));
		bean.setView1(MyTools.StrFiltr(request.getParameter("view1")));
		bean.setCol1(MyTools.StrFiltr(request.getParameter("col1")));
		bean.setConn(MyTools.StrFiltr(request.getParameter("gx")));
		bean.setCol2(MyTools.StrFiltr(request.getParameter("col2")));
		bean.setView2(MyTools.StrFiltr(request.getParameter("view2")));
	}
	
	
}
