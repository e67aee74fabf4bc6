/*
 * Lookups over the user, department, role, module and permission tables. Each method except
 * ShowText builds one SELECT string and runs it on a new DBSource. It returns a single value, a
 * page from getPageContext, or the Vector at index 0 of getArrayPageContext's result; a null
 * result becomes an empty Vector. Quoted text values go through MyTools.fixSql first.
 */
package com.almero.src.develop.system;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/***************************************************************
 * Description：用于处理系统中的用户、部门、角色等信息的查询
 * 
 ***************************************************************
 */
public class SystemClass
{
	/**
	 * Only the constructor assigns this. Every query method builds its DBSource from it, except
	 * the two paged GetUserInfo overloads, whose parameter of the same name hides it.
	 */
	private HttpServletRequest request = null;

	public SystemClass(HttpServletRequest request)
	{
		this.request = request;
	}

	/**
	 * Returns the first element of GetContextVector's result as a string. The result is "" when no
	 * row matches or when the SQLException, which is only printed, leaves v empty.
	 */
	public String GetDeptMode(String DeptCode)
	{
		String returnValue = "";
		DBSource db = new DBSource(request);
		String sql = "select DeptMode from sysDeptMode where DeptCode='" + MyTools.fixSql(DeptCode) + "'";
		Vector v = new Vector();
		try
		{
			v = db.GetContextVector(sql);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (v.size() > 0)
		{
			returnValue = v.get(0).toString();
		}
		return returnValue;
	}

	/**
	 * 获取用户列表信息，按用户编码升序、状态降序，分页返回
	 * 
	 * @param request
	 * @param PageBum
	 * @return ArrayList
	 * @throws NumberFormatException
	 * @throws SQLException
	 */
	public ArrayList GetUserInfo(HttpServletRequest request, int PageBum) throws NumberFormatException, SQLException
	{
		// No filter is applied; PageBum is handed to getPageContext as a string together with the
		// ordered query.
		DBSource db = new DBSource(request);
		String sql = "select * from sysUserInfo order by userCode asc,state desc";
		return db.getPageContext(sql, MyTools.parseString(PageBum));
	}

	/**
	 * 按用户编码、用户名、邮箱模糊查询并按状态过滤用户列表，按用户编码升序、状态降序，分页返回
	 * 
	 * @param request
	 * @param PageBum
	 * @return ArrayList
	 * @throws NumberFormatException
	 * @throws SQLException
	 */
	public ArrayList GetUserInfo(HttpServletRequest request, int PageBum, String usercode, String username, String state, String mail) throws NumberFormatException,
			SQLException
	{
		System.out.println("start........");
		System.out.println("start........" + MyTools.StrFiltr(usercode));
		DBSource db = new DBSource(request);
		// "where 1=1" lets each optional filter be appended with a leading "and" whichever ones
		// are present. Example: usercode A1 and state 1 give where 1=1 and usercode like '%A1%'
		// and state = '1', after fixSql, followed by the order by.
		String sql = "select * from sysUserInfo where 1=1 ";
		String orderby = " order by userCode asc,state desc";
		String Wsql = "";

		// usercode, username and mail match anywhere in the column through '%...%', while state
		// must match exactly. A filter whose StrFiltr result equals "" is skipped.
		if (!"".equalsIgnoreCase(MyTools.StrFiltr(usercode)))
			Wsql += " and usercode like '%" + MyTools.fixSql(usercode) + "%'";
		if (!"".equalsIgnoreCase(MyTools.StrFiltr(username)))
			Wsql += " and username like '%" + MyTools.fixSql(username) + "%'";
		if (!"".equalsIgnoreCase(MyTools.StrFiltr(state)))
			Wsql += " and state = '" + MyTools.fixSql(state) + "'";
		if (!"".equalsIgnoreCase(MyTools.StrFiltr(mail)))
			Wsql += " and mail like '%" + MyTools.fixSql(mail) + "%'";
		sql += Wsql + orderby;
		return db.getPageContext(sql, MyTools.parseString(PageBum));
	}

	/**
	 * 获取部门机构信息，按排序号、部门编码升序，状态降序。
	 * 
	 * @param deptCode 部门编码，为空时不限
	 * @param level 级别，小于0时不限
	 * @param deptType 部门类型，多个用逗号分隔，为空时不限
	 * @return Vector
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetDeptInfo(String deptCode, int level, String deptType) throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "";
		// 整理部门类型
		deptType = MyTools.StrFiltr(deptType);
		sql = "select * from sysDepartment where 1=1 ";
		// deptCode is read with length() without filtering, so callers pass "" rather than null to
		// mean no department filter.
		if (deptCode.length() > 0)
		{
			sql += " and [deptCode]='" + MyTools.fixSql(deptCode) + "'";
		}
		// Any negative level, such as the -1 used by the shorter overloads, drops the level
		// condition.
		if (level >= 0)
		{
			sql += " and [level]=" + level;
		}
		// The comma list becomes an IN list by replacing each comma with ','. For example A,B
		// becomes A','B, giving [type] in ('A','B'). The square brackets quote level, type and
		// order as identifiers.
		if (deptType.length() > 0)
		{
			deptType = MyTools.replaceString(MyTools.fixSql(deptType), ",", "','");
			sql += " and [type] in ('" + deptType + "')";
		}
		sql += " order by [order],deptCode asc,state desc";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			// The element is cast without a check, so getArrayPageContext must put the row Vector
			// first.
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 按级别和部门类型获取部门机构信息。
	 * 
	 * @param level
	 * @param deptType
	 * @return Vector
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetDeptInfo(int level, String deptType) throws NumberFormatException, NamingException, SQLException
	{
		// An empty deptCode, a negative level and an empty deptType each mean no filter, so this
		// overload and the two below narrow only by what they receive.
		return this.GetDeptInfo("", level, deptType);
	}

	/**
	 * 按级别获取部门机构信息。
	 * 
	 * @param level
	 * @return Vector
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetDeptInfo(int level) throws NumberFormatException, NamingException, SQLException
	{
		return this.GetDeptInfo("", level, "");
	}

	/**
	 * 获取全部部门机构信息。
	 * 
	 * @return Vector
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetDeptInfo() throws NumberFormatException, NamingException, SQLException
	{
		return this.GetDeptInfo("", -1, "");
	}

	/**
	 * 获取指定部门编码的部门机构信息。
	 * 
	 * @param para 部门编码
	 * @return Vector
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetDeptInfo(String para) throws NumberFormatException, NamingException, SQLException
	{
		// Unlike the three-argument form, this always adds the deptCode condition and sets no
		// ORDER BY.
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String tempsql;

		tempsql = "select * from sysDepartment where deptCode='" + MyTools.fixSql(para) + "'";
		ArrayList arr = db.getArrayPageContext(tempsql);

		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}

		return v;
	}

	/**
	 * 获取全部角色的信息
	 * 
	 * @return 返回角色信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetAuthInfo() throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "select * from sysAuthority order by authCode asc,state desc";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 获得指定角色编码的角色信息，编码列表为空时返回全部角色
	 * 
	 * @param ve 角色编码列表
	 * @return 角色信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetAuthInfo(Vector ve) throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "select * from sysAuthority ";
		// An empty ve adds no WHERE clause, so every role is returned. Otherwise every code but
		// the last is followed by a comma: codes 01 and 02 yield AUTHCODE in('01','02').
		if (ve.size() > 0)
		{
			sql += " where AUTHCODE in(";
			for (int i = 0; i < ve.size(); i++)
			{
				if (i == ve.size() - 1)
				{
					sql += "'" + MyTools.fixSql(MyTools.StrFiltr(ve.get(i))) + "'";
				}
				else
				{
					sql += "'" + MyTools.fixSql(MyTools.StrFiltr(ve.get(i))) + "',";
				}
			}
			sql += ") ";
		}
		sql += " order by authCode asc,state desc";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 获取用户所拥有的角色信息
	 * 
	 * @param sUserCode
	 * @return 返回角色信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetAuthInfoByUserCode(String sUserCode) throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		// DISTINCT over A.* collapses repeated sysUserAuth rows for the same user and role into
		// one role row.
		String sql = "select distinct A.* from sysAuthority as A ,sysUserAuth as B  where " + " A.AUTHCODE=B.AUTHCODE and B.UserCode='" + MyTools.fixSql(sUserCode) + "'";
		sql += " order by A.AUTHCODE";

		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * Same pattern as GetDeptMode: "" when no row matches or the query fails.
	 */
	public String getUserMode(String Usercode)
	{
		String returnvalue = "";
		DBSource db = new DBSource(request);
		String sql = "select usermode from sysUserMode where UserCode='" + MyTools.fixSql(Usercode) + "'";

		Vector v = new Vector();
		try
		{
			v = db.GetContextVector(sql);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (v.size() > 0)
		{
			returnvalue = v.get(0).toString();
		}
		return returnvalue;

	}

	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetUserInfo() throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "select * from sysUserInfo order by userCode asc,state desc";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 获取用户姓名
	 * 
	 * @return 用户姓名
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public String GetUserName(String sUserCode) throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "select username from sysUserInfo where usercode = '" + MyTools.fixSql(sUserCode) + "' order by userCode asc,state desc";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		// An empty result is padded with an empty HashMap so get(0) cannot fail. The name is read
		// under the upper-case key USERNAME, so an unknown user code gives StrFiltr of a missing
		// key.
		if (v.size() == 0)
		{
			v.add(new HashMap());
		}
		HashMap hm = (HashMap) v.get(0);
		return MyTools.StrFiltr(hm.get("USERNAME"));

	}

	/**
	 * 获取一个部门的用户信息
	 * 
	 * @return 用户信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetUserInfo(String deptCode) throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		// DISTINCT applies to all four selected columns; the parentheses around a.UserName do not
		// limit it to that column. Only users linked to deptCode through sysUserDept are returned.
		String sql = "select distinct(a.UserName),a.UserCode,a.state,a.email from sysUserInfo a," + "\tsysUserDept b where a.UserCode = b.UserCode and  b.deptCode ='"
				+ MyTools.fixSql(deptCode) + "' " + "order by a.userCode asc,a.state desc";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 获取一个角色所对应的用户信息
	 * 
	 * @return 角色对应用户信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetAuthUserInfo(String authCode) throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		// Same join as the department version, but through sysUserAuth and without the email
		// column.
		String sql = "select distinct(a.UserName),a.UserCode,a.state from sysUserInfo a," + "\tsysUserAuth b where a.UserCode = b.UserCode and  b.authCode ='" + MyTools.fixSql(authCode)
				+ "' " + "order by a.userCode asc,a.state desc";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 获取模块信息
	 * 
	 * @return 模块信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetModuleInfo() throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "select * from sysAuModule order by id";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 根据模块编号获得模块的区域信息
	 * 
	 * @param moduleCode
	 * @return 模块的区域信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetAreaInfo(String moduleCode) throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "select * from sysModuleArea where ModuleCode='" + MyTools.fixSql(moduleCode) + "' order by ModuleCode";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 获取页面功能文字描述
	 * 
	 * @return Vector
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetIntroduceInfo() throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "Select * from V_文字描述和显示图片 order by 编号 desc";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 获得子信息
	 * 
	 * @param perCode
	 * @return 子信息
	 * @throws NumberFormatException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public Vector GetSubInfo(String perCode) throws NumberFormatException, NamingException, SQLException
	{
		Vector v = new Vector();
		DBSource db = new DBSource(request);
		String sql = "select * from sysPermissionData where userPerCode='" + MyTools.fixSql(perCode) + "' order by userPerCode";
		ArrayList arr = db.getArrayPageContext(sql);
		if (arr != null)
		{
			v = (Vector) arr.get(0);
		}
		return v;
	}

	/**
	 * 解析显示的文字
	 * 
	 * @param type
	 * @return 解析文字的结果
	 */
	public String ShowText(String type)
	{
		// A null type returns "" before equalsIgnoreCase is reached. auth and dept match
		// regardless of case, and anything else also gives "".
		if (type == null)
		{
			return "";
		}
		String tx = "";
		if (type.equalsIgnoreCase("auth"))
		{
			tx = "角色";
		}
		else if (type.equalsIgnoreCase("dept"))
		{
			tx = "部门";
		}
		else
		{
			tx = "";
		}
		return tx;
	}

	/**
	 * 判断用户是否拥有指定的角色（两位编码）或部门，拥有时返回 "checked"，否则返回空串
	 * 
	 * @param perCode
	 * @param userCode
	 * @return
	 * @throws WrongSQLException
	 * @throws NamingException
	 * @throws SQLException
	 */
	public String PerCodeState(String perCode, String userCode) throws WrongSQLException, NamingException, SQLException
	{
		String state = "";
		DBSource db = new DBSource(request);
		String sql = "";
		// 角色
		if (perCode.length() == 2)
		{
			sql = "select count(*) from sysUserAuth where userCode ='" + MyTools.fixSql(userCode) + "' and authCode='" + MyTools.fixSql(perCode) + "'";
			// getResultFromDB turns the count query into the boolean; true gives "checked".
			boolean b = db.getResultFromDB(sql);
			if (b)
			{
				state = "checked";
				return state;
			}
			else
			{
				return "";
			}
		}
		// 部门
		else
		{
			sql = "select count(*) from sysUserDept where userCode ='" + MyTools.fixSql(userCode) + "' and deptCode='" + MyTools.fixSql(perCode) + "'";
			boolean b = db.getResultFromDB(sql);
			if (b)
			{
				state = "checked";
				return state;
			}
			else
			{
				return "";
			}
		}
	}

}
