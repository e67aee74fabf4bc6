/*
 * JSP tag that, at its end tag, holds the request thread for totaltime minutes by sleeping one
 * second at a time, then prints an empty string.
 */
package com.almero.base.common.tags.util;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CounterTagClass extends BodyTagSupport {

   private int totaltime;    //定时器的定时时间，以分钟为单位
   private String action;

   public CounterTagClass() {
   }

   public int doStartTag(){

	   return EVAL_PAGE;
   }


   public int doEndTag(){

	   JspWriter out = pageContext.getOut();

	   // Converts minutes to seconds: a totaltime of 2 gives 120 one-second sleeps; zero or a
	   // negative value returns at once.
	   int seconds = 60*totaltime;

	   try {
			out.print(ShowCounter(seconds));
	   } catch (InterruptedException e) {
			// An interrupt ends the wait early, and then nothing is printed.
			e.printStackTrace();
	   } catch (IOException e) {
			e.printStackTrace();
	   }
	   return EVAL_PAGE;
   }

   /**
    * Returns only after all the sleeps have finished; the result is always the empty string.
    */
   private String ShowCounter(int totles) throws InterruptedException{

       String printStr = "";
       int   totaltimes;

       for(totaltimes = totles;totaltimes >0 ; totaltimes--){
               Thread.sleep(1000);
       }

       return printStr;
   }

   //get the property.
   public String getAction(){

	   return this.action;
   }

   public int getTotaltime(){

	   return this.totaltime;
   }

   //////////////////////////////////////////
   //set property.
   public void setAction(String value){

	   this.action = value;
   }

   public void setTotaltime(int value){

	   this.totaltime = value ;
   }

}
