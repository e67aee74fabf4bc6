/*
 * Backs a multi-step audit workflow and a document-circulation flow for one servlet request.
 * Callers fill the bean through its setters (OprateID, MouldID, tablename, ikeycodename, SHYJ,
 * SHCROSS, row, ywzj and others), then call an action. Each action opens a new DBSource on the
 * stored request, builds SQL text from those fields, and either reads results back into the bean's
 * fields and lists or writes rows. Audit steps live in 审核流程记录表, where 开启状态 'Y' marks the steps
 * that are currently open; saveAudit records an opinion, then hands off to goon or reject to
 * change those flags. codeconvert and codenameconvert turn a step's 编号 into a user code or name,
 * and doCheck, saveAudit and quemyAudit all rely on them.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.PublicTools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * 功能：审核部分对后台的封装类
 */

public class AuditConductBean1 {

	/**
	 * Set once in the constructor; every DBSource this bean creates gets it, and the session user
	 * code is read from it.
	 */
	private HttpServletRequest req;
	/**
	 * Used as 模块编号 in doCheck, but rejectRec reads it as 业务主键 and savelzAudit as 指令ID, so what it
	 * must hold depends on the action called.
	 */
	private String MouldID = "";
	/**
	 * Business key (业务主键 or 公文ID) that almost every query filters on; quemyAudit overwrites it row
	 * by row.
	 */
	private String OprateID = "";
	/**
	 * OPENSTATE, ID, post and IDNAME, together with AUDITTYPE below, start as "" and get values
	 * appended by doCheck, one ';'-separated entry per step. A second doCheck on the same bean
	 * appends a second set.
	 */
	private String OPENSTATE = "";
	private String ID = "";
	private String IDTYPE = "";
	private String IDNAME = "";
	private String post = "";

    /**
     * tablename and ikeycodename name the business table and its key column; the "zd" lookups,
     * reject and the reminder in saveAudit all depend on them.
     */
    private String tablename="";
	/**
	 * SHYJ is written as 审核意见 and SHCROSS as 审核结果; SHCROSS "1" is the only value that passes a
	 * step.
	 */
	private String SHYJ;
	private String SHCROSS;
	private String ikeycodename = "";
	/**
	 * Set only by Auditresult, and only when opinion rows exist.
	 */
	private String MESSAGE;
	
	private String AUDITTYPE="";
	/**
	 * Holds a column name for reject, but dolzuserCheck fills it with a 类型 value.
	 */
	private String STATE;
	/**
	 * row holds ';'-separated user codes for upaudit and addgwxf; ywzj is the 公文ID; sffk is copied
	 * into the feedback flag; xfid selects the 下发 entry; gwfk is the feedback text.
	 */
	private String row="";
	private String ywzj="";
	private String sffk="";
	private String xfid="";
	private String gwfk="";
	/**
	 * These six lists are filled in parallel by Auditresult, so the same index refers to the same
	 * opinion row in each of them.
	 */
	private ArrayList SHYJarry = new ArrayList();
	private ArrayList SHCROSSarry = new ArrayList();
	private ArrayList Auditdatearry = new ArrayList();
	private ArrayList Namearry = new ArrayList();
	private ArrayList Codearry = new ArrayList();
	private ArrayList Auditnamearry = new ArrayList();
	/**
	 * Optional filters for quemyAudit and queresult; the dates are compared as yyyy-mm-dd text.
	 */
	private String Modename="";
	private String ICREATEDATE1 = "";
    private String ICREATEDATE2 = "";
	private boolean Auditjilu = false;
	public AuditConductBean1(HttpServletRequest req) {
		this.req = req;
	}

	/**
	 * A null value passes straight through, and string concatenation then turns it into the text
	 * null; any other value goes through MyTools.fixSql.
	 */
	private static String sqlValue(String value) {
		return value == null ? null : MyTools.fixSql(value);
	}
	/**
	 * 方法：检查当前业务的审核流程，并获取各步骤的开启状态、编号、审核名称、显示名称及审核类型（以分号分隔）
	 * @return 该业务在当前模块下没有审核流程记录时返回false，否则返回true
	 */

