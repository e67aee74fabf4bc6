/*
 * Extends the step bean with a list of one background's steps and an HTML flow chart built from
 * them. getbacksetpQuery selects the step rows ordered by 步骤号, filtered by BKG_GUID when it is
 * set. PrintFlow walks that flat result six values at a time and emits one clickable image per
 * step, with connector images between steps. It then stores the background GUID and its answer
 * code in the session.
 */
package com.almero.src.develop.backg;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class backsetpQueryBean extends backsetpBean{
	private String queryFields;
	private String displayFields;
	/**
	 * Holds the last SQL built by getbacksetpQuery, including its order by clause.
	 */
	private String sqlstate;

	public backsetpQueryBean(HttpServletRequest req) {
		// super(req) blanks every field, so BKG_GUID stays empty and the query stays unfiltered
		// until a setter assigns it.
		super(req);
		initParameter();
	}

	public void initParameter() { 
		sqlstate = "";
		// PrintFlow assumes exactly these six columns in this order; a different displayFields
		// changes the stride and the offsets it reads.
		queryFields = "背景编号,步骤编号,步骤号,访问路径,模块编号,步骤描述";
		displayFields = queryFields;	
	}

	public Vector getbacksetpQuery() {
		Vector vec = new Vector();
		String tempSql = "";
		
		// where 1=1 lets each optional condition be appended with a leading and.
		tempSql = "select distinct " + displayFields + " from V_背景步骤表 where 1=1";
		String Condition = "";
		if (getBKG_GUID().equals("") == false) {
			Condition += " and 背景编号='" + MyTools.fixSql(getBKG_GUID()) + "'";		
		}
		
		sqlstate = tempSql + Condition;
		TraceLog.Trace("Query sql in {backsetpQueryBean}==" + sqlstate);
		sqlstate += " order by 步骤号 asc";
		
		DBSource db = new DBSource(request);

		try {
			vec = db.GetContextVector(sqlstate);
		} catch (SQLException e) {
			e.printStackTrace();
		}		
		return vec;
	}
	public StringBuffer PrintFlow(){
		DBSource db = new DBSource(request);
		StringBuffer st = new StringBuffer();
		st.append("<TABLE border=\"0\" width=\"100%\" height=\"30\" class=tableline>");
		st.append("<tr><td><font color=red>"+"当前背景流程图"+"</font></td></tr>");	
		st.append("</TABLE>");

		st.append("<TBODY>");
	try {
		String aucName ="select count(*) from V_背景步骤表 where 背景编号='" + MyTools.fixSql(getBKG_GUID()) + "'";
		Vector  v = db.GetContextVector(aucName);
		int mousize=MyTools.parseInt(v.get(0).toString());
		Vector veDe=getbacksetpQuery();
		// each step occupies six consecutive entries (one per displayed field)
		for(int i=0;i<veDe.size();i+=6){ 
			// Offset 4 is 模块编号, used as the image file name; offset 3, 访问路径, is passed to redirct
			// on click.
			st.append("<center><v:image src='"+request.getContextPath()+"/images/Moudle/" +veDe.get(i+4)+".jpg'");
			
			// When the session UserMode is STEX, the step description at offset 5 is left out of
			// the image title.
			if(MyTools.StrFiltr(request.getSession().getAttribute("UserMode"))	.equalsIgnoreCase("STEX")){
				st.append( "  onclick=\"javascript:redirct('" +veDe.get(i+3)+  "')\" style='width:100;height:30'/></center>")
										.append("\n");					
			}else{					
				st.append(" onclick=\"javascript:redirct('" +veDe.get(i+3)+  "')\"  style='width:100;height:30' title='"+veDe.get(i+5)+"'/></center>")
										.append("\n");					
			}
			
					
			// A connector is drawn only when another step follows. With two steps the vector has
			// 12 entries, so i=0 gives 7<12 and draws one, while i=6 gives 13<12 and draws none.
			if((i+7)<veDe.size()){				
				st.append("<center><v:image src='"+request.getContextPath()+"/images/Moudle/line.gif' style='width:10;height:20' /></center>").append("\n");
				}				
			}
	}catch (SQLException e) {
		e.printStackTrace();
	}
		// Runs even if a query above failed, so the session is updated on every call to PrintFlow.
		setSession(getBKG_GUID());		
		return st;
	}
	private void setSession(String guid) {	
		HttpSession se = request.getSession(true);
		se.setAttribute("BGK_CODE", guid);
		se.setAttribute("ANSWERCODE",getAnswerCode(guid));
	}


	/**
	 * Looks up V_背景主表 by the bean's BKG_GUID and returns the first value found, or an empty string
	 * when no row matches or the query fails.
	 */
	private String getAnswerCode(String guid) {
		String returnValue = "";
		String sql = "select 参考答案编号 from V_背景主表 where 背景编号='"+MyTools.fixSql(getBKG_GUID())+"'";
		DBSource db = new DBSource(request);
		Vector vec = new Vector();
		try {
			vec = db.GetContextVector(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (vec.size()>0)
			returnValue = MyTools.StrFiltr(vec.get(0));
		return returnValue;
	}

	public String getDisplayFields() {
		return displayFields;
	}

	public String getQueryFields() {
		return queryFields;
	}

	public String getSqlstate() {
		return sqlstate;
	}

	public void setDisplayFields(String value) {
		displayFields = value;
	}

	public void setQueryFields(String value) {
		queryFields = value;
	}

	public void setSqlstate(String value) {
		sqlstate = value;
	}

}
