<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<% Vector v = new com.almero.src.develop.store.part.PartListBean(request).getV(); // 角色代码,图片,角色描述 %>
<html><head><title>临时角色</title></head><body>
<p>当前临时角色：<%= h(session.getAttribute("PartAuth")) %></p>
<form method="post" action="<%= ctx %>/Svl_PartProfile">
<% for (int i = 0; i + 2 < v.size(); i += 3) { %>
<label><input type="radio" name="AuthCode" value="<%= h(v.get(i)) %>"><%= h(v.get(i)) %> <%= h(v.get(i + 2)) %> (<%= h(v.get(i + 1)) %>)</label><br>
<% } %>
<button>选择</button></form>
<form method="post" action="<%= ctx %>/Svl_PartProfile"><input type="hidden" name="AuthCode" value=""><button>取消临时角色</button></form>
</body></html>
