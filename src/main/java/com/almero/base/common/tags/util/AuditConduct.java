/*
 * A JSP tag that renders an approval flow: a table of audit steps, hidden form fields with its
 * attributes, and a pop-up layer where the user enters an opinion and a pass or fail result. Its
 * attributes are copied into an AuditConductBean built from the request. The bean decides whether
 * anything is drawn and supplies the step count, titles, signatures, the steps the user belongs to
 * and the per-step user or department settings. The table is written to the page first and the
 * pop-up layer second, and both tag methods return EVAL_PAGE so the rest of the page is still
 * evaluated.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.user.UserProfile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Attribute values arrive through the setters before doStartTag runs. ShowSHButton, ControlNames
 * and ControlColNames stay inside this tag and are never handed to the bean.
 */
public class AuditConduct extends TagSupport 
{
	/** 模块代码 */
	private String MouldID="";
	/** 业务主键 */
	private String OprateID = "";
	/** 业务状态 */
	private String OprateStep = "";
	/** 业务消息 */
	private String Message="";
	/** 执行标签   */
	private String doTag=""; 
	/** 审核模式   */
	private String AuditMode="";
	/** 受控字段   */
	private String ControlNames;
	/** 受控字段名称 */
	private String ControlColNames;
	/** 显示审核按钮，为true时显示 */
	private String ShowSHButton = "";
	/** 受控字段，输出时使用URLEncoder.encode(String,"utf-8") 编码   */
	private String AuditContrl = "";
	/**  审核信息表格每行显示的步骤数  */
	final int Audit_Line_Cols = 3;
	
	/**
	 * Resets every attribute to "", so doStartTag can URL-encode ControlNames and ControlColNames
	 * when the page sets neither.
	 */
	public AuditConduct()
	{
		MouldID="";
		OprateID = "";
		OprateStep = "";
		Message="";
		doTag=""; 
		AuditMode="";
		ControlNames = "";
		ControlColNames = "";
		ShowSHButton = "";
		AuditContrl = "";
	}	

