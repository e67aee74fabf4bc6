/*
 * JSP tag that writes table rows listing the users tied to a code: a two-character code is treated
 * as a permission code and looked up in sysUserAuth, any other as a department code looked up in
 * sysUserDept. doStartTag stores the request in a field before calling the query helpers, which
 * open a DBSource from it, then writes a localized header row and one row per user, or a single
 * empty row when nothing matches. Database and naming errors are printed, a SQL error also
 * redirects to an empty location, and the page always continues.
 */
package com.almero.base.common.tags.security;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class PurviewTag extends TagSupport{

	private String code;//长度为2时是权限代码，否则是部门代码
		
	private HttpServletRequest request ;
	
	MyTools mt = new MyTools();

	public int doStartTag() {

		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		HttpServletResponse resp = (HttpServletResponse)pageContext.getResponse();
		// Must be set before GetAuthUser or GetDeptUser run, since both build their DBSource from
		// this field.
		request = (HttpServletRequest)pageContext.getRequest();

		JspWriter out = pageContext.getOut();		
		                        
		if ( MyTools.StrFiltr(code).length()==2){
			        
			try {                                                                             
				Vector v = GetAuthUser(code);                                                                                 
				StringBuffer st = new StringBuffer();
				// Only tr elements are written, so the tag has to sit inside a table the page
				// provides.
				if ( v.size()>0){                                                                             
					st.append("<TR style=\"trstyle\">");                                 
					// Header captions come from the [PurviewTag_01] to [PurviewTag_04] resource
					// keys in the session's language.
					st.append("<TD >"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PurviewTag_01]")+"</TD>");
					st.append("<TD >"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PurviewTag_02]")+"</TD>");
					st.append("<TD >"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PurviewTag_03]")+"</TD>");
					st.append("<TD >"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PurviewTag_04]")+"</TD>");
					st.append("</TR>");
					
					// The result is one flat vector holding four entries per user in select order
					// (UserCode, permissionCode, permissionDate, state), so eight entries give two
					// rows; its size is expected to be a multiple of four.
					for ( int i=0;i<v.size();i=i+4){
						st.append("<TR style=\"trstyle\">");
						st.append("<TD>"+ MyTools.StrFiltr(v.get(i)) +"</TD>");
						st.append("<TD>"+ MyTools.StrFiltr(v.get(i+1)) +"</TD>");
						st.append("<TD>"+ MyTools.StrFiltr(v.get(i+2)) +"</TD>");
						st.append("<TD>"+ MyTools.StrFiltr(v.get(i+3)) +"</TD>");
						st.append("</TR>");
					}
				}else{
					st.append("<TR style=\"trstyle\">");
					st.append("<TD></TD>");                                               
					st.append("<TD></TD>");                                               
					st.append("<TD></TD>");                                               
					st.append("<TD></TD>");                                               
					st.append("</TR>");	
				}                                                                      
				         
				      
				out.println(st.toString());
				// This branch flushes the writer; the department branch only prints.
				out.flush();                                                                  
			} catch (SQLException e) {
				e.printStackTrace();
				try {
				  // On a database error the stack trace is printed and the response is redirected
				  // to an empty location.
				  resp.sendRedirect("");
				} catch (IOException e1) { 
				  e1.printStackTrace();
			}
			} catch (IOException e) {       
				e.printStackTrace();       
			} catch (NamingException e) {
				e.printStackTrace();
			}                     
		}else{ 
		               
			try {                                                                             
				Vector v = GetDeptUser(code);                                                                                 
				StringBuffer st = new StringBuffer();
				if ( v.size()>0){                                                                             
					st.append("<TR style=\"trstyle\">");                                 
					st.append("<TD >"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PurviewTag_01]")+"</TD>");
					st.append("<TD >"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PurviewTag_02]")+"</TD>");
					st.append("<TD >"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PurviewTag_03]")+"</TD>");
					st.append("<TD >"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PurviewTag_04]")+"</TD>");
					st.append("</TR>");
					
					for ( int i=0;i<v.size();i=i+4){
						st.append("<TR style=\"trstyle\">");
						// In department rows the user code is wrapped in a link whose click calls
						// the page's showUserDetail() script.
						st.append("<TD><a href='#' onclick=showUserDetail()>"+ MyTools.StrFiltr(v.get(i)) +"</a></TD>");
						st.append("<TD>"+ MyTools.StrFiltr(v.get(i+1)) +"</TD>");
						st.append("<TD>"+ MyTools.StrFiltr(v.get(i+2)) +"</TD>");
						st.append("<TD>"+ MyTools.StrFiltr(v.get(i+3)) +"</TD>");
						st.append("</TR>");
					}
				}else{
					st.append("<TR style=\"trstyle\">");
					st.append("<TD></TD>");                                               
					st.append("<TD></TD>");                                               
					st.append("<TD></TD>");                                               
					st.append("<TD></TD>");                                               
					st.append("</TR>");	
				}                                                                      
				         
				      
				out.println(st.toString());                                                                  
			} catch (SQLException e) {
				e.printStackTrace();
				try {
				  resp.sendRedirect("");
				} catch (IOException e1) { 
				  e1.printStackTrace();
			}
			} catch (IOException e) {       
				e.printStackTrace();     
			} catch (NamingException e) {
				e.printStackTrace();
			}     
		}	
		// EVAL_PAGE is returned whatever happened above, so the rest of the JSP still renders.
		return EVAL_PAGE;
	}
	
	
	private Vector GetAuthUser( String code) throws NamingException, SQLException {//获得权限与人员对应信息表
		DBSource db =new DBSource( request);
		String sSql="select UserCode, permissionCode, permissionDate, state from ";
		// String.valueOf turns a null code into the text null, and doubled single quotes keep the
		// code inside the SQL literal; rows come back ordered by user code.
		sSql = sSql+"sysUserAuth where AuthCode ='"+String.valueOf(code).replace("'", "''")+"' order by usercode asc";
		return db.GetContextVector( sSql);
	}
	
	private Vector GetDeptUser( String code) throws NamingException, SQLException {//获得部门与人员对应信息表
		DBSource db =new DBSource( request);
		String sSql="select UserCode, permissionCode, permissionDate, state from ";
		// Selects the same four columns as GetAuthUser, so doStartTag renders both results with
		// one row layout.
		sSql = sSql+"sysUserDept where DeptCode ='"+String.valueOf(code).replace("'", "''")+"' order by usercode asc";
		return db.GetContextVector( sSql);
	}
  
	public int doEndTag() {
		return EVAL_PAGE;
	}

	/**
	 * @return Returns the code.
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param string The code to set.
	 */
	public void setCode(String string) {
		code = string;
	}

};
