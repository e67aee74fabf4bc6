<%@ page contentType="text/html; charset=UTF-8" %>
<%
	// 绑定登陆日志：绑定时记录登陆，会话结束时记录注销
	if (session.getAttribute("SessionListener") == null)
		session.setAttribute("SessionListener", new com.almero.src.develop.Logs.SessionListener("mainframe"));
%>
<html>
<head><title>主页面</title></head>
<body>
<%-- 桌面：各面板及其布局，首次打开时建立 --%>
<p>桌面（<%= com.almero.base.common.tools.PublicTools.getchartState(request) %>）：<%= com.almero.base.common.tools.PublicTools.getPanel(request) %></p>
<p>欢迎，<%= session.getAttribute("UserName") %>（<%= session.getAttribute("UserCode") %>）。 <a href="<%= request.getContextPath() %>/Logout.jsp">注销</a></p>
<%-- 左侧菜单（sysAuModule 中类型为 B 的菜单，JSON） --%>
<p>菜单：<%= com.almero.base.common.tools.PublicTools.getLeftMenu(request, "") %></p>
</body>
</html>