	/**
	 * Builds the whole output in a StringBuffer and prints it in two parts. Page attributes are
	 * read only at this point, so any setter must already have been called.
	 */
	public int doStartTag() 	{
		HttpServletRequest  req = (HttpServletRequest) this.pageContext.getRequest();
		System.out.println("**************审核开始*****************");
		// Servlet address that the submit button at the bottom of the pop-up layer passes to
		// doAudit.
		String Svl_Path =req.getContextPath() + "/Svl_AuditConduct";
		
		AuditConductBean acb = new AuditConductBean(req);

		
		TraceLog.Trace("====DOTAG===="+doTag);
		System.out.println("AuditMode+++++++++++++++++++++++++++"+AuditMode);
		acb.setMouldID(this.MouldID);
		acb.setOprateID(this.OprateID);
		acb.setOprateStep(this.OprateStep);
		acb.setMessage(Message);
		acb.setDoTag(doTag);
		acb.setAuditMode(AuditMode);
		acb.setAuditContrl(AuditContrl);
		// When the bean's check fails, nothing at all is printed and the page simply carries on.
		if (!acb.doCheck()) { 
			return  EVAL_PAGE; 
		}
		// The connection is used only to look up the display name of a user named in a step
		// setting.
		DBSource db=new DBSource(req); //连接数据库
		UserProfile up =new UserProfile(req,MyTools.getSessionUserCode(req)); //得到当前用户的信息
		JspWriter out = this.pageContext.getOut();
		StringBuffer html=new StringBuffer();
		
		html.append("<table  width=\"100%\"   class=\"adu_tablestyle\">");
		// Total cell slots, rounded up to a whole number of rows of Audit_Line_Cols steps. For
		// example, 5 steps is not divisible by 3, so i=1 gives 5<=3 (false) and i=2 gives 5<=6,
		// making _tmpCols 6. For 6 steps it stays 6, and for 0 steps the loop below never runs.
		int _MaxLev=acb.getMaxStep(); //最大步骤
		String _tmpStr="";
		int _tmpCols=0;
		if (_MaxLev%Audit_Line_Cols!=0) { //判断是否整除,定位用一行显示几个审批步骤
			for(int i=1;i<20;i++) {	if (_MaxLev<=Audit_Line_Cols*i) {_tmpCols=Audit_Line_Cols*i; break;}}
		}
		else {_tmpCols = _MaxLev; }
		
		// Set once a visible audit button has been written, so the table holds at most one active
		// button.
		boolean stepShow = false ;
		// i counts visible step slots and k walks the step indexes from the last step down to 0.
		// The highest step therefore appears first in the table.
		for(int i=0,k=_MaxLev-1;i<_tmpCols;i++,k--) 
		{//循环列
			// The k>=0 test comes first so index -1 is never read. A skipped step decrements i, so
			// it takes no slot and the column layout of the following steps is unchanged.
			if (k>=0 && acb.getVecOprateStep().get(k).equals(AuditConductBean.AUDIT_SKIP_STEP)) { 
				i--; //不显示那些步骤
				continue; 
			}
			_tmpStr="";
			// A row is closed and a new one opened every Audit_Line_Cols visible steps. The
			// closing tag is only written after the first row.
			if (i%Audit_Line_Cols==0 && i>0) { html.append("</tr>\n"); } //换行
			if (i%Audit_Line_Cols==0) {html.append("<tr>\n");} //换行
			// Once the steps run out, the rest of the row is padded. Each step uses two cells
			// (title and signature), so the span is 2*(3 - i%3). For example, with 5 steps, i=5
			// gives a colspan of 2.
			if (k<0) { 
				html.append("<td colspan=\"" + (2*(Audit_Line_Cols-i%Audit_Line_Cols)) + "\" width=\"33%\" class=\"\">&nbsp;</td>\n");
				break;
			} //补TD
			// Title cell for step k+1; an empty title is shown as a non-breaking space.
			html.append("<td  width=\"16%\" class=\"adu_titlestyle\" >"+ (acb.getVecAudit_Title().get(k).equals("")?"&nbsp;":acb.getVecAudit_Title().get(k)) + "</td>" + "\n");
			//得到签章
			if (!MyTools.StrFiltr(acb.getSQLvec().get(k*4+3)).equals("")) 	_tmpStr = "<span id=\"Audit_Auth" +(k+1)+	"\"><img width='55px' height='30px' src='"+ req.getContextPath() + "/images/Names/"+ MyTools.StrFiltr(acb.getSQLvec().get(k*4+3)) +"Name.jpg'></span>";
			// SQLvec holds four entries per step, and entry k*4+3 is a signature code shown as the
			// image <code>Name.jpg. Only when there is no such signature, and the current user
			// belongs to step k+1, is a name written into the Audit_Auth span.
			if (_tmpStr.equals("")) {
				if (MyTools.StringInVector(acb.getUserStep(),(k+1)+"")>=0 ) {//控制审核人只能是属于此步骤的人在审核，或者指定审核人
					
					_tmpStr = "<span id=\"Audit_Auth" +(k+1)+	"\">"; //生成签章
					// A setting that starts with "U" names a user: the text after the U is a user
					// code whose username is read from sysUserinfo, with single quotes doubled. If
					// the query fails, the current user's name is shown instead. Any other setting
					// also shows the current user's name.
					if (!MyTools.StrFiltr(acb.getAuditSettingVal().get(k)).equals("")&&MyTools.StrFiltr(acb.getAuditSettingVal().get(k)).indexOf("U")==0 ) { //第一优先级：预设置的指定人员
						
						
						String setPersion=MyTools.StrFiltr(acb.getAuditSettingVal().get(k));
						try {
							_tmpStr+=db.GetColValue("sysUserinfo", "username", " where usercode='"+setPersion.substring(1,setPersion.length()).replace("'", "''")+"' ");
						} catch (SQLException e) {
							_tmpStr+=up.getUserName();
							e.printStackTrace();
						} //指定人签字
						 
					}else { _tmpStr+=up.getUserName(); } //默认签字
					_tmpStr+="</span>";	
				}
			}
			// When the button column is enabled, this cell is left open so the button image can be
			// added inside it.
			html.append("<td width=\"17%\" class=\"\">"+ (_tmpStr.equals("")?"&nbsp;":_tmpStr) + "\n");
			// Only the string "true", in any letter case, enables the button column.
			if (ShowSHButton.equalsIgnoreCase("true"))	{ //是否显示审核按钮
				// These trace calls only log bean state and have no effect on the output.
				TraceLog.Trace("Vector = "); TraceLog.PrintVector(acb.getVecUserCanSHStep());
				//acb.getVecUserCanSHStep()是可以审核的步骤列表
				TraceLog.Trace("K+1===" +(k+1)); 
				TraceLog.Trace("当前审核步骤："+acb.getNowSHStep());
				
				TraceLog.Trace("acb.getNowStep()："+acb.getNowStep());
				
				TraceLog.Trace("获取上一步骤："+acb.getUpStep() );
				TraceLog.Trace("获取下一步骤："+acb.getVecNextStep());
				
				// A step the user may audit gets the visible-button path; every other step gets a
				// hidden button with the same id.
				if (MyTools.StringInVector(acb.getVecUserCanSHStep(),(k+1)+"")>=0 ) { //如果第K步可以审核，显示审核按钮
					
					TraceLog.Trace("判断是否可以审核,循环k=" + k +" ===" +MyTools.StringInVector(acb.getVecUserCanSHStep(),(k+1)+"") );
					
					// Access is checked in this order: a "U" setting must equal the user's code;
					// otherwise a configured department must be in the user's department list;
					// otherwise a "D" setting's department, without the D, must be in that list.
					// When none of these applies, flag stays true.
					boolean flag = true;
					if (!MyTools.StrFiltr(acb.getAuditSettingVal().get(k)).equals("") && MyTools.StrFiltr(acb.getAuditSettingVal().get(k)).indexOf("U")==0 ){ //第一优先级：预设置的指定人员
						flag = false;
						String setPersion=MyTools.StrFiltr(acb.getAuditSettingVal().get(k));
						TraceLog.Trace("获取第一优先级，业务中指定人："+setPersion); //业务中指定人，格式为 U+用户代码
						if (up.getUserCode().equals(setPersion.substring(1,setPersion.length()))   ) {
							flag = true;
						}						
					}else 
					if (!MyTools.StrFiltr(acb.getAuditDeptVal().get(k)).equals("")   ) { //第二优先级：配置 的部门
						flag = false;
						String setPersion=MyTools.StrFiltr(acb.getAuditDeptVal().get(k));
						TraceLog.Trace("获取第二优先级，配置部门："+setPersion); 
						if (MyTools.StringInVector(up.getUserDept(),setPersion)>=0   ) {
							flag = true;
						}						
					}else 
					if (!MyTools.StrFiltr(acb.getAuditSettingVal().get(k)).equals("") && MyTools.StrFiltr(acb.getAuditSettingVal().get(k)).indexOf("D")==0 ){//第三优先级：预设置的指定部门
						flag = false;
						String setPersion=MyTools.StrFiltr(acb.getAuditSettingVal().get(k));
						TraceLog.Trace("获取第三优先级，业务中指定部门："+setPersion);
						setPersion=setPersion.substring(1,setPersion.length());
						if (MyTools.StringInVector(up.getUserDept(),setPersion)>=0   ) {
							flag = true;
						}						
					}
					// When the user fails the check, nothing more is added for this step and the
					// loop moves on to the next one.
					if (!flag) { continue; } //不可显示 审核
					/** 当前审核步骤为第k+1步，或可审核步骤列表中含有第k+1步时，显示审核按钮（只显示一次） */
					
					
					if (!stepShow && (	acb.getNowSHStep() == (k+1) 	|| MyTools.StringInVector(acb.getVecUserCanSHStep(), MyTools.StrFiltr((k+1)) ) >=0	 ) ) 
					{
						// Because steps run in descending order, the visible button goes to the
						// highest-numbered step that qualifies. It is placed in its own extra
						// cell.
						stepShow = true;
						html.append("</td><td>&nbsp;<img id=\"Audit_SH_"+(k+1) +"\" src=\""+req.getContextPath()+"/images/But/sh.gif\" width=\"40px\" height=\"20px\" onclick=\"Audit_ShowAudit('" + (k+1) +"')\"/></td>\n");
					}
				}
				else { //不可以审核，显示审核按钮（隐藏）
					// The hidden button keeps the id Audit_SH_n, so client script can still find
					// the button for that step.
					html.append("&nbsp;<img style=\"display:none\" id=\"Audit_SH_"+(k+1) +"\" src=\""+req.getContextPath()+"/images/But/sh.gif\" width=\"40px\" height=\"20px\" onclick=\"Audit_ShowAudit('" + (k+1) +"')\"/></td>\n");
				}
				
			}
			else { html.append("&nbsp;</td>\n"); } //不可以显示审核按钮				
		}
		// A trailing cell with a link that calls adudittables_toggle.
		html.append("<td align='right'><a href='#' onclick='adudittables_toggle();'>详情</a></td>");
		html.append("</tr>\n");
		TraceLog.Trace("---------------------------------------------");
		html.append("</table>\n");
		
		try {
			// AuditContrl, OprateID, Message, DoTag and both control lists are URL-encoded as
			// UTF-8. MouldID, OprateStep, MaxStep and AuditMode are written as they are.
			// Audit_NowUserStep is written empty.
			html.append("<input type=\"hidden\" name=\"AuditContrl\" id=\"AuditContrl\" value=\"" + URLEncoder.encode(getAuditContrl(), "utf-8") +"\">\n");
			html.append("<input type=\"hidden\" name=\"Audit_MouldID\" id=\"Audit_MouldID\" value=\"" + getMouldID() +"\">\n");
			html.append("<input type=\"hidden\" name=\"Audit_OprateID\" id=\"Audit_OprateID\" value=\"" + URLEncoder.encode(getOprateID(), "utf-8") +"\">\n");
			html.append("<input type=\"hidden\" name=\"Audit_OprateStep\" id=\"Audit_OprateStep\" value=\"" + getOprateStep() +"\">\n");
			html.append("<input type=\"hidden\" name=\"Audit_Message\" id=\"Audit_Message\" value=\"" + URLEncoder.encode(getMessage(), "utf-8") +"\">\n");
			html.append("<input type=\"hidden\" name=\"Audit_DoTag\" id=\"Audit_DoTag\" value=\"" + URLEncoder.encode(getDoTag(), "utf-8") +"\">\n");
			html.append("<input type=\"hidden\" name=\"Audit_MaxStep\" id=\"Audit_MaxStep\" value=\"" + acb.getMaxStep() +"\">\n");
			html.append("<input type=\"hidden\" name=\"Audit_NowUserStep\" id=\"Audit_NowUserStep\" value=\"\">\n");
			
			html.append("<input type=\"hidden\" name=\"Audit_Control_List\" id=\"Audit_Control_List\" value=\"" + URLEncoder.encode(getControlNames(), "utf-8") +"\">\n");
			html.append("<input type=\"hidden\" name=\"Audit_Control_Cols\" id=\"Audit_Control_Cols\" value=\"" + URLEncoder.encode(getControlColNames(), "utf-8") +"\">\n");
			
			html.append("<input type=\"hidden\" name=\"Audit_Mode\" id=\"Audit_Mode\" value=\"" + acb.getAuditMode() +"\">\n");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {out.print(html); } catch (IOException e) {	e.printStackTrace();	}		
		// The buffer is replaced after the table is printed, so the pop-up markup is not printed a
		// second time.
		html=new StringBuffer();
		html.append("<!-- 审核层界面部分 -->\n");
		// Layer_00 is the pop-up; both the close image and the cancel image hide it through
		// MM_showHideLayers.
		html.append("<div id=\"Layer_00\">\n");
		html.append("<table width=\"500\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"div_bk\" >\n");
		html.append("\t<tr >\n");	
		html.append("\t\t<td width=\"30\" height=\"30\" align=\"right\" style=\"background-color:#F2F2F2\"><img src=\""+req.getContextPath()+"/images/But/bt.gif\" width=\"13\" height=\"7\" /> </td>\n");
		html.append("\t\t<td align=\"left\" style=\"background-color:#F2F2F2\"><span class=\"STYLE4\">审核</span><font><span id=\"AuditConductMsg\" name=\"AuditConductMsg\"></span></font></td>\n");
		html.append("\t\t<td width=\"30\" style=\"background-color:#F2F2F2\"><img src=\""+req.getContextPath()+"/images/But/close.gif\" width=\"25\" height=\"15\" id=\"closeAuditConduct\" name=\"closeAuditConduct\" onclick=\"MM_showHideLayers('Layer_00','','hide')\" /></td>\n");
		html.append("\t</tr>\n");
		html.append("\t<tr >\n");	               
		html.append("\t\t<td style=\"background-color:#F2F2F2\">&nbsp;</td>\n");
		html.append("\t\t<td style=\"background-color:#F2F2F2\">\n");
		html.append("\t\t\t<table width=\"100%\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\">\n");                                                                                        
		html.append("\t\t\t\t<tr>\n");
		// Cell left empty here with the id Show_Audit_Control.
		html.append("\t\t\t\t\t<td align=\"center\" colspan=\"2\" id=\"Show_Audit_Control\" style=\"background-color:#F2F2F2\"></td>");
		html.append("\t\t\t\t</tr>\n"); 
		
		html.append("\t\t\t\t<tr>\n");
		html.append("\t\t\t\t\t<td align=\"center\" width=\"30%\"  class=\"div_style\">审核意见</td>\n");
		html.append("\t\t\t\t\t<td width=\"70%\" height=\"28\" align=\"center\" style=\"background-color:#F2F2F2\">\n");
		// The opinion text is sent under the name SHYJ.
		html.append("\t\t\t\t\t<textarea name=\"SHYJ\" id=\"SHYJ\" style=\"width:100%\" rows=\"2\" cols=\"10\" ></textarea>\n");
		html.append("\t\t\t\t\t</td>\n");
		html.append("\t\t\t\t</tr>\n");
		
		html.append("\t\t\t\t<tr>\n");
		html.append("\t\t\t\t\t<td align=\"center\" width=\"30%\"  class=\"div_style\">审核结果</td>\n");
		// The SHCROSS radios send 1 for pass and 0 for fail. Each label checks its radio by
		// position (0 or 1), so the two radios must stay in this order.
		html.append("\t\t\t\t\t<td  style=\"background-color:#F2F2F2\"><input type=\"radio\"  name=\"SHCROSS\" id=\"SHCROSS\" value=\"1\"><span style=\"cursor:hand\" onclick=\"$('input[name=SHCROSS]').get(0).checked = true;\">通过</span>&nbsp;\n");
		html.append("\t\t\t\t\t<input type=\"radio\" name=\"SHCROSS\" id=\"SHCROSS\" value=\"0\"><span style=\"cursor:hand\" onclick=\"$('input[name=SHCROSS]').get(1).checked = true;\">不通过</span>\n");
		html.append("\t\t\t\t\t</td>\n");
		html.append("\t\t\t\t</tr>\n");
		html.append("\t\t\t\t<!--20120806 modify by jdoe 不需要输入密码--><tr >\n");
		html.append("\t\t\t\t\t<td align=\"center\" width=\"30%\"  class=\"div_style\">输入登录密码：</td>\n");
		html.append("\t\t\t\t\t<td width=\"70%\" height=\"28\" align=\"center\"  style=\"background-color:#F2F2F2\">\n");
		// Password field UserPass, in the form posted by doAudit.
		html.append("\t\t\t\t\t<input type=\"password\" name=\"UserPass\" id=\"UserPass\" value=\"\" size=\"15\" style=\"width:100%\">\n");
		html.append("\t\t\t\t\t</td>\n");
		html.append("\t\t\t\t</tr>\n");
		 
		
		html.append("\t\t\t\t<tr>\n");
		html.append("\t\t\t\t\t<td height=\"30\" colspan=\"2\" align=\"center\" valign=\"middle\"  style=\"background-color:#F2F2F2\">\n");
		html.append("\t\t\t\t\t\t<table width=\"100\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
		html.append("\t\t\t\t\t\t\t<tr >\n");
		// The submit image calls doAudit with the servlet path built at the start of the method.
		html.append("\t\t\t\t\t\t\t\t<td width=\"50\"  style=\"background-color:#F2F2F2\"><img src=\""+req.getContextPath()+"/images/But/tjsh.gif\" width=\"40\" height=\"25\" onclick=\"doAudit('" + Svl_Path +"')\" /></td>\n");
		html.append("\t\t\t\t\t\t\t\t<td width=\"50\"  style=\"background-color:#F2F2F2\"><img src=\""+req.getContextPath()+"/images/But/qxxg.gif\" width=\"40\" height=\"25\" id=\"cancelSHBZ\" name=\"cancelSHBZ\" onclick=\"MM_showHideLayers('Layer_00','','hide')\"/></td>\n");
		html.append("\t\t\t\t\t\t\t</tr>\n");
		html.append("\t\t\t\t\t\t</table>\n");
		html.append("\t\t\t\t\t</td>\n");
		html.append("\t\t\t\t</tr>\n");
		html.append("\t\t\t</table>\n");
		html.append("\t\t</td>\n");
		html.append("\t\t<td style=\"background-color:#F2F2F2\">&nbsp;</td>\n");
		html.append("\t</tr>\n");
		html.append("\t<tr >\n");	               
		html.append("\t\t<td style=\"background-color:#F2F2F2\">&nbsp;</td>\n");
		html.append("\t\t<td height=\"30\" style=\"background-color:#F2F2F2\">&nbsp;</td>\n");
		html.append("\t\t<td style=\"background-color:#F2F2F2\">&nbsp;</td>\n");
		html.append("\t<tr >\n");
		html.append("</table>\n");
		html.append("</div>\n");
		html.append("<!-- 遮罩层 -->\n");
		// Overlay div with id mask, written after the layer.
		html.append("<div id=\"mask\" name=\"mask\" class=\"mask\"></div>\n");
		try {
			out.print(html);	
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		System.out.println("**************审核结束*****************");
		// Returning EVAL_PAGE keeps the rest of the page evaluated.
		return EVAL_PAGE;
		}
	
	
	private String printErrorTable() {return "error";}

	/**
	 * Nothing is written at the end tag; all output comes from doStartTag.
	 */
	public int doEndTag() {return EVAL_PAGE;}

	public String getDoTag() {
		return doTag;
	}

	public String getMessage() {return Message;}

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

	public void setMessage(String message) {
		Message = message;
	}

	public void setMouldID(String mouldID) {
		MouldID = mouldID;
	}

	/**
	 * Passed to the bean and also written URL-encoded into Audit_OprateID.
	 */
	public void setOprateID(String oprateID) {
		OprateID = oprateID;
	}

	/**
	 * Passed to the bean but written into Audit_OprateStep without encoding.
	 */
	public void setOprateStep(String oprateStep) {
		OprateStep = oprateStep;
	}

	public String getAuditMode() {
		return AuditMode;
	}

	public void setAuditMode(String auditMode) {
		AuditMode = auditMode;
	}

	/**
	 * URLEncoder.encode throws on null, so this must not return null once doStartTag reaches the
	 * hidden fields. The constructor sets it to "".
	 */
	public String getControlColNames() {
		return ControlColNames;
	}

	public String getControlNames() {
		return ControlNames;
	}

	public void setControlColNames(String controlColNames) {
		ControlColNames = controlColNames;
	}

	/**
	 * Setting null here would make doStartTag fail when it encodes Audit_Control_List.
	 */
	public void setControlNames(String controlNames) {
		ControlNames = controlNames;
	}

	public String getShowSHButton() {
		return ShowSHButton;
	}

	/**
	 * Only "true", in any letter case, turns on the button column.
	 */
	public void setShowSHButton(String showSHButton) {
		ShowSHButton = showSHButton;
	}

	public String getAuditContrl() {
		return AuditContrl;
	}

	/**
	 * Passed to the bean and written URL-encoded into the AuditContrl hidden field.
	 */
	public void setAuditContrl(String auditContrl) {
		AuditContrl = auditContrl;
	}

}
