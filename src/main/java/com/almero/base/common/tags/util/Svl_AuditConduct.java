/*
 * Handles POSTed audit requests and answers each with a small XML document written as the response
 * body. The "active" parameter picks the branch: "doAuditSH" reads the form into servlet fields
 * and an AuditConductBean, saves the audit, then rebuilds the bean to report the resulting step
 * state. "getUserDepts" lists department code and name pairs from the bean. The form values live
 * in instance fields that getFormData fills and the MakeReturn builders read, so they must be
 * filled before any builder runs. All attribute text passes through escapeXmlAttr.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svl_AuditConduct extends HttpServlet implements Servlet {
	/**
	 * Instance fields are set per request by getFormData and read later in the same doPost call,
	 * which is why doPost is synchronized on the servlet instance.
	 */
	private String NowUserStep;	//当前顺序用户审核步骤
	private String SHYJ;
	private String UserPass;
	private String SHCROSS;
	private String Audit_Control_List;
	private String Audit_Control_Cols;
	private String MSG;
	
	public Svl_AuditConduct() {
		super();
	}
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {}

	@Override
	public synchronized void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html; charset=UTF-8");
		String returnVal = "";
		AuditConductBean acb = new AuditConductBean(req);
		
		String active = req.getParameter("active");
		MSG = "";
		// The branches compare "active" against fixed strings, and any other value writes nothing
		// to the response.
		if(active.equals("doAuditSH")) {
			getFormData(req, acb);
			if(acb.doCheck()) {
				// Holds the step, opinion, password and state, added in that order, which is the
				// order saveAudit receives them in.
				Vector vec = new Vector();
				vec.add(this.NowUserStep);
				vec.add(this.SHYJ);
				vec.add(this.UserPass);
				vec.add(this.SHCROSS);
				try {
					if(acb.saveAudit(vec)) {
						// After a successful save a fresh bean is built and the form is read
						// again, so the reply reflects the stored audit rather than the bean used
						// for saving. If this second doCheck fails, returnVal stays empty and an
						// empty body is written.
						acb = new AuditConductBean(req);
						getFormData(req, acb);
						if(acb.doCheck()) {
							// An SHCROSS value of exactly "1" selects the reply with the computed
							// next steps; any other value, including empty, gives the reply built
							// from the submitted values.
							if(this.SHCROSS.equals("1")) {
								returnVal = this.MakeReturn(acb, req);
							} else {
								returnVal = this.MakeReturnNoCross(acb, req);
							}
						}
					} else {
						// A blank bean message falls back to a generic save-failure text;
						// otherwise the bean's own message is shown.
						if(acb.getMessage().equals("")) {
							MSG = "审核信息保存失败，请确认输入内容。";
						} else {
							MSG = acb.getMessage();
						}
						returnVal = this.MakeReturnWrongMSG(req);
					}
				} catch (SQLException e) {
					MSG = "审核信息保存失败。";
					returnVal = this.MakeReturnWrongMSG(req);
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					MSG = "审核信息保存失败。";
					returnVal = this.MakeReturnWrongMSG(req);
					e.printStackTrace();
				} catch (WrongSQLException e) {
					MSG = "审核信息保存失败。";
					returnVal = this.MakeReturnWrongMSG(req);
					e.printStackTrace();
				}
			} else {
				MSG = "审核信息保存失败，请确认配置正确。";
				returnVal = this.MakeReturnWrongMSG(req);
			}
			
			writeResponse(req,resp,returnVal);
		} else if(active.equals("getUserDepts")) {
			String retVal = "";
			Vector vec = new Vector();
			try {
				vec = acb.getUserDepts();
				MSG = "";
				
				retVal = "<?xml version='1.0' encoding='UTF-8'?>";
				retVal += "<Root name='部门信息' state='yes'>";
				retVal += "<Msg msgval='' state='1'></Msg>";
				// The vector is read as alternating code and name entries, so a vector of four
				// items yields two ValTag elements.
				for(int i = 0; i < vec.size(); i += 2) {
					retVal += "<ValTag deptcode='" + escapeXmlAttr(MyTools.StrFiltr(vec.get(i + 0))) + "' deptname='" + escapeXmlAttr(MyTools.StrFiltr(vec.get(i + 1))) + "'></ValTag>";
				}
				retVal += "</Root>";
			} catch (SQLException e) {
				retVal = "<?xml version='1.0' encoding='UTF-8'?>";
				retVal += "<Root name='部门信息' state='no'>";
				retVal += "<Msg msgval='' state='0'></Msg>";
				retVal += "<ValTag deptcode='' deptname=''></ValTag>";
				retVal += "</Root>";
				
				e.printStackTrace();
			}
			
			writeResponse(req,resp,retVal);
		}
	}
	
	/*
	 * 生成返回值。
	 * getMaxStep() 最大审核步骤
	 * getVecUserCanSHStep() 能审核的步骤
	 */
	private String MakeReturn(AuditConductBean bean, HttpServletRequest req) {
		String _NextSHStep = "";
		Vector vec = new Vector();
		// Steps are numbered from 1 to getMaxStep(). Each one the user may audit is kept in
		// ascending order, so a maximum of 3 with allowed steps "3" and "1" gives "1" then "3".
		for(int i = 0; i < bean.getMaxStep(); i++) {
			if( MyTools.StringInVector(bean.getVecUserCanSHStep(), (i + 1) + "") >= 0 ) {
				vec.add((i + 1) + "");
			}
		}
		_NextSHStep = MyTools.VectorToStringArr(vec);
		
		String reval = "<?xml version='1.0' encoding='UTF-8'?>";
		reval += "<Root name='审核信息' state='ok'>";
		reval += "<Msg msgval='" + escapeXmlAttr( MSG.equals("") ? "加载成功" : MSG ) + "' state='1'></Msg>";
		reval += "<ValTag NowSHStep='" + escapeXmlAttr(NowUserStep) + "' " +
					" NextSHStep='" + escapeXmlAttr(_NextSHStep) + "'" +
					" SHIdea='" + escapeXmlAttr(bean.getUserIdea(MyTools.StringToInt(NowUserStep))) + "'" +
					" SHTime='" + escapeXmlAttr(bean.getUserTime(MyTools.StringToInt(NowUserStep))) + "'" +
					" SHState='" + escapeXmlAttr(bean.getUserStateByFlag(MyTools.StringToInt(NowUserStep))) + "'" +
					" SHName='" + escapeXmlAttr(bean.getUserCode(MyTools.StringToInt(NowUserStep))) + "'" +
					"></ValTag>";
		reval += "</Root>";
		
		return reval;
	}
	
	/**
	 * Builds the same reply layout as MakeReturn, but leaves NextSHStep empty and fills the other
	 * attributes from the submitted form values and the session user instead of the bean.
	 */
	private String MakeReturnNoCross(AuditConductBean bean, HttpServletRequest req) {
		String _NextSHStep = "";
		Vector vec = new Vector();
		for(int i = 0; i < bean.getMaxStep(); i++) {
			if( MyTools.StringInVector(bean.getVecUserCanSHStep(), (i + 1) + "") >= 0 ) {
				vec.add((i + 1) + "");
			}
		}
		_NextSHStep = MyTools.VectorToStringArr(vec);
		
		Date datetime = new Date();
		String reval = "<?xml version='1.0' encoding='UTF-8'?>";
		reval += "<Root name='审核信息' state='no'>";
		reval += "<Msg msgval='" + escapeXmlAttr( MSG.equals("") ? "加载成功" : MSG ) + "' state='1'></Msg>";
		reval += "<ValTag NowSHStep='" + escapeXmlAttr(NowUserStep) + "' " +
					" NextSHStep=''" +
					" SHIdea='" + escapeXmlAttr(SHYJ) + "'" +
					" SHTime='" + (datetime.getYear() + 1900) + "-" + (datetime.getMonth() + 1) + "-" + datetime.getDate() + "'" +
					" SHState='" + escapeXmlAttr(SHCROSS) + "'" +
					" SHName='" + escapeXmlAttr(MyTools.getSessionUserCode(req)) + "'" +
					"></ValTag>";
		reval += "</Root>";
		
		return reval;
	}
	
	/**
	 * Builds the failure reply with Msg state 0 and empty step fields. The only filled attribute
	 * is the session user code, so the client can tell who made the failed attempt.
	 */
	private String MakeReturnWrongMSG(HttpServletRequest req) {
		String reval = "<?xml version='1.0' encoding='UTF-8'?>";
		reval += "<Root name='审核信息' state='no'>";
		reval += "<Msg msgval='" + escapeXmlAttr( MSG.equals("") ? "加载失败" : MSG ) + "' state='0'></Msg>";
		reval += "<ValTag NowSHStep=''" +
					" NextSHStep=''" +
					" SHIdea=''" +
					" SHTime=''" +
					" SHState=''" +
					" SHName='" + escapeXmlAttr(MyTools.getSessionUserCode(req)) + "'" +
					"></ValTag>";
		reval += "</Root>";
		
		return reval;
	}
	
	/**
	 * Attributes are delimited by single quotes, so the apostrophe must be escaped along with the
	 * other four markup characters. Null becomes an empty string, and "a<b" becomes "a&lt;b".
	 */
	private static String escapeXmlAttr(Object value) {
		String s = (value == null) ? "" : value.toString();
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void writeResponse(HttpServletRequest request, HttpServletResponse response, String result ) throws IOException { 
		response.setContentType("text/html"); 
		response.setHeader("Cache-Control", "no-cache"); 
		response.setHeader("Content-Type", "text/html; charset=UTF-8");
		
		// The writer is closed after the single write, so this call must be the last output of the
		// request.
		PrintWriter pw = response.getWriter();
		
		pw.write( result.toString() );
		pw.close();
	}
	
	private void getFormData(HttpServletRequest req, AuditConductBean bean) throws UnsupportedEncodingException {
		String _decodeStr = "";
		TraceLog.Trace("------------------------------" + req.getRequestURI());
		TraceLog.Trace("------------------------------" + req.getRequestURL());
		// The branch check text and several later fields are URL-decoded as UTF-8 on top of the
		// container's own parameter decoding.
		_decodeStr = URLDecoder.decode(req.getParameter("AuditContrl"), "UTF-8");	//解码分支检验项
		bean.setAuditContrl(_decodeStr);	//分支检验码
		bean.setAuditMode(req.getParameter("Audit_Mode"));	//显示风格编号
		
		this.NowUserStep = MyTools.StrFiltr( req.getParameter("NowUserStep") );	//当前用户步骤号
		_decodeStr = URLDecoder.decode(req.getParameter("SHYJ"), "UTF-8");
		TraceLog.Trace("***********________********" + _decodeStr);
		// The opinion is filtered and passed through fixSql before it is stored. The password
		// below is only decoded.
		SHYJ = MyTools.fixSql( MyTools.StrFiltr( _decodeStr ) );	//审核意见(备注)
		UserPass = URLDecoder.decode( MyTools.StrFiltr( req.getParameter("UserPass") ), "UTF-8" );	//用户密码
		SHCROSS = MyTools.StrFiltr( req.getParameter("SHCROSS") );	//审核状态
		
		bean.setMouldID( MyTools.StrFiltr( URLDecoder.decode(req.getParameter("MouldID"), "UTF-8") ) );	//模板ID号
		String tempID = URLDecoder.decode(req.getParameter("OprateID"), "UTF-8");
		bean.setOprateID( MyTools.StrFiltr( tempID ) );	//操作记录ID号
		TraceLog.Trace("tempid =  " + tempID);
		bean.setOprateStep( MyTools.StrFiltr( req.getParameter("OprateStep") ) );	//操作审核步骤号
		_decodeStr = URLDecoder.decode(req.getParameter("Message"), "UTF-8");
		bean.setMessage( MyTools.StrFiltr( _decodeStr ) );	//备注信息
		TraceLog.Trace("***********88888888********" + bean.getMessage());
		TraceLog.Trace("***********加密********" + req.getParameter("DoTag"));
		_decodeStr = URLDecoder.decode(req.getParameter("DoTag"), "UTF-8");
		bean.setDoTag( MyTools.StrFiltr( _decodeStr ) );	//记录处理标记
		TraceLog.Trace("***********DOTAG********" + bean.getDoTag());
		
		// Audit_Control_List is a comma-separated list of other parameter names, not of values.
		Audit_Control_List = MyTools.StrFiltr(URLDecoder.decode( req.getParameter("Audit_Control_List"), "utf-8" ));	//分支控制列表
		Vector _tmpVec = new Vector();	//分支控制列表中的值集合
		if(!Audit_Control_List.equals("")) {
			_tmpVec = MyTools.StringToVector(Audit_Control_List, ",");
		}
		Vector vecControlVal = new Vector();
		_decodeStr = "";
		// Each listed name is looked up as its own request parameter and its value is decoded, so
		// the values vector keeps the same order as the names.
		for(int i = 0; i < _tmpVec.size(); i++) {
			_decodeStr = URLDecoder.decode( req.getParameter( MyTools.StrFiltr( _tmpVec.get(i) ) ), "UTF-8" );
			vecControlVal.add( _decodeStr );
		}
		bean.setAudit_Control_List_Values(vecControlVal);
		
		// The column list is split on commas into the bean's column vector, and an empty value
		// leaves that vector empty.
		_decodeStr = URLDecoder.decode(req.getParameter("Audit_Control_Cols"), "UTF-8");	//解码审核控件编号指定的参数值
		Audit_Control_Cols = MyTools.StrFiltr(_decodeStr);	//审核控件编号，表名_字段名
		TraceLog.Trace("***********999999999********" + Audit_Control_Cols);
		_tmpVec = new Vector();
		if(!Audit_Control_Cols.equals("")) {
			_tmpVec = MyTools.StringToVector(Audit_Control_Cols, ",");
		}
		bean.setAudit_Control_List_Cols(_tmpVec);
	}
}
