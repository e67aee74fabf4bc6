/*
 * Handles audit actions posted by the audit tag and answers with a small XML status document.
 * doPost fills an AuditConductBean1 from the form, branches on the active parameter and turns the
 * outcome into a message and an ok flag; GET requests get an empty reply. Only the audit and read
 * actions check that the user holds an open step. Only those actions can trigger the follow-up
 * that lets an approved document be issued.
 */
package com.almero.base.common.tags.util;

import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;
import java.net.URLDecoder;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 审核标签AuditConduct1的后台：审核（审批、批阅）、已阅，以及公文流转的提交、下发（/common/lzauditdf.jsp）、下达（/common/lzauditxf.jsp）
 */
public class Svl_AuditConduct1 extends HttpServlet implements Servlet {
	public Svl_AuditConduct1() {
		super();
	}
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Must run before the first getParameter call, or non-ASCII form values are decoded with
		// the container's default charset.
		req.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html; charset=UTF-8");
		AuditConductBean1 acb = new AuditConductBean1(req);
		
		String active = MyTools.StrFiltr(req.getParameter("active"));
		String MSG = "";
		boolean ok = false;
		getFormData(req, acb);
		try {
			if(active.equals("doAuditSH") || active.equals("yiyue")) {	//审核、批阅 / 已阅
				// These overrides come after getFormData, so a read action always saves as passed,
				// with the fixed opinion, whatever the form sent.
				if(active.equals("yiyue")) {
					acb.setSHCROSS("1");
					acb.setSHYJ("已阅");
				}
				if(isUserStep(req, acb)) {
					acb.saveAudit();
					// A second bean is filled fresh after saveAudit, so its doCheck sees the step
					// states as they stand after this save.
					AuditConductBean1 after = new AuditConductBean1(req);
					getFormData(req, after);
					// Example: when the last open step approves, no step stays Y and savelzAudit
					// runs; a rejection, or any step still open, skips it.
					if(acb.getSHCROSS().equals("1") && !isOpen(after)) {
						acb.savelzAudit();	//审核通过且流程结束：公文的指令可下发、下达
					}
					acb.Auditresult();
					MSG = MyTools.StrFiltr(acb.getMESSAGE()).equals("") ? "审核信息已保存。" : acb.getMESSAGE();
					ok = true;
				} else {
					MSG = "您不是当前步骤的审核人员，不能审核。";
				}
			} else if(active.equals("lzSubmit")) {	//公文提交：按人员审核绑定生成审核流程
				acb.addaudit();
				MSG = "公文已提交审核。";
				ok = true;
			} else if(active.equals("addgwxf")) {	//公文下发
				acb.addgwxf();
				MSG = "公文已下发。";
				ok = true;
			} else if(active.equals("upaudit")) {	//公文下达
				acb.upaudit();
				MSG = "公文已下达。";
				ok = true;
			}
		} catch (SQLException e) {
			MSG = "审核信息保存失败。";
			e.printStackTrace();
		} catch (WrongSQLException e) {
			MSG = "审核信息保存失败。";
			e.printStackTrace();
		} catch (NamingException e) {
			MSG = "审核信息保存失败。";
			e.printStackTrace();
		}
		
		String retVal = "<?xml version='1.0' encoding='UTF-8'?>";
		// Root carries state ok or no, and Msg carries state 1 or 0.
		retVal += "<Root name='审核信息' state='" + (ok ? "ok" : "no") + "'>";
		retVal += "<Msg msgval='" + MSG + "' state='" + (ok ? "1" : "0") + "'></Msg>";
		retVal += "</Root>";
		MyTools.writeResponse(req, resp, retVal);
	}
	
	/*
	 * 与标签相同的判断：当前用户是某个开启步骤的审核人
	 */
	private boolean isUserStep(HttpServletRequest req, AuditConductBean1 bean) {
		bean.doCheck();
		// OPENSTATE and ID are parallel semicolon lists: with "N;Y" and "a;b", only user b
		// matches, at index 1; entries past the shorter list are ignored.
		String[] OPENSTATE = bean.getOPENSTATE().split(";");
		String[] ID = bean.getID().split(";");
		String curuser = MyTools.StrFiltr(MyTools.getSessionUserCode(req));
		for(int i = 0; i < OPENSTATE.length && i < ID.length; i++) {
			if("Y".equals(OPENSTATE[i]) && curuser.equals(ID[i])) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * 流程中是否还有开启的步骤
	 */
	private boolean isOpen(AuditConductBean1 bean) {
		bean.doCheck();
		// StringToVector drops empty entries and the match is on a whole entry "Y", so "N;;N"
		// counts as closed.
		return MyTools.StringToVector(bean.getOPENSTATE(), ";").contains("Y");
	}
	
	/*
	 * 标签输出的隐藏域：Audit_MouldID、Audit_OprateID（URL编码）、tablename、ikeycodename、state；
	 * 审核窗口：SHYJ（审核意见）、SHCROSS（1通过/0不通过）；公文页面：ywzj（公文ID）、row（人员，分号分隔）、sffk（是否反馈）
	 */
	private void getFormData(HttpServletRequest req, AuditConductBean1 bean) throws IOException {
		TraceLog.Trace("------------------------------" + req.getRequestURI());
		bean.setMouldID(MyTools.StrFiltr(req.getParameter("Audit_MouldID")));	//模块编号
		// URLDecoder throws IllegalArgumentException on a broken % sequence, and doPost does not
		// catch it.
		bean.setOprateID(URLDecoder.decode(MyTools.StrFiltr(req.getParameter("Audit_OprateID")), "UTF-8"));	//业务主键
		bean.setTablename(MyTools.StrFiltr(req.getParameter("tablename")));	//业务表
		bean.setIkeycodename(MyTools.StrFiltr(req.getParameter("ikeycodename")));	//业务表主键名
		bean.setSTATE(MyTools.StrFiltr(req.getParameter("state")));	//业务表状态字段
		bean.setSHYJ(MyTools.StrFiltr(req.getParameter("SHYJ")));	//审核意见
		bean.setSHCROSS(MyTools.StrFiltr(req.getParameter("SHCROSS")));	//审核结果
		bean.setYwzj(MyTools.StrFiltr(req.getParameter("ywzj")));	//公文ID
		bean.setRow(MyTools.StrFiltr(req.getParameter("row")));	//下发、下达人员
		bean.setSffk(MyTools.StrFiltr(req.getParameter("sffk")));	//是否反馈
	}
}
