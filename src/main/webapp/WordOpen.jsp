<%@ page contentType="text/html; charset=UTF-8" import="com.almero.base.common.qa.page.PageOfficeToolbar" %>
<%@ taglib uri="http://java.pageoffice.cn" prefix="po" %>
<%
	// PageOfficeToolbar 按 Tomcat 的方式重新解码查询串参数 tablename、filed（ISO-8859-1 → UTF-8）：查询串按 ISO-8859-1 取
	request.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
	if ("1".equals(request.getParameter("audit")))
		PageOfficeToolbar.initializeaudit(request, response);		// 审核：当前审核人修订，其他人只读，显示签字区域
	else
		PageOfficeToolbar.initialize(request, response);		// 状态0时创建用户编辑，其他只读
%>
<html>
<head><title>文档</title></head>
<body>
<po:PageOfficeCtrl id="PageOfficeCtrl1" />
</body>
</html>
