/*
 * Handles chart-related POST requests chosen by the active2 parameter. Each request first fills a
 * ChartBean from the form, then runs the one matching action and writes a JSON-style text reply.
 * Chart creation, saving, paging and refresh are handed to ChartBean. The desk actions build SQL
 * here and run it through DBSource against the session user's rows in myWellState and myWellDesk.
 * On failure, a branch writes a MSG entry that puts the bean's own message after an error prefix.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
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

public class Svl_Chart extends HttpServlet
{
	public Svl_Chart()
	{
	}
	
	/*
	 * params :
	 * 		active2 用户操作类型
	 * 		create 生成图表及对应的SQL
	 * 		save 保存图表
	 * 		que 分页查询
	 * 		shuaxin 刷新图表
	 * 		yidong 记住当前位置
	 * 		tihuan 替换桌面图表
	 * 		xianshi 生成桌面图表列表
	 * */
	
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		TraceLog.Trace("in the Servlet!");
		req.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html; charset=UTF-8");
		String msg=new String();
		// The branches below are separate if tests, but they all compare this one value, so at
		// most one can match. Matching ignores case, so "Create" also selects the create branch.
		String active = MyTools.StrFiltr(req.getParameter("active2"));

		Vector jsonV = null;
		JSONArray jal = null;
		ChartBean cb = new ChartBean(req);
		// The bean is filled before the action is known, so every branch sees the same form values
		// and can read the bean's message on error, even a branch that does not otherwise use the
		// bean.
		getFormDate(req, cb);
		
		if ("create".equalsIgnoreCase(active))
		{
			try
			{
				String chart = cb.createRec();
				String chartsql=cb.getChartsql();
				chartsql=cb.getChartsql();
				
				//替换特殊字符  <,> 对应 +,-
				chart=chart.replaceAll("<", "+");
				// replaceAll takes a regular expression, but < and > are not special in one, so
				// each is swapped literally; for example "<set>" becomes "+set-".
				chart=chart.replaceAll(">", "-");
				
				// The SQL gets the longer markers +z+ and -y-, so "a<1" becomes "a+z+1" and "b>2"
				// becomes "b-y-2".
				chartsql=chartsql.replaceAll("<", "+z+");
				chartsql=chartsql.replaceAll(">", "-y-");
				System.out.println("chart======"+chart);
				
				// Each addJsonParams call returns the array that is stored back in jal, so the
				// second call extends the result of the first and the reply carries both chart and
				// chartsql.
				jal = JsonUtil.addJsonParams(jal,"chart",chart);
				jal = JsonUtil.addJsonParams(jal,"chartsql",chartsql);
				System.out.println(MyTools.StrFiltr(jal.toString()));
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
				
			}
			catch (Exception e)
			{
				// Any exception from creation lands here, and the reply carries the bean's message
				// after the error prefix instead of the chart.
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG","查询错误!<br>"+cb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
				
		if ("save".equalsIgnoreCase(active))
		{
			try
			{
				TraceLog.Trace("start add........");
				// Only the three checked exceptions below are caught, and each writes the same
				// failure text with the bean's message; an unchecked exception propagates out of
				// doPost.
				cb.addRec();
				jal = JsonUtil.addJsonParams(jal,"MSG", cb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
			catch (WrongSQLException e)
			{
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG","无法存盘!<br>"+cb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG", "无法存盘!<br>"+cb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
			catch (NamingException e)
			{
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG", "无法存盘!<br>"+cb.getMSG());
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
				// page and rows are parsed to numbers and passed in that order to queryRec.
				jsonV = cb.queryRec(MyTools.parseInt(page), MyTools.parseInt(rows));
				if ((jsonV != null) && (jsonV.size() > 0))
				{
					// queryRec's vector is read by position: element 0 is written as the total,
					// element 2 is the JSONArray of rows, and element 1 is only logged.
					jal = (JSONArray)jsonV.get(2);
					System.out.println("jsonV.get(0)=   " + MyTools.StrFiltr(jsonV.get(0)));
					System.out.println("jsonV.get(1)=   " + MyTools.StrFiltr(jsonV.get(1)));
					System.out.println("jsonV.get(2)=   " + MyTools.StrFiltr(jsonV.get(2)));
					// The reply takes the shape {"total":25,"rows":[...]}; a null or empty vector
					// skips this, so no body is written.
					resp.getWriter().write("{\"total\":" + MyTools.StrFiltr(jsonV.get(0)) + ",\"rows\":"
							+ MyTools.StrFiltr(jal.toString()) + "}");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG", "查询错误!<br>"+cb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));	
			}
		}	
		if ("shuaxin".equalsIgnoreCase(active))
		{
				try
				{
					String chart = cb.shuaxinRec();
					
					//替换特殊字符  <,> 对应 +,-
					chart=chart.replaceAll("<", "+");
					chart=chart.replaceAll(">", "-");
					System.out.println("chart======"+chart);
					// Unlike create, the refreshed chart is written as the bare string rather than
					// inside a JSON array, after the same < to + and > to - swap.
					resp.getWriter().write(MyTools.StrFiltr(chart));
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					jal = JsonUtil.addJsonParams(jal,"MSG","查询错误!<br>"+cb.getMSG());
					resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
				}
			}
		
		//记住当前位置
		if ("yidong".equalsIgnoreCase(active)){
			try{
				String sql ="";
				String usercode=MyTools.getSessionUserCode(req);
				DBSource db = new DBSource(req);
				// sqlText doubles the quotes in weizhi before it goes into the literal; on success
				// this branch writes no reply.
				sql="update dbo.myWellState set state='"+sqlText(req.getParameter("weizhi"))+"' where usercode='"+usercode+"'";
				db.executeInsertOrUpdate(sql);
			}catch (Exception e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG","查询错误!<br>"+cb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		//替换
		if ("tihuan".equalsIgnoreCase(active)){
			try{
				String sql ="";
				String usercode=MyTools.getSessionUserCode(req);
				String id=req.getParameter("id");
				DBSource db = new DBSource(req);
				// Each of the four desk slots p1 to p4 maps to its own page, Chart1.jsp to
				// Chart4.jsp. For id p2, chartid 7 and charttype bar, the href becomes the context
				// path plus /form/reportset/Chart2.jsp?chartid=7&charttype=bar.
				if ("p1".equals(id)) 
					sql="update dbo.myWellDesk set title='"+sqlText(req.getParameter("chartname"))+"',href='"+req.getContextPath()+"/form/reportset/Chart1.jsp?chartid="+sqlText(req.getParameter("chartid"))+"&charttype="+sqlText(req.getParameter("charttype"))+"' where usercode='"+usercode+"' and id='"+id+"'";
				if ("p2".equals(id)) 
					sql="update dbo.myWellDesk set title='"+sqlText(req.getParameter("chartname"))+"',href='"+req.getContextPath()+"/form/reportset/Chart2.jsp?chartid="+sqlText(req.getParameter("chartid"))+"&charttype="+sqlText(req.getParameter("charttype"))+"' where usercode='"+usercode+"' and id='"+id+"'";
				if ("p3".equals(id)) 
					sql="update dbo.myWellDesk set title='"+sqlText(req.getParameter("chartname"))+"',href='"+req.getContextPath()+"/form/reportset/Chart3.jsp?chartid="+sqlText(req.getParameter("chartid"))+"&charttype="+sqlText(req.getParameter("charttype"))+"' where usercode='"+usercode+"' and id='"+id+"'";
				if ("p4".equals(id)) 
					sql="update dbo.myWellDesk set title='"+sqlText(req.getParameter("chartname"))+"',href='"+req.getContextPath()+"/form/reportset/Chart4.jsp?chartid="+sqlText(req.getParameter("chartid"))+"&charttype="+sqlText(req.getParameter("charttype"))+"' where usercode='"+usercode+"' and id='"+id+"'";
				db.executeInsertOrUpdate(sql);
				
				jal = JsonUtil.addJsonParams(jal,"MSG","替换成功");
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}catch (Exception e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG","查询错误!<br>"+cb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		//显示
		if ("xianshi".equalsIgnoreCase(active)){
			try{
				String sql ="";
				String div="";
				String usercode=MyTools.getSessionUserCode(req);
				Vector vector =null;
				DBSource db = new DBSource(req);
				sql="select id,title from  dbo.myWellDesk  where usercode='"+usercode+"'";
				// The result is read as a flat vector of alternating id and title values, so
				// indexes 0 to 7 hold four id and title pairs in query order.
				vector=db.GetContextVector(sql);
				if (vector!=null&&vector.size()>0){
					// The table lays out the four slots two per row. If the vector is non-empty
					// but holds fewer than eight values, get throws and the catch writes the error
					// message instead.
					div+="<table class='tablestyle' style='width:100%' cellpadding='4'>";
					
					
					 div+="<tr>";
					  div+="		<td>";
					  // Titles pass through htmlText so markup in a title shows as text, while ids
					  // go into the onclick call and into the hidden inputs hidden1 to hidden4 as
					  // they are.
					  div+="			<div onclick=hqnr('"+vector.get(0)+"','main')>"+htmlText(vector.get(1))+"</div>";
					  div+="			<input type='hidden' id='hidden1' name='hidden1' value='"+vector.get(0)+"' width='80px'>";
					  div+="		</td>";
					  div+="		<td>";
					  div+="			<div onclick=hqnr('"+vector.get(2)+"','main')>"+htmlText(vector.get(3))+"</div>";
					  div+="			<input type='hidden' id='hidden2' name='hidden2' value='"+vector.get(2)+"' width='80px'>";
					  div+="		</td>";
					 div+="</tr>";
					 
					 div+="<tr>";
					  div+="		<td>";
					  div+="			<div onclick=hqnr('"+vector.get(4)+"','main')>"+htmlText(vector.get(5))+"</div>";
					  div+="			<input type='hidden' id='hidden3' name='hidden3' value='"+vector.get(4)+"' width='80px'>";
					  div+="		</td>";
					  div+="		<td>";
					  div+="			<div onclick=hqnr('"+vector.get(6)+"','main')>"+htmlText(vector.get(7))+"</div>";
					  div+="			<input type='hidden' id='hidden4' name='hidden4' value='"+vector.get(6)+"' width='80px'>";
					  div+="		</td>";
					 div+="</tr>";
					 
				}
				// With no desk rows the div gets no markup, and the reply still carries the div
				// key.
				jal = JsonUtil.addJsonParams(jal,"div",div);
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}catch (Exception e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal,"MSG","查询错误!<br>"+cb.getMSG());
				resp.getWriter().write(MyTools.StrFiltr(jal.toString()));
			}
		}
		
	}

	//转义SQL字符串中的单引号
	private static String sqlText(String value)
	{
		// Doubling each single quote lets a value sit inside a quoted SQL literal, so O'Neil
		// becomes O''Neil. A null parameter stays null, and string concatenation then writes it as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}

	//转义HTML文本中的特殊字符
	private static String htmlText(Object value)
	{
		// The ampersand is escaped first, since escaping it after < would turn the new &lt; into
		// &amp;lt;; for example a<b&c becomes a&lt;b&amp;c.
		return MyTools.StrFiltr(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * @param req
	 *            //get form
	 * @param cb
	 *            /DTO
	 */
	public void getFormDate(HttpServletRequest req, ChartBean cb)
	{
		cb.setUserreportid(MyTools.StrFiltr(req.getParameter("chartuserreportid")));
		cb.setChartxml(MyTools.StrFiltr(req.getParameter("chartxml")));
		cb.setChartx(MyTools.StrFiltr(req.getParameter("chartx")));
		cb.setCharty(MyTools.StrFiltr(req.getParameter("charty")));
		cb.setCharttype(MyTools.StrFiltr(req.getParameter("type")));
		cb.setChartname(MyTools.StrFiltr(req.getParameter("chartname")));
		// The user code comes from the session rather than the form, and the chart type is read
		// from the parameter named type.
		cb.setUsercode(MyTools.getSessionUserCode(req));
		cb.setChartsql(MyTools.StrFiltr(req.getParameter("chartsql")));
		cb.setChartsx(MyTools.StrFiltr(req.getParameter("chartsx")));

	}

}
