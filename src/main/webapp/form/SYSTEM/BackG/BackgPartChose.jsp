<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.almero.src.develop.store.part.PartListBean,com.almero.base.common.tools.MyTools,org.apache.commons.lang.StringEscapeUtils" %>
<%-- 训练背景第一步（initBak 之后）：选择临时角色，setPart 转到 BackgMouldSet.jsp --%>
<%
	String guid = StringEscapeUtils.escapeHtml(MyTools.StrFiltr(request.getParameter("BKG_GUID")));
	Vector v = new PartListBean(request).getV();
%>
<html>
<head><title>选择临时角色</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/Svl_BackgMouldSet">
	<input type="hidden" name="active" value="setPart">
	<input type="hidden" name="icBKG_GUID" value="<%= guid %>">
<% for (int i = 0; i + 2 < v.size(); i += 3) { %>	<label><input type="radio" name="icBKG_PART" value="<%= v.get(i) %>"><%= v.get(i) %> <%= StringEscapeUtils.escapeHtml((String) v.get(i + 2)) %></label><br>
<% } %>	<input type="submit" value="下一步">
</form>
</body>
</html>
