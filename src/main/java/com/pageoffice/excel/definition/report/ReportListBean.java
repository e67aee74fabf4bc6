/*
 * Manages report master rows in V_自定义报表主表: it lists them, creates one with a new id, renames it,
 * and switches its status between '1' and '2'. The setters fill the fields first. Each operation
 * then builds one SQL statement from those fields, passed through MyTools.fixSql inside single
 * quotes, and runs it on a new DBSource made from the stored request. Rows are never deleted here:
 * cancelRec writes 状态 '2' and qiyongRec writes '1', the same value addRec inserts, so the two
 * calls undo each other.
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
 * 模版管理 
 */
public class ReportListBean {
	
	private String reportid;  
	private String reportname;  //报表名称
	private String usercode;  //用户编号
	private String describe;   //描述
	
	protected  HttpServletRequest request;
	private String MSG;  //操作结果提示

	/*****************************构造函数**************************************/

    public ReportListBean(HttpServletRequest request) { 
        this.request = request; 
        this.InitialData(); 
    } 
    
    // Initial data

    public void InitialData() { 
    	reportid = ""; 
    	reportname = "";  //报表名称
    	usercode = "";  //用户编号
    	describe = "";   //描述
     } 
    
	/*****************************查询********************************/
   
	  //查询
	public Vector queryRec(int pageNum, int rows) throws SQLException { 
        DBSource db = new DBSource(request); 
        String sql = ""; 
        Vector vec = null; 
        // The where 1 = 1 clause applies no filter, so rows of every status are listed. 创建时间 is
        // converted with style 21 into varchar(10), which keeps only the yyyy-mm-dd date part.
        sql = "SELECT 报表id,报表名称,用户编号,描述,convert(varchar(10),创建时间,21) AS 创建时间,状态  from dbo.V_自定义报表主表 where 1 = 1 ";
        vec = db.getConttexJONSArr(sql, pageNum, rows);
        return vec; 
      } 
      
    // 增加主从表
    public void addRec() throws WrongSQLException, SQLException, NamingException { 
        DBSource db = new DBSource(request); 
        String sql = ""; 
        // Each call makes a new report id and overwrites the field, so getReportid afterwards
        // returns the id of the inserted row.
        this.setReportid(MyTools.GetNewGuid(request));
        sql = "INSERT INTO dbo.V_自定义报表主表(报表id,报表名称,描述,用户编号,创建时间,状态)VALUES('"+MyTools.fixSql(this.getReportid())+"'," +
        		"'"+MyTools.fixSql(this.getReportname())+"'," +
        		"'"+MyTools.fixSql(this.getDescribe())+"'," +
        		"'"+MyTools.fixSql(this.getUsercode())+"'," +
        		"getdate(),'1')"; 
        db.executeInsertOrUpdate(sql); 
         MSG = "保存成功"; 
       } 
        
     //修改主从表
     public void editRec() throws  WrongSQLException, SQLException, NamingException { 
          DBSource db = new DBSource(request); 
          String sql = ""; 
          // Only the name and description are updated; usercode, creation time and status keep
          // their inserted values.
          sql = "UPDATE V_自定义报表主表  set 报表名称='"+MyTools.fixSql(this.getReportname())+"'," +
          		"描述='"+MyTools.fixSql(this.getDescribe())+"'" +
          				"where 报表id='"+MyTools.fixSql(this.getReportid())+"'"; 
          db.executeInsertOrUpdate(sql); 
          MSG = "保存成功"; 
        }
      
      
    //删除主从表
    public void cancelRec() throws WrongSQLException, SQLException, NamingException { 
           DBSource db = new DBSource(request); 
           String sql = ""; 
           // The row stays in the table with 状态 '2', so queryRec still returns it, and qiyongRec
           // sets it back to '1'.
           sql = "UPDATE V_自定义报表主表  set 状态='2'"+
                                    "where 报表id='"+MyTools.fixSql(this.getReportid())+"'"; 
           db.executeInsertOrUpdate(sql);
           // MSG gets the same text as after addRec and editRec.
           MSG = "保存成功"; 
    } 
        
        //启用主从表
    public void qiyongRec() throws WrongSQLException, SQLException, NamingException { 
            DBSource db = new DBSource(request); 
            String sql = ""; 
            sql = "UPDATE V_自定义报表主表  set 状态='1'"+
                                     "where 报表id='"+MyTools.fixSql(this.getReportid())+"'"; 
            db.executeInsertOrUpdate(sql);
            MSG = "保存成功"; 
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
	
}
