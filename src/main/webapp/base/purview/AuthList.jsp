<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<% boolean edu = MyTools.isEducationMode(request); // 教学模式下角色表单为 multipart，hModuleID 与 type 放在地址里
String enc = edu ? " enctype=\"multipart/form-data\"" : "", act = ctx + "/Svl_System?hModuleID=Auth&type="; %>
<html><head><title>角色管理</title></head><body>
<a:SecurityTagForPage pagePermissionID="SYS_AUTH"/>
<table border="1">
<tr><th>角色代码</th><th>状态</th><th>描述</th><th>类型</th><th>图片</th><th></th></tr>
<% Vector v = new SystemClass(request).GetAuthInfo();
for (int i = 0; i < v.size(); i++) { HashMap r = (HashMap) v.get(i); String f = "a" + i; %>
<tr><td><input form="<%= f %>" name="AuthCode" value="<%= h(r.get("AUTHCODE")) %>"></td>
<td><input form="<%= f %>" name="AuthState" value="<%= h(r.get("STATE")) %>"></td>
<td><input form="<%= f %>" name="AuthDesc" value="<%= h(r.get("AUTHDESC")) %>"></td>
<td><input form="<%= f %>" name="icAuthType" value="<%= h(r.get("AUTHTYPE")) %>"<%= edu ? "" : " disabled" %>></td>
<td><%= h(r.get("AUTHPICTURE")) %><% if (edu) { %> <input form="<%= f %>" type="file" name="AuthFile"><% } %></td>
<td><form id="<%= f %>" method="post" action="<%= act %>mod"<%= enc %>><input type="hidden" name="oldAuthCode" value="<%= h(r.get("AUTHCODE")) %>">
<button>修改</button><button formaction="<%= act %>del">删除</button><% if (edu) { %><button formaction="<%= act %>upload">上传图片</button><% } %></form></td></tr>
<% } %>
</table>
<form method="post" action="<%= act %>add"<%= enc %>>
角色代码（留空自动编号）<input name="AuthCode"> 状态<input name="AuthState"> 描述<input name="AuthDesc">
<% if (edu) { %>图片<input name="icAuthPicture"> 类型<input name="icAuthType"><% } %>
<button>添加角色</button></form>
</body></html>
