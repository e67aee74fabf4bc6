<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.almero.base.common.tags.util.PagerInfo,com.almero.src.develop.infotype.TypeRelateBean" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<a:SecurityTagForPage pagePermissionID="SYS"/>
<% ArrayList tr = (ArrayList) request.getAttribute("TypeRelate"); %>
<html>
<head><title>类别对应关系</title></head>
<body>
<form name="form1" method="post" action="<%= request.getContextPath() %>/Svl_TypeRelate">
<% if (tr == null) { %>
<input type="hidden" name="PageNum" value="1"><input type="hidden" name="ReqUrl" value="/form/infotype/TypeRelate.jsp">
<% } else {
	Vector rows = (Vector) tr.get(0);
	PagerInfo pi = (PagerInfo) tr.get(2); %>
<p id="msg"><%= ((TypeRelateBean) tr.get(3)).getMsg() %></p>
<table border="1"><tr><th>类别编号</th><th>对应类别</th><th>编号</th></tr>
<% for (int i = 0; i + 2 < rows.size(); i += 3) { %><tr><td><%= rows.get(i) %></td><td><%= rows.get(i + 1) %></td><td><%= rows.get(i + 2) %></td></tr>
<% } %></table>
<script>function dosubmit() { document.form1.submit(); } // PagerTag 的翻页链接调用</script>
<a:PagerTag url="/form/infotype/TypeRelate.jsp" currPage="<%= pi.getCurrPage() %>" pageSize="<%= pi.getPageSize() %>" pageCount="<%= pi.getPageCount() %>" rowCount="<%= pi.getRowCount() %>"/>
<% } %>
<select name="active"><option value="">查询</option><option value="save">添加</option><option value="del">删除</option></select>
类别<input name="codeA"> 对应类别<input name="icCouCode"> 编号<input name="hid_cuscode">
<input type="submit" value="提交">
</form>
</body>
</html>
