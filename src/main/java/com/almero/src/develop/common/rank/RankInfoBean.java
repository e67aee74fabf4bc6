/*
 * RankInfoBean holds one rank record (code, name, description, sort value, state, user code) plus
 * a user-facing message, and runs its reads, inserts, updates, deletes, reordering and
 * rank-to-part links against V_信息类别_权限信息 and RankAuthPart. Each instance method builds its own
 * DBSource from the stored request. The one-argument constructor gives an empty bean, while the
 * two-argument one loads a row by code through iniParameter. Servlets fill fields with setters and
 * then call AddRec, ModRec, DelRec or UpdateRank. The first three report their outcome by setting
 * msg to a text looked up by key in the session language, not by throwing.
 */
package com.almero.src.develop.common.rank;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.src.develop.store.user.UserProfile;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 权限类帮助bean
 */
public class RankInfoBean {

private String RankCode;//权限代码
private String RankName;//权限名称
private String RankDesc;//权限描述
private int RankSort;//权限排序
private String RankState;//权限状态
private String UserCode;//用户编号
private String msg;//系统提示消息
/**
 * Used to build every DBSource in the instance methods and to find the session language for msg,
 * so it must be set before any of them run.
 */
private HttpServletRequest request;
private int CountLength;//长度

	/**
	 * 权限类帮助bean
	 */
	public RankInfoBean(HttpServletRequest req)  {
	request=req;
	// Starts the string fields as "" so their getters do not return null before a load; RankSort
	// is left at 0.
	resetParameter();
	}
	/**
	 * 按权限代码读取数据库中的记录
	 * @throws NumberFormatException 
	 * @throws SQLException 
	 */
	public RankInfoBean(String tCode,HttpServletRequest req) throws NumberFormatException, SQLException  {
	request=req;
	// A null tCode throws NullPointerException here. An empty code gives an empty bean with no
	// query; otherwise the code is stored first because iniParameter reads it back through
	// getRankCode.
	if (tCode.equals("")){
		resetParameter();
	}else{
		RankCode=tCode;
		iniParameter();
	}
	}
	
