package com.almero.src.develop.system;

import com.almero.base.common.tools.Base64Util;
import com.almero.base.common.tools.MyTools;

import java.util.Vector;

public class SystemTools {
	/**
	 * 方法描述：同步用户信息
	 * @Title: synAccount
	 * @param @param m_UserCode
	 * @param @param m_UserName
	 * @param @param m_pwd
	 * @param @param mail
	 * @param @param Auth
	 * @param @param len
	 * @param @return    设定文件
	 * @return Vector    返回类型
	 */
	public static Vector synAccount(String m_UserCode,String m_UserName,String m_pwd,String mail,String Auth,int len){
		// Only builds the statements, user row first and role row second; nothing is executed
		// here.
		Vector vesql=new Vector();
		//用户基本信息
		String insSql=new StringBuilder().append("insert into sysUserinfo(UserCode,UserName,state,Password,email)values('")
		  .append(MyTools.fixSql(m_UserCode)).append("','")
		  .append(MyTools.fixSql(m_UserName)).append("','Y','")
		  .append(MyTools.fixSql(Base64Util.encode(m_pwd.substring(m_pwd.length()-len, m_pwd.length())))).append("','")
		  .append(MyTools.fixSql(mail)).append("')").toString();
		// The stored password is the last len characters, Base64-encoded: "abc123456" with len 6
		// keeps "123456". A len larger than the password throws.
		vesql.add(insSql);
		//用户角色
		 insSql=new StringBuilder().append("insert into sysUserAuth(UserCode,AuthCode,permissionCode,permissionDate,state)values('")
		  .append(MyTools.fixSql(m_UserCode)).append("','")
		  .append(MyTools.fixSql(Auth)).append("','")
		  .append((Object) null).append("',")
		  .append((Object) null).append(",'Y')").toString();
		// append((Object) null) writes the text null, so permissionCode gets the string 'null' and
		// permissionDate an SQL NULL.
		vesql.add(insSql);
		//返回结果
		return vesql;
	}

}
