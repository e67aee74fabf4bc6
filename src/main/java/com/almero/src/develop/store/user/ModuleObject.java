/*
 * Holds one module's code, its area rows and the permission codes that grant it. The no-argument
 * constructor leaves everything null for builders that fill it through setters, while the request
 * constructor queries sysAuthModule itself.
 */
package com.almero.src.develop.store.user;

import com.almero.base.common.db.DBSource;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ModuleObject{//本物件用于模块定义，通过对模块的定义可得到以下两个资讯    
	//1.一个模块拥有的所有功能代码    
	//2.这个模块所拥有的所有权限部门代码
	private String ModuleCode;
	private Vector ModAreaV;
	private Vector permissionCode;
	public ModuleObject(){}
	
	public ModuleObject(String moduleCode,HttpServletRequest request) throws NamingException, SQLException{
		DBSource db= new DBSource(request);
		this.ModuleCode=moduleCode;

		// Areas come sorted by area code, and each row carries ModAreaCode and AreaName.
		String sql ="select distinct(ModAreaCode),AreaName from sysAuthModule where ModuleCode = '"+escapeSql(moduleCode)+"' order by ModAreaCode asc"; 
		ModAreaV = db.GetContextVector(sql);
		// Collects every distinct permission code, whether a department or an authority code, that
		// grants this module.
		String sql_ = "select distinct(permissionCode) from sysAuthModule where ModuleCode ='"+escapeSql(moduleCode)+"'";
		permissionCode= db.GetContextVector(sql_);
	}
	
	public Vector getModAreaV() {
		return ModAreaV;
	}
	
	public Vector getPermissionCode() {
		return permissionCode;
	}
	
	public String getModuleCode() {
		return ModuleCode;
	}
	
	public void setModAreaV(Vector vector) {
		ModAreaV = vector;
	}
	
	public void setModuleCode(String string) {
		ModuleCode = string;
	}
	
	public void setPermissionCode(Vector vector) {
		permissionCode = vector;
	}
	
	//将单引号加倍，使其在SQL字符串常量中不能结束字符串
	private static String escapeSql(String s){
		return s == null ? null : s.replace("'", "''");
	}
}
