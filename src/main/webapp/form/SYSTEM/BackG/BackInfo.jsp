<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.almero.src.develop.backg.*,com.almero.base.common.tools.MyTools,org.apache.commons.lang.StringEscapeUtils" %>
<%-- 训练背景：背景列表、当前背景的信息和步骤；Svl_BackgMouldSet 的 add/mod/del/FINANSWER 转回本页（ReqUrl） --%>
<%
	String guid = MyTools.StrFiltr(request.getParameter("BKG_GUID"));
	BackgMouldSetBean b = new BackgMouldSetBean(guid, request);
	Vector list = new BackgQuerybean(request, "").getInfo(request);
	backsetpQueryBean steps = new backsetpQueryBean(request);
	steps.setBKG_GUID(b.getBKG_GUID());
	Vector s = b.getBKG_GUID().length() == 0 ? new Vector() : steps.getbacksetpQuery();
	String[] flags = { "icBKG_ISPUBLIC", b.getBKG_ISPUBLIC(), "是否为公开信息", "icBKG_TEACHSTATE", b.getBKG_TEACHSTATE(), "教学模式",
			"icBKG_EXERSTATE", b.getBKG_EXERSTATE(), "练习模式", "icBKG_EXAMSTATE", b.getBKG_EXAMSTATE(), "考试模式" };
%>
<html>
<head><title>训练背景</title></head>
<body>
<table border="1">
	<tr><th>背景编号</th><th>背景标题</th></tr>
<% for (int i = 0; i + 1 < list.size(); i += 2) { %>	<tr><td><a href="BackInfo.jsp?BKG_GUID=<%= list.get(i) %>"><%= list.get(i) %></a></td><td><%= StringEscapeUtils.escapeHtml((String) list.get(i + 1)) %></td></tr>
<% } %></table>
<p><a href="BackInfo.jsp">新建背景</a></p>
<form method="post" action="<%= request.getContextPath() %>/Svl_BackgMouldSet">
	<input type="hidden" name="ReqUrl" value="<%= request.getContextPath() %>/form/SYSTEM/BackG/BackInfo.jsp">
	<input type="hidden" name="icBKG_GUID" value="<%= b.getBKG_GUID() %>">
	背景标题 <input name="icBKG_TITLE" value="<%= StringEscapeUtils.escapeHtml(b.getBKG_TITLE()) %>">
	背景描述 <input name="icBKG_RESP" value="<%= StringEscapeUtils.escapeHtml(b.getBKG_RESP()) %>">
	临时角色 <input name="icBKG_PART" value="<%= StringEscapeUtils.escapeHtml(b.getBKG_PART()) %>">
<% for (int i = 0; i < flags.length; i += 3) { %>	<label><input type="checkbox" name="<%= flags[i] %>" value="1"<%= "1".equals(flags[i + 1]) ? " checked" : "" %>><%= flags[i + 2] %></label>
<% } %>	<br>
	<input type="submit" name="active" value="initBak">（选择角色和模块）
	<input type="submit" name="active" value="add"> <input type="submit" name="active" value="mod"> <input type="submit" name="active" value="del">
	<input type="submit" name="active" value="DOANSWER">（设置参考答案）
</form>
<table border="1">
	<tr><th>步骤号</th><th>模块编号</th><th>访问路径</th><th>步骤描述</th></tr>
<% for (int i = 0; i + 5 < s.size(); i += 6) { %>	<tr><td><%= s.get(i + 2) %></td><td><%= s.get(i + 4) %></td><td><%= s.get(i + 3) %></td><td><%= StringEscapeUtils.escapeHtml((String) s.get(i + 5)) %></td></tr>
<% } %></table>
</body>
</html>
