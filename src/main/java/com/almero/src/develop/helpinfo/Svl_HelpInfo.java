/*
 * Handles help-text edits posted from the help list page and forwards to HelpList.jsp. The form
 * values and a status message live in servlet fields that the helper methods share, so doPost is
 * synchronized to run one request at a time on the single instance. The page receives a list with
 * a HelpInfoBean of the current values at index 0 and the status text at index 1.
 */
package com.almero.src.develop.helpinfo;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.DBTools;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class Svl_HelpInfo
 */
public class Svl_HelpInfo extends HttpServlet implements Servlet {
	MyTools mt = new MyTools();
	TraceLog tl=new TraceLog();
	DBSource db;
	
	String ContextPath;
	String Title;
	String Content;
	String state;
	String MenuName;
	DBTools dt;
	public synchronized void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		dt=new DBTools(req);
		db=new DBSource(req);
		String active=req.getParameter("active");
		this.state="";
		this.ContextPath=MyTools.StrFiltr(req.getParameter("icContextPath"));
		this.Title=MyTools.StrFiltr(req.getParameter("icTitle"));
		
		// Newlines in the submitted content become <br> before storage, so line breaks are kept as
		// HTML tags.
		this.Content=MyTools.StrFiltr(MyTools.replaceString(req.getParameter("icContent"), "\n", "<br>"));
		this.MenuName=MyTools.StrFiltr(req.getParameter("icMenuName"));
		
		// Any other or missing active value changes nothing in the database. It just redisplays
		// the submitted values with an empty status.
		if("save".equalsIgnoreCase(active)){
			saveHelpInfo();
	
		}else if ("delete".equalsIgnoreCase(active)){
			deleteHelpInfo();
		}
		ArrayList arr = new ArrayList();
		arr.add(0,getHelpInfoBean(req));
		arr.add(1,state);
		req.setAttribute("HelpInfo",arr);
		req.getRequestDispatcher("/base/config/HelpList.jsp").forward(req,resp);
	}
	/**
	 * @param req
	 * @return HelpInfoBean
	 */
	private HelpInfoBean getHelpInfoBean(HttpServletRequest req) {
		HelpInfoBean hib = new HelpInfoBean(req);
		hib.setContent(this.Content);
		hib.setContextPath(this.ContextPath);
		hib.setMenuName(this.MenuName);
		hib.setTitle(this.Title);
		return hib;
	}

	private void deleteHelpInfo() {
		// On success, title and content are cleared so the redisplayed page shows the path with no
		// text. On failure, the values stay as submitted.
		String tempsql = "delete from basHelpInfo where ContextPath='"+MyTools.fixSql(this.ContextPath)+"'";
		try {
			db.executeInsertOrUpdate(tempsql);
			this.Title="";
			this.Content="";
			this.state="删除记录成功！";
		} catch (SQLException e) {
			this.state="删除记录失败！";
			e.printStackTrace();
		}
	}

	/**
	 * Checks for an existing row by context path, then updates that row or inserts a new one. The
	 * state field gets an exists-or-new message, then a success or failure suffix, and the
	 * connection is closed in every case.
	 */
	private void saveHelpInfo() {
		String tempsql = "select * from basHelpInfo where ContextPath='"+MyTools.fixSql(this.ContextPath)+"'";
		try {
			ResultSet temprs = db.getResult(tempsql);
			if(temprs.next()){
				tempsql = "update basHelpInfo set Title='"+MyTools.fixSql(this.Title)+"',Content='"+MyTools.fixSql(this.Content)+"' where ContextPath='"+MyTools.fixSql(this.ContextPath)+"'";
				state="记录存在！更新设置！";
			}else{
				// When DBTools.type is oracle, the insert also supplies ID from
				// MAXID_BASHELPINFO(); otherwise ID is left out of the column list.
				if (MyTools.StrFiltr(DBTools.type).equalsIgnoreCase("oracle"))
					tempsql = "insert basHelpInfo(ID,ContextPath,Title,Content) Values(MAXID_BASHELPINFO(),'"+MyTools.fixSql(this.ContextPath)+"','"+MyTools.fixSql(this.Title)+"','"+MyTools.fixSql(this.Content)+"')";
				else
					tempsql = "insert basHelpInfo(ContextPath,Title,Content) Values('"+MyTools.fixSql(this.ContextPath)+"','"+MyTools.fixSql(this.Title)+"','"+MyTools.fixSql(this.Content)+"')";
				state="记录不存在！增加设置！";
			}
			temprs.close();
			db.executeInsertOrUpdate(tempsql);
			state+="成功！";
		} catch (SQLException e) {
			state+="失败！";
			e.printStackTrace();
		}finally{
				db.closeConn();
			}
	}

}
