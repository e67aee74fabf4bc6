/*
 * JSP tag that, at its end tag, renders an HTML select filled from a two-column query. doEndTag
 * builds the SQL from the table and column attributes and runs it on DBSource or DBSourceFile,
 * depending on databaseName. It turns the flat result into option elements placed after any body
 * content. The option whose value equals selected is marked selected.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.db.DBSourceFile;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class MySelect extends BodyTagSupport {
    TraceLog tl = new TraceLog();

   private String name, event, width, text, lan, table,
                  colNameT, colNameV, distinct, databaseName,
                  condition, order;

   private String selected;

   public MySelect() {
   }

   public int doStartTag(){

	   return EVAL_PAGE;
   }


   public int doEndTag(){
      HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
      HttpServletResponse  resp = (HttpServletResponse) pageContext.getResponse();
      JspWriter out = pageContext.getOut();
      String _event="";

      // event becomes a single-quoted onchange attribute and width an inline style; text is
      // printed as-is before the select.
      _event=(event == null) ? "" : ("onchange ='" + event + "'");
      String _width = (width == null) ? "" : ("Style=\"width:" + width + "\"");
      String _text = (text == null) ? "" : text ;
      //取得内容
      BodyContent bc = getBodyContent();
      String defaultStr = "";
      // Body content, if any, is inserted verbatim right after the opening select tag, ahead of
      // the queried options.
      if(bc!=null && !"".equals(bc.getString())){
         defaultStr = bc.getString();
      }else{
         defaultStr = "";
      }
      String sql = "";
      // Any non-null distinct, even an empty one, switches to the distinct form. Column names are
      // wrapped in square brackets: colNameT name, colNameV id and table dept give "select
      // [name],[id] from dept".
      if (distinct != null) {
         sql = "select distinct([" + colNameT + "]),[" + colNameV + "] from " + table;
      } else {
         sql = "select [" + colNameT + "],[" + colNameV + "] from " + table;
      }
      // condition is appended raw after one space, so unlike order it must carry its own where
      // keyword.
      if (condition != null) {
         sql += " " + condition;
      }

      // order names a single column, which gets bracketed; an empty order is skipped just like a
      // null one.
      if (order != null && !order.equals("")) {
         sql += " order by [" + order + "]";
      }
      TraceLog.Trace("sql == " + sql);
      Vector v = new Vector();
      try {
         // A null or empty databaseName, or "DBSource" in any case, uses DBSource; any other value
         // uses DBSourceFile.
         if (databaseName == null || databaseName.equalsIgnoreCase("DBSource") || databaseName.equals("")) {
            DBSource db = new DBSource(req);
            v = db.GetContextVector(sql);
         } else {
            DBSourceFile db = new DBSourceFile(req);
            v = db.GetContextVector(sql);
         }
      } catch (SQLException e1) {
         // After the error page call the method keeps going with an empty result, so a select
         // holding only the body content is still printed.
         e1.printStackTrace();
         try {
               MyTools.GoToErrPage(req,resp,"查询记录出错！");
         } catch (IOException e2) {
               e2.printStackTrace();
         } catch (ServletException e) {
               e.printStackTrace();
         }

      }
      //生成 html

      String selectStr = _text + "<select name='" + name + "' " + _event + " " + _width + ">";
      selectStr += defaultStr;
      // Values arrive in pairs: index i holds the display text from colNameT and i+1 the option
      // value from colNameV. Example: [Sales, 01, HR, 02] gives options 01 labelled Sales and 02
      // labelled HR.
      for (int i = 0; i < v.size(); i += 2) {
         // The match against selected is exact and case-sensitive on the value string; when
         // selected is null, no option is marked.
         if (selected != null) {
            if (selected.equals(v.get(i + 1).toString())) {
               selectStr += "<option value='" + v.get(i + 1).toString() + "' selected>" + v.get(i).toString() + "</option>";
            } else {
               selectStr += "<option value='" + v.get(i + 1).toString() + "'>" + v.get(i).toString() + "</option>";
            }
         } else {
            selectStr += "<option value='" + v.get(i + 1).toString() + "'>" + v.get(i).toString() + "</option>";
         }
      }
      selectStr += "</select>";
      printInfo();
      try {
         out.println(selectStr);
      } catch (IOException e) {
         e.printStackTrace();
         TraceLog.Trace("无法正确生成html代码....in select tag-class.");
      }
      return EVAL_PAGE;
   }
   private void printInfo() {
   }

   //get the property.
   public String getName(){

	   return this.name ;
   }

   public void setName(String value){

	   this.name = value;
   }

   public String getEvent(){

	   return this.event;
   }

   public String getLan(){

	   return this.lan;
   }

   public String getText(){

	   return this.text;
   }

   public String getWidth(){

	   return this.width;
   }

   //set the property.
   public void setEvent(String value){

	   this.event = value;
   }

   public void setLan(String value){

	   this.lan = value;
   }

   public void setText(String value){

	   this.text = value;
   }

   public void setWidth(String value){

	   this.width = value;
   }
   public String getColNameV() {
      return colNameV;
   }
   public String getDistinct() {
      return distinct;
   }
   public void setColNameV(String value) {
      this.colNameV = value;
   }
   public void setDistinct(String value) {
      this.distinct = value;
   }
   public String getColNameT() {
      return colNameT;
   }
   public String getTable() {
      return table;
   }
   public String getOrder() {
      return order;
   }
   public void setColNameT(String value) {
      this.colNameT = value;
   }
   public void setTable(String value) {
      this.table = value;
   }
   public String getSelected() {
      return selected;
   }
   public void setSelected(String value) {
      this.selected = value;
   }
   public String getCondition() {
      return condition;
   }
   public String getDatabaseName() {
      return databaseName;
   }
   public void setCondition(String value) {
      this.condition = value;
   }
   public void setDatabaseName(String value) {
      this.databaseName = value;
   }
   public void setOrder(String value) {
      this.order = value;
   }
}
