/*
 * Decides whether a user may open a module and turns request URLs into application-relative keys.
 * Both checkModule overloads search a module list for a permission ID, the second first narrowing
 * the user's list by a department's list. GetModuleCodeFromUrl reduces the current request to its
 * path plus any type parameter and looks up the module code in sysAuModule, while GetFromUrl
 * reduces a given URL string, keeping type and excelNo, without touching the database.
 */
package com.almero.base.common.tags.security;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.part.PartProfileBean;
import com.almero.src.develop.store.user.UserProfile;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class PurViewTools{

	/**
	 * Linear equals search of the user's module list; an empty list gives false.
	 */
	public static boolean checkModule(UserProfile up, String pagePermissionID){//基于模块授权
		int n = up.getUserModule().size();
		if ( n!=0){
			for ( int i = 0;i<n;i++){
				if ( pagePermissionID.equals( up.getUserModule().get(i)) ){
					return true;
				}
			}			
			return false;
		}else{
			return false;
		}
	}

	public String GetModuleCodeFromUrl( HttpServletRequest req)throws SQLException, NamingException{ //通过URL连接得到 模块代码
		String modCode = "";
		DBSource db = new DBSource( req);
		String sql ="";
		String url = req.getRequestURI();
		int i = 0;
		int j = 0;
		j = url.indexOf("?");
		
		if ( j>0){
			url = url.substring(0,j);
		}
		TraceLog.Trace("url-1====="+url);	
		// Only the first type=... pair survives: for query a=1&type=2&b=3 the cut runs from type=
		// to the next &, leaving type=2.
		String s = MyTools.StrFiltr( req.getQueryString() );
		j = s.indexOf("type=");
		int j1 = 0;
		if ( j>=0 ){
			j1 = s.indexOf("&",j);
		}
		if (j1>0){
			s = s.substring(j, j1);
		}else if ( j>=0 ){
			s = s.substring(j);
		}else{
			s = "";
		}
		if ( !s.equals("")){
			url = url+"?"+s;
		}
		
		// Cuts through the context path: URI /app/mod/list.jsp with type=2 and context /app gives
		// /mod/list.jsp?type=2, the value matched against the name column.
		i=url.indexOf( req.getContextPath())+req.getContextPath().length();
		url = url.substring(i);
		
		// Single quotes are doubled so the path stays inside the SQL string literal.
		sql ="where [name] ='"+url.replace("'", "''")+"'";
		modCode = db.GetColValue("sysAuModule","ModuleCode",sql) ;
		
		return modCode;
	}
	
	public String GetFromUrl( String sUrl, HttpServletRequest req)throws SQLException{ //通过URL连接得到相对于应用的路径（保留type和excelNo参数）
		String url = sUrl;
		String s = "";
		int i = 0;
		int j = 0;
		j = url.indexOf("?");
		
		
		if ( j>0){
			url = url.substring(0,j);
			s = sUrl.substring( sUrl.indexOf("?"), sUrl.length());
		}
		TraceLog.Trace("url-1====="+url);
		TraceLog.Trace("query====================["+s+"]");
		i = s.indexOf("type=");
		j = 0;
		if ( i>=0){
			j = s.indexOf("&",i);
		}
		int i1 = s.indexOf("excelNo=");
		int j1 = 0;
		if ( i1 >= 0 ){
			j1 = s.indexOf("&",i1);
		}
		String result1 ="";
		String result2 ="";
		if ( j>0){
			result1 = s.substring(i, j);
		}else if (i>=0){
			result1 = s.substring(i);
		}else{
			result1 = "";
		}
		if ( j1 > 0 ){
			result2 = s.substring(i1, j1);
		}else if ( i1 >= 0 ){
			result2 = s.substring(i1);
		}else{
			result2 = "";
		}
		
		// These tests leave s as whichever pair was found, or both joined:
		// /app/a.jsp?x=1&type=3&excelNo=7 becomes /a.jsp?type=3&excelNo=7.
		if ( "".equals(result1) && "".equals(result2) ){
			s = "";
		}
		if ( "".equals(result1) ){
			s = result2;
		}
		if ( "".equals(result2) ){
			s = result1;
		}
		if ( !"".equals(result1) && !"".equals(result2) ){
			s = result1 + "&" + result2;
		}
		
		if ( !s.equals("")){
			url = url+"?"+s;
		}
		
		i=url.indexOf( req.getContextPath())+req.getContextPath().length();
		url = url.substring(i);
		
		return url;
	}
	
	
	//结合用户授权与部门授权的权限控制
	
	public static boolean checkModule(UserProfile up, PartProfileBean pt, String pagePermissionID){//基于模块授权
		Vector vec =new Vector();
		Vector vecPt =new Vector();
		if ( up != null){
			vec = up.getUserModule();
		}
		if ( pt != null){
			vecPt = pt.getPartModule();
		}
		// A department with no modules leaves the user's list unchanged; a null up or pt counts as
		// an empty list.
		if ( vecPt.size()>0){
			vec = MyTools.IntersectionVector( vec , vecPt);//取用户模块与部门模块的交集
		}
		
		int n = vec.size();
		if ( n!=0){
			for ( int i = 0;i<n;i++){
				if ( pagePermissionID.equals( vec.get(i)) ){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
}
