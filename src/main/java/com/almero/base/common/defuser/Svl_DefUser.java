/*
 * Servlet front end for the person–auditor binding screen. doPost picks an action from the active
 * (or cactive) parameter, fills a fresh DefUserBean from the form, then runs a query, a department
 * lookup, a save, an edit or a delete, and writes JSON straight to the response. The query answers
 * with total and rows, the lookup with a combo array, and the write actions with an array carrying
 * an MSG text. Failures print a stack trace and, except in the lookup, write an error MSG.
 */
package com.almero.base.common.defuser;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.JsonUtil;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class Svl_DefUser extends HttpServlet {
	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}
	/**
	 * GET requests get an empty response; every action is handled in doPost.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		TraceLog.Trace("in the Servlet!");

		// Set before any getParameter call so that form values are decoded as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");
		String mpRtnJson = new String();

		String active = MyTools.StrFiltr(request.getParameter("active"));
		System.out.println("active==============="+active);
		// cactive is read only when active is empty, so active wins when both are sent.
		if("".equals(active)){
			active = MyTools.StrFiltr(request.getParameter("cactive"));
		}

		Vector jsonV = null;
		JSONArray jal = null;
		TraceLog.Trace("active...:" + active);
		DefUserBean bean = new DefUserBean(request);
		// The bean is filled before any branch, so save, edit and del read depid, userid and delid
		// through it.
		getFormDate(request, bean);
		// These are separate ifs, but each tests the same string, so at most one branch runs; an
		// unknown action writes nothing.
		if("que".equals(active)){
			String page = MyTools.StrFiltr(request.getParameter("page"));
			String rows = MyTools.StrFiltr(request.getParameter("rows"));
			TraceLog.Trace("==Page==" + page + "====Rows====" + rows);

			try {
				jsonV = bean.queauditRec(MyTools.parseInt(page), MyTools
						.parseInt(rows));
				// A null or empty result writes nothing, leaving the body empty; otherwise the
				// body is {"total":<index 0>,"rows":<index 2>}, for example
				// {"total":3,"rows":[...]}.
				if (jsonV != null && jsonV.size() > 0){
					jal = (JSONArray) jsonV.get(2);
					
					System.out.println("jsonV.get(0)=   "+MyTools.StrFiltr(jsonV.get(0)));
					System.out.println("jsonV.get(1)=   "+MyTools.StrFiltr(jsonV.get(1)));
					System.out.println("jsonV.get(2)=   "+MyTools.StrFiltr(jsonV.get(2)));
					response.getWriter().write(
							"{\"total\":" + MyTools.StrFiltr(jsonV.get(0))
									+ "," + "\"rows\":" + jal.toString() + "}");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If queauditRec threw, jal is still null when handed to JsonUtil.addJsonParams.
				jal = JsonUtil.addJsonParams(jal, "MSG", "数据读取失败");
				response.getWriter().write(jal.toString());
			}
		}
		if("quedep".equals(active)){
			DBSource db = new DBSource(request);
			String sql = "";
			try {
				// organizationId (from depid) is matched against 部门代码 here, returning that
				// department's people as comboValue and comboName pairs.
				sql = "select 人员代码  AS comboValue,用户名  AS comboName from dbo.部门人员表  where 部门代码 ='"+MyTools.fixSql(bean.getOrganizationId())+"'";
				response.getWriter().write(db.getConttexJONSArr(sql).toString());
			} catch (SQLException e) {
				// A SQLException is only printed; the response body stays empty.
				e.printStackTrace();
			}
		}
		if ("save".equals(active)) {
			TraceLog.Trace("come on in save");
			try {
				bean.saveAudit();
				// Success and failure both answer with an MSG entry, so the client tells them
				// apart only by the text.
				jal = JsonUtil.addJsonParams(jal, "MSG", "保存成功");
				TraceLog.Trace("retrunJsonForLoadData: " + jal.toString());
				response.getWriter().write(jal.toString());
			} catch (Exception e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "MSG", "保存中出错,无法保存数据");
				response.getWriter().write(jal.toString());
			}
		}
		if ("edit".equals(active)) {
			TraceLog.Trace("come on in save");
			try {
				bean.edit();
				jal = JsonUtil.addJsonParams(jal, "MSG", "修改成功");
				TraceLog.Trace("retrunJsonForLoadData: " + jal.toString());
				response.getWriter().write(jal.toString());
			} catch (Exception e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "MSG", "保存中出错,无法保存数据");
				response.getWriter().write(jal.toString());
			}
		}
		if ("del".equals(active)) {
			TraceLog.Trace("come on in save");
			try {
				bean.del();
				// Takes the message del put on the bean rather than a literal.
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				TraceLog.Trace("retrunJsonForLoadData: " + jal.toString());
				response.getWriter().write(jal.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// Failures in edit and del reuse the save error text.
				jal = JsonUtil.addJsonParams(jal, "MSG", "保存中出错,无法保存数据");
				response.getWriter().write(jal.toString());
			}
		}
	}
	
	public void init() throws ServletException {
	}
	/**
	 * Maps depid to organizationId, depname to oneid, userid to twoid, username to threeid and
	 * delid to delid, each through StrFiltr.
	 */
	public void getFormDate(HttpServletRequest request, DefUserBean bean) {
		bean.setOrganizationId(MyTools.StrFiltr(request.getParameter("depid")));
		bean.setOneid(MyTools.StrFiltr(request.getParameter("depname"))); 
		bean.setTwoid(MyTools.StrFiltr(request.getParameter("userid"))); 
		bean.setThreeid(MyTools.StrFiltr(request.getParameter("username"))); 
		bean.setDelid(MyTools.StrFiltr(request.getParameter("delid"))); 
	}	
}
