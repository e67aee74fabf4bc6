// Stand-in for the document editor control's server page (/poserver.do) of
// com.zhuozhengsoft.dalbetec (a host program, not rebuilt): answers one plain-text line.
package com.zhuozhengsoft.dalbetec;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PoServer extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		resp.setContentType("text/plain; charset=UTF-8");
		resp.getWriter().println("poserver: document editor control stand-in, in-browser editing is not available");
	}
}
