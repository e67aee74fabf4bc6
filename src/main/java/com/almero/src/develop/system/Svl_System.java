/*
 * Handles POST requests for system administration. doPost reads hModuleID and type, then sends the
 * request to a handler for departments, roles, users, user-role links, user-department links,
 * module areas, menus or data permissions, and finally forwards or redirects. Each handler checks
 * existence with count queries, builds SQL strings whose values pass through MyTools.fixSql, and
 * runs them through the db field that doPost creates before dispatching. Tree moves for
 * departments and menus rewrite parent and order columns, then call NodeOper, which recurses over
 * child rows to delete them or shift their level. Checked exceptions from the handlers become
 * error pages in doPost, and the role upload branch saves a picture file and records its name
 * through saveImageInfo.
 */
package com.almero.src.develop.system;

import com.jspsmart.upload.File;
import com.jspsmart.upload.Files;
import com.jspsmart.upload.SmartUpload;
import com.jspsmart.upload.SmartUploadException;
import com.almero.base.common.config.Group;
import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.DataHasAlreadyExistsException;
import com.almero.base.common.exception.DataNotExistsException;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.purview.Node;
import com.almero.base.common.purview.Tree;
import com.almero.base.common.tools.Base64Util;
import com.almero.base.common.tools.DBTools;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Servlet whose private handlers read the db field that doPost assigns. A handler therefore only
 * works once doPost has set db for the current request.
 */
public class Svl_System extends HttpServlet implements Servlet{

	/*
	 *（1)必选项（AuthCode）：角色（或者用户/部门/模块）;
	 *（2)操作项 ：  增加（add）、修改（mod）、删除（del）、移动等等;
	 *
	 * sql语句：   
	 * 		insert ,delete from
	 * 		update ...set ...where...
	 */	
	
	MyTools mt=new MyTools();
	/**
	 * Assigned by doPost for each request. Most handlers query through it; PerDataConfig,
	 * saveImageInfo and genNewAuthCode build their own local DBSource instead.
	 */
	DBSource db;
	DBTools dt;
 
	/**
	 * File name of the last picture stored by the upload branch of AuthOper, exposed through
	 * getImageName.
	 */
	String ImageName;
	String ImageCode;
	 
