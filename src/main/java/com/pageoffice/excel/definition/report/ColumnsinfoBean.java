/*
 * Holds the settings of one report column and lists them for a report. queryRec reads the settings
 * columns of the report-info view by reportid, and editRec writes them back to the row named by
 * infoid. addRec and cancelRec work on the join view with the same statements as ColumnsconBean,
 * using view1, col1, conn, view2, col2 and columnid. The settings fields are used only by editRec,
 * and the join fields only by addRec and cancelRec. Each write sets MSG once its statement
 * returns.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ColumnsinfoBean
{
    private String columnid;

    private String reportid;
    
    private String view1;

    private String view2;

    private String col1;

    private String col2;
    
    private String conn;
    
    /**
     * Key of the settings row that editRec updates.
     */
    private String infoid;
    
    private String screen;
    
    private String sort;
    
    private String format;
    
    private String group;
    
    private String collect;
    
    private String select;
    
    private String defaults;
    
    private String auth;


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
    public ColumnsinfoBean(HttpServletRequest pRequest)
    {
        request = pRequest;
        InitialData();
    }

    /**
     * 初始化消息对象参数
     */
    public void InitialData()
    {
    	// All fields start as empty strings; reportid must be set before queryRec and infoid
    	// before editRec.
    	columnid="";
    	reportid="";
        view1="";
    	view2="";
    	col1="";
    	col2="";
    	conn="";
    	infoid="";
    	screen="";
    	sort="";
    	format="";
    	group="";
    	collect="";
    	select="";
    	defaults="";
    	auth="";
    }

    public Vector queryRec(int pageNum, int rows) throws SQLException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        Vector vec = null;
        // The selected columns include 对象id and 数据列, which no field of this class holds.
        sql = "SELECT 信息id,报表id,对象id,数据列,筛选方式,排序方式,数据格式,是否分组,汇总方式,是否选择,默认值,权限  from dbo.V_自定义报表信息 where 报表id =  '"
                + MyTools.fixSql(this.getReportid()) + "'";
        
        vec = db.getConttexJONSArr(sql, pageNum, rows);
        return vec;
    }

    public void addRec() throws WrongSQLException, SQLException,
            NamingException
    {
        DBSource db = new DBSource(request);
        String sql = "";      
        // columnid gets a new GUID before the insert, as in ColumnsconBean.addRec, and keeps it
        // afterwards.
        this.setColumnid(MyTools.GetNewGuid(request));    
        // Inserts into the join view, not the report-info view that queryRec and editRec use.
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
        // Field to column: screen 筛选方式, sort 排序方式, format 数据格式, group 是否分组, select 是否选择, defaults
        // 默认值, auth 权限, collect 汇总方式. A field that was never set passes an empty string.
        sql = "UPDATE dbo.V_自定义报表信息  set 筛选方式='"
                + MyTools.fixSql(this.getScreen())+ "'," + "排序方式='"
                + MyTools.fixSql(this.getSort()) + "'," + "数据格式='"
                + MyTools.fixSql(this.getFormat()) + "'," + "是否分组='"
                + MyTools.fixSql(this.getGroup())+ "'," + "是否选择='"
                + MyTools.fixSql(this.getSelect())+"'," + "默认值='"
                + MyTools.fixSql(this.getDefaults())+"'," + "权限='"
                + MyTools.fixSql(this.getAuth())+"'," + "汇总方式='"
                + MyTools.fixSql(this.getCollect())+"' "
                + "where 信息id='"
                + MyTools.fixSql(this.getInfoid()) + "'";
        db.executeInsertOrUpdate(sql);
        this.MSG = "保存成功";

    }

    public void cancelRec() throws WrongSQLException, SQLException,
            NamingException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        // Deletes by columnid from the join view; infoid plays no part here.
        sql = "delete dbo.V_自定义报表关联  "
                + "where 关联id='" + MyTools.fixSql(this.getColumnid()) + "'";
        db.executeInsertOrUpdate(sql);
        // The same success text as the other writes, set only after the statement returns.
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

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getDefaults() {
		return defaults;
	}

	public void setDefaults(String defaults) {
		this.defaults = defaults;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

}
