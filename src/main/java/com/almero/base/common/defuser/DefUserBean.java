/*
 * Form bean for binding a person to an auditor in dbo.V_人员审核绑定. The servlet fills its fields from
 * request parameters, then calls one of queauditRec, saveAudit, edit or del. Each of these builds
 * a new DBSource from the stored request and runs one SQL statement, with values passed through
 * MyTools.fixSql. organizationId and twoid carry the person and auditor numbers, delid the person
 * to unbind, and MSG the result text of del.
 */
package com.almero.base.common.defuser;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DefUserBean {
	protected HttpServletRequest request;

	/**
	 * Filled from the depid parameter; used as 人员编号 in saveAudit and edit, and as 部门代码 in the
	 * servlet's quedep lookup.
	 */
	private String organizationId;
	private String userid;
	private String oneid;
	/**
	 * Filled from the userid parameter; written as 审核人员编号 on save and edit.
	 */
	private String twoid;
	private String threeid;
	private String delid;
	private String MSG;
	
	public DefUserBean(HttpServletRequest request){
		this.request = request;
		InitialData();
	}
	
	/**
	 * Sets every form field except MSG to empty, so getters return "" rather than null before the
	 * form is read.
	 */
	public void InitialData(){
		organizationId = "";
		userid = "";
		oneid = ""; 
		twoid = "";
		threeid = ""; 
		delid = "";
	}
	
	/**
	 * pageNum and rows are not used; 0, 0 is passed instead, and the servlet reads the returned
	 * Vector as the total at index 0 and a JSONArray at index 2.
	 */
	public Vector queauditRec(int pageNum, int rows) throws SQLException{
		DBSource db = new DBSource(this.request);
		String sql = "";
		Vector vec = null;
		sql = "select 人员编号 as 负责人编号,dbo.getUserName(人员编号) as 负责人,审核人员编号 as 审核人编号,dbo.getUserName(审核人员编号) as 审核人  from dbo.V_人员审核绑定 ";		
		vec = db.getConttexJONSArr(sql,0,0);
		return vec;
	}
	
	public void saveAudit() throws SQLException{
		DBSource db = new DBSource(this.request);
		String sql = "";
		sql = "INSERT INTO dbo.V_人员审核绑定(人员编号,审核人员编号) VALUES("+
		"'"+MyTools.fixSql(this.getOrganizationId())+"',"+
		"'"+MyTools.fixSql(this.getTwoid())+"'"+
		")";
		db.executeInsertOrUpdate(sql);
	}
	/**
	 * Matches on person number only, so every row bound to that person gets the new auditor.
	 */
	public void edit() throws SQLException{
		DBSource db = new DBSource(this.request);
		String sql = "";
		sql = "UPDATE dbo.V_人员审核绑定  set "+
		"审核人员编号='"+MyTools.fixSql(this.getTwoid())+"' "+
		"where 人员编号='"+MyTools.fixSql(this.getOrganizationId())+"' ";
		db.executeInsertOrUpdate(sql);
	}
	
	/**
	 * MSG is set only after the delete returns, so a thrown SQLException leaves it unchanged.
	 */
	public void del() throws SQLException{
		DBSource db = new DBSource(this.request);
		String sql = "";
		sql = "delete dbo.V_人员审核绑定 where "+
		"人员编号='"+MyTools.fixSql(this.getDelid())+"' ";
		db.executeInsertOrUpdate(sql);
		setMSG("删除成功");
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOneid() {
		return oneid;
	}

	public void setOneid(String oneid) {
		this.oneid = oneid;
	}

	public String getTwoid() {
		return twoid;
	}

	public void setTwoid(String twoid) {
		this.twoid = twoid;
	}

	public String getThreeid() {
		return threeid;
	}

	public void setThreeid(String threeid) {
		this.threeid = threeid;
	}

	public String getDelid() {
		return delid;
	}

	public void setDelid(String delid) {
		this.delid = delid;
	}	
}