	public boolean doCheck() {       
		DBSource db = new DBSource(req);
        String sql = "";
        Vector vec = null;
		sql = "select count(*) from dbo.V_"+"审核流程记录表"+" where 业务主键='"
					+ sqlValue(getOprateID()) + "' and 模块编号='"
					+ sqlValue(getMouldID()) + "'";
		try{

			// If getResultFromDB reports false for the count, the lists stay empty and the method
			// returns false.
			if(!db.getResultFromDB(sql)){
				return false;
			} else {
				// Steps come back in descending 步骤 order, so the first entry of each joined list
				// belongs to the highest step; 显示名称 joins the role, person and field name columns.
				sql = "select 开启状态,编号,编号类型,审核名称,角色名称+人员名称+字段名称 as 显示名称,审核类型  from dbo.V_"+"审核流程记录表"+"  where 业务主键='"
						+ sqlValue(getOprateID()) + "' and 模块编号='"
						+ sqlValue(getMouldID()) + "' order by 步骤 desc";
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size()>0){
					// The vector is flat, with six cells per row in select order, so i moves one
					// row per pass. For example, two rows with states Y and N give OPENSTATE
					// "Y;N".
					for(int i=0;i<vec.size();i+=6){
						if ("".equals(OPENSTATE)){
							OPENSTATE=MyTools.StrFiltr(vec.get(i));
						}else {
							OPENSTATE+=";"+MyTools.StrFiltr(vec.get(i));
						}
						if ("".equals(ID)){
							// The type (cell i+2) comes before the code (cell i+1), which is the
							// argument order codeconvert expects.
							ID=codeconvert(MyTools.StrFiltr(vec.get(i+2)),MyTools.StrFiltr(vec.get(i+1)));
						}else{
							ID+=";"+codeconvert(MyTools.StrFiltr(vec.get(i+2)),MyTools.StrFiltr(vec.get(i+1)));
						}
						if ("".equals(post)){
							post=MyTools.StrFiltr(vec.get(i+3));
						}else{
							post+=";"+MyTools.StrFiltr(vec.get(i+3));
						}
						if ("".equals(IDNAME)){
							IDNAME=codenameconvert(MyTools.StrFiltr(vec.get(i+2)),MyTools.StrFiltr(vec.get(i+1)),MyTools.StrFiltr(vec.get(i+4)));
						}else{
							IDNAME+=";"+codenameconvert(MyTools.StrFiltr(vec.get(i+2)),MyTools.StrFiltr(vec.get(i+1)),MyTools.StrFiltr(vec.get(i+4)));
						}
						if ("".equals(AUDITTYPE)){
							AUDITTYPE=MyTools.StrFiltr(vec.get(i+5));
						}else{
							AUDITTYPE+=";"+MyTools.StrFiltr(vec.get(i+5));
						}
					} 
					// The method also returns true below when the detail query gives no rows or
					// throws an SQLException, which is printed.
					return true;
				}
			}
		}catch(SQLException e){
			e.printStackTrace();
		}

