/*
 * Handles POST requests for report authority records, sending query, add, edit, cancel and qiyong
 * actions to a ReportauthListBean and writing JSON replies. doPost decodes the request as UTF-8,
 * fills the bean through getFormDate, then chooses a branch from the "active" parameter. Query
 * replies with a total and rows paging object, and the write branches reply with the bean's
 * reportid and MSG. A separate viewcol branch skips the bean, runs its own SQL through DBSource
 * and returns value and name pairs of report view columns.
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
 * Servlet implementation class Svl_reportauthList
 */

public class Svl_reportauthList extends HttpServlet
{

	/**
	 * At most one branch runs for a request; a value that matches none leaves the response body
	 * empty.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{		
		TraceLog.Trace("in the Servlet!");
		// Has to precede the first getParameter call, as the container locks the parameter
		// decoding when parameters are first read.
		request.setCharacterEncoding("UTF-8");
        response.setContentType("text/html; charset=UTF-8"); // Set response content type to Text/html;
        String sql = new String();
        String active = MyTools.StrFiltr(request.getParameter("active"));	//read form data
        Vector jsonV = null;
        JSONArray jal = null;
        
        //创建bean
        ReportauthListBean bean = new ReportauthListBean(request);
        // Filling the bean before the branch choice means the query branch also sees reportid,
        // user, fanwei, reportauthid and field.
        getFormDate(request,bean);

        //查询
        if("que".equalsIgnoreCase(active))
        {
        	String page = MyTools.StrFiltr(request.getParameter("page"));
        	String rows = MyTools.StrFiltr(request.getParameter("rows"));
        	TraceLog.Trace("==Page==" + page + "====Rows====" + rows);
            
        	try 
        	{
        		// Element 0 of the result is used as the total, element 2 as the rows array;
        		// element 1 is only logged.
        		jsonV = bean.queryRec(MyTools.parseInt(page),MyTools.parseInt(rows));
        		// A null or empty Vector writes nothing.
        		if(jsonV != null && jsonV.size() > 0)
        		{
        			jal = (JSONArray)jsonV.get(2);
        			System.out.println("jsonV.get(0)=   "+MyTools.StrFiltr(jsonV.get(0)));
        			System.out.println("jsonV.get(1)=   "+MyTools.StrFiltr(jsonV.get(1)));
        			System.out.println("jsonV.get(2)=   "+MyTools.StrFiltr(jsonV.get(2)));
        			// For a total of 3 with one row the body is {"total":3,"rows":[{...}]}, built
        			// by string joining rather than a JSON object.
        			response.getWriter().write("{"+
        					"\"total\":"+MyTools.StrFiltr(jsonV.get(0))+","+
        					"\"rows\":"+MyTools.StrFiltr(jal.toString())+
        					"}"
        					);
        		}
        	}
			catch (Exception e)
			{
				// Any Exception lands here; jal is still null if the failure came before the cast,
				// or holds the rows array if it came after.
				e.printStackTrace();
                jal =JsonUtil.addJsonParams(jal, "MSG","查询错误!<br>"+bean.getMSG()); 
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
        	
        }
		
        //新增
        if("add".equalsIgnoreCase(active))
        {
        	try 
            {
        		TraceLog.Trace("start add........");
            	// reportid is read from the bean after addRec, so the reply carries the value the
            	// bean holds once the call returns.
            	bean.addRec();
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid()); 
                jal =JsonUtil.addJsonParams(jal, "MSG",bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (WrongSQLException e) 
            {
                // Each of the three catch blocks builds the same ID and MSG reply, with MSG
                // prefixed by the save-failure text, so callers parse one shape.
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (SQLException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (NamingException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            }
        	
        }
        
        //修改
        if("edit".equalsIgnoreCase(active))
        {
        	try 
            {
        		TraceLog.Trace("start edit........");
            	// Same reply pattern as add; runtime exceptions are not caught and propagate out
            	// of doPost.
            	bean.editRec();
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG",bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            }
            catch (WrongSQLException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (SQLException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (NamingException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            }
        }
        //取消 cancel
        if("cancel".equalsIgnoreCase(active))
        {
        	try 
            {
        		TraceLog.Trace("start edit........");
            	// The trace text matches the edit branch, so the log alone does not tell cancel
            	// and edit apart.
            	bean.cancelRec();
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG",bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            }
            catch (WrongSQLException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (SQLException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (NamingException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            }
        }
        
        //启用 qiyong
        if("qiyong".equalsIgnoreCase(active))
        {
        	try 
            {
        		TraceLog.Trace("start edit........");
            	// Same ID and MSG reply as the other write branches.
            	bean.qiyongRec();
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG",bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            }
            catch (WrongSQLException e)
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (SQLException e) 
            {
                e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            } 
            catch (NamingException e) 
            {
            	e.printStackTrace();                
                jal =JsonUtil.addJsonParams(jal, "ID",bean.getReportid());
                jal =JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
                response.getWriter().write(MyTools.StrFiltr(jal.toString()));
            }
        }
        
        // Unlike the other branches this test uses equals, so only the exact lowercase word
        // "viewcol" selects it.
        if("viewcol".equals(active)){
         DBSource db=new DBSource(request);
         String sqls="";
         try
		{
			// Joins the report data object view with the report info view on 对象id, filtered by the
			// viewname parameter passed through MyTools.fixSql; comboName joins the view name and
			// column with a dot, so view V1 and column c2 give V1.c2.
			sqls="SELECT a.信息id as comboValue,b.视图名+'.'+a.数据列 as comboName  FROM dbo.V_自定义报表数据对象 b join dbo.V_自定义报表信息 a on a.对象id=b.对象id WHERE b.报表id='"+MyTools.fixSql(request.getParameter("viewname"))+"'";
	         
			// Only SQLException is caught, and it writes nothing, so a failed query leaves the
			// body empty.
			response.getWriter().write(db.getConttexJONSArr(sqls).toString());
		 }catch(SQLException e){e.printStackTrace();}
		}
        
	}


	/**
	 * The "auth" parameter feeds setUser, so the form field name and bean property differ; each
	 * value goes through StrFiltr before being stored.
	 */
	public void getFormDate(HttpServletRequest request,ReportauthListBean bean )
	{
		bean.setReportid(MyTools.StrFiltr(request.getParameter("reportid")));
		bean.setUser(MyTools.StrFiltr(request.getParameter("auth")));
		bean.setFanwei(MyTools.StrFiltr(request.getParameter("fanwei")));
	
		bean.setReportauthid(MyTools.StrFiltr(request.getParameter("reportauthid")));
		bean.setField(MyTools.StrFiltr(request.getParameter("field")));
	}
}
