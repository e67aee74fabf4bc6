/*
 * Changes the password of the user whose code is in the session, in response to a POST with
 * oldpass, newpass and confirmpass. The stored password is Base64-decoded and must equal oldpass,
 * and newpass must differ from it and match confirmpass. Each failed check sends an error response
 * and returns before the update. The new password is Base64-encoded and written back to
 * sysUserInfo.
 */
package com.almero.src.develop.common;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.Base64Util;
import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svl_setPassword extends HttpServlet implements Servlet {

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException
	{
		
		return;
	}
	
	/**
	 *  修改密码
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException
	{
		req.getSession(true);
		
		String userCode = MyTools.getSessionUserCode(req);
		
		String oldpass=req.getParameter("oldpass");
		String newpass=req.getParameter("newpass");
		String confirmpass=req.getParameter("confirmpass");
		
		DBSource db = new DBSource(req);

		if(oldpass == null) oldpass="";
		
		try {
			String firstpass = new String();
			firstpass =db.GetColValue("sysUserinfo", "password"," where UserCode ='"+quoteLiteral(userCode)+ "'");
			
			// A null stored password becomes empty, so with no oldpass parameter both sides are
			// empty and the check passes.
			if(firstpass == null) firstpass="";		
			else {
				//数据库中的密码为Base64编码，比较前先解码
				firstpass = Base64Util.decode(firstpass);
			}
			
			
			
			if(!firstpass.equals(oldpass)){

				String msg = "对不起，旧密码不正确。";
				MyTools.GoToErrPage(req, resp, msg);
		
				return;
			}
			
			// The new password is compared against the decoded old one, so reusing the old
			// password is rejected with a redirect rather than an error page.
			if(firstpass.equals(newpass)){
				resp.sendRedirect(resp.encodeRedirectURL("form/error.jsp?message=samepasserror"));
				return;			
			}
			
			
			if(!confirmpass.equals(newpass)){
				
				String msg = "对不起，2次密码不相同。";
				MyTools.GoToErrPage(req, resp, msg);
				
				return;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			MyTools.GoToErrPage(req, resp, "对不起，无法验证旧密码。");
			return;
		}

		// Encoding here mirrors the decode above, so the next change can again compare plain text.
		newpass = Base64Util.encode(newpass);
		
		
		String sql = "update sysUserInfo set password='" + quoteLiteral(newpass) + "' where userCode='"+quoteLiteral(userCode) +"'";
		try {
			db.executeInsertOrUpdate(sql) ;
			String msg = "密码更新成功！";
			MyTools.GoToInfoPage(req, resp, msg);
			return;				
		} catch (SQLException e1) {
			e1.printStackTrace();
			
			String msg = "更新USER_INFO表出错：修改密码时！" +  sql;
			MyTools.GoToErrPage(req, resp, msg);
		}
		
	}

	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
