/*
 * Handles the code-generator form post. It fills an AutoCodeBean from request parameters, copies
 * the bean's values into two AutoCodeSignBean instances built with "Query" and with "", and runs
 * Cls_DBQuery on one or both of them according to FUNCTION. The result message and the form URL
 * are set as MSG and URL, and the request is forwarded back to that URL. The beans are servlet
 * fields shared by every request, and doPost is synchronized, which serialises the requests that
 * use them.
 */
package com.almero.base.common.autocode;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 页面代码生成Servlet
 * 
 */
public class Svl_AutoCode extends HttpServlet implements Servlet {
	
	private AutoCodeBean acb;

	private AutoCodeSignBean qb;

	private AutoCodeSignBean mb;

	/**
	 * GET requests are not processed and get an empty response.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

	}

	public synchronized void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		acb = new AutoCodeBean(req);

		// 提示信息
		String msg = "";

		this.GetDataFromHTML(req);
		
		qb = new AutoCodeSignBean(req, "Query");		
		// 将基本信息付给要封装的类
		this.SetDataToQueryBean();		
		
		Cls_DBQuery cdq = new Cls_DBQuery(qb);
		
		mb = new AutoCodeSignBean(req, "");
		
		this.setDataToManageBean();

		Cls_DBQuery cdm = new Cls_DBQuery(mb);
		// "0" creates both sets, "1" only the manage set and "2" only the query set; any other
		// value leaves msg empty. Under "0" the manage files are skipped when the query files
		// fail.
		if (acb.getModuleType().equals("0")) {
			if (cdq.CreateFiles() && cdm.CreateFiles()) {
				msg = "文件创建成功";
			} else {
				msg = "文件创建失败";
			}
		} else if (acb.getModuleType().equals("1")) {
			if (cdm.CreateFiles()) {
				msg = "文件创建成功";
			} else {
				msg = "文件创建失败";
			}
		} else if (acb.getModuleType().equals("2")) {
			if (cdq.CreateFiles()) {
				msg = "文件创建成功";
			} else {
				msg = "文件创建失败";
			}
		}

		// 网页，回到提交页面
		String url = MyTools.getFormURL(req);

		// 提示信息
		req.setAttribute("MSG", msg);
		req.setAttribute("URL", url);

		req.getRequestDispatcher(url).forward(req, resp);

	}
	
	// 一次性获取用户数据
	public void GetDataFromHTML(HttpServletRequest req) {		
		acb.setTableName(MyTools.StrFiltr(req.getParameter("TABLENAME")));
		acb.setPackageName(MyTools.StrFiltr(req.getParameter("PACKAGE")));
		acb.setFolderName(MyTools.StrFiltr(req.getParameter("FOLDER")));

		acb.setFunctionDescEN(MyTools.StrFiltr(req.getParameter("FUNCDESCEN")));
		acb.setFunctionDescCN(MyTools.StrFiltr(req.getParameter("FUNCDESCCN")));
		acb.setModuleType(MyTools.StrFiltr(req.getParameter("FUNCTION")));
		acb.setNeedSecurity(MyTools.StrFiltr(req.getParameter("PERMISSION")));
		acb.setFieldName(MyTools.StrFiltr(req.getParameterValues("FIELDNAME")));
		// Must follow setTableName and setFieldName and come before setKeyField and
		// setConditionField, which match their columns against AllField.
		acb.setAllField();
		acb.setKeyField(MyTools.StrFiltr(req.getParameterValues("PRIMARYKEY")));
		acb.setConditionField(MyTools.StrFiltr(req.getParameterValues("QUERYCON")));
		acb.setListField(MyTools.StrFiltr(req.getParameterValues("LISTFIELD")));
		
		TraceLog.PrintVector(acb.getListField());
		
	}
	
	private void setDataToManageBean(){
		mb.setVTableName(acb.getTableName());
		mb.setVPackageName(acb.getPackageName());
		mb.setVUseJspFolder(acb.getFolderName());
		mb.setVFunctionEName(acb.getFunctionDescEN());
		mb.setVFunctionCName(acb.getFunctionDescCN());
		
		// The manage bean gets every column, with key columns marked.
		mb.setVTableFileds(acb.getAllField());
	}
	
	// 将数据付给封装类
	public void SetDataToQueryBean() {
		qb.setVTableName(acb.getTableName());
		qb.setVPackageName(acb.getPackageName());
		qb.setVUseJspFolder(acb.getFolderName());
		qb.setVFunctionEName(acb.getFunctionDescEN());
		qb.setVFunctionCName(acb.getFunctionDescCN());
		qb.setVDisFiledsCName(acb.getListField());
		// The query bean gets only the condition columns, with key columns marked, together with
		// the list columns.
		qb.setVTableFileds(acb.getConditionField());
	}

}
