/*
 * Gathers the module codes, description and picture of one temporary role inside the constructor,
 * and offers getAuthName for a one-off description lookup. The constructor sets AuthCode first
 * because both queries read that field. The module query lets SQL and naming errors propagate,
 * while the description query only prints them and leaves the fields null.
 */
package com.almero.src.develop.store.part;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class PartProfileBean {
	//本Bean協助取得所有职能角色的相关资讯
	private String AuthCode;
	private Vector partModule;
	private String AuthDesc;
	private String AuthPic;
	
	public PartProfileBean(HttpServletRequest request,String sAuthCode) throws NamingException, SQLException {
		Vector v = new Vector();
	    DBSource db = new DBSource(request);
	    //角色模块
	    setAuthCode(sAuthCode);
		String sql = "select 模块代码  from V_角色部门权限 where 权限代码='"+escapeSql(AuthCode)+"'";
	    TraceLog.Trace("获取临时角色模块 sql="+sql);
		v = db.GetContextVector(sql);
		setPartModule(v);
		
		//描述图片
		String tempIcon=MyTools.getProp(request,"msg","[tempIcon]");
		if(MyTools.StrFiltr(tempIcon).trim().equals(""))tempIcon="nowprinting.JPG";
		sql = "select 角色描述,(case 图片 when '' then '"+tempIcon+"' else 图片 end) as 图片 from V_SYS_临时角色 where 角色代码='"+escapeSql(AuthCode)+"'";
		v = new Vector();
		try {
			v = db.GetContextVector(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	    // The description is read at index 0 and the picture at index 1 of the returned vector;
	    // with no matching role the vector stays empty and AuthDesc and AuthPic stay null.
	    if(v.size()>0){
	    	setAuthDesc(MyTools.StrFiltr(v.get(0)));
	    	setAuthPic(MyTools.StrFiltr(v.get(1)));
	    }
	}
	//取得相关职能角色Getter
	public String getAuthCode(){
		return this.AuthCode;
	}
	public Vector getPartModule(){
		return this.partModule;
	}
	//取得相关职能角色Setter
	public void setAuthCode(String string){
		this.AuthCode = string;
	}
	public void setPartModule(Vector v){
		this.partModule = v;
	}
	
	/**
	*以下方法用于取得职能角色中文名称
	*@return java.lang.String 职能角色中文名称
	*
	*@param request request 
	*@param AuthCode String  权限部门代码
	*/
	public String getAuthName(HttpServletRequest request,String AuthCode){
		String returnValue="";
		String sql = "select 角色描述 from V_SYS_临时角色 where 角色代码='"+escapeSql(AuthCode)+"'";
		DBSource db=new DBSource(request);
		Vector vec=new Vector();
		try {
			vec = db.GetContextVector(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An unknown code or a failed query yields the empty string rather than null.
		if(vec.size()>0){
			returnValue=vec.get(0).toString();
		}
		
		return returnValue;
		
	}
	//取得临时角色描述
	public String getAuthDesc(){
		return this.AuthDesc;
	}
	//取得临时图片
	public String getAuthPic(){
		return this.AuthPic;
	}
	//设定临时角色描述
	public void setAuthDesc(String string){
		this.AuthDesc = string;
	}
	//设定临时图片
	public void setAuthPic(String string){
		this.AuthPic = string;
	}
	//将单引号加倍，使其在SQL字符串常量中不能结束字符串
	private static String escapeSql(String s){
		// For example, a code O'B becomes O''B, and null passes through as null.
		return s == null ? null : s.replace("'", "''");
	}
}
