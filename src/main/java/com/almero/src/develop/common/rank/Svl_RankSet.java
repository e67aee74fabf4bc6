/*
 * Handles the rank-link form: when hOpType is "update", it replaces the ranks linked to the part
 * in icPerCode with the comma-separated codes in icSelValue, via RankInfoBean.UpdateRank. It then
 * forwards to the form URL with a message.
 */
package com.almero.src.develop.common.rank;

import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理权限关联的表单，
 */
public class Svl_RankSet extends HttpServlet {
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
		req.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html; charset=UTF-8");
		String active=MyTools.StrFiltr(req.getParameter("hOpType"));//触发方式
		RankInfoBean bean=new RankInfoBean(req);
		
		String AuthPartCode= MyTools.StrFiltr(req.getParameter("icPerCode"));
		
		String msg="";
		// Any other operation type skips the database and forwards with an empty message.
		if (active.equals("update")) {
			Vector vec= getFormData(req);
			try{
				bean.UpdateRank(AuthPartCode, vec);
				msg="更新完成";
			}catch(Exception e){
				msg="更新失败";
			}
			
		}

		req.setAttribute("MSG",msg);
		String url=MyTools.getFormURL(req);
		req.setAttribute("URL",url);
        req.getRequestDispatcher(url).forward(req, resp);
		
	}
	
	
	private Vector getFormData(HttpServletRequest req) {
		String RankCode= MyTools.StrFiltr(req.getParameter("icSelValue"));
		// Splits on commas, so "3,5" gives two codes, each written as its own RankAuthPart row.
		return MyTools.StringToVector(RankCode,",");
	}
	
}
