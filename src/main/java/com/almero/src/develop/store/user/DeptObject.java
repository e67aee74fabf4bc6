/*
 * Loads the description, head count and module codes of one department in the constructor, each
 * through its own query keyed on the department code. Each private setter opens a DBSource from
 * the stored request, so the request must be assigned before them.
 */
package com.almero.src.develop.store.user;

import com.almero.base.common.db.DBSource;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class DeptObject {//本物件取得部门的描述、人数与模块
	private String deptID; //部门代码，一但有了部门代码就可以得到所有的资讯
	private String deptDesc; //部门描述
	private int deptPersonNum; //部门拥有的人数
	private Vector deptModule; //部门拥有的模块
	private HttpServletRequest request= null;
	
	//一口气就把所有资料做好，不用等到真的用时再做。
	public DeptObject(String deptID,HttpServletRequest request) throws NamingException, SQLException{
		this.request= request;
		this.setDeptID(deptID);
		this.setDeptDesc(deptID);
		this.setDeptPersonNum(deptID);
		this.setDeptModule(deptID);
	}
	//返回部门代码
	public String getDeptID(){return this.deptID;}
	//返回部门描述
	public String getDeptDesc(){return this.deptDesc;}
	//设定部门代码(代码不可随意设定)	
	private void setDeptID(String id){this.deptID=id;}
	//通过deptCode设定deptDesc
	private void setDeptDesc(String deptID) throws NamingException, SQLException{
		DBSource db= new DBSource(this.request);
		Vector v=new Vector();
		String sql= "select DeptDesc from sysDepartment where deptCode ='"+escapeSql(deptID)+"'";
		v= db.GetContextVector(sql);
		// A department with no matching row gets an empty description instead of null.
		if(v.size()!=0){  //至少说明找到了，也可能为空
			this.deptDesc = v.get(0).toString();
		}else{this.deptDesc="";}
	}
	//部门人数
	public int getDeptPersonNum(){
		return this.deptPersonNum;
	}
	//通过deptCode设定deptPersonNum
	private void setDeptPersonNum(String deptID) throws NamingException, SQLException{
		DBSource db= new DBSource(this.request);
		Vector v=new Vector();
		String sql= "select UserCode from sysUserDept where deptCode ='"+escapeSql(deptID)+"'";
		v= db.GetContextVector(sql);
		// The head count is the number of sysUserDept rows for the department, so a user listed
		// twice counts twice.
		this.deptPersonNum=v.size();
		//此处只取得所有的工号数量，不取详细的人员信息
	}
	//返回本部门所拥有的模块
	public Vector getDeptModule(){
		return this.deptModule;
	}
	//设定本部门所拥有的模块
	private void setDeptModule(String deptCode) throws NamingException, SQLException{
		DBSource db= new DBSource(this.request);
		Vector v=new Vector();
		// The department code is matched against permissionCode, so a department's modules are
		// those granted to it as a permission holder; unlike the other module queries, empty
		// module codes are not filtered out here.
		String sql= "select distinct(ModuleCode) from sysAuthModule where permissionCOde ='"+escapeSql(deptCode)+"'";
		v= db.GetContextVector(sql);
		this.deptModule = v;
	}
	//将单引号加倍，使其在SQL字符串常量中不能结束字符串
	private static String escapeSql(String s){
		return s == null ? null : s.replace("'", "''");
	}
	
}
