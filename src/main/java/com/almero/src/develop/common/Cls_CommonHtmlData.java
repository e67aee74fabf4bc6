/*
 * Builds the HTML frame of a page as plain strings: a head with the stylesheet, a BODY tag, a
 * bordered table whose opening leaves one content cell open, and the matching closing tags. The
 * stylesheet URL and every image URL start with the host path stored at construction. HtmlTop and
 * HtmlBottom combine the pieces and must be used as a pair, because the table top leaves a TABLE,
 * a TR and a TD open, and only setTableBottom closes them. HtmlTop(tableTitle) emits the head,
 * then the table top, then the BODY tag, in that order.
 */
package com.almero.src.develop.common;

import com.almero.base.common.tools.MyTools;

public class Cls_CommonHtmlData {
	/**
	 * Prefix for the stylesheet and image paths; with "/app" the stylesheet link becomes
	 * "/app/css/wiserun.css".
	 */
	String hostPath = "";
	
	public Cls_CommonHtmlData(String path){
		// The path passes through MyTools.StrFiltr once, here, so every later URL uses the
		// filtered value.
		this.hostPath = MyTools.StrFiltr(path);
	}
	////////////////////////////////////
	//拼写Html头
	////////////////////////////////////
	public String setHtmlTop(){
		return this.setHtmlTop("");
	}
	/**
	 * The title goes between the TITLE tags unchanged; the no-argument overload passes an empty
	 * title.
	 */
	public String setHtmlTop(String title){
		String tempHtml = "";
		tempHtml = tempHtml + "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n";
		tempHtml = tempHtml + "<HTML><HEAD>\n";
		tempHtml = tempHtml + "<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n";
		tempHtml = tempHtml + "<META name=\"GENERATOR\" content=\"IBM WebSphere Studio\">\n";
		tempHtml = tempHtml + "<META http-equiv=\"Content-Style-Type\" content=\"text/css\">\n";
		tempHtml = tempHtml + "<link href=\"" + this.hostPath + "/css/wiserun.css\" rel=\"stylesheet\" type=\"text/css\">" + "\n";
		tempHtml = tempHtml + "<TITLE>" + title + "</TITLE>" + "\n";
		tempHtml = tempHtml + "</HEAD>\n";
		return tempHtml;
	}
	////////////////////////////////////
	//拼写Body头
	////////////////////////////////////
	public String setBodyTop(){
		return this.setBodyTop("");
	}
	public String setBodyTop(String style){
		String tempHtml = "";
		// style is appended raw after the class attribute, so callers pass whole attribute text:
		// onload="init()" gives ... class="contentbg" onload="init()">.
		tempHtml = tempHtml + "<BODY leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" class=\"contentbg\" " + style + ">" + "\n";
		return tempHtml;
	}
	////////////////////////////////////
	//拼写表头
	////////////////////////////////////
	public String setTableTop(String tableTitle){
		// Opens a three-column frame: 16-pixel corner images on either side of the title cell,
		// then a second row whose left border cell is followed by a content TD that stays open for
		// the caller's markup.
		String tempHtml = "";		
		tempHtml = tempHtml + "<TABLE width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" bgcolor=\"FFFFFF\">\n";
		tempHtml = tempHtml + "<TR>\n";
		tempHtml = tempHtml + "	<TD width=\"1%\" height=\"28\"><IMG src=\"" + this.hostPath + "/images/border_r1_c1.gif\" width=\"16\" height=\"28\"></TD>" + "\n";
		tempHtml = tempHtml + "	<TD width=\"97%\" class=\"tabletop\"><P class=\"talbetitle\">" + tableTitle + "</P></TD>" + "\n";
		tempHtml = tempHtml + "	<TD width=\"2%\"><IMG src=\"" + this.hostPath + "/images/border_r1_c4.gif\"	width=\"16\" height=\"28\"></TD>" + "\n";
		tempHtml = tempHtml + "</TR>\n";
		tempHtml = tempHtml + "<TR>\n";
		tempHtml = tempHtml + "	<TD class=\"tableleft\">&nbsp;</TD>\n";
		tempHtml = tempHtml + "	<TD valign=\"top\">\n";
		// Returns with the TD, TR and TABLE still open, so setTableBottom must follow the content.
		return tempHtml;
	}

