/*
 * Builds and runs SQL against one database view for a single record held in the bean's fields.
 * Callers set fields through the setters and then call addRec, editRec, queryRec or cancelRec.
 * Each of these opens a new DBSource from the stored request and embeds field values as quoted
 * literals, escaped with MyTools.fixSql. The write methods report their outcome only through msg.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class UserauitBean {
	//声明变量
    private String  fieldid;//外键
    private String  id;//主键
	private String  fieldname;//列名称
	private String  user;//用户
	private String  value;//值
	private String  msg;//信息

	
	/**
	 * Kept so each database method can open its own DBSource for the same request.
	 */
	protected HttpServletRequest request;
	/**
	 * Resets every field to an empty string, so getters return "" rather than null until a setter
	 * stores something else.
	 */
	public UserauitBean(HttpServletRequest request){
		this.request = request;
		InitialData();
	}
	
	/**
	 * 初始化
	 */
	public void InitialData(){
		fieldid ="";
		id ="";
		fieldname ="";
		user ="";
		value ="";
		msg="";
	}
	
	/**
	 * insert 方法
	 * @throws NamingException 
	 * @throws SQLException 
	 * @throws WrongSQLException 
	 */
	public void addRec() throws WrongSQLException, SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sql = "";
		// The new id is generated before the SQL is built, so getId returns the key used for the
		// inserted rows after the call.
		setId(MyTools.GetNewGuid(request));
		// INSERT ... SELECT inserts one row for each joined row whose info id equals fieldid, and
		// all of them share the new id. The column-name value joins the two source columns with a
		// dot, e.g. "v" and "c" give "v.c".
		sql = "INSERT INTO dbo.V_"+"用户权限范围"+"(主键,列id,用户,值,列名)"+
				" select "+"'"+MyTools.fixSql(getId())+"'"+" as 主键,"+
							"'"+MyTools.fixSql(getFieldid())+"'"+" as 列id,"+
							"'"+MyTools.fixSql(getUser())+"'"+" as 用户,"+
							"'"+MyTools.fixSql(getValue())+"'"+" as 值,"+
				"视图名+'.'+数据列  as 列名"+
				" from dbo.V_"+"自定义报表信息"+" a"+
				" join dbo.V_"+"自定义报表数据对象"+" b"+
				" on a.对象id=b.对象id"+
				" where a.信息id='"+MyTools.fixSql(getFieldid())+"'";
		db.executeInsertOrUpdate(sql);
		// Reached only if executeInsertOrUpdate returns normally; on an exception msg keeps its
		// previous value.
		msg="保存成功";
	 }
	 
	/**
	 * update 方法
	 * @throws NamingException 
	 * @throws SQLException 
	 * @throws WrongSQLException 
	 */
	public void editRec() throws WrongSQLException, SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sql = "";
		// Only user and value are changed. The row is found by id, so setId must have been called
		// first.
		sql = "UPDATE dbo.V_"+"用户权限范围"+"  set "+
					"用户='"+MyTools.fixSql(getUser())+"',"+
					"值='"+MyTools.fixSql(getValue())+"'"+
				" where 主键='"+MyTools.fixSql(getId()) + "'";
		db.executeInsertOrUpdate(sql);
		msg="保存成功";
	 }

	/**
	 * query 方法
	 * @throws SQLException 
	 */
	@SuppressWarnings("unchecked")
	public Vector queryRec(int pageNum,int rows) throws SQLException{
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;
		sql = "SELECT 列id,主键,用户,值,列名 "+
				" from dbo.V_"+"用户权限范围"+
				" where 列id = "+"'"+MyTools.fixSql(getFieldid())+"'";
		// Rows are filtered by fieldid and paged by the DBSource call using the given page number
		// and page size. The returned vector is passed back unchanged.
		vec = db.getConttexJONSArr(sql,pageNum,rows);		
	    return vec;	
	 }
	
	 /**
	  * delete 方法
	  * @throws NamingException 
	  * @throws SQLException 
	  * @throws WrongSQLException 
	  */
	 public void cancelRec() throws WrongSQLException, SQLException, NamingException{
	  DBSource db = new DBSource(request);
	  String sql = "";
	  // Deletes by id alone, so setId must have been called; msg is set only if the statement
	  // returns normally.
	  sql = "delete dbo.V_"+"用户权限范围"+"  where 主键='"+MyTools.fixSql(getId()) + "'";
	  db.executeInsertOrUpdate(sql);
	  msg="删除成功";
	 }
	 
	/**
	 * getter、setter
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
