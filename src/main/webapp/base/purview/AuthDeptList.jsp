<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<% String per = MyTools.StrFiltr(request.getParameter("PerCode"));
SystemClass sc = new SystemClass(request);
Vector auth = sc.GetAuthInfo(), dept = sc.GetDeptInfo();
boolean role = per.length() == 2; // 两位代码为角色，否则为部门 %>
<html><head><title>权限分配</title></head><body>
<a:SecurityTagForPage pagePermissionID="SYS_PURVIEW"/>
<p>角色：<% for (int i = 0; i < auth.size(); i++) { String c = MyTools.StrFiltr(((HashMap) auth.get(i)).get("AUTHCODE")); %>
<a href="?PerCode=<%= h(c) %>"><%= h(c) %> <%= h(((HashMap) auth.get(i)).get("AUTHDESC")) %></a> <% } %></p>
<p>部门：<% for (int i = 0; i < dept.size(); i++) { String c = MyTools.StrFiltr(((HashMap) dept.get(i)).get("DEPTCODE")); %>
<a href="?PerCode=<%= h(c) %>"><%= h(c) %> <%= h(((HashMap) dept.get(i)).get("CNAME")) %></a> <% } %></p>
<% if (per.length() > 0) { %>
<h3><%= role ? "角色" : "部门" %> <%= h(per) %> 的人员</h3>
<table border="1"><a:PurviewTag code="<%= per %>"/></table>
<form method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="<%= role ? "UserAuth" : "UserDept" %>"><input type="hidden" name="<%= role ? "AuthCode" : "DeptCode" %>" value="<%= h(per) %>">
用户代码<input name="UserCode"> <button name="type" value="add">加入</button><button name="type" value="del">移出</button></form>
<h3>数据权限</h3>
<table border="1"><tr><th>可访问的权限代码</th><th></th></tr>
<% Vector sub = sc.GetSubInfo(per);
for (int i = 0; i < sub.size(); i++) { String d = MyTools.StrFiltr(((HashMap) sub.get(i)).get("DATAPERCODE")); %>
<tr><td><%= h(d) %></td><td><form method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="PerData"><input type="hidden" name="hPerCode" value="<%= h(per) %>"><input type="hidden" name="PerCode" value="<%= h(d) %>"><button name="type" value="del">删除</button></form></td></tr>
<% } %>
</table>
<form method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="PerData"><input type="hidden" name="hPerCode" value="<%= h(per) %>">
权限代码<input name="PerCode"> <label><input type="checkbox" name="ownDept" value="dept">本部门(*)</label> <label><input type="checkbox" name="ownCompany" value="company">全公司(**)</label>
<button name="type" value="add">添加</button></form>
<form method="post" action="<%= ctx %>/Svl_UpdateAuth"><input type="hidden" name="hOpType" value="show"><input type="hidden" name="hPerCode" value="<%= h(per) %>"><button>模块授权</button></form>
<% } %>
</body></html>