	/**
	 * Builds the same frame as setTableTop(tableTitle), but adds a style attribute to the TABLE
	 * and a 19-pixel height to the title cell.
	 */
	public String setTableTop(String tableTitle, String style){
		String tempHtml = "";		
		tempHtml = tempHtml + "<TABLE width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" bgcolor=\"FFFFFF\" style=\"" + style + "\">" + "\n";
		tempHtml = tempHtml + "<TR>\n";
		tempHtml = tempHtml + "	<TD width=\"1%\" height=\"28\"><IMG src=\"" + this.hostPath + "/images/border_r1_c1.gif\" width=\"16\" height=\"28\"></TD>" + "\n";
		tempHtml = tempHtml + "	<TD width=\"97%\" class=\"tabletop\" height=\"19\"><P class=\"talbetitle\">" + tableTitle + "</P></TD>" + "\n";
		tempHtml = tempHtml + "	<TD width=\"2%\"><IMG src=\"" + this.hostPath + "/images/border_r1_c4.gif\"	width=\"16\" height=\"28\"></TD>" + "\n";
		tempHtml = tempHtml + "</TR>\n";
		tempHtml = tempHtml + "<TR>\n";
		tempHtml = tempHtml + "	<TD class=\"tableleft\">&nbsp;</TD>\n";
		tempHtml = tempHtml + "	<TD valign=\"top\">\n";
		return tempHtml;
	}
		
	public String setTableTop(){
		return this.setTableTop("");
	}
	
	////////////////////////////////////
	//拼写表尾部
	////////////////////////////////////
	public String setTableBottom(){
		// Closes the content TD and its row, adds the right border cell, then a bottom row of
		// corner images, and ends the TABLE that setTableTop opened.
		String tempHtml = "";		
		tempHtml = tempHtml + "	</TD>\n";
		tempHtml = tempHtml + "	<TD class=\"tableright\">&nbsp;</TD>\n";
		tempHtml = tempHtml + "</TR>\n";
		tempHtml = tempHtml + "<TR>\n";
		tempHtml = tempHtml + "	<TD valign=\"top\"><IMG src=\"" + this.hostPath + "/images/border_r3_c1.gif\" width=\"16\" height=\"19\"></TD>" + "\n";
		tempHtml = tempHtml + "	<TD class=\"tablebottom\" height=\"19\">&nbsp;</TD>" + "\n";
		tempHtml = tempHtml + "	<TD valign=\"top\"><IMG src=\"" + this.hostPath + "/images/border_r3_c4.gif\" width=\"16\" height=\"19\"></TD>" + "\n";
		tempHtml = tempHtml + "</TR>\n";
		tempHtml = tempHtml + "</TABLE>\n";
		return tempHtml;
	}
	
	////////////////////////////////////
	//拼写Html尾
	////////////////////////////////////
	public String setHtmlBottom(){
		String tempHtml = "";
		tempHtml = tempHtml + "</BODY></HTML>\n";
		return tempHtml;
	}
	////////////////////////////////////
	//显示页头：Html头、表头及Body头
	////////////////////////////////////
	public String HtmlTop(String tableTitle){
		// The BODY tag comes after the head and the table top in the returned string, because it
		// is concatenated last.
		return this.HtmlTop("", tableTitle) + this.setBodyTop();
	}
	////////////////////////////////////
	//显示页尾
	////////////////////////////////////
	public String HtmlBottom(){
		return this.HtmlBottom("");
	}
	/////////////////////////////////////////////////////
	//以不同风格显示页头信息
	/////////////////////////////////////////////////////
	public String HtmlTop(String type, String tableTitle){
		// type must not be null, since equalsIgnoreCase is called on it. Only "default" in any
		// letter case, or "", produces markup; any other type returns an empty string.
		String tempHtml = "";
		if (type.equalsIgnoreCase("default") || type.equals("")){
			tempHtml = tempHtml + this.setHtmlTop(); 
			tempHtml = tempHtml + this.setTableTop(tableTitle);

		}
		return tempHtml;
	}
	/////////////////////////////////////////////////////
	//以不同风格显示页尾部信息
	/////////////////////////////////////////////////////
	public String HtmlBottom(String type){
		String tempHtml = "";
		if (type.equalsIgnoreCase("default") || type.equals("")){
			// Closing order mirrors HtmlTop: the table first, then BODY and HTML.
			tempHtml = tempHtml + this.setTableBottom();
			tempHtml = tempHtml + this.setHtmlBottom();
		}
		return tempHtml;
	}
}
