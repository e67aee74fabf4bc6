<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.almero.src.develop.backg.backsetpQueryBean,com.almero.base.common.tools.MyTools,org.apache.commons.lang.StringEscapeUtils" %>
<%-- 训练背景第三步：各步骤的步骤号和描述，setMoudlueStep 转到 BackInfo.jsp --%>
<%
	backsetpQueryBean q = new backsetpQueryBean(request);
	q.setBKG_GUID(MyTools.StrFiltr(request.getParameter("BKG_GUID")));
	Vector v = q.getBKG_GUID().length() == 0 ? new Vector() : q.getbacksetpQuery();
%>
<html>
<head><title>设置步骤</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/Svl_BackgMouldSet">
	<input type="hidden" name="active" value="setMoudlueStep">
	<input type="hidden" name="icBKG_GUID" value="<%= StringEscapeUtils.escapeHtml(q.getBKG_GUID()) %>">
	<input type="hidden" name="icRow" value="<%= v.size() / 6 %>">
	<table border="1">
		<tr><th>步骤号</th><th>模块编号</th><th>访问路径</th><th>步骤描述</th></tr>
<% for (int i = 0, r = 1; i + 5 < v.size(); i += 6, r++) { %>		<tr><td><input type="hidden" name="StepCode_<%= r %>" value="<%= v.get(i + 1) %>"><input name="StepNo_<%= r %>" value="<%= r %>" size="3"></td>
			<td><%= v.get(i + 4) %></td><td><%= v.get(i + 3) %></td><td><input name="icStepDesc_<%= r %>" value="<%= StringEscapeUtils.escapeHtml((String) v.get(i + 5)) %>"></td></tr>
<% } %>	</table>
	<input type="submit" value="完成">
</form>
</body>
</html>
