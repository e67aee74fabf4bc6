/*
 * Renders a JSP tag's string attribute as HTML: each decimal digit becomes an image under the
 * context path's images/pics folder, any other character becomes escaped bold text, and one fixed
 * literal maps instead to a single picture. doStartTag passes changeString and the request context
 * path to strAnalysis, which calls GetUrl per character, or definedPicLib for the literal, and
 * prints the result.
 */
package com.almero.base.common.tags.texttopicture;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class TextToPicture extends TagSupport {
	
	private String changeString;
	private String realPath;
	
	public int doStartTag() throws JspException
	{
		JspWriter out = pageContext.getOut();
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        String root = request.getContextPath();
        
        try
        {
        	// An IOException from the writer is printed and not rethrown, so the page keeps
        	// rendering.
        	out.println(strAnalysis(changeString, root));
        } 
        catch(IOException e)
        {
            e.printStackTrace();
        }
        
		return SKIP_PAGE;
	}
	
	public String strAnalysis(String str, String root)
	{
		// str must be non-null because equals is called on it; an empty string yields an empty
		// result.
		String url = "";
		//如果为 定制图片库
		if (str.equals("这里是需转换的文字！")){
			url = "<img src='" + definedPicLib(str) + "'>";
			return url;
		}
		
		char[] strChar = str.toCharArray();
		for (int i = 0; i < strChar.length; i++)
		{
			// Example: with root "/app", input "a1" gives bold "a", then an img whose src is
			// "/app/images/pics/1.gif".
			String[] temp = GetUrl(strChar[i], root);
			// Flag "N" marks plain text, which is escaped so characters like < in the attribute
			// print as text rather than markup.
			if (temp[1].equalsIgnoreCase("N"))
				url += "<font size=4px><b>" + escapeHtml(temp[0]) + "</b></font>";
			else
				url += "<img src='" + temp[0] + "' style='width:12;height=12'>";
		}
		
		return url;
	}
	
	// Escapes characters that would otherwise be interpreted as HTML markup
	private static String escapeHtml(String text){
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch (c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private String[] GetUrl(char chr, String root){
		
		// Index 0 holds the image URL or the character itself; index 1 holds the Y or N flag that
		// strAnalysis reads.
		String[] rtInfo = new String[2];
		
		if (chr == '1'){
			rtInfo[0] = root + "/images/pics/1.gif";
			rtInfo[1] = "Y";
		}else if (chr == '2'){
			rtInfo[0] = root + "/images/pics/2.gif";
			rtInfo[1] = "Y";
		}else if (chr == '3'){
			rtInfo[0] = root + "/images/pics/3.gif";
			rtInfo[1] = "Y";
		}else if (chr == '5'){
			rtInfo[0] = root + "/images/pics/5.gif";
			rtInfo[1] = "Y";
		} else if (chr == '4'){
			rtInfo[0] = root + "/images/pics/4.gif";
			rtInfo[1] = "Y";
		} else if (chr == '6'){
			rtInfo[0] = root + "/images/pics/6.gif";
			rtInfo[1] = "Y";
		} else if (chr == '7'){
			rtInfo[0] = root + "/images/pics/7.gif";
			rtInfo[1] = "Y";
		} else if (chr == '8'){
			rtInfo[0] = root + "/images/pics/8.gif";
			rtInfo[1] = "Y";
		} else if (chr == '9'){
			rtInfo[0] = root + "/images/pics/9.gif";
			rtInfo[1] = "Y";
		} else if (chr == '0'){
			rtInfo[0] = root + "/images/pics/0.gif";
			rtInfo[1] = "Y";
		} else{
			rtInfo[0] = String.valueOf(chr);
			rtInfo[1] = "N";
		}
		
		return rtInfo;
		
	}
	
	
	/**
	 * 定制图片库
	 * @param str
	 */
	public String definedPicLib(String str){
		
		String URL = "";
		
		// Any other input returns the empty string.
		if (str.equals("这里是需转换的文字！")){
			URL = "pics/text1.jpg";
		}
		
		return URL;
		
	}
	
	public int doEndTag()
	{
		return SKIP_BODY;
	}

	public String getChangeString() {
		return changeString;
	}

	public void setChangeString(String changeString) {
		this.changeString = changeString;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}
	
	

}
