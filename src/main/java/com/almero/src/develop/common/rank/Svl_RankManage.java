/*
 * Handles the rank form: doPost reads the active parameter, applies add, mod or del through a
 * RankInfoBean filled from the form, then forwards to the form URL. It passes a fixed message, the
 * bean and that URL as request attributes. doGet does nothing.
 */
package com.almero.src.develop.common.rank;

import com.almero.base.common.tools.MyTools;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 处理权限的表单，
 */
public class Svl_RankManage extends HttpServlet {
	private static final long serialVersionUID = 1L;
       

	/**
	 * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
	}


	/**
	 * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Must run before the first getParameter call, or the container decodes parameters with
		// its default charset.
		req.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html; charset=UTF-8");
		// Any other value, including a missing one, does no database work and forwards with an
		// empty message.
		String active=MyTools.StrFiltr(StringEscapeUtils.escapeJava(req.getParameter("active")));//触发方式
		RankInfoBean bean=new RankInfoBean(req);
		
		String msg="";
		// Set for every action, though AddRec ignores it and takes its code from getNewCode.
		bean.setRankCode(StringEscapeUtils.escapeJava(req.getParameter("icRankCode")));
		if (active.equals("add")) {
			getFormData(req, bean);
			// The boolean result is ignored, so the message is the same on failure; the bean's own
			// msg holds the real outcome.
			bean.AddRec();
			msg="添加完成";
		}else if (active.equals("mod")) {
			getFormData(req, bean);
			bean.ModRec();
			msg="修改完成";
		}else if (active.equals("del")) {
			getFormData(req, bean);
			bean.DelRec();
			msg="删除完成";
		}
		
		req.setAttribute("MSG",msg);
		// Set on every POST, whatever the action and whether it succeeded.
		req.getSession().setAttribute("needRefresh","true");
		req.setAttribute("RankInfo", bean);
        String url=MyTools.getFormURL(req);
		req.setAttribute("URL",url);
        req.getRequestDispatcher(url).forward(req, resp);
		
	}
	
	
	private void getFormData(HttpServletRequest req, RankInfoBean bean) {
		// Values are Java-escaped here; AddRec and ModRec unescape name and description before
		// writing them.
		bean.setRankName(StringEscapeUtils.escapeJava(req.getParameter("icRankName")));
		bean.setRankDesc(StringEscapeUtils.escapeJava(req.getParameter("icRankDesc")));
		bean.setRankState(StringEscapeUtils.escapeJava(req.getParameter("icRankState")));
	}
	
}
