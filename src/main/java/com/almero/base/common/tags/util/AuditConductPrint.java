/*
 * Builds a printable HTML grid of audit steps for one record from an AuditConductBean. doOut
 * copies this object's fields into the bean and returns "" when doCheck fails. Otherwise it walks
 * the steps from the last down to the first, three per row, with each step written as a title cell
 * and a signature cell. Steps marked AUDIT_SKIP_STEP take no column, and once the steps run out,
 * one wide filler cell ends the row. The request from the constructor is replaced by the one given
 * to doOut.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.user.UserProfile;

import javax.servlet.http.HttpServletRequest;

public class AuditConductPrint
{

	private String MouldID; // 表单ID

	private String OprateID; // 操作ID

	private String AuditMode; // 审核模式

	private String ControlNames;

	private String ControlColNames;

	private String Message;

	private String OprateStep; // 操作序号

	private String doTag;

	private String ShowSHButton; // 显示审核按钮



	final int Audit_Line_Cols = 3;
	  private HttpServletRequest req;
	
	public AuditConductPrint(HttpServletRequest p_req)
	{
		this.req = p_req;		
		MouldID = "";
		OprateID = "";
		OprateStep = "";
		Message = "";
		doTag = "";
		AuditMode="";
		ShowSHButton="";
	}

	public String doOut(HttpServletRequest req)
	{
		this.req=req;
		String Svl_Path = req.getContextPath()+"/Svl_AuditConduct";
		AuditConductBean acb = new AuditConductBean(req);
		TraceLog.Trace("====DOTAG====" + this.doTag);
		acb.setMouldID(this.MouldID);
		acb.setOprateID(this.OprateID);
		acb.setOprateStep(this.OprateStep);
		acb.setMessage(this.Message);
		acb.setDoTag(this.doTag);
		acb.setAuditMode(this.AuditMode);
		if (!acb.doCheck()) {
			return "";
		}
		DBSource mydb=new DBSource(req);
		// Profile of the session user, whose name is shown for that user's unsigned steps.
		UserProfile up=new UserProfile(req,MyTools.getSessionUserCode(req));
		String html="";

		html+="<table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"1\">";

		// _tmpCols becomes the smallest multiple of 3 not below _MaxLev, e.g. 7 gives 9 and 6
		// stays 6; above 57 no multiple is found, so _tmpCols stays 0 and no step cells are
		// written.
		int _MaxLev=acb.getMaxStep();
		String _tmpStr="";
		int _tmpCols=0;

    	// 列数补齐到3的倍数
    	if (_MaxLev % Audit_Line_Cols != 0)
    	{
    		for(int i=1;i<20;i++)
    		{
    			if (_MaxLev <= i * Audit_Line_Cols)
    			{
    				_tmpCols = i * Audit_Line_Cols;
    				break;
    			}
    		}
    	}
    	else
    	{
    		_tmpCols=_MaxLev;
    	}

    	// i counts grid columns used; k indexes steps in reverse, starting at the last step.
    	int i = 0;
    	int k = _MaxLev-1;
    	while (i < _tmpCols)
    	{
      	boolean _isvec = false;
      	// A skipped step has i decremented here and incremented at the end, so it uses no column,
      	// while k still moves to the previous step.
      	if ((k < 0) || (!acb.getVecOprateStep().get(k).equals(AuditConductBean.AUDIT_SKIP_STEP)))
      	{
      	  _isvec = true;
      	}
      	if (!_isvec)
      	{
      		// 步骤为"0"的不占列
      		i--;
      	}
      	else
      	{

      	_tmpStr="";
      	// A row is closed before columns 3, 6 and so on, and a new one opened at every multiple of
      	// 3.
      	if ((i % Audit_Line_Cols == 0) && (i > 0))
      	{
		      html += "</tr>\n";
      	}

      	if (i % Audit_Line_Cols == 0)
      	{
		      html += "<tr>\n";
      	}

      	if (k < 0)
      	{
		      // The rest of the row is filled with one cell spanning two table cells per missing
		      // step. For example, with i = 4 the span is 4.
		      html += "<td colspan=\"" + 2 * (Audit_Line_Cols - i % Audit_Line_Cols) + "\" width=\"33%\" >&nbsp;</td>\n";
      	  break;
      	}

      	// Title cell for step k, with an empty title shown as a non-breaking space.
      	html += "<td width=\"16%\" align=\"center\">" + (acb.getVecAudit_Title().get(k).equals("") ? "&nbsp;" : escapeHtml((String)acb.getVecAudit_Title().get(k))) + "</td>\n";

      	// The SQL vector holds four entries per step; offset 3 names the signature image, e.g.
      	// step k = 2 reads index 11.
      	if (!MyTools.StrFiltr(acb.getSQLvec().get(k * 4 + 3)).equals(""))
      	{
      	   _tmpStr = "<span id=\"Audit_Auth" + (k + 1) + "\"><img width='55px' height='30px' src='" + req.getContextPath() + "/images/Names/" + escapeHtml(MyTools.StrFiltr(acb.getSQLvec().get(k * 4 + 3))) + "Name.jpg'></span>";
      	}
      	// With no stored signature, the current user's name is shown if step number k + 1 is in
      	// the user's step list.
      	if ((_tmpStr.equals("")) && 
           (MyTools.StringInVector(acb.getUserStep(), (k + 1)+"") >= 0))
        {
          _tmpStr = "<span id=\"Audit_Auth" + (k + 1) + "\">" + escapeHtml(up.getUserName()) + "</span>";
        }
      	html += "<td width=\"17%\" class=\"\">" + (_tmpStr.equals("") ? "&nbsp;" : _tmpStr) + "\n";
      	html += "&nbsp;</td>\n";
      	}
      	i++;
      	--k;
    	}
    	html += "&nbsp;</tr>\n";

    	html += "&nbsp;</table>\n";
    	TraceLog.Trace("HTML = " + html);
    	return html;

	}

	/**
	 * Same entity escaping as the tag class; null becomes the text "null".
	 */
	private static String escapeHtml(String value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int n = 0; n < s.length(); n++)
		{
			char c = s.charAt(n);
			switch (c)
			{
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
	private String printErrorTable()
	{
		return "error";
	}


	public String getDoTag()
	{
		return doTag;
	}

	public String getMessage()
	{
		return Message;
	}

	public String getMouldID()
	{
		return MouldID;
	}

	public String getOprateID()
	{
		return OprateID;
	}

	public String getOprateStep()
	{
		return OprateStep;
	}

	public void setDoTag(String value)
	{
		doTag = value;
	}

	public void setMessage(String value)
	{
		Message = value;
	}

	public void setMouldID(String value)
	{
		MouldID = value;
	}

	public void setOprateID(String value)
	{
		OprateID = value;
	}

	public void setOprateStep(String value)
	{
		OprateStep = value;
	}

	public String getAuditMode()
	{
		return AuditMode;
	}

	public void setAuditMode(String value)
	{
		AuditMode = value;
	}

	public String getControlColNames()
	{
		return ControlColNames;
	}

	public String getControlNames()
	{
		return ControlNames;
	}

	public void setControlColNames(String value)
	{
		ControlColNames = value;
	}

	public void setControlNames(String value)
	{
		ControlNames = value;
	}

	public String getShowSHButton()
	{
		return ShowSHButton;
	}

	public void setShowSHButton(String value)
	{
		ShowSHButton = value;
	}



}
