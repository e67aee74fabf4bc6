/*
 * Keeps the data objects attached to one report, where each row in dbo.V_自定义报表数据对象 links an object
 * id to a report id with a view name, type and description. A caller fills the fields through the
 * setters, then calls queryRec, addRec, editRec or cancelRec. Each method builds its SQL from the
 * current field values, passed through MyTools.fixSql inside single quotes, and runs it on a new
 * DBSource made from the stored request. The write methods set MSG only after the statement
 * returns, so a thrown exception leaves the earlier message in place.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * 自定义对象管理类 
 */
public class ObjReportListBean {
	
	private String reportid;  
	private String reportname;  //视图名
	private String usercode;  //用户编号
	private String describe;   //描述
	private String objid;  //对象id
	private String type;  //类型
	
	
	/**
	 * Given to every DBSource the methods create, and to MyTools.GetNewGuid when a new object id
	 * is made.
	 */
	protected  HttpServletRequest request;
	private String MSG;  //操作结果提示

	/*****************************构造函数**************************************/

    public ObjReportListBean(HttpServletRequest request) { 
        this.request = request; 
        // Fields start as empty strings, not null, so the SQL builders have a value to splice in
        // even when a setter was never called.
        this.InitialData(); 
    } 
    
    // Initial data

    public void InitialData() { 
    	// This also clears objid and reportid, so a later editRec or cancelRec matches on an empty
    	// id unless the setters run again.
    	reportid = ""; 
    	reportname = "";  //视图名
    	usercode = "";  //用户编号
    	describe = "";   //描述
    	objid = "";  //对象id
    	type = "";  //类型
     } 
    
	/*****************************查询********************************/
   
	  //查询
	public Vector queryRec(int pageNum, int rows) throws SQLException { 
        DBSource db = new DBSource(request); 
        String sql = ""; 
        Vector vec = null; 
        // Only reportid filters the rows; pageNum and rows are passed unchanged to
        // getConttexJONSArr.
        sql = "SELECT 对象id,报表id,视图名,类型,描述  from dbo.V_自定义报表数据对象 where 报表id = '"+MyTools.fixSql(this.getReportid())+"'";
        vec = db.getConttexJONSArr(sql, pageNum, rows);
        return vec; 
      } 
      
    // 增加数据对象
    public void addRec() throws WrongSQLException, SQLException, NamingException { 
        DBSource db = new DBSource(request); 
        String sql = ""; 
        // A new id is made on every call and overwrites any objid the caller set, so getObjid
        // afterwards returns the id of the inserted row.
        this.setObjid(MyTools.GetNewGuid(request));
        sql = "INSERT INTO dbo.V_自定义报表数据对象(对象id,报表id,视图名,类型,描述)VALUES('"+MyTools.fixSql(this.getObjid())+"'," +
        		"'"+MyTools.fixSql(this.getReportid())+"'," +
        		"'"+MyTools.fixSql(this.getReportname())+"','"+MyTools.fixSql(this.getType())+"'," +
        				"'"+MyTools.fixSql(this.getDescribe())+"'" +
        				")"; 
        db.executeInsertOrUpdate(sql); 
         MSG = "保存成功"; 
       } 
        
     //修改数据对象
     public void editRec() throws  WrongSQLException, SQLException, NamingException { 
          DBSource db = new DBSource(request); 
          String sql = ""; 
          // Only the view name, type and description change; reportid is not touched, and the row
          // is matched by objid alone.
          sql = "UPDATE dbo.V_自定义报表数据对象  set 视图名='"+MyTools.fixSql(this.getReportname())+"'," +
          		"类型='"+MyTools.fixSql(this.getType())+"'," +
          				"描述='"+MyTools.fixSql(this.getDescribe())+"'" +
          						" where 对象id='"+MyTools.fixSql(this.getObjid())+"'";
          db.executeInsertOrUpdate(sql); 
          MSG = "保存成功"; 
        }
      
      
    //删除对象
    public void cancelRec() throws WrongSQLException, SQLException, NamingException { 
           DBSource db = new DBSource(request); 
           String sql = ""; 
           // This removes the row outright, unlike the report and template beans, which only
           // change a status column.
           sql = "delete dbo.V_自定义报表数据对象 where 对象id='"+MyTools.fixSql(this.getObjid())+"'"; 
           db.executeInsertOrUpdate(sql);
           MSG = "删除成功"; 
    } 
        
/******************************Getters&Setters**********************************/ 
			public String getMSG() {
				return MSG;
			}
			public void setMSG(String mSG) {
				MSG = mSG;
			}
			public String getReportname() {
				return reportname;
			}
			public void setReportname(String reportname) {
				this.reportname = reportname;
			}
			public String getReportid() {
				return reportid;
			}
			public void setReportid(String reportid) {
				this.reportid = reportid;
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
			public String getObjid() {
				return objid;
			}
			public void setObjid(String objid) {
				this.objid = objid;
			}
			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
	
}
