/*
 * Replaces one user's role and department assignments from a posted form. The handler collects two
 * deletes and one insert per PerCode value into a Vector and runs them through
 * executeInsertOrUpdateTransaction. It then forwards to an info page on success or to an error
 * page on SQLException.
 */
package com.almero.src.develop.system;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.DBTools;
import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 用于用户权限、部门的设置
 */
public class Svl_SetPerCode extends HttpServlet implements Servlet{
	public void doGet(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		resp.setHeader ("Pragma", "No-Cache");
		resp.setHeader ("Cache-Control", "No-Cache");
		resp.setDateHeader ("Expires", 0);
		resp.setContentType ("text/html;charset=UTF-8");
		// DBTools is built from the request before its static type is read in the department
		// branch below.
		new DBTools(req);
		DBSource db = new DBSource(req);
		resp.getWriter();
		String[] PerCodeArr = req.getParameterValues("PerCode");
		String UserCode = StringEscapeUtils.escapeHtml(MyTools.fixSql(req.getParameter("UserCode")));
		//先删除sysUserAuth中该用户的原有记录
		String del1 = "delete from sysUserAuth where usercode='" + UserCode + "'";
		//先删除sysUserDept中该用户的原有记录
		String del2 = "delete from sysUserDept where usercode='" + UserCode + "'";
		Vector v = new Vector();
		v.addElement(del1);
		v.addElement(del2);
		// With no PerCode values the array is null and only the two deletes run, which leaves the
		// user with no roles or departments.
		for(int i=0;PerCodeArr!=null && i<PerCodeArr.length;i++){
			// Length alone decides the table: a two-character code such as "01" goes to
			// sysUserAuth, and any other length, such as "0101", goes to sysUserDept.
			if(PerCodeArr[i].length()==2){
				//代码长度为2的是角色
				String sql = 
					"insert into sysUserAuth(userCode,authCode)" +
					"values('"+
					UserCode + "','"+
					MyTools.fixSql(PerCodeArr[i]) + "')";
				v.addElement(sql);
			}else{
				//否则是部门
				String sql = "";
				//oracle需通过MAXID_SYSUSERDEPT()生成ID
				if (MyTools.StrFiltr(DBTools.type).equalsIgnoreCase("oracle")) {
					sql = "insert into sysUserDept(ID,userCode,deptCode)" +
							"values(MAXID_SYSUSERDEPT(),'"+
							UserCode + "','"+
							MyTools.fixSql(PerCodeArr[i]) + "')";					
				}else{
					sql = "insert into sysUserDept(userCode,deptCode)" +
							"values('"+
							UserCode + "','"+
							MyTools.fixSql(PerCodeArr[i]) + "')";
				}
				v.addElement(sql);
			}
		}	
		try {
			db.executeInsertOrUpdateTransaction(v);
		} catch (SQLException e1) {
			String msg = "对于用户："+UserCode+"的权限更新失败。";
			e1.printStackTrace();
			MyTools.GoToErrPage(req, resp, msg);
			return;
		}
		String msg ="对于用户：["+UserCode+"]的权限更新成功！";
		MyTools.GoToInfoPage(req, resp, msg);
	}
}
