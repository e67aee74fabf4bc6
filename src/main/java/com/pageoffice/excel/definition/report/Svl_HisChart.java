/*
 * Handles saving and paging of chart records when the active3 parameter is save or que. It fills a
 * HisChartBean from the form and passes the work to the bean's addRec or queryRec. Replies follow
 * the same shapes as Svl_Chart: a MSG entry for saves and failures, and a total plus rows object
 * for queries.
 */
package com.pageoffice.excel.definition.report;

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

public class Svl_HisChart extends HttpServlet
{
	public Svl_HisChart()
	{
	}
	
	/*
	 * params :
	 * 		active3 用户操作类型
	 * 		save 保存图表
	 * 		que 分页查询
	 * */
	
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		TraceLog.Trace("in the Servlet!");
		req.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html; charset=UTF-8");
		String msg=new String();
		String active = MyTools.StrFiltr(req.getParameter("active3"));

		Vector jsonV = null;
		JSONArray jal = null;
		HisChartBean hcb = new HisChartBean(req);
		// Form fields here carry an ic prefix, so this servlet reads icchartname and the like
		// rather than the plain names used by Svl_Chart.
		getFormDate(req, hcb);
		
		if ("save".equalsIgnoreCase(active))
		{
			try
			{
				TraceLog.Trace("start add........");
				// Only WrongSQLException, SQLException and NamingException are caught, and each
				// writes the same failure prefix before the bean's message; any other exception
				// propagates out of doPost.
				hcb.addRec();
				jal = JsonUtil.addJsonParams(jal,"MSG", hcb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
			catch (WrongSQLException e)
			{
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG","无法存盘!<br>"+hcb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG", "无法存盘!<br>"+hcb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
			catch (NamingException e)
			{
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG", "无法存盘!<br>"+hcb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		if ("que".equalsIgnoreCase(active))
		{
			String page = MyTools.StrFiltr(req.getParameter("page"));
			String rows = MyTools.StrFiltr(req.getParameter("rows"));
			TraceLog.Trace("==Page==" + page + "====Rows====" + rows);
			try
			{
				jsonV = hcb.queryRec(MyTools.parseInt(page), MyTools.parseInt(rows));
				if ((jsonV != null) && (jsonV.size() > 0))
				{
					// Element 0 of the vector gives the total, element 2 the JSONArray of rows,
					// and element 1 is only logged; a null or empty vector writes no body.
					jal = (JSONArray)jsonV.get(2);
					System.out.println("jsonV.get(0)=   " + MyTools.StrFiltr(jsonV.get(0)));
					System.out.println("jsonV.get(1)=   " + MyTools.StrFiltr(jsonV.get(1)));
					System.out.println("jsonV.get(2)=   " + MyTools.StrFiltr(jsonV.get(2)));
					resp.getWriter().write("{\"total\":" + MyTools.StrFiltr(jsonV.get(0)) + ",\"rows\":"
							+ MyTools.StrFiltr(jal.toString()) + "}");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG", "查询错误!<br>"+hcb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));	
			}
		}		
	}

	/**
	 * @param req
	 *            //get form
	 * @param cb
	 *            /DTO
	 */
	public void getFormDate(HttpServletRequest req, HisChartBean cb)
	{
		cb.setUserreportid(MyTools.StrFiltr(req.getParameter("icchartuserreportid")));
		cb.setChartxml(MyTools.StrFiltr(req.getParameter("icchartxml")));
		cb.setCharttype(MyTools.StrFiltr(req.getParameter("iccharttype")));
		cb.setChartname(MyTools.StrFiltr(req.getParameter("icchartname")));
		// The user code is taken from the session rather than from a form field, unlike the other
		// four values.
		cb.setUsercode(MyTools.getSessionUserCode(req));
	}

}
