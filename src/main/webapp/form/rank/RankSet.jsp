<%@ page contentType="text/html; charset=UTF-8" import="com.almero.base.common.tools.MyTools" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<a:SecurityTagForPage pagePermissionID="SYS"/>
<% String perCode = MyTools.StrFiltr(request.getParameter("icPerCode"));
	String selectSql = "AuthPartCode='" + MyTools.fixSql(perCode) + "'"; %>
<html>
<head><title>权限分配</title></head>
<body>
<p id="msg"><%= MyTools.StrFiltr(request.getAttribute("MSG")) %></p>
<a:RankFilter rankValue='<%= MyTools.StrFiltr(request.getParameter("icSelValue")) %>'><p id="held">当前用户拥有所选权限</p></a:RankFilter>
<a:RankList selectMode="1" selectAction="" selectSql="<%= selectSql %>"/>
<form method="post" action="<%= request.getContextPath() %>/Svl_RankSet">
<input type="hidden" name="ReqUrl" value="/form/rank/RankSet.jsp">
<input type="hidden" name="hOpType" value="update">
角色或部门<input name="icPerCode" value="<%= perCode %>">
权限代码（逗号分隔）<input name="icSelValue">
<input type="submit" value="更新">
</form>
</body>
</html>
