<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>登陆</title></head>
<body>
<% String flag = request.getParameter("flag"); %>
<% if ("fail1".equals(flag)) { %><p>用户名或密码错误。</p><% } %>
<% if ("fail2".equals(flag)) { %><p>用户名或密码为空。</p><% } %>
<% if (flag != null && !"fail1".equals(flag) && !"fail2".equals(flag)) { %><p>登陆失败（<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(flag) %>）。</p><% } %>
<form method="post" action="<%= request.getContextPath() %>/Svl_setSession">
	用户：<input type="text" name="user">
	密码：<input type="password" name="password">
	<input type="submit" value="登陆">
</form>
</body>
</html>
