/*
 * Sends, lists, marks and deletes internal messages kept in the msgData table. doPost resolves the
 * recipients through GetUserID from a type and a comma-separated code list, takes one new code
 * from GetMaxCode and inserts a row per recipient with SaveMessage, then redirects to a success
 * page or an error page. The query, status and delete methods filter rows by recipient code. Each
 * method opens its own DBSource from the request and only prints SQLExceptions, turning them into
 * false, empty or unchanged results.
 */
package com.almero.src.develop.message;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svl_message extends HttpServlet implements Servlet
{
	
	public void doGet(HttpServletRequest req,HttpServletResponse resp) throws ServletException, IOException {
	}
	
	public void doPost(HttpServletRequest req,HttpServletResponse resp) throws ServletException, IOException{
		
		if(SendMessage(req.getParameter("INCEPTER_TYPE"),
				req.getParameter("MSG_INCEPTER"),
				MyTools.getSessionUserCode(req),
				req.getParameter("MSG_TITLE"),
				req.getParameter("MSG_MSG"),req))
			resp.sendRedirect("./form/Message/SendSuccess.jsp");
		else
			MyTools.GoToErrPage(req,resp,"消息发送失败，请检查收件人ID是否正确");
		
	}
	
	//----参数说明：消息目的地，接收人码，发送人码，消息标题，消息内容
	public boolean SendMessage(String sType,String sIncepter,String sSender,String sTitle,String sMsg,HttpServletRequest req){
		
		// Turns false when there are no recipients or any insert fails; the remaining inserts
		// still run.
		boolean flag=true;
		String sMsgID="";
		// A missing type falls back to "1", which means the codes name users directly.
		if(sType == null || sType.equals(""))
			sType="1";
		
		Vector vUserList = null;
		vUserList=GetUserID(sType,sIncepter,req);
		
		MyTools.PrintVector(vUserList);
		
		if(vUserList.size()==0)
			flag = false;
		else
		{
			// One code is shared by all rows of this send, so three recipients give three rows
			// with the same MessageCode.
			sMsgID = GetMaxCode(req);
			for(int i=0;i<vUserList.size();i++)
			{
				if(!SaveMessage(MyTools.StrFiltr(vUserList.get(i)).trim(),sSender,sTitle,sMsg,sMsgID,req))
					flag=false;
			}
		}
		
		return flag;
	}
	
	public boolean SendMessage(HttpServletRequest req,String sType,String sIncepter,String sSender,String sTitle,String sMsg){
		return SendMessage(sType,sIncepter,sSender,sTitle,sMsg,req);
	}
	
	public String GetMaxCode(HttpServletRequest req){
		String sMaxID="";
		DBSource db=new DBSource(req);
		try {
			// On SQLException the empty string is returned.
			sMaxID=db.getMaxID("msgData", "MessageCode", "");
		} catch (SQLException se) {
			se.printStackTrace();
		}
		return sMaxID;
	}
	
	//查询发给指定接收人的消息
	//如果消息类型为“All”则查询发到自己的所有消息
	//如果消息类型为“Unread”则查询发到自己的未读消息
	public Vector QueryMessage(String sMsgType,String sIncepter,HttpServletRequest req)
	{
		
		Vector vMessage = new Vector(0);
		DBSource db = new DBSource(req);
		String sql = "";
		boolean multiUser=false;
		// Only the WHERE and ORDER BY part is built here; the SELECT is put in front once the
		// message type has chosen the query.
		sql = sql + "where InceptCode = '"+MyTools.fixSql(sIncepter)+"' ";
		
		// "all" adds no status filter, "unread" adds IsNew 'Y' and "read" adds 'N'; any other
		// value is taken as a MessageCode and switches to the detail query.
		if(!sMsgType.equalsIgnoreCase("all"))
		{
			if(sMsgType.equalsIgnoreCase("unread"))
			{
				sql = sql + "and IsNew = 'Y' ";
			}
			else
			{
				if(sMsgType.equalsIgnoreCase("read"))
				{
					sql=sql+"and IsNew = 'N' ";
				}
				else
				{
					multiUser=true;
					sql = sql + "and MessageCode = '"+MyTools.fixSql(sMsgType)+"' ";
				}
			}
		}
		
		sql=sql+"order by SendDate";
		
		try {
			if(multiUser)
			{
				// Detail form: sender name, title and body of the one message code.
				sql = "select A2.USERNAME,A1.title,A1.msg from msgData A1  left join SYSUSERINFO A2 on A1.SendUserCode=A2.USERCODE "+sql;
				vMessage=db.GetContextVector(sql);
			}
			else
			{
				// List form: code, title, sender name and the send date cut to 19 characters of
				// style 21, such as yyyy-mm-dd hh:mi:ss.
				sql = "select A1.MessageCode,A1.title, CONVERT(NVARCHAR(19),A1.SendDate,21) AS SendDate  ,A2.USERNAME  from msgData A1 left join SYSUSERINFO A2 on A1.SendUserCode=A2.USERCODE  "+sql;
				vMessage = db.GetContextVector(sql);
			}
		} catch (SQLException se) {
			se.printStackTrace();
		}
		
		return vMessage;
	}
	
	public Vector QueryMessage(HttpServletRequest req,String sMsgType,String sIncepter)
	{
		return QueryMessage(sMsgType,sIncepter,req);
	}
	//更新接收人消息状态，状态将设为“已读”
	public boolean UpdateMsgStat(String sMsgCode,String sIncepter,HttpServletRequest req){
		// Stays true whatever happens; an update error is only printed.
		boolean flag=true;
		DBSource db=new DBSource(req);
		String sql="";
		
		sql = "update msgData set IsNew = 'N' where MessageCode = '"+MyTools.fixSql(sMsgCode)+"' and InceptCode = '"+MyTools.fixSql(sIncepter)+"'";
		try {
			db.executeInsertOrUpdate(sql);
		} catch (SQLException se) {
			se.printStackTrace();
		}
		
		return flag;
	}
	
	//为一个接收人保存一条消息
	public boolean SaveMessage(String sIncepter,String sSender,String sTitle,String sMsg,String sMaxID,HttpServletRequest req)
	{
		boolean flag =true;
		DBSource db = new DBSource(req);
		String sql = "";
		
		try {
			// The same code fills both MessageCode and ID; each new row starts unread ('Y') and
			// takes its date from the server's getdate().
			sql="insert into msgData(MessageCode,SendUserCode,InceptCode,title,msg,IsNew,SendDate,ID) values('"+sMaxID+"','"+MyTools.fixSql(sSender)+"','"+MyTools.fixSql(sIncepter)+"','"+MyTools.fixSql(sTitle)+"','"+MyTools.fixSql(sMsg)+"','Y',getdate(),'"+sMaxID+"')";
			
			db.executeInsertOrUpdate(sql);
		} catch (SQLException se) {
			se.printStackTrace();
			flag =false;
		}
		
		return flag;
	}
	
	//删除消息，消息编码以“，”分隔，最后一个字符被去掉
	public boolean RemoveMsg(String sMsgCode,String sIncepter,HttpServletRequest req)
	{
		boolean flag = true;
		DBSource db = new DBSource(req);
		// Drops the trailing separator, so "12,15," becomes "12" and "15"; an empty string makes
		// substring throw.
		sMsgCode = sMsgCode.substring(0, sMsgCode.length()-1);
		String[] arr =  MyTools.splitString(sMsgCode, ",");
		String sql_condition = MyTools.GenerQueryCon(arr);
		// Only rows of this recipient among the listed codes are deleted.
		String sql = "delete msgData where MessageCode in "+sql_condition+" and InceptCode = '"+MyTools.fixSql(sIncepter)+"'"; 
		
		try {
			db.executeInsertOrUpdate(sql);
		} catch (SQLException se) {
			se.printStackTrace();
		}
		
		return flag;
	}
	
	public boolean RemoveMsg(HttpServletRequest req,String sMsgCode,String sIncepter){
		return RemoveMsg(sMsgCode,sIncepter,req);
	}
	//////////////////////自动发送消息测试,根据消息模板，自动填充消息///////////////////////////
	public boolean AutoSendMsg(HttpServletRequest req)
	{
		
		boolean flag = true;
		String sIncepter="";		//根据模板查询出收件人ID
		String sSender="";		//根据模板确定的消息发送人代码
		String sTitle="";		//根据当前业务流程生成消息标题
		String sMsg="";			//根据当前业务流程生成消息内容
		String sMsgID = GetMaxCode(req);
		if(!SaveMessage(sIncepter,sSender,sTitle,sMsg,sMsgID,req))
			flag = false;
		
		return flag;
	}
	
	//根据接收地址类型查询收件人ID，返回一个用户代码的容器
	//接收地址类型用于区分不同的接收地址
	//sIDType可取“0，1，2，3”，这些数字代表的意义如下：
	//“0”——所有用户，“1”——指定用户，“2”——指定部门，“3”指定角色权限
	//sID可以同时是一个用户代码或是一个单位代码，或者一个角色编码，以“，”分隔
	public Vector GetUserID(String sIDType,String sID,HttpServletRequest req){
		
		Vector vUser = new Vector(0);
		String[] arr = MyTools.splitString(sID, ",");
		String sql="";
		String sql_condition = "";
		DBSource db = new DBSource(req);
		
		sql_condition=MyTools.GenerQueryCon(arr);
		
		// Type "0" skips verification; other types return an empty vector unless every given code
		// exists.
		if(sIDType.equals("0")||VerifyUserID(sql_condition,arr.length,sIDType,req))
		{
			switch(MyTools.parseInt(sIDType)){
				case 0:
					sql = "select UserCode from sysUserInfo";
					break;
				// Type 1 needs no query; the verified codes themselves become the recipient list.
				case 1:
					{
						for(int i =0;i<arr.length;i++)
							vUser.addElement(arr[i]);
					}
					break;
				case 2:
					sql = "select distinct(UserCode) from sysUserDept where DeptCode in "+sql_condition;
					break;
				case 3:
					sql = "select distinct(UserCode) from sysUserAuth where AuthCode in "+sql_condition;
					break;
				default:
					break;
			}
			// Every type except 1 replaces the vector with the query result.
			if(MyTools.parseInt(sIDType)!=1)
			{
				try {
					vUser = db.GetContextVector(sql);
				} catch (SQLException se) {
					
					se.printStackTrace();
				}
			}
		}
		return vUser;
	}
	
	/**
	 * Counts the given codes found in the user, department or authority table and fails when that
	 * count differs from iCount, e.g. codes "a,b" with only "a" existing give 1 ≠ 2 and false.
	 */
	public boolean VerifyUserID(String sID,int iCount,String sType,HttpServletRequest req){
		boolean flag = true;
		DBSource db = new DBSource(req);
		String sql = "";
		
		sql = "select count(*) as userCount ";
		
		switch(MyTools.parseInt(sType)){
			case 1:
				sql= sql+"from sysUserInfo where UserCode in "+sID;
				break;
			case 2:
				sql= sql+"from sysDepartment where DeptCode in "+sID;
				break;
			case 3:
				sql= sql+"from sysAuthority where AuthCode in "+sID;
				break;
			default:
				break;
		}
		
		try {
			Vector v = db.GetContextVector(sql);
			// An empty result leaves the check passing; only its first element is read as the
			// count.
			if(v.size()>0)
			{
				if(MyTools.parseInt(MyTools.StrFiltr(v.get(0)))!=iCount)
					flag=false;
			}
		} catch (SQLException se) {
			se.printStackTrace();
			// A query error counts as a failed check.
			flag=false;
		}
		
		return flag;
	}

}
