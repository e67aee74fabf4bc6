/*
 * Describes one authority code. The constructor stores the code, reads its description from
 * sysAuthority and builds one ModuleObject per module the code grants. The module part runs the
 * same three queries as the user-level builder, but it filters on a single permission code instead
 * of a list.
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

public class AuthObject{
	//一个权限的所有资讯都会在取得权限代码时一并给出
	private String authCode;
	private String authDesc;
	private ModuleObject[] authModule;
	//该权限所拥有的模块
	private HttpServletRequest request= null;
	//一口气就把所有资料做好，不用等到真的用时再做。
	public AuthObject(String authCode,HttpServletRequest request) throws NamingException, SQLException{
		this.request= request;
		this.setAuthCode(authCode);
		this.setAuthDesc(authCode);
		this.setAuthModuleID(authCode);
	}
	//返回权限代码
	public String getAuthCode(){return this.authCode;}
	//返回权限的描述
	public String getAuthDesc(){return this.authDesc;}
	//该权限内所有模块信息
	public ModuleObject[] getAuthModule(){return this.authModule;}	
	//设定权限代码(代码不可随意设定)	
	private void setAuthCode(String code){this.authCode=code;}
	//通过authCode设定authDesc
	private void setAuthDesc(String authCode) throws NamingException, SQLException{
		DBSource db= new DBSource(this.request);
		Vector v=new Vector();
		String sql= "select authDesc from sysAuthority where authCode ='"+escapeSql(authCode)+"'";
		v= db.GetContextVector(sql);
		// An authCode with no sysAuthority row makes get(0) throw ArrayIndexOutOfBoundsException,
		// so construction fails.
		this.authDesc=v.get(0).toString();
	}
	//通过authCode设定该权限拥有的所有模块代码
	private void setAuthModuleID(String authCode) throws NamingException, SQLException{
		Vector v = new Vector();
		DBSource db= new DBSource(this.request); //DBSource
		String sql = "select distinct(ModuleCode) from sysAuthModule where moduleCode <> '' and permissionCode ='"+escapeSql(authCode)+"' and moduleCode <> ''";
		v=db.GetContextVector(sql);
		ArrayList arrModArea=new ArrayList(); //一个部门或权限对于ModAreaCode等的对应表	
		ArrayList arrPermission=new ArrayList(); //本权限对于ModAreaCode等的对应表 
		// Each row holds area code, area name and module code, ordered by moduleCode and then by
		// area code.
		sql = "select distinct(ModAreaCode),AreaName,moduleCode from sysAuthModule where moduleCode <> '' and     permissionCode = '"+escapeSql(authCode)+"'  order by moduleCode,ModAreaCode asc";
		arrModArea = db.getGroupContext(sql);
		sql = "select distinct(permissionCode),moduleCode from sysAuthModule where moduleCode <> '' and "
			+	"ModuleCode in "+
				" (select distinct(moduleCode) from sysAuthModule where permissionCode = '"+escapeSql(authCode)+"' ) "+
				" order by moduleCode ";
		arrPermission = db.getGroupContext(sql);
		// Each grouped result must have one group per distinct module. On a mismatch only the
		// three sizes are logged, and authModule stays null.
		if(arrModArea.size()!=v.size() || arrPermission.size() !=v.size() )
		{
			TraceLog.Trace("错误！！！无法初始化权限信息！！！"+arrModArea.size()+" "+arrPermission.size()+" "+v.size());
		}
		else{
			TraceLog.Trace("测试：理论的权限信息  "+v);
			TraceLog.Trace("测试：实际的权限信息  "+arrModArea);
			//此处未再验证permission的查询结果是否也如上述结果
			ModuleObject[] mod = null; //开始新增（模块权限）的记录
			// A code that grants no modules passes the size check with three empty results and
			// leaves authModule null rather than an empty array, so callers must test for null.
			if(v.size()>0){
				mod = new ModuleObject[v.size()];
				// Pairs by position: module code i, area group i and permission group i form one
				// ModuleObject.
				for(int i=0;i<v.size();i++){	
					mod[i]=new ModuleObject();
					mod[i].setModuleCode(MyTools.StrFiltr(v.get(i)));//设定每一个模块权限
					mod[i].setModAreaV((Vector) arrModArea.get(i));
					mod[i].setPermissionCode((Vector) arrPermission.get(i));//对应权限号码
				}
				}
			else{
				mod = null; //开空之情况
			}
			this.authModule = mod;
		}
	}
	//将单引号加倍，使其在SQL字符串常量中不能结束字符串
	private static String escapeSql(String s){
		return s == null ? null : s.replace("'", "''");
	}
	
}
