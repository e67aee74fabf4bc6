<%@ page contentType="text/html; charset=UTF-8" import="com.almero.base.common.tags.util.AuditConductPrint,com.almero.base.common.tools.MyTools" %>
<%
	// 审核信息打印：mouldID 模块编号，oprateID 业务主键
	AuditConductPrint acp = new AuditConductPrint(request);
	acp.setMouldID(MyTools.StrFiltr(request.getParameter("mouldID")));
	acp.setOprateID(MyTools.StrFiltr(request.getParameter("oprateID")));
%>
<html>
<head><title>审核打印</title></head>
<body>
<%= acp.doOut(request) %>
</body>
</html>
