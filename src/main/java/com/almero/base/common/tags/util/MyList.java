/*
 * JSP tag that builds a select statement from its attributes, runs it through
 * DBSource.getPageContext and prints the result as bordered HTML table rows at its end tag. The
 * returned list holds a flat vector of cell values at index 0 and the column names at index 1. The
 * column count drives both the header and the stride through the data rows. Only tr rows are
 * written, so the page must supply the enclosing table element.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class MyList extends BodyTagSupport {
	
	TraceLog tl = new TraceLog();

    private String title, trClass, thClass, tdClass, database, table, fields, condition, order;
	
    public MyList() {	
    }

    public int doStartTag(){
      return EVAL_PAGE;
    }

    public int doEndTag(){
      
      HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
	  JspWriter out = pageContext.getOut();
	  ArrayList arr = new ArrayList();
	  Vector vList = new Vector();   //内容
	  Vector vField = new Vector();  //字段名(用于设置标题头)
	  String outStr = "";
	  String _condition = "";
	  String _fields = "";
	  String _order = "";
	  String _trClass = "";
	  String _thClass = "";
	  String _tdClass = "";
	  
      // A null fields selects every column. The where and order by keywords are added here, so
      // callers pass condition and order without them. Example: table dept, condition id>3 and
      // order id give "select * from dept where id>3 order by id".
      _fields = (fields == null) ? "*" : fields;
	   _condition = (condition == null) ? "" : (" where " + condition);
	  _order = (order == null) ? "" : (" order by " + order);
	  
	  // An unset class attribute gives the plain centered tag; a set one adds its class.
	  _trClass = (trClass == null) ? "<tr align=\"center\">" : ("<tr class=\"" + trClass + "\" align=\"center\">");
	  _thClass = (thClass == null) ? "<th align=\"center\">" : ("<th class=\"" + thClass + "\" align=\"center\">");
	  _tdClass = (tdClass == null) ? "<td align=\"center\">" : ("<td class=\"" + tdClass + "\" align=\"center\">");
	  
	  String sql = "select " + _fields + " from " + table + _condition + _order;
	  
	  if(database != null){
		  if(database.equalsIgnoreCase("filesource")) {
		  }
	  }
	  
	  DBSource db = new DBSource(req);
	  
	  	try
		{
			// If the query throws SQLException, both vectors stay empty, and by the check below
			// nothing is printed.
			arr = db.getPageContext(sql);
			vList = (Vector)(arr.get(0));
			vField = (Vector)(arr.get(1));
			
		} catch (SQLException se) {
			se.printStackTrace();
		}
		
		// The title cell spans one column per field, so it fits between the two 16-pixel corner
		// images above the header, data and border columns.
		outStr = "<tr>"
			+ "<td width=\"1%\" height=\"28\" align=\"right\"><img src=\"" + req.getContextPath() + "/images/border_r1_c1.gif\""
			+ "width=\"16\" height=\"28\"></td>"
			+ "<td width=\"97%\" class=\"tabletop\" colspan=\"" + vField.size() + "\">"
			+ "<p class=\"talbetitle\">" + MyTools.StrFiltr(title) + "</p>"
			+ "</td>"
			+ "<td width=\"1%\">" 
			+ "<img src=\"" + req.getContextPath() + "/images/border_r1_c4.gif\""
			+ "width=\"16\" height=\"28\"></td>"
			+ "</tr>";
			
		//合并标题头内容
		outStr += _trClass 
			+ "<td class=\"tableleft\" width=\"1%\" align=\"right\">&nbsp;</td>";
			
		for(int i=0; i<vField.size(); i++){
			outStr += _thClass + vField.elementAt(i).toString() + "</th>";	 
		}
		
		outStr += "<td width=\"1%\" class=\"tableright\">&nbsp;</td></tr>";
		
		//合并数据内容
		for(int i=0; i<vList.size(); i+=vField.size()){
			outStr += _trClass + "<td class=\"tableleft\" width=\"1%\" align=\"right\">&nbsp;</td>";
			
			for(int j=0; j<vField.size(); j++){
				outStr += _tdClass + vList.elementAt(i+j).toString() + "</td>";	 
			}
			outStr += "<td width=\"1%\" class=\"tableright\">&nbsp;</td></tr>";
		}
		
		//画边框
		outStr += "<tr><td width=\"1%\" valign=\"top\"><img src=\"" + req.getContextPath() + "/images/border_r3_c1.gif\""
			+ "width=\"16\" height=\"19\"></td>"
			+ "<td width=\"97%\" class=\"tablebottom\" colspan=\"" + vField.size() + "\">&nbsp;</td>"
			+ "<td width=\"1%\" valign=\"top\">" 
			+ "<img src=\"" + req.getContextPath() + "/images/border_r3_c4.gif\""
			+ "width=\"16\" height=\"19\"></td>"
			+ "</tr>";
				
			// With no data rows, the whole output, including title and header, is replaced by an
			// empty string.
			if(vList.size() == 0) outStr = "";
				
	  try{
		   out.println(outStr);
	  }catch(IOException ioe){
		   ioe.printStackTrace();
	  }
	
      return EVAL_PAGE;
    }


	//get property
	public String getTitle(){
		return this.title;
	}

	public void setTitle(String value){
		this.title = value;
	}

	public String getTdClass(){
			return this.tdClass;
		}

	public void setTdClass(String value){
		this.tdClass = value;
	}

	public String getTrClass(){
		return this.trClass;
	}

	public void setTrClass(String value){
		this.trClass = value;
	}

	public String getThClass(){
		return this.thClass;
	}

	public void setThClass(String value){
		this.thClass = value;
	}

	public String getTable(){
			return this.table;
		}

	public void setTable(String value){
			this.table = value;
	}

	public String getFields(){
		return this.fields;
	}

	public void setFields(String value){
		this.fields = value;
	}

	public String getCondition(){
		return this.condition;
	}

	public void setCondition(String value){
		this.condition = value;
	}

	public String getDatabase(){
		return this.database;
	}

	public void setDatabase(String value){
		this.database = value;
	}

	public String getOrder(){
		return this.order;
	}

	public void setOrder(String value){
		this.order = value;
	}
}
