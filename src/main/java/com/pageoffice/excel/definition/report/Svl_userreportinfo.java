/*
 * Handles one POST form that drives a user-report record. It reads the "active" parameter to
 * choose an operation, fills a UserreportinfoBean from the request, and calls the bean method for
 * that operation. The query actions reply with markup or JSON produced by the bean. The add, edit,
 * cancel and qiyong actions, and their sx variants, reply with an ID and a message. Every reply is
 * a JSON array built by JsonUtil.addJsonParams, except "quesx", which writes a hand-built object
 * holding a total and rows.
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

@SuppressWarnings("unchecked")
public class Svl_userreportinfo extends HttpServlet {
	/**
	 * The action checks are separate if statements, not an else chain, but each compares against a
	 * different constant, so at most one branch runs. A missing or unknown "active" matches none
	 * of them and leaves the response body empty.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		TraceLog.Trace("in the Servlet!");
		// The encoding must be set before the first getParameter call below; after parameters are
		// read it no longer affects how they are decoded.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");
		
		String sResult = new String();
		String active = MyTools.StrFiltr( request.getParameter("active") );
		Vector jsonV = null;
		// jal starts null within each branch. Each addJsonParams call returns the array that
		// replaces it, so later entries build on earlier ones.
		JSONArray jal = null;		
		UserreportinfoBean bean=new UserreportinfoBean(request);
		// Fills the bean before dispatch, so whichever branch runs sees the posted fields and the
		// session user code.
		getFormDate(request,bean);
		
		if("quecol".equalsIgnoreCase(active)){
			try{
				String div=bean.querycolRec();
				jal = JsonUtil.addJsonParams(jal, "div",div);
				response.getWriter()
	  			.write(MyTools.StrFiltr(jal.toString()));				
			}catch(Exception e){
				// On any exception the reply carries only MSG: a fixed error prefix, an HTML line
				// break, then whatever message the bean holds at that moment.
				e.printStackTrace();
				// 失败，弹出错误退出
				jal = JsonUtil.addJsonParams(jal, "MSG","查询错误!<br>"+bean.getMSG());
				response.getWriter()
	  			.write(MyTools.StrFiltr(jal.toString()));
				}
		}
		if("que".equalsIgnoreCase(active)){
			try{
				String div=bean.queryRec();
				// Both values are fetched before anything is written. If the second call throws,
				// the client gets only the error reply, not a partial success.
				String jsonval=bean.queryjsonRec();
				jal = JsonUtil.addJsonParams(jal, "div",div);
				jal = JsonUtil.addJsonParams(jal, "jsonval",jsonval);
				response.getWriter()
	  			.write(MyTools.StrFiltr(jal.toString()));				
			}catch(Exception e){
				e.printStackTrace();
				// 失败，弹出错误退出
				jal = JsonUtil.addJsonParams(jal, "MSG","查询错误!<br>"+bean.getMSG());
				response.getWriter()
	  			.write(MyTools.StrFiltr(jal.toString()));
				}
		}
		if("quesx".equalsIgnoreCase(active)){
			String page = MyTools.StrFiltr(request.getParameter("page"));
			String rows = MyTools.StrFiltr(request.getParameter("rows"));
			TraceLog.Trace("==Page=="+page + "====Rows===="+rows );
			try{
				// page and rows arrive as text and are parsed by MyTools.parseInt into the page
				// number and page size.
				jsonV = bean.querysxRec(MyTools.parseInt(page), MyTools.parseInt(rows));
				// A null or empty result writes nothing, so the body stays empty. Otherwise the
				// vector is read by position: element 0 is the total and element 2 the JSONArray
				// of rows, while element 1 is only printed. With fewer than three elements, get(2)
				// throws and the catch below sends the error reply.
				if(jsonV != null && jsonV.size() > 0) {
					jal = (JSONArray)jsonV.get(2);
					System.out.println("jsonV.get(0)=   "+MyTools.StrFiltr(jsonV.get(0)));
					System.out.println("jsonV.get(1)=   "+MyTools.StrFiltr(jsonV.get(1)));
					System.out.println("jsonV.get(2)=   "+MyTools.StrFiltr(jsonV.get(2)));
					// Builds the paged reply by hand, e.g. a total of 25 and two rows give
					// {"total":25,"rows":[{...},{...}]}. The total is inserted unquoted, as
					// whatever text element 0 turns into.
					response.getWriter().write("{\"total\":"+MyTools.StrFiltr(jsonV.get(0))+",\"rows\":"+MyTools.StrFiltr(jal.toString())+"}");
				}
				
			}catch(Exception e){
				e.printStackTrace();
				// 失败，弹出错误退出
				jal = JsonUtil.addJsonParams(jal, "MSG","查询错误!<br>"+bean.getMSG());
				response.getWriter()
	  			.write(MyTools.StrFiltr(jal.toString()));
				}
		}
		// Unlike "quesx", this branch asks the bean only for markup and replies with a single
		// "div" entry.
		if("quesxcol".equalsIgnoreCase(active)){
			String page = MyTools.StrFiltr(request.getParameter("page"));
			String rows = MyTools.StrFiltr(request.getParameter("rows"));
			TraceLog.Trace("==Page=="+page + "====Rows===="+rows );
			try{
				String div=bean.querycolsxRec();
				jal = JsonUtil.addJsonParams(jal, "div",div);
				response.getWriter()
	  			.write(MyTools.StrFiltr(jal.toString()));				
			}catch(Exception e){
				e.printStackTrace();
				// 失败，弹出错误退出
				jal = JsonUtil.addJsonParams(jal, "MSG","查询错误!<br>"+bean.getMSG());
				response.getWriter()
	  			.write(MyTools.StrFiltr(jal.toString()));
				}
		}
		// The write actions catch only WrongSQLException, SQLException and NamingException, and
		// each failure reply still carries ID next to the prefixed message. Any other exception is
		// not caught here and reaches the servlet container.
		if("add".equalsIgnoreCase( active )){
			try{
				TraceLog.Trace("start add........");
				bean.addRec();
				// 拼Json字符串输出到前端
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG() );
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(WrongSQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(SQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(NamingException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// Same reply shape and error handling as "add", with sxaddRec doing the write.
		if("sxadd".equalsIgnoreCase( active )){
			try{
				TraceLog.Trace("start add........");
				bean.sxaddRec();
				// 拼Json字符串输出到前端
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG", bean.getMSG() );
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(WrongSQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(SQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(NamingException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}
		}
		
		// Same pattern as "add", with editRec as the write; ID and MSG are read from the bean
		// after the call.
		if("edit".equalsIgnoreCase( active )){
			try{
				TraceLog.Trace("start edit........");
				bean.editRec();
				// 拼Json字符串输出到前端
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal,"MSG", bean.getMSG() );
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
				
			}catch(WrongSQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(SQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(NamingException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// Same pattern as "edit", with sxeditRec doing the write.
		if("sxedit".equalsIgnoreCase( active )){
			try{
				TraceLog.Trace("start edit........");
				bean.sxeditRec();
				// 拼Json字符串输出到前端
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal,"MSG", bean.getMSG() );
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
				
			}catch(WrongSQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(SQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(NamingException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// Same pattern, with cancelRec doing the write; failures use the same fixed prefix as the
		// save actions.
		if("cancel".equalsIgnoreCase( active )){
			try{
				TraceLog.Trace("start edit........");
				bean.cancelRec();
				// 拼Json字符串输出到前端
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal,"MSG", bean.getMSG() );
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
				
			}catch(WrongSQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(SQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(NamingException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// Same pattern as "cancel", with sxcancelRec doing the write.
		if("sxcancel".equalsIgnoreCase( active )){
			try{
				TraceLog.Trace("start edit........");
				bean.sxcancelRec();
				// 拼Json字符串输出到前端
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal,"MSG", bean.getMSG() );
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
				
			}catch(WrongSQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(SQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(NamingException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}
		}
		// Same pattern, with qiyongRec doing the write and the bean's message returned as MSG.
		if("qiyong".equalsIgnoreCase( active )){
			try{
				TraceLog.Trace("start edit........");
				bean.qiyongRec();
				// 拼Json字符串输出到前端
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal,"MSG", bean.getMSG() );
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
				
			}catch(WrongSQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(SQLException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}catch(NamingException e){
				e.printStackTrace();
				jal = JsonUtil.addJsonParams(jal, "ID",bean.getUserreportid() );
				jal = JsonUtil.addJsonParams(jal, "MSG","无法存盘!<br>"+bean.getMSG());
				response.getWriter()
      			.write(MyTools.StrFiltr(jal.toString()));
			}
		}
	}
	/**
	 * Copies five request parameters and the session user code into the bean, each passed through
	 * MyTools.StrFiltr first. Run once per request before any action, it is the only place in this
	 * servlet where bean fields are set from the form.
	 */
	public void getFormDate(HttpServletRequest request,UserreportinfoBean bean){
		bean.setUserreportid(MyTools.StrFiltr(request.getParameter("userreportid")));
		bean.setUserreport(MyTools.StrFiltr(request.getParameter("userreport")));
		bean.setDescribe(MyTools.StrFiltr(request.getParameter("describe")));
		bean.setTemplate(MyTools.StrFiltr(request.getParameter("template")));
		bean.setJsonlist(MyTools.StrFiltr(request.getParameter("jsonlist")));
		bean.setUsercode(MyTools.StrFiltr(MyTools.getSessionUserCode(request)));
	}
}
