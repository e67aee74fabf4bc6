<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<% String user = MyTools.StrFiltr(request.getParameter("UserCode"));
SystemClass sc = new SystemClass(request);
Vector auth = sc.GetAuthInfo(), dept = sc.GetDeptInfo(); %>
<html><head><title>用户角色与部门</title></head><body>
<a:SecurityTagForPage pagePermissionID="SYS_USER"/>
<form method="post" action="<%= ctx %>/Svl_SetPerCode"><input type="hidden" name="UserCode" value="<%= h(user) %>">
<p>用户 <%= h(user) %> 的角色：</p>
<% for (int i = 0; i < auth.size(); i++) { String c = MyTools.StrFiltr(((HashMap) auth.get(i)).get("AUTHCODE")); %>
<label><input type="checkbox" name="PerCode" value="<%= h(c) %>" <%= sc.PerCodeState(c, user) %>><%= h(c) %> <%= h(((HashMap) auth.get(i)).get("AUTHDESC")) %></label><br>
<% } %>
<p>部门：</p>
<% for (int i = 0; i < dept.size(); i++) { String c = MyTools.StrFiltr(((HashMap) dept.get(i)).get("DEPTCODE")); %>
<label><input type="checkbox" name="PerCode" value="<%= h(c) %>" <%= sc.PerCodeState(c, user) %>><%= h(c) %> <%= h(((HashMap) dept.get(i)).get("CNAME")) %></label><br>
<% } %>
<button>保存</button></form>
</body></html>
