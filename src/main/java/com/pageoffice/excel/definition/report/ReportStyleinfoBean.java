package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ReportStyleinfoBean 
{
	/**
	 * Holds one style entry of V_报表样式信息 that belongs to the template reportstyleid. Column
	 * mapping: mc→类型, zt→字体, ztys→字体颜色, dx→字体大小, qx→是否倾斜, jc→是否加粗, bjs→背景色, bkxdx→边框大小, bkxx→边框线型,
	 * bkys→边框样式, bklx→边框类型, czpl→垂直排列, sppl→水平排列.
	 */
	private String reportstyleid;
	private String reportstylename;
	private String reportstyleinfoid;
	private String mc;
	private String zt;
	private String ztys;
	private String dx;
	private String qx;
	private String jc;
	private String sppl;
	private String czpl;
    private String bklx;
    private String bkys;
    private String bkxx;
    private String bkxdx;
    private String bjs;
    
    private String usercode;
    private String describe;
	protected HttpServletRequest request;
	private String MSG;

	public ReportStyleinfoBean(HttpServletRequest request) 
	{
		this.request = request;
		InitialData();
	}

	public void InitialData() 
	{
		reportstyleid="";
		reportstylename="";
		reportstyleinfoid="";
		mc="";
		zt="";
		ztys="";
		dx="";
		qx="";
		jc="";
		sppl="";
		czpl="";
		bklx="";
		bkys="";
		bkxx="";
		bkxdx="";
		bjs="";
		usercode="";
		describe="";
	}

	// 根据指定的sql语句，得到分页的信息
	public Vector queryRec(int pageNum, int rows) throws SQLException
	{
		DBSource db = new DBSource(request);
		String sql = "";//SQL語句
		Vector vec = null;
		
		// Returns only the entries of the template in reportstyleid. After InitialData that id is
		// '', which matches only rows whose 模版id is empty.
		sql="SELECT 主键,模版id,类型,字体,字体颜色,字体大小,是否倾斜,是否加粗,背景色,边框大小,边框线型,边框样式,边框类型,垂直排列,水平排列 "
			+" from V_报表样式信息 where 模版id='"+MyTools.fixSql(getReportstyleid())+"'";
		
		vec = db.getConttexJONSArr( sql,  pageNum,rows);
		
		
		return vec;
	}
	public void addRec() throws WrongSQLException, SQLException,NamingException 
	{
		DBSource db = new DBSource(request);
		String sql = "";// SQL語句
		String yssj="";//样式数据
		// Builds the 样式 column as single-quoted key/value text keyed by mc. Colour fields sit
		// unquoted inside [ ], so ztys, bjs and bkys are expected as comma-separated lists.
		// Example: mc "title", zt "宋体", ztys "255,0,0" gives
		// 'title':{'fontname':'宋体','fontcolor':[255,0,0],... Key names, including the capitalised
		// 'Italic', are spelled exactly as written. Values go in raw and are escaped only once,
		// when yssj itself passes through fixSql below.
		yssj="'"+getMc()+"':{'fontname':'"+getZt()+"','fontcolor':["+getZtys()+"],'fontsize':'"+getDx()+"','"
			+"Italic':'"+getQx()+"','bold':'"+getJc()+"','backcolor':["+getBjs()+"],'bordersize':'"+getBkxdx()
			+"','borderline':'"+getBkxx()+"','bordercolor':["+getBkys()+"],'"
			+"bordertype':'"+getBklx()+"','czpl':'"+getCzpl()+"','sppl':'"+getSppl()+"'}";
		// A new key replaces any reportstyleinfoid set earlier and stays on the bean after the
		// insert.
		setReportstyleinfoid(MyTools.GetNewGuid(request));
		
		
		// The column list and VALUES list are matched by position. Add or move a column in both at
		// the same place. 样式 comes last and receives yssj.
		sql="INSERT INTO V_报表样式信息(主键,模版id,类型,字体,字体颜色,字体大小,是否倾斜,是否加粗,背景色,边框大小,边框线型,边框样式,边框类型,垂直排列,水平排列,样式)"
			+"VALUES('"+MyTools.fixSql(getReportstyleinfoid())+"',"
			+"'"+MyTools.fixSql(getReportstyleid())+"',"
			+"'"+MyTools.fixSql(getMc())+"',"
			+"'"+MyTools.fixSql(getZt())+"',"
			+"'"+MyTools.fixSql(getZtys())+"',"
			+"'"+MyTools.fixSql(getDx())+"',"
			+"'"+MyTools.fixSql(getQx())+"',"
			+"'"+MyTools.fixSql(getJc())+"',"	
			+"'"+MyTools.fixSql(getBjs())+"',"	
			+"'"+MyTools.fixSql(getBkxdx())+"',"
			+"'"+MyTools.fixSql(getBkxx())+"',"	
			+"'"+MyTools.fixSql(getBkys())+"',"		
			+"'"+MyTools.fixSql(getBklx())+"',"	
			+"'"+MyTools.fixSql(getCzpl())+"',"
			+"'"+MyTools.fixSql(getSppl())+"',"
			+"'"+MyTools.fixSql(yssj)+"')";
		db.executeInsertOrUpdate(sql);
		MSG = "保存成功";
	}

	public void editRec() throws WrongSQLException, SQLException,
			NamingException 
	{
		DBSource db = new DBSource(request);
		String sql = "";// SQL語句
		String yssj="";//样式数据
		// Must be built the same way as in addRec, so that identical fields store identical 样式
		// text on both paths.
		yssj="'"+getMc()+"':{'fontname':'"+getZt()+"','fontcolor':["+getZtys()+"],'fontsize':'"+getDx()+"','"
			+"Italic':'"+getQx()+"','bold':'"+getJc()+"','backcolor':["+getBjs()+"],'bordersize':'"+getBkxdx()
			+"','borderline':'"+getBkxx()+"','bordercolor':["+getBkys()+"],'"
			+"bordertype':'"+getBklx()+"','czpl':'"+getCzpl()+"','sppl':'"+getSppl()+"'}";	
				// Every column is overwritten, so fields left at their InitialData value are
				// written as ''. The row is chosen by reportstyleinfoid, and 模版id is not changed.
				sql = "UPDATE V_报表样式信息  set 类型='"+ MyTools.fixSql(getMc())
				+"'," + "字体='"+MyTools.fixSql(getZt())
				+"'," + "字体颜色='"+MyTools.fixSql(getZtys())
				+"'," + "字体大小='"+MyTools.fixSql(getDx())
				+"'," + "是否倾斜='"+MyTools.fixSql(getQx())
				+"'," + "是否加粗='"+MyTools.fixSql(getJc())
				+"'," + "背景色='"+MyTools.fixSql(getBjs())
				+"'," + "边框大小='"+MyTools.fixSql(getBkxdx())
				+"'," + "边框线型='"+MyTools.fixSql(getBkxx())
				+"'," + "边框样式='"+MyTools.fixSql(getBkys())
				+"'," + "边框类型='"+MyTools.fixSql(getBklx())
				+"'," + "垂直排列='"+MyTools.fixSql(getCzpl())
				+"'," + "水平排列='"+MyTools.fixSql(getSppl())
				+"'," + "样式='"+MyTools.fixSql(yssj)+"'" + "where 主键='"
				+ MyTools.fixSql(getReportstyleinfoid())+"'";
		db.executeInsertOrUpdate(sql);
		
		MSG = "保存成功";
	}

	public void cancelRec() throws WrongSQLException, SQLException,
			NamingException 
	{
		DBSource db = new DBSource(request);
		String sql = "";// SQL語句
		// Unlike the list beans, this removes the row outright; there is no status to restore.
		sql = "delete V_报表样式信息  where 主键='" + MyTools.fixSql(getReportstyleinfoid()) + "'";
		db.executeInsertOrUpdate(sql);
		MSG = "保存成功";
	}
	public void qiyongRec() throws WrongSQLException, SQLException,NamingException 
	{
		DBSource db = new DBSource(request);
		String sql = "";// SQL語句
		// Enables the parent template in dbo.V_报表信息主表 by reportstyleid, not the style row itself.
		sql = "UPDATE dbo.V_报表信息主表  set 状态='1'" + "where 模版id='"+ MyTools.fixSql(getReportstyleid()) + "'";
		db.executeInsertOrUpdate(sql);
		MSG = "保存成功";
	}
	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
	/**
	 * @return the reportstyleid
	 */
	public String getReportstyleid() {
		return reportstyleid;
	}

	/**
	 * @param reportstyleid the reportstyleid to set
	 */
	public void setReportstyleid(String reportstyleid) {
		this.reportstyleid = reportstyleid;
	}

	/**
	 * @return the reportstylename
	 */
	public String getReportstylename() {
		return reportstylename;
	}

	/**
	 * @param reportstylename the reportstylename to set
	 */
	public void setReportstylename(String reportstylename) {
		this.reportstylename = reportstylename;
	}

	/**
	 * @return the reportstyleinfoid
	 */
	public String getReportstyleinfoid() {
		return reportstyleinfoid;
	}

	/**
	 * @param reportstyleinfoid the reportstyleinfoid to set
	 */
	public void setReportstyleinfoid(String reportstyleinfoid) {
		this.reportstyleinfoid = reportstyleinfoid;
	}

	/**
	 * @return the mc
	 */
	public String getMc() {
		return mc;
	}

	/**
	 * @param mc the mc to set
	 */
	public void setMc(String mc) {
		this.mc = mc;
	}

	/**
	 * @return the zt
	 */
	public String getZt() {
		return zt;
	}

	/**
	 * @param zt the zt to set
	 */
	public void setZt(String zt) {
		this.zt = zt;
	}

	/**
	 * @return the ztys
	 */
	public String getZtys() {
		return ztys;
	}

	/**
	 * @param ztys the ztys to set
	 */
	public void setZtys(String ztys) {
		this.ztys = ztys;
	}

	/**
	 * @return the dx
	 */
	public String getDx() {
		return dx;
	}

	/**
	 * @param dx the dx to set
	 */
	public void setDx(String dx) {
		this.dx = dx;
	}


	/**
	 * @return the qx
	 */
	public String getQx() {
		return qx;
	}

	/**
	 * @param qx the qx to set
	 */
	public void setQx(String qx) {
		this.qx = qx;
	}

	/**
	 * @return the jc
	 */
	public String getJc() {
		return jc;
	}

	/**
	 * @param jc the jc to set
	 */
	public void setJc(String jc) {
		this.jc = jc;
	}

	/**
	 * @return the sppl
	 */
	public String getSppl() {
		return sppl;
	}

	/**
	 * @param sppl the sppl to set
	 */
	public void setSppl(String sppl) {
		this.sppl = sppl;
	}

	/**
	 * @return the czpl
	 */
	public String getCzpl() {
		return czpl;
	}

	/**
	 * @param czpl the czpl to set
	 */
	public void setCzpl(String czpl) {
		this.czpl = czpl;
	}

	/**
	 * @return the bklx
	 */
	public String getBklx() {
		return bklx;
	}

	/**
	 * @param bklx the bklx to set
	 */
	public void setBklx(String bklx) {
		this.bklx = bklx;
	}

	/**
	 * @return the bkys
	 */
	public String getBkys() {
		return bkys;
	}

	/**
	 * @param bkys the bkys to set
	 */
	public void setBkys(String bkys) {
		this.bkys = bkys;
	}

	/**
	 * @return the bkxx
	 */
	public String getBkxx() {
		return bkxx;
	}

	/**
	 * @param bkxx the bkxx to set
	 */
	public void setBkxx(String bkxx) {
		this.bkxx = bkxx;
	}

	/**
	 * @return the bkxdx
	 */
	public String getBkxdx() {
		return bkxdx;
	}

	/**
	 * @param bkxdx the bkxdx to set
	 */
	public void setBkxdx(String bkxdx) {
		this.bkxdx = bkxdx;
	}

	/**
	 * @return the bjs
	 */
	public String getBjs() {
		return bjs;
	}

	/**
	 * @param bjs the bjs to set
	 */
	public void setBjs(String bjs) {
		this.bjs = bjs;
	}
}
