/*
 * Creates, edits and switches on or off rows of a custom-report permission table, and lists them
 * page by page, for one web request. Callers fill the bean through its setters and then call one
 * operation. Each operation opens its own DBSource from the stored request, builds SQL by joining
 * field values passed through MyTools.fixSql, and runs it. Write operations leave a status text in
 * MSG for the caller to read afterwards. editRec, cancelRec and qiyongRec find their row by
 * reportauthid, so it must be set before they are called.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ReportauthListBean 
{
	private String reportauthid;
	private String reportid;
	private String user;
	private String fanwei;
	private String field;
	protected HttpServletRequest request;
	private String MSG;

	public ReportauthListBean(HttpServletRequest request) 
	{
		this.request = request;
		InitialData();
	}

	/**
	 * Resets the five data fields to empty strings; request and MSG are left as they are.
	 */
	public void InitialData() 
	{
		reportauthid="";
		reportid="";
		user="";
		field="";
		fanwei="";
	}

	// 根据指定的sql语句，得到分页的信息
	public Vector queryRec(int pageNum, int rows) throws SQLException
	{
		DBSource db = new DBSource(request);
		String sql = "";//SQL語句
		Vector vec = null;
		
		// The bean's fields play no part in this query, so rows for every report are returned. The
		// plain joins are inner joins, which drop permission rows whose 报表id or 字段id has no
		// matching row.
		sql="SELECT a.权限id,a.报表id,a.字段id,a.访问对象,a.所能访问方式,a.状态,b.报表名称,c.数据列 "
			+" from dbo.V_自定义报表权限设置 a join dbo.V_自定义报表主表 b on a.报表id=b.报表id join dbo.V_自定义报表信息 c on a.字段id=c.信息id where 1 = 1 ";
		vec = db.getConttexJONSArr( sql,  pageNum,rows);
		
		
		return vec;
	}
	public void addRec() throws WrongSQLException, SQLException,NamingException 
	{
		DBSource db = new DBSource(request);
		String sql = "";// SQL語句
		// A new id is generated and stored in the bean before the insert, so getReportauthid gives
		// the new row's key after addRec returns; any id set earlier is overwritten.
		setReportauthid(MyTools.GetNewGuid(request));
		
		
		// New rows always start with 状态 '1', the same value qiyongRec writes.
		sql="INSERT INTO dbo.V_自定义报表权限设置(权限id,报表id,访问对象,所能访问方式,字段id,状态)"
			+"VALUES('"+MyTools.fixSql(getReportauthid())+"',"
			+"'"+MyTools.fixSql(getReportid())+"',"
			+"'"+MyTools.fixSql(getUser())+"',"
			+"'"+MyTools.fixSql(getFanwei())+"',"
			+"'"+MyTools.fixSql(getField())+"',"
			+"'1')";
		db.executeInsertOrUpdate(sql);
		// MSG is set only after the statement returns; if executeInsertOrUpdate throws, MSG keeps
		// its earlier value.
		MSG = "保存成功";
	}

	public void editRec() throws WrongSQLException, SQLException,
			NamingException 
	{
		DBSource db = new DBSource(request);
		String sql = "";// SQL語句
		
				// 状态 is not changed here; only addRec, cancelRec and qiyongRec write it.
				sql = "UPDATE V_自定义报表权限设置  set 报表id='"+ MyTools.fixSql(getReportid())
				+"'," + "访问对象='"+MyTools.fixSql(getUser())
				+"'," + "所能访问方式='"+MyTools.fixSql(getFanwei())
				+"'," + "字段id='"+MyTools.fixSql(getField())+"'" + "where 权限id='"
				+ MyTools.fixSql(getReportauthid())+"'";
			
		db.executeInsertOrUpdate(sql);
		
		MSG = "保存成功";
	}

	public void cancelRec() throws WrongSQLException, SQLException,
			NamingException 
	{
		DBSource db = new DBSource(request);
		String sql = "";// SQL語句
		// The row is kept and marked with 状态 '2' instead of being deleted, so qiyongRec can set it
		// back to '1'.
		sql = "UPDATE V_自定义报表权限设置  set 状态='2'"+ "where 权限id='" + MyTools.fixSql(getReportauthid()) + "'";
		db.executeInsertOrUpdate(sql);
		
		MSG = "保存成功";
	}
	public void qiyongRec() throws WrongSQLException, SQLException,NamingException 
	{
		DBSource db = new DBSource(request);
		String sql = "";// SQL語句
		sql = "UPDATE V_自定义报表权限设置  set 状态='1'" + "where 权限id='"+ MyTools.fixSql(getReportauthid()) + "'";
		db.executeInsertOrUpdate(sql);
		MSG = "保存成功";
	}
	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}

	/**
	 * @return the reportid
	 */
	public String getReportid() {
		return reportid;
	}

	/**
	 * @param reportid the reportid to set
	 */
	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the fanwei
	 */
	public String getFanwei() {
		return fanwei;
	}

	/**
	 * @param fanwei the fanwei to set
	 */
	public void setFanwei(String fanwei) {
		this.fanwei = fanwei;
	}

	/**
	 * @return the field
	 */
	public String getField() {
		return field;
	}

	/**
	 * @param field the field to set
	 */
	public void setField(String field) {
		this.field = field;
	}

	/**
	 * @return the reportauthid
	 */
	public String getReportauthid() {
		return reportauthid;
	}

	/**
	 * @param reportauthid the reportauthid to set
	 */
	public void setReportauthid(String reportauthid) {
		this.reportauthid = reportauthid;
	}

}
