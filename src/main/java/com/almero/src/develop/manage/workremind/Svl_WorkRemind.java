/*
 * Handles work-reminder requests posted from a page by filling a WorkRemind bean from the request
 * parameters and then acting on the "active" parameter. "que" writes one page of reminders as JSON
 * with a total and rows, and "setRead" marks one reminder as viewed and writes "yes" or "no". When
 * neither branch completes, servltFalg stays true and the request is forwarded to the URL from
 * MyTools.getFormURL with an empty MSG attribute.
 */
package com.almero.src.develop.manage.workremind;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class Svl_WorkRemind extends HttpServlet implements Servlet 
{
	
	public void doGet(HttpServletRequest req,HttpServletResponse resp) throws ServletException, IOException 
	{
	}
		
	@SuppressWarnings("unchecked")
	public void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException, IOException 
	{


		WorkRemind bean=new WorkRemind(req);
		String msg = new String();
		// Only the "que" and "setRead" branches clear this flag; while it stays true, the request
		// is forwarded at the end.
		boolean servltFalg = true;
		
		//--从前台页获取动作参数
		String active = MyTools.StrFiltr(req.getParameter("active"));
		
		bean.setWRType(MyTools.StrFiltr(req.getParameter("icWRType")));
		bean.setDateBegin(MyTools.StrFiltr(req.getParameter("icDateBegin")));
		bean.setDateEnd(MyTools.StrFiltr(req.getParameter("icDateEnd")));
		
		bean.setWRFlag(MyTools.StrFiltr(req.getParameter("icWRFlag")));
		bean.setWRKey(MyTools.StrFiltr(req.getParameter("iKey")));
		
		// Only a literal "false", in any case, turns limiting off; a missing or other value leaves
		// the bean's own setting.
		if(MyTools.StrFiltr(req.getParameter("isLimit")).equalsIgnoreCase("false")){
			bean.setLimit(false);
		}
		
		Vector jsonV = null;
  	    
  	    TraceLog.Trace("iKey = "+ bean.getWRKey());
  	    TraceLog.Trace("isLimit = "+ MyTools.StrFiltr(req.getParameter("isLimit")) +bean.isLimit());
		if(active.equalsIgnoreCase("que")){	    //--查询工作提示信息 
			
			resp.setContentType("text/html;charset=UTF-8");
			JSONArray jal = null;
		    String page = MyTools.StrFiltr(req.getParameter("page"));
		    String rows = MyTools.StrFiltr(req.getParameter("rows"));
			TraceLog.Trace("==Page==" + page + "====Rows====" + rows);
			
			System.out.println("Start............");
	  	    try {
	  	    	
	  	    	// Only the flag "Read" uses getRemindByOld; every other value, empty included,
	  	    	// uses getRemind.
	  	    	if(bean.getWRFlag().equals("Read"))
	  	    	{
	  	    		System.out.println("11111111222221");

	  	    		jsonV = bean.getRemindByOld(
		  	    		MyTools.getSessionUserCode(req),
		  	    		MyTools.parseInt(page),
		  	    		MyTools.parseInt(rows));
	  	    	}
	  	    	else
	  	    	{
	  	    		System.out.println("111111133333333");
	  	  	  		jsonV = bean.getRemind(
	  	  	    		MyTools.getSessionUserCode(req),
	  	  	    		MyTools.parseInt(page),
	  	  	    		MyTools.parseInt(rows)
	  	  	    	);
	  	    	}
	  	    	// Cleared only after the query returns, so a thrown exception still leads to the
	  	    	// forward, while a null or empty result just writes nothing.
	  	    	servltFalg = false;
	  	    	if(jsonV!=null&&jsonV.size()>0){

  					// Element 0 is written as the total and element 2 as the row array; with 25
  					// matches the body looks like {"total":25,"rows":[...]}.
  					jal = (JSONArray)jsonV.get(2);

  					TraceLog.Trace("JSON=="+jal.toString());
  					resp.getWriter().write("{\"total\":"
  							+ MyTools.StrFiltr(jsonV.get(0))
  							+ ",\"rows\":" + jal.toString() + "}");
  				}
	  	    	
	  	    } catch (Exception e){
	  	    	e.printStackTrace();
	  	    }
		  	 TraceLog.Trace("set attribute");
		}
		if(active.equalsIgnoreCase("setRead")){	//设置工作提示信息为已读    
			String str = new String();
			String id = MyTools.StrFiltr(req.getParameter("id"));
			try {
		  	  str = bean.setView(id) ? "yes" : "no";
			} catch (SQLException e) {
				// A database error answers "no", the same as a false result from setView.
				str = "no";
				e.printStackTrace();
			}
			
			writeResponse(req,resp,str);
			servltFalg = false;
		}
		// This branch does not clear servltFalg, so the request falls through to the forward.
		if(active.equalsIgnoreCase("setUnRead")){	//设置工作提示信息为未读    
		
		}
		
		if(servltFalg){
			String[] param=new String[0];
			String[] value=new String[0];
			String url=MyTools.getFormURL(req,param,value);
			req.setAttribute("MSG",msg);
			req.getRequestDispatcher(url).forward(req,resp); 
		}
	}
	
	/**
	 * Sends the text uncached as UTF-8 and closes the writer, so nothing more can be written to
	 * the response afterwards.
	 */
	public void writeResponse(HttpServletRequest request,HttpServletResponse response,
							 String result) throws IOException 
	{
		response.setContentType("text/html");
    	response.setHeader("Cache-Control", "no-cache");    	
    	response.setHeader("Content-Type", "text/html; charset=UTF-8" ); 
		PrintWriter pw = response.getWriter();
		pw.write(result.toString());
		pw.close();
	}
}
