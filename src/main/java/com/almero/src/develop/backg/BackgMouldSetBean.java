/*
 * Loads, creates, updates and deletes one background record in V_背景主表 and manages its step rows in
 * V_背景步骤表, with each method building its own DBSource from a servlet request. A caller either
 * constructs the bean with a GUID, which loads that record or blanks every field, or fills the
 * fields through setters and then calls AddRec, ModRec, RemoveRec or initBak. iniMoudlueList and
 * setMoudlueStep create and then number the steps, and DoAnswer and FinAnswer set and clear
 * session attributes that carry the current record to later requests.
 */
package com.almero.src.develop.backg;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BackgMouldSetBean {

	private String BKG_GUID; // 背景编号
	private String BKG_TITLE; // 背景标题
	private String BKG_RESP; // 背景描述
	private String BKG_ISPUBLIC; // 是否为公开信息
	private String BKG_EXAMSTATE; // 是否应用于考试模式
	private String BKG_EXERSTATE; // 是否应用于练习模式
	private String BKG_TEACHSTATE; // 是否应用于教学模式
	private String BKG_PART; // 临时角色

	/**
	 * Filled by getPartModuleDetial with the flat node rows for the role codes in BKG_PART.
	 */
	private Vector BKG_PARTDETAIL;
	private String MoudleList;
	/**
	 * Number of submitted step rows; setMoudlueStep reads request parameters with suffixes 1
	 * through this value.
	 */
	private int row;
	private String AuthCode;
	private Vector partModule;
	
	/**
	 * Used for the session in setMoudlueStep, DoAnswer and FinAnswer, while iniMoudlueList and
	 * setMoudlueStep build their DBSource from the request they are given.
	 */
	private HttpServletRequest request;

	public BackgMouldSetBean(HttpServletRequest req) {
		this.request = req;
		InitialData();
	}

	public BackgMouldSetBean(String BKG_GUID, HttpServletRequest req) throws NamingException {
		this.request = req;
		// The parameter shadows the field, so the field is set only later, by InitialData or by
		// loadData through setBKG_GUID.
		BKG_GUID = MyTools.StrFiltr(BKG_GUID);
		if (BKG_GUID.equals("") == true) {
			InitialData();
		} else {
			// A database error is printed and swallowed, so any field not yet set stays null.
			try {
				loadData(BKG_GUID);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * GetContextVector returns column values in one flat vector, so the first eight elements are
	 * the selected columns of the first row in select order; with no match every field is reset to
	 * empty.
	 */
	private void loadData(String BKG_GUID) throws NamingException, SQLException {
		int i = 0;
		DBSource db = new DBSource(request);

		String sql = "select 背景编号,背景标题,背景描述,是否为公开信息,是否应用于考试模式,是否应用于练习模式,是否应用于教学模式,临时角色 from V_背景主表 where 背景编号='"
				+ MyTools.fixSql(BKG_GUID) + "'";

		Vector v = new Vector();
		TraceLog.Trace("sql @ loadData==" + sql);
		v = db.GetContextVector(sql);
		if (v.size() == 0) {
			InitialData();
		} else {
			i = 0;
			setBKG_GUID(v.get(i++).toString());
			setBKG_TITLE(v.get(i++).toString());
			setBKG_RESP(v.get(i++).toString());
			setBKG_ISPUBLIC(v.get(i++).toString());
			setBKG_EXAMSTATE(v.get(i++).toString());
			setBKG_EXERSTATE(v.get(i++).toString());
			setBKG_TEACHSTATE(v.get(i++).toString());
			setBKG_PART(v.get(i++).toString());

		}
	}

	/**
	 * Empty strings rather than null keep the BKG_GUID.equals("") checks in the write methods from
	 * throwing.
	 */
	private void InitialData() {
		setBKG_GUID("");
		setBKG_TITLE("");
		setBKG_RESP("");
		setBKG_ISPUBLIC("");
		setBKG_EXAMSTATE("");
		setBKG_EXERSTATE("");
		setBKG_TEACHSTATE("");
		setBKG_PART("");
	}

	/**
	 * Inserts like AddRec but writes seven columns, without 临时角色, and throws SQLException when a
	 * row with that GUID already exists.
	 */
	public void initBak() throws UnknownHostException, WrongSQLException, NamingException, SQLException {
		DBSource db = new DBSource(request);

		// The generated GUID is stored in the bean, so later calls reuse it.
		if (BKG_GUID.equals("") == true) {
			BKG_GUID = MyTools.GetNewGuid(request);
		}
		String sql = "select count(*) from V_背景主表 where 背景编号 = '" + MyTools.fixSql(getBKG_GUID()) + "'";
		if (db.getResultFromDB(sql)) // 已经存在该记录
		{
			throw new SQLException("记录已存在,不能重复添加");
		} else {
			// The teaching flag is listed before the exam and exercise flags here, and the values
			// follow the same order.
			sql = "insert V_背景主表(背景编号,背景标题,背景描述,是否为公开信息,是否应用于教学模式,是否应用于考试模式,是否应用于练习模式) Values('"
					+ MyTools.fixSql(BKG_GUID) + "','" + MyTools.fixSql(BKG_TITLE) + "','"
					+ MyTools.fixSql(BKG_RESP) + "','" + MyTools.fixSql(BKG_ISPUBLIC) + "','"
					+ MyTools.fixSql(BKG_TEACHSTATE) + "','" + MyTools.fixSql(BKG_EXAMSTATE) + "','"
					+ MyTools.fixSql(BKG_EXERSTATE) + "')";
			TraceLog.Trace("sql @ AddRec==" + sql);
			db.executeInsertOrUpdate(sql);
			
		}
	}

	/**
	 * Inserts the current fields as a new row, generating a GUID when BKG_GUID is empty; when
	 * getResultFromDB reports the GUID exists, it throws SQLException and writes nothing.
	 */
	public void AddRec() throws WrongSQLException, UnknownHostException, SQLException, NamingException {
		DBSource db = new DBSource(request);

		if (BKG_GUID.equals("") == true) {
			BKG_GUID = MyTools.GetNewGuid(request);
		}
		String sql = "select count(*) from V_背景主表 where 背景编号 = '" + MyTools.fixSql(getBKG_GUID()) + "'";
		if (db.getResultFromDB(sql)) // 已经存在该记录
		{
			throw new SQLException("记录已存在,不能重复添加");
		} else {
			sql = "insert V_背景主表(背景编号,背景标题,背景描述,是否为公开信息,是否应用于考试模式,是否应用于练习模式,是否应用于教学模式,临时角色) Values('"
					+ MyTools.fixSql(BKG_GUID) + "','" + MyTools.fixSql(BKG_TITLE) + "','"
					+ MyTools.fixSql(BKG_RESP) + "','" + MyTools.fixSql(BKG_ISPUBLIC) + "','"
					+ MyTools.fixSql(BKG_EXAMSTATE) + "','" + MyTools.fixSql(BKG_EXERSTATE) + "','"
					+ MyTools.fixSql(BKG_TEACHSTATE) + "','" + MyTools.fixSql(BKG_PART) + "')";
			TraceLog.Trace("sql @ AddRec==" + sql);
			db.executeInsertOrUpdate(sql);
		}
	}

	/**
	 * Overwrites every column, including 背景编号 with its own value, and throws SQLException when
	 * getResultFromDB reports no such row; an empty BKG_GUID is replaced by a generated one and
	 * checked like any other.
	 */
	public void ModRec() throws WrongSQLException, UnknownHostException, SQLException, NamingException {
		DBSource db = new DBSource(request);

		if (BKG_GUID.equals("") == true) {
			BKG_GUID = MyTools.GetNewGuid(request);
		}
		String sql = "select count(*) from V_背景主表 where 背景编号 = '" + MyTools.fixSql(getBKG_GUID()) + "'";
		if (db.getResultFromDB(sql)) // 已经存在该记录
		{
			sql = "update V_背景主表 set 背景编号='" + MyTools.fixSql(BKG_GUID) + "',背景标题='"
					+ MyTools.fixSql(BKG_TITLE) + "',背景描述='" + MyTools.fixSql(BKG_RESP)
					+ "',是否为公开信息='" + MyTools.fixSql(BKG_ISPUBLIC) + "',是否应用于考试模式='"
					+ MyTools.fixSql(BKG_EXAMSTATE) + "',是否应用于练习模式='" + MyTools.fixSql(BKG_EXERSTATE)
					+ "',是否应用于教学模式='" + MyTools.fixSql(BKG_TEACHSTATE) + "',临时角色='"
					+ MyTools.fixSql(BKG_PART) + "' where 背景编号='" + MyTools.fixSql(BKG_GUID) + "'";
			TraceLog.Trace("sql @ ModRec==" + sql);
			db.executeInsertOrUpdate(sql);
		} else {
			throw new SQLException("记录不存在,不能修改");
		}
	}

	/**
	 * Deletes the row for BKG_GUID, throwing SQLException when getResultFromDB reports it absent;
	 * an empty GUID is first replaced by a generated one.
	 */
	public void RemoveRec() throws WrongSQLException, UnknownHostException, SQLException, NamingException {
		DBSource db = new DBSource(request);

		if (BKG_GUID.equals("") == true) {
			BKG_GUID = MyTools.GetNewGuid(request);
		}
		String sql = "select count(*) from V_背景主表 where 背景编号 = '" + MyTools.fixSql(getBKG_GUID()) + "'";
		if (db.getResultFromDB(sql)) // 已经存在该记录
		{
			sql = "delete from V_背景主表 where 背景编号='" + MyTools.fixSql(BKG_GUID) + "'";
			TraceLog.Trace("sql @ DelRec==" + sql);
			db.executeInsertOrUpdate(sql);
		} else {
			throw new SQLException("记录不存在,不能删除");
		}
	}

	public String getBKG_GUID() {
		return BKG_GUID;
	}

	public void setBKG_GUID(String value) {
		BKG_GUID = value;
	}

	public String getBKG_TITLE() {
		return BKG_TITLE;
	}

	public void setBKG_TITLE(String value) {
		BKG_TITLE = value;
	}

	public String getBKG_RESP() {
		return BKG_RESP;
	}

	public void setBKG_RESP(String value) {
		BKG_RESP = value;
	}

	public String getBKG_ISPUBLIC() {
		return BKG_ISPUBLIC;
	}

	public void setBKG_ISPUBLIC(String value) {
		BKG_ISPUBLIC = value;
	}

	public String getBKG_EXAMSTATE() {
		return BKG_EXAMSTATE;
	}

	public void setBKG_EXAMSTATE(String value) {
		BKG_EXAMSTATE = value;
	}

	public String getBKG_EXERSTATE() {
		return BKG_EXERSTATE;
	}

	public void setBKG_EXERSTATE(String value) {
		BKG_EXERSTATE = value;
	}

	public String getBKG_TEACHSTATE() {
		return BKG_TEACHSTATE;
	}

	public void setBKG_TEACHSTATE(String value) {
		BKG_TEACHSTATE = value;
	}

	public String getBKG_PART() {
		return BKG_PART;
	}

	public void setBKG_PART(String value) {
		BKG_PART = value;
	}

	/**
	 * Resolves comma-separated role codes in two queries: the distinct module codes granted to
	 * those permission codes in V_角色部门权限, then node code, module number, node name and URL for
	 * those modules from V_Node_Module, skipping module numbers containing 菜单用. The flat
	 * four-column result is stored in BKG_PARTDETAIL and returned.
	 */
	public Vector getPartModuleDetial(String part) throws SQLException {
		Vector v = MyTools.StringToVector(part, ",");
		String sql = "";
		sql = "select distinct 模块代码  from V_角色部门权限 where 权限代码 in "
				+ MyTools.GenerQueryCon(v);
		DBSource db = new DBSource(request);
		TraceLog.Trace("获取临时角色模块 sql=" + sql);
		sql = "select 节点代码,模块编号,节点名,URL as 访问路径 from V_Node_Module where 模块编号 not like '%菜单用%' and  模块编号 in "
				+ MyTools.GenerQueryCon(db.GetContextVector(sql));

		setBKG_PARTDETAIL(db.GetContextVector(sql));

		return BKG_PARTDETAIL;
	}

	/**
	 * @param vector
	 *            the partModule to set
	 */
	public void setPartModule(Vector vector) {
		partModule = vector;
	}

	/**
	 * @param vector
	 *            the bKG_PARTDETAIL to set
	 */
	public void setBKG_PARTDETAIL(Vector vector) {
		BKG_PARTDETAIL = vector;
	}

	/**
	 * Inserts one V_背景步骤表 row per node code in MoudleList, linked to BKG_GUID, so setMoudleList
	 * must be called first; step number and description are filled in later by setMoudlueStep.
	 */
	public void iniMoudlueList(HttpServletRequest req) throws NamingException,
			SQLException {
		DBSource db = new DBSource(req);
		Vector v = MyTools.StringToVector(getMoudleList(), ",");
		Vector veD = new Vector();
		String sql = "";
		String StepNo = "";
		sql = "select 节点代码,模块编号,节点名,URL as 访问路径 from V_Node_Module where 节点代码 in "
				+ MyTools.GenerQueryCon(v);
		TraceLog.Trace("/////////////////////sql=" + sql);
		veD = db.GetContextVector(sql);

		// each node row spans four columns in the flat result vector
		for (int i = 0; i < veD.size(); i = i + 4) {
			// Each step gets its own generated id; offsets follow the select order, so i+1 is the
			// module number, i+2 the node name stored as 模块名称 and i+3 the URL. Two nodes give
			// eight elements and inserts at i = 0 and 4.
			StepNo = MyTools.GetNewGuid(req);
			sql = "insert V_背景步骤表(步骤编号,背景编号,模块编号,访问路径,模块名称)values('" + StepNo + "','" + MyTools.fixSql(getBKG_GUID()) + "','" + MyTools.fixSql(veD.get(i + 1).toString()) + "','" + MyTools.fixSql(veD.get(i + 3).toString()) + "','" + MyTools.fixSql(veD.get(i + 2).toString()) + "')";
			db.executeInsertOrUpdate(sql);
		}

	}

	/**
	 * @return the moudleList
	 */
	public String getMoudleList() {
		return MoudleList;
	}

	/**
	 * @param value
	 *            the moudleList to set
	 */
	public void setMoudleList(String value) {
		MoudleList = value;
	}

	/**
	 * Saves the step number and description submitted for each of the rows.
	 */
	public void setMoudlueStep(HttpServletRequest req) {
		String sql = "";
		String StepNo = "";
		String StepCode = "";
		String StepDesc = "";
		DBSource db = new DBSource(req);
		TraceLog.Trace("/////////////////////sql/////////////=" + sql);

		// setRow must be called first; with row 2 it reads StepNo_1, StepCode_1, icStepDesc_1,
		// then the _2 names, updating the step whose 步骤编号 is StepCode_i. A failed update is
		// printed and the loop goes on.
		for (int i = 1; i <= getRow(); i++) {
			StepNo = "StepNo_" + i;
			StepCode = "StepCode_" + i;
			StepDesc = "icStepDesc_" + i;

			sql = "update V_背景步骤表 set 步骤号=" +
					MyTools.parseInt(MyTools.StrFiltr(req.getParameter(StepNo))) + " ,步骤描述='" + MyTools.fixSql(MyTools.StrFiltr(req.getParameter(StepDesc))) + "' where 步骤编号='" + MyTools.fixSql(MyTools.StrFiltr(req.getParameter(StepCode))) + "'";
			try {
				db.executeInsertOrUpdate(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The session comes from the constructor's request, not req; domod becomes "ini" here and
		// "set" in DoAnswer.
		HttpSession se = request.getSession(true);
		se.setAttribute("BKG_GUID", getBKG_GUID());
		se.setAttribute("domod", "ini");
		
	}

	/**
	 * @return the row
	 */
	public int getRow() {
		return row;
	}

	/**
	 * @param value
	 *            the row to set
	 */
	public void setRow(int value) {
		row = value;
	}

	/**
	 * Reuses a non-empty stored 参考答案编号 or generates one with getNewanserNo, and writes it back to
	 * the row. If no row matches, answerNo stays empty and the update still runs. The GUID, domod
	 * "set" and the code then go into the session until FinAnswer clears them.
	 */
	public void DoAnswer() {
		String sql = "select 参考答案编号 from V_背景主表 where 背景编号='"+MyTools.fixSql(getBKG_GUID())+"'";
		String answerNo="";
		DBSource db = new DBSource(request);
		try {
			Vector vec = db.GetContextVector(sql);
			if(vec.size()>0){
				if(MyTools.StrFiltr(vec.get(0)).length()>0){
					answerNo = vec.get(0).toString(); 
				}else{
					answerNo = getNewanserNo();
				}
				}
			String upSql ="update V_背景主表 set 参考答案编号='"+MyTools.fixSql(answerNo)+"' where 背景编号='"+MyTools.fixSql(getBKG_GUID())+"'";
			db.executeInsertOrUpdate(upSql);
		} catch (SQLException e) {
			TraceLog.Trace("更新答案编号失败！");
			e.printStackTrace();
		}
		HttpSession se = request.getSession(true);
		se.setAttribute("BKG_GUID", getBKG_GUID());
		se.setAttribute("domod", "set");
		se.setAttribute("ANSWERCODE", answerNo);
	}

	/**
	 * Asks getMaxID for a new 参考答案编号 value in V_背景主表 with prefix "AN"; returns the empty string if
	 * that fails.
	 */
	private String getNewanserNo() {
		String returnValue = "";
		DBSource dba = new DBSource(request);
		try {
			returnValue = dba.getMaxID("V_背景主表", "参考答案编号", "AN");
		} catch (SQLException e) {
			TraceLog.Trace("无法生成答案编号！");
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Clears the three session attributes set by DoAnswer, two of which setMoudlueStep also sets.
	 */
	public void FinAnswer() {
		HttpSession se = request.getSession(true);
		se.setAttribute("BKG_GUID", null);
		se.setAttribute("domod", null);
		se.setAttribute("ANSWERCODE", null);
	}
	
}
