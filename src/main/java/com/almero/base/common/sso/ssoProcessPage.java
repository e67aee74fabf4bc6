/*
 * Servlet that runs the CAS single sign-on round trip for this application and puts the verified
 * user into the HTTP session. doGet first settles a local redirect target. For a session already
 * marked isSSOLogin it redirects straight there; otherwise it sends the browser to the CAS login
 * page with a service URL that points back here, or, when CAS returns with a ticket, validates
 * that ticket over HTTP and logs the named user in through UserProfile. The destination travels
 * inside the service URL as a {base64}-prefixed targetUrl so it survives the trip through CAS.
 * init reads the URL fields once, and all requests share them.
 */
package com.almero.base.common.sso;

import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.Base64Util;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.user.UserProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * CAS Workflow
 *1.客户打开需要登陆单点用户验证的业务系统链接地址，系统首先检测session是否登陆，如果未登陆，直接跳转至Address2
 * Address2=单点集中登陆地址+?targetUrl=业务链接(targetUrl经过base64加密)
 *2.单点登陆后台程序接受到参数targetUrl，接受后，在跳转到集中登陆系统之前，在链接后面加上参数service:service=单点登陆web应用的地址+?targetUrl=target的base64地址:如http://10.86.12.15:8080/WebDemo2/sdfsdf
 *3.客户输入用户名口令，跳转到CAS,CAS登陆成功后，自动跳转到service页面，且后面将带一个必带的参数ticket,拿到这个ticket代表拥有了集中登陆资格。如http://10.86.12.15:8080/WebDemo2/manager.jsp?ticket=ST-1-Q1UYPDnmnaMRsRF7xmO3-cas01.example.org
 *4.后台servlet接受到参数ticket，根据ticket参数拼接校验ticket的URL，校验ticket的url为CAS地址（单点集中登陆web应用的地址）+?ticket=+service地址:
 *5.校验ticket成功后，返回CAS验证的结果，包括用户名,验证状态
 */
public class ssoProcessPage extends HttpServlet
{
	/**
	 * CAS login page; each failed login state also redirects here, without a service parameter.
	 */
	String casServerLoginUrl = "";
	/**
	 * CAS validation endpoint that is called server-side with ticket and service query parameters.
	 */
	String casServerServiceValidateUrl = "";
	/**
	 * Joined straight onto the context path, so context /app and mainUrl /main.jsp give
	 * /app/main.jsp.
	 */
	String mainUrl="";//登陆成功后跳转页面
	
