/*
 * Holds one role record from the V_角色信息 view and writes it back. Each constructor fills the six
 * role fields, either blank or read by role code through loadData, and AddRec, ModRec and
 * RemoveRec then build SQL from those fields. Every database method opens its own DBSource from
 * the stored request. Each write first runs a count query on the current role code to decide
 * whether to go on or throw an SQLException.
 */
package com.almero.src.develop.system;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/** 
 * 此类用于角色视图信息对象建立及角色视图信息处理
 */
public class AuthListBean{
	private String AuthCode;
	private String State;
	private String AuthDesc;
	private String IsBasePosition;
	private String AuthPicture;
	private String AuthType;
	/**
	 * Kept only to open a DBSource in each database method.
	 */
	private HttpServletRequest request;
	
	/**
	 * 初始化request
	 * @param req
	 */
	public AuthListBean(HttpServletRequest req) {
		this.request = req;
		InitialData();
	}
	
	/**
	 * 初始化request，并按角色代码读入记录
	 * @param AuthCode
	 * @param req
	 */
	public AuthListBean(String AuthCode,HttpServletRequest req) {
		this.request = req;
		// The code is filtered with MyTools.StrFiltr before the empty check; an empty result gives
		// a blank bean, any other value a database load.
		AuthCode = MyTools.StrFiltr(AuthCode);
		if(AuthCode.equals("")){
			InitialData();
		}else{
			try {
				loadData(AuthCode);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据参数读入记录
	 * @param AuthCode
	 * @throws SQLException
	 */
	private void loadData(String AuthCode) throws SQLException {
		DBSource db = new DBSource(this.request);
		String sql = "select 角色代码,角色状态,角色描述,isBasePosition,角色图标,角色类型 from V_角色信息 where 角色代码='" + MyTools.fixSql(AuthCode) + "'";
		Vector v = new Vector();
		TraceLog.Trace("sql @ loadData==" + sql);
		try {
			v = db.GetContextVector(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// If the query threw, v is still the empty Vector created above, so a failed read and a
		// missing row both leave every field as an empty string. Otherwise values are read by
		// position in select order, index 0 the code through index 5 the type, so the select list
		// and these setters must change together.
		if (v.size() == 0) {
			//没有取到记录
			InitialData();
		} else {
			//系统角色信息表信息
			setAuthCode(v.get(0).toString());
			setState(v.get(1).toString());
			setAuthDesc(v.get(2).toString());
			setIsBasePosition(v.get(3).toString());
			setAuthPicture(v.get(4).toString());
			setAuthType(v.get(5).toString());
		}
	}
	
	/**
	 * 初始化各数据项
	 *
	 */
	private void InitialData() {
		// 系统角色信息表信息
		setAuthCode("");
		setState("");
		setAuthDesc("");
		setIsBasePosition("");
		setAuthPicture("");
		setAuthType("");
	}
	
	/**
	 * 插入系统角色信息
	 * @throws UnknownHostException
	 * @throws WrongSQLException
	 * @throws NamingException 
	 * @throws SQLException 
	 */
	public void AddRec() throws UnknownHostException, WrongSQLException,
			NamingException, SQLException{
		DBSource db = new DBSource(this.request);
		String sql;
		// A true result from getResultFromDB is taken to mean the role code already exists. The
		// insert runs only when it is false, so a duplicate code raises an SQLException instead of
		// adding a second row.
		sql = "select count(*) from V_角色信息 where 角色代码 = '" + MyTools.fixSql(getAuthCode()) + "'";
		//查询是否已经存在相同的权限
		if(!db.getResultFromDB(sql)){
			sql = "insert V_角色信息" +
				  "(角色代码,角色状态,角色描述,isBasePosition,角色图标,角色类型) " +
				  "Values(" +
				  "'" + MyTools.fixSql(AuthCode) + "'," +
				  "'" + MyTools.fixSql(State) + "'," +
				  "'" + MyTools.fixSql(AuthDesc) + "'," +
				  "'" + MyTools.fixSql(IsBasePosition) + "'," +
				  "'" + MyTools.fixSql(AuthPicture) + "'," +
				  "'" + MyTools.fixSql(AuthType) + "')";
			TraceLog.Trace("sql @ AddRec==" + sql);
			db.executeInsertOrUpdate(sql);	
		}else{
			throw new SQLException("记录已存在,不能重复添加");
		}
	}
	
	
	/**
	 * 修改系统角色信息
	 * @throws UnknownHostException
	 * @throws WrongSQLException
	 * @throws NamingException 
	 * @throws SQLException 
	 */
	public void ModRec() throws UnknownHostException, WrongSQLException,
			NamingException, SQLException {
		DBSource db = new DBSource(this.request);
		String sql;
		sql = "select count(*) from V_角色信息 where 角色代码 = '" + MyTools.fixSql(getAuthCode()) + "'";
		if(db.getResultFromDB(sql)){
			// The SET list writes 角色代码 with the same value used in the WHERE clause, so this
			// method updates the other five columns but cannot rename a role. The existence check
			// and the update both key on the current AuthCode.
			sql = "update V_角色信息 set " +
					"角色代码='" + MyTools.fixSql(AuthCode) + "'," +
					"角色状态='" + MyTools.fixSql(State) + "'," +
					"角色描述='" + MyTools.fixSql(AuthDesc) + "'," +
					"isBasePosition='" + MyTools.fixSql(IsBasePosition) + "'," +
					"角色图标='" + MyTools.fixSql(AuthPicture) + "'," +
					"角色类型='" + MyTools.fixSql(AuthType) + "' where " +
					"角色代码='" + MyTools.fixSql(AuthCode) + "'";
			TraceLog.Trace("sql @ ModRec==" + sql);
			db.executeInsertOrUpdate(sql);	
		}else{
			throw new SQLException("记录不存在,不能修改");
		}
		
		
	}
	
	/**
	 * 删除指定角色信息
	 * @throws UnknownHostException
	 * @throws WrongSQLException
	 * @throws NamingException 
	 * @throws SQLException 
	 */
	public void RemoveRec() throws UnknownHostException, WrongSQLException,
			NamingException, SQLException {
		DBSource db = new DBSource(this.request);
		String sql;
		sql = "select count(*) from V_角色信息 where 角色代码 = '" + MyTools.fixSql(getAuthCode()) + "'";
		if(db.getResultFromDB(sql)){
			// Deletes by the current AuthCode alone; the other fields play no part, so a bean with
			// just the code set is enough.
			sql = "delete from V_角色信息 where 角色代码='" + MyTools.fixSql(AuthCode) + "'";
			TraceLog.Trace("sql @ DelRec==" + sql);
			db.executeInsertOrUpdate(sql);	
		}else{
			throw new SQLException("记录不存在,不能删除");
		}
	}

	public String getAuthCode() {
		return AuthCode;
	}

	public void setAuthCode(String authCode) {
		AuthCode = authCode;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getAuthDesc() {
		return AuthDesc;
	}

	public void setAuthDesc(String authDesc) {
		AuthDesc = authDesc;
	}

	public String getIsBasePosition() {
		return IsBasePosition;
	}

	public void setIsBasePosition(String isBasePosition) {
		IsBasePosition = isBasePosition;
	}

	public String getAuthPicture() {
		return AuthPicture;
	}

	public void setAuthPicture(String authPicture) {
		AuthPicture = authPicture;
	}

	public String getAuthType() {
		return AuthType;
	}

	public void setAuthType(String authType) {
		AuthType = authType;
	}
}
