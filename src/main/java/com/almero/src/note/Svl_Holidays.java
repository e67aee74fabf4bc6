/*
 * A servlet that handles POST requests for holiday records through HolidaysBean, choosing the
 * action from the 'active' parameter. Before dispatch, getFormDate copies the form fields icid and
 * icleave into the bean. 'que' returns a page of records as a total/rows JSON object. 'add',
 * 'edit' and 'del' call the matching bean method and answer with a JSON array carrying the record
 * ID and the bean's message, or an error message if a database or naming exception is thrown. Any
 * other action writes nothing.
 */
package com.almero.src.note;

import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.JsonUtil;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class Svl_Holidays extends HttpServlet {
	public Svl_Holidays() {
		super();
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		TraceLog.Trace("in the Servlet!");
		// The encoding has to be set before any getParameter call, otherwise Chinese form values
		// could be decoded with the container default.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");
		String str=new String();
		// The four action checks are separate ifs, but active holds a single value, so at most one
		// branch runs.
		String active = MyTools.StrFiltr(request.getParameter("active"));	
		System.out.println("active======="+active);
		Vector jsonV = null;
		JSONArray jal = null;
		HolidaysBean bean = new HolidaysBean(request);
		// The bean is filled for every action, so add, edit and del all see the posted ID and
		// leave value.
		getFormDate(request, bean);
		if ("que".equalsIgnoreCase(active)) {
			String Page = MyTools.StrFiltr(request.getParameter("page"));
			String Rows = MyTools.StrFiltr(request.getParameter("rows"));
			TraceLog.Trace("==Page==" + Page + "====Rows====" + Rows);
			try {
				// Page and rows arrive as request text and are converted with parseInt before
				// paging.
				jsonV = bean.queryRec(MyTools.parseInt(Page),
						MyTools.parseInt(Rows));
				if (jsonV != null && jsonV.size() > 0) {
					// The vector from queryRec holds the total count at index 0 and the rows
					// JSONArray at index 2; index 1 is only printed here.
					jal = (JSONArray) jsonV.get(2);
					System.out.println("jsonV.get(0)=   "+MyTools.StrFiltr(jsonV.get(0)));
					System.out.println("jsonV.get(1)=   "+MyTools.StrFiltr(jsonV.get(1)));
					System.out.println("jsonV.get(2)=   "+MyTools.StrFiltr(jsonV.get(2)));
					// Writes {"total":n,"rows":[...]}; if the vector is null or empty, the
					// response body stays empty.
					response.getWriter().write("{" + "\"total\":"
								+ MyTools.StrFiltr(jsonV.get(0)) + "," + "\"rows\":"
								+ MyTools.StrFiltr(jal.toString()) + "}");
					
					}
			} catch (Exception e) {
				e.printStackTrace();
				// When a query fails, the reply becomes an array carrying an MSG entry made of the
				// error prefix and the bean's message.
				jal = JsonUtil.addJsonParams(jal, "MSG", "查询错误!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// jal starts as null here, and addJsonParams returns the array that receives the ID and
		// MSG entries.
		if ("add".equalsIgnoreCase(active)) {
			try {
				TraceLog.Trace("start add........");
				bean.addRec();
				// ID is read after addRec, so the reply shows whatever the bean holds once the
				// insert has run.
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (WrongSQLException e) {
				// Each of the three catch blocks writes the same reply: the ID, plus a save-failed
				// prefix before the bean's MSG.
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// Edit follows the add flow, calling editRec instead.
		if ("edit".equalsIgnoreCase(active)) {
			try {
				TraceLog.Trace("start edit........");
				bean.editRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// Delete follows the same flow, using delRec.
		if ("del".equalsIgnoreCase(active)) {
			try {
				TraceLog.Trace("start edit........");
				bean.delRec();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (WrongSQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			} catch (SQLException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));

			} catch (NamingException e) {
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID", bean.getID());
				jal = JsonUtil.addJsonParams(jal, "MSG", "无法存盘!<br>" + bean.getMSG());
				response.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
	}
	/*
	 * 读取reg的元素传入
	 */
	public void getFormDate(HttpServletRequest request, HolidaysBean bean) {
		// Copies icid into ID and icleave into LEAVE, each passed through StrFiltr before the bean
		// receives it.
		bean.setID(MyTools.StrFiltr(request.getParameter("icid")));
		bean.setLEAVE(MyTools.StrFiltr(request.getParameter("icleave")));
	}
}
