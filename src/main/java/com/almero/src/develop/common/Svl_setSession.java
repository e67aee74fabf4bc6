/*
 * Logs a user in, fills the session, then sends the browser on to a main page. The user code comes
 * from the user parameter, from id when id is not empty, or from the CAS principal when the
 * ssoLogin context parameter is true; a matching MD5 authcode switches the login type to sso.
 * UserProfile decides the login state: anything but 1 redirects to the configured login page with
 * a failure flag, and data-access errors show an error page. On success, profile fields go into
 * session attributes, and the reply is either JSON for ajax submits or a redirect.
 */
package com.almero.src.develop.common;

import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.JsonUtil;
import com.almero.base.common.tools.MD5;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.user.UserProfile;

import java.io.IOException;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;

import org.jasig.cas.client.validation.Assertion;

public class Svl_setSession extends HttpServlet implements Servlet {
	TraceLog tl = new TraceLog();

	public void doGet(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		doPost(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {

		String id 				= MyTools.StrFiltr(req.getParameter("id"));
		String un 				= MyTools.StrFiltr(req.getParameter("un"));
		String authcode 		= MyTools.StrFiltr(req.getParameter("authcode"));
		String userCode 		= MyTools.StrFiltr(req.getParameter("user"));
		String logintype		= MyTools.StrFiltr(req.getParameter("logintype"));
		String submittype 		= MyTools.StrFiltr(req.getParameter("submittype"));	
		String loginA = "1";
		String key = "SSO_SHARED_KEY_PLACEHOLDER";
		// The expected authcode is the MD5 of id, the shared key and un, joined in that order and
		// compared ignoring case. A mismatch leaves logintype as it was sent.
		String authcodec = id+key+un;
		MD5 md5 =  new MD5();
						
		if(md5.getMD5ofStr(authcodec).equalsIgnoreCase(authcode) )
		{
			logintype = "sso";
		}
		

		if(!id.equalsIgnoreCase(""))  userCode = id;

		
		String password		= MyTools.StrFiltr(req.getParameter("password"));	
		String load			= MyTools.StrFiltr(req.getParameter("load"));
		
		String language 		= MyTools.StrFiltr(req.getParameter("icLanguage"));
		
		UserProfile up	= null;
		HttpSession session = req.getSession(true);
		
		// The load parameter picks a per-entry page pair; for example, load 2 looks up
		// [LoginPage2] and [MainPage2]. A key that comes back unchanged falls back to Login.jsp or
		// mainframe.jsp.
		String loginPage = MyTools.getProp(req, "Base", "[LoginPage" + load + "]");
		String mainPage = MyTools.getProp(req, "Base", "[MainPage" + load + "]");
		
		if(loginPage.equals("[LoginPage" + load + "]"))
			loginPage = "Login.jsp";
		
		if(mainPage.equals("[MainPage" + load + "]"))
			mainPage = "mainframe.jsp";
		
		String ssoLogin=req.getSession().getServletContext().getInitParameter("ssoLogin")==null?"false"
				:req.getSession().getServletContext().getInitParameter("ssoLogin");
		String ssoCasUserName = "";
		// In CAS mode the principal name replaces any user code taken from id or user, and the
		// login type is forced to SSO.
		if("true".equals(ssoLogin)){
			Object casObject = req.getSession().getAttribute("_const_cas_assertion_");
			// Without a CAS assertion in the session, no profile is built: the browser is
			// redirected to this servlet's path and the method stops.
			if(casObject==null){
				// 显示CAS登录窗口
				resp.sendRedirect(req.getContextPath()+"/Svl_setSession");
				return;
			}
			Assertion assertion = (Assertion)casObject;
			ssoCasUserName = assertion.getPrincipal().getName();
			logintype = "SSO";
			userCode = ssoCasUserName;
		}


		
		try {
			up = new UserProfile(req,resp, userCode, password, logintype);
			
			int loginState = up.getLoginState();
			if(loginState == 0) {
				loginA = "0";
				resp.sendRedirect(req.getContextPath()+"/"+loginPage+"?flag=fail1");
				return;
			}
			if(loginState == 2) {
				loginA = "0";
				resp.sendRedirect(req.getContextPath()+"/"+loginPage+"?flag=fail2");
				return;
			}
			
			if(loginState == 3) {
				loginA = "0";
				resp.sendRedirect(req.getContextPath()+"/"+loginPage+"?flag=fail3");
				return;
			}
			if(loginState == 4) {
				loginA = "0";
				resp.sendRedirect(req.getContextPath()+"/"+loginPage+"?flag=fail4");
				return;
			}
			// Catches any other state that is not 1 in the same way; for example, state 5
			// redirects with flag=fail5. Only state 1 reaches the session setup.
			if(loginState != 1) {
				loginA = "0";
				resp.sendRedirect(req.getContextPath()+"/"+loginPage+"?flag=fail" + loginState);
				return;
			}
			
			// Session attributes are written only after state 1, so a failed login leaves them as
			// they were.
			session.setAttribute("UserCode",up.getUserCode());
			session.setAttribute("UserName",up.getUserName());
			session.setAttribute("UserAuth",up.getUserAuth());
			
			session.setAttribute("UserDept",up.getUserDept());
			session.setAttribute("UserModule",    up.getUserModule());
			session.setAttribute("UserState",     up.getUserState());
			session.setAttribute("ModuleId",      up.getModuleId());
			
			session.setAttribute("UserPassword",  up.getUserPassword());
			
			// Set to true on every successful login, whatever the login type.
			session.setAttribute("isSSOLogin", "true");
			
			//language 为空时候，默认为中文language_C
			if(MyTools.StrFiltr(language).trim().equalsIgnoreCase("")) language = "language_C";

			session.setAttribute("language",      language);
			
		} catch (SQLException e) {
			e.printStackTrace();
			loginA = "0";
			String checkFrame = "onclick=\"if(eval(window.parent)!=null){window.parent.location.href='"+req.getContextPath()+"/"+loginPage+"'}\"";

			MyTools.GoToErrPage(req, resp, "对不起，由于用户信息无法初始化而无法登陆，请到<a href=\""+req.getContextPath()+"\" "+checkFrame +">登陆</a>界面，重新登陆。");
			return;
		} catch (NamingException e) {
			e.printStackTrace();
			loginA = "0";
			String checkFrame = "onclick=\"if(eval(window.parent)!=null){window.parent.location.href='"+req.getContextPath()+"/"+loginPage+"'}\"";

			MyTools.GoToErrPage(req, resp, "对不起，由于无法连接数据库，用户信息无法初始化而无法登陆，请检查数据库服务是否正常，到<a href=\""+req.getContextPath()+"\" "+checkFrame +">登陆</a>界面，重新登陆。");
			return;
		} catch (WrongSQLException e) {
			e.printStackTrace();
			loginA = "0";
			String checkFrame = "onclick=\"if(eval(window.parent)!=null){window.parent.location.href='"+req.getContextPath()+"/"+loginPage+"'}\"";

			MyTools.GoToErrPage(req, resp, "对不起，由于用户信息无法初始化而无法登陆，请到<a href=\""+req.getContextPath()+"\" "+checkFrame +">登陆</a>界面，重新登陆。");
			return;
		}
		
		//考试登陆页面判错
		if(MyTools.StrFiltr(session.getAttribute("UserMode")).equalsIgnoreCase("STEX")){
			
			String examCode=MyTools.StrFiltr(req.getSession().getAttribute("ExmaCode"));
			if(examCode.equalsIgnoreCase("")){
				String checkFrame = "onclick=\"if(eval(window.parent)!=null){window.parent.location.href='"+req.getContextPath()+"/"+loginPage+"'}\"";
				loginA = "0";
				MyTools.GoToErrPage(req, resp, "对不起，无法找到你的考试信息，请到<a href=\""+req.getContextPath()+"\" "+checkFrame +">登陆</a>界面，重新登陆。");
				return;
			}
			else
			{
				//考生直接跳转到考试窗口
				mainPage = "form/SYSTEM/exam/ExamControl.jsp";
			}
		}
		
		// This check runs after the STEX branch, so an EXMA login type overrides that page choice.
		if("EXMA".equalsIgnoreCase(logintype))
		{
			mainPage = "form/SYSTEM/exam/welcomeExam.jsp ";
		}
		String mainUrl = MyTools.StrFiltr(req.getParameter("mainUrl"));//登陆后要跳转的地址，不为空时替代主页面
		
		// Ajax submits get the profile as a JSON array with an added MSG entry and no redirect, so
		// mainUrl is ignored for them.
		if("ajax".equalsIgnoreCase(submittype)) {
			req.setCharacterEncoding("UTF-8");
			resp.setContentType("text/html; charset=UTF-8");
			JSONArray jsonArray=null;
			
			//返回json
			jsonArray=JsonUtil.beanToJsonarray(up);
			jsonArray=JsonUtil.addJsonParams(jsonArray, "MSG", "登陆成功！");
			resp.getWriter().write(jsonArray.toString());	
		}else{

			if(!mainUrl.equalsIgnoreCase("")) mainPage = mainUrl;
			
			String goUrl=req.getContextPath() + "/" + mainPage;
			// loginA is set to 0 only on paths that return, so here it still holds the literal 1.
			if(loginA=="1") {
				resp.sendRedirect(resp.encodeURL(goUrl));	
			}
		}
	}
	
	/**
	 * Both branches give the same context-relative mainframe.jsp address.
	 */
	private String getGoUrl(HttpServletRequest req, String userMode) {
		String goUrl = "";

		if (userMode.equalsIgnoreCase("老师")) {
			goUrl = req.getContextPath() + "/mainframe.jsp";
		}  else {
			goUrl = req.getContextPath() + "/mainframe.jsp";
		}	


		return goUrl;
	}
}
