// Stand-in for com.zhuozhengsoft.dalbetec.DalbeTecCtrl (in-browser document editor control, a host
// program, not rebuilt): collects what the page sets and, on setTagId(id), leaves a plain HTML
// fragment describing it (file, open mode, user, pages, toolbar, writer content) in request
// attribute id, for the page to print.
package com.zhuozhengsoft.dalbetec;

import com.zhuozhengsoft.dalbetec.excelwriter.Workbook;
import com.zhuozhengsoft.dalbetec.wordwriter.WordDocument;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DalbeTecCtrl {
	private final HttpServletRequest request;
	private String serverPage = "";
	private String saveFilePage = "";
	private final List<String> buttons = new ArrayList<String>();
	private boolean customToolbar = true;
	private boolean menubar = true;
	private boolean officeToolbars = true;
	private Object writer;
	private String file = "";
	private OpenModeType mode;
	private String user = "";

	public DalbeTecCtrl(HttpServletRequest request) {
		this.request = request;
	}

	public void setServerPage(String serverPage) {
		this.serverPage = serverPage;
	}

	public void setSaveFilePage(String saveFilePage) {
		this.saveFilePage = saveFilePage;
	}

	public void addCustomToolButton(String caption, String function, int icon) {
		buttons.add(esc(caption) + " → " + esc(function) + " [" + icon + "]");
	}

	public void setCustomToolbar(boolean customToolbar) {
		this.customToolbar = customToolbar;
	}

	public void setMenubar(boolean menubar) {
		this.menubar = menubar;
	}

	public void setOfficeToolbars(boolean officeToolbars) {
		this.officeToolbars = officeToolbars;
	}

	public void setWriter(Object writer) {
		this.writer = writer;
	}

	public void webOpen(String file, OpenModeType mode, String user) {
		this.file = file;
		this.mode = mode;
		this.user = user;
	}

	/** 生成描述控件的 HTML 片段，存入请求属性 id */
	public void setTagId(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append("<div class=\"dalbetec\" id=\"").append(esc(id)).append("\">\n");
		sb.append("<p>文档控件（替身，浏览器内编辑不可用）</p>\n<ul>\n");
		sb.append("<li>文件: ").append(esc(file)).append("</li>\n");
		sb.append("<li>打开方式: ").append(mode).append("</li>\n");
		sb.append("<li>用户: ").append(esc(user)).append("</li>\n");
		sb.append("<li>服务页: ").append(esc(serverPage)).append("</li>\n");
		sb.append("<li>保存页: ").append(esc(saveFilePage)).append("</li>\n");
		sb.append("<li>菜单栏: ").append(menubar).append(", Office工具条: ").append(officeToolbars)
				.append(", 自定义工具栏: ").append(customToolbar).append("</li>\n</ul>\n");
		if (customToolbar && !buttons.isEmpty()) {
			sb.append("<ul class=\"toolbar\">\n");
			for (String b : buttons) {
				sb.append("<li>").append(b).append("</li>\n");
			}
			sb.append("</ul>\n");
		}
		if (writer instanceof Workbook) {
			sb.append(((Workbook) writer).toHtml());
		} else if (writer instanceof WordDocument) {
			sb.append(((WordDocument) writer).toHtml());
		}
		sb.append("</div>\n");
		request.setAttribute(id, sb.toString());
	}

	public static String esc(Object o) {
		if (o == null) {
			return "";
		}
		return o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