	@Override
	public void doGet(HttpServletRequest req,HttpServletResponse resp)throws ServletException,IOException {
	}
	/**
	 * Creates the DBTools and DBSource for this request, then dispatches on hModuleID, compared
	 * without regard to case, with type naming the operation. A catch that returns shows an error
	 * page and skips the closing forward or redirect. A catch that only prints a stack trace, such
	 * as NamingException, falls through to that closing step as if the handler had finished.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		dt = new DBTools(req);
		db=new DBSource(req);
		
		// Must run before the first getParameter call, because the servlet API ignores a request
		// character encoding set after parameters have been read.
		req.setCharacterEncoding("UTF-8");
		
		//操作的模块
		String MID=StringEscapeUtils.escapeJava(MyTools.StrFiltr(req.getParameter("hModuleID")));
		//操作的类别
		String type=StringEscapeUtils.escapeJava(MyTools.StrFiltr(req.getParameter("type")));

		if(MID.equalsIgnoreCase("Dept"))		{
			try { 		
				DeptOper(type, req, resp);
			} catch (WrongSQLException e) {
				MyTools.GoToErrPage(req, resp, e.getMessage());
				return;
			} catch (SQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (DataHasAlreadyExistsException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DataNotExistsException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}		else		if(MID.equalsIgnoreCase("Auth"))		{

		try { 		
			AuthOper(type, req,resp);
		} catch (IOException e) {
			e.printStackTrace();
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (WrongSQLException e) {
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (SQLException e) { 
			e.printStackTrace();
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (DataHasAlreadyExistsException e) {
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (DataNotExistsException e) {
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}		else		if(MID.equalsIgnoreCase("User"))		{ 
		try { 		
			UserConfig(type, req, resp);
		} catch (IOException e) {
			e.printStackTrace();
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (WrongSQLException e) {
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (SQLException e) { 
			e.printStackTrace();
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (DataHasAlreadyExistsException e) {
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (DataNotExistsException e) {
			MyTools.GoToErrPage(req, resp,e.getMessage());
			return;
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}		else		if(MID.equalsIgnoreCase("Module"))
		{
			ModuleConfig(type, req, resp);
		}		else		if(MID.equalsIgnoreCase("ModuleArea"))
		{
			try {
				ModuleAreaConfig(type, req, resp);
			} catch (WrongSQLException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (SQLException e) { 
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (DataNotExistsException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (DataHasAlreadyExistsException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}
		else if(MID.equalsIgnoreCase("UserDept")){ 
			try {
				UserDeptConfig(type, req, resp);
			} catch (IOException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (WrongSQLException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (SQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (DataNotExistsException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (Exception e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			}
		}		else		if(MID.equalsIgnoreCase("UserAuth"))
		{
			// UserAuthConfig declares plain Exception, so a single catch covers every failure it
			// raises.
			try { 		
			UserAuthConfig(type, req, resp);
			} catch (Exception e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			}
		}
		else if(MID.equalsIgnoreCase("UserAuthPurview"))
		{
			UserAuthPurviewConfig(type, req, resp);
		}
		else	if(MID.equalsIgnoreCase("UserDeptPurview"))
		{
			UserDeptPurView(type, req, resp);
		}		else     if(MID.equalsIgnoreCase("Menu"))
		{
			TraceLog.Trace("菜单管理模块！！");
			try {
				MenuConfig(type, req, resp);
			} catch (SQLException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (WrongSQLException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (InstantiationException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (IOException e) {
				// This catch and the next one show the error page but do not return, so execution
				// still reaches the closing redirect step.
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
			} catch (DataHasAlreadyExistsException e) {
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}		else  if(MID.equalsIgnoreCase("PerData"))
		{
			try {
				PerDataConfig(type, req, resp);
			} catch (WrongSQLException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (SQLException e) { 
				e.printStackTrace();
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (DataNotExistsException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (DataHasAlreadyExistsException e) {
				MyTools.GoToErrPage(req, resp,e.getMessage());
				return;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}		else{
				// Any module name not matched above ends here. MID is unescaped from its
				// escapeJava form and then HTML-escaped, and the referer header is HTML-escaped
				// into the back link.
				MyTools.GoToErrPage(req, resp, "没有此种操作:["+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(MID))+"]，请<a href=\""+StringEscapeUtils.escapeHtml(req.getHeader("referer"))+"\"><b>返回</b></a>。");
				return;
			}
		  
			// User requests are forwarded rather than redirected, so request attributes set by
			// UserConfig, such as PageNum, MSG and the query fields, reach the page at getFormURL.
			if(MID.equalsIgnoreCase("User")){
				String url="";
				url=MyTools.getFormURL(req);
				TraceLog.Trace("=========================="+url);
				req.setAttribute("URL", url);
				// A forward keeps the same request object, which is why the URL attribute set just
				// above is visible to the target page.
				req.getRequestDispatcher(url + "").forward(req, resp);
			}
			else{		 
			//防止在前端页面进行刷新操作
			req.getSession().putValue("needRefresh","true");
			// putValue is the older alias of HttpSession.setAttribute. Redirecting to the referer
			// makes the browser load the calling page with a new GET instead of keeping the POST.
			resp.sendRedirect(req.getHeader("referer"));
			}
	} 
	//数据权限维护
	private void PerDataConfig(String type, HttpServletRequest req, HttpServletResponse resp) throws DataNotExistsException, DataHasAlreadyExistsException, WrongSQLException, UnknownHostException, SQLException, NamingException {
		// perCode, from hPerCode, is the user-side code whose reachable range is being edited.
		// insPerCode is the data-side code that is added or removed.
		String perCode = StringEscapeUtils.escapeJava(MyTools.StrFiltr(req.getParameter("hPerCode")));
		String insPerCode = MyTools.StrFiltr(req.getParameter("PerCode"));
		String ownDept = MyTools.StrFiltr(req.getParameter("ownDept"));
		String ownCompany=MyTools.StrFiltr(req.getParameter("ownCompany"));
  
		// The checkboxes override PerCode: ownCompany=company gives '**', otherwise ownDept=dept
		// gives '*', so company wins when both are set. Example: PerCode=D01 with both boxes
		// ticked becomes '**'.
		if(ownCompany.equalsIgnoreCase("company"))  insPerCode="**";  else if(ownDept.equalsIgnoreCase("dept")) insPerCode="*";
		// This local DBSource shadows the db field for the rest of the method.
		DBSource db=new DBSource(req);
		if(type.equalsIgnoreCase("add")){//权限代码代表校区 部门 或人员			
			//部门表
			String b_Sql="select count(*) from V_角色部门 where perCode ='"+MyTools.fixSql(insPerCode)+"'";
			boolean b_1=db.getResultFromDB(b_Sql);
			//		部门表   一定要包含
			if((!b_1)&&(!insPerCode.equalsIgnoreCase("**"))&&(!insPerCode.equalsIgnoreCase("*")))
				throw new DataNotExistsException("该权限代码["+StringEscapeUtils.escapeHtml(insPerCode)+"]已经不存在，无法完成操作。");
			// Duplicates are detected on the pair (DataPerCode, UserPerCode), so one data code can
			// belong to several user codes.
			String sqlCheck="select count(*) from sysPermissionData where DataPerCode='"+MyTools.fixSql(insPerCode)+"' and UserPerCode ='"+MyTools.fixSql(perCode)+"'";
			boolean b=db.getResultFromDB(sqlCheck);
			if(b)
			{//权限代码已经在可访问范围内
				throw new DataHasAlreadyExistsException("[权限代码:"+StringEscapeUtils.escapeHtml(insPerCode)+"] 已经在权限代码["+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(perCode))+"]的可访问范围内。");
			}
			String sql="insert into sysPermissionData(UserPerCode,DataPerCode)values('"+ MyTools.fixSql(perCode)+"','"+MyTools.fixSql(insPerCode)+"')";
			db.executeInsertOrUpdate(sql);
		}else if(type.equalsIgnoreCase("del")){//删除
			// For delete, the existence check applies to the user-side perCode. The delete itself
			// matches the exact pair, so an absent pair removes zero rows without an error.
			String  b_Sql="select count(*) from V_角色部门 where perCode ='"+ MyTools.fixSql(perCode) +"'";
 
			boolean  b_1=db.getResultFromDB(b_Sql);
			if(!b_1) 
				throw new DataNotExistsException("该权限代码["+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(perCode))+"]已经不存在，无法完成操作。");
			String sql="delete from sysPermissionData where userPerCode='"+MyTools.fixSql(perCode)+"' and DataPerCode='"+MyTools.fixSql(insPerCode)+"'";
 
			db.executeInsertOrUpdate(sql);
		}
	}

	 
	//区域信息维护
	private void ModuleAreaConfig(String type, HttpServletRequest req, HttpServletResponse resp) throws DataNotExistsException, DataHasAlreadyExistsException, WrongSQLException, UnknownHostException, SQLException, NamingException {
		// Area rows are keyed by ModuleCode plus ModAreaCode. Every branch first requires the
		// module to exist in sysAuModule.
		String moduleCode = MyTools.StrFiltr(req.getParameter("ModuleCode"));
		String areaCode = MyTools.StrFiltr(req.getParameter("AreaCode"));
		String areaName = MyTools.StrFiltr(req.getParameter("AreaName"));
		String oldAreaCode = MyTools.StrFiltr(req.getParameter("oldAreaCode"));
		String sql;String delSql;
 
		boolean b;
 
		if(type.equalsIgnoreCase("add")){
 
			sql="select count(*) from sysAuModule where ModuleCode='"+ MyTools.fixSql(moduleCode) + "'";
 
			b=db.getResultFromDB(sql);
			if(!b)
			{
				throw new DataNotExistsException("[模块代码:"+StringEscapeUtils.escapeHtml(moduleCode)+"] 该记录已经不存在，无法为该模块添加区域！");
			}
 
			// The add branch rejects an area code that the same module already has. The same code
			// under a different module is allowed.
			String sqlA="select count(*) from sysModuleArea where ModuleCode='"+ MyTools.fixSql(moduleCode)+"' and ModAreaCode='"+MyTools.fixSql(areaCode)+"'";
 
			boolean b_a=db.getResultFromDB(sqlA);	   
			if(b_a)
			{
				throw new DataHasAlreadyExistsException("[模块区域:"+StringEscapeUtils.escapeHtml(areaCode)+"] 该区域已经属于模块["+StringEscapeUtils.escapeHtml(moduleCode)+"]，没必要再添加！");
			}
 
			 delSql="insert into sysModuleArea(ModuleCode,ModAreaCode,AreaName)values('"+MyTools.fixSql( moduleCode)+"','"+ MyTools.fixSql(areaCode) +"','"+MyTools.fixSql( areaName)+"')";
			db.executeInsertOrUpdate(delSql);
  
		}else if(type.equalsIgnoreCase("del")){
 
			sql="select count(*) from sysAuModule where ModuleCode='"+MyTools.fixSql( moduleCode) + "'";
			b=db.getResultFromDB(sql);
			if(!b)
			{
				throw new DataNotExistsException("[模块代码:"+StringEscapeUtils.escapeHtml(moduleCode)+"] 该记录已经不存在，无法在该模块上删除区域！");
			}
 
			String aSql="select count(*) from sysModuleArea where ModuleCode='"+ MyTools.fixSql(moduleCode)+"' and ModAreaCode='"+MyTools.fixSql( areaCode) +"'";
			boolean b_a=db.getResultFromDB(aSql);	   
			if(!b_a)
			{
				throw new DataNotExistsException("模块:["+StringEscapeUtils.escapeHtml(moduleCode)+"] 下并不包含区域["+StringEscapeUtils.escapeHtml(areaCode)+"]，无法在该模块上删除区域！");
			}
 
			delSql="delete from sysModuleArea where ModuleCode ='"+ MyTools.fixSql(moduleCode)+"' and ModAreaCode='"+ MyTools.fixSql(areaCode)+"'";
			db.executeInsertOrUpdate(delSql);
		}else if(type.equalsIgnoreCase("mod")){
  
			sql="select count(*) from sysAuModule where ModuleCode='"+ MyTools.fixSql(moduleCode)+ "'";
			b=db.getResultFromDB(sql);
			if(!b)
			{
				throw new DataNotExistsException("[模块代码:"+StringEscapeUtils.escapeHtml(moduleCode)+"] 该记录已经不存在，无法在该模块上删除区域！");
			}
 
			// mod finds the row by oldAreaCode and then rewrites both the area code and the area
			// name in one update.
			String aSql="select count(*) from sysModuleArea where ModuleCode='"+ MyTools.fixSql(moduleCode)+"' and ModAreaCode='"+ MyTools.fixSql(oldAreaCode)+"'";
 
			boolean b_a=db.getResultFromDB(aSql);	   
			if(!b_a)
			{
				throw new DataNotExistsException("模块:["+StringEscapeUtils.escapeHtml(moduleCode)+"] 下并不包含区域["+StringEscapeUtils.escapeHtml(oldAreaCode)+"]，无法在该模块上修改该区域！");
			}
			 delSql="update sysModuleArea set ModAreaCode ='"+MyTools.fixSql(areaCode)+"',AreaName='"+ MyTools.fixSql(areaName)+"' where ModuleCode='"+ MyTools.fixSql(moduleCode)+"' and ModAreaCode='"+ MyTools.fixSql(oldAreaCode)+"'";
			db.executeInsertOrUpdate(delSql);
		}
	}

	/**
	 * Edits menu nodes in the table named by the [LeftMenu_01] resource for the session language.
	 * add builds a new row from the parameters ending in 0, del removes the node and its subtree,
	 * and mod overwrites one row. up and down swap IDs with a tree sibling, while left and right
	 * re-parent the node and then shift levels through NodeOper.
	 */
	private void MenuConfig(String type, HttpServletRequest req, HttpServletResponse resp) throws WrongSQLException, InstantiationException, IllegalAccessException, IOException, DataHasAlreadyExistsException, UnknownHostException, SQLException, NamingException {
		//判断是横向还是纵向
		//若是横向，只需更改ORDER 
		//若是纵向，需更改ORDER/[LEVEL]/所有的子节点
		
		String smenu=MyTools.getProp(req,MyTools.getSessionLanguage(req),"[LeftMenu_01]");	
 
		// A lookup that returns an empty string, or the key text itself, counts as "not
		// configured" and selects V_Node_Module.
		if(smenu.length()==0 || smenu.equalsIgnoreCase("[LeftMenu_01]"))
		smenu="V_Node_Module";
 
		String sTable= smenu;
		
		String id = StringEscapeUtils.escapeJava(MyTools.StrFiltr(req.getParameter("NodeID")));
		String parId = MyTools.StrFiltr(req.getParameter("ParID"));
		String nodeName = MyTools.StrFiltr(req.getParameter("NodeName"));
		String moduleID = MyTools.StrFiltr(req.getParameter("ModuleID"));
		String moduleURL = MyTools.StrFiltr(req.getParameter("ModuleURL"));
		String state = MyTools.StrFiltr(req.getParameter("State"));
		String level = MyTools.StrFiltr(req.getParameter("MenuLevel"));
		String order = MyTools.StrFiltr(req.getParameter("MenuOrder"));
		String icon = MyTools.StrFiltr(req.getParameter("MenuIcon"));
		//增加节点所要用到的全局变量
		
		int id0 = db.getMaxID(sTable, "节点代码");
		String parId0 = MyTools.StrFiltr(req.getParameter("ParID0"));
		String nodeName0 = MyTools.StrFiltr(req.getParameter("NodeName0"));
		String moduleID0 = MyTools.StrFiltr(req.getParameter("ModuleID0"));
		String moduleURL0 = MyTools.StrFiltr(req.getParameter("ModuleURL0"));
		String state0 = MyTools.StrFiltr(req.getParameter("State0"));
		String level0 = MyTools.StrFiltr(req.getParameter("MenuLevel0"));
		// A new node's order is set equal to its new ID. Example: getMaxID yields 57, so both 节点代码
		// and [ORDER] become 57.
		String order0 = id0+"" ;
		// An empty ModuleID falls back to the node's own ID for edits and to the new ID for adds.
		if(moduleID.length()==0) 	moduleID = id;
		if(moduleID0.length()==0) 	moduleID0 = id0 + "";
		
		if(type.equalsIgnoreCase("add")){

			String sql = "";
			// In education mode a new menu row also sets 应用于场景 to the fixed value '1'.
			if(MyTools.isEducationMode(req)){
				sql = "insert into "+ sTable +" (节点代码,模块编号,URL,节点名,类型,[LEVEL],父节点代码,[ORDER],应用于场景,图标)values('" + id0 +"','"+ MyTools.fixSql(moduleID0) +"','"
				+ MyTools.fixSql(moduleURL0) +"','"+ MyTools.fixSql(nodeName0) +"','" + MyTools.fixSql(state0)+"','"+ MyTools.fixSql(level0)+
				"','"+MyTools.fixSql(parId0)+"','"+MyTools.fixSql(order0)+"','1','"+ MyTools.fixSql(icon)+"')";
				TraceLog.Trace("添加菜单："+sql);
			}else{
	 
				sql = "insert into "+ sTable +" (节点代码,模块编号,URL,节点名,类型,[LEVEL],父节点代码,[ORDER],图标)values('" + id0 +"','"+ MyTools.fixSql(moduleID0) +"','"
				+ MyTools.fixSql(moduleURL0) +"','"+ MyTools.fixSql(nodeName0) +"','" + MyTools.fixSql(state0)+"','"+ MyTools.fixSql(level0)+
				"','"+MyTools.fixSql(parId0)+"','"+MyTools.fixSql(order0)+"','"+ MyTools.fixSql(icon)+"')";
				TraceLog.Trace("添加菜单："+sql);
			}
			db.executeInsertOrUpdate(sql);
	
	 }else if(type.equalsIgnoreCase("del")){
			
			//确定是否存在这样一条属性
			boolean b = false;
			String sql = "select count(*) from  "+sTable+" where 节点代码='" + MyTools.fixSql(id) + "'";
			b = db.getResultFromDB(sql);
			
			// This branch throws DataHasAlreadyExistsException even though its message reports a
			// missing record; doPost shows the message the same way for either exception.
			if(!b)  throw new DataHasAlreadyExistsException("[菜单："+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(id))+"] 该记录已经不存在，无法删除！");
			NodeOper(id, sTable, "节点代码", type);
			
		}else if(type.equalsIgnoreCase("mod")){
								
			//修改的内容
			String sql = "";
					
			// Outside education mode the update leaves 应用于场景 unchanged. In education mode it
			// writes that column from the isBuz parameter.
			if(!MyTools.isEducationMode(req)){
			sql = "update " + sTable + "  set 父节点代码='" + MyTools.fixSql(parId) + "', " +
					"模块编号 ='"+ MyTools.fixSql(moduleID) + "',"+
					"URL ='" + MyTools.fixSql(moduleURL)+"', "+
					"类型='" +MyTools.fixSql(state)+"'," +
					"节点名='"+ MyTools.fixSql(nodeName)+"'," +
					"[LEVEL]='"+ MyTools.fixSql(level)+"'," +
					"[ORDER]='"+MyTools.fixSql(order)+"' "+
					"where 节点代码 ='"+MyTools.fixSql(id)+"'";
 			}else{
			sql = "update " + sTable + "  set 父节点代码='" + MyTools.fixSql(parId) + "', " +
					"模块编号 ='"+ MyTools.fixSql(moduleID) + "',"+
					"URL ='" + MyTools.fixSql(moduleURL)+"', "+
					"类型='" +MyTools.fixSql(state)+"'," +
					"节点名='"+ MyTools.fixSql(nodeName)+"'," +
					"[LEVEL]='"+ MyTools.fixSql(level)+"'," +
					"[ORDER]='"+MyTools.fixSql(order)+"',"+
					"应用于场景='"+MyTools.fixSql(MyTools.StrFiltr(req.getParameter("isBuz")))+"' "+
					"where 节点代码 ='"+MyTools.fixSql(id)+"'";
			TraceLog.Trace("修改菜单="+sql);
			}
			db.executeInsertOrUpdate(sql);
		}else if(type.equalsIgnoreCase("up")){
			// Builds the menuConfig tree and finds the node by its numeric ID. A non-numeric
			// NodeID makes Integer.parseInt throw NumberFormatException, which none of doPost's
			// catches handle.
			String treeType = "menuConfig";
			Tree t = Tree.getTree(Group.getGroups(treeType,"", req),0);
			Node node = t.getNode(Integer.parseInt(id));
			// The first child of its parent has no previous sibling, so the move is refused with a
			// WrongSQLException that doPost turns into an error page.
			if(node.getPreviousSibling()==null){
				String msg = "已经是最前端，无法上移。";
				throw new WrongSQLException(msg);
			}else{
				System.err.println("上移------");
					int pid = node.getPreviousSibling().getId();
					ExchangeID(id,pid);
				}
		}else if(type.equalsIgnoreCase("down")){
			String treeType = "menuConfig";
			Tree t = Tree.getTree(Group.getGroups(treeType,"", req),0);
			Node node = t.getNode(Integer.parseInt(id));
			if(node.getNextSibling()==null){
				String msg = "已经是最下端，无法下移。";
				throw new WrongSQLException(msg);
			}else{
					int nid = node.getNextSibling().getId();
					ExchangeID(id,nid);
			}
		}
		else if(type.equalsIgnoreCase("left")){
 			
 				System.err.println("左移------");
				// sTmp is the grandparent, meaning the parent code of the current parent. A
				// nonzero grandparent becomes the new parent; otherwise the node is moved to the
				// root with parent 0.
				String sTmp = db.GetColValue(sTable, "父节点代码"," where  节点代码  ='"+MyTools.fixSql(parId)+"'");
				sTmp = MyTools.StrFiltr(sTmp);
				String sql="",ss="";
				// The new order is the maximum 排序 across the whole table plus one. Example: a
				// maximum of 12 gives 13, which places the moved node after every existing node.
				ss = db.GetColValue(sTable,"max(排序) "," where 1=1" );
				order = (MyTools.StringToInt(ss)+1) + "";
				if(sTmp!=null && MyTools.StringToInt(sTmp)!=0 ){
						sql = "update   " +sTable+" set 父节点代码 = '"+sTmp+"' " +
					" , 排序="+order+" where 节点代码 ='"+MyTools.fixSql(id)+"'";
				}else {
					sql = "update  " +sTable+" set 父节点代码 = "+0+" ," +
					" 排序="+order+" where 节点代码 ='"+MyTools.fixSql(id)+"'";
				}
				
				db.executeInsertOrUpdate(sql);
				// After re-parenting, NodeOper lowers [LEVEL] by one for the node and its
				// descendants in V_Node_Module.
				NodeOper(id, "V_Node_Module", "节点代码", type);
	

		}
		else if(type.equalsIgnoreCase("right")){
			System.err.println("右移------");
			//找到此层次的其他兄弟节点的ID
			String sTmp = db.GetColValue(sTable, "节点代码"," where  排序<"+MyTools.StringToInt(order)+" and " +
							" 父节点代码='"+MyTools.fixSql(parId)+"' and " +
							" 层次="+MyTools.StringToInt(level)
						+" order by 排序 desc ");
			sTmp = MyTools.StrFiltr(sTmp);
			if(sTmp.length()==0){
				sTmp = db.GetColValue(sTable, "节点代码"," where  排序>"+MyTools.StringToInt(order)+" and" +
									" 父节点代码='"+MyTools.fixSql(parId)+"' and " +
									" 层次="+MyTools.StringToInt(level)
								+" order by 排序  ");
				sTmp = MyTools.StrFiltr(sTmp);
			}
			// The node moves only if a sibling other than itself was found. It becomes that
			// sibling's child with order max(排序)+1, and NodeOper then raises the level of the node
			// and its subtree by one. With no sibling, nothing changes.
			if(sTmp.length()>0 && !sTmp.equalsIgnoreCase(id) ){
				String ss = db.GetColValue(sTable,"max(排序) "," where 1=1" );
				order = (MyTools.StringToInt(ss)+1) + "";
				TraceLog.Trace("右移后排序号==="+order);
				 
				String sql = "update   "+sTable+" set  父节点代码 = '"+sTmp+"' " +
						" , 排序="+order+" where 节点代码 ='"+MyTools.fixSql(id)+"'";
				db.executeInsertOrUpdate(sql);
				NodeOper(id, sTable, "节点代码", type);				
			}
			//右移后此节点及其所有子节点的层次+1
			
				
		}
			
	}
	/**
	 * Swaps two IDs in sysAuModule through a temporary ID, carrying parID references along, so the
	 * rows never share an ID mid-swap. Example with id=5 and pid=3: 5→99999 and its children point
	 * to 99999; 3→5 and its children point to 5; 99999→3 and its children point to 3. The
	 * statements must run in this order, and the swap assumes ID 99999 is not already in use.
	 */
	private void ExchangeID(String id,int pid) throws UnknownHostException, SQLException, NamingException {
		//将id与pid交换，借用临时ID
		int tempId = 99999;
		String sql1 = "update sysAuModule set ID="+ tempId +" where ID="+ id;
		String sql11 = "update sysAuModule set parID="+ tempId +" where parID="+ id;
		String sql2 = "update sysAuModule set ID="+ id +" where ID="+ pid;
		String sql22 = "update sysAuModule set parID="+ id +" where parID="+ pid;
		String sql3 = "update sysAuModule set ID="+ pid +" where ID="+ tempId;
		String sql33 = "update sysAuModule set parID="+ pid +" where parID="+ tempId;
		Vector v = new Vector();
		v.addElement(sql1);
		v.addElement(sql11);
		v.addElement(sql2);
		v.addElement(sql22);
		v.addElement(sql3);
		v.addElement(sql33);
		for(int i= 0;i< v.size();i++)
			System.err.println(v.get(i).toString());
		// All six updates go to executeInsertOrUpdateTransaction together, after being echoed to
		// stderr.
		db.executeInsertOrUpdateTransaction(v);
	}
	/**
	 * Reports whether any sysAuModule row has this id as its parId, taking the boolean that
	 * getResultFromDB gives for the count query.
	 */
	private boolean ifParNode(String id) throws WrongSQLException, NamingException, SQLException {
		String sql = "select count(*) from sysAuModule where parId ='"+id+"'";
		boolean b =  db.getResultFromDB(sql);
		if(!b) b=false;
		return b;
	}
	private void UserDeptPurView(String type, HttpServletRequest req, HttpServletResponse resp) {
	}
	private void UserAuthPurviewConfig(String type, HttpServletRequest req, HttpServletResponse resp) {
	}
	/**
	 * Adds or removes one (UserCode, AuthCode) row in sysUserAuth. An empty user code shows an
	 * error page and returns without touching the database.
	 */
	private void UserAuthConfig(String type, HttpServletRequest req, HttpServletResponse resp) throws Exception
	{
		String userCode = StringEscapeUtils.escapeJava(MyTools.StrFiltr(req.getParameter("UserCode")));
 
		String state = MyTools.StrFiltr(req.getParameter("UserState"));
		String authCode = MyTools.StrFiltr(req.getParameter("AuthCode"));
 
		if(userCode.trim().equals(""))
		{
			MyTools.GoToErrPage(req, resp, "人员代号不得为空！");
			return;
		}
			
		boolean b=false;
		if(type.equalsIgnoreCase("add")){
			//判断用户编号是否已经存在
			//用户角色表插入数据时必须验证外键
			String sql = "select count(*) from sysUserinfo where UserCode='"+ MyTools.fixSql(userCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b)
			{//表示用户未存在
				// The user must already exist in sysUserinfo before a role link can be added. The
				// generic Exception reaches the catch-all in doPost.
				throw new Exception("[用户代码："+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(userCode))+"] 该用户并未存在，请先由管理员去人员管理界面添加。");
			}

			//判断用户编号是否已经存在角色关系表
			String sqlCheck = "select count(*) from sysUserAuth where UserCode='"+ MyTools.fixSql(userCode)+"' and AuthCode='"+ MyTools.fixSql(authCode)+"'";
			// An existing pair is reported through the error page and the method returns, so a
			// duplicate link is never inserted.
			if(db.getResultFromDB(sqlCheck))
			{//用户代码已经存在
				String msg = "用户["+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(userCode))+"]已经属于"+StringEscapeUtils.escapeHtml(authCode)+"角色.";
				MyTools.GoToErrPage(req, resp,msg);
				return;
			}
			
			//get the user's state
				String condition = "where UserCode ='"+ MyTools.fixSql(userCode)+"'";
				// The state taken from sysUserInfo replaces the UserState parameter, so the new
				// link carries the user's stored state.
				state = db.GetColValue("sysUserInfo", "state", condition);
				
			// Concatenating a null reference produces the text null. permissionCode therefore
			// receives the quoted string 'null', while permissionDate receives an unquoted SQL
			// NULL.
			String insSql = "insert into sysUserAuth(UserCode,AuthCode,permissionCode,permissionDate,state)values('" 
				+ MyTools.fixSql(userCode)+"','"+ MyTools.fixSql(authCode)+"','"
				+ null +"',"+null+",'"+ MyTools.fixSql(state)+"')";
			TraceLog.Trace("insSql = "+insSql);
			db.executeInsertOrUpdate(insSql);
		}else    if(type.equalsIgnoreCase("del")) {
			// delete checks only that the user exists. If the user lacks this role, the delete
			// matches zero rows.
			String sql = "select count(*) from sysUserinfo where UserCode='"+ MyTools.fixSql(userCode) + "'";
			b = db.getResultFromDB(sql);
			if(!b)	throw new DataHasAlreadyExistsException("[用户代码:"+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(userCode))+"] 该记录已经不存在，无法删除！");
			
			String delSql = "delete from sysUserAuth where UserCode ='"+MyTools.fixSql(userCode)+"' and AuthCode='"+ MyTools.fixSql(authCode)+"'";
			db.executeInsertOrUpdate(delSql);
		}
	}	
	
	    /**
	     * Same flow as UserAuthConfig, applied to sysUserDept and DeptCode. A duplicate
	     * user-department pair throws WrongSQLException instead of writing the error page
	     * directly.
	     */
	    private void UserDeptConfig(String type, HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String userCode = StringEscapeUtils.escapeJava(MyTools.StrFiltr(req.getParameter("UserCode")));
		String state = MyTools.StrFiltr(req.getParameter("UserState"));
		String deptCode = MyTools.StrFiltr(req.getParameter("DeptCode"));
		if(userCode.trim().equals(""))
		{
			MyTools.GoToErrPage(req, resp, "人员代号不得为空！");
			return;
		}
		
		boolean b=false;
		if(type.equalsIgnoreCase("add")){
			//判断用户编号是否已经存在角色用户关系表
			//用户角色表插入数据时必须验证外键
			String sql = "select count(*) from sysUserinfo where UserCode='"+ MyTools.fixSql(userCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b)
			{
				//用户未存在
				throw new Exception("[用户代码："+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(userCode))+"] 该用户并未存在，请先由管理员去人员管理界面添加。");
			}

			//判断用户/部门关系表是否存在
			String sqlCheck = "select count(*) from sysUserDept where UserCode='"+ MyTools.fixSql(userCode)+"' and DeptCode='"+ MyTools.fixSql(deptCode)+"'";
			if(db.getResultFromDB(sqlCheck))
			{
				//用户代码已经存在
				String msg = "用户["+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(userCode))+"]已经属于"+StringEscapeUtils.escapeHtml(deptCode)+"部门.";
				throw new WrongSQLException(msg);
			}
			
			//get the user's state
				String condition = "where UserCode ='"+ MyTools.fixSql(userCode)+"'";
				state = db.GetColValue("sysUserInfo", "state", condition);
				
			//Oracle  序列自动获取
			String insSql = "" ;
			// DBTools.type selects the statement form. On oracle the ID comes from
			// MAXID_SYSUSERDEPT(); for any other value the ID column is omitted from the insert.
			if(MyTools.StrFiltr(DBTools.type).equalsIgnoreCase("oracle")){
				insSql = "insert into sysUserDept(ID,UserCode,DeptCode,permissionCode,permissionDate,state)values(MAXID_SYSUSERDEPT(),'" 
				+ MyTools.fixSql(userCode)+"','"+ MyTools.fixSql(deptCode)+"','"
				+ null +"',"+null+",'"+ MyTools.fixSql(state)+"')";
			}else{
				insSql = "insert into sysUserDept(UserCode,DeptCode,permissionCode,permissionDate,state)values('" 
				+ MyTools.fixSql(userCode)+"','"+ MyTools.fixSql(deptCode)+"','"
				+ null +"',"+null+",'"+ MyTools.fixSql(state)+"')";
			}
			TraceLog.Trace("insSql = "+insSql);
			db.executeInsertOrUpdate(insSql);

				}else    if(type.equalsIgnoreCase("del")) {
			String sql = "select count(*) from sysUserinfo where UserCode='"+ MyTools.fixSql(userCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b)
			{
//				表示数据不存在
				throw new DataNotExistsException("[用户代码:"+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(userCode))+"] 该记录已经不存在，无法删除！");
			}
			
			String delSql = "delete from sysUserDept where UserCode ='"+MyTools.fixSql(userCode)+"' and DeptCode='"+ MyTools.fixSql(deptCode)+"'";
			db.executeInsertOrUpdate(delSql);
			

		}
	}
	
	private void ModuleConfig(String type, HttpServletRequest req, HttpServletResponse resp) {
	}	


	/**
	 * Runs tempsql, and only when the result vector is non-empty sets AuthPicture to filename for
	 * AuthCode. It returns true after that update, false on SQLException, and false when tempsql
	 * found nothing.
	 */
	public boolean saveImageInfo(HttpServletRequest req,String tempsql,String filename,String AuthCode) throws UnknownHostException, NamingException{
	DBSource db=new DBSource(req);
	boolean b = false;
 
	try {
	Vector temprs=db.GetContextVector(tempsql);
 
	if(!(temprs.size()>0)){			 
	}else{
	db.executeInsertOrUpdate("update sysAuthority set AuthPicture='"+MyTools.fixSql(filename)+"' where AuthCode='"+MyTools.fixSql(AuthCode)+"'");
 
	return true;
	}		 	 
	} catch (SQLException e1) {
	e1.printStackTrace();
	return false;
	}
	return b;	 
	} 
	
	
 
	/**
	 * Maintains sysUserinfo together with the HR view V_人力资源_职员信息表 and the per-user mode table
	 * sysUserMode. The supported operations are add, del, mod, inipass, query and inphase.
	 * UserCode must not be blank unless type is inphase or query.
	 */
	private void UserConfig(String type, HttpServletRequest req, HttpServletResponse resp) throws IOException, DataHasAlreadyExistsException, DataNotExistsException, WrongSQLException, UnknownHostException, SQLException, NamingException {
						
		String userCode = MyTools.StrFiltr(req.getParameter("UserCode"));
		String userName = MyTools.StrFiltr(req.getParameter("UserName"));
		String state = MyTools.StrFiltr(req.getParameter("UserState"));
		String mail = MyTools.StrFiltr(req.getParameter("Email"));
		String oldUserCode = MyTools.StrFiltr(req.getParameter("oldUserCode"));
 
		String phone = MyTools.StrFiltr(req.getParameter("phone"));
 
		String userMode = MyTools.StrFiltr(req.getParameter("icUserMode"));/*用户的管理模式*/
 
		String pageNum = MyTools.StrFiltr(req.getParameter("PageNum"));
		// PageNum is passed back as a request attribute so the forwarded page can return to the
		// same list page.
		req.setAttribute("PageNum", pageNum);
			
		String password = MyTools.StrFiltr(req.getParameter("password"));
 
		// An empty password parameter is replaced by a fixed default before encoding.
		if(password.length()==0) password = "password";
			
 
		if(userCode.trim().equals("") && (!type.equalsIgnoreCase("inphase")) && (!type.equalsIgnoreCase("query")) )	{	throw new WrongSQLException("人员代号不得为空！");	}
 
 
		boolean b=false;
 
		if(type.equalsIgnoreCase("add")){
			// The stored password is the output of Base64Util.encode, not the raw text.
			String m_pwd = Base64Util.encode(password);
			String sql = "select count(*) from sysUserinfo where UserCode='"+ MyTools.fixSql(userCode)+ "'";
			b = db.getResultFromDB(sql);
			if(b){//已经存在了
				throw new DataHasAlreadyExistsException("[用户代码："+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(userCode))+"] 该记录已经存在。");
			}
			
			// Two INSERT statements are joined with a space and sent in one executeInsertOrUpdate
			// call. The HR row maps state Y to 1 and any other state to 2.
			String insSql = "insert into sysUserinfo(UserCode,UserName,state,Password,email)values('" + MyTools.fixSql(userCode)+"','"+ MyTools.fixSql(userName)+"','"
			+ MyTools.fixSql(state) +"','"+ MyTools.fixSql(m_pwd) +"','"+MyTools.fixSql(mail)+"')";
			
//			同步数据库
			
			//connection the table of HR staff
			insSql += " insert into V_人力资源_职员信息表(员工编号,姓名,状态,手机号码,EMAIL)values('"
				+ MyTools.fixSql(userCode)+"','"+MyTools.fixSql(userName)+"','"
				+MyTools.fixSql((state.equals("Y")?"1":"2"))+"','"+MyTools.fixSql(phone)+"','"+MyTools.fixSql(mail)+"')";
			
			// Before tracing, every occurrence of the encoded password is replaced with asterisks
			// so it does not reach the log.
			TraceLog.Trace("insSql = "+insSql.replace(MyTools.fixSql(m_pwd), "******"));
			db.executeInsertOrUpdate(insSql);
 
			// A non-empty icUserMode is upserted: the existing sysUserMode row is updated, or a
			// new row is inserted when none exists.
			if(!userMode.equalsIgnoreCase("")){
				String sqlt = "select count(*) from sysUserMode where UserCode='"+ MyTools.fixSql(userCode)+ "'";
				b = db.getResultFromDB(sqlt);
				if(b){
					sqlt = "update sysUserMode set userMode='"+MyTools.fixSql(userMode)+"' where usercode='"+MyTools.fixSql(userCode)+"'";
					db.executeInsertOrUpdate(sqlt);
					TraceLog.Trace("sqlt = "+sqlt);					
				}else{	
					sqlt = "insert sysUserMode(usercode,usermode)values('"+MyTools.fixSql(userCode)+"','"+MyTools.fixSql(userMode)+"')";
					TraceLog.Trace("sqlt = "+sqlt);	
					db.executeInsertOrUpdate(sqlt);	
				}  
			}
			
			}else if(type.equalsIgnoreCase("del")) {
			String sql = "select count(*) from sysUserinfo where UserCode='"+ MyTools.fixSql(userCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b){//表示数据不存在
				throw new DataHasAlreadyExistsException("[用户代码:"+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(userCode))+"] 该记录已经不存在，无法删除！");
			}
 
			// Role links and department links are deleted before the user row and its HR row. All
			// three statements go to executeInsertOrUpdateTransaction together, and the last one
			// holds two deletes joined by a space.
			String del1="delete from sysUserAuth where usercode='"+MyTools.fixSql(userCode)+"'";
			String del2="delete from sysUserDept where usercode='"+MyTools.fixSql(userCode)+"'";
			Vector v=new Vector();
			v.addElement(del1);
			v.addElement(del2);
				
			String delSql = "delete from sysUserinfo where UserCode ='"+MyTools.fixSql(userCode)+"'";
			delSql += " delete from dbo.V_人力资源_职员信息表  where 员工编号 ='"+MyTools.fixSql(userCode)+"'";
			v.addElement(delSql);	
			db.executeInsertOrUpdateTransaction(v);
 
		}else if(type.equalsIgnoreCase("mod")){
			// mod finds the user by oldUserCode and may rename UserCode. The mode upsert that
			// follows uses the new code.
			String sql = "select count(*) from sysUserinfo where UserCode='"	+ MyTools.fixSql(oldUserCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b)	{
				throw new DataNotExistsException("[用户代码:"+StringEscapeUtils.escapeHtml(oldUserCode)+"] 原记录已经不存在,无法修改.");			
			}
				
			String insSql = "update sysUserinfo set UserCode ='"+MyTools.fixSql(userCode)+"',State='"+ MyTools.fixSql(state)+"',UserName='"+MyTools.fixSql(userName)+"',email='"+MyTools.fixSql(mail)+"' where UserCode='"+MyTools.fixSql(oldUserCode)+"'";
			TraceLog.Trace("modSql = "+insSql);	
			db.executeInsertOrUpdate(insSql);				
			if(!userMode.equalsIgnoreCase("")){
				String sqlt = "select count(*) from sysUserMode where UserCode='"+ MyTools.fixSql(userCode)+ "'";
				b = db.getResultFromDB(sqlt);
				if(b){
					sqlt = "update sysUserMode set userMode='"+MyTools.fixSql(userMode)+"' where usercode='"+MyTools.fixSql(userCode)+"'";
					db.executeInsertOrUpdate(sqlt);
					TraceLog.Trace("sqlt = "+sqlt);					
				}else{	
					sqlt = "insert sysUserMode(usercode,usermode)values('"+MyTools.fixSql(userCode)+"','"+MyTools.fixSql(userMode)+"')";
					TraceLog.Trace("sqlt = "+sqlt);	
					db.executeInsertOrUpdate(sqlt);	
				} 
			}	
			
		}else if(type.equalsIgnoreCase("inipass")){
			//initial the user's password
			if(!userCode.equalsIgnoreCase("")){
			// Resets the password to a fixed encoded value. MSG then reaches the page through the
			// forward in doPost.
			String sql = "update sysUserinfo set password='"+MyTools.fixSql(Base64Util.encode("11111111"))+"' where userCode='"+MyTools.fixSql(userCode)+"'";
			db.executeInsertOrUpdate(sql);
			req.setAttribute("MSG", "密码重置成功！");
			}
		}else if(type.equalsIgnoreCase("query")){
			// query writes nothing to the database; it only copies the form fields into request
			// attributes for the forwarded page.
			System.out.println("userCode===="+userCode);
			req.setAttribute("userCode", userCode);
			req.setAttribute("state", state);
			req.setAttribute("userName",userName);
			req.setAttribute("mail", mail);
		}else if(type.equalsIgnoreCase("inphase")){
			//by correspondence to operate the user immediately
			//V_SYS_人员信息远程
			String sql = "SELECT  a.学工号,a.姓名, a.性别, a.身份证号, a.民族, a.家庭地址,a.联系电话, a.电子信箱, a.学院部门, a.人员类别 FROM V_SYS_人员信息远程 a where usercode is null";
			Vector ve = db.GetContextVector(sql);
			Vector veSql = new Vector();
			if(ve.size()>0){
				//每条记录10列：0学工号 1姓名 7电子信箱 9人员类别
				for(int i =0;i<ve.size();i= i+10){
					veSql.add("insert into sysUserinfo(UserCode,UserName,state,Password,email)values('"
						+ MyTools.fixSql(MyTools.StrFiltr(ve.get(i))) +"','"
						+ MyTools.fixSql(MyTools.StrFiltr(ve.get(i+1)))+"','"
						+ MyTools.fixSql("Y") +"','"
						+ MyTools.fixSql(Base64Util.encode(MyTools.StrFiltr(ve.get(i)))) +"','"
						+MyTools.fixSql(MyTools.StrFiltr(ve.get(i + 7)))+"')");
					//对于用户角色的分配 1表示学生则加入学生角色  2表示老师则加入老师角色
					if(MyTools.StrFiltr(ve.get(i + 9)).equalsIgnoreCase("1")){
						veSql.add("insert into sysuserauth(usercode,authcode,state)values('"
							+MyTools.fixSql(MyTools.StrFiltr(ve.get(i)))+"','04','Y')");
					}else if(MyTools.StrFiltr(ve.get(i + 9)).equalsIgnoreCase("2")){
						veSql.add("insert into sysuserauth(usercode,authcode,state)values('"
							+MyTools.fixSql(MyTools.StrFiltr(ve.get(i)))+"','03','Y')");
					}else if(MyTools.StrFiltr(ve.get(i + 9)).equalsIgnoreCase("3")){
						veSql.add("insert into sysuserauth(usercode,authcode,state)values('"
						+MyTools.fixSql(MyTools.StrFiltr(ve.get(i)))+"','05','Y')");
					}
				}
				
				// Every generated insert runs in one transaction call. When ve is empty, nothing
				// is sent.
				db.executeInsertOrUpdateTransaction(veSql);
			}
		}
	}
	/**
	 * Role maintenance on sysAuthority. Each parameter is read first from the SmartUpload request,
	 * which is filled only when upload() ran in education mode. A parameter that is still empty
	 * falls back to the normal request.
	 */
	private void AuthOper(String type, HttpServletRequest req, HttpServletResponse resp) throws IOException, WrongSQLException, DataHasAlreadyExistsException, DataNotExistsException, UnknownHostException, SQLException, NamingException, ServletException {
		String AuthPicture="";
		String AuthType="";
	ServletConfig sc=this.getServletConfig();
	SmartUpload mySmartUpload = new SmartUpload();
	mySmartUpload.initialize(sc,req,resp);
 		// upload() parses the multipart body only in education mode. Its exceptions are printed
 		// and ignored, so the method continues with whatever parameters are available.
 		if(MyTools.isEducationMode(req)){
 			TraceLog.Trace("UPLOAD START");
		try{	mySmartUpload.upload();
		}catch(ServletException e1){
		e1.printStackTrace();
		} catch (IOException e1) {
		e1.printStackTrace();
		} catch (SmartUploadException e1) {
		e1.printStackTrace();
		}
		TraceLog.Trace("UPLOAD OK");
		AuthPicture = MyTools.StrFiltr(mySmartUpload.getRequest().getParameter("icAuthPicture"));
		AuthType = MyTools.StrFiltr(mySmartUpload.getRequest().getParameter("icAuthType"));
		}
		String authCode = MyTools.StrFiltr(mySmartUpload.getRequest().getParameter("AuthCode"));
		String state = MyTools.StrFiltr(mySmartUpload.getRequest().getParameter("AuthState"));
		String authDesc = MyTools.StrFiltr(mySmartUpload.getRequest().getParameter("AuthDesc"));
 
		// A multipart form carries its fields only in the SmartUpload request, and a normal form
		// carries them only in req. Falling back lets both kinds of form reach this handler.
		if (authCode.trim().equals("") ){
		authCode = MyTools.StrFiltr(req.getParameter("AuthCode")).trim();
		}
        if (state.trim().equals("") ){
		state = MyTools.StrFiltr(req.getParameter("AuthState")).trim();
		}
		if (authDesc.trim().equals("")  ){
		authDesc = MyTools.StrFiltr(req.getParameter("AuthDesc")).trim();
		}

		String oldAuthCode = MyTools.StrFiltr(mySmartUpload.getRequest().getParameter("oldAuthCode"));
 

        
		if (oldAuthCode.trim().equals("") ){
		oldAuthCode = MyTools.StrFiltr(req.getParameter("oldAuthCode")).trim();
		}
		TraceLog.Trace("编辑角色信息====="+req.getParameter("AuthCode")+"==="+authDesc);
 
		// When neither source supplies AuthCode, genNewAuthCode picks the first free two-digit
		// code. An add without a code therefore creates the next unused code.
		if (authCode.trim().equals("") )
		{
			authCode = genNewAuthCode(req);		
		}
		TraceLog.Trace("authCode:"+authCode);
		boolean b=false;
		if(type.equalsIgnoreCase("add")){
			//判断角色编号是否已经存在
			String sql = "select count(*) from sysAuthority where authCode='"+ MyTools.fixSql(authCode)+"'";
			b = db.getResultFromDB(sql);
			if(b){//已经存在了
				throw new DataHasAlreadyExistsException("[角色代码："+StringEscapeUtils.escapeHtml(authCode)+"] 该记录已经存在。");
			}
				
			String insSql = "";
			// In education mode the insert also stores AuthPicture and AuthType.
			if(MyTools.isEducationMode(req)){
			insSql = "insert into sysAuthority(AuthCode,State,authDesc,AuthPicture,AuthType)values('"
						+ MyTools.fixSql(authCode)+"','"+ MyTools.fixSql(state)+"','"+MyTools.fixSql(authDesc)+"','"+ MyTools.fixSql(AuthPicture)+"','"+MyTools.fixSql( AuthType)+"')";
			}else{
					insSql =  "insert into sysAuthority(AuthCode,State,authDesc)values('"
					+ MyTools.fixSql(authCode)+"','"+ MyTools.fixSql(state)+"','"+MyTools.fixSql(authDesc)+"')";
			}
			db.executeInsertOrUpdate(insSql);
		}else
		if(type.equalsIgnoreCase("del")) {
			String sql = "select count(*) from sysAuthority where AuthCode='"+ MyTools.fixSql(authCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b)	throw new DataHasAlreadyExistsException("[角色代码:"+StringEscapeUtils.escapeHtml(authCode)+"] 该记录已经不存在，无法删除！");
				
			String delSql = "delete from sysAuthority where AuthCode ='"+MyTools.fixSql(authCode)+"'";
			db.executeInsertOrUpdate(delSql);
		}else if(type.equalsIgnoreCase("mod")){
			String sql = "select count(*) from sysAuthority where authCode='"	+ MyTools.fixSql(oldAuthCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b)
			{
				throw new DataNotExistsException("[角色代码:"+StringEscapeUtils.escapeHtml(oldAuthCode)+"] 原记录已经不存在,无法修改.");			
			}
			String insSql = "";
			if(MyTools.isEducationMode(req)){
			// In education mode mod also rewrites AuthType. AuthPicture changes only through the
			// upload branch.
			insSql =  "update sysAuthority set AuthCode ='"+MyTools.fixSql(authCode)+"',State='"+ MyTools.fixSql(state)+
			"',AuthDesc='"+MyTools.fixSql(authDesc)+"',AuthType='"+MyTools.fixSql(AuthType)+"' where AuthCode='"+MyTools.fixSql(oldAuthCode)+"'";
			}else{
					insSql =  "update sysAuthority set AuthCode ='"+MyTools.fixSql(authCode)+"',State='"+ MyTools.fixSql(state)+
					"',AuthDesc='"+MyTools.fixSql(authDesc)+"' where AuthCode='"+MyTools.fixSql(oldAuthCode)+"'";
			}
			db.executeInsertOrUpdate(insSql);
	 
		}else if(type.equalsIgnoreCase("upload")){
			TraceLog.Trace("ddddddddddddd");
				 try {
			 	TraceLog.Trace("ddddddddddddd2");
			// The limit is 1000000 bytes. The pattern lowercases the name and accepts jpg, jpeg,
			// gif, png or bmp endings; because the whole group is optional it also accepts an
			// empty name. Example: Logo.PNG becomes logo.png and passes, while a.txt throws.
			mySmartUpload.setMaxFileSize(1000000L);
			//只保存图片文件
			if(mySmartUpload.getFiles().getCount()>0 && !mySmartUpload.getFiles().getFile(0).getFileName().toLowerCase().matches("(.*\\.(jpg|jpeg|gif|png|bmp))?")){
				throw new SmartUploadException("只能上传图片文件！", null);
			}
			// The file is saved under /images/AuthPic. File 0's name is kept in ImageName and
			// written to sysAuthority by saveImageInfo, whose result only selects the message
			// stored in state.
			mySmartUpload.save("/images/AuthPic");
			Files fis = mySmartUpload.getFiles();
			File fi = fis.getFile(0);
			String filename = fi.getFileName();
			setImageName(filename);
			String tempsql = "select * from sysAuthority where  AuthCode='"+MyTools.fixSql(authCode)+"'";
			TraceLog.Trace(tempsql);
	 
			if(saveImageInfo(req,tempsql,filename,authCode)){
				state="上传文件成功！保存完毕！";
			}else{
				state="上传文件成功！保存失败！";
			}
			 
			TraceLog.Trace("---------------"+filename);
 
			} catch (ServletException e) {
				e.printStackTrace();
			state="上传文件失败！";
			} catch (IOException e) {
				e.printStackTrace();
			state="上传文件失败！";
			} catch (SmartUploadException e) {
				e.printStackTrace();
			state="上传文件失败！";
			}
		
		}
 
		   
	}	
	    /**
	     * Department tree maintenance on sysDepartment, where each row has parId, [level] and
	     * [order]. add reads the parameters ending in 0. The other branches identify the
	     * department by OldNodeID and take its current ParID, NodeLevel and NodeOrder from the
	     * form.
	     */
	    private void DeptOper(String type, HttpServletRequest req, HttpServletResponse resp) throws DataHasAlreadyExistsException, IOException, DataNotExistsException, WrongSQLException, NamingException, SQLException {
 
		String parId = MyTools.StrFiltr(req.getParameter("ParID"));
		String deptCode = MyTools.StrFiltr(req.getParameter("NodeID"));
		String deptName = MyTools.StrFiltr(req.getParameter("NodeName"));
		String deptState = MyTools.StrFiltr(req.getParameter("State"));
		String deptDesc = MyTools.StrFiltr(req.getParameter("NodeDesc"));
		String deptType = MyTools.StrFiltr(req.getParameter("DeptType"));
		String oldDeptCode = MyTools.StrFiltr(req.getParameter("OldNodeID"));
		String NodeLevel = MyTools.StrFiltr(req.getParameter("NodeLevel"));
		String NodeOrder = MyTools.StrFiltr(req.getParameter("NodeOrder"));
		
 
		/*添加*/		
		String DeptMode = MyTools.StrFiltr(req.getParameter("icDeptMode"));
		

		
		String parId0 = MyTools.StrFiltr(req.getParameter("ParID0"));
		String deptName0 = MyTools.StrFiltr(req.getParameter("NodeName0"));
		String deptCode0 = MyTools.StrFiltr(req.getParameter("NodeID0"));
		String NodeLevel0 = MyTools.StrFiltr(req.getParameter("NodeLevel0"));
		String NodeOrder0 = MyTools.StrFiltr(req.getParameter("NodeOrder0"));
		String NodeDesc0 = MyTools.StrFiltr(req.getParameter("NodeDesc0"));
		String deptType0 = MyTools.StrFiltr(req.getParameter("DeptType0"));
		boolean b=false;
 
		if(type.equalsIgnoreCase("add"))
		{
			String sql = "select count(*) from sysDepartment where deptCode='"+ MyTools.fixSql(deptCode0)+ "'";
			b = db.getResultFromDB(sql);
			
			if(b){//已经存在了
				throw new DataHasAlreadyExistsException("[部门编号:"+StringEscapeUtils.escapeHtml(deptCode0)+"] 该记录已经存在。");
			}
			
			// NodeLevel is the selected parent's level. If it is empty the new department is
			// placed at level 0; otherwise at parent level plus one, so NodeLevel=2 gives 3.
			if(MyTools.StrFiltr(NodeLevel).length()==0){
					NodeLevel0 = "0";
			}else{
					int i = MyTools.StringToInt(NodeLevel) + 1;
					NodeLevel0 = i+"";			 
			}
			// The new order is the highest order among siblings with the same parId and level,
			// plus one. Example: siblings ordered 1 to 4 give 5.
			String ss = db.GetColValue("sysDepartment","max([order]) "," where parId='"+MyTools.fixSql(parId0)+"' and [level]="+MyTools.StrFiltr(NodeLevel0));
			NodeOrder0 =  MyTools.StringToInt(ss)+1 +"";
			String insSql = "insert into sysDepartment(DeptCode,CName,parId,[Level],[Order],[type],[DEPTDESC])values('"
							+ MyTools.fixSql(deptCode0)+"','"+ MyTools.fixSql(deptName0)+"','"
							+ MyTools.fixSql(parId0) +"','"+ MyTools.fixSql(NodeLevel0) +"','"+MyTools.fixSql(NodeOrder0)+
							"','"+MyTools.fixSql(deptType0)+"','"+MyTools.fixSql(NodeDesc0)+"')";	
							
		TraceLog.Trace("insSql = "+insSql);
	db.executeInsertOrUpdate(insSql);

//			增加部门的管理模式
		if(!DeptMode.equalsIgnoreCase("")){ 
			String sqlt = "select count(*) from sysDeptMode where DeptCode='"+ MyTools.fixSql(deptCode0)+ "'";
			b = db.getResultFromDB(sqlt);
			if(b){
				sqlt = "update sysDeptMode set DeptMode='"+MyTools.fixSql(DeptMode)+"' where deptCode='"+MyTools.fixSql(deptCode0)+"'";
				db.executeInsertOrUpdate(sqlt);
				TraceLog.Trace("sqlt = "+sqlt);	
				sqlt = "update sysusermode set usermode='"+MyTools.fixSql(DeptMode)+"' where usercode in(select 人员代码 from 部门人员表 where 部门代码='"+MyTools.fixSql(deptCode0)+"')";
				db.executeInsertOrUpdate(sqlt); 
			}else{	
				sqlt = "insert sysDeptMode(DeptCode,DeptMode)values('"+MyTools.fixSql(deptCode0)+"','"+MyTools.fixSql(DeptMode)+"')";
				TraceLog.Trace("sqlt = "+sqlt);	
				db.executeInsertOrUpdate(sqlt);	
				sqlt = "update sysusermode set usermode='"+MyTools.fixSql(DeptMode)+"' where usercode in(select 人员代码 from 部门人员表 where 部门代码='"+MyTools.fixSql(deptCode0)+"')";
				db.executeInsertOrUpdate(sqlt); 
				} 
			}
		}else if(type.equalsIgnoreCase("mod"))
		{//修改
			// mod may rename the department and move it. Level and order go through StringToInt
			// and are written unquoted.
			String sql = "select count(*) from sysDepartment where deptCode='"+ MyTools.fixSql(oldDeptCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b){//表示数据不存在
				throw new DataNotExistsException("[部门编号："+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(oldDeptCode))+"] 原记录已经不存在,无法修改.");
			}
			
			//需要加入parId ,[order],[level]
			String insSql = "update sysDepartment set DeptCode ='"+MyTools.fixSql(deptCode)+"',"+
			"CName ='"+MyTools.fixSql(deptName)+"',"+
			"State='"+ MyTools.fixSql(deptState)+
			"',DeptDesc='"+MyTools.fixSql(deptDesc)+
			"',parId='"+MyTools.fixSql(parId)+
			"',[Level]="+MyTools.StringToInt(NodeLevel)+
			",[order]="+MyTools.StringToInt(NodeOrder)+
			",[type]='"+MyTools.fixSql(deptType)+
			"' where DeptCode='"+MyTools.fixSql(oldDeptCode)+"'";			
			db.executeInsertOrUpdate(insSql);
			//修改部门对应的模式
			if(!DeptMode.equalsIgnoreCase("")){
				String sqlt = "select count(*) from sysDeptMode where DeptCode='"+ MyTools.fixSql(deptCode)+ "'";
				b = db.getResultFromDB(sqlt);
				if(b){
					sqlt = "update sysDeptMode set DeptMode='"+MyTools.fixSql(DeptMode)+"' where deptCode='"+MyTools.fixSql(deptCode)+"'";
					db.executeInsertOrUpdate(sqlt);
					TraceLog.Trace("sqlt = "+sqlt);	
					sqlt = "update sysusermode set usermode='"+MyTools.fixSql(DeptMode)+"' where usercode in(select 人员代码 from 部门人员表 where 部门代码='"+MyTools.fixSql(deptCode)+"')";
					db.executeInsertOrUpdate(sqlt); 
				}else{	
					sqlt = "insert sysDeptMode(DeptCode,DeptMode)values('"+MyTools.fixSql(deptCode)+"','"+MyTools.fixSql(DeptMode)+"')";
					TraceLog.Trace("sqlt = "+sqlt);	
					db.executeInsertOrUpdate(sqlt);	
					sqlt = "update sysusermode set usermode='"+MyTools.fixSql(DeptMode)+"' where usercode in(select 人员代码 from 部门人员表 where 部门代码='"+MyTools.fixSql(deptCode)+"')";
					db.executeInsertOrUpdate(sqlt); 
					} 
				}
		}else if(type.equalsIgnoreCase("del"))
		{
			String sql = "select count(*) from sysDepartment where deptCode='"+ MyTools.fixSql(oldDeptCode)+ "'";
			b = db.getResultFromDB(sql);
			if(!b){//表示数据不存在
				throw new DataHasAlreadyExistsException("[部门代码："+StringEscapeUtils.escapeHtml(StringEscapeUtils.unescapeJava(deptCode))+"] 该记录已经不存在，无法删除！");
			}
			// NodeOper removes every descendant before the department itself.
			NodeOper(oldDeptCode, "sysDepartment", "deptCode", type);
			
		}
		else if(type.equalsIgnoreCase("up"))//上移  update the order 
		{
			// An order of 1 or less is already first, so nothing happens. Otherwise the sibling at
			// order-1 takes this order, then this node takes order-1; e.g. NodeOrder=3 swaps with
			// the sibling at 2. The sibling update must run first, because reversing the steps
			// would move this node to 2 and then push both nodes at 2 to 3.
			if(MyTools.StringToInt(NodeOrder)<=1)	return ;
			 
			System.err.println("上移------");
			String Sql = "update  sysDepartment set [order]= "+MyTools.StringToInt(NodeOrder)+
			" where [order]= "+(MyTools.StringToInt(NodeOrder)-1)+" and [level]="+MyTools.StringToInt(NodeLevel)+" and parId='"+MyTools.fixSql(parId)+"'";
			db.executeInsertOrUpdate(Sql);			 
			//order-1
			Sql = "update  sysDepartment set [order]= "+(MyTools.StringToInt(NodeOrder)-1)+" where deptCode ='"+MyTools.fixSql(oldDeptCode)+"'";			
			db.executeInsertOrUpdate(Sql);
		}else if(type.equalsIgnoreCase("down"))//下移
		{
			System.err.println("下移------");
			// down applies the same swap toward order+1 with no upper limit. If no sibling holds
			// order+1, the first update changes nothing and the node alone moves to order+1.
			String Sql = "update  sysDepartment set [order]= "+MyTools.StringToInt(NodeOrder)+
			" where [order]= "+(MyTools.StringToInt(NodeOrder)+1)+" and [level]="+MyTools.StringToInt(NodeLevel)+" and parId='"+MyTools.fixSql(parId)+"'";
			db.executeInsertOrUpdate(Sql);
			 
			Sql = "update  sysDepartment set [order]= "+(MyTools.StringToInt(NodeOrder)+1)+
			" where deptCode ='"+MyTools.fixSql(oldDeptCode)+"'";
			db.executeInsertOrUpdate(Sql);		
 
		}else if(type.equalsIgnoreCase("left"))//左移：挂到父节点的父节点下，层次-1
		{
			System.err.println("左移------");
			// The parent's own parId becomes the new parent. The new order is the maximum among
			// that parent's children at level NodeLevel-1, plus one; e.g. NodeLevel=2 compares
			// against level-1 siblings. NodeOper then lowers the levels of the subtree.
			String sTmp = db.GetColValue("sysDepartment", "parId"," where  deptCode  ='"+MyTools.fixSql(parId)+"'");
			if (sTmp != null)
			{
				sTmp = MyTools.StrFiltr(sTmp);
				String ss = db.GetColValue("sysDepartment","max([order]) "," where parId='"+sTmp+"' and  [level]="+(MyTools.StringToInt(NodeLevel)-1));
				NodeOrder =  MyTools.StringToInt(ss)+1 +"";
				TraceLog.Trace("左移后排序号==="+NodeOrder);
				String sql = "update  sysDepartment set  parId = '"+sTmp+"' " +
						" , [ORDER]="+NodeOrder+" where deptCode ='"+MyTools.fixSql(oldDeptCode)+"'";
				db.executeInsertOrUpdate(sql);
				NodeOper(oldDeptCode, "sysDepartment", "deptCode", type);
			}
			
		}
		else if(type.equalsIgnoreCase("right"))//右移（成为前一个同级节点的子节点，没有则成为后一个同级节点的子节点）
		{
			// The node becomes a child of the nearest earlier sibling at the same parent and
			// level, or of the nearest later one if there is no earlier sibling. Its order is the
			// maximum among that sibling's children at NodeLevel+1, plus one.
			System.err.println("右移------");
			//找到此层次的其他兄弟节点的ID
			String sTmp = db.GetColValue("sysDepartment", "deptCode"," where  [order]<"+MyTools.StringToInt(NodeOrder)+" and " +
							" parId='"+MyTools.fixSql(parId)+"' and " +
							" [level]="+MyTools.StringToInt(NodeLevel)
						+" order by [order] desc ");
			sTmp = MyTools.StrFiltr(sTmp);
			if(sTmp.length()==0)
			{
				sTmp = db.GetColValue("sysDepartment", "deptCode"," where  [order]>"+MyTools.StringToInt(NodeOrder)+" and" +
									" parId='"+MyTools.fixSql(parId)+"' and " +
									" [level]="+MyTools.StringToInt(NodeLevel)
								+" order by [order]  ");
				sTmp = MyTools.StrFiltr(sTmp);
			}
			if(sTmp.length()>0 && !sTmp.equalsIgnoreCase(oldDeptCode) )
			{
		    String ss = db.GetColValue("sysDepartment","max([order]) "," where parId='"+sTmp+"' and  [level]="+(MyTools.StringToInt(NodeLevel)+1));
			NodeOrder =  MyTools.StringToInt(ss)+1 +"";
			TraceLog.Trace("右移后排序号==="+NodeOrder);
			String sql = "update  sysDepartment set  parId = '"+sTmp+"' " +
					" , [ORDER]="+NodeOrder+" where deptCode ='"+MyTools.fixSql(oldDeptCode)+"'";
			db.executeInsertOrUpdate(sql);
			// NodeOper raises the level of the moved node and each of its descendants by one.
			NodeOper(oldDeptCode, "sysDepartment", "deptCode", type);				
			}
 
		}
			
	}
	
	
	/**
	 * type:del/left/right，递归处理该节点及其所有子节点
	 */
	private void NodeOper(String nodeCode,String TableName,String IdField,String type) throws UnknownHostException, SQLException, NamingException {
		
		// Recursion runs children before the node itself. For del every descendant row is removed
		// before its parent; for left and right each descendant's level is shifted before the
		// node's own level. Children are found through the [PARID] column, the recursion stops at
		// nodes with no children, and a cycle in parent links would recurse without end.
		Vector v = new Vector();
		String sql = "";
		if(type.equalsIgnoreCase("del")){			
			sql ="select ["+IdField+"] from ["+TableName+"] where [PARID] ='"+MyTools.fixSql(nodeCode)+"'";
			v = db.GetContextVector(sql);
			for(int i =0;i<v.size();i++){
				NodeOper(v.get(i).toString(),TableName,IdField,type);
			}
			String delSql = "delete from ["+TableName+"] where ["+IdField+"] ='"+MyTools.fixSql(nodeCode)+"'";
			db.executeInsertOrUpdate(delSql);
		}else if(type.equalsIgnoreCase("left")){
			sql ="select ["+IdField+"] from ["+TableName+"] where [PARID] ='"+MyTools.fixSql(nodeCode)+"'";
			v = db.GetContextVector(sql);
			for(int i =0;i<v.size();i++){
				NodeOper(v.get(i).toString(),TableName,IdField,type);
			}
			String sTmp = db.GetColValue(TableName, "[LEVEL]"," where [" + IdField+ "] ='"+MyTools.fixSql(nodeCode)+"'" );
			// left only lowers a level that is above 0, so a row at level 0 stays at 0.
			if(MyTools.StringToInt(sTmp)>0){ 
				sql = "update  ["+TableName+"] set [LEVEL]=[LEVEL]-1 where ["+IdField+"] ='"+MyTools.fixSql(nodeCode)+"'";
				TraceLog.Trace("左移SQL==="+sql);
				db.executeInsertOrUpdate(sql);
			}
		}else if(type.equalsIgnoreCase("right")){
			sql ="select ["+IdField+"] from ["+TableName+"] where [PARID] ='"+MyTools.fixSql(nodeCode)+"'";
			v = db.GetContextVector(sql);
			for(int i =0;i<v.size();i++){
				NodeOper(v.get(i).toString(),TableName,IdField,type);
			}
			db.GetColValue(TableName, "[LEVEL]"," where [" + IdField + "] ='"+MyTools.fixSql(nodeCode)+"'" );
			// right raises the level of the node and of every descendant with no upper limit.
			sql = "update  ["+TableName+"] set [LEVEL]=[LEVEL]+1 where ["+IdField+"] ='"+MyTools.fixSql(nodeCode)+"'";
			TraceLog.Trace("右移SQL==="+sql);
			db.executeInsertOrUpdate(sql);
		}
	}

	/**
	 * Returns the lowest code from 01 to 99 that does not appear in the sysauthority list, with
	 * one-digit numbers padded by a leading 0. The search looks for the code wrapped in single
	 * quotes, such as '03', in the string built by GenerQueryCon; existing codes 01, 02 and 04
	 * give 03. If all 99 codes are taken, the result is an empty string.
	 */
	private String genNewAuthCode(HttpServletRequest req) throws SQLException 
	{
		String authCode = "";
		DBSource db=new DBSource(req);
		String sql ="select distinct authcode from sysauthority order by authcode asc";
		Vector v =db.GetContextVector(sql);
		String res = MyTools.GenerQueryCon(v);
		String temp ="";
		for(int i=1; i<100; i++){
				temp ="";
			if (i<10){
				temp = "0";
			}
			temp = temp+String.valueOf(i);
			if (res.indexOf("'"+temp+"'") < 0  )
			{
				authCode = temp;
				break;
			}
		}
		return authCode;
	}
 
	public String getImageCode() {
		return ImageCode;
	}
	public String getImageName() {
	return ImageName;
	}
	public void setImageCode(String string) {
	ImageCode = string;
	}
	/**
	 * Called by the upload branch of AuthOper after a file has been saved.
	 */
	public void setImageName(String string) {
		ImageName = string;
	}
}
