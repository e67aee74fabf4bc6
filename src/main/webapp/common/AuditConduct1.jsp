<%@ page contentType="text/html; charset=UTF-8" import="com.almero.base.common.tags.util.AuditConductBean1,com.almero.base.common.tools.MyTools" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<%
	// 业务记录的审核（Svl_AuditConduct1）：mouldID 模块编号（公文为指令ID），oprateID 业务主键（公文ID），
	// tablename、ikeycodename 业务表及其主键名，state 业务表的状态字段，type=lz 为公文流转
	String mouldID = MyTools.StrFiltr(request.getParameter("mouldID"));
	String oprateID = MyTools.StrFiltr(request.getParameter("oprateID"));
	String type = MyTools.StrFiltr(request.getParameter("type"));
	String tablename = MyTools.StrFiltr(request.getParameter("tablename"));
	String ikeycodename = MyTools.StrFiltr(request.getParameter("ikeycodename"));
	String state = MyTools.StrFiltr(request.getParameter("state"));
	AuditConductBean1 his = new AuditConductBean1(request);
	his.setOprateID(oprateID);
	his.Auditresult();
%>
<html>
<head><title>审核</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/Svl_AuditConduct1">
<a:AuditConduct1 mouldID="<%= mouldID %>" oprateID="<%= oprateID %>" type="<%= type %>" tablename="<%= tablename %>" ikeycodename="<%= ikeycodename %>" state="<%= state %>"/>
<% if ("lz".equals(type)) { %>
<button type="submit" name="active" value="lzSubmit">公文提交</button>
<% } else { %>
<button type="submit" name="active" value="doAuditSH">审核</button> <button type="submit" name="active" value="yiyue">已阅</button>
<% } %>
</form>
<table id="adudittables" border="1">
<tr><th>审核名称</th><th>审核人</th><th>审核意见</th><th>审核结果</th><th>审核时间</th></tr>
<% for (int i = 0; i < his.getNamearry().size(); i++) { %>
<tr><td><%= his.getAuditnamearry().get(i) %></td><td><%= his.getNamearry().get(i) %></td><td><%= his.getSHYJarry().get(i) %></td><td><%= "1".equals(his.getSHCROSSarry().get(i)) ? "通过" : "不通过" %></td><td><%= his.getAuditdatearry().get(i) %></td></tr>
<% } %>
</table>
<p><%= MyTools.StrFiltr(his.getMESSAGE()) %></p>
</body>
</html>
