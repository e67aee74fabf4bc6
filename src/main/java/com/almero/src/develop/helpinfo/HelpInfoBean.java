/*
 * Loads and holds the title and content of one page's help text from the basHelpInfo table, keyed
 * by context path. The constructors that take a request keep it for building DBSource connections.
 * The menu-id constructor first reads sysAuModule to find a context path, then runs the same
 * context-path lookup. The request-only constructor just blanks every field, and callers fill them
 * through the setters.
 */
package com.almero.src.develop.helpinfo;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class HelpInfoBean {
	String MenuName;
	String ContextPath;
	String Title;
	String Content;
	String ModuleId;
	private HttpServletRequest request;
	/**
	 * @param contextPath
	 */
	public HelpInfoBean(String contextPath,HttpServletRequest request) {
		super();
		this.request=request;
		getHelpInfo(contextPath);
	}

	public HelpInfoBean(int menuid, String menuName,
			HttpServletRequest request) {
		super();
		this.request=request;
		getHelpInfo(menuid, menuName);
	}

	public HelpInfoBean(HttpServletRequest request) {
		super();
		this.request=request;
		initPara();
	}

	
	/**
	 * Looks up help by module id. A blank id gives all-empty fields, while an id with no matching
	 * row leaves Title and Content null, because initPara is not run on that path.
	 */
	public HelpInfoBean(String ModuleId,String permission) {
		super();
		DBSource db = new DBSource(this.request);
		if(MyTools.StrFiltr(ModuleId).equals("")){
			initPara();
			return ;
		}
		setModuleId(ModuleId);
		String tempsql = "SELECT Content,Title FROM basHelpinfo where ModuleId ='"+MyTools.fixSql(ModuleId)+"'";
		try {
			Vector v = db.GetContextVector(tempsql);
			int vectorsize = v.size();
			if(vectorsize>0){
				// The vector is read by position in the SELECT's column order, so Content is index
				// 0 and Title is index 1 here.
				Title=(String) v.get(1);
				Content=(String) v.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the getters return empty strings rather than null until a setter or lookup fills them.
	 */
	public void initPara(){
		MenuName="";
		ContextPath="";
		Title="";
		Content="";
		ModuleId="";
	}
	/**
	 * @param contextPath
	 */
	private void getHelpInfo(String contextPath) {
		String tempsql ="select ContextPath,Title,Content from basHelpInfo where ContextPath='"+MyTools.fixSql(contextPath)+"'";
		DBSource db = new DBSource(this.request);
		try {
			Vector v = db.GetContextVector(tempsql);
			int vectorsize = v.size();
			if(vectorsize>0){
				ContextPath=(String) v.get(0);
				Title=(String) v.get(1);
				Content=(String) v.get(2);
			}else{
				ContextPath=contextPath;
				Title="";
				Content="";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	
	
	/**
	 * @param menuid
	 */
	private void getHelpInfo(int menuid, String menuName) {
		// Stored first so the filtered menu name remains if the module lookup finds no row; a
		// found row overwrites it.
		MenuName=MyTools.StrFiltr(menuName);
		String tempsql = "select name,expound from sysAuModule where id="+menuid;
		DBSource db = new DBSource(this.request);
		try {
			
			Vector v = db.GetContextVector(tempsql);
			int vectorsize = v.size();
			if(vectorsize>0){
				// The module's name column becomes the context path and its expound column the
				// menu name. The context-path lookup then fills Title and Content.
				ContextPath=(String) v.get(0);
				MenuName=(String) v.get(1);
				getHelpInfo(this.ContextPath);
			}else{
				ContextPath="";
				Title="";
				Content="";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	public String getContent() {
		return Content;
	}


	public String getContextPath() {
		return ContextPath;
	}


	public String getTitle() {
		return Title;
	}


	public void setContent(String content) {
		Content = content;
	}


	public void setContextPath(String contextPath) {
		ContextPath = contextPath;
	}


	public void setTitle(String title) {
		Title = title;
	}


	public String getMenuName() {
		return MenuName;
	}


	public void setMenuName(String menuName) {
		MenuName = menuName;
	}

	public String getModuleId() {
		return ModuleId;
	}

	public void setModuleId(String moduleId) {
		ModuleId = moduleId;
	}

}
