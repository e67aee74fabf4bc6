/*
 * JSP tag that, at its end tag, prints a red status message chosen from flag and str.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.tools.MyTools;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class MessageTagClass extends TagSupport {

   private String flag;
   private String str;

   public MessageTagClass() {
   }

   public int doEndTag()  throws JspException {
	   JspWriter out = pageContext.getOut();


       // The filtered values are stored back into the fields, so the getters return them afterward
       // rather than the raw attribute values.
       flag = MyTools.StrFiltr(flag);
       str = MyTools.StrFiltr(str);
       String msg= "";
       // flag "Y" (any case) with an empty str prints a fixed success message, and "Y" with text
       // prints str in red. "N" or any other flag prints an empty line.
       if (flag.equalsIgnoreCase("Y") && str.equals("")){
    	   msg= "<font color=\"red\"><b>您的操作已成功！</b></font>";
       }else if (flag.equalsIgnoreCase("N")){
    	   msg= "";
       }else if (flag.equalsIgnoreCase("Y") && !str.equals("")){
    	   msg= "<font color=\"red\">" + str + "</font>";
       }

       try {
		   out.println(msg);
       } catch (IOException e) {
		   e.printStackTrace();
       }
      return EVAL_PAGE;
   }

   public int doStartTag() throws JspException {
        return super.doStartTag();
   }

   //get the property.
   public String getFlag(){

	   return this.flag;
   }

   public String getStr(){

	   return this.str;
   }

   //set the property.
   public void setFlag(String value){

	   this.flag  = value;

   }

   public void setStr(String value){

   	   this.str  = value;

   }
}
