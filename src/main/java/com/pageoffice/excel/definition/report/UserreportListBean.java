/*
 * A request-bound bean that lists and writes user-defined report records through a DBSource built
 * from the held request. Callers fill the fields with setters, or blank them with InitialData,
 * then call one query or write method, and each method builds its SQL from the field values
 * current at that moment. Query methods return one page of rows chosen by pageNum and rows. Write
 * methods run one statement string and set MSG after it succeeds. Public reports are stored with
 * user code 'all', and 状态 is toggled between '1' and '2'.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class UserreportListBean {
	private String userreportid;
	private String userreport;
	private String usercode;
	private String describe;
	private String template;
	private String styleid;
	/**
	 * Kept so that each method can open its own DBSource, and so addRec and addmyreportRec can get
	 * new GUIDs.
	 */
	protected HttpServletRequest request ;

	/**
	 * Assigned only after executeInsertOrUpdate returns, so a thrown exception leaves the previous
	 * message in place.
	 */
	private String MSG;

	public UserreportListBean(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * Sets all six report fields to empty strings, but leaves MSG and request untouched.
	 */
	public void InitialData(){
		userreportid = "";
		userreport = "";
		usercode = "";
		describe = "";
		template = "";
		styleid = "";
	}

	/**
	 * 查询全部公共报表
	 */
	public Vector queryRec(int pageNum, int rows) throws SQLException{
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;
		// Inner joins drop any record that has no matching base report or style row. The user code
		// 'all' matches the value that addRec writes.
		sql = "SELECT a.用户报表id,a.报表id,a.名称,a.用户编号,a.描述,convert(varchar(10),a.创建时间,21) AS 创建时间,a.状态,b.报表名称,a.样式id,c.模版名称 "+
				"  from dbo.V_用户定义报表主表 a join dbo.V_自定义报表主表 b on a.报表id=b.报表id join dbo.V_报表信息主表 c on c.模版id=a.样式id "+
				" where a.用户编号='all'";
		vec = db.getConttexJONSArr(sql, pageNum, rows);
		return  vec;
	}
	
	/**
	 * 报表模板查询（已启用的报表）
	 */
	public Vector querystencilRec(int pageNum,int rows) throws SQLException{
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;
		// Unlike the other queries, this one filters on 状态 '1' and has no joins, so report and
		// template names are not returned.
		sql="SELECT a.用户报表id,a.报表id,a.名称,a.用户编号,a.描述,convert(varchar(10),a.创建时间,21) AS 创建时间 from dbo.V_用户定义报表主表  a where 状态 = '1' ";
		vec = db.getConttexJONSArr(sql, pageNum, rows);
		return vec;
	}
	
	
	/**
	 * 查询当前用户的报表
	 */
	public Vector quemyreportRec(int pageNum, int rows) throws SQLException{
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;
		// The usercode field must be set before this is called, because it alone selects the
		// owner.
		sql = "SELECT a.用户报表id,a.报表id,a.名称,a.用户编号,a.描述,convert(varchar(10),a.创建时间,21) AS 创建时间,a.状态,b.报表名称,a.样式id,c.模版名称 "+
				"  from dbo.V_用户定义报表主表 a join dbo.V_自定义报表主表 b on a.报表id=b.报表id join dbo.V_报表信息主表 c on c.模版id=a.样式id "+
				" where a.用户编号 = '"+MyTools.fixSql(getUsercode())+"'";
		vec = db.getConttexJONSArr(sql, pageNum, rows);
		return  vec;
	}

	/**
	 * 查询历史记录
	 */
	public Vector quehisRec(int pageNum, int rows) throws SQLException{
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;
		// Both usercode and userreportid must be set, since the filter requires both to match.
		sql = "SELECT 用户报表id,主键,名称,地址,convert(varchar(10),创建时间,21) AS 创建时间,用户编号 "+
				" from dbo.V_用户报表历史记录 "+
				"  where 用户编号='"+MyTools.fixSql(getUsercode())+"' and 用户报表id='"+MyTools.fixSql(getUserreportid())+"'";
		vec = db.getConttexJONSArr(sql, pageNum, rows);
		return vec;
	}

	/**
	 * 新增公共报表
	 */
	public void addRec() throws WrongSQLException, SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sql = "";
		// The new id is stored in the field before the SQL is built, so the caller can read it
		// back with getUserreportid afterwards. Here template supplies the 报表id column.
		setUserreportid(MyTools.GetNewGuid(request));
		sql ="INSERT INTO dbo.V_用户定义报表主表(用户报表id,报表id,名称,描述,用户编号,样式id,创建时间,状态)"+
				"VALUES('"+MyTools.fixSql(getUserreportid())+"',"+
				"'"+MyTools.fixSql(getTemplate())+"',"+
				"'"+MyTools.fixSql(getUserreport())+"',"+
				"'"+MyTools.fixSql(getDescribe())+"',"+
				"'all',"+"'"+MyTools.fixSql(getStyleid())+"',"+
				"getdate(),'1')";
		db.executeInsertOrUpdate(sql);
		this.MSG = "保存成功";
	}

	/**
	 * 以模板报表复制新增当前用户的报表（含报表信息）
	 */
	public void addmyreportRec() throws WrongSQLException, SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sql = "";
		setUserreportid(MyTools.GetNewGuid(request));
		// Here template holds an existing 用户报表id, not a report id. The new row copies 报表id and
		// 样式id from that row, and if no row matches, nothing is inserted.
		sql ="INSERT INTO dbo.V_用户定义报表主表(用户报表id,报表id,名称,描述,用户编号,样式id,创建时间,状态) "+
				"select '"+MyTools.fixSql(getUserreportid())+"',"+
				"报表id,"+
				"'"+MyTools.fixSql(getUserreport())+"',"+
				"'"+MyTools.fixSql(getDescribe())+"',"+
				"'"+MyTools.fixSql(getUsercode())+"',"+
				"样式id,"+
				"getdate(),'1'" +
				" from V_用户定义报表主表 where 用户报表id='"+MyTools.fixSql(getTemplate())+"'";
		// This statement is appended to the same string, so both inserts go through one
		// executeInsertOrUpdate call. Each copied detail row gets a fresh newid() key and the new
		// user report id.
		sql+=" INSERT INTO V_用户报表信息(详情id,用户报表id,行,列,数据,类型,区域,结束行,结束列) "+
				"select newid(),'"+MyTools.fixSql(getUserreportid())+"',"+
				"行,列,数据,类型,区域,结束行,结束列  "+
				"from V_用户报表信息  where 用户报表id='"+MyTools.fixSql(getTemplate())+"'";
		db.executeInsertOrUpdate(sql);
		this.MSG = "保存成功";
	}


	/**
	 * 修改公共报表
	 */
	public void editRec() throws WrongSQLException, SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sql = "";
		// Only name, description and style change. The report id, owner and status stay as they
		// were.
		sql ="UPDATE dbo.V_用户定义报表主表  "+
				"set 名称='"+MyTools.fixSql(getUserreport())+"',"+
				"描述='"+MyTools.fixSql(getDescribe())+"',"+
				"样式id='"+MyTools.fixSql(getStyleid())+"'"+
				"where 用户报表id='"+MyTools.fixSql(getUserreportid())+"'";
		db.executeInsertOrUpdate(sql);
		this.MSG = "保存成功";
	}

	/**
	 * 停用公共报表
	 */
	public void cancelRec() throws WrongSQLException, SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sql = "";
		// Status '2' removes the record from querystencilRec, which lists only status '1'.
		sql ="UPDATE dbo.V_用户定义报表主表  "+
				"set 状态='2'"+
				"where 用户报表id='"+MyTools.fixSql(getUserreportid())+"'";
		db.executeInsertOrUpdate(sql);
		this.MSG = "保存成功";
	}
	
	/**
	 * 启用公共报表
	 */
	public void qiyongRec() throws WrongSQLException, SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sql = "";
		// Restores status '1', which undoes cancelRec.
		sql ="UPDATE dbo.V_用户定义报表主表  "+
				"set 状态='1'"+
				"where 用户报表id='"+MyTools.fixSql(getUserreportid())+"'";
		db.executeInsertOrUpdate(sql);
		this.MSG = "保存成功";
	}

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}
	
	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getUserreport() {
		return userreport;
	}

	public void setUserreport(String userreport) {
		this.userreport = userreport;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getUserreportid() {
		return userreportid;
	}

	public void setUserreportid(String userreportid) {
		this.userreportid = userreportid;
	}

	public String getStyleid() {
		return styleid;
	}

	public void setStyleid(String styleid) {
		this.styleid = styleid;
	}

}
