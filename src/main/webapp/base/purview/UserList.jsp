<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<%@ page import="com.almero.base.common.tags.util.PagerInfo" %>
<% // Svl_System 转回本页时，PageNum 和查询条件（type=query）在请求属性里
String pageNum = MyTools.StrFiltr(request.getAttribute("PageNum"));
if (pageNum.length() == 0) pageNum = MyTools.StrFiltr(request.getParameter("PageNum"));
int pn = Math.max(1, MyTools.StringToInt(pageNum));
String qCode = MyTools.StrFiltr(request.getAttribute("userCode")), qName = MyTools.StrFiltr(request.getAttribute("userName")),
	qState = MyTools.StrFiltr(request.getAttribute("state")), qMail = MyTools.StrFiltr(request.getAttribute("mail"));
SystemClass sc = new SystemClass(request);
ArrayList arr = sc.GetUserInfo(request, pn, qCode, qName, qState, qMail);
Vector v = (Vector) arr.get(0);
int cols = ((Vector) arr.get(1)).size();
PagerInfo pi = (PagerInfo) arr.get(2);
String self = "/base/purview/UserList.jsp"; %>
<html><head><title>用户管理</title></head><body>
<a:SecurityTagForPage pagePermissionID="SYS_USER"/>
<p><%= h(request.getAttribute("MSG")) %></p>
<form name="form1" method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="User"><input type="hidden" name="type" value="query">
用户代码<input name="UserCode" value="<%= h(qCode) %>"> 姓名<input name="UserName" value="<%= h(qName) %>"> 状态<input name="UserState" value="<%= h(qState) %>"> 邮箱<input name="Email" value="<%= h(qMail) %>">
<button>查询</button>
<script>function dosubmit() { document.form1.submit(); } // PagerTag 的翻页链接调用</script>
<a:PagerTag url="<%= self %>" currPage="<%= pi.getCurrPage() %>" pageSize="<%= pi.getPageSize() %>" pageCount="<%= pi.getPageCount() %>" rowCount="<%= pi.getRowCount() %>"/>
</form>
<table border="1">
<tr><th>用户代码</th><th>姓名</th><th>状态</th><th>邮箱</th><th>管理模式</th><th></th></tr>
<% for (int i = 0; i + cols <= v.size(); i += cols) { String f = "u" + i, code = MyTools.StrFiltr(v.get(i)); %>
<tr><td><input form="<%= f %>" name="UserCode" value="<%= h(code) %>"></td>
<td><input form="<%= f %>" name="UserName" value="<%= h(v.get(i + 1)) %>"></td>
<td><input form="<%= f %>" name="UserState" value="<%= h(v.get(i + 2)) %>"></td>
<td><input form="<%= f %>" name="Email" value="<%= h(v.get(i + 4)) %>"></td>
<td><input form="<%= f %>" name="icUserMode" value="<%= h(sc.getUserMode(code)) %>"></td>
<td><form id="<%= f %>" method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="User"><input type="hidden" name="ReqUrl" value="<%= self %>"><input type="hidden" name="PageNum" value="<%= pn %>"><input type="hidden" name="oldUserCode" value="<%= h(code) %>">
<button name="type" value="mod">修改</button><button name="type" value="del">删除</button><button name="type" value="inipass">重置密码</button></form>
<a href="<%= ctx %>/base/purview/UserPerCode.jsp?UserCode=<%= java.net.URLEncoder.encode(code, "UTF-8") %>">角色与部门</a></td></tr>
<% } %>
</table>
<form method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="User"><input type="hidden" name="ReqUrl" value="<%= self %>"><input type="hidden" name="PageNum" value="<%= pn %>">
用户代码<input name="UserCode"> 姓名<input name="UserName"> 状态<input name="UserState" value="Y"> 邮箱<input name="Email"> 手机<input name="phone"> 密码（留空为 password）<input name="password"> 管理模式<input name="icUserMode">
<button name="type" value="add">添加用户</button> <button name="type" value="inphase">导入远程人员</button></form>
</body></html>
