<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Svl_setPassword 重定向到这里：message=samepasserror --%>
<html>
<head><title>错误</title></head>
<body>
<p><%= "samepasserror".equals(request.getParameter("message")) ? "新密码不能与旧密码相同。" : "操作失败。" %></p>
<p><a href="<%= request.getContextPath() %>/form/SYSTEM/SetPassword.jsp">修改密码</a></p>
</body>
</html>
