/*
 * Builds the full permission picture for one user at construction. The user's department codes and
 * authority codes are read first; both sets are then merged and used as permission codes to
 * collect the modules, their areas and the permission codes tied to each module. Department and
 * authority codes are matched against the same permissionCode column, so departments act as
 * permission holders too. The constructor order matters because setGiverModule reads the two
 * vectors through their getters.
 */
package com.almero.src.develop.store.user;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class AuthGiverObject{
	//用于取得当前使用者权限内之所有资讯
	MyTools mt=new MyTools();
	TraceLog tl=new TraceLog();
	private String giverID; //使用者ID，本Bean存在的主要目的
	private Vector giverDeptID; //使用者拥有的部门ID
	private Vector giverAuthID; //使用者拥有的权限ID
	private ModuleObject[] giverModule; //使用者拥有权限的模块与该模块的详细资讯 
	private HttpServletRequest request= null;
	//构造子，一次获得完整资讯
	public AuthGiverObject(String userCode, 
						 HttpServletRequest request) throws NamingException, SQLException{
		this.request= request;
		this.giverID=userCode;				//设定userID
		this.giverDeptID=this.setGiverDeptID(userCode);//设定DeptID
		this.giverAuthID=this.setGiverAuthID(userCode);//设定AuthID 
		this.setGiverModule(userCode);		//设定使用者模块的相关资讯
	}
	//根据UserId取得其拥有之权限ID
	private Vector setGiverAuthID(String userCode) throws NamingException, SQLException{
		DBSource db= new DBSource(request);
		Vector v=new Vector(); //储存使用者对应的权限ID
		String sql= "select authCode from sysUserAuth where userCode='"+escapeSql(userCode)+"'";
		v= db.GetContextVector(sql);
		return v;
	}
	//根据UserCode取得所有对应的DeptCode
	private Vector setGiverDeptID(String userCode) throws NamingException, SQLException{
		DBSource db= new DBSource(request);
		Vector v= new Vector(); //储存该使用者拥有的所有部门
		String sql= "select deptCode from sysUserDept where userCode ='"+escapeSql(userCode)+"'";
	    v= db.GetContextVector(sql);
		return v;
	}
	
	//根据使用者取得该使用者权限内模块以及模块详细资讯之值
	public void setGiverModule(String userCode) throws NamingException, SQLException{
		ModuleObject[] mod;//记录权限所有模块的相关资讯
		DBSource db= new DBSource(request); //DBSource 
		Vector dept_v=new Vector();
		Vector auth_v=new Vector();
		Vector allModV=new Vector(); //储存权限拥有的所有的模块代码
		ArrayList arrModArea=new ArrayList(); //一个部门或权限对于ModAreaCode等的对应表	
		ArrayList arrPermission=new ArrayList(); //本权限对于ModAreaCode等的对应表 
		int n=0;
		auth_v=this.getGiverAuthID(); 
		dept_v=this.getGiverDeptID();
		// GenerQueryCon turns the merged vector into the list placed after the IN keyword of each
		// query below.
		Vector v=mt.CombineVector(auth_v, dept_v);
		String pcode = mt.GenerQueryCon(v);
		String sql = "select distinct(moduleCode) from sysAuthModule where moduleCode <> '' and permissionCode in "+pcode+" ";
		tl.Trace("位置："+this.getClass().getMethods()+" 授权人所有模块："+"sql = "+sql);
		allModV = db.GetContextVector(sql);
		// n, the count of distinct module codes, is the number of ModuleObject entries to build.
		n=allModV.size();
		sql = "select distinct(ModAreaCode),AreaName,moduleCode from sysAuthModule where moduleCode <> '' and   permissionCode in "+pcode+"  order by moduleCode,ModAreaCode asc";
		arrModArea = db.getGroupContext(sql);
		// For each module the user reaches, this collects every permission code that grants it,
		// not only the user's own codes.
		sql = "select distinct(permissionCode),moduleCode from sysAuthModule where moduleCode <> '' and "
		   +	"ModuleCode in "+
			    " (select distinct(moduleCode) from sysAuthModule where permissionCode in "+pcode+" ) "+
			    "  order by moduleCode ";
		arrPermission = db.getGroupContext(sql);
		// Both grouped results must hold exactly one group per module. For example, 3 modules with
		// only 2 area groups logs the error and leaves giverModule as it was, which is null after
		// construction.
		if(arrModArea.size()!=n || arrPermission.size() !=n )
		{
			tl.Trace("错误！！！无法初始化授权信息！！！");
		}
		else{
			tl.Trace("测试：理论的授权信息  "+v);
			tl.Trace("测试：实际的授权信息  "+arrModArea);
			//此处未再验证permission的查询结果是否也如上述结果
			mod = new ModuleObject[n]; //开始新增（模块权限）的记录
			// Entry i takes the i-th module code and the i-th group of each grouped query, so the
			// three result lists are paired purely by position.
			for(int i=0;i<n;i++){	
				mod[i]=new ModuleObject();
				mod[i].setModuleCode(mt.StrFiltr(allModV.get(i)));//设定每一个模块权限
				mod[i].setModAreaV((Vector) arrModArea.get(i));
				mod[i].setPermissionCode((Vector) arrPermission.get(i));//对应权限号码
			}
			this.giverModule = mod;
		}
				
	}

	//返回授权者的权限	
	public Vector getGiverAuthID(){return this.giverAuthID;}
	//返回授权者的部门
	public Vector getGiverDeptID(){return this.giverDeptID;}
	//使用者ID
	public String getGiverID(){return this.giverID;}
	//使用者权限内所有模块信息
	public ModuleObject[] getGiverModule(){return this.giverModule;}
	
	//设定授权者的权限	
	public void setGiverAuthID(Vector v){this.giverAuthID=v;}
	//设定授权者的部门
	public void setGiverDeptID(Vector v){this.giverDeptID=v;}
	//设定使用者ID
	public void setGiverID(String string){this.giverID=string;}
	//将单引号加倍，使其在SQL字符串常量中不能结束字符串
	private static String escapeSql(String s){
		return s == null ? null : s.replace("'", "''");
	}
	
}
