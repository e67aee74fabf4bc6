/*
 * Backs an SMS send table: queryRec pages through its rows joined to staff records on phone
 * number, while addRec turns the comma-separated employee codes in PHONE into pending rows, reads
 * them back, hands their texts and numbers to NoteSend and then marks them sent. Setters must fill
 * CONTENT and PHONE before addRec runs, and MSG holds the outcome text.
 */
package com.almero.src.note;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class MessageListBean {
	protected HttpServletRequest request;
	private String ID="";
	private String UUID="";
	private String CONTENT="";//短信内容
	private String PHONE="";//员工编号，逗号分隔
	private String TIME="";
	private String SENTTIME="";
	private String TYPE="";
	private String MSG;
	public MessageListBean(HttpServletRequest request) {
		super();
		this.request = request;
	}
	/**
	 * 方法描述：短信发送表-查询
	 * @Title: queryRec
	 * @param @param pageNum
	 * @param @param rows
	 * @param @return
	 * @param @throws SQLException    设定文件
	 * @return Vector    返回类型
	 */
	public Vector queryRec(int pageNum,int rows) throws SQLException{
		//取得共用变量及对象
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;
		//数据SQL
		sql = "SELECT " +
				"[id]," +
				"[规则Id]," +
				"短信内容," +
				"[手机号]," +
				"convert(varchar(16),[待发送时间],21) as 待发送时间,"+
				"convert(varchar(16),[发送时间],21) as 发送时间,"+
				"[发送状态]," +
				"姓名 " +
				"FROM V_短信发送表 a join dbo.V_人力资源_职员信息表 b on a.手机号=b.手机号码 where 1 = 1 ";
		vec = db.getConttexJONSArr(sql, pageNum, rows);
		//返回查询结果
		return vec;
	}
	public void addRec() throws WrongSQLException, SQLException, NamingException{
		//取得共用变量及对象
		DBSource db = new DBSource(request);
		String sql = "";
		// An empty PHONE still yields one empty code, so the loop always runs at least once.
		String users[]=getPHONE().split(",");
		String ids="";
		//取得主键
		setID(MyTools.GetNewGuid(request));	
		//插入数据
		for(int i=0;i<users.length;i++){
		// Each code adds an INSERT ... SELECT to one batch, run once below; a code that matches no
		// staff record inserts nothing, and several matches insert several rows, all with status
		// '0' and both times set to now.
		sql+=" insert into V_短信发送表" +
				"(id," +
				"短信内容," +
				"手机号," +
				"待发送时间," +
				"发送时间,"+
				"发送状态) "+
				"select '"+MyTools.fixSql(this.getID())+"' as id," +
              "'"+MyTools.fixSql(this.getCONTENT())+"' as 短信内容," +
              "手机号码 as 手机号,"+
              "getdate()," +
              "getdate()," +
              "'0' as 发送状态  from dbo.V_人力资源_职员信息表 where "+"员工编号='"+MyTools.fixSql(users[i])+"'";
		ids+="'"+MyTools.StrFiltr(this.getID())+"',";

		}
		db.executeInsertOrUpdate(sql); //执行sql
		//开始发送消息
		ArrayList message=new ArrayList();
		ArrayList phone=new ArrayList();
		Vector vec=null;
		//组装sql
		sql="select 短信内容,手机号 from V_短信发送表 where 发送状态='0' and id in("+ids.substring(0,ids.length()-1)+")";
		vec=db.GetContextVector(sql);
		if(vec!=null&&vec.size()>0){
			// The vector holds flat pairs (content, then phone), hence the step of 2.
			for(int i=0;i<vec.size();i+=2){
			   message.add(MyTools.StrFiltr(vec.get(i)));
			   phone.add(MyTools.StrFiltr(vec.get(i+1)));
			}
		}
		//发送
		ServletContext conf = request.getSession().getServletContext();
		// Sending is done by constructing NoteSend with the session's ServletContext and the two
		// parallel lists.
		new NoteSend(conf,phone,message);
		//发送完成后更新发送状态
		sql="update V_短信发送表 set 发送状态='1' where id in("+ids.substring(0,ids.length()-1)+")";
		db.executeInsertOrUpdate(sql); //执行sql
		//结果消息
		MSG="保存成功";
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getPHONE() {
		return PHONE;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
	public String getTIME() {
		return TIME;
	}
	public void setTIME(String tIME) {
		TIME = tIME;
	}
	public String getSENTTIME() {
		return SENTTIME;
	}
	public void setSENTTIME(String sENTTIME) {
		SENTTIME = sENTTIME;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getMSG() {
		return MSG;
	}
	public void setMSG(String mSG) {
		MSG = mSG;
	}
	

}
