<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.almero.src.develop.backg.BackgMouldSetBean,com.almero.base.common.tools.MyTools,org.apache.commons.lang.StringEscapeUtils" %>
<%-- 训练背景第二步：临时角色可用的模块；icMoudleList 为逗号分隔的节点代码，setMoudlue 转到 BackgMouldStepSet.jsp --%>
<%
	String guid = StringEscapeUtils.escapeHtml(MyTools.StrFiltr(request.getParameter("BKG_GUID")));
	String part = MyTools.StrFiltr(request.getParameter("BKG_PART"));
	Vector v = part.length() == 0 ? new Vector() : new BackgMouldSetBean(request).getPartModuleDetial(part);
	String all = "";
	for (int i = 0; i < v.size(); i += 4) all += (i > 0 ? "," : "") + v.get(i);
%>
<html>
<head><title>选择模块</title></head>
<body>
<table border="1">
	<tr><th>节点代码</th><th>模块编号</th><th>节点名</th><th>访问路径</th></tr>
<% for (int i = 0; i + 3 < v.size(); i += 4) { %>	<tr><td><%= v.get(i) %></td><td><%= v.get(i + 1) %></td><td><%= StringEscapeUtils.escapeHtml((String) v.get(i + 2)) %></td><td><%= v.get(i + 3) %></td></tr>
<% } %></table>
<form method="post" action="<%= request.getContextPath() %>/Svl_BackgMouldSet">
	<input type="hidden" name="active" value="setMoudlue">
	<input type="hidden" name="icBKG_GUID" value="<%= guid %>">
	节点代码 <input name="icMoudleList" value="<%= all %>" size="60">
	<input type="submit" value="下一步">
</form>
</body>
</html>
