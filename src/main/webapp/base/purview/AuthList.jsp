<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<%@ page import="com.almero.base.common.tags.util.PagerInfo" %>
<% boolean edu = MyTools.isEducationMode(request); // 教学模式下角色表单为 multipart，hModuleID 与 type 放在地址里
String enc = edu ? " enctype=\"multipart/form-data\"" : "", act = ctx + "/Svl_System?hModuleID=Auth&type="; %>
<html><head><title>角色管理</title></head><body>
<a:SecurityTagForPage pagePermissionID="SYS_AUTH"/>
<% // 角色列表：AuthListQueryBean 按查询条件分页读 V_角色信息（即 sysAuthority）
AuthListQueryBean q = new AuthListQueryBean(request);
q.setAuthCode(MyTools.StrFiltr(request.getParameter("qAuthCode")));
q.setState(MyTools.StrFiltr(request.getParameter("qState")));
q.setAuthDesc(MyTools.StrFiltr(request.getParameter("qAuthDesc")));
q.setAuthType(MyTools.StrFiltr(request.getParameter("qAuthType")));
ArrayList arr = q.getAuthListQuery(String.valueOf(Math.max(1, MyTools.StringToInt(request.getParameter("PageNum")))));
Vector v = (Vector) arr.get(0);
PagerInfo pi = (PagerInfo) arr.get(2); %>
<form name="form1" method="post">
角色代码<input name="qAuthCode" value="<%= h(q.getAuthCode()) %>"> 状态<input name="qState" value="<%= h(q.getState()) %>"> 描述<input name="qAuthDesc" value="<%= h(q.getAuthDesc()) %>"> 类型<input name="qAuthType" value="<%= h(q.getAuthType()) %>">
<button>查询</button>
<script>function dosubmit() { document.form1.submit(); } // PagerTag 的翻页链接调用</script>
<a:PagerTag url="/base/purview/AuthList.jsp" currPage="<%= pi.getCurrPage() %>" pageSize="<%= pi.getPageSize() %>" pageCount="<%= pi.getPageCount() %>" rowCount="<%= pi.getRowCount() %>"/>
</form>
<table border="1">
<tr><th>角色代码</th><th>状态</th><th>描述</th><th>类型</th><th>图片</th><th></th></tr>
<% for (int i = 0; i + 5 <= v.size(); i += 5) { String f = "a" + i, code = MyTools.StrFiltr(v.get(i)); %>
<tr><td><input form="<%= f %>" name="AuthCode" value="<%= h(code) %>"></td>
<td><input form="<%= f %>" name="AuthState" value="<%= h(v.get(i + 1)) %>"></td>
<td><input form="<%= f %>" name="AuthDesc" value="<%= h(v.get(i + 2)) %>"></td>
<td><input form="<%= f %>" name="icAuthType" value="<%= h(v.get(i + 4)) %>"<%= edu ? "" : " disabled" %>></td>
<td><%= h(v.get(i + 3)) %><% if (edu) { %> <input form="<%= f %>" type="file" name="AuthFile"><% } %></td>
<td><form id="<%= f %>" method="post" action="<%= act %>mod"<%= enc %>><input type="hidden" name="oldAuthCode" value="<%= h(code) %>">
<button>修改</button><button formaction="<%= act %>del">删除</button><% if (edu) { %><button formaction="<%= act %>upload">上传图片</button><% } %></form></td></tr>
<% } %>
</table>
<form method="post" action="<%= act %>add"<%= enc %>>
角色代码（留空自动编号）<input name="AuthCode"> 状态<input name="AuthState"> 描述<input name="AuthDesc">
<% if (edu) { %>图片<input name="icAuthPicture"> 类型<input name="icAuthType"><% } %>
<button>添加角色</button></form>
</body></html>
