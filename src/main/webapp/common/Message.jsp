<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title><%= "info".equals(request.getAttribute("MessageType")) ? "提示" : "错误" %></title></head>
<body>
<p class="<%= request.getAttribute("MessageType") %>"><%= request.getAttribute("Message") %></p>
</body>
</html>
