<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.almero.base.common.system.LoginListBean,com.almero.base.common.tags.util.PagerInfo,com.almero.base.common.tools.MyTools" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<%-- 登陆日志：Svl_LoginList 查询后转回本页（ReqUrl），request 属性 LoginListBean = [各行各列的值, 列名, PagerInfo, LoginListBean] --%>
<%!
	String h(Object o) { return MyTools.StrFiltr(o).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
	ArrayList list = (ArrayList) request.getAttribute("LoginListBean");
	LoginListBean bean = list == null ? new LoginListBean() : (LoginListBean) list.get(3);
	PagerInfo pi = list == null ? null : (PagerInfo) list.get(2);
%>
<html>
<head><title>登陆日志</title></head>
<body>
<script>function dosubmit() { document.form1.submit(); }</script>
<form name="form1" method="post" action="<%= request.getContextPath() %>/Svl_LoginList">
	<input type="hidden" name="Active" value="QUERY">
	用户名 <input name="icUserAccount" value="<%= h(bean.getUserAccount()) %>">
	IP地址 <input name="icIpAddress" value="<%= h(bean.getIpAddress()) %>">
	日期从 <input name="icLoginDate_Start" value="<%= h(bean.getLoginDate_Start()) %>">
	到 <input name="icLoginDate_End" value="<%= h(bean.getLoginDate_End()) %>">
	<input type="submit" value="查询">
<% if (pi == null) { %>
	<input type="hidden" name="PageNum" value="1">
	<input type="hidden" name="ReqUrl" value="/form/SYSTEM/LoginList.jsp">
<% } else {
	Vector names = (Vector) list.get(1), values = (Vector) list.get(0); %>
	<table border="1">
		<tr><% for (int c = 0; c < names.size(); c++) { %><th><%= h(names.get(c)) %></th><% } %></tr>
<%	for (int r = 0; r < values.size(); r += names.size()) { %>
		<tr><% for (int c = 0; c < names.size(); c++) { %><td><%= h(values.get(r + c)) %></td><% } %></tr>
<%	} %>
	</table>
	<a:PagerTag url="/form/SYSTEM/LoginList.jsp" currPage="<%= pi.getCurrPage() %>" pageSize="<%= pi.getPageSize() %>" pageCount="<%= pi.getPageCount() %>" rowCount="<%= pi.getRowCount() %>" />
<% } %>
</form>
</body>
</html>
