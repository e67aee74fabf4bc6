/*
 * Loads every temporary role row from V_SYS_临时角色 at construction and keeps the result for a page
 * to read through getV. The constructor stores the request first, then InitialData clears the code
 * and picture fields and runs the query, so the request must be in place before loading.
 */
package com.almero.src.develop.store.part;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class PartListBean{
	
	//协助取得所有职能角色相关信息
	protected HttpServletRequest request = null;
	private String AuthCode;
	private String AuthPicture;
	private Vector v    = new Vector();
	
	//构造子
	public PartListBean(HttpServletRequest request) throws NamingException, SQLException 
	{
		this.request=request;
		this.InitialData();
	}
	
	//读取资料库－职能角色
	private void loadData() throws NamingException, SQLException{
	    DBSource db = new DBSource(request);
	    String tempIcon=MyTools.getProp(request,"msg","[tempIcon]"); 
		// Falls back to nowprinting.JPG when the msg property is blank; the SQL CASE then puts
		// this name in place of any empty 图片 value, so each returned row carries a picture name.
		if(MyTools.StrFiltr(tempIcon).trim().equals(""))tempIcon="nowprinting.JPG";//图片未找到时默认图片
	    String sql = "select 角色代码,(case 图片 when '' then '"+tempIcon+"' else 图片 end) as 图片,角色描述 from V_SYS_临时角色 ";

        TraceLog.Trace("sql @ loadData=="+sql);
        
        this.v = db.GetContextVector(sql);
        
        this.setV(v);
	}
	
	//初始化所有data
	private void InitialData() throws NamingException, SQLException{
		this.setAuthCode("");
		this.setAuthPicture("");
		this.loadData();
	}
	//取得相关职能角色Getter
	public String getAuthCode(){
		return this.AuthCode;
	}
	public String getAuthPicture(){
		return this.AuthPicture;
	}
	public Vector getV(){
		return this.v;
	}
	//取得相关职能角色Setter
	public void setAuthCode(String string){
		this.AuthCode = string;
	}
	public void setAuthPicture(String string){
		this.AuthPicture = string;
	}
	public void setV(Vector v){
		this.v=v;	
	}
}
