<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.almero.base.common.autocode.Cls_DBStructAnalyze,com.almero.base.common.tools.MyTools,org.apache.commons.lang.StringEscapeUtils" %>
<%-- 页面代码生成：读出表结构，Svl_AutoCode 生成文件后转回本页（ReqUrl），request 属性 MSG 为结果 --%>
<%
	String table = MyTools.StrFiltr(request.getParameter("TABLENAME"));
	Vector fields = table.length() == 0 ? new Vector() : new Cls_DBStructAnalyze(request).GetTableStruct(table);
%>
<html>
<head><title>页面代码生成</title></head>
<body>
<p><%= MyTools.StrFiltr(request.getAttribute("MSG")) %></p>
<form method="get" action="AutoCode.jsp">表名 <input name="TABLENAME" value="<%= StringEscapeUtils.escapeHtml(table) %>"> <input type="submit" value="读取表结构"></form>
<% if (fields.size() > 0) { %>
<form method="post" action="<%= request.getContextPath() %>/Svl_AutoCode">
	<input type="hidden" name="ReqUrl" value="/base/autocode/AutoCode.jsp">
	<input type="hidden" name="TABLENAME" value="<%= StringEscapeUtils.escapeHtml(table) %>">
	包名 <input name="PACKAGE"> 页面目录 <input name="FOLDER"> 英文名 <input name="FUNCDESCEN"> 中文名 <input name="FUNCDESCCN">
	<select name="FUNCTION"><option value="0">查询和维护</option><option value="1">维护</option><option value="2">查询</option></select>
	<table border="1">
		<tr><th>字段</th><th>类型</th><th>变量名</th><th>主键</th><th>查询条件</th><th>列表显示</th></tr>
<%	for (int i = 0; i < fields.size(); i++) {
		HashMap f = (HashMap) fields.get(i);
		String name = StringEscapeUtils.escapeHtml(MyTools.StrFiltr(f.get("字段名"))); %>
		<tr><td><%= name %></td><td><%= f.get("类型") %></td><td><input name="FIELDNAME" value="<%= name %>"></td>
			<td><input type="checkbox" name="PRIMARYKEY" value="<%= name %>"<%= "Y".equals(f.get("主键")) ? " checked" : "" %>></td>
			<td><input type="checkbox" name="QUERYCON" value="<%= name %>"></td><td><input type="checkbox" name="LISTFIELD" value="<%= name %>"></td></tr>
<%	} %>
	</table>
	<input type="submit" value="生成">
</form>
<% } %>
</body>
</html>
