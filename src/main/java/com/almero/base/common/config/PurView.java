package com.almero.base.common.config;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * <p>Description: This class helper you deal with the user authority
 *				   and department</p>
 */
public class PurView {

	private HttpServletRequest request;
	/**
	 * Constructs the PurView class with the required parameter
	 * @param req
	 */
	public PurView(HttpServletRequest req) {
		request = req;
	}

	/**
	 * Get the authorities
	 * @return Vector
	 */
	public Vector GetUserAuth() throws NamingException, SQLException {

		return GetUserAuth(request);
	}

	/**
	 * Get the departments
	 * @return Vector
	 */
	public Vector GetUserDept() throws NamingException, SQLException {
		return GetUserDept(request);
	}

	/**
	 * Get all authority codes and descriptions
	 * @param req
	 * @return Vector
	 */
	public Vector GetUserAuth(HttpServletRequest req) throws  SQLException {

		Vector v = new Vector();
		DBSource db = new DBSource(req);
		String sql = "select distinct(AuthCode) as AuthCode,AuthDesc as AuthDesc from sysAuthority order by authCode asc";
		v = db.GetContextVector(sql);
		return v;
	}

	/**
	 * Get all department codes and names
	 * @param req
	 * @return Vector
	 */
	public Vector GetUserDept(HttpServletRequest req) throws SQLException {
		Vector v = new Vector();
		DBSource db = new DBSource(req);
		String sql = "select distinct(DeptCode) as DeptCode,CName from sysDepartment order by DeptCode asc";
		v = db.GetContextVector(sql);
		return v;
	}
	/**
	 *根据模块ID和权限代码来判断模块是否被选择
	 * @param id
	 * @param perCode
	 * @return String
	 */
	public String GetNodeState(int id, String perCode)throws NamingException, SQLException
	{
		String state = "";

		DBSource db = new DBSource(request);
		String sql = "select 模块ID from V_角色部门权限 where 权限代码='"+MyTools.fixSql(perCode)+"' order by 模块ID" ;
		Vector v = new Vector();
		v = db.GetContextVector(sql);

		for(int i = 0; i<v.size();i++ )
		{
			// Compares trimmed text without case against the decimal id: " 12 " matches 12, but
			// "012" does not.
			if(v.get(i).toString().trim().equalsIgnoreCase(String.valueOf(id)))
			{
				state = "checked";
				break;
			}
			else
			{
				state = "";
			}

		}
		return state;

	}

}
