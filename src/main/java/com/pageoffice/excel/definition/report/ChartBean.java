/*
 * Builds chart XML for a user report from the report's stored table joins, saves charts and lists
 * saved charts. createRec reads the join rows, turns them into a FROM clause, checks both axis
 * columns against the report's columns and runs a query whose single value is the whole chart XML.
 * It keeps that query in chartsql. shuaxinRec reruns chartsql with filter conditions placed after
 * its 1=1, and addRec stores chartsql with the chart, so both depend on createRec or setChartsql
 * having filled it first. Each method opens its own DBSource on the request given to the
 * constructor.
 */
package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.pageoffice.toolbar.Initialize;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ChartBean
{
    private String chartxml;

    private String userreportid;

    /**
     * X-axis column written as table.column: the text after the first dot names the axis and
     * becomes the bracketed column, and the part up to and including the dot is its table prefix.
     */
    private String chartx;

    /**
     * Y-axis column, split the same way as chartx.
     */
    private String charty;

    private String charttype;

    private String chartname;

    private String usercode;
    
    /**
     * Query built by createRec and read by shuaxinRec and addRec; it is empty until createRec or
     * setChartsql sets it.
     */
    private String chartsql;
    /**
     * Filter text for shuaxinRec, with ;K; standing for %; empty means no filter.
     */
    private String chartsx;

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
    public ChartBean(HttpServletRequest pRequest)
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
    	chartx="";
    	charty="";
    	charttype="";
    	chartname="";
    	usercode="";
    	chartsql="";
    	chartsx="";
    }

    

      public String createRec() throws SQLException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        String xml="";
        String conn="";
        Vector vector = null;
        
        sql="select 表1,列1,关系,表2,列2 from V_自定义报表关联  where 报表id=(select 报表id from dbo.V_用户定义报表主表  where 用户报表id='"+MyTools.fixSql(this.userreportid)+"')";
        vector = db.GetContextVector(sql);
        // 每条关联占5列，依次拼接成 FROM 之后的表连接子句；无关系时只取单表；其后的 1=1 供刷新时接筛选条件
      	for(int i=0;i<vector.size();i=i+5)
      	{
      		// A row with an empty relation ends the clause with its first table alone, and any
      		// rows after it are ignored.
      		if("".equals(MyTools.StrFiltr(vector.get(i+2))))
      		{
      			conn+=MyTools.StrFiltr(vector.get(i));
      			break;
      		}
      		if(i==0)
      		{
      			// Example: the row (A, id, left join, B, aid) gives "A A left join B B on
      			// A.id=B.aid", with each table aliased by its own name.
      			conn+=MyTools.StrFiltr(vector.get(i))+" "+MyTools.StrFiltr(vector.get(i))+" "+MyTools.StrFiltr(vector.get(i+2))+" "+MyTools.StrFiltr(vector.get(i+3))+" "+MyTools.StrFiltr(vector.get(i+3))+" on "+MyTools.StrFiltr(vector.get(i))+"."+MyTools.StrFiltr(vector.get(i+1))+"="+MyTools.StrFiltr(vector.get(i+3))+"."+MyTools.StrFiltr(vector.get(i+4));
      		}
      		else
      		{
      			conn+=MyTools.StrFiltr(vector.get(i+2))+" "+MyTools.StrFiltr(vector.get(i+3))+" "+MyTools.StrFiltr(vector.get(i+3))+" on "+MyTools.StrFiltr(vector.get(i))+"."+MyTools.StrFiltr(vector.get(i+1))+"="+MyTools.StrFiltr(vector.get(i+3))+"."+MyTools.StrFiltr(vector.get(i+4));
      		}
      		
      	}
      	conn+=" where 1=1 ";
        System.out.println("conn========"+conn);
        // 横纵轴只能是报表的列；标题、轴名按XML转义(其中不再有单引号)
        Vector columns=Initialize.reportColumns(db, this.userreportid);
        // An axis that is missing from the report's columns stops the method before any chart
        // query runs, and chartsql keeps its previous value.
        if(!columns.contains(this.getChartx())||!columns.contains(this.getCharty()))
        	throw new SQLException("横纵轴不是报表的列："+this.getChartx()+","+this.getCharty());
        // Quotes are doubled because this header sits inside a SQL string literal. Axis names keep
        // only the text after the first dot, e.g. chartx B.amount gives xAxisName amount.
        xml="<chart caption=''"+xmlText(this.getChartname())+"'' xAxisName=''"+xmlText(this.getChartx().substring(chartx.indexOf(".")+1,chartx.length()))+"'' yAxisName=''"+xmlText(this.getCharty().substring(charty.indexOf(".")+1,charty.length()))+"''>";
        // FOR XML RAW('set') turns each row into a set element with lable and value attributes.
        // The query joins header, elements and closing tag into one value. chartx A.month gives
        // A.[month] as lable; with no dot the prefix is empty and the whole name is bracketed.
        sql="select '"+xml+"'+(select "+this.getChartx().substring(0,chartx.indexOf(".")+1)+"["+this.getChartx().substring(chartx.indexOf(".")+1,chartx.length())+"] as lable,"+this.getCharty().substring(0,charty.indexOf(".")+1)+"["+this.getCharty().substring(charty.indexOf(".")+1,charty.length())+"] as value "+"from "+conn+" FOR XML RAW('set'))+'</chart>' as xml";
        vector = db.GetContextVector(sql);
      	if ((vector != null) && (vector.size() > 0))
      	{
      		// Only the first value is used; if nothing comes back, the header text built above is
      		// returned.
      		xml=MyTools.StrFiltr(vector.get(0));
      	}
      	// Stored even when the result is empty, so a later shuaxinRec or addRec uses this query.
      	this.chartsql=sql;
      	System.out.println("div==================="+xml);
      	return xml;
    }
      public String shuaxinRec() throws SQLException
      {
          DBSource db = new DBSource(request);
          String sql = this.getChartsql();
          String xml="";
          Vector vector = null;
          Vector params = new Vector();
          // Without a stored query nothing runs and an empty string is returned.
          if("".equals(sql))
        	  return xml;
          sql=sql.replace("(select", "+(select");
          sql=sql.replace("'</chart>'", "+'</chart>'");
          // 筛选条件拼接到 1=1 之后，;K; 还原为 %；列须为报表的列，值作为参数
          if(!"".equals(chartsx))
          {
          	chartsx=chartsx.replaceAll(";K;", "%");
          	// String.replace changes every 1=1 in the text; condition fills params, and query then
          	// receives that same Vector.
          	sql=sql.replace("1=1", "1=1"+Initialize.condition(chartsx, Initialize.reportColumns(db, this.userreportid), params));
          }
          vector = Initialize.query(db, sql, params);
        	if ((vector != null) && (vector.size() > 0))
        	{
        		xml=MyTools.StrFiltr(vector.get(0));
        	}
        	System.out.println("div==================="+xml);
        	return xml;
      }


    //XML属性值的转义
    private static String xmlText(String s)
    {
        // & is replaced first so the entities made by the later replacements are not escaped
        // again; e.g. a<b's becomes a&lt;b&apos;s.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    public void addRec() throws WrongSQLException, SQLException,
            NamingException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        
        // newid() and getdate() let the database supply the chart id and creation time; chartsql
        // is stored with the chart.
        sql = "INSERT INTO dbo.V_图表信息表(图表id,用户报表id,图表名称,创建时间,用户编号,图表输出,图表类型,查询语句)"
                + "VALUES(newid(),'" + MyTools.fixSql(this.getUserreportid())
                + "'," + "'" + MyTools.fixSql(this.getChartname()) + "',"
                + "getdate()," + "'" + MyTools.fixSql(this.getUsercode())
                + "'," + "'" + MyTools.fixSql(this.getChartxml()) + "'," + "'"
                + MyTools.fixSql(this.getCharttype()) + "',"+ "'"
                + MyTools.fixSql(this.getChartsql()) + "'"+ ")";           
        db.executeInsertOrUpdate(sql);
        // Set only after the insert call returns; an exception leaves MSG unchanged.
        this.MSG = "保存成功";
    }

    public Vector queryRec(int pageNum, int rows) throws SQLException
    {
        DBSource db = new DBSource(request);
        String sql = "";
        Vector vec = null;
        // Style 21 cut to ten characters keeps the date as yyyy-mm-dd.
        sql = "SELECT 图表id,用户报表id,图表名称,convert(varchar(10),创建时间,21) AS 创建时间,用户编号,图表输出,图表类型,查询语句  from dbo.V_图表信息表 where 用户报表id = '"+ MyTools.fixSql(this.getUserreportid()) + "'";
        
        // Paging is left to getConttexJONSArr, which gets the page number and row count.
        vec = db.getConttexJONSArr(sql, pageNum, rows);
        return vec;
    }

    public void setChartxml(String pChartxml)
    {
        this.chartxml = pChartxml;
    }

    public void setChartx(String pChartx)
    {
        this.chartx = pChartx;
    }

    public void setCharty(String pCharty)
    {
        this.charty = pCharty;
    }

    public void setCharttype(String pCharttype)
    {
        this.charttype = pCharttype;
    }

    public String getChartxml()
    {
        return chartxml;
    }

    public String getChartx()
    {
        return chartx;
    }

    public String getCharty()
    {
        return charty;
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

	public String getChartsql() {
		return chartsql;
	}

	public void setChartsql(String chartsql) {
		this.chartsql = chartsql;
	}

	public String getChartsx() {
		return chartsx;
	}

	public void setChartsx(String chartsx) {
		this.chartsx = chartsx;
	}

}
