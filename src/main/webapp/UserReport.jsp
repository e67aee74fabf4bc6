<%@ page contentType="text/html; charset=UTF-8" import="com.almero.base.common.tools.MyTools,com.pageoffice.toolbar.Initialize" %>
<%@ taglib uri="http://java.pageoffice.cn" prefix="po" %>
<%
	// Initialize 按 Tomcat 的方式重新解码查询串参数 order（ISO-8859-1 → UTF-8）：查询串按 ISO-8859-1 取
	request.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
	request.setCharacterEncoding("UTF-8");
	String userreportid = MyTools.StrFiltr(request.getParameter("userreportid"));
	if (request.getParameter("address") != null)
		Initialize.InitializeExcels2(request);		// 历史记录中保存的文件
	else if (!"".equals(userreportid))
		Initialize.InitializeExcels(request);		// 按报表布局、数据和样式生成
	else
		Initialize.InitializeExcel(request);		// 样式模版（reportstyleid）预览
%>
<html>
<head><title>用户报表</title></head>
<body>
<po:PageOfficeCtrl id="PageOfficeCtrl1" />
<% if (!"".equals(userreportid)) { %>
<h3>布局</h3>
<form method="post" action="Svl_userreportinfo"><input type="hidden" name="active" value="add">
	<input type="hidden" name="userreportid" value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(userreportid) %>">
	<textarea name="jsonlist" rows="6" cols="80">{"dataList":[]}</textarea>
	<input type="submit" value="保存布局">
</form>
<% } %>
</body>
</html>
