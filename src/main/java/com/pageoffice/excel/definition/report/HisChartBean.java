/*
 * Saves a chart to the chart history view and lists the history of one user report. addRec inserts
 * the chart name, user code, XML output and type, with an id and time made by the database.
 * queryRec pages the rows for userreportid. Unlike ChartBean, this class stores no query text.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class HisChartBean
{
    private String chartxml;

    private String userreportid;

    private String charttype;

    private String chartname;

    private String usercode;

    /**
     * 请求内容，非公开，不与外界直接联系
     */
    protected HttpServletRequest request;

    /**
     * 功能提示语
     */
    private String MSG;

    /**
     * 初始化消息BEAN的内容，新建一个消息BEAN的时候调用。
     * 
     * @param pRequest
     *            HttpServletRequest:请求内容
     */
    public HisChartBean(HttpServletRequest pRequest)
    {
        request = pRequest;
        InitialData();
    }

    /**
     * 初始化消息对象参数
     */
    public void InitialData()
    {
    	// userreportid is not reset here, so it stays null until setUserreportid is called.
    	chartxml="";
    	charttype="";
    	chartname="";
    	usercode="";
    }

    public void addRec() throws WrongSQLException, SQLException,
            NamingException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        // newid() and getdate() supply the id and creation time in the database; no query column
        // is written.
        sql = "INSERT INTO dbo.V_图表信息历史表(图表id,用户报表id,图表名称,创建时间,用户编号,图表输出,图表类型)"
                + "VALUES(newid(),'" + MyTools.fixSql(this.getUserreportid())
                + "'," + "'" + MyTools.fixSql(this.getChartname()) + "',"
                + "getdate()," + "'" + MyTools.fixSql(this.getUsercode())
                + "'," + "'" + MyTools.fixSql(this.getChartxml()) + "'," + "'"
                + MyTools.fixSql(this.getCharttype()) + "'" + ")";
        db.executeInsertOrUpdate(sql);
        // Set only after the insert returns; a thrown exception leaves the previous MSG.
        this.MSG = "保存成功";
    }

    public Vector queryRec(int pageNum, int rows) throws SQLException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        Vector vec = null;
        // convert style 21 cut to ten characters keeps yyyy-mm-dd; paging is done by
        // getConttexJONSArr.
        sql = "SELECT 图表id,用户报表id,图表名称,convert(varchar(10),创建时间,21) AS 创建时间,用户编号,图表输出,图表类型  from dbo.V_图表信息历史表 where 用户报表id = '"
                + MyTools.fixSql(this.getUserreportid()) + "'";
        
        vec = db.getConttexJONSArr(sql, pageNum, rows);
        return vec;
    }

    public void setChartxml(String pChartxml)
    {
        this.chartxml = pChartxml;
    }

    public void setCharttype(String pCharttype)
    {
        this.charttype = pCharttype;
    }

    public String getChartxml()
    {
        return chartxml;
    }

    public String getCharttype()
    {
        return charttype;
    }

    /**
     * 返回消息内容
     * 
     * @return String 消息内容
     */
    public String getMSG()
    {
        return MSG;
    }

    /**
     * 设置消息内容
     * 
     * @param pMSG
     *            String:消息内容
     */
    public void setMSG(String pMSG)
    {
        this.MSG = pMSG;
    }

	public String getChartname() {
		return chartname;
	}

	public void setChartname(String chartname) {
		this.chartname = chartname;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getUserreportid() {
		return userreportid;
	}

	public void setUserreportid(String userreportid) {
		this.userreportid = userreportid;
	}

}
