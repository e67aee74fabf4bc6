/*
 * Manages SMS reminder rules stored in V_短信规则表, and looks up the employees, roles and departments
 * a rule can address, each lookup filtered by the shared Q text. Every database call opens a fresh
 * DBSource on the current request, and every value placed into SQL passes through MyTools.fixSql
 * first. addRec and editRec write the row and then call date. date reads the rule's period and
 * deadline back, works out the next reminder date against weekends and the holiday-adjustment
 * table V_节假日调休表, and stores it. The rule fields must be set through the setters before an add,
 * edit or delete, and afterwards MSG carries the result text.
 */
package com.almero.src.note;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class RulesBean {
	//rule
	private String UUID="";
	/**
	 * Rule values, one per column of V_短信规则表; all start as empty strings and are written into SQL
	 * as quoted text.
	 */
	private String TIME="";
	private String PERIOD="";
	private String DESCRIBE="";
	private String CONTENT="";
	private String DEADLINE="";
	private String REMPERSON="";
	private String REMTIME="";
	private String REMPRETIME="";
	private String REMNEXTTIME="";
	private String TYPE="";
	//query
	private String Q="";
	/**
	 * Request handed to every DBSource and to GetNewGuid; it is held for the bean's lifetime.
	 */
	protected HttpServletRequest request;
	/**
	 * Result text; it stays null until a successful add, edit or delete sets it.
	 */
	private String MSG;
	public RulesBean(HttpServletRequest request) {
		this.request = request;
	}
	/**
	 * Returns one page of all rules through getConttexJONSArr; the where 1 = 1 clause has no
	 * filter attached, and convert style 21 returns the dates as yyyy-mm-dd text.
	 */
	public Vector queRec(int pageNum,int rows) throws java.sql.SQLException{
		DBSource db=new DBSource(request);
		String sql="";
		Vector vec=null;
		// 提醒对象 is split in two: a short leading type code (SubString from 0) and the rest from the
		// fourth character on, which fits a stored value made of a code, one separator and the
		// target.
		sql="SELECT [规则Id],"+
		"convert(varchar(10),[生效时间],21) as 生效时间,"+
		"[周期],"+
		"[事务描述],"+
		"[短信内容],"+
		"[任务期限],"+
		"SubString([提醒对象],0,3) as 对象类型,"+
		"SubString([提醒对象],4,len(提醒对象)) as 提醒对象,"+
		"convert(varchar(10),[提醒时间],21) as 提醒时间,"+
		"convert(varchar(10),[最近提醒日期],21) as 最近提醒日期,"+
		"convert(varchar(10),[下次提醒日期],21) as 下次提醒日期,"+
		"[事务类型] "+
		"FROM [V_短信规则表]"+
		" where 1 = 1 ";
		vec=db.getConttexJONSArr(sql, pageNum, rows);
		return vec;
	}
	/**
	 * Lists active employees (状态='1') by number and name; a non-empty Q adds a substring match on
	 * the name, and the list is requested with page and rows of 0, 0.
	 */
	public Vector queryRec(int pageNum,int rows) throws java.sql.SQLException{
		DBSource db=new DBSource(request);
		String sql="";
		Vector vec=null;
		sql="SELECT [员工编号],[姓名] FROM V_人力资源_职员信息表"
			+" where 状态='1'";
		if (!"".equals(getQ())) {
			sql = sql + " and 姓名 like '%"+MyTools.fixSql(getQ())+"%'";
		}
		vec=db.getConttexJONSArr(sql, 0, 0);
		return vec;
	}
	/**
	 * Same pattern as queryRec for roles in sysAuthority with state 'Y', matching Q against
	 * AuthDesc.
	 */
	public Vector quejsRec(int pageNum,int rows) throws java.sql.SQLException{
		DBSource db=new DBSource(request);
		String sql="";
		Vector vec=null;
		sql="SELECT [AuthCode] as 角色编号,[AuthDesc] as 角色名称"+
		" FROM dbo.sysAuthority"+
		" where state='Y' ";
		if (!"".equals(getQ())) {
			sql = sql + " and AuthDesc like '%"+MyTools.fixSql(getQ())+"%'";
		}
		vec=db.getConttexJONSArr(sql, 0, 0);
		return vec;
	}
	/**
	 * Same pattern for departments in sysDepartment with state 'Y', matching Q against CName.
	 */
	public Vector quebmRec(int pageNum,int rows) throws java.sql.SQLException{
		DBSource db=new DBSource(request);
		String sql="";
		Vector vec=null;
		sql="SELECT [DeptCode] as 部门编号,[CName] as 部门名称"+
		" FROM sysDepartment"+
		" where state='Y'";
		if (!"".equals(getQ())) {
			sql = sql + " and CName like '%"+MyTools.fixSql(getQ())+"%'";
		}
		vec=db.getConttexJONSArr(sql, 0, 0);
		return vec;
	}
	/**
	 * Inserts a new rule under a fresh GUID and then recomputes its reminder dates; the order
	 * matters because date reads the period and deadline back from the inserted row.
	 */
	public void addRec() throws WrongSQLException,java.sql.SQLException,NamingException{
		DBSource db=new DBSource(request);
		String sql="";
		// The generated id replaces any UUID set by the caller and can be read through getUUID
		// afterwards.
		setUUID(MyTools.GetNewGuid(request));
		sql="INSERT INTO [dbo].[V_短信规则表]"+
			"([规则Id],"+
			"[生效时间],"+
			"[周期],"+
			"[事务描述],"+
			"[短信内容],"+
			"[任务期限],"+
			"[提醒对象],"+
			"[提醒时间],"+
			"[最近提醒日期],"+
			"[下次提醒日期],"+
			"[事务类型]"+
			") VALUES("+
			"'"+MyTools.fixSql(getUUID())+"',"+
			"'"+MyTools.fixSql(getTIME())+"',"+
			"'"+MyTools.fixSql(getPERIOD())+"',"+
			"'"+MyTools.fixSql(getDESCRIBE())+"',"+
			"'"+MyTools.fixSql(getCONTENT())+"',"+
			"'"+MyTools.fixSql(getDEADLINE())+"',"+
			"'"+MyTools.fixSql(getREMPERSON())+"',"+
			"'"+MyTools.fixSql(getREMTIME())+"',"+
			"'"+MyTools.fixSql(getREMPRETIME())+"',"+
			"'"+MyTools.fixSql(getREMNEXTTIME())+"',"+
			"'"+MyTools.fixSql(getTYPE())+"'"+
			")";
		db.executeInsertOrUpdate(sql);
		// date prints and swallows its own errors, so the success message below is set even when
		// the reminder date was not updated.
		date(getUUID());
		MSG = "保存成功";
	}
	/**
	 * Overwrites every rule column of the row whose 规则Id equals UUID, then recomputes the reminder
	 * dates from the saved period and deadline.
	 */
	public void editRec() throws WrongSQLException,java.sql.SQLException,NamingException{
		DBSource db=new DBSource(request);
		String sql="";
		sql="update V_短信规则表 set "+
			"生效时间='"+MyTools.fixSql(getTIME())+"',"+
			"周期='"+MyTools.fixSql(getPERIOD())+"',"+
			"事务描述='"+MyTools.fixSql(getDESCRIBE())+"',"+
			"短信内容='"+MyTools.fixSql(getCONTENT())+"',"+
			"任务期限='"+MyTools.fixSql(getDEADLINE())+"',"+
			"提醒对象='"+MyTools.fixSql(getREMPERSON())+"',"+
			"提醒时间='"+MyTools.fixSql(getREMTIME())+"',"+
			"最近提醒日期='"+MyTools.fixSql(getREMPRETIME())+"',"+
			"下次提醒日期='"+MyTools.fixSql(getREMNEXTTIME())+"',"+
			"事务类型='"+MyTools.fixSql(getTYPE())+"'"+
			" where 规则Id='"+MyTools.fixSql(getUUID())+"'";
		db.executeInsertOrUpdate(sql);
		date(getUUID());
		MSG = "修改成功";
	}
	/**
	 * Deletes the row matching UUID; no dates are recomputed because the row is gone.
	 */
	public void delRec() throws WrongSQLException,java.sql.SQLException,NamingException{
		DBSource db=new DBSource(request);
		String sql="";
		sql="delete V_短信规则表 "+
		" where 规则Id='"+MyTools.fixSql(getUUID())+"'";
		db.executeInsertOrUpdate(sql);
		MSG = "删除成功";
	}
	/**
	 * Computes the next reminder date for rule ggid, starting from today, and writes it back. The
	 * period is split on ';': a first part of 'yue' means a day of the month, a third part of
	 * 'tian' means a number of days, and anything else adds minutes.
	 */
	private void date(String ggid) {
		DBSource db=new DBSource(request);
		Vector vec = null;
		String 周期="";
		String 截止期限="";
		String nextDate="";
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String time = f.format(new Date());
		Calendar c = Calendar.getInstance();
		String sql="select 周期,任务期限 from dbo.V_短信规则表 where 规则id='"+MyTools.fixSql(ggid)+"'";
		try {
			// Formatting today and parsing it back sets the calendar to today's midnight, so
			// minute offsets and day steps start from 00:00.
			c.setTime(f.parse(time));
			vec = db.GetContextVector(sql);
			// The first two entries of the vector are taken as 周期 and 任务期限, in the order of the
			// select list.
			周期=MyTools.StrFiltr(vec.get(0));
			截止期限=MyTools.StrFiltr(vec.get(1));
			String 数组[]=周期.split(";");
			// Monthly: 数组[1] is a day of the month. The calendar moves to that day of the current
			// month and then one month on, so 数组[1] = 10 gives day 10 of next month.
			if ("yue".equals(数组[0])) {
				c.set(Calendar.DATE,MyTools. parseInt(数组[1]));
				c.add(Calendar.MONTH, 1);
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH)+1;
				int day = c.get(Calendar.DATE);
				nextDate= year + "-" + month + "-" + day;//获得一个月后的日期
				// ts counts the working days passed while walking backward from that target day;
				// the walk ends on the day where ts reaches 任务期限.
				int ts=0;
				do {
					year = c.get(Calendar.YEAR);
					month = c.get(Calendar.MONTH)+1;
					day = c.get(Calendar.DATE);
					nextDate= year + "-" + month + "-" + day;
					System.out.println("Date========"+c.get(Calendar.DATE));
					// nextDate has no zero padding (month 3, day 5 gives year-3-5), and the
					// holiday table is matched against that exact text.
					sql="select count(*) from dbo.V_节假日调休表 where 节假日调休='"+nextDate+"'";
					if (db.getResultFromDB(sql)) {
						// A listed date that falls on Saturday (7) or Sunday (1) is treated as a
						// working day and counted; a listed weekday is a holiday and skipped.
						if (c.get(Calendar.DAY_OF_WEEK)==7||c.get(Calendar.DAY_OF_WEEK)==1) {
							ts++;				
						}else{
							// continue steps one day back and skips the deadline check, so
							// holidays are never counted.
							c.add(Calendar.DATE, -1);
							continue;
						}
					}else {
						System.out.println("不存在");
						// An unlisted weekend day is skipped; an unlisted weekday counts.
						if (c.get(Calendar.DAY_OF_WEEK)==7||c.get(Calendar.DAY_OF_WEEK)==1) {
							c.add(Calendar.DATE, -1);
							continue;
						}else{
							ts++;	
						}
					}
					// Example: with a deadline of 2 and a target on an unlisted Wednesday,
					// Wednesday makes ts 1 and Tuesday makes it 2, so Tuesday becomes the next
					// date. With a deadline of 0 or less, the first working day reached is used.
					if (ts >= MyTools.parseInt(截止期限)) {
						year = c.get(Calendar.YEAR);
						month = c.get(Calendar.MONTH)+1;
						day = c.get(Calendar.DATE);
						nextDate= year + "-" + month + "-" + day;
						break;
					}
					c.add(Calendar.DATE, -1);
				} while (true);
			}else if(数组.length>2&&"tian".equals(数组[2])){
				c.add(Calendar.DATE, MyTools.parseInt(数组[1]));
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH)+1;
				int day = c.get(Calendar.DATE);
				nextDate= year + "-" + month + "-" + day;
				// Example: if today plus 数组[1] lands on an unlisted Sunday, the loop steps to
				// Saturday, then to Friday, and stops there.
				do {
					sql="select count(*) from dbo.V_节假日调休表 where 节假日调休='"+nextDate+"'";
					if (db.getResultFromDB(sql)) {
						if (c.get(Calendar.DAY_OF_WEEK)==7||c.get(Calendar.DAY_OF_WEEK)==1) {
							break;				
						}else{
							c.add(Calendar.DATE, -1);
						}
					}else {
						System.out.println("不存在");
						if (c.get(Calendar.DAY_OF_WEEK)==7||c.get(Calendar.DAY_OF_WEEK)==1) {
							c.add(Calendar.DATE, -1);
						}else{
							break;
						}
					}
					year = c.get(Calendar.YEAR);
					month = c.get(Calendar.MONTH)+1;
					day = c.get(Calendar.DATE);
					nextDate= year + "-" + month + "-" + day;
				} while (true);
				
			}else {
				// Any other period adds 数组[1] minutes to today's midnight and keeps only the date,
				// so 90 minutes still gives today and 1440 gives tomorrow.
				c.add(Calendar.MINUTE, MyTools.parseInt(数组[1]));
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH)+1;
				int day = c.get(Calendar.DATE);
				nextDate= year + "-" + month + "-" + day;
			}
			// Moves the old next date into 最近提醒日期 before storing the new one, so each call moves
			// the previous and upcoming pair one step forward.
			sql="update dbo.V_短信规则表 set 最近提醒日期=下次提醒日期,下次提醒日期='"+nextDate+"' where" +
					" 规则id='"+MyTools.fixSql(ggid)+"'";
			db.executeInsertOrUpdate(sql);
		} catch (SQLException e) {
			// SQL and parse errors are only printed; the caller is not told.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * @return the uUID
	 */
	public String getUUID() {
		return UUID;
	}
	/**
	 * @param uUID the uUID to set
	 */
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	/**
	 * @return the tIME
	 */
	public String getTIME() {
		return TIME;
	}
	/**
	 * @param tIME the tIME to set
	 */
	public void setTIME(String tIME) {
		TIME = tIME;
	}
	/**
	 * @return the pERIOD
	 */
	public String getPERIOD() {
		return PERIOD;
	}
	/**
	 * @param pERIOD the pERIOD to set
	 */
	public void setPERIOD(String pERIOD) {
		PERIOD = pERIOD;
	}
	/**
	 * @return the dESCRIBE
	 */
	public String getDESCRIBE() {
		return DESCRIBE;
	}
	/**
	 * @param dESCRIBE the dESCRIBE to set
	 */
	public void setDESCRIBE(String dESCRIBE) {
		DESCRIBE = dESCRIBE;
	}
	/**
	 * @return the cONTENT
	 */
	public String getCONTENT() {
		return CONTENT;
	}
	/**
	 * @param cONTENT the cONTENT to set
	 */
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	/**
	 * @return the dEADLINE
	 */
	public String getDEADLINE() {
		return DEADLINE;
	}
	/**
	 * @param dEADLINE the dEADLINE to set
	 */
	public void setDEADLINE(String dEADLINE) {
		DEADLINE = dEADLINE;
	}
	/**
	 * @return the rEMPERSON
	 */
	public String getREMPERSON() {
		return REMPERSON;
	}
	/**
	 * @param rEMPERSON the rEMPERSON to set
	 */
	public void setREMPERSON(String rEMPERSON) {
		REMPERSON = rEMPERSON;
	}
	/**
	 * @return the rEMTIME
	 */
	public String getREMTIME() {
		return REMTIME;
	}
	/**
	 * @param rEMTIME the rEMTIME to set
	 */
	public void setREMTIME(String rEMTIME) {
		REMTIME = rEMTIME;
	}
	/**
	 * @return the rEMPRETIME
	 */
	public String getREMPRETIME() {
		return REMPRETIME;
	}
	/**
	 * @param rEMPRETIME the rEMPRETIME to set
	 */
	public void setREMPRETIME(String rEMPRETIME) {
		REMPRETIME = rEMPRETIME;
	}
	/**
	 * @return the rEMNEXTTIME
	 */
	public String getREMNEXTTIME() {
		return REMNEXTTIME;
	}
	/**
	 * @param rEMNEXTTIME the rEMNEXTTIME to set
	 */
	public void setREMNEXTTIME(String rEMNEXTTIME) {
		REMNEXTTIME = rEMNEXTTIME;
	}
	/**
	 * @return the tYPE
	 */
	public String getTYPE() {
		return TYPE;
	}
	/**
	 * @param tYPE the tYPE to set
	 */
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getMSG() {
		return MSG;
	}
	public void setMSG(String mSG) {
		MSG = mSG;
	}
	public String getQ() {
		return Q;
	}
	public void setQ(String q) {
		Q = q;
	}

	

}
