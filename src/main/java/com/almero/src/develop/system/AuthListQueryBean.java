/*
 * Searches roles page by page, using the inherited role fields as substring filters. The parent
 * constructor leaves those fields empty. Callers set the criteria they want and then call
 * getAuthListQuery, which also keeps the built SQL in sqlstate for getSqlstate.
 */
package com.almero.src.develop.system;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/** 
 * authlistquery业务对象
 * 
 */
public class AuthListQueryBean extends AuthListBean {
	
	private String sqlstate;
	private String queryFields ;
	private String displayFields ;
	/**
	 * The parent's request field is private, so this subclass keeps its own reference for the
	 * query's DBSource.
	 */
	private HttpServletRequest request;
	/**
	 * 初始化类
	 */
	public AuthListQueryBean(HttpServletRequest req){
		super(req);
		this.request = req;
		initParameter();		
	}

	/**
	 * 初始化参数
	 * queryFields : 查询的字段
	 * displayFields： 显示的字段
	 * sqlstate： sql语句
	 */
	public void initParameter(){
		sqlstate = "";
		queryFields = "角色代码,角色状态,角色描述,角色类型";
		displayFields = "角色代码,角色状态,角色描述,角色图标,角色类型";
	}

	/**
	 * 按当前条件分页查询角色信息
	 * @param PageNum
	 * @return 查询结果
	 * @throws NamingException 
	 */
	public ArrayList getAuthListQuery(String PageNum) throws NamingException{
		ArrayList arr = new ArrayList();
		String tempSql = "";
		tempSql = "select distinct " + displayFields + " from V_角色信息 where 1=1";
		String Condition = "";
		
		//角色代码
		if (!this.getAuthCode().equals("")){
			// Each non-empty criterion adds a charindex test, a substring match. With AuthCode
			// "A1" and the rest empty, the WHERE becomes 1=1 and charindex('A1',角色代码)>0. The
			// getters must not return null here; the parent constructor starts them as empty
			// strings.
			Condition += " and  charindex('" + MyTools.fixSql(this.getAuthCode()) + "',角色代码)>0";
		}
		//角色状态
		if (!this.getState().equals("")){
			Condition += " and  charindex('" + MyTools.fixSql(this.getState()) + "',角色状态)>0";
		}		
		//角色描述
		if (!this.getAuthDesc().equals("")){
			Condition += " and  charindex('" + MyTools.fixSql(this.getAuthDesc()) + "',角色描述)>0";
		}		
		//角色类型
		if (!this.getAuthType().equals("")){
			Condition += " and  charindex('" + MyTools.fixSql(this.getAuthType()) + "',角色类型)>0";
		}
		
		sqlstate = tempSql + Condition;
		TraceLog.Trace("Query sql in {AuthListQueryBean}==" + sqlstate);
		DBSource db = new DBSource(this.request);
		try {
			// On an SQLException the stack trace is printed and the empty list created above is
			// returned.
			arr = db.getPageContext(sqlstate, PageNum);
		} catch (SQLException e) {
			e.printStackTrace();
		}	
		return arr;
	}	

	
	public String getDisplayFields() {
		return displayFields;
	}

	public String getQueryFields() {
		return queryFields;
	}

	public String getSqlstate() {
		return sqlstate;
	}

	public void setDisplayFields(String displayFields) {
		this.displayFields = displayFields;
	}

	public void setQueryFields(String queryFields) {
		this.queryFields = queryFields;
	}

	public void setSqlstate(String sqlstate) {
		this.sqlstate = sqlstate;
	}


}