	// 安全证书
	String SSLPASS = "";
	String SSLPATH = "";
	/**
	 * Base of the service URL that CAS sends the browser back to; /ssoProcessPage is appended to
	 * it.
	 */
	String serviceUrl="";//服务url
	public void destroy()
	{
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{

		// 检查session;
		HttpSession session = request.getSession(true);
		// Set to "true" only after a successful ticket validation below; any other value, null
		// included, takes the CAS path.
		String isSSOLogin = (String) session.getAttribute("isSSOLogin");
		
		// 获取targetUrl
		String targetUrl=request.getParameter("targetUrl");
		// With no targetUrl the user lands on the configured main page.
		if ((targetUrl == null) || (targetUrl.length() == 0)){
			targetUrl=request.getContextPath()+mainUrl;
		}else{ // 如果targetUrl不为空，说明是从集中登陆跳转回来的，需要解码
			// Values that come back through CAS carry the {base64} prefix added at the service
			// step and are decoded here; a value without the prefix is used as given.
			if(targetUrl.startsWith("{base64}")){
				targetUrl=targetUrl.replace("{base64}", "");
				targetUrl=Base64Util.decode(targetUrl);
			}
			// 只跳转到本应用内的地址
			if(!targetUrl.startsWith("/") || targetUrl.startsWith("//") || targetUrl.startsWith("/\\")){
				// Only a path on this host is kept: a value like //host/page or /\host, or
				// anything not starting with /, falls back to the main page.
				targetUrl=request.getContextPath()+mainUrl;
			}
		}
		
		// 如果SESSION中已经有保存过客户信息，不再校验
		if ("true".equals(isSSOLogin))
		{
			System.out.println("sendRedirect="+targetUrl);
			response.sendRedirect(targetUrl);
		}
		else
		{

			// 1.先拼接service地址,（也就是本类的访问地址）
			String service=serviceUrl+"/ssoProcessPage";//页面跳转后目标地址
			// The path is re-encoded so it can ride in the service query string. The login
			// redirect and the validation call must build the same service string, because CAS
			// checks that the service matches the one the ticket was issued for.
			targetUrl="{base64}"+Base64Util.encode(targetUrl);
			service=service+"?targetUrl="+targetUrl;//这个地址将是返回到登录后的页面
			
			// 2.判断是否虎丘到ticket条目，
			String ticket = request.getParameter("ticket");
			// Without a ticket the browser is sent to CAS; with one, the ticket is validated.
			if ((ticket == null) || (ticket.length() == 0))
			{
				// 3.跳转到集中登陆页面
				System.out.println("开始跳转。。。");
				String loginUrl = casServerLoginUrl;
				// The service URL is percent-encoded because it carries its own ?targetUrl= query.
				loginUrl = loginUrl + "?service=" + URLEncoder.encode(service);
				response.sendRedirect(loginUrl);
			}
			else
			{
				// 4.zuz装service校验的地址
				String serviceValidateUrl = casServerServiceValidateUrl;
				// The ticket is appended as received, while service is encoded exactly as in the
				// login redirect.
				serviceValidateUrl = serviceValidateUrl + "?ticket=" + ticket
						+ "&service=" + URLEncoder.encode(service);
				// 4.请求ticket校验
				HttpClient client = new HttpClient();
				StringBuilder sb = new StringBuilder();
				InputStream ins = null;
				GetMethod method = new GetMethod(serviceValidateUrl);
				// Allows up to three retries on recoverable I/O errors; false turns off retrying a
				// request that was already fully sent.
				method.getParams().setParameter(
						HttpMethodParams.RETRY_HANDLER,
						new DefaultHttpMethodRetryHandler(3, false));
				try
				{
					// Execute the method.
					int statusCode = client.executeMethod(method);
					System.out.println(statusCode);
					// 返回码处理
					if (statusCode == HttpStatus.SC_OK)
					{
						ins = method.getResponseBodyAsStream();
						// The body is read in 1024-byte chunks, and each chunk is decoded with the
						// response's declared charset.
						byte[] b = new byte[1024];
						int r_len = 0;
						while ((r_len = ins.read(b)) > 0)
						{
							sb.append(new String(b, 0, r_len, method
									.getResponseCharSet()));
						}
					}
					else
					{
						// On a non-200 status, or on either exception below, sb stays empty.
						System.err.println("Response Code: " + statusCode);
					}
				}
				catch (HttpException e)
				{
					System.err
							.println("Fatal protocol violation: "
									+ e.getMessage());
				}
				catch (IOException e)
				{
					System.err.println("Fatal transport error: "
							+ e.getMessage());
				}
				finally
				{
					// 4.完成请求，清理连接
					method.releaseConnection();
					// The stream is closed after the connection is released; a failure in close
					// propagates from doGet as an IOException.
					if (ins != null)
					{
						ins.close();
					}
				}
				// 校验完毕，处理校验的后台返回结果
				System.out.println("cas==" + sb.toString());
				// 处理校验后返回结果，获取对应到usercode
				Vector casResponseArray = MyTools.StringToVector(sb.toString(), "\r\n");
				// If the split yields no elements, nothing is sent and the method ends at the
				// final return.
				if (casResponseArray.size() > 0)
				{
					// CAS answers yes or no on the first line. A reply of yes then u001 gives
					// usercode u001, while a no reply or a single line gives an empty usercode
					// that is passed to UserProfile as is.
					String usercode = casResponseArray.size() > 1 && "yes".equals(casResponseArray.get(0)) ? casResponseArray.get(1).toString() : "";//CAS回答yes时第二行为用户
					System.out.println("usercode==========" + usercode);
					//用户登陆操作，登陆被验证
					try
					{
						// 5. 生成用户对象，判断了用户名和btcode 生成用户对象，判断了用户名和密码		
						UserProfile up = new UserProfile(request, response, usercode, "","SSO");
						
						// States as handled here: 1 logs the user in, while 0, 2, 3, 4 and any
						// other value send the browser back to the CAS login page.
						int s = up.getLoginState();
						TraceLog.Trace("用户" + usercode + "登录验证状态：" + s);
							
							if (s==0)
							{
								TraceLog.Trace("用户名或密码错误");
								response.sendRedirect(casServerLoginUrl);
								return;
							}
							else if (s== 2)
							{
								TraceLog.Trace("用户名或密码为空");
								response.sendRedirect(casServerLoginUrl);
								return;
							}
							else if (s== 3)
							{
								TraceLog.Trace("系统版本已过期");
								response.sendRedirect(casServerLoginUrl);
								return;
							}
							else if (s== 4)			// 用于区分是否是SSO验证失败
							{
								TraceLog.Trace("SSO错误");
								response.sendRedirect(casServerLoginUrl);
								return;
							}

							// 5.1 验证通过，记录session
							else if (s== 1)
							{
								// 保存参数
								session.setAttribute("UserCode", up.getUserCode());
								session.setAttribute("UserName", up.getUserName());
								session.setAttribute("UserAuth", up.getUserAuth());
								session.setAttribute("UserDept", up.getUserDept());
								session.setAttribute("UserModule",up.getUserModule());
								session.setAttribute("UserState", up.getUserState());
								session.setAttribute("ModuleId", up.getModuleId());
								session.setAttribute("UserPassword", up.getUserPassword());
								// Marks the session so later requests skip ticket validation and
								// redirect at once.
								session.setAttribute("isSSOLogin", "true");
								// 用户登录
								up.recordLoginInfo("I");
								
								// 添加语言支持
								//用户登陆后就指定语言
								String language = "language_C";
								// The language is fixed for every SSO login and is not taken from
								// the user profile.
								session.setAttribute("language",language);
								// URL解码
								targetUrl=targetUrl.replace("{base64}", "");
								// targetUrl was replaced by its {base64} form before validation,
								// so it is decoded back to the local path checked earlier.
								targetUrl=Base64Util.decode(targetUrl);
										
								// 跳转到目标页面
								response.sendRedirect(targetUrl);
								return;
							}
							// 5.3 其他错误信息如下:
							else
							{
								TraceLog.Trace("其他错误");
								response.sendRedirect(casServerLoginUrl);
								return;
							}
							
					}
					catch (WrongSQLException e)
					{
						// Database and naming errors are only printed; no redirect or response
						// body is sent.
						e.printStackTrace();
						return;
					}
					catch (NamingException e)
					{
						e.printStackTrace();
						return;
					}
					catch (SQLException e)
					{
						e.printStackTrace();
						return;
					}
				}
				return;
			}
		}
	}

	/**
	 * POST requests get an empty response; the flow runs over GET redirects only.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		

	}

	public void init(ServletConfig config) throws ServletException
	{
		// Read once per servlet instance and not changed afterwards, so concurrent requests only
		// read these fields.
		casServerLoginUrl = config.getInitParameter("casServerLoginUrl");
		casServerServiceValidateUrl = config
				.getInitParameter("casServerServiceValidateUrl");
		mainUrl=config.getInitParameter("mainUrl");
		// 安全证书
		SSLPASS = Base64Util.decode(config.getInitParameter("SSLPASS"));
		// Both certificate settings are stored Base64-encoded in the configuration and are decoded
		// here.
		SSLPATH = Base64Util.decode(config.getInitParameter("SSLPATH"));
		serviceUrl=config.getInitParameter("ServiceUrl");
	}

	

}
