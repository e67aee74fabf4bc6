/*
 * Looks up configuration values by SQL for the request given at construction: navigation and
 * module entries in sysOaContent through DBSourceFile, and business tables, authorities and
 * required-field settings through DBSource. Every method builds a fresh database object from the
 * stored request, and each argument passes through MyTools.fixSql before it is concatenated into a
 * query. The ResultSet-based lookups read only the first row and return an empty string when no
 * row matches. getCheckValue chains two lookups: it first resolves a description by ExcelNo, then
 * queries workDataSetting with it.
 */
package com.almero.src.develop.common;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.db.DBSourceFile;
import com.almero.base.common.tools.MyTools;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class Cls_CommonWork {
	/**
	 * Every method builds its DBSource or DBSourceFile from this request; it is set only in the
	 * constructor.
	 */
	private HttpServletRequest request;
	/*
	构造函数，主要接收HttpServletRequest上下文环境变量，供函数中调用
	*/
	public Cls_CommonWork(HttpServletRequest req){
		this.request = req;
	}
	/*根据模块编号获得该配置的文件编号*/
	public String getFileGUIDFromModuleNo(String ModuleNo)throws NamingException,SQLException{
		DBSourceFile db = new DBSourceFile(request);
		String moduleNosql = "select FileCode from sysOaContent where FileType='M' and ModuleNo='" +
								MyTools.fixSql(ModuleNo) + "'";
		Vector v = db.GetContextVector(moduleNosql);
		// Only the first element is used, so duplicate ModuleNo rows resolve to whichever row the
		// database returns first; an empty vector gives "".
		if (v.size() > 0)
			return MyTools.StrFiltr(v.get(0));
		else
			return "";

	}
	/*根据导航配置名称获得该配置的唯一编码*/
	public String getFileGUIDFromDesc(String SettingDesc)throws NamingException,SQLException{
		DBSourceFile db = new DBSourceFile(request);
		ResultSet guidRS = null;
		try {
			// At most one row is read, and the finally block closes the ResultSet whether or not a
			// value is returned.
			guidRS =db.getResult("select FileCode from sysOaContent where FileType='M' and FileDesc='" + MyTools.fixSql(SettingDesc) + "'");
			if (guidRS.next()){
				return guidRS.getString("FileCode");
			}
			
		}finally {
			guidRS.close();
		}
		return "";
	}
	/*根据导航配置名称获得该配置的模块编号*/
	public String getModuleNoFromDesc(String SettingDesc)throws NamingException,SQLException{
		DBSourceFile db = new DBSourceFile(request);
		ResultSet guidRS = null;
		try {
			guidRS =db.getResult("select ModuleNo from sysOaContent where FileType='M' and FileDesc='" + MyTools.fixSql(SettingDesc) + "'");
			if (guidRS.next()){
				return guidRS.getString("ModuleNo");
			}
			
		}finally {
			guidRS.close();
		}
		return "";
	}
	/*根据导航页面中ExcelNo获得该模块设置模块编号*/
	public String getModuleNoFromExcelNo(String ExcelNo)throws NamingException,SQLException{
		DBSourceFile db = new DBSourceFile(request);
		ResultSet guidRS = null;
		try {
			guidRS =db.getResult("select ModuleNo from sysOaContent where FileType='M' and ExcelNo='" + MyTools.fixSql(ExcelNo) + "'");
			if (guidRS.next()){
				return guidRS.getString("ModuleNo");
			}
			
		}finally {
			guidRS.close();
		}
		return "";
	}
	/*根据导航页面中ExcelNo获得该模块设置的文件编号*/
	public String getFileGUIDFromExcelNo(String ExcelNo)throws NamingException,SQLException{
		DBSourceFile db = new DBSourceFile(request);
		ResultSet guidRS = null;
		try {
			guidRS =db.getResult("select FileCode from sysOaContent where FileType='M' and ExcelNo='" + MyTools.fixSql(ExcelNo) + "'");
			if (guidRS.next()){
				return guidRS.getString("FileCode");
			}
			
		}finally {
			guidRS.close();
		}
		return "";
	}
	/*根据导航配置的唯一编号获得该配置的名称，提供方便的取得节点名称*/
	public String getDescFromFileGUID(String iGUID) throws SQLException, NamingException{
		DBSourceFile db = new DBSourceFile(request);
		ResultSet guidRS = null; 
		// A blank GUID returns "" before any query runs, so the finally block below is not
		// reached.
		if (MyTools.StrFiltr(iGUID).equals("")){
			return "";
		}
		try {
			guidRS = db.getResult("select FileDesc from sysOaContent where FileType='M' and FileCode='" + MyTools.fixSql(iGUID) + "'");
			if (guidRS.next()){
				// Fallback for an entry with a blank FileDesc: read its ExcelNo, then return the
				// FileDesc of the first 'M' row with that ExcelNo. Code C with an empty FileDesc
				// and ExcelNo E returns "Leave" if that first row has that description; the first
				// row may be C itself, which gives a blank result again.
				if (MyTools.StrFiltr(guidRS.getString("FileDesc")).equals("")){
					// Each ResultSet is closed before the variable is reused, because the finally
					// block closes only the last one.
					guidRS.close();
					guidRS = db.getResult("select ExcelNo from sysOaContent where FileType='M' and FileCode='" + MyTools.fixSql(iGUID) + "'");
					if (guidRS.next()){
						String tempExcelNo = guidRS.getString("ExcelNo");
						guidRS.close();
						guidRS = db.getResult("select FileDesc from sysOaContent where ExcelNo='" + MyTools.fixSql(tempExcelNo) + "' and FileType='M'");
						if (guidRS.next()){
							return guidRS.getString("FileDesc");
						}else{
							return "";
						}
					}
					else{
						return "";
					}

				}
				else{
					return guidRS.getString("FileDesc");
				}
			}
			else{
				return "";
			}
		}finally {
			guidRS.close();
		}
		
	}
	/*根据导航配置的ExcelNo获得该配置的名称，提供方便的取得节点名称*/
	public String getDescFromFileExcelNo(String excelNo) throws NamingException, SQLException{
		DBSourceFile db = new DBSourceFile(request);
		ResultSet guidRS = null; 
		try {
			guidRS = db.getResult("select FileDesc from sysOaContent where FileType='M' and ExcelNo='" + MyTools.fixSql(excelNo) + "'");
			if (guidRS.next()){
				return guidRS.getString("FileDesc");
			}
			else{
				return "";
			}
		}finally {
			guidRS.close();
		}
		
	}
	/********************************************************
	 以下方法用于公共上下文处理
	*********************************************************/
	public String getFileCodeFromPubModuleInfo(String operationGuid, String excelNo) throws NamingException{
		// Returns the first file code found both in the view's list for operationGuid and among
		// the non-'M' sysOaContent entries for excelNo. Codes are compared ignoring case, and the
		// match is returned as spelled in the first list: A = ["f1", "F2"] and B = ["f2"] give
		// "F2".
		DBSource db = new DBSource(this.request);
		DBSourceFile dbf = new DBSourceFile(this.request);
		try {
			String sql = "select 文件编号 from V_业务_公用存储信息" + " where 业务编号='" + MyTools.fixSql(operationGuid) + "'";
			Vector aVec = db.GetContextVector(sql);
			sql = "select FileCode from sysOaContent where ExcelNo='" + MyTools.fixSql(excelNo) + "' and FileType<>'M'";
			Vector bVec = dbf.GetContextVector(sql);
			for (int i = 0; i < aVec.size(); i++){
				String tempA = MyTools.StrFiltr(aVec.get(i));
				for (int j = 0; j < bVec.size(); j++){
					String tempB = MyTools.StrFiltr(bVec.get(j));
					if (tempA.equalsIgnoreCase(tempB)){
						return tempA;
					}
				}
			}

		} catch (SQLException e) {
			// Unlike the other lookups, this one prints an SQLException and swallows it, so
			// callers get "" both when nothing matches and when the database fails.
			e.printStackTrace();
		}
		return "";
	}
	/**************************************************************************
	 以下为系统内置方法，例如查询数据库中的内置表、视图等
	**************************************************************************/
	/*函数功能:根据模块名取表名*/
	public String getTableByBuz(String buzName) throws SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sTableName = "";
		// TableType 'M' selects the main table; getTableByBuzList uses 'L' for the list table, and
		// the two view lookups follow the same split.
		sTableName = db.GetColValue("sysBuzTable", "tableName", "where buzName = '" + MyTools.fixSql(buzName) + "' and TableType = 'M'");	
		return sTableName;
	}
	/*函数功能:根据List模块名取表名*/
	public String getTableByBuzList(String buzName) throws SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sTableName = "";
		sTableName = db.GetColValue("sysBuzTable", "tableName", "where buzName = '" + MyTools.fixSql(buzName) + "' and TableType = 'L'");	
		return sTableName;
	}
	/*函数功能:根据模块名取视图名*/
	public String getViewByBuz(String buzName) throws SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sViewName = "";
		sViewName = db.GetColValue("sysBuzTable", "viewName", "where buzName = '" + MyTools.fixSql(buzName) + "' and TableType = 'M'");	
		return sViewName;
	}
	/*函数功能:根据List模块名取视图名*/
	public String getViewByBuzList(String buzName) throws SQLException, NamingException{
		DBSource db = new DBSource(request);
		String sViewName = "";
		sViewName = db.GetColValue("sysBuzTable", "viewName", "where buzName = '" + MyTools.fixSql(buzName) + "' and TableType = 'L'");	
		return sViewName;
	}

	/*
	 * 根据视图名取模块ID
	 * @param viewName:视图名称
	 * @return Module_id：模块ID
	 */
	public String getModuleIdFromViewName(String viewName) throws SQLException, NamingException{
		DBSource db = new DBSource(request);
		DBSourceFile dbf = new DBSourceFile(request);
		String sModId = "";
		// Two-step lookup: the view name gives a BuzName from sysBuzTable, then the moduleNo comes
		// from the sysOaContent row whose FileDesc equals that BuzName; neither query filters on
		// TableType or FileType.
		String temp = db.GetColValue("sysBuzTable", "BuzName", "where ViewName='" + MyTools.fixSql(viewName) + "'");
		sModId = dbf.GetColValue("sysOaContent", "moduleNo", "where FileDesc='" + MyTools.fixSql(temp) + "'");
		return sModId;	
	}
	public String getAuthCNameFromAuthCode(String code) throws SQLException, NamingException{
		String authName = "";
		DBSource db = new DBSource(request);
		authName = db.GetColValue("sysAuthority", "AuthDesc", "where AuthCode='" +  MyTools.fixSql(code) + "'");
		return authName;			
	}
	/*获得必填项的设置名称*/
	public Vector getCheckValue(String excelNo) throws NamingException, SQLException{
		// Starts as an empty Vector, which is returned unchanged when excelNo has no description.
		Vector vec = new Vector();
		String ExcelDesc = this.getDescFromFileExcelNo(excelNo);
		if (!MyTools.StrFiltr(ExcelDesc).equals("")){
			DBSource db = new DBSource(request);
			// Collects the SetName of every setting marked isNecessary='Y' under the description
			// found for excelNo.
			vec = db.GetContextVector("select SetName from workDataSetting where isNecessary='Y' and SettingDesc='" + MyTools.fixSql(ExcelDesc) + "'");
		}
		return vec;

	}
}
