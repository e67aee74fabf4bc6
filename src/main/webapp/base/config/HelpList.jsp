<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList,com.almero.src.develop.helpinfo.HelpInfoBean,com.almero.base.common.tools.MyTools,org.apache.commons.lang.StringEscapeUtils" %>
<%
	// Svl_HelpInfo转来时显示请求属性HelpInfo（[HelpInfoBean, 状态]），直接打开时按icContextPath读出帮助
	ArrayList arr = (ArrayList) request.getAttribute("HelpInfo");
	HelpInfoBean hib = arr != null ? (HelpInfoBean) arr.get(0)
			: new HelpInfoBean(MyTools.StrFiltr(request.getParameter("icContextPath")), request);
	String state = arr != null ? MyTools.StrFiltr(arr.get(1)) : "";
	String path = StringEscapeUtils.escapeHtml(MyTools.StrFiltr(hib.getContextPath()));
	String title = StringEscapeUtils.escapeHtml(MyTools.StrFiltr(hib.getTitle()));
	String content = MyTools.StrFiltr(hib.getContent());
%>
<html>
<head><title>帮助信息</title></head>
<body>
<p><%= StringEscapeUtils.escapeHtml(state) %></p>
<h3><%= title %></h3>
<div><%= content %></div>
<form method="post" action="<%= request.getContextPath() %>/Svl_HelpInfo">
	<input type="hidden" name="icMenuName" value="<%= StringEscapeUtils.escapeHtml(MyTools.StrFiltr(hib.getMenuName())) %>">
	页面：<input type="text" name="icContextPath" value="<%= path %>">
	标题：<input type="text" name="icTitle" value="<%= title %>"><br>
	<textarea name="icContent" rows="10" cols="60"><%= StringEscapeUtils.escapeHtml(MyTools.replaceString(content, "<br>", "\n")) %></textarea><br>
	<button type="submit" name="active" value="save">保存</button>
	<button type="submit" name="active" value="delete">删除</button>
</form>
</body>
</html>
