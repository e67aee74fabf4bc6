<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,com.almero.base.common.tools.MyTools" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<%
	// 业务记录的审核（Svl_AuditConduct）：mouldID 模块编号，oprateID 业务主键，message 提醒设置，doTag 审核后执行的语句
	String mouldID = MyTools.StrFiltr(request.getParameter("mouldID"));
	String oprateID = MyTools.StrFiltr(request.getParameter("oprateID"));
	String message = MyTools.StrFiltr(request.getParameter("message"));
	String doTag = MyTools.StrFiltr(request.getParameter("doTag"));
%>
<html>
<head><title>审核</title></head>
<body>
<%-- Svl_AuditConduct URL-decodes the opinion and the password --%>
<form method="post" action="<%= request.getContextPath() %>/Svl_AuditConduct" onsubmit="this.SHYJ.value = encodeURIComponent(this.SHYJ.value); this.UserPass.value = encodeURIComponent(this.UserPass.value);">
<a:AuditConduct mouldID="<%= mouldID %>" oprateID="<%= oprateID %>" message="<%= message %>" doTag="<%= doTag %>" showSHButton="true"/>
<input type="hidden" name="active" value="doAuditSH">
<input type="hidden" name="MouldID" value="<%= URLEncoder.encode(mouldID, "UTF-8") %>">
<input type="hidden" name="OprateID" value="<%= URLEncoder.encode(oprateID, "UTF-8") %>">
<input type="hidden" name="OprateStep" value="">
<input type="hidden" name="Message" value="<%= URLEncoder.encode(message, "UTF-8") %>">
<input type="hidden" name="DoTag" value="<%= URLEncoder.encode(doTag, "UTF-8") %>">
审核步骤 <input type="text" name="NowUserStep" size="2"> <input type="submit" value="提交审核">
</form>
<p><a href="AuditConductPrint.jsp?mouldID=<%= URLEncoder.encode(mouldID, "UTF-8") %>&amp;oprateID=<%= URLEncoder.encode(oprateID, "UTF-8") %>">打印</a></p>
</body>
</html>
