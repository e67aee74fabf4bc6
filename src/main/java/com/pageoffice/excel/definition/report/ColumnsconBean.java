/*
 * Adds, lists, edits and deletes the join rows of a custom report. Each row names two tables, a
 * column in each and the join keyword between them: the same five values that ChartBean.createRec
 * reads to build its FROM clause. queryRec and addRec use reportid, while editRec and cancelRec
 * find a row by columnid. Each write sets MSG to the same success text once its statement returns.
 * Each method opens its own DBSource on the stored request.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ColumnsconBean
{
    /**
     * Row key used by editRec and cancelRec; addRec overwrites it with a new GUID.
     */
    private String columnid;

    private String reportid;

    private String view1;

    private String view2;

    private String col1;

    private String col2;
    
    /**
     * Join keyword placed between the two tables; an empty value makes the row a single-table
     * source in ChartBean.createRec.
     */
    private String conn;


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
    public ColumnsconBean(HttpServletRequest pRequest)
    {
        request = pRequest;
        InitialData();
    }

    /**
     * 初始化消息对象参数
     */
    public void InitialData()
    {
    	// All fields start as empty strings, so a write called before the setters passes empty
    	// strings into its statement.
    	columnid="";
    	reportid="";
        view1="";
    	view2="";
    	col1="";
    	col2="";
    	conn="";
    }

    public Vector queryRec(int pageNum, int rows) throws SQLException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        Vector vec = null;
        // Only rows of the given report are listed; getConttexJONSArr handles the paging.
        sql = "SELECT 关联id,报表id,表1,列1,关系,表2,列2  from dbo.V_自定义报表关联 where 报表id =  '"
                + MyTools.fixSql(this.getReportid()) + "'";
        
        vec = db.getConttexJONSArr(sql, pageNum, rows);
        return vec;
    }

    public void addRec() throws WrongSQLException, SQLException,
            NamingException
    {
        DBSource db = new DBSource(request);
        String sql = "";      
        // The new id is kept in columnid so the caller can read it after the insert.
        this.setColumnid(MyTools.GetNewGuid(request));    
        // Field to column: view1 to 表1, col1 to 列1, conn to 关系, view2 to 表2, col2 to 列2.
        sql = "INSERT INTO dbo.V_自定义报表关联(关联id,报表id,表1,列1,关系,表2,列2)" +
        		"VALUES('"
                + MyTools.fixSql(this.getColumnid()) + "',"+ "'"
                + MyTools.fixSql(this.getReportid()) + "',"+ "'"
                + MyTools.fixSql(this.getView1()) + "'," + "'"
                + MyTools.fixSql(this.getCol1()) + "'," + "'"
                + MyTools.fixSql(this.getConn()) + "',"+ "'"
                + MyTools.fixSql(this.getView2()) + "',"+ "'"
                + MyTools.fixSql(this.getCol2()) + "'" + ")";           
        db.executeInsertOrUpdate(sql);
  
        
        this.MSG = "保存成功";
    }

    public void editRec() throws WrongSQLException, SQLException,
            NamingException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        // reportid is not written, so the row keeps the report it was created under.
        sql = "UPDATE dbo.V_自定义报表关联  set 表1='"
                + MyTools.fixSql(this.getView1())+ "'," + "列1='"
                + MyTools.fixSql(this.getCol1()) + "'," + "关系='"
                + MyTools.fixSql(this.getConn()) + "'," + "表2='"
                + MyTools.fixSql(this.getView2())+ "'," + "列2='"
                + MyTools.fixSql(this.getCol2())+"' "
                + "where 关联id='"
                + MyTools.fixSql(this.getColumnid()) + "'";
        db.executeInsertOrUpdate(sql);
        this.MSG = "保存成功";

    }

    public void cancelRec() throws WrongSQLException, SQLException,
            NamingException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        // Deletes only the row with this columnid; an id that matches no row removes nothing.
        sql = "delete dbo.V_自定义报表关联  "
                + "where 关联id='" + MyTools.fixSql(this.getColumnid()) + "'";
        db.executeInsertOrUpdate(sql);
        this.MSG = "保存成功";

    }

    public void setView1(String pView1)
    {
        this.view1 = pView1;
    }

    public void setCol1(String pCol1)
    {
        this.col1 = pCol1;
    }

    public void setView2(String pView2)
    {
        this.view2 = pView2;
    }

    public void setCol2(String pCol2)
    {
        this.col2 = pCol2;
    }

    public String getView1()
    {
        return view1;
    }

    public String getCol1()
    {
        return col1;
    }

    public String getView2()
    {
        return view2;
    }

    public String getCol2()
    {
        return col2;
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

	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getConn() {
		return conn;
	}

	public void setConn(String conn) {
		this.conn = conn;
	}

}
