/*
 * Servlet filter that sends requests without a single sign-on session to a login server, and lets
 * the rest through. init reads the login URL and the service URL from filter init parameters, and
 * doFilter depends on them. A request is passed along when the session flag check succeeds or its
 * URI contains "cas=no" after the first character. Otherwise the request URI is Base64-encoded
 * behind a "{base64}" prefix and redirected to the login URL, with a service parameter that points
 * back to serviceUrl + "/ssoProcessPage". Requests to ssoProcessPage itself always pass, so the
 * return trip is not redirected again.
 */
package com.almero.base.common.filter;

import com.almero.base.common.tools.Base64Util;

import java.io.IOException;
import java.net.URLEncoder;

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
 * 单点登录过滤器
 */
public class SSOFilter
    implements Filter {

  String casServerLoginUrl = "";
  String filterConfig = "UTF-8";
  String serviceUrl = "";
  /**
   * 销毁过滤器
   */
  public void destroy() {
  }

  /**
   * 处理请求
   *
   * @param request ServletRequest
   * @param response ServletResponse
   * @param filterChain FilterChain
   * @throws IOException
   * @throws ServletException
   */
  public void doFilter(ServletRequest request, ServletResponse response,
                       FilterChain filterChain) throws
      IOException, ServletException {
    HttpServletRequest req = (HttpServletRequest) request;
    HttpServletResponse res = (HttpServletResponse) response;
    // Passing true creates a session when none exists, so every request that reaches this filter
    // ends up with one.
    HttpSession session = req.getSession(true);
    String isSSOLogin = (String) session.getAttribute("isSSOLogin");
    String targetUrl = req.getRequestURI();
    if (targetUrl != null && (!targetUrl.equals("")) &&
        targetUrl.length() != 0) {
      // Reverses the encoding done in the redirect branch: the "{base64}" marker is stripped and
      // the rest is Base64-decoded before the URI is inspected.
      if (targetUrl.startsWith("{base64}")) {
        targetUrl = targetUrl.replace("{base64}", "");
        targetUrl = Base64Util.decode(targetUrl);
      }
    }

    // indexOf(...) > 0 ignores a match at position 0, so "cas=no" counts only when something comes
    // before it.
    if (isSSOLogin == "true"  || (targetUrl.indexOf("cas=no")>0)) {
      filterChain.doFilter(req, res);
    } else {
      // Without this check, the callback page would be redirected to the login server again and
      // loop.
      if (targetUrl.indexOf("ssoProcessPage") < 0) {
        // With serviceUrl S and target /x this builds S/ssoProcessPage?targetUrl={base64} followed
        // by the Base64 form of /x.
        String goUrl = serviceUrl + "/ssoProcessPage";
        targetUrl = "{base64}" + Base64Util.encode(targetUrl);
        goUrl += "?targetUrl=" + targetUrl;

        System.out.println("开始跳转。。。");

        // The whole callback URL is URL-encoded, so its own ? and = stay inside the service
        // parameter value.
        String gotocas = casServerLoginUrl + "?service=" +
            URLEncoder.encode(goUrl);
        res.sendRedirect(gotocas);
      } else {
        filterChain.doFilter(req, res);
      }
    }
  }

  /**
   * 初始化过滤器
   *
   * @param filterConfig FilterConfig
   * @throws ServletException
   */
  public void init(FilterConfig filterConfig) throws ServletException {
    casServerLoginUrl = filterConfig.getInitParameter("casServerLoginUrl");
    // "this." is needed because the parameter shadows the field; the "UTF-8" default is replaced
    // even when the init parameter is absent.
    this.filterConfig = filterConfig.getInitParameter("filterConfig");
    // The init parameter is read as "ServiceUrl" with a capital S, so the web.xml key must match
    // that spelling.
    serviceUrl = filterConfig.getInitParameter("ServiceUrl");

  }
}
