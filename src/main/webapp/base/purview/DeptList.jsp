<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<html><head><title>部门管理</title></head><body>
<a:SecurityTagForPage pagePermissionID="SYS_DEPT"/>
<a:CompanyStruct selectMode="2" selectAction="DeptList"/>
<table border="1">
<tr><th>部门代码</th><th>名称</th><th>上级代码</th><th>层次</th><th>排序</th><th>类型</th><th>描述</th><th>状态</th><th>管理模式</th><th></th></tr>
<% SystemClass sc = new SystemClass(request);
Vector v = sc.GetDeptInfo();
for (int i = 0; i < v.size(); i++) { HashMap r = (HashMap) v.get(i); String f = "d" + i; String code = MyTools.StrFiltr(r.get("DEPTCODE")); %>
<tr><td><input form="<%= f %>" name="NodeID" value="<%= h(code) %>"></td>
<td><input form="<%= f %>" name="NodeName" value="<%= h(r.get("CNAME")) %>"></td>
<td><input form="<%= f %>" name="ParID" value="<%= h(r.get("PARID")) %>"></td>
<td><input form="<%= f %>" name="NodeLevel" value="<%= h(r.get("LEVEL")) %>"></td>
<td><input form="<%= f %>" name="NodeOrder" value="<%= h(r.get("ORDER")) %>"></td>
<td><input form="<%= f %>" name="DeptType" value="<%= h(r.get("TYPE")) %>"></td>
<td><input form="<%= f %>" name="NodeDesc" value="<%= h(r.get("DEPTDESC")) %>"></td>
<td><input form="<%= f %>" name="State" value="<%= h(r.get("STATE")) %>"></td>
<td><input form="<%= f %>" name="icDeptMode" value="<%= h(sc.GetDeptMode(code)) %>"></td>
<td><form id="<%= f %>" method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="Dept"><input type="hidden" name="OldNodeID" value="<%= h(code) %>">
<button name="type" value="mod">修改</button><button name="type" value="del">删除</button><button name="type" value="up">上移</button><button name="type" value="down">下移</button><button name="type" value="left">左移</button><button name="type" value="right">右移</button></form></td></tr>
<% } %>
</table>
<form method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="Dept"><input type="hidden" name="type" value="add">
上级代码<input name="ParID0"> 上级层次（顶层留空）<input name="NodeLevel"> 部门代码<input name="NodeID0"> 名称<input name="NodeName0"> 类型<input name="DeptType0"> 描述<input name="NodeDesc0"> 管理模式<input name="icDeptMode">
<button>添加部门</button></form>
</body></html>
