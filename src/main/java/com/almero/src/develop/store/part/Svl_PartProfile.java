/*
 * Handles a POST that selects a temporary role: a non-empty AuthCode parameter is stored in the
 * session under PartAuth, an empty one clears that attribute, and either way the browser is
 * redirected to /common/PartSuccess.jsp.
 */
package com.almero.src.develop.store.part;

import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Svl_PartProfile extends HttpServlet implements Servlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
	    String AuthCode = "";
		AuthCode = MyTools.StrFiltr(request.getParameter("AuthCode"));
		HttpSession session = request.getSession(true);
		
		if(!AuthCode.equals("")){
			// Lookup errors are only printed, so the code is still saved in the session even when
			// the role query fails.
			try {
				new PartProfileBean(request, AuthCode);
			} catch (NamingException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			session.setAttribute("PartAuth", AuthCode);
		}
		else{
			session.removeAttribute("PartAuth");
		}
		
		response.sendRedirect(request.getContextPath()+"/common/PartSuccess.jsp");
	}
}