	private void iniParameter() throws SQLException, NumberFormatException{
		try {
			DBSource db = new DBSource(request);
			String tempSql="select 权限代码,权限名称,权限描述,权限排序,权限状态,用户编号 from V_信息类别_权限信息 where 权限代码='"+MyTools.fixSql(getRankCode())+"'";
			// The result is read by position, 0 as code through 5 as user code, so the select list
			// above and the indexes below must stay in the same order.
			Vector vec=db.GetContextVector(tempSql);
			if (vec.size()>0){
				setRankCode((String)vec.get(0));
				setRankName((String)vec.get(1));
				setRankDesc((String)vec.get(2));
				// A sort value that cannot be parsed throws NumberFormatException and reaches the
				// catch below.
				setRankSort(MyTools.parseInt(MyTools.StrFiltr(vec.get(3))));
				setRankState((String)vec.get(4));
				setUserCode((String)vec.get(5));
				setMsg("");
			}else{
				// No matching row: the fields are cleared and msg gets key RankInfoBean_02.
				resetParameter();
				setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_02]"));
			}
		} catch (SQLException e) {
			// On SQL failure the fields are cleared, msg is set to key RankInfoBean_03 and the
			// exception is passed on to the constructor's caller.
			resetParameter();
			e.printStackTrace();
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_03]"));
			throw e;
		}catch (NumberFormatException e) {
			// Unlike the SQL case, the fields are not cleared here, so code, name and description
			// already copied from the row stay set.
			e.printStackTrace();
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_03]"));
			throw e;
		}
	}

	/**
	 * RankSort and CountLength are not touched, so they keep any earlier value.
	 */
	private void resetParameter(){
		setRankCode("");
		setRankName("");
		setRankDesc("");
		setRankState("");
		setUserCode("");
		setMsg("");
	}
	
	
	public boolean saveRecord(){
		boolean bl=false;
		
		return bl;
	}
	
	public boolean CheckRank(String RankValue)
	{
		DBSource db = new DBSource(request);
		// Rank checks use the logged-in user from the session, not this bean's UserCode.
		UserProfile up = new UserProfile(request,MyTools.getSessionUserCode(request));
		Vector vecAuth = up.getUserAuth();
		Vector vecDept = up.getUserDept();
		
		String strAuth = MyTools.VectorToStringArr(vecAuth);
		// Turns a comma list into quoted SQL literals: if the joined value is A,B, the replace
		// gives A','B and the wrapping gives 'A','B'.
		strAuth = "'"+MyTools.replaceString(strAuth,",","','")+"'";
		String strDept = MyTools.VectorToStringArr(vecDept);
		strDept = "'"+MyTools.replaceString(strDept,",","','")+"'";
		// Rank codes are split on commas and joined again without quotes, so they enter the IN
		// list as bare values.
		String strRankValue = MyTools.VectorToStringArr(MyTools.StringToVector(RankValue,","));
		
		try{
			return db.getResultFromDB("select count(*) from RankAuthPart where RankCode in ("+strRankValue+") and AuthPartCode in ("+strAuth+","+strDept+")");
		}catch (SQLException e){
			e.printStackTrace();
			// A database error counts as not having the rank.
			return false;
		}		
	}
	
	//添加
	public boolean AddRec(){
		boolean bl=false;
		DBSource db = new DBSource(request);
		// The new code comes from getNewCode and is written unquoted. Name and description pass
		// through unescapeJava, which undoes the escapeJava that Svl_RankManage applies to form
		// input.
		String insSql="insert into V_信息类别_权限信息 (权限代码,权限名称,权限描述,权限排序,权限状态,用户编号)"
		+"values("+MyTools.fixSql(getNewCode())
		+",'"+StringEscapeUtils.unescapeJava(MyTools.fixSql(getRankName()))+"'"
		+",'"+StringEscapeUtils.unescapeJava(MyTools.fixSql(getRankDesc()))+"'"
		+","+getRankSort()
		+",'"+MyTools.fixSql(getRankState())+"'"
		+",'"+MyTools.fixSql(getUserCode())+"')";

		try{
			bl=db.executeInsertOrUpdate(insSql);
			// msg gets key RankInfoBean_05 whenever no SQLException is thrown, whatever bl holds.
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_05]"));
		} catch (SQLException e) {
			e.printStackTrace();
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_06]"));
		}
		return bl;
	}
	// 修改
	public boolean ModRec(){
		boolean bl=false;
		DBSource db = new DBSource(request);
		Vector vec=new Vector();
		// Only name, description and state change. The sort value and user code stay as they are,
		// and the single statement still goes through the transaction call.
		String updSql="update V_信息类别_权限信息 set 权限名称='"+StringEscapeUtils.unescapeJava(MyTools.fixSql(getRankName()))+"',"
			+"权限描述='"+StringEscapeUtils.unescapeJava(MyTools.fixSql(getRankDesc()))+"',"
			+"权限状态='"+MyTools.fixSql(getRankState())+"' "
			+"where 权限代码='"+MyTools.fixSql(getRankCode())+"'";
		vec.add(updSql);
		try{
			bl=db.executeInsertOrUpdateTransaction(vec);
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_07]"));
		} catch (SQLException e) {
			e.printStackTrace();
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_08]"));
		}
		return bl; 
	}
	
	// 删除
	public boolean DelRec(){
		//目前删除为物理删除
		DBSource db = new DBSource(request);
		String delSql="delete from V_信息类别_权限信息 where 权限代码='"
			+MyTools.fixSql(getRankCode())+"'";
		try{
			db.executeInsertOrUpdate(delSql);
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_09]"));
			// Returns true whenever no SQLException is thrown; the result of executeInsertOrUpdate
			// is not checked.
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_10]"));
			 return false;
		}
	}

	/**
	 * 创造新的代码：当前最大权限代码加1，无记录时为1
	 */
	public String getNewCode(){
		String reval="1";
		DBSource db = new DBSource(request);
		try {
			// Takes the highest code and adds one, so a top code of "7" gives "8". A null or empty
			// value gives "1", as does an SQLException, since reval keeps its default. A code that
			// is not numeric throws NumberFormatException out of this method.
			reval=db.GetColValue(" V_信息类别_权限信息 "," top 1 权限代码"
			," order by 权限代码 desc ");
			if ((reval==null)||(reval.equals(""))){
				reval="1"; 
			}else{
				reval=(Integer.parseInt(reval)+1)+"";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return reval;
	}
	
	//得到类别中最大的排序值
	public int getMaxSortFromLevel() {
		return getMaxSortFromLevel("");
	}
	//得到类别中最大的排序值，附加condition
	public int getMaxSortFromLevel(String condition) {
		DBSource db = new DBSource(request);
		int returnI=0;
		try {
			// The condition is appended after "where 1=1 ", so it must begin with "and", as in
			// moveRecordUp. An SQLException returns 0 and sets key RankInfoBean_13.
			String s=db.GetColValue("V_信息类别_权限信息","max(权限排序)"
					,"where 1=1 "+condition);
			returnI=MyTools.parseInt(s);
		} catch (SQLException e) {
			e.printStackTrace();
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_13]"));
		}
		return returnI;
	}
	
	//得到类别中最小的排序值，附加condition
	public int getMinSortFromLevel(String condition) {
		DBSource db = new DBSource(request);
		int returnI=0;
		try {
			// Same contract as getMaxSortFromLevel, taking the minimum instead.
			String s=db.GetColValue("V_信息类别_权限信息","min(权限排序)"
					,"where 1=1 "+condition);
			returnI=MyTools.parseInt(s);
		} catch (SQLException e) {
			e.printStackTrace();
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_13]"));
		}
		return returnI;
	}	
	
	//向上移动一个位置
	public boolean moveRecordUp() {
		boolean bl=false;
		// Finds the nearest lower sort value. A result of 0 means no such row or a failed query,
		// so a neighbour whose sort value really is 0 is treated as absent.
		int oSort=getMaxSortFromLevel("and 权限排序<"+getRankSort());
		if (oSort==0) {
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_14]"));
			return false;
		}
		DBSource db = new DBSource(request);
		Vector vec=new Vector();
		// With sorts 10, 20 and 30 and this record at 20, oSort is 10: the first statement sets
		// the row at 10 to 20, and the second sets this record, found by code, to 10. The order
		// matters, because running the code update first would leave two rows at 10 and the
		// sort-matched update would move both.
		vec.add("update V_信息类别_权限信息 set 权限排序="+getRankSort()
				+" where 权限排序="+oSort);
		vec.add("update V_信息类别_权限信息 set 权限排序="+oSort
				+" where 权限代码='"+MyTools.fixSql(getRankCode())+"'");
		try{
			// Both updates run in one transaction, so the two rows swap together or not at all.
			// Failure returns false without setting msg.
			bl=db.executeInsertOrUpdateTransaction(vec);
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return bl;
	}
	//向下移动一个位置
	public boolean moveRecordDown() {
		boolean bl=false;
		// The mirror of moveRecordUp: it takes the nearest higher sort value and uses key
		// RankInfoBean_15 when there is none.
		int oSort=getMinSortFromLevel("and 权限排序>"+getRankSort());
		if (oSort==0) {
			setMsg(MyTools.getProp(request,MyTools.getSessionLanguage(request),"[RankInfoBean_15]"));
			return false;
		}
		DBSource db = new DBSource(request);
		Vector vec=new Vector();
		vec.add("update V_信息类别_权限信息 set 权限排序="+getRankSort()
				+" where 权限排序="+oSort);
		vec.add("update V_信息类别_权限信息 set 权限排序="+oSort
				+" where 权限代码='"+MyTools.fixSql(getRankCode())+"'");
		try{
			bl=db.executeInsertOrUpdateTransaction(vec);
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return bl;
	}
	
	//得到所有的子类型，
	public Vector getSubLevelAllType() {
		Vector vec=new Vector();
		// An empty code returns an empty vector without a query. A failed query also returns the
		// empty vector, since vec is replaced only on success.
		if (getRankCode().equals("")) return vec;
		DBSource db = new DBSource(request);
		String getSql="select 类别代码,类别名称 from V_信息类别_权限信息 where "
		+"upper(父类别代码)='"+MyTools.fixSql(getRankCode()).toUpperCase()+"'";
		try{
			vec=db.GetContextVector(getSql);
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return vec;
	}
	
	public static String getTypeNameFromCode(String tCode,HttpServletRequest req) {
		// Null, empty or blank input returns "" with no query; a failed query also returns "".
		if (MyTools.StrFiltr(tCode).trim().equals("")) return "";
		String returnStr="";
		DBSource db = new DBSource(req);
		try {
			returnStr = db.GetColValue("V_信息类别_权限信息", "类别名称"
					, "where upper(类别代码)='"+MyTools.fixSql(tCode).toUpperCase()+"'");
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return returnStr;
	}
	public static String getTypeNameFromValue(String tData,HttpServletRequest req) {
		if (MyTools.StrFiltr(tData).trim().equals("")) return "";
		String returnStr="";
		DBSource db = new DBSource(req);
		try {
			returnStr = db.GetColValue("V_信息类别_权限信息", "类别名称"
					, "where upper(类别数据)='"+MyTools.fixSql(tData).toUpperCase()+"'");
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return returnStr;
	}
	/**
	 * Despite the parameter name, the value is matched against the category-code column and the
	 * category-data value is returned.
	 */
	public static String getTypeValueFromCode(String tData,HttpServletRequest req) {
		if (MyTools.StrFiltr(tData).trim().equals("")) return "";
		String returnStr="";
		DBSource db = new DBSource(req);
		try {
			returnStr = db.GetColValue("V_信息类别_权限信息", "类别数据"
					, "where upper(类别代码)='"+MyTools.fixSql(tData).toUpperCase()+"'");
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return returnStr;
	}
	
	
	//		 创建权限代码
		//TODO:还未考虑并发情况下的唯一性
		public String createRankCode(){
		// Uses the category-code column, not the rank-code column that getNewCode reads. A maximum
		// of "12" gives "13"; an empty result gives "1", and a maximum that cannot be parsed gives
		// 1.
		int s=1;
		DBSource db = new DBSource(request);
		String maxCode="";
		try {
			maxCode=MyTools.StrFiltr(db.GetColValue("V_信息类别_权限信息", "max(类别代码)","")).trim();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		if (maxCode.equals("")) return "1";
		try {
			s=MyTools.parseInt(maxCode)+1;
		} catch (NumberFormatException e) {
			s=1;
		}
			return s+"";
		}

	public boolean UpdateRank(String AuthPartCode,Vector RankCode) throws SQLException, WrongSQLException
	{
		DBSource db = new DBSource(request);
        Vector vsql = new Vector();
		
		String TempSql = "";
		
		// The delete and the inserts run in one transaction, so the part ends up linked to exactly
		// the given codes. An empty vector just removes all its links.
		vsql.add("delete RankAuthPart where AuthPartCode='"+MyTools.fixSql(AuthPartCode)+"'");
		
		for(int i = 0; i < RankCode.size(); i++)
		{
			TempSql = " insert into RankAuthPart (RankCode,AuthPartCode) values('"+MyTools.fixSql(MyTools.StrFiltr(RankCode.get(i)))+"','"+MyTools.fixSql(AuthPartCode)+"')";
			vsql.add(TempSql);
		}
        // Failure reaches the caller only as a thrown exception, which Svl_RankSet catches.
        db.executeInsertOrUpdateTransaction(vsql);
		return false;
	}
	/**
	 * @return the rankCode
	 */
	public String getRankCode() {
		return RankCode;
	}

	/**
	 * @param rankCode the rankCode to set
	 */
	public void setRankCode(String rankCode) {
		RankCode = rankCode;
	}

	/**
	 * @return the rankName
	 */
	public String getRankName() {
		return RankName;
	}

	/**
	 * @param rankName the rankName to set
	 */
	public void setRankName(String rankName) {
		RankName = rankName;
	}

	/**
	 * @return the rankDesc
	 */
	public String getRankDesc() {
		return RankDesc;
	}

	/**
	 * @param rankDesc the rankDesc to set
	 */
	public void setRankDesc(String rankDesc) {
		RankDesc = rankDesc;
	}

	/**
	 * @return the rankSort
	 */
	public int getRankSort() {
		return RankSort;
	}

	/**
	 * @param rankSort the rankSort to set
	 */
	public void setRankSort(int rankSort) {
		RankSort = rankSort;
	}

	/**
	 * @return the rankState
	 */
	public String getRankState() {
		return RankState;
	}

	/**
	 * @param rankState the rankState to set
	 */
	public void setRankState(String rankState) {
		RankState = rankState;
	}

	/**
	 * @return the userCode
	 */
	public String getUserCode() {
		return UserCode;
	}

	/**
	 * @param userCode the userCode to set
	 */
	public void setUserCode(String userCode) {
		UserCode = userCode;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * @param request the request to set
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	/**
	 * @return the countLength
	 */
	public int getCountLength() {
		return CountLength;
	}
	/**
	 * @param countLength the countLength to set
	 */
	public void setCountLength(int countLength) {
		CountLength = countLength;
	}
}
