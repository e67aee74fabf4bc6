// Stand-in for the CAS server's /validate (CAS 1.0 ticket validation; a sign-in service, not
// rebuilt): answers "yes\n<user>\n" for a ticket CasLogin issued for the same service, consuming
// it, else "no\n\n".
package cas;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CasValidate extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String ticket = req.getParameter("ticket");
		String[] entry = ticket == null ? null : CasLogin.tickets.remove(ticket);
		resp.setContentType("text/plain; charset=UTF-8");
		if (entry != null && entry[1].equals(req.getParameter("service"))) {
			resp.getWriter().print("yes\n" + entry[0] + "\n");
		} else {
			resp.getWriter().print("no\n\n");
		}
	}
}
