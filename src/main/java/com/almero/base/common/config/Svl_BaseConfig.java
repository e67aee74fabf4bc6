/*
 * Handles the settings form posted from base/config/BaseConfig.jsp. The hAction parameter picks
 * which keys of the properties file to change through GetProp, and each handled action ends with a
 * redirect back to that page carrying message=y. An unknown action changes nothing and redirects
 * with message=n. GET requests get an empty response.
 */
package com.almero.base.common.config;

import com.almero.base.common.tools.Base64Util;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Description: System Property configuration</p>
 */
public class Svl_BaseConfig extends HttpServlet implements Servlet
{

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	  {
	     return;
	  }

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException,IOException
	{
		resp.setContentType("text/html;charset=UTF-8");
		
		
	    // Create the property object
		GetProp gp= new GetProp(req);
	    
	    // Get action flag
	    String action = req.getParameter("hAction");
	    // intialize
	    String propName = "";
	    String propValue = "";
	    String fileName = GetProp.pFileName;
		
	    TraceLog.Trace("Configurating....");
	    // A missing hAction leaves action null, and the first equals check below then throws
	    // NullPointerException.
	    TraceLog.Trace("ACTION:::::"+action);
	    // "Debug" button
	    if(action.equals("debugBut"))
	    {
	    	// Flips Base.isDebug: "yes" in any case becomes "no", and anything else, including a
	    	// missing key read as "", becomes "yes".
	    	propName = gp.propName1;
	    	propValue = gp.getProp(propName,"");
	    	if(propValue.equalsIgnoreCase("yes"))
	    	{
	    		gp.Configer(propName,"no");
	    	}else{
	    		gp.Configer(propName,"yes");
	    	}
	    	//Redirect to List page
	    	resp.sendRedirect(req.getContextPath()+"/base/config/BaseConfig.jsp?message="+"y");
	    	return;
	    }
	    // "Trace" button
	    if(action.equals("traceBut"))
	    {
	    	
	    	propName = gp.propName2;
	    	// This read goes through MyTools.getProp with the short name "Base" rather than
	    	// gp.getProp; only the exact text "true" turns into "false", and any other value
	    	// becomes "true".
	    	propValue = MyTools.getProp(req,fileName,propName);
	    	if(propValue.equals("true"))
	    	{
	    		gp.Configer(propName,"false");
	    	}else{
	    		gp.Configer(propName,"true");
	    	}
	    	//Redirect to List page
	    	resp.sendRedirect(req.getContextPath()+"/base/config/BaseConfig.jsp?message="+"y");
	    	return;
	    }
	    if(action.equals("pageBut"))
	    {
	    	// PageSize is stored as received after StrFiltr, with no numeric check here.
	    	String size = MyTools.StrFiltr(req.getParameter("PageSize"));
	    	
	    	gp.Configer(gp.propName4,size);
	    	resp.sendRedirect(req.getContextPath()+"/base/config/BaseConfig.jsp?message="+"y");
	    	return;
	    }
	    if(action.equals("maiBut"))
	    {
	    	//服务器地址
	    	String addr = MyTools.StrFiltr(req.getParameter("SMTPADDR"));
	    	// Each Configer call rereads the file and then rewrites it or appends to it on its
	    	// own, so the three mail settings are saved in three separate passes.
	    	gp.Configer(gp.propName5,addr);
	    	//用户名
	    	String user = MyTools.StrFiltr(req.getParameter("SMTPUSER"));
	    	gp.Configer(gp.propName6,user);
	    	//密码
	    	String pass = MyTools.StrFiltr(req.getParameter("SMTPPASS"));
	    	// The password is stored only in its Base64Util.encode form.
	    	gp.Configer(gp.propName7,Base64Util.encode(pass));
	    	resp.sendRedirect(req.getContextPath()+"/base/config/BaseConfig.jsp?message="+"y");
	    	return;
	    }
	    if(action.equals("transModify"))
   	    {
	    	String enquireDays = MyTools.StrFiltr(req.getParameter("enquireDays"));
	    	String enquireAfterDays = MyTools.StrFiltr(req.getParameter("enquireAfterDays"));
	    	String enquireLastDays = MyTools.StrFiltr(req.getParameter("enquireLastDays"));
	    	String serverDays = MyTools.StrFiltr(req.getParameter("serverDays"));
	    	String serverAfterDays = MyTools.StrFiltr(req.getParameter("serverAfterDays"));
	    	String serverLastDays = MyTools.StrFiltr(req.getParameter("serverLastDays"));
	    	
	    	// The server fields go to the Transcation.Server keys and the enquire fields to the
	    	// Transcation.Enquire keys, in Days, afterdays, lastdays order.
	    	gp.Configer(gp.propName8,serverDays);
	    	gp.Configer(gp.propName9,serverAfterDays);
	    	gp.Configer(gp.propName10,serverLastDays);
	    	gp.Configer(gp.propName11,enquireDays);
	    	gp.Configer(gp.propName12,enquireAfterDays);
	    	gp.Configer(gp.propName13,enquireLastDays);
	    	
	    	// Configer's result is ignored, and GetProp(req) does not create the file, so
	    	// message=y is sent even when nothing could be written.
	    	resp.sendRedirect(req.getContextPath()+"/base/config/BaseConfig.jsp?message="+"y");
	    	return;
   	    }
	    TraceLog.Trace("Configurated");
	    resp.sendRedirect(req.getContextPath()+"/base/config/BaseConfig.jsp?message="+"n");

   }
}
