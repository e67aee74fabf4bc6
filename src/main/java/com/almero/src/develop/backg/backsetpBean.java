/*
 * Holds one row of V_背景步骤表, a background step, and reads, inserts, updates or deletes it through
 * DBSource. The SQL is built as text, with values passed through MyTools.fixSql. The step GUID is
 * the key: the constructors either blank all fields or load them by that GUID. AddRec, ModRec and
 * RemoveRec each first run a count query on the GUID and then either act or throw SQLException.
 * Setters fill the fields between construction and a write call, and the request given to the
 * constructor is reused for every DBSource.
 */
package com.almero.src.develop.backg;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class backsetpBean  {
	private String BKG_GUID  ;         /*背景编号                */ 
	private String BGK_STEP_GUID  ;    /*步骤编号                */ 
	private String BGK_STEP  ;         /*步骤号                  */ 
	private String BGK_MouldArr  ;     /*访问路径                */ 
	private String BGK_MouldId  ;      /*模块编号                */
	/**
	 * Kept for creating DBSource instances and, in the query subclass, for session and context
	 * path access.
	 */
	protected HttpServletRequest request;
	
	/********************************************************************************
	 * 功	能:构造函数
	 * 参	数: req
	 * 返回值:
	 *******************************************************************************/
	public backsetpBean(HttpServletRequest req) {
		request = req;
		// Starts with every field set to the empty string, which the equals("") checks in the
		// write methods depend on.
		InitialData();
	}

	/********************************************************************************
	 * 功	能:构造函数
	 * 参	数: BGK_STEP_GUID(步骤编号) & req
	 * 返回值:
	 *******************************************************************************/
	public backsetpBean(String BGK_STEP_GUID,HttpServletRequest req) {
		request = req;
		// The parameter shadows the field, so this filtered value only decides between blanking
		// and loading. The field itself is set by InitialData or loadData.
		BGK_STEP_GUID = MyTools.StrFiltr(BGK_STEP_GUID);
		if (BGK_STEP_GUID.equals(""))
			InitialData();
	    else 
	        try {
				// A failed load is only printed, and because nothing was assigned, every field
				// stays null rather than empty.
				loadData(BGK_STEP_GUID);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (NamingException e) {
				e.printStackTrace();
			}			
	}
	
	/********************************************************************************
	 * 功		能:读取数据
	 * 参		数: BGK_STEP_GUID
	 * 返 回 值:
	 *******************************************************************************/	
	private void loadData(String BGK_STEP_GUID) throws NamingException, SQLException {
		DBSource db = new DBSource(request);
		
        String sql = "select 背景编号,步骤编号,步骤号,访问路径,模块编号 from V_背景步骤表 where 步骤编号='" + MyTools.fixSql(BGK_STEP_GUID) +"'";

        Vector v= new Vector();        
        TraceLog.Trace("sql @ loadData==" + sql);
        // The result is read as a flat list of column values, so indexes 0 to 4 are the five
        // selected columns of the first row, in select order.
        v = db.GetContextVector(sql);
    	// When no step matches, all fields are reset to empty instead of the method failing.
    	if (v.size() == 0) {
    		InitialData();
    	}
    	else {
    		setBKG_GUID(v.get(0).toString());
    		setBGK_STEP_GUID(v.get(1).toString());
    		setBGK_STEP(v.get(2).toString());
    		setBGK_MouldArr(v.get(3).toString());
    		setBGK_MouldId(v.get(4).toString());
    	}
	}

	/********************************************************************************
	 * 功		能:初始化数据
	 * 参		数: 
	 * 返 回 值:
	 *******************************************************************************/	
	private void InitialData() {
		setBKG_GUID("") ;
		setBGK_STEP_GUID("") ;
		setBGK_STEP("") ;
		setBGK_MouldArr("") ;
		setBGK_MouldId("") ;
	}	
	
	/********************************************************************************
	 * 功		能:添加一条数据
	 * 参		数: 
	 * 返 回 值:
	 *******************************************************************************/		
	public void AddRec() throws WrongSQLException, UnknownHostException, NamingException, SQLException {	
		DBSource db = new DBSource(request);
				
		// An empty step GUID is replaced by MyTools.GetNewGuid before the count check, so a record
		// added without a key is stored under a freshly generated one.
		if (BGK_STEP_GUID.equals(""))BGK_STEP_GUID= MyTools.GetNewGuid(request);
		String sql = "select count(*) from V_背景步骤表 where 步骤编号 = '" + MyTools.fixSql(getBGK_STEP_GUID()) +"'" ;
		// The insert runs only when getResultFromDB returns false for the count query; a true
		// result throws SQLException instead.
		if (db.getResultFromDB(sql) ==false) {

			// 步骤号 is converted with MyTools.StringToDouble and written unquoted as a number, while
			// the other four columns are quoted text.
			sql = "insert V_背景步骤表(背景编号,步骤编号,步骤号,访问路径,模块编号) Values(" + 
			"'" + MyTools.fixSql(BKG_GUID) + "'," +
			"'" + MyTools.fixSql(BGK_STEP_GUID) + "'," +
			MyTools.StringToDouble(BGK_STEP) + "," +
			"'" + MyTools.fixSql(BGK_MouldArr) + "'," +
			"'" + MyTools.fixSql(BGK_MouldId) + "'" +
			")";
			TraceLog.Trace("sql @ AddRec==" + sql);			
			db.executeInsertOrUpdate(sql);
		}
		else {
			throw new SQLException("记录已存在,不能重复添加");
		}

	}	
	/********************************************************************************
	 * 功		能:修改一条数据
	 * 参		数: 
	 * 返 回 值:
	 *******************************************************************************/	
	public void ModRec() throws WrongSQLException, UnknownHostException, NamingException, SQLException {	
		DBSource db = new DBSource(request);
		
		// The same blank-key substitution happens as in AddRec. The update also rewrites 步骤编号 with
		// the very value it matches on.
		if (BGK_STEP_GUID.equals(""))BGK_STEP_GUID= MyTools.GetNewGuid(request);
		String sql = "select count(*) from V_背景步骤表 where 步骤编号 = '" + MyTools.fixSql(getBGK_STEP_GUID()) +"'" ;
		// The test is the reverse of AddRec: the update runs only when getResultFromDB returns
		// true, and otherwise SQLException is thrown.
		if (db.getResultFromDB(sql)) {
			sql = "update V_背景步骤表 set 背景编号='" + 
			MyTools.fixSql(BKG_GUID) + "',步骤编号='" +
			MyTools.fixSql(BGK_STEP_GUID) + "',步骤号=" +
			MyTools.StringToDouble(BGK_STEP) + ",访问路径='" +
			MyTools.fixSql(BGK_MouldArr) + "',模块编号='" +
			MyTools.fixSql(BGK_MouldId) + "'" +
			" where 步骤编号='" + MyTools.fixSql(BGK_STEP_GUID) + "'" ;
			TraceLog.Trace("sql @ ModRec==" + sql);
			db.executeInsertOrUpdate(sql);
		}
		else {
			throw new SQLException("记录不存在,不能修改");
		}
	}

	/********************************************************************************
	 * 功		能:删除一条数据
	 * 参		数: 
	 * 返 回 值:
	 *******************************************************************************/	
	public void RemoveRec() throws WrongSQLException, UnknownHostException, NamingException, SQLException {	
		DBSource db = new DBSource(request);
		
		// A delete uses only the step GUID; the other fields are ignored.
		if (BGK_STEP_GUID.equals(""))BGK_STEP_GUID= MyTools.GetNewGuid(request);
		String sql = "select count(*) from V_背景步骤表 where 步骤编号 = '" + MyTools.fixSql(getBGK_STEP_GUID()) +"'" ;
		// After the same true-result check as ModRec, the delete also goes through
		// executeInsertOrUpdate.
		if (db.getResultFromDB(sql)) {
			sql = "delete from V_背景步骤表 where 步骤编号='" + MyTools.fixSql(BGK_STEP_GUID) + "'";
			TraceLog.Trace("sql @ DelRec==" + sql);
			db.executeInsertOrUpdate(sql);
		}
		else {
			throw new SQLException("记录不存在,不能删除");
		}
	}

	public String  getBKG_GUID() {
		return this.BKG_GUID;
	}

	public void setBKG_GUID(String value) {
		this.BKG_GUID = value;
	}

	public String  getBGK_STEP_GUID() {
		return this.BGK_STEP_GUID;
	}

	public void setBGK_STEP_GUID(String value) {
		this.BGK_STEP_GUID = value;
	}

	public String  getBGK_STEP() {
		return this.BGK_STEP;
	}

	public void setBGK_STEP(String value) {
		this.BGK_STEP = value;
	}

	public String  getBGK_MouldArr() {
		return this.BGK_MouldArr;
	}

	public void setBGK_MouldArr(String value) {
		this.BGK_MouldArr = value;
	}

	public String  getBGK_MouldId() {
		return this.BGK_MouldId;
	}

	public void setBGK_MouldId(String value) {
		this.BGK_MouldId = value;
	}

}
