/*
 * JSP tag that writes an anchor with href '#', a bold label taken from name, and an onclick script
 * that SetStyle builds from style and url.
 */
package com.almero.base.common.tags.util;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class Link extends TagSupport{

	private String url, param, style,name;

	public Link() {
	}

	public int doStartTag(){

		JspWriter out = pageContext.getOut();

		try {
			out.print("<a href='#' onclick=\"" + SetStyle(style,url) + "\">");
			// A null name is written as the text "null" through string concatenation.
			out.println("<b>" + name + "</b>");
			out.println("</a>");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	/**
	 * For style "open", returns a window.open call that opens url with an empty G_c_Income_Num
	 * query parameter in an 800-pixel-wide window. For "default" and every other value, the
	 * onclick is empty. style must be set, as it is dereferenced without a null check.
	 */
	private String SetStyle(String style,String url){
		String openStr =  "";
		if(style.equals("open")) {
			openStr = "window.open('" + url + "?G_c_Income_Num=','','MenuBar=no,Scrollbars=yes,Width=800,left=0,top=0，resizable=2')";
		 }else if(style.equals("default")){

		 }

		return openStr;
	}

	public int doEndTag(){
		return EVAL_PAGE;
	}

	//////////////////////////////////////////
	//get property
		public String getParam(){
			return this.param;
		}

		public String getStyle(){
			return this.style;
		}

		public String getUrl(){
			return this.url;
		}

		/////////////////////////////////////
		//set property
		public void setParam(String value){
			this.param = value;
		}

		public void setStyle(String value){
			this.style = value;
		}

		public void setUrl(String value){
			this.url = value;
		}

		public String getName(){
		   return name;
	    }

		public void setName(String value){
		   this.name = value;
	    }

}
