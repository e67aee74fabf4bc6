<%@ page contentType="text/html; charset=UTF-8" import="java.util.Vector,com.almero.src.develop.message.Svl_message,com.almero.base.common.tools.MyTools,org.apache.commons.lang.StringEscapeUtils" %>
<%
	// 收件箱：经Svl_message的QueryMessage、UpdateMsgStat、RemoveMsg列出、阅读、删除当前用户的消息
	Svl_message sm = new Svl_message();
	String user = MyTools.getSessionUserCode(request);
	String code = MyTools.StrFiltr(request.getParameter("code"));
	String[] codes = request.getParameterValues("codes");
	if (codes != null) {
		String s = "";
		for (int i = 0; i < codes.length; i++) s += codes[i] + ",";
		sm.RemoveMsg(s, user, request);
	}
	String type = MyTools.StrFiltr(request.getParameter("type"));
	if (type.length() == 0) type = "all";
	Vector one = new Vector();
	if (code.length() > 0) {
		one = sm.QueryMessage(code, user, request);
		sm.UpdateMsgStat(code, user, request);
	}
	Vector v = sm.QueryMessage(type, user, request);
	String self = request.getContextPath() + "/form/Message/MessageList.jsp";
%>
<html>
<head><title>收件箱</title></head>
<body>
<a href="<%= self %>?type=all">全部</a> <a href="<%= self %>?type=unread">未读</a> <a href="<%= self %>?type=read">已读</a>
<% for (int i = 0; i + 2 < one.size(); i += 3) { %>
<p>发件人：<%= StringEscapeUtils.escapeHtml(MyTools.StrFiltr(one.get(i))) %> 标题：<%= StringEscapeUtils.escapeHtml(MyTools.StrFiltr(one.get(i + 1))) %></p>
<pre><%= StringEscapeUtils.escapeHtml(MyTools.StrFiltr(one.get(i + 2))) %></pre>
<% } %>
<form method="post" action="<%= self %>">
<table border="1">
<tr><th></th><th>编号</th><th>标题</th><th>发送时间</th><th>发件人</th></tr>
<% for (int i = 0; i + 3 < v.size(); i += 4) { String c = StringEscapeUtils.escapeHtml(MyTools.StrFiltr(v.get(i))); %>
<tr><td><input type="checkbox" name="codes" value="<%= c %>"></td><td><a href="<%= self %>?code=<%= c %>"><%= c %></a></td>
<td><%= StringEscapeUtils.escapeHtml(MyTools.StrFiltr(v.get(i + 1))) %></td><td><%= v.get(i + 2) %></td><td><%= StringEscapeUtils.escapeHtml(MyTools.StrFiltr(v.get(i + 3))) %></td></tr>
<% } %>
</table>
<input type="submit" value="删除">
</form>
<form method="post" action="<%= request.getContextPath() %>/Svl_message">
	<select name="INCEPTER_TYPE"><option value="1">用户</option><option value="2">部门</option><option value="3">角色</option><option value="0">所有用户</option></select>
	收件人：<input type="text" name="MSG_INCEPTER"> 标题：<input type="text" name="MSG_TITLE"><br>
	<textarea name="MSG_MSG" rows="5" cols="60"></textarea><br>
	<input type="submit" value="发送">
</form>
</body>
</html>
