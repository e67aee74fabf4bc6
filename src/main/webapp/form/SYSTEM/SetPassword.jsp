<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>修改密码</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/Svl_setPassword">
	旧密码：<input type="password" name="oldpass">
	新密码：<input type="password" name="newpass">
	确认密码：<input type="password" name="confirmpass">
	<input type="submit" value="修改">
</form>
</body>
</html>
