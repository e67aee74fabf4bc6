/*
 * Renders a JSP paging bar: a one-row table showing the current page, page size, page count and
 * row count with localized labels, followed by first, previous, next and last links. Each link
 * calls an emitted setPage script, which writes the target page and URL into the hidden PageNum
 * and ReqUrl fields of the form named form1. The link then calls dosubmit(), which this tag does
 * not emit, so the page must provide it. The numbers and URL come through the setters before
 * doStartTag runs.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.tools.MyTools;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Class PagerTag
 * 显示分页信息
 */
public class PagerTag extends TagSupport {
	//~Instance fields
	private String url;
	private String params;
	private int currPage;
	private int pageSize;
	private int pageCount;
	private int rowCount;
	
	//~Constructors
	public PagerTag(){	
	}
	//~Mthods
	/**
	 * doStartTag
	 * 显示分页信息
	 */
	public int doStartTag() {
		JspWriter out = pageContext.getOut();
		StringBuffer html = new StringBuffer();
		HttpServletRequest req=(HttpServletRequest) pageContext.getRequest();

		int i =this.url.indexOf(req.getContextPath());
		if(i>0) this.url=this.url.substring(i+req.getContextPath().length()+1);
		if(this.url.indexOf("/")!=0) this.url="/"+this.url;
		
		html=html.append("<table class=cssT width=\"100%\" border=\"0\" cellpadding=\"1\" cellspacing=\"0\">").append("\n");
		//控制栏
		html.append("<tr class=cssTNormal>").append("\n");
		
		//显示记录数
		html.append("<td width=\"100%\" align=\"center\" height=\"17\">"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_01]")+this.currPage+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_02]")+"&nbsp;"+
				MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_03]")+this.pageSize+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_06]")+"&nbsp;"+
				MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_05]")+this.pageCount+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_02]")+this.rowCount+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_06]")+"&nbsp;&nbsp;").append("\n");			

		html.append("<font color=\"#333333\"><font color=\"#333333\">").append("\n");
		html.append("<a href=\"#\" onclick=\"setPage(1,'"+this.url+"');dosubmit()\">"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_07]")+"</a></font>").append("\n");//首页
		// Page numbers are written unbounded: currPage 1 gives a previous link to page 0, and on
		// the last page the next link points past pageCount.
		html.append("<a href=\"#\" onclick=\"setPage("+(this.currPage-1)+",'"+this.url+"');dosubmit()\">"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_08]")+"</a>").append("\n");//上一页
		html.append("</font> <font color=\"#000000\">").append("\n");
		html.append("<a\thref=\"#\" onclick=\"setPage("+(this.currPage+1)+",'"+this.url+"');dosubmit()\">"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_09]")+"</a></font>").append("\n");//下一页
		html.append("<font color=\"#000000\"><a href=\"#\" onclick=\"setPage("+this.pageCount+",'"+this.url+"');dosubmit()\">"+MyTools.getProp(req,MyTools.getSessionLanguage(req),"[PagerTag_10]")+"</a>").append("\n");//末页
		html.append("</font></td>").append("\n");

		html.append("</tr></table>").append("\n");
		html.append("<script>").append("\n");
		html.append("function setPage(page,url){").append("\n");
		html.append(" document.form1.PageNum.value=page;").append("\n");
		html.append(" document.form1.ReqUrl.value=url;").append("\n");
		html.append("}").append("\n");
		html.append("</script>");
		//Need in form
		html.append("<input type=\"hidden\" name=PageNum  value=\""+this.currPage+"\">");
		html.append("<input type=\"hidden\" name=ReqUrl  value=\"/"+this.url+"\">");
		// A write failure is only printed, and the page still continues.
		try {
			out.print(html);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}
	public int doEndTag() {
		return EVAL_PAGE;
	}	
	//~ methods
	public void setUrl(String url) {
		this.url = url;
	}

	public int getCurrPage() {
		return currPage;
	}
	public int getPageCount() {
		return pageCount;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getRowCount() {
		return rowCount;
	}
	public String getUrl() {
		return url;
	}
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
}
