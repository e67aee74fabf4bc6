/*
 * Manages template rows in dbo.V_报表信息主表 the same way report rows are handled: it lists them,
 * inserts one with a new id, renames it, and switches 状态 between '1' and '2'. Callers set the
 * fields, then call one operation. That operation builds its SQL from the fields through
 * MyTools.fixSql and single quotes, and runs it on a new DBSource made from the request. The
 * constructor here does not call InitialData, so every field stays null until a setter or
 * InitialData assigns it.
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
public class ReportStyleListBean {
	
	private String reportstyleid;  
	private String reportstylename;  //模版名称
	private String usercode;  //用户编号
	private String describe;   //描述
	
	protected  HttpServletRequest request;
	private String MSG;  //操作结果提示

	/*****************************构造函数**************************************/

    public ReportStyleListBean(HttpServletRequest request) { 
        // Fields are left null here; call InitialData first if an operation may run before every
        // setter it reads has been called.
        this.request = request; 
    } 
    
    // Initial data

    public void InitialData() { 
    	// Sets the four data fields to empty strings; MSG and request keep their values.
    	reportstyleid = ""; 
    	reportstylename = "";  //模版名称
    	usercode = "";  //用户编号
    	describe = "";   //描述
     } 
    
	/*****************************查询********************************/
   
	  //查询
	public Vector queryRec(int pageNum, int rows) throws SQLException { 
        DBSource db = new DBSource(request); 
        String sql = ""; 
        Vector vec = null; 
        // No filter is applied, so templates of both status values are returned. 创建时间 is cut to
        // yyyy-mm-dd by style 21 and varchar(10).
        sql = "SELECT 模版id,模版名称,用户编号,描述,convert(varchar(10),创建时间,21) AS 创建时间,状态  from dbo.V_报表信息主表 where 1 = 1 ";
        // pageNum and rows are not used, since getConttexJONSArr always receives 0 and 0 here.
        vec = db.getConttexJONSArr(sql, 0, 0);
        return vec; 
      } 
      
    // 增加主从表
    public void addRec() throws WrongSQLException, SQLException, NamingException { 
        DBSource db = new DBSource(request); 
        String sql = ""; 
        // A new template id replaces any id the caller set and can be read through
        // getReportstyleid after the insert.
        this.setReportstyleid(MyTools.GetNewGuid(request));
        sql = "INSERT INTO dbo.V_报表信息主表(模版id,模版名称,描述,用户编号,创建时间,状态)VALUES('"+MyTools.fixSql(this.getReportstyleid())+"'," +
        		"'"+MyTools.fixSql(this.getReportstylename())+"'," +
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
          // Only the template name and description change, and the row is matched by 模版id.
          sql = "UPDATE dbo.V_报表信息主表  set 模版名称='"+MyTools.fixSql(this.getReportstylename())+"'," +
          		"描述='"+MyTools.fixSql(this.getDescribe())+"'" +
          				"where 模版id='"+MyTools.fixSql(this.getReportstyleid())+"'"; 
          db.executeInsertOrUpdate(sql); 
          MSG = "保存成功"; 
        }
      
      
    //删除主从表
    public void cancelRec() throws WrongSQLException, SQLException, NamingException { 
           DBSource db = new DBSource(request); 
           String sql = ""; 
           // Marks the template with 状态 '2' instead of deleting it; qiyongRec restores '1' on the
           // same id.
           sql = "UPDATE dbo.V_报表信息主表  set 状态='2'"+
                                    "where 模版id='"+MyTools.fixSql(this.getReportstyleid())+"'"; 
           db.executeInsertOrUpdate(sql);
           MSG = "保存成功"; 
    } 
        
        //启用主从表
    public void qiyongRec() throws WrongSQLException, SQLException, NamingException { 
            DBSource db = new DBSource(request); 
            String sql = ""; 
            sql = "UPDATE dbo.V_报表信息主表  set 状态='1'"+
                                     "where 模版id='"+MyTools.fixSql(this.getReportstyleid())+"'"; 
            db.executeInsertOrUpdate(sql);
            // Both status changes set the same success text as a save, so MSG does not tell which
            // action ran.
            MSG = "保存成功"; 
     } 
/******************************Getters&Setters**********************************/ 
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
			public String getReportstyleid() {
				return reportstyleid;
			}
			public void setReportstyleid(String reportstyleid) {
				this.reportstyleid = reportstyleid;
			}
			public String getReportstylename() {
				return reportstylename;
			}
			public void setReportstylename(String reportstylename) {
				this.reportstylename = reportstylename;
			}

}
