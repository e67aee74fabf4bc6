<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<% String part = MyTools.StrFiltr(session.getAttribute("PartAuth")); %>
<html><head><title>临时角色</title></head><body>
<% if (part.length() > 0) { %>
<p>已切换到临时角色：<%= h(part) %> <%= h(new com.almero.src.develop.store.part.PartProfileBean(request, part).getAuthDesc()) %></p>
<% } else { %>
<p>已取消临时角色。</p>
<% } %>
<a href="<%= ctx %>/common/PartList.jsp">返回</a>
</body></html>
