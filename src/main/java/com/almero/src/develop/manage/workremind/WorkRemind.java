/*
 * Creates, lists and marks as read per-user work reminders kept in V提醒_事务提醒表. MakeRemind loads an
 * active template by key prefix and fills its placeholders from the caller's values. It runs the
 * template SQL to get the responsible user and the link, key and content values, resolves who to
 * notify through getNoticeUsers, then inserts or updates the reminder row. The listing and count
 * methods read the filter fields (WRType, DateBegin, DateEnd, WRKey, isLimit), so callers set
 * those through the setters before querying. setView moves the session user from the notifier list
 * to the reader list, and each method opens its own DBSource on the stored request.
 */
package com.almero.src.develop.manage.workremind;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class WorkRemind {
	private HttpServletRequest request;
	/**
	 * Explains the most recent false result from MakeRemind; it is only written on those failure
	 * paths.
	 */
	private String MSG;
	private String WRType;
	private String DateBegin;
	private String DateEnd;
	private String WRFlag;
	private String WRKey;
	
	private boolean isLimit;
	
	/**
	 * Bracketed role names that getUserCodeByAuthDept leaves unfiltered by department; a role is
	 * matched as "[" + name + "]" against this list.
	 */
	private final String ONLYONE = "[总经理],[常务副总经理],[助理总经理],[企划部总经理]";
	
	public WorkRemind(HttpServletRequest request){
		this.request = request;
		InitialData();
	}
	
	/**
	 * Empty strings mean "no filter" in every query method, and isLimit starts true so the unread
	 * list and count are restricted to the user's own reminders.
	 */
	private void InitialData(){
		WRType = "";
		DateBegin = "";
		DateEnd = "";
		WRFlag = "";
		WRKey = "";
		this.isLimit = true;
	}
	
	
	public boolean MakeRemind(Vector vec) throws WrongSQLException, SQLException
	{
		return this.MakeRemind(vec, "", "");
	}
	// pAuths entries are "role" or "role|flag"; flag 1 limits the role to the responsible user's departments
	private String getNoticeUsers(String pAuths, String pResponsible) throws SQLException
	{
		// Collects user codes for the given roles and returns them as one joined string, or ""
		// when pAuths is empty. Entries with no flag or flag 2 go to type2 and match the role
		// anywhere. Entries with flag 1 go to type1 and match only within the departments of
		// pResponsible. Entries with any other flag are dropped. For example, "A|1;B" puts A in
		// type1 and B in type2.
		String users = "";
		String sql = "";
		Vector userDeptsV = null;
		Vector authV = null;
		String[] tempArr = new String[2];
		Vector type1 = new Vector();
		Vector type2 = new Vector();
		String tempStr1 = "";
		String tempStr2 = "";
		DBSource db = new DBSource(request);
		TraceLog.Trace("准备提醒："+pAuths+"="+pResponsible);
		if(!"".equals(pAuths))
		{
			authV = MyTools.splitStrToVector(pAuths, ";");
			for(int i=0; i< authV.size(); i++)
			{
				tempArr = MyTools.splitString(MyTools.StrFiltr(authV.get(i)), "|");
				TraceLog.Trace("当前判断用角色："+tempArr.length);
				if(tempArr.length == 1)
				{
					type2.add(tempArr[0]);
				}
				else
				{
					if("1".equals(tempArr[1]))
					{
						type1.add(tempArr[0]);
					}
					else if("2".equals(tempArr[1]))
					{
						type2.add(tempArr[0]);
					}
				}
			}
			TraceLog.Trace("无限值角色：");
			TraceLog.PrintVector(type2);
			TraceLog.Trace("有限值角色：");
			TraceLog.PrintVector(type1);
			if(type2!= null && type2.size() > 0)
			{
				tempStr1 = sqlText(MyTools.VectorToStringArr(type2));
				// Turns the joined list into a quoted IN list: "A,B" becomes "A','B", which the
				// surrounding quotes make ('A','B'). Quotes are doubled first so they cannot close
				// the literal, and a role containing a comma would be split into two values.
				tempStr1 = MyTools.replaceString(tempStr1, ",", "','");
				sql = "select DISTINCT usercode from V_USER_AUTH a left join sysAuthority b " +
				" on a.AuthCode=b.AuthCode where (b.AuthCode in ('" + tempStr1 + "')" +
				" or b.AuthDesc in ('" + tempStr1 + "'))";
				
				TraceLog.Trace("SQL=====：" + sql);
				type2 = db.GetContextVector(sql);
			}
			if(type1!= null && type1.size() > 0)
			{
				// The responsible user's departments bound the flag-1 roles, and the same
				// comma-to-quote step builds the DeptCode IN list.
				sql = "SELECT DISTINCT DeptCode FROM V_USER_DEPT WHERE UserCode = '" + sqlText(pResponsible)+"'";
				userDeptsV = db.GetContextVector(sql);
				tempStr2 = sqlText(MyTools.VectorToStringArr(userDeptsV));
				tempStr2 = MyTools.replaceString(tempStr2, ",", "','");
				
				tempStr1 = sqlText(MyTools.VectorToStringArr(type1));
				tempStr1 = MyTools.replaceString(tempStr1, ",", "','");
				sql = "select DISTINCT usercode from V_UserDeptAuth a left join sysAuthority b " +
				" on a.AuthCode=b.AuthCode where (b.AuthCode in ('" + tempStr1 + "')" +
				" or b.AuthDesc in ('" + tempStr1 + "'))"+
				" AND a.DeptCode in ('" + tempStr2 + "')";
				
				type1 = db.GetContextVector(sql);
			}
			
			TraceLog.Trace("无限值人员代码：");
			TraceLog.PrintVector(type2);
			TraceLog.Trace("有限值人员代码：");
			TraceLog.PrintVector(type1);
			// Merges both result sets, so a user found by both queries is combined rather than
			// listed twice only as far as CombineVector dedupes.
			type1 = MyTools.CombineVector(type1, type2);
			users = MyTools.VectorToStringArr(type1);
			
		}
		return users;
	}
	
	
	public boolean MakeRemind(Vector vec, String AuthCode) throws WrongSQLException, SQLException
	{
		return this.MakeRemind(vec, AuthCode, "");
	}
	/**
	 * Returns false with MSG set when vec has fewer than two items, no active template matches, or
	 * the template query returns nothing. A non-empty RemindType skips merging with the existing
	 * notifier list, so an update then replaces that list instead of extending it.
	 */
	public boolean MakeRemind(Vector vec, String AuthCode, String RemindType) throws WrongSQLException, SQLException{
		DBSource db = new DBSource(request);
		String sql = new String();
		Vector RecVec = new Vector();
		String tempStr = new String();
		int j=1;
		int i=0;
		if (vec!=null && vec.size()>1){
			int beforArgs=1;
			
			// The "__%" pattern requires at least two characters after vec[0], so vec[0] acts as a
			// key prefix. sqlvec is indexed as the selected columns: 0 key, 1 level, 2 SQL, 4
			// link, 6 content, 8 notifier roles.
			Vector sqlvec=db.GetContextVector("select 主键,提醒等级,SQL语句,SQL语句参数数量,相关链接,链接参数数量,提醒内容,内容参数数量,提醒通知人 from V提醒_事务提醒SQL列表 where 主键 like '"+sqlText(vec.get(0))+"__%' and 状态='Y' ");
			if (sqlvec != null && sqlvec.size()>1){
				tempStr=MyTools.StrFiltr(sqlvec.get(2));
				j=1;
				for (i=0;i<vec.size();i++){					
					// Placeholders are 1-based over all of vec including vec[0]. For example, vec
					// = ["K","123"] turns "id='[2]'" into "id='123'". Each value is quote-escaped
					// because it lands inside SQL text.
					tempStr=MyTools.replaceString(tempStr,"["+j+"]",sqlText(MyTools.StrFiltr(vec.get(i))));
					j++;					
				}
				if ("".equalsIgnoreCase(tempStr)) {
					// An empty template still yields a one-row result, so a reminder is created
					// with an empty responsible user.
					tempStr = "select '' as 默认SQL";
				}
				sqlvec.set(2,tempStr);
				RecVec=db.GetContextVector(MyTools.StrFiltr(sqlvec.get(2)));
				
				if (RecVec!=null && RecVec.size()>=1){
					
					tempStr=MyTools.StrFiltr(sqlvec.get(4));
					j=1;
					// Column 0 of the template result is the responsible user; columns from index
					// 1 fill [1], [2]... in the link. For example, RecVec = ["u01","A7"] turns
					// "x.jsp?id=[1]" into "x.jsp?id=A7".
					for (i=beforArgs;i<RecVec.size();i++){
						tempStr=MyTools.replaceString(tempStr,"["+j+"]",MyTools.StrFiltr(RecVec.get(i)));
						j++;
					}
					sqlvec.set(4,tempStr);
					
					
					tempStr=MyTools.StrFiltr(sqlvec.get(6));
					String tempKey = MyTools.StrFiltr(sqlvec.get(0));
					j=1;
					for (i=beforArgs;i<RecVec.size();i++){
						// The same substitution runs on the key, so one template can produce a
						// distinct reminder row per record.
						tempKey=MyTools.replaceString(tempKey,"["+j+"]",MyTools.StrFiltr(RecVec.get(i)));
						tempStr=MyTools.replaceString(tempStr,"["+j+"]",MyTools.StrFiltr(RecVec.get(i)));
						j++;
					}
					sqlvec.set(0,tempKey);
					sqlvec.set(6,tempStr);
					
					// An explicit AuthCode argument is treated as a role description and mapped to
					// its code. Otherwise the template's configured notifier roles are used.
					if(!"".equalsIgnoreCase(MyTools.StrFiltr(AuthCode))){
						tempStr=db.GetColValue("sysAuthority", " top 1 AuthCode", "where AuthDesc='"+sqlText(AuthCode.trim())+"'");
					}else{
						tempStr=MyTools.StrFiltr(sqlvec.get(8));
					}
					tempStr=this.getNoticeUsers(tempStr, MyTools.StrFiltr(RecVec.get(0)));
					// When no users are resolved, AuthCode keeps its previous value (the caller's
					// argument, or ""), and that value is stored as the notifier.
					if(!"".equalsIgnoreCase(tempStr)){
						AuthCode = tempStr;
					}
					
					TraceLog.Trace("需要通知：" + RecVec.get(0) + "====" + AuthCode);
					
					// An existing row with this key is updated in place, so repeated calls never
					// duplicate a reminder.
					if (db.getResultFromDB("select count(*) from V提醒_事务提醒表 where 主键='"+sqlText(MyTools.StrFiltr(sqlvec.get(0)))+"'"))			
					{	
						Vector OldViewVec1 = new Vector();
						Vector OldViewVec2 = new Vector();
						Vector tmpViewVec = new Vector();
						tmpViewVec = db.GetContextVector("select 责任人,通知人,已阅人 from V提醒_事务提醒表 where 主键='"+sqlText(MyTools.StrFiltr(sqlvec.get(0)))+"' " );
						if("".equalsIgnoreCase(RemindType) && tmpViewVec.size() > 0)
						{						
							OldViewVec1 = MyTools.splitStrToVector(MyTools.StrFiltr(tmpViewVec.get(1)), ",");
							OldViewVec2 = MyTools.splitStrToVector(AuthCode, ",");
							tmpViewVec.clear();
							// Old and new notifiers are combined and rejoined with a trailing
							// comma. Users already notified stay on the list.
							tmpViewVec = MyTools.CombineVector(OldViewVec1, OldViewVec2);
							AuthCode = "";
							for(i=0;i<tmpViewVec.size();i++)
							{
								AuthCode = AuthCode + MyTools.StrFiltr(tmpViewVec.get(i)) + ",";
							}
						}
						// Reactivates the row and replaces the responsible user and notifiers,
						// while the reader list and creation time are left unchanged.
						sql="update V提醒_事务提醒表 set 状态='Y', 责任人='"+sqlText(RecVec.get(0))+"',通知人='"+sqlText(AuthCode)+"'"+
							"where 主键='"+sqlText(sqlvec.get(0))+"'";
					}					
					else
					{					
						// A new row starts with 'N' as its reader list and the database's current
						// time as its creation time.
						sql="insert into V提醒_事务提醒表 (主键,提醒内容,责任人,通知人,事务等级,相关链接,已阅人,创建时间,状态) "+
							" values('"+sqlText(sqlvec.get(0))+"',"+"'"+sqlText(sqlvec.get(6))+"','"+sqlText(RecVec.get(0))+"','"+sqlText(AuthCode)+"','"+sqlText(sqlvec.get(1))+"',"+"'"+sqlText(sqlvec.get(4))+"','N',getdate(),'Y')";
					}
					db.executeInsertOrUpdate(sql);
						
					return true;		
				}				
				else
				{
					MSG="没有符合内容的提醒";
					return false;
				}
			}
			else
			{
				MSG="参数错误，请确认主键正确，并配置了提醒设置。";
				return false;
			}
		}
		else
		{		
			MSG="参数错误，请确认参数不为空并确认参数长度正确。";
			return false;
		}		  
	}
	
	
	
	private Vector getUserCodeByAuthDept(String pAuthName, String pDeptCode) throws SQLException
	{
		DBSource db = new DBSource(request);
		Vector vec = null;
		String sql = "";
		// Finds users holding the role named pAuthName, narrowed to pDeptCode unless the role is
		// listed in ONLYONE or pDeptCode is empty.
		sql = "select a.UserCode from sysUserAuth a left join sysUserDept b on a.UserCode=b.UserCode left join sysAuthority c on a.AuthCode=c.AuthCode where AuthDesc='"+ sqlText(pAuthName) +"'"+
		" AND a.UserCode IS NOT NULL";
		if(!"".equals(pDeptCode)&&!MyTools.StringIn(ONLYONE,"["+pAuthName+"]")){
			sql += " AND DeptCode='"+sqlText(pDeptCode)+"'";
		}
		vec = db.GetContextVector(sql);
		return vec;
	}

	/**
	 * Doubles single quotes so a value stays inside its SQL string literal; for example, O'Neil
	 * becomes O''Neil. Null is passed through as null.
	 */
	private static String sqlText(Object value)
	{
		return value == null ? null : value.toString().replace("'", "''");
	}

	public ArrayList getRemind(String usercode,String page) throws SQLException{
		TraceLog.Trace("page = "+page);
		DBSource db = new DBSource(request);
		String sql="";
		if(usercode.equals("")) return null;
		// Style 21 cut to varchar(10) yields yyyy-mm-dd. 事务类别 is the key text before its first
		// underscore, and 是否已阅 is YES when usercode occurs anywhere in the reader list.
		sql="select 编号,convert(varchar(10),创建时间,21) as 创建时间,主键,提醒内容,(case 事务等级 when 1 then '紧急提醒' when 2 then '重要提醒' when 3 then '一般提醒' else 事务等级 end) as 事务等级,相关链接,SUBSTRING(主键,1,CHARINDEX('_',主键)-1) AS 事务类别,CASE CHARINDEX('"+sqlText(usercode)+"',已阅人) WHEN 0 THEN 'NO' ELSE 'YES' END AS 是否已阅"+
			" from V提醒_事务提醒表 "+
			" where 状态='Y' ";
		String Condent = "";
		// This overload always limits rows to reminders where the user is responsible or appears
		// in the notifier text, whatever isLimit holds.
		Condent += " and (责任人='"+sqlText(usercode)+"' or 通知人 like '%"+sqlText(usercode)+"%') ";
		if (!WRType.equals("")){
			Condent += (" and 事务等级='"+sqlText(this.getWRType())+"'");
		}
		if(!DateBegin.equals(""))
		{
			Condent += (" and 创建时间>='"+sqlText(this.getDateBegin())+"'");
		}
		if(!DateEnd.equals("")){
			Condent += (" and 创建时间<='"+sqlText(this.getDateEnd())+"'");
		}
		sql=sql+Condent;
		sql=sql+" order by 创建时间 desc ";
		return db.getPageContext(sql,page);
	}
	
	public Vector getRemind(String usercode,int pageNum) throws SQLException	{
		return this.getRemind(usercode, pageNum,20);
	}
	
	public Vector getRemind(String usercode,int pageNum,int pageSize) throws SQLException {
		DBSource db = new DBSource(request);
		String sql="";
		Vector vec = null;
		if(usercode.equals("")) return null;
		// Lists only unread reminders, where the user code is absent from 已阅人. Style 120 gives
		// sortable yyyy-mm-dd hh:mi:ss text, which the final ORDER BY over the union relies on.
		sql="select 编号,convert(varchar(30),创建时间,120) as 创建时间,主键,提醒内容,(case 事务等级 when 1 then '紧急提醒' when 2 then '重要提醒' when 3 then '一般提醒' else 事务等级 end) as 事务等级,相关链接,"+
			"SUBSTRING(主键,1,CHARINDEX('_',主键)-1) AS 事务类别,CASE CHARINDEX('"+sqlText(usercode)+"',已阅人) WHEN 0 THEN 'NO' ELSE 'YES' END AS 是否已阅"+
			" from V提醒_事务提醒表 "+
			" where 状态='Y' "+
			" AND CHARINDEX('"+sqlText(usercode)+"',已阅人) = 0";
		String Condent = "";
		if(this.isLimit()){
			Condent += " and (责任人='"+sqlText(usercode)+"' or 通知人 like '%"+sqlText(usercode)+"%') ";
		}
		if (!WRType.equals("")){
			Condent += (" and 事务等级='"+sqlText(this.getWRType())+"'");
		}
		if(!DateBegin.equals(""))
		{
			Condent += (" and 创建时间>='"+sqlText(this.getDateBegin())+"'");
			
		}
		if(!DateEnd.equals("")){
			Condent += (" and 创建时间<='"+sqlText(this.getDateEnd())+"'");
		}
		if(!WRKey.equals("")){
			Condent += (" and 主键 like '"+sqlText(getWRKey())+"%'");
		}
		sql=sql+Condent;
		sql=sql+" union";
		// Adds work records due between today and five days ahead. These rows have an empty 编号,
		// always show as unread, and are not filtered by user, WRType or WRKey.
		sql=sql+" select '' as 编号,convert(varchar(30),下次工作日期,120 ) as 创建时间,编号 as 主键,'您于 '+ convert(varchar(10),下次工作日期,21) + '有工作需要完成（本提醒不可清除）！' as 提醒内容 ";
		sql=sql+" ,'重要提醒' as 事务等级,'/form/manage/Dayly/RecordInfo.jsp?icDE_CODE='+ 编号 as 相关链接,'工作记录' as 事务类别,'NO' as 是否已阅 ";
		sql=sql+" from V日常管理_工作记录";
		sql=sql+" where 状态='Y' and dateadd(day,5,getdate())>=下次工作日期 and   dateadd(day,0,getdate())<=下次工作日期";
		if(!DateBegin.equals("")){
			sql += (" and 下次工作日期>='"+sqlText(this.getDateBegin())+"'");
		}
		if(!DateEnd.equals("")){
			sql += (" and 下次工作日期<='"+sqlText(this.getDateEnd())+"'");
		}
		if(!WRType.equals("")){
		}
		// In a UNION, ORDER BY applies to the combined rows, so both parts are sorted by their
		// 创建时间 text.
		sql += " order by 创建时间 desc";
		System.out.println("sql============"+sql);
		vec = db.getConttexJONSArr(sql,pageNum,pageSize);
		return vec;
	}

	public ArrayList getRemindByOld(String usercode,String page) throws SQLException{
		DBSource db = new DBSource(request);
		String sql="";
		if(usercode.equals("")) return null;
		// Read history: matches the user anywhere in the reader list, with no responsible or
		// notifier restriction and no isLimit check.
		sql="select 编号,convert(varchar(10),创建时间,21) as 创建时间,主键,提醒内容,(case 事务等级 when 1 then '紧急提醒' when 2 then '重要提醒' when 3 then '一般提醒' else 事务等级 end) as 事务等级,相关链接"+
			" from V提醒_事务提醒表"+
			" where (已阅人 like '%"+sqlText(usercode)+"%') and 状态='Y' ";
		String Condent = "";
		if (!WRType.equals("")){
			Condent += (" and 事务等级='"+sqlText(this.getWRType())+"'");
		}
		if(!DateBegin.equals(""))
		{
			Condent += (" and 创建时间>='"+sqlText(this.getDateBegin())+"'");
			
		}
		if(!DateEnd.equals("")){
			Condent += (" and 创建时间<='"+sqlText(this.getDateEnd())+"'");
		}
		sql=sql+Condent;
		sql=sql+" order by 创建时间 desc ";
		
		return db.getPageContext(sql,page);
	}	
	
	public Vector getRemindByOld(String usercode,int pageNum) throws SQLException	{
		return this.getRemindByOld(usercode, pageNum,20);
	}	
	/**
	 * Like the string-page overload, but it also honours WRKey and pages by number and size
	 * through getConttexJONSArr.
	 */
	public Vector getRemindByOld(String usercode,int pageNum,int pageSize) throws SQLException {
		DBSource db = new DBSource(request);
		String sql="";
		Vector vec = null;
		if(usercode.equals("")) return null;
		sql="select 编号,convert(varchar(30),创建时间,120) as 创建时间,主键,提醒内容,(case 事务等级 when 1 then '紧急提醒' when 2 then '重要提醒' when 3 then '一般提醒' else 事务等级 end) as 事务等级,相关链接,"+
			"SUBSTRING(主键,1,CHARINDEX('_',主键)-1) AS 事务类别,CASE CHARINDEX('"+sqlText(usercode)+"',已阅人) WHEN 0 THEN 'NO' ELSE 'YES' END AS 是否已阅"+
			" from V提醒_事务提醒表"+
			" where (已阅人 like '%"+sqlText(usercode)+"%') and 状态='Y' ";
		String Condent = "";
		if (!WRType.equals("")){
			Condent += (" and 事务等级='"+sqlText(this.getWRType())+"'");
		}
		if(!DateBegin.equals(""))
		{
			Condent += (" and 创建时间>='"+sqlText(this.getDateBegin())+"'");
			
		}
		if(!DateEnd.equals("")){
			Condent += (" and 创建时间<='"+sqlText(this.getDateEnd())+"'");
		}
		if(!WRKey.equals("")){
			Condent += (" and 主键 like '"+sqlText(getWRKey())+"%'");
		}
		sql=sql+Condent;
		sql=sql+" order by 创建时间 desc ";
		System.out.println("sqlold==="+sql);
		vec = db.getConttexJONSArr(sql,pageNum,pageSize);
		return vec;
	}
	
	/**
	 * Counts the same unread reminder rows as the paged getRemind but omits its work-record part,
	 * so the count can be lower than that list's length. An empty usercode returns 0 without
	 * querying.
	 */
	public int getRemindCount(String usercode) throws SQLException{
		DBSource db = new DBSource(request);
		
		String Condent = "";
		if(usercode.equals("")) return 0;
		// Each clause starts with "and" so it can follow the "where 1=1 " prefix passed below.
		Condent += "and 状态='Y' and CHARINDEX('"+sqlText(usercode)+"',已阅人) = 0";
		if(this.isLimit()){
			Condent += " and (责任人='"+sqlText(usercode)+"' or 通知人 like '%"+sqlText(usercode)+"%') ";
		}
		if (!WRType.equals("")){
			Condent += (" and 事务等级='"+sqlText(this.getWRType())+"'");
		}
		if(!DateBegin.equals(""))
		{
			Condent += (" and 创建时间>='"+sqlText(this.getDateBegin())+"'");
			
		}
		if(!DateEnd.equals("")){
			Condent += (" and 创建时间<='"+sqlText(this.getDateEnd())+"'");
		}
		if(!WRKey.equals("")){
			Condent += (" and 主键 like '"+sqlText(getWRKey())+"%'");
		}
		return MyTools.StringToInt((db.GetColValue("V提醒_事务提醒表","count(*)", "where 1=1 "+Condent)));
	}
	
	/**
	 * Marks reminder 编号 id as read by the session user. The user's first entry is removed from the
	 * notifier list and the user is appended to the reader list, and both lists are rewritten in
	 * one transaction. When no row matches, an empty batch is executed.
	 */
	public boolean setView(String id) throws SQLException{
		Vector sqlvec = new Vector();
		DBSource db = new DBSource(request);
		Vector vec = null;
		String sql = "";
		String myUserCode = "";
		Vector notifierV = null;
		Vector readerV = null;
		int index = 0;
		sql = "SELECT 通知人,已阅人 FROM V提醒_事务提醒表 WHERE 编号='"+ sqlText(id) +"'";
		vec = db.GetContextVector(sql);
		if(vec != null && vec.size() > 0)
		{
			notifierV = MyTools.StringToVector(MyTools.StrFiltr(vec.get(0)), ",");
			readerV = MyTools.StringToVector(MyTools.StrFiltr(vec.get(1)), ",");
			myUserCode = MyTools.getSessionUserCode(request);
			index = MyTools.StringInVector(notifierV, myUserCode);
			if(index != -1)
			{
				notifierV.remove(index);
			}
			// The user is appended even when absent from the notifier list, for example as the
			// responsible user, so the unread filters then exclude the reminder for them.
			readerV.add(myUserCode);
			sql = "UPDATE V提醒_事务提醒表 SET 通知人='"+ sqlText(MyTools.VectorToStringArr(notifierV)) +"'," +
				"已阅人='"+ sqlText(MyTools.VectorToStringArr(readerV)) +"'"+
					" WHERE 编号='"+ sqlText(id) +"'";
			sqlvec.add(sql);
		}
		return db.executeInsertOrUpdateTransaction(sqlvec);
	}
	
	public String getMSG() {
		return MSG;
	}

	public void setMSG(String string) {
		MSG = string;
	}
	public String getWRType() {
		return WRType;
	}

	public void setWRType(String type) {
		WRType = type;
	}
	public String getDateBegin() {
		return DateBegin;
	}

	public void setDateBegin(String dateBegin) {
		DateBegin = dateBegin;
	}
	public String getDateEnd() {
		return DateEnd;
	}

	public void setDateEnd(String dateEnd) {
		DateEnd = dateEnd;
	}


	public String getWRFlag() {
		return WRFlag;
	}

	public void setWRFlag(String flag) {
		WRFlag = flag;
	}

	public String getWRKey() {
		return WRKey;
	}

	public void setWRKey(String key) {
		WRKey = key;
	}

	public boolean isLimit() {
		return isLimit;
	}

	/**
	 * Turning this off widens the unread list and count to every active reminder the user has not
	 * read, not only their own.
	 */
	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}
}
