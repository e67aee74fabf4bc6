<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>发送消息</title></head>
<body>
<p>消息发送成功。</p>
<a href="<%= request.getContextPath() %>/form/Message/MessageList.jsp">收件箱</a>
</body>
</html>
