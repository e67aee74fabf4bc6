<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.almero.src.develop.backg.backsetpQueryBean,com.almero.base.common.tools.MyTools,org.apache.commons.lang.StringEscapeUtils" %>
<%-- 设置参考答案（DOANSWER 之后）：会话中的 BKG_GUID、ANSWERCODE；各步骤的模块；FINANSWER 结束并回到 BackInfo.jsp --%>
<%
	backsetpQueryBean q = new backsetpQueryBean(request);
	q.setBKG_GUID(MyTools.StrFiltr(session.getAttribute("BKG_GUID")));
	Vector v = q.getBKG_GUID().length() == 0 ? new Vector() : q.getbacksetpQuery();
	String guid = StringEscapeUtils.escapeHtml(q.getBKG_GUID());
%>
<html>
<head><title>设置参考答案</title></head>
<body>
<p>背景编号 <%= guid %>，参考答案编号 <%= StringEscapeUtils.escapeHtml(MyTools.StrFiltr(session.getAttribute("ANSWERCODE"))) %></p>
<ol>
<% for (int i = 0; i + 5 < v.size(); i += 6) { %>	<li><a href="<%= request.getContextPath() %><%= v.get(i + 3) %>"><%= v.get(i + 4) %></a> <%= StringEscapeUtils.escapeHtml((String) v.get(i + 5)) %></li>
<% } %></ol>
<form method="post" action="<%= request.getContextPath() %>/Svl_BackgMouldSet">
	<input type="hidden" name="active" value="FINANSWER">
	<input type="hidden" name="icBKG_GUID" value="<%= guid %>">
	<input type="hidden" name="ReqUrl" value="<%= request.getContextPath() %>/form/SYSTEM/BackG/BackInfo.jsp">
	<input type="submit" value="完成">
</form>
</body>
</html>
