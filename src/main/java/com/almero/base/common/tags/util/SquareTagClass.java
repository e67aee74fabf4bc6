/*
 * JSP tag that draws an error-rate bar. On doEndTag it writes a 100-pixel table holding a div
 * whose width scales with errnum over totalnum and whose alt text gives both counts.
 */
package com.almero.base.common.tags.util;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class SquareTagClass extends TagSupport {

	private int totalnum;
	private int errnum;
	
	public int getErrnum() {
		return errnum;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setErrnum(int errnum) {
		this.errnum = errnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}


	public  SquareTagClass(){
	}
	
	public int doEndTag() throws JspException {
		float length = 100;
		JspWriter out = pageContext.getOut();
		StringBuffer st = new StringBuffer("");
		BigDecimal b1 = new BigDecimal(errnum);
		BigDecimal b2 = new BigDecimal(totalnum);
		float rate = 0;
		// A zero total gives a zero-width bar instead of dividing.
		if(totalnum==0){
			rate = 0f;
		}else{
			// The rate is cut, not rounded, to two decimals: 7 of 30 gives 0.23, so the bar is
			// 23px. Nothing caps the rate at 1.
			rate = b1.divide(b2, 2, BigDecimal.ROUND_DOWN).floatValue();
		}
		String tip = "总共"+totalnum+"题，错误"+errnum+"题。";
		st.append("<TABLE width=\"100\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#339900\">");
		st.append("<TBODY><TR><TD>");
		st.append("<div id=\"square\" alt=\""+tip+"\" style=\"font-size:5px;border-style:solid;border-width:1px;border-color:purple;width:"+(length*rate)+"px;height:15px;background:#ffff33\" onmouseover=\"this.style.background='#ff0000'\" onmouseout=\"this.style.background='#ffff33'\">");
		st.append("</div></TD></TR></TBODY>");
		st.append("</TABLE>");
		
		try {
			out.print(st.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	/**
	 * Output happens only in doEndTag; this method only lets processing go on.
	 */
	public int doStartTag() throws JspException {
		return EVAL_PAGE;
	}
}