		return true;
	}
	/**
	 * Resolves a step's 编号 to a user code by its 编号类型. "ry" is already a user code. "js" takes the
	 * first UserCode for that AuthCode. "zd" reads the column named by code from the business row,
	 * then maps that value through V_USER_AUTH by AuthCode or UserCode. Any other type, an empty
	 * result or an SQLException returns "".
	 */
	public String codeconvert(String codetype,String code){
		DBSource db = new DBSource(req);
        String sql = "";
        Vector vec = null;
		if("ry".equals(codetype)){
			return code;
		}else if("js".equals(codetype)){
			sql="select UserCode from dbo.V_USER_AUTH where AuthCode='"+sqlValue(code)+"'";
			try{
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size()>0){
					code = MyTools.StrFiltr(vec.get(0)); 
				}else {
					return "";
				}
			}catch(SQLException e){
				e.printStackTrace();
				return "";
			}
			return code;

		}else if("zd".equals(codetype)){
			// The "zd" path needs tablename and ikeycodename set first; only the first cell of
			// each result is kept.
			sql="select "+code+" from "+getTablename()+" where "+getIkeycodename()+"='"+sqlValue(getOprateID())+"'";
			try{
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size()>0){
					code = MyTools.StrFiltr(vec.get(0)); 
				}else {
					return "";
				}
				sql="select UserCode from dbo.V_USER_AUTH where AuthCode='"+sqlValue(code)+"' or UserCode='"+sqlValue(code)+"'";
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size()>0){
					code = MyTools.StrFiltr(vec.get(0)); 
				}else { 
					return "";
				}
			}catch(SQLException e){
				e.printStackTrace();
				return "";
			}
			return code;
		}
		return "";
	}
	
	
	/**
	 * Follows the same paths as codeconvert but yields UserName. For "ry" the caller's display
	 * name comes back unchanged.
	 */
	public String codenameconvert(String codetype,String code,String codename){
		DBSource db = new DBSource(req);
        String sql = "";
        Vector vec = null;
		if("ry".equals(codetype)){
			return codename;
		}else if("js".equals(codetype)){
			sql="select UserName from dbo.V_USER_AUTH where AuthCode='"+sqlValue(code)+"'";
			try{
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size()>0){
					codename = MyTools.StrFiltr(vec.get(0)); 
				}else {
					return "";
				}
			}catch(SQLException e){
				e.printStackTrace();
				return "";
			}
			return codename;

		}else if("zd".equals(codetype)){
			// Same two-stage lookup as codeconvert's "zd" branch; only the second query selects
			// UserName instead of UserCode.
			sql="select "+code+" from "+getTablename()+" where "+getIkeycodename()+"='"+sqlValue(getOprateID())+"'";
			try{
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size()>0){
					code = MyTools.StrFiltr(vec.get(0)); 
				}else {
					return "";
				}
				sql="select UserName from dbo.V_USER_AUTH where AuthCode='"+sqlValue(code)+"' or UserCode='"+sqlValue(code)+"'";
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size()>0){
					codename = MyTools.StrFiltr(vec.get(0)); 
				}else { 
					return "";
				}
			}catch(SQLException e){
				e.printStackTrace();
				return "";
			}
			return codename;
		}
		return "";
	}

	/*校验该人员是否已经登记意见*/
	public boolean dojilu(String id) throws WrongSQLException,SQLException{

		// Returns whatever getResultFromDB reports for the count of this reviewer's opinions;
		// exceptions propagate to the caller.
		DBSource db = new DBSource(req);
		String sql = "select count(*) from V_"+"审核意见表"+" where 业务主键='"
				+ sqlValue(getOprateID()) + "' and 审核人='"+sqlValue(id)+"'";
		return db.getResultFromDB(sql);

	}


	public void saveAudit() throws SQLException,WrongSQLException {
		DBSource db = new DBSource(req);
		String sql = "";
		String code = "";
		// The opinion is recorded under the session user, not under a reviewer set on the bean.
		String curuser = MyTools.StrFiltr(MyTools.getSessionUserCode(req));
		// Only open steps are scanned. The first one whose resolved user code equals curuser
		// supplies 审核编号 and 步骤; if none matches, both stay "" and the opinion is stored with an
		// empty 审核编号.
		sql = "select 审核编号,编号类型,编号,步骤 from dbo.V_"+"审核流程记录表"+" where 业务主键='"
				+ sqlValue(getOprateID()) + "' and 开启状态='Y'";
		String curauditid = "";
		String curbz = "";
		Vector vec = null;
		vec = db.GetContextVector(sql);
		if (vec != null && vec.size() > 0){
			// Four cells per row: 审核编号, 编号类型, 编号, 步骤.
			for(int i=0;i<vec.size();i+=4){
				code=codeconvert(MyTools.StrFiltr(vec.get(i+1)),MyTools.StrFiltr(vec.get(i+2)));
				if(code.equals(curuser)){
					curauditid=MyTools.StrFiltr(vec.get(i));
					curbz=MyTools.StrFiltr(vec.get(i+3));
					break;
				}
			}
		}
		sql = "insert V_"+"审核意见表"+"(业务主键,审核人,审核意见,审核结果,审核时间,审核编号) values('"
				+ sqlValue(getOprateID())
				+ "','"
				+ sqlValue(curuser)
				+ "','"
				+ sqlValue(getSHYJ())
				+ "','"
				+ sqlValue(SHCROSS) + "',getdate(),'"+sqlValue(curauditid)+"')";
		db.executeInsertOrUpdate(sql);
		// Any SHCROSS other than "1", null included, goes to reject after the opinion is stored.
		if("1".equals(getSHCROSS())){
			// For the 日常办公_公文流转 view the flow is linear. Both statements are sent as one string:
			// close every step, then open 步骤 curbz+1 (for example curbz "2" opens '3'). goon and
			// the reminder are skipped.
			if(("V_"+"日常办公_公文流转").equals(tablename)){
				sql="update V_"+"审核流程记录表"+" set 开启状态='N' where 业务主键='"+
				sqlValue(getOprateID()) + "'";
				sql +=" update V_"+"审核流程记录表"+" set 开启状态='Y' where 业务主键='"+
				sqlValue(getOprateID()) + "' and 步骤='"+(MyTools.parseInt(curbz)+1)+"'";
				db.executeInsertOrUpdate(sql);
	        return;
			}
			// The reminder check runs after goon, so it sees the flags goon has just set.
			goon(curauditid,curbz);
			sql = "select count(*) from V_"+"审核流程记录表"+" where 业务主键='"+sqlValue(getOprateID())+"' and 审核提醒='Y'";
			if(db.getResultFromDB(sql)){
				PublicTools.notealert(getOprateID(),tablename,getIkeycodename(),req);
			}
		}else {
			reject();
		}
	}

	/*审核流程继续*/
	public void goon(String curauditid,String curbz) throws SQLException,WrongSQLException{
		DBSource db = new DBSource(req);
		String sql = "";
		Vector vec = null;
		Vector vecSql = new Vector();
		String[] renyuanarry;
		// Each config row is one alternative pass condition: a ';'-separated list of 编号 values
		// that must all have closed steps on this business.
		sql="select 通过人员编号 from dbo.V_审核通过条件配置 where 审核编号='"+sqlValue(curauditid)+"'";
		vec = db.GetContextVector(sql);
		if (vec != null && vec.size()>0){
			for(int i=0;i<vec.size();i++){
				renyuanarry=MyTools.StrFiltr(vec.get(i)).split(";");
				boolean tongguo=true;
				for(int j=0;j<renyuanarry.length;j++){
					sql="select count(*) from V_"+"审核流程记录表"+" where 开启状态='N'"+" and 编号='"+sqlValue(renyuanarry[j])+"'"+" and 业务主键='"+sqlValue(getOprateID())+"'";

					// The count is for closed ('N') steps with this 编号; as soon as getResultFromDB
					// reports false for one 编号, the condition fails.
					if (!db.getResultFromDB(sql)){
						tongguo=false;
						break;
					}
				}
				// 该条件下的人员都已通过时，激活后续步骤
				if(tongguo==true){
					sql = "update V_"+"审核流程记录表"+" set 开启状态='N'"+" where 业务主键='"+sqlValue(getOprateID())+"'";
					vecSql.add(sql);
	       
					// The prefix runs up to and including the first '_' of curauditid; for example
					// "M01_3" gives "M01_". The step opens if its 所需激活编号 contains ';curbz;', so
					// curbz "2" matches ";1;2;". Without a '_', indexOf returns -1 and the prefix
					// is "", which matches every 审核编号.
					sql = "update V_"+"审核流程记录表"+" set 开启状态='Y'"+" where 审核编号 in (select 审核编号 from V_审核前置条件配置 where 审核编号 like '"+sqlValue(curauditid.substring(0,curauditid.indexOf("_")+1))+"%' and 所需激活编号 like '%;"+sqlValue(curbz)+";%')"+" and 业务主键='"+sqlValue(getOprateID())+"'";
					vecSql.add(sql);
					// Close-all comes first and reopen second, in one transaction, so steps
					// reopened by the second statement stay open.
					db.executeInsertOrUpdateTransaction(vecSql);
					return;
				}
			}
			// 没有满足的通过条件时只关闭当前审核步骤
			sql = "update V_"+"审核流程记录表"+" set 开启状态='N'"+" where 业务主键='"+sqlValue(getOprateID())+"' and 审核编号='"+sqlValue(curauditid)+"'";
			db.executeInsertOrUpdate(sql);
		} else {
			// When the step has no pass-condition config it passes at once, with the same
			// close-all and reopen pair.
			sql = "update V_"+"审核流程记录表"+" set 开启状态='N'"+" where 业务主键='"+sqlValue(getOprateID())+"'";
			vecSql.add(sql);
			sql = "update V_"+"审核流程记录表"+" set 开启状态='Y'"+" where 审核编号 in (select 审核编号 from V_审核前置条件配置 where 审核编号 like '"+sqlValue(curauditid.substring(0,curauditid.indexOf("_")+1))+"%' and 所需激活编号 like '%;"+sqlValue(curbz)+";%')"+" and 业务主键='"+sqlValue(getOprateID())+"'";
			vecSql.add(sql);
			db.executeInsertOrUpdateTransaction(vecSql);
		}
	}

	/**
	 * Closes every step of the business in one transaction. If the first returned 重复提交 value is
	 * 'Y' and STATE is not "", the STATE column of the business row is also reset to '0'. With no
	 * flow rows nothing is written.
	 */
	public  void reject() throws SQLException{
		DBSource db = new DBSource(req);
		String sql = "";
		Vector vec = null;
		Vector vecSql = new Vector();
		sql = "select distinct 重复提交 from V_"+"审核流程记录表"+" where 业务主键='"
					+ sqlValue(getOprateID()) + "'";
		vec = db.GetContextVector(sql);
		if (vec != null && vec.size()>0){
			if("Y".equals(MyTools.StrFiltr(vec.get(0)))&&!"".equals(getSTATE())){
				sql="Update "+tablename+" set "+getSTATE()+"='0' where "+ikeycodename+"='"+sqlValue(getOprateID())+"'";
				vecSql.add(sql);
			}
			sql = "update V_"+"审核流程记录表"+" set 开启状态='N' where 业务主键='"
				+ sqlValue(getOprateID()) + "'";
			vecSql.add(sql);
			db.executeInsertOrUpdateTransaction(vecSql);
		}

	}

	public void Auditresult(){
		DBSource db = new DBSource(req);
		String sql = "";
		Vector vec = null;
	    // Seven columns per row; 步骤 is read only for ordering. The date is built as
	    // year年month月day日 without zero padding.
	    sql = "select distinct a.UserName,b.审核意见,b.审核结果,convert(varchar(4),year(b.审核时间))+'年'+convert(varchar(4),month(b.审核时间))+'月'+convert(varchar(4),day(b.审核时间))+'日' as 审核时间,b.审核人,c.审核名称,c.步骤  from dbo.V_USER_AUTH a join dbo.V_"+"审核意见表"+" b on a.UserCode=b.审核人 join dbo.V_"+"审核流程记录表"+" c on c.业务主键=b.业务主键 " +
	    		" and b.审核编号=c.审核编号 where b.业务主键='"+sqlValue(getOprateID())+"' order by c.步骤";
	    try{
		    vec = db.GetContextVector(sql);
			if (vec != null && vec.size()>0){
				for (int i =0;i<vec.size();i+=7){
					System.out.println(MyTools.StrFiltr(vec.get(i)));
					Namearry.add(MyTools.StrFiltr(vec.get(i)));
					System.out.println(MyTools.StrFiltr(vec.get(i+1)));
					SHYJarry.add(MyTools.StrFiltr(vec.get(i+1)));
					System.out.println(MyTools.StrFiltr(vec.get(i+2)));
					SHCROSSarry.add(MyTools.StrFiltr(vec.get(i+2)));
					System.out.println(MyTools.StrFiltr(vec.get(i+3)));
					Auditdatearry.add(MyTools.StrFiltr(vec.get(i+3)));
					System.out.println(MyTools.StrFiltr(vec.get(i+4)));
					Codearry.add(MyTools.StrFiltr(vec.get(i+4)));
					System.out.println(MyTools.StrFiltr(vec.get(i+5)));
					Auditnamearry.add(MyTools.StrFiltr(vec.get(i+5)));
				}
				// MESSAGE is chosen in order: any opinion with 审核结果 '0' means rejected, otherwise
				// any open step means in progress, otherwise passed. With no rows, MESSAGE and the
				// lists stay untouched.
				setAuditjilu(true);
				sql = "select count(*) from V_"+"审核意见表"+" where 业务主键='"
				+ sqlValue(getOprateID()) + "' and 审核结果='0'";
				if(db.getResultFromDB(sql)){
					setMESSAGE("审核已结束,您的审核被驳回");
					return;
				}
				sql = "select count(*) from V_"+"审核流程记录表"+" where 业务主键='"+sqlValue(getOprateID())+"' and 开启状态='Y'";
				if(db.getResultFromDB(sql)){
					setMESSAGE("审核正在进行中");
					return;
				}
				setMESSAGE("审核已结束,您的审核已通过");	
			}
	    }catch(SQLException e){
	    	e.printStackTrace();
	    }
	}
	/*个人审核查询 */
	public Vector quemyAudit() throws SQLException{
		DBSource db = new DBSource(req);
		String sql = "";
		String code = "";
		String curuser = MyTools.StrFiltr(MyTools.getSessionUserCode(req));
		// Starts as '' so that with no match the IN list reads ('') and matches nothing, instead
		// of leaving empty SQL.
		String ywid = "''";
		Vector vec = null;
		// The join with module definitions supplies each business's view (相关视图) and key column
		// (主键名称) for the "zd" lookup.
		sql = "select a.业务主键,a.编号类型,a.编号,b.相关视图,b.主键名称 from dbo.V_"+"模块初始化定义"+" b join dbo.V_"+"审核流程记录表"+" a on a.模块编号=b.模块编号"+" where  开启状态='Y'";
		vec = db.GetContextVector(sql);
		if (vec != null && vec.size() > 0) {
			for(int i=0;i<vec.size();i+=5){
				// The shared fields are set before each codeconvert so that "zd" reads the right
				// table; afterwards they keep the values of the last row.
				setOprateID(MyTools.StrFiltr(vec.get(i)));
				setTablename(MyTools.StrFiltr(vec.get(i+3)));
				setIkeycodename(MyTools.StrFiltr(vec.get(i+4)));
				code=codeconvert(MyTools.StrFiltr(vec.get(i+1)),MyTools.StrFiltr(vec.get(i+2)));
				if(curuser.equals(code)){
					if("''".equals(ywid)){
						// Matches collect as a quoted list; for example, businesses A and B give
						// 'A','B'.
						ywid="'"+sqlValue(MyTools.StrFiltr(vec.get(i)))+"'";
					} else {
						ywid += ",'"+sqlValue(MyTools.StrFiltr(vec.get(i)))+"'";
					}
				}
			}
		}
		sql = "select distinct a.模块名称,a.审核地址,b.业务主键,b.提醒内容,convert(varchar(10),b.创建时间,21) AS 创建时间  from dbo.V_"+"模块初始化定义"+" a join dbo.V_"+"审核流程记录表"+" b on a.模块编号=b.模块编号 where b.业务主键 "+" in ("+ywid+")";
		if(!"".equals(getModename())){
			sql += " and a.模块名称 like '%"+sqlValue(getModename())+"%'";
		} 
		// Both dates give a between; only a start date gives a range up to now; only an end date
		// gives an upper bound.
		if(!getICREATEDATE1().equalsIgnoreCase("") && !getICREATEDATE2().equalsIgnoreCase("")){
			sql += " and convert(varchar(10),b.创建时间,21) between '"+ sqlValue(getICREATEDATE1()) + "' and '" + sqlValue(getICREATEDATE2()) + "'";
		}
		if(!getICREATEDATE1().equalsIgnoreCase("") && getICREATEDATE2().equalsIgnoreCase("") ){
			sql += " and convert(varchar(10),b.创建时间,21) >='"+ sqlValue(getICREATEDATE1()) + "'"+"AND convert(varchar(10),b.创建时间,21) <= getDate()";
		}
		if(getICREATEDATE1().equalsIgnoreCase("") && !getICREATEDATE2().equalsIgnoreCase("")){
			sql += " and convert(varchar(10),b.创建时间,21) <='"+ sqlValue(getICREATEDATE2()) + "'"; 
		}
		vec = db.getConttexJONSArr(sql, 0, 0);
		return vec;
		}
	/*当前用户待审核的公文查询 */
	public Vector quelzmyAudit() throws SQLException{
		DBSource db = new DBSource(req);
		String sql = "";
		String curuser = MyTools.StrFiltr(MyTools.getSessionUserCode(req));
		// Matches 编号 directly against the session user code, so only steps stored as a user code
		// ("ry") are found, without codeconvert.
		sql = "select distinct b.业务主键,a.模版名称 as 公文标题,convert(varchar(10),b.创建时间,21) AS 创建时间  from V_"+"报表信息主表"+" a join dbo.V_"+"审核流程记录表"+" b on a.模版id=b.业务主键" +
		" where b.开启状态='Y' and b.编号='"+curuser+"'";
		return db.getConttexJONSArr(sql, 0, 0);
	}
	/*审核查询*/
	public Vector queresult() throws SQLException{
		DBSource db = new DBSource(req);
		String sql = "";
		// Lists flow records of businesses that have no rejected opinion. 业务名称 strips the reminder
		// text, so 您需要对X进行审核 gives X.
		sql = "select distinct a.业务主键,b.模块名称,replace(replace(a.提醒内容,'您需要对',''),'进行审核','') as 业务名称,convert(varchar(10),a.创建时间,21) as 创建时间  from dbo.V_"+"审核流程记录表"+" a join  dbo.V_"+"模块初始化定义"+" b on a.模块编号=b.模块编号 where a.业务主键 not in (select 业务主键 from dbo.V_"+"审核意见表"+" where 审核结果='0') ";
		if(!"".equals(getModename())){
			// This filter, unlike quemyAudit's, matches Modename inside the reminder text, with
			// spaces around it.
			sql += " and a.提醒内容 like '您需要对 %"+sqlValue(getModename())+"% 进行审核'";
		}
		if(!getICREATEDATE1().equalsIgnoreCase("") && !getICREATEDATE2().equalsIgnoreCase("")){
			sql += " and convert(varchar(10),a.创建时间,21) between '"+ sqlValue(getICREATEDATE1()) + "' and '" + sqlValue(getICREATEDATE2()) + "'";
		}
		if(!getICREATEDATE1().equalsIgnoreCase("") && getICREATEDATE2().equalsIgnoreCase("") ){
			sql += " and convert(varchar(10),a.创建时间,21) >='"+ sqlValue(getICREATEDATE1()) + "'"+"AND convert(varchar(10),a.创建时间,21) <= getDate()";
		}
		if(getICREATEDATE1().equalsIgnoreCase("") && !getICREATEDATE2().equalsIgnoreCase("")){
			sql += " and convert(varchar(10),a.创建时间,21) <='"+ sqlValue(getICREATEDATE2()) + "'"; 
		}
		return db.getConttexJONSArr(sql, 0, 0);
	}
	/*强制驳回*/
	public void rejectRec() throws SQLException{
		DBSource	db=new DBSource(req);

		String sql = "";

		// Marks every opinion of the business as rejected; the key is read from MouldID, so
		// callers put 业务主键 there.
		sql="update V_"+"审核意见表"+" set 审核结果='0',审核意见='强制驳回'"+" where 业务主键='"+sqlValue(getMouldID())+"'";
		db.executeInsertOrUpdate(sql);

	}
	
	

	public void setMouldID(String mouldID) {
		this.MouldID = mouldID;
	}

	public String getMouldID() {
		return MouldID;
	}

	public void setOprateID(String oprateID) {
		OprateID = oprateID;
	}

	public String getOprateID() {
		return OprateID;
	}

	public String getOPENSTATE() {
		return OPENSTATE;
	}

	public void setOPENSTATE(String openstate) {
		OPENSTATE = openstate;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getIDTYPE() {
		return IDTYPE;
	}

	public void setIDTYPE(String idtype) {
		IDTYPE = idtype;
	}

	public String getIDNAME() {
		return IDNAME;
	}

	public void setIDNAME(String idname) {
		IDNAME = idname;
	}

	public void setTablename(String tablename){
		this.tablename = tablename;
	}
	public String getTablename(){
		return tablename;
	}

	public void setIkeycodename(String ikeycodename){
		this.ikeycodename = ikeycodename;
	}
	public String getIkeycodename(){
		return ikeycodename;
	}
	public void setPost(String post){
		this.post = post;
	}
	public String getPost(){
		return post;
	}

	public void setSHYJ(String sHYJ) {
		SHYJ = sHYJ;
	}

	public String getSHYJ() {
		return SHYJ;
	}

	public void setSHCROSS(String sHCROSS) {
		SHCROSS = sHCROSS;
	}

	public String getSHCROSS() {
		return SHCROSS;
	}
	public void setSHYJarry(ArrayList sHYJarry) {
		SHYJarry = sHYJarry;
	}

	public ArrayList getSHYJarry() {
		return SHYJarry;
	}

	public void setSHCROSSarry(ArrayList sHCROSSarry) {
		SHCROSSarry = sHCROSSarry;
	}

	public ArrayList getSHCROSSarry() {
		return SHCROSSarry;
	}

	public void setAuditdatearry(ArrayList auditdatearry) {
		Auditdatearry = auditdatearry;
	}

	public ArrayList getAuditdatearry() {
		return Auditdatearry;
	}

	public void setNamearry(ArrayList namearry) {
		Namearry = namearry;
	}

	public ArrayList getNamearry() {
		return Namearry;
	}

	public void setCodearry(ArrayList codearry) {
		Codearry = codearry;
	}

	public ArrayList getCodearry() {
		return Codearry;
	}

	public void setAuditnamearry(ArrayList auditnamearry) {
		Auditnamearry = auditnamearry;
	}

	public ArrayList getAuditnamearry() {
		return Auditnamearry;
	}
	 public void setICREATEDATE1(String iCREATEDATE1) {
			this.ICREATEDATE1 = iCREATEDATE1;
		}

	    public String getICREATEDATE1() {
	        return ICREATEDATE1;
	    }
	    public void setICREATEDATE2(String iCREATEDATE2) {
			this.ICREATEDATE2 = iCREATEDATE2;
		}

	    public String getICREATEDATE2() {
	        return ICREATEDATE2;
	    }
	    public void setModename(String modename) {
			this.Modename = modename;
		}

	    public String getModename() {
	        return Modename;
	    }
	    public void setAuditjilu(boolean auditjilu) {
			Auditjilu = auditjilu;
		}

	    public boolean getAuditjilu() {
	        return Auditjilu;
	    }
		public void setMESSAGE(String mESSAGE) {
			MESSAGE = mESSAGE;
		}

		public String getMESSAGE() {
			return MESSAGE;
		}
		 public String getAUDITTYPE() {
			return AUDITTYPE;
		}

		public void setAUDITTYPE(String auditType) {
			AUDITTYPE = auditType;
		}
		
		public Vector queuser(int pageNum, int rows) throws SQLException {
			DBSource db = new DBSource(req);
			String sql = "";
			// Lists active users who are not yet 文件处理员 for document ywzj.
			sql = "select UserCode as 用户编号,UserName as 用户名称  from dbo.V_USERINFO  where state='Y' and UserCode not in (select 文件处理员 from V_公文流转指令表 where 公文ID='"+MyTools.fixSql(MyTools.StrFiltr(getYwzj()))+"')";
			return db.getConttexJONSArr(sql, 0, 0);
		}
		public Vector queusers(int pageNum, int rows) throws SQLException {
			DBSource db = new DBSource(req);
			String sql = "";
			// Lists active users who are not yet 下发人员 in the execution table for document ywzj.
			sql = "select UserCode as 用户编号,UserName as 用户名称  from dbo.V_USERINFO  where state='Y' and UserCode not in (select 下发人员 from V_公文执行情况表  where 公文ID='"+MyTools.fixSql(MyTools.StrFiltr(getYwzj()))+"')";
			return db.getConttexJONSArr(sql, 0, 0);
		}
		public void upaudit() throws WrongSQLException,SQLException, NamingException{
			DBSource datasource;
			String[] rows = getRow().split(";");
			String id="";
		    String sql = "";
		    // Sets the session user's instruction to 类型 '4'. For each code in row, one execution
		    // entry with a fresh GUID and 类型 '0' is appended to the same SQL string, copying 公文ID
		    // and 指令ID. "u1;u2" gives the update plus two inserts; an empty row still splits into
		    // one empty element.
		    sql="update V_公文流转指令表  set 类型='4' where 公文ID='"+MyTools.fixSql(MyTools.StrFiltr(getYwzj()))+"'"+
			 " and 文件处理员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"' " ;
            for(int i=0 ;i<rows.length;i++){
            	id=MyTools.GetNewGuid(req);
            	sql+="insert into dbo.V_公文执行情况表(下发ID,下发人员,类型,公文ID,指令ID,是否接受反馈) select '"+MyTools.fixSql(id)+"' as 下发ID,"+
                "'"+MyTools.fixSql(MyTools.StrFiltr(rows[i]))+"' as 下发人员," +"'0' as 类型," +"公文ID,"+"指令ID,"+
                "'"+MyTools.fixSql(MyTools.StrFiltr(getSffk()))+"' as 是否接受反馈 "+
                "from V_公文流转指令表 where 公文ID='"+MyTools.fixSql(MyTools.StrFiltr(getYwzj()))+"' "+
                "and 文件处理员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"'";
            }
			datasource = new DBSource(req);
			datasource.executeInsertOrUpdate(sql);
		}
		public Vector gwxflist(int pageNum, int rows) throws SQLException {
			DBSource db = new DBSource(req);
			String sql = "";
			// Execution entries addressed to the session user, with the template name as title.
			sql = "select b.下发ID,b.公文ID,a.模版名称 as 名称,b.类型  as 状态 ,反馈内容 from dbo.V_报表信息主表  a join dbo.V_公文执行情况表 b on a.模版id=b.公文ID where b.下发人员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"'";
			return db.getConttexJONSArr(sql, 0, 0);
		}
		public Vector gwfqlist(int pageNum, int rows) throws SQLException {
			DBSource db = new DBSource(req);
			String sql = "";
			// Entries from the user's own instructions or their children (父节点) that asked for
			// feedback, already have feedback (类型 '2'), and whose instruction has 反馈 'Y'.
			sql = "select b.下发ID,b.公文ID,a.模版名称 as 名称,b.类型  as 状态 ,反馈内容,dbo.getUserName(下发人员) as 执行人员,dbo.getUserName(文件处理员) as 接收人员  from dbo.V_报表信息主表  a join dbo.V_公文执行情况表 b on a.模版id=b.公文ID join dbo.V_公文流转指令表 c on b.指令ID=c.指令ID"+" where b.指令ID in (select 指令ID from dbo.V_公文流转指令表 where 文件处理员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"' or 父节点 in (select 指令ID from dbo.V_公文流转指令表 where 文件处理员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"')) and 是否接受反馈='Y' and b.类型='2' and c.反馈='Y'";
			return db.getConttexJONSArr(sql, 0, 0);
		}
		public void addaudit() throws WrongSQLException,SQLException, NamingException{
			DBSource datasource;
			getRow().split(";");
		    String sql = "";
		    String id = "";
		    Vector vec = null;
		    // This update runs on its own, before the inserts below.
		    sql="update dbo.V_公文流转指令表 set 类型='1' where 公文ID='"+MyTools.fixSql(MyTools.StrFiltr(getOprateID()))+"'"+
			 " and 文件处理员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"' " ;
		    datasource = new DBSource(req);
			datasource.executeInsertOrUpdate(sql);
			sql = "select 审核人员编号 from V_人员审核绑定 where 人员编号='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"'";
			vec = datasource.GetContextVector(sql);
			if(vec != null && vec.size()>0){
			    // Only the first binding row is read; its 审核人员编号 is split on ','.
			    id = MyTools.StrFiltr(vec.get(0));
			    String[] ids = id.split(",");
			    sql = "";
			    for(int i=0 ;i<ids.length;i++){
	            	// Each bound reviewer becomes an open "ry" step numbered i+1, so "A,B" gives
	            	// steps 1 and 2, both 'Y'. Insert-select adds one row per row of the join, and
	            	// 模块编号 takes 指令ID.
	            	sql+="insert into dbo.V_审核流程记录表(业务主键,开启状态,模块编号,审核方式,重复提交,编号类型,编号,步骤,创建时间,审核名称,审核类型,人员名称) select '"+MyTools.fixSql(MyTools.StrFiltr(getOprateID()))+"' as 业务主键,"+
	                "'Y' as 开启状态,"+
	                "指令ID as 模块编号," +
	                "'002' as 审核方式,"+
	                "'N' as 重复提交," +
	                "'ry' as 编号类型,"+
	                "'"+MyTools.fixSql(ids[i])+"' as 编号,"+
	                "'"+(i+1)+"' as 步骤,"+
	                "getdate() as 创建时间 ,"+
	                "'公文审核人' as 审核名称, "+
	                "'sp' as 审核类型, "+
	                "审核人员编号 as 人员名称 "+
	                "from V_人员审核绑定 a join V_公文流转指令表 b on a.人员编号=b.文件处理员  "+
	                "where 人员编号='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"'";
	            }
				datasource.executeInsertOrUpdate(sql);
			}
		}
		public void addgwxf() throws WrongSQLException,SQLException, NamingException{
			DBSource datasource;
			String[] rows = getRow().split(";");
		    String sql = "";
		    String id = "";
		    for(int i=0 ;i<rows.length;i++){
            	id=MyTools.GetNewGuid(req);
            	// Each user in row gets a child instruction with 类型 '0', whose 父节点 is the session
            	// user's own 指令ID for document ywzj; everything is sent in one call.
            	sql+="insert into dbo.V_公文流转指令表(指令ID,文件处理员,类型,公文ID,父节点,反馈) select '"+MyTools.fixSql(id)+"' as 指令ID,"+
                "'"+MyTools.fixSql(MyTools.StrFiltr(rows[i]))+"' as 文件处理员," +"'0' as 类型," +"'"+MyTools.fixSql(MyTools.StrFiltr(getYwzj()))+"' as 公文ID, "+"指令ID as 父节点, "+"'"+MyTools.fixSql(MyTools.StrFiltr(getSffk()))+"' as 反馈 "+
                "from V_公文流转指令表 where 公文ID='"+MyTools.fixSql(MyTools.StrFiltr(getYwzj()))+"' "+
                "and 文件处理员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"'";
            }
			datasource = new DBSource(req);
			datasource.executeInsertOrUpdate(sql);
		}
		public void dozx() throws WrongSQLException,SQLException, NamingException{
			DBSource datasource;
			String sql = "";
			// Moves an execution entry from 类型 '0' to '1'; gwfk below sets '2' together with the
			// text that gwfqlist shows.
			sql="update dbo.V_公文执行情况表 set 类型='1' where 下发ID="+"'"+MyTools.fixSql(MyTools.StrFiltr(getXfid()))+"'"; 
			datasource = new DBSource(req);
			datasource.executeInsertOrUpdate(sql);
		}
		public void gwfk() throws WrongSQLException,SQLException, NamingException{
			DBSource datasource;
			String sql = "";
			sql="update dbo.V_公文执行情况表 set 类型='2',反馈内容='"+MyTools.fixSql(MyTools.StrFiltr(getGwfk()))+"' where 下发ID="+"'"+MyTools.fixSql(MyTools.StrFiltr(getXfid()))+"'"; 
			datasource = new DBSource(req);
			datasource.executeInsertOrUpdate(sql);
		}
		/*校验该公文是否已经流转*/
		public boolean dolzCheck() {       
			DBSource db = new DBSource(req);
	        String sql = "";
	        
			sql = "select count(*) from V_"+"公文流转指令表"+"  where 公文ID='"
						+ sqlValue(getOprateID()) + "'";
			try {
				// An SQLException is printed and the method returns true.
				if(db.getResultFromDB(sql)){
					return true;
				}
				return false;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return true;
		}
		/*校验当前用户是否为该公文的处理人员，并读取其流转类型*/
		public boolean dolzuserCheck() {       
			DBSource db = new DBSource(req);
	        String sql = "";
	        Vector vec = null;
			sql = "select count(*) from V_"+"公文流转指令表"+"  where 公文ID='"
						+ sqlValue(getOprateID()) + "' and 文件处理员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"'";
			try {
				// A failed count query is printed, and the 类型 read still goes ahead.
				if(!db.getResultFromDB(sql)){
					return false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			sql = "select 类型  from V_"+"公文流转指令表"+"  where 公文ID='"
						+ sqlValue(getOprateID()) + "' and 文件处理员='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"'";
			try {
				vec = db.GetContextVector(sql);
				// Only the first matching instruction's 类型 is kept, in the same STATE field that
				// reject reads.
				this.STATE =MyTools.StrFiltr(vec.get(0));
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return true;
		}

		/*校验当前用户是否在该业务的审核流程中*/
		public boolean douserCheck() {       
			DBSource db = new DBSource(req);
	        String sql = "";
			// Compares 编号 directly with the session user code, so "js" and "zd" steps never match;
			// an SQLException gives true.
			sql = "select count(*) from dbo.V_"+"审核流程记录表"+"  where 业务主键='"
						+ sqlValue(getOprateID()) + "' and 编号='"+MyTools.StrFiltr(MyTools.getSessionUserCode(req))+"'";
			try {
				if(db.getResultFromDB(sql)){
					return true;
				}
				return false;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return true;
		}
		public void savelzAudit() throws SQLException,WrongSQLException {
			DBSource db = new DBSource(req);
			String sql = "";
			// Marks the instruction given by OprateID and MouldID as 类型 '2'; addaudit sets '1' and
			// upaudit sets '4' on the same table.
			sql = sql + "update dbo.V_"+"公文流转指令表"+"  set 类型='2' where 公文ID='"
					+ sqlValue(getOprateID()) + "' and 指令ID='" + sqlValue(getMouldID()) + "'";
			db.executeInsertOrUpdate(sql);
		}
		
		public String getRow() {
			return row;
		}
     
		public void setRow(String row) {
			this.row = row;
		}
		public String getYwzj() {
			return ywzj;
		}
     
		public void setYwzj(String ywzj) {
			this.ywzj = ywzj;
		}
		public String getSTATE() {
			return STATE;
		}
		public void setSTATE(String sTATE) {
			STATE = sTATE;
		}
		
		public String getSffk() {
			return sffk;
		}
     
		public void setSffk(String sffk) {
			this.sffk = sffk;
		}
		public String getXfid() {
			return xfid;
		}
     
		public void setXfid(String xfid) {
			this.xfid = xfid;
		}
		public String getGwfk() {
			return gwfk;
		}
     
		public void setGwfk(String gwfk) {
			this.gwfk = gwfk;
		}

}
