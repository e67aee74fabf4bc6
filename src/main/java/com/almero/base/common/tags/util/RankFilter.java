/*
 * JSP tag that shows its body only when the current user's authority or department codes are
 * linked, in table RankAuthPart, to one of the rank codes in the RankValue attribute. doStartTag
 * runs CheckRank, which builds SQL IN lists from the user's profile and queries the database. A
 * database error counts as no access.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.src.develop.store.user.UserProfile;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Class RankFilter
 */
public class RankFilter extends TagSupport {
	//~Instance fields
	private String RankValue="";
	private String OtherFilterAble="";
	private String OtherFilterUnable="";
	
	//~Constructors
	public RankFilter(){
	}
	
	//~Mthods
	/**
	 * doStartTag
	 *@return int
	 */
	public int doStartTag() {
		boolean bOut=false;
		HttpServletRequest req=(HttpServletRequest) pageContext.getRequest();
		bOut=CheckRank(req);
		// EVAL_PAGE when the check passes, SKIP_BODY otherwise.
		if(bOut) return EVAL_PAGE;
		return SKIP_BODY;
	}
	public int doEndTag() {
		return EVAL_PAGE;//mark of any contents! can not be skip_body!!
	}	

	/**
	 * 检查当前人员的权限或部门是否拥有指定的权限值
	 */
	public boolean CheckRank(HttpServletRequest req){
		// A new DBSource and UserProfile are built on each tag call from the request and the
		// session user code.
		DBSource db=new DBSource(req);
		UserProfile up=new UserProfile(req, MyTools.getSessionUserCode(req));
		
		//取得当前人员权限，部门数组，并转换成SQL格式可用的字符串
		Vector vecAuth=up.getUserAuth();
		Vector vecDept=up.getUserDept();
		String strAuth=MyTools.VectorToStringArr(vecAuth);
		// Quotes each item, so a comma-joined "A,B" becomes 'A','B'; the rank codes below are
		// inserted without quotes.
		strAuth="'"+MyTools.replaceString(strAuth, ",", "','")+"'";
		String strDept=MyTools.VectorToStringArr(vecDept);
		strDept="'"+MyTools.replaceString(strDept, ",", "','")+"'";
		//转换成SQL格式可用的字符串
		String strRankValue=MyTools.VectorToStringArr(MyTools.StringToVector(getRankValue(), ","));
		MyTools.VectorToStringArr(MyTools.StringToVector(getOtherFilterUnable(),","));
		
		//SQL
		try {
			// Authority and department codes are matched together in one IN list, so either kind
			// grants the rank.
			return db.getResultFromDB("select count(*) from RankAuthPart where RankCode in ("+strRankValue+") and AuthPartCode in ("+strAuth+","+strDept+")");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	//~methods
	public String getRankValue() {
		return RankValue;
	}
	public void setRankValue(String rankValue) {
		RankValue = rankValue;
	}
	public String getOtherFilterAble() {
		return OtherFilterAble;
	}
	public void setOtherFilterAble(String otherFilterAble) {
		OtherFilterAble = otherFilterAble;
	}
	public String getOtherFilterUnable() {
		return OtherFilterUnable;
	}
	public void setOtherFilterUnable(String otherFilterUnable) {
		OtherFilterUnable = otherFilterUnable;
	}
}
