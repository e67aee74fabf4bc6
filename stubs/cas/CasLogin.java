// Stand-in for the CAS server's /login (a sign-in service, not rebuilt): without "username" it
// shows a form asking a user name; with it, issues a one-time ticket ST-<n> for that user and
// service and redirects to service + ticket. Tickets are kept in memory for CasValidate.
package cas;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CasLogin extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final AtomicInteger counter = new AtomicInteger();
	/** ticket -> {user, service} */
	static final Map<String, String[]> tickets = new ConcurrentHashMap<String, String[]>();

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String service = req.getParameter("service") == null ? "" : req.getParameter("service");
		String user = req.getParameter("username");
		// Any user name signs in without a password in this stub, unlike CAS, which checks
		// credentials.
		if (user == null || user.length() == 0) {
			resp.setContentType("text/html; charset=UTF-8");
			resp.getWriter().print("<html><body><form method=\"get\" action=\"login\">"
					+ "<input type=\"hidden\" name=\"service\" value=\"" + service.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\">"
					+ "用户名: <input type=\"text\" name=\"username\"> <input type=\"submit\" value=\"登录\">"
					+ "</form></body></html>");
			return;
		}
		String ticket = "ST-" + counter.incrementAndGet();
		tickets.put(ticket, new String[] { user, service });
		resp.sendRedirect(service + (service.indexOf('?') >= 0 ? "&" : "?") + "ticket=" + URLEncoder.encode(ticket, "UTF-8"));
	}
}
