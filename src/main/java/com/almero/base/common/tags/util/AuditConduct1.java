/*
 * A JSP tag that writes an audit panel for one record, built from an AuditConductBean1 loaded with
 * this tag's attributes. When type is "lz", it writes nothing unless dolzCheck passes. Otherwise
 * it writes three document buttons, whose handlers depend on dolzuserCheck and the bean's
 * getSTATE, and hidden identifier fields. Any other type writes nothing unless doCheck passes.
 * Otherwise it turns the bean's semicolon-joined lists into position-matched arrays and writes one
 * title cell per entry, plus an action cell for the open entry held by the session user. After
 * that come a hidden opinion window and hidden fields. Every return path of doStartTag yields
 * EVAL_PAGE.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.PublicTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class AuditConduct1 extends TagSupport
{

	private String MouldID; // 表单ID

	private String OprateID; // 操作ID

	/**
	 * Not defaulted in the constructor, so this stays null until set; escapeHtml then writes the
	 * text "null" into the tablename hidden field.
	 */
	private String tablename;
	private String ikeycodename;
	
	/**
	 * Only written to the hidden "state" field on the non-lz path; button disabling reads the
	 * bean's getSTATE instead.
	 */
	private String state;
	
	private String AuditMode; // 审核模式

	private String ControlNames;

	private String ControlColNames;

	private String Message;

	private String OprateStep; // 操作序号

	private String doTag;

	private String ShowSHButton; // 显示审核按钮
	
	/**
	 * Only the exact value "lz" selects the three-button layout; empty, null or any other value
	 * takes the doCheck path.
	 */
	private String type;

	private String AuditContrl;

	final int Audit_Line_Cols = 3;

	/**
	 * Defaults every attribute to "" except tablename and ikeycodename, which are left null.
	 */
	public AuditConduct1() {
		super();
		MouldID = "";
		OprateID = "";
		OprateStep = "";
		Message = "";
		doTag = "";
		AuditMode = "";
		ShowSHButton = "";
		AuditContrl = "";
		ControlNames = "";
		ControlColNames="";
		type="";
		state="";
		
	}

	@Override
	public int doStartTag() {
		HttpServletRequest req = (HttpServletRequest) this.pageContext.getRequest();
		System.out.println("**************审核开始*****************");
		// Servlet URL shared by the button handlers, the subaudit call and the hidden Svl_Path
		// field.
		String Svl_Path = req.getContextPath()+"/Svl_AuditConduct1";
		AuditConductBean1 acb = new AuditConductBean1(req);
		TraceLog.Trace("====DOTAG====" + this.doTag);
		System.out.println("AuditMode+++++++++++++++++++++++++++"+this.AuditMode);
		
		// Attributes are copied into the bean before any of its check methods are called.
		acb.setMouldID(this.MouldID);
		acb.setOprateID(this.OprateID);
		acb.setTablename(tablename);
		acb.setIkeycodename(ikeycodename);
		
		//lz类型的流程审核
		if("lz".equals(type)){
			// A false result returns before anything is written to the page.
			boolean check=acb.dolzCheck();
			String shev="";
			String yjev="";
			String fkev="";
			JspWriter out = pageContext.getOut();
			StringBuffer html = new StringBuffer();
			if(check){
				// When this fails, all three buttons keep only disabled='true' and get no onclick
				// handler.
				if(acb.dolzuserCheck()){
					shev="onclick=\"show_yj('"+Svl_Path+"');\" ";
					yjev="onclick=\"show_open('"+req.getContextPath()+"/common/lzauditdf.jsp?ywzj="+OprateID+"');\" ";
					fkev="onclick=\"show_open('"+req.getContextPath()+"/common/lzauditxf.jsp?ywzj="+OprateID+"');\" ";
					//判断当前状态
					if("1".equals(acb.getSTATE())){
						//禁用全部按钮
						shev=shev+" disabled='true'";
						fkev=fkev+" disabled='true'";
						yjev=yjev+" disabled='true'";
					}
					
					if("2".equals(acb.getSTATE())){
						//禁用提交按钮
						shev=shev+" disabled='true'";
					}
					
					if("4".equals(acb.getSTATE())){
						//禁用提交按钮
						shev=shev+" disabled='true'";
					}
					
				}else{
					shev="disabled='true'";
					fkev="disabled='true'";
					yjev="disabled='true'";
				}
			}else{
				return EVAL_PAGE;
			}
			
			// Cell order is submit (shev), then yjev, then fkev, each string spliced into the
			// anchor's attributes.
			html.append("<table  width=\"100%\"   class=\"adu_tablestyle\">");
			html.append("\t<tr>");
			html.append("\t\t<td align=\"center\">");
			html.append("\t\t\t<a href=\"#\" "+shev+" class=\"easyui-linkbutton\"  type=\"button\">公文提交</a>");
			html.append("\t\t</td>");
			html.append("\t\t<td align=\"center\">");
			html.append("\t\t\t<a href=\"#\" "+yjev+" class=\"easyui-linkbutton\"  type=\"button\">公文下发</a>");
			html.append("\t\t</td>");
			html.append("\t\t<td align=\"center\">");
			html.append("\t\t\t<a href=\"#\" "+fkev+" class=\"easyui-linkbutton\"  type=\"button\">公文下达</a>");
			html.append("\t\t</td>");
			html.append("\t</tr>");
			html.append("</table>\n");
			
			html.append("<input type=\"hidden\" name=\"Audit_MouldID\" id=\"Audit_MouldID\" value=\""+ escapeHtml(this.getMouldID()) + "\">\n");
			html.append("<input type=\"hidden\" name=\"tablename\" id=\"tablename\" value=\""+ escapeHtml(this.getTablename()) + "\">\n");
			html.append("<input type=\"hidden\" name=\"ikeycodename\" id=\"ikeycodename\" value=\""+ escapeHtml(this.getIkeycodename()) + "\">\n");
			html.append("<input type=\"hidden\" name=\"Svl_Path\" id=\"Svl_Path\" value=\""+ Svl_Path + "\">\n");
			try {
				// OprateID is URL-encoded as UTF-8 rather than HTML-escaped; since UTF-8 is a
				// charset every JVM supports, the catch branch is not expected to run.
				html.append("<input type=\"hidden\" name=\"Audit_OprateID\" id=\"Audit_OprateID\" value=\""+ URLEncoder.encode(this.getOprateID(),"utf-8") + "\">\n");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				// A write failure is only printed; the method still returns normally.
				out.print(html);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return EVAL_PAGE;
		}
		if (!acb.doCheck()) {
			return EVAL_PAGE;
		}
		// The arrays are read by the same index i, so every list must have at least as many
		// segments as OPENSTATE; note that split drops trailing empty segments, e.g. "Y;N;" gives
		// two entries.
		String[] OPENSTATE=acb.getOPENSTATE().split(";");
		String[] ID=acb.getID().split(";");
		acb.getIDTYPE().split(";");
		String[] IDNAME=acb.getIDNAME().split(";");
		String[] post=acb.getPost().split(";");
		String[] AUDITTYPE=acb.getAUDITTYPE().split(";");
		JspWriter out = pageContext.getOut();
		
		StringBuffer html = new StringBuffer();
		html.append("<table  width=\"100%\"   class=\"adu_tablestyle\">");
		html.append("<tr>");
			int cols=0;
			cols=OPENSTATE.length;
			// Session user code after StrFiltr, compared with each ID[i] to decide who gets the
			// action button.
			String curuser=MyTools.StrFiltr(MyTools.getSessionUserCode(req));
			for(int i=0;i<OPENSTATE.length;i++)
			{

				html.append("<td class=\"adu_titlestyle\"  >");
				html.append(escapeHtml(post[i]));
				html.append(":&nbsp;&nbsp;&nbsp;");
				//判断当前是否是签名
				try {
					// When dojilu is true, a signature image is used if the file
					// images\Names\<ID>Name.jpg exists under the web root, else the name in bold;
					// when false, the name in plain text; each branch closes the title cell.
					if(acb.dojilu(ID[i])){
						String chaneg=req.getRealPath("/")+"\\images\\Names\\"+ID[i]+ "Name.jpg";
						if(PublicTools.fileexists(chaneg)){
							html.append("<img width='55px' height='30px' src='"+ req.getContextPath() + "/images/Names/"+ escapeHtml(ID[i])+ "Name.jpg'></td>\n");
						}else{
							html.append("<font size='4' color='black'><b>"+ escapeHtml(IDNAME[i])+ "</b></font></td>\n");
						}
						
					}else{
						html.append("<font size='3' color='black'>"+ escapeHtml(IDNAME[i])+ "</font></td>\n");
					}
					System.out.println("curuser=================="+curuser);
					//当前用户是该审核人，显示审核按钮
					if("Y".equals(OPENSTATE[i]) && curuser.equals(ID[i]) ){
						System.out.println("显示审核标签");
						if("sp".equals(AUDITTYPE[i])){
						html.append("<td width=\"40px\" align='center'><img  src=\""+req.getContextPath() +"/images/But/sh.gif\" width=\"40px\" height=\"20px\" onclick=\"show_auditedit();\"/></td>\n");
						}else if("sh".equals(AUDITTYPE[i])){
							html.append("<td width=\"40px\" align='center'><img  src=\""+req.getContextPath() +"/images/But/sh.gif\" width=\"40px\" height=\"20px\" onclick=\"show_auditedit();\"/>"+
									"<br/><img  src=\""+req.getContextPath() +"/images/But/py.gif\" width=\"40px\" height=\"20px\" onclick=\"auditsh();\"/></td>\n");
						}else{
							html.append("<td width=\"40px\" align='center'><img  src=\""+req.getContextPath() +"/images/But/yy.gif\" width=\"40px\" height=\"20px\" onclick=\"yiyue('"+Svl_Path+"');\"/></td>\n");
						}
					}
					
					//当前用户不是该审核人，隐藏按钮
					if("Y".equals(OPENSTATE[i]) && !curuser.equals(ID[i]) ){
						System.out.println("不显示审核标签");
						html.append("<td style=\"display:none\"> <img style=\"display:none\"  src=\""+req.getContextPath() +"/images/But/sh.gif\" width=\"40px\" height=\"20px\" onclick=\"javascript:$('#auditedit').window('open');\"/></td>\n");
					}
					
					if("N".equals(OPENSTATE[i])){
						html.append("<td style=\"display:none\"> <img style=\"display:none\"  src=\""+req.getContextPath() +"/images/But/sh.gif\" width=\"40px\" height=\"20px\" onclick=\"javascript:$('#auditedit').window('open');\"/></td>\n");
					}
				} catch (WrongSQLException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
			
			// Toggle cell always closes the row after all entries.
			html.append("<td align='right' width='40px'><img src=\""+req.getContextPath() +"/images/But/xx.gif\" width=\"40px\" height=\"20px\" onclick=\"adudittables_toggle();\"/></td>" );
			TraceLog.Trace("---------------------------------------------");
			
			html.append("</tr>");
			html.append("</table>\n");
			
			// The entry table is printed first; the buffer is then replaced so the window markup
			// is written separately.
			try {
				out.print(html);
			} catch (IOException e) {
				e.printStackTrace();
			}
			html = new StringBuffer();
			html.append("<!-- 审核层界面部分 -->\n");
			// The hidden cells' handlers open this window by its id "auditedit"; it starts closed
			// and modal.
			html.append("<div id=\"auditedit\" class=\"easyui-window\" title=\"审核编辑\" style=\"width:500px;height:250px;\" closed=true modal=true resizable=false>");
			html.append("\t<div class=\"easyui-layout\" style=\"width:100%;height:100%;\">\n");
			html.append("\t\t<div region=\"center\" style=\"background:#fafafa\">\n");
			html.append("\t\t<center>");
			html.append("\t\t\t<table class=\"tablestyle\"  width=\"100%\" height=\"100%\">\n");
			html.append("\t\t\t\t<tr>\n");
			html.append("\t\t\t\t\t<td colspan=2 align=\"left\" width=\"100%\" height=\"3%\">\n");
			html.append("\t\t\t\t\t\t<b>审核意见:</b>");
			html.append("\t\t\t\t\t</td>\n");
			html.append("\t\t\t\t</tr>\n");
			html.append("\t\t\t\t<tr>\n");
			html.append("\t\t\t\t\t<td colspan=2 align=\"left\" width=\"100%\" height=\"90%\">\n");
			html.append("\t\t\t\t\t\t<textarea name=\"SHYJ\" id=\"SHYJ\" style=\"width:100%;\" rows=\"7\" cols=\"10\" ></textarea>\n");
			html.append("\t\t\t\t\t</td>\n");
			html.append("\t\t\t\t</tr>\n");
			html.append("\t\t\t\t<tr>\n");
			// Both radios share the name and id SHCROSS; the labels select index 0 (value "1") and
			// index 1 (value "0").
			html.append("\t\t\t\t\t<td colspan=2 align=\"left\" width=\"100%\" height=\"2%\"><b>审核结果:</b>&nbsp;&nbsp;&nbsp;<div style=\"text-align:left\"><input type=\"radio\"  name=\"SHCROSS\" id=\"SHCROSS\" value=\"1\"><span style=\"cursor:hand\" onclick=\"$('input[name=SHCROSS]').get(0).checked = true;\">通过</span>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n");
			html.append("\t\t\t\t\t\t<input type=\"radio\" name=\"SHCROSS\" id=\"SHCROSS\" value=\"0\"><span style=\"cursor:hand\" onclick=\"$('input[name=SHCROSS]').get(1).checked = true;\">不通过</span></div>\n");
			html.append("\t\t\t\t\t</td>\n");
			html.append("\t\t\t\t</tr>\n");
			html.append("\t\t\t\t<tr>\n");
			html.append("\t\t\t\t\t<td colspan=2 align=\"right\" width=\"100%\" height=\"5%\">\n");
			// Submits the window through subaudit with the same servlet path.
			html.append("\t\t\t\t\t\t<a class=\"easyui-linkbutton\" icon=\"icon-ok\" onclick=\"subaudit('"+ Svl_Path + "')\">确定</a>");
			html.append("\t\t\t\t\t</td>\n");
			html.append("\t\t\t\t</tr>\n");
			html.append("\t\t\t</table>\n");
			html.append("\t\t</center>\n");
			html.append("\t\t</div>\n");
			html.append("\t</div>\n");
			
			// These hidden fields sit inside the auditedit div, which the closing tag after them
			// ends.
			html.append("<input type=\"hidden\" name=\"Audit_MouldID\" id=\"Audit_MouldID\" value=\""+ escapeHtml(this.getMouldID()) + "\">\n");
			html.append("<input type=\"hidden\" name=\"tablename\" id=\"tablename\" value=\""+ escapeHtml(this.getTablename()) + "\">\n");
			html.append("<input type=\"hidden\" name=\"ikeycodename\" id=\"ikeycodename\" value=\""+ escapeHtml(this.getIkeycodename()) + "\">\n");
			// The "state" field appears only on this path, not in the "lz" layout.
			html.append("<input type=\"hidden\" name=\"state\" id=\"state\" value=\""+ escapeHtml(this.getState()) + "\">\n");
			html.append("<input type=\"hidden\" name=\"Svl_Path\" id=\"Svl_Path\" value=\""+ Svl_Path + "\">\n");
			try {
				html.append("<input type=\"hidden\" name=\"Audit_OprateID\" id=\"Audit_OprateID\" value=\""+ URLEncoder.encode(this.getOprateID(),"utf-8") + "\">\n");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			html.append("</div>\n");
		
		try {
			out.print(html);
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("**************审核结束*****************");
		return (EVAL_PAGE);
	}

	/**
	 * Replaces the five HTML-special characters with entities. For example, a<b"c becomes
	 * a&lt;b&quot;c. A null value becomes the text "null".
	 */
	private static String escapeHtml(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 返回错误提示
	 */
	private String printErrorTable() {
		return "error";
	}

	public int doEndTag() {
		return (EVAL_PAGE);
	}

	public String getDoTag() {
		return doTag;
	}

	public String getMessage() {
		return Message;
	}

	public String getMouldID() {
		return MouldID;
	}

	public String getOprateID() {
		return OprateID;
	}

	public String getOprateStep() {
		return OprateStep;
	}

	public void setDoTag(String value) {
		doTag = value;
	}

	public void setMessage(String value) {
		Message = value;
	}

	public void setMouldID(String value) {
		MouldID = value;
	}

	public void setOprateID(String value) {
		OprateID = value;
	}

	public void setOprateStep(String value) {
		OprateStep = value;
	}

	public String getAuditMode() {
		return AuditMode;
	}

	public void setAuditMode(String value) {
		AuditMode = value;
	}

	public String getControlColNames() {
		return ControlColNames;
	}

	public String getControlNames() {
		return ControlNames;
	}

	public void setControlColNames(String value) {
		ControlColNames = value;
	}

	public void setControlNames(String value) {
		ControlNames = value;
	}

	public String getShowSHButton() {
		return ShowSHButton;
	}

	public void setShowSHButton(String value) {
		ShowSHButton = value;
	}

	public String getAuditContrl() {
		return AuditContrl;
	}

	public void setAuditContrl(String auditContrl) {
		AuditContrl = auditContrl;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getTablename() {
		return tablename;
	}

	public void setIkeycodename(String ikeycodename) {
		this.ikeycodename = ikeycodename;
	}

	public String getIkeycodename() {
		return ikeycodename;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	

}
