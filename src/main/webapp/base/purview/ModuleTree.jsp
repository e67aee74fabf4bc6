<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<% String per = MyTools.StrFiltr(request.getParameter("PerCode"));
String granted = "模块编号 in (select ModuleCode from sysAuthModule where permissionCode='" + MyTools.fixSql(per) + "')";
Cls_Tree t = new Cls_Tree(request);
Vector all = t.GetSelectedNote(""), sel = t.GetSelectedNote(granted);
String codes = "";
for (int i = 0; i < sel.size(); i++) codes += (i > 0 ? "," : "") + MyTools.StrFiltr(((HashMap) sel.get(i)).get("节点代码")); %>
<html><head><title>模块授权</title></head><body>
<a:SecurityTagForPage pagePermissionID="SYS_PURVIEW"/>
<a:TreeList treeType="AJAX" selectMode="1" selectAction="NodeList" filterSql="1=1"/>
<table border="1"><tr><th>节点代码</th><th>节点名</th><th>父节点</th><th>已授权</th></tr>
<% for (int i = 0; i < all.size(); i++) { HashMap r = (HashMap) all.get(i); String c = MyTools.StrFiltr(r.get("节点代码")); %>
<tr><td><%= h(c) %></td><td><%= h(r.get("节点名")) %></td><td><%= h(r.get("父节点代码")) %></td><td><%= ("," + codes + ",").contains("," + c + ",") ? "是" : "" %></td></tr>
<% } %>
</table>
<form method="post" action="<%= ctx %>/Svl_UpdateAuth"><input type="hidden" name="hOpType" value="update"><input type="hidden" name="icPerCode" value="<%= h(per) %>">
权限代码 <%= h(per) %> 的节点代码（逗号分隔）<input name="icSelValue" value="<%= h(codes) %>" size="60"> <button>保存</button></form>
</body></html>
