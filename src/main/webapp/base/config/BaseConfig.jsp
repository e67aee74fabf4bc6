<%@ page contentType="text/html; charset=UTF-8" import="com.almero.base.common.config.GetProp,org.apache.commons.lang.StringEscapeUtils" %>
<%
	// Svl_BaseConfig改写properties/Base.properties后转回本页（message=y|n）
	GetProp gp = new GetProp(request);
	String[] keys = {gp.propName1, gp.propName2, gp.propName4, gp.propName5, gp.propName6,
			gp.propName8, gp.propName9, gp.propName10, gp.propName11, gp.propName12, gp.propName13};
	String[] v = new String[keys.length];
	for (int i = 0; i < keys.length; i++) v[i] = StringEscapeUtils.escapeHtml(gp.getProp(keys[i], ""));
	String message = request.getParameter("message");
	String action = request.getContextPath() + "/Svl_BaseConfig";
%>
<html>
<head><title>系统配置</title></head>
<body>
<% if ("y".equals(message)) { %><p>设置已保存。</p><% } %>
<% if ("n".equals(message)) { %><p>未知的操作，没有保存。</p><% } %>
<table border="1">
<% for (int i = 0; i < keys.length; i++) { %><tr><td><%= keys[i] %></td><td><%= v[i] %></td></tr>
<% } %></table>
<form method="post" action="<%= action %>"><input type="hidden" name="hAction" value="debugBut"><input type="submit" value="切换调试"></form>
<form method="post" action="<%= action %>"><input type="hidden" name="hAction" value="traceBut"><input type="submit" value="切换跟踪"></form>
<form method="post" action="<%= action %>"><input type="hidden" name="hAction" value="pageBut">
	每页行数：<input type="text" name="PageSize" value="<%= v[2] %>"> <input type="submit" value="保存"></form>
<form method="post" action="<%= action %>"><input type="hidden" name="hAction" value="maiBut">
	SMTP服务器：<input type="text" name="SMTPADDR" value="<%= v[3] %>">
	用户名：<input type="text" name="SMTPUSER" value="<%= v[4] %>">
	密码：<input type="password" name="SMTPPASS"> <input type="submit" value="保存"></form>
<form method="post" action="<%= action %>"><input type="hidden" name="hAction" value="transModify">
	Server：<input type="text" name="serverDays" value="<%= v[5] %>"><input type="text" name="serverAfterDays" value="<%= v[6] %>"><input type="text" name="serverLastDays" value="<%= v[7] %>">
	Enquire：<input type="text" name="enquireDays" value="<%= v[8] %>"><input type="text" name="enquireAfterDays" value="<%= v[9] %>"><input type="text" name="enquireLastDays" value="<%= v[10] %>">
	<input type="submit" value="保存"></form>
</body>
</html>
