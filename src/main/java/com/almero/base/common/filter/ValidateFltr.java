/*
 * Servlet filter that admits a request only when an existing session holds a UserCode and that
 * user's profile state is not "N". Otherwise it renders an error page through MyTools.GoToErrPage
 * and stops the chain. The error page text is built from localized strings, looked up by key in
 * the session's language, around a link back to Login.jsp. The link carries an onclick handler, so
 * when the page sits inside a frame the parent window is sent to the login page. After a request
 * is admitted, the chain runs and then the user name is printed.
 */
package com.almero.base.common.filter;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.user.UserProfile;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 过滤器
 */
public class ValidateFltr
    implements Filter
{
  /**
   *销毁过滤器
   */
  public void destroy() {
  }
  /**
   * 处理请求
   * @param req ServletRequest
   * @param resp ServletResponse
   * @param chain FilterChain
   * @throws ServletException
   * @throws IOException
   */
  public void doFilter(ServletRequest req, ServletResponse resp,
                       FilterChain chain) throws ServletException, IOException {

    HttpServletRequest request = (HttpServletRequest) req;
    HttpServletResponse response = (HttpServletResponse) resp;
    // Passing false never creates a session, so a visitor who has none gets null here and is
    // rejected below.
    HttpSession session = request.getSession(false);
    // Inline onclick that, when a parent window exists, sends the parent to Login.jsp instead of
    // loading the login page inside a frame.
    String checkFrame ="onclick=\"if(eval(window.parent)!=null){window.parent.location.href='"+ request.getContextPath() + "/Login.jsp'}\"";
    TraceLog.Trace(session+"");

    if (session == null || session.getAttribute("UserCode") == null )
    {
      // With no session there is no language attribute either, so null is handed to getProp for
      // the message lookup.
      Object language = session == null ? null : session.getAttribute("language");
      // The message is: text for key 01, then a login link labelled with key 02, then text for key
      // 03.
      MyTools.GoToErrPage(request,response,MyTools.getProp(request, language,"[ValidateFltr_01]")+"<a href=\"" + request.getContextPath() + "/Login.jsp"  + "\" " + checkFrame +">"+MyTools.getProp(request, language,"[ValidateFltr_02]")+"</a>"+MyTools.getProp(request, language,"[ValidateFltr_03]"));
      return;
    }
    // Loads the profile for the session's user code; the state it reports decides whether the
    // account may continue.
    UserProfile up = new UserProfile(request,MyTools.getSessionUserCode(request));
    // Compared ignoring case, so both "N" and "n" block the user.
    if(up.getUserState().equalsIgnoreCase("N")){
      // Same layout as the no-session message, but with key 04 before the link and key 06 after
      // it.
      MyTools.GoToErrPage(request,response,MyTools.getProp(request, session.getAttribute("language"),"[ValidateFltr_04]")+"<a href=\"" + request.getContextPath() + "/Login.jsp"  + "\" " + checkFrame +">"+MyTools.getProp(request, session.getAttribute("language"),"[ValidateFltr_02]")+"</a>"+MyTools.getProp(request, session.getAttribute("language"),"[ValidateFltr_06]"));
      return ;
    }

   

    chain.doFilter(req, resp);
    // Runs only after downstream processing has returned.
    System.out.println("过滤器1...................."+up.getUserName());

  }
  /**
   * 初始化过滤器
   * @param filterConfig FilterConfig
   * @throws ServletException
   */
  public void init(FilterConfig filterConfig) throws ServletException {
  }

}
