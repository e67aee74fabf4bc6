<%@ page pageEncoding="UTF-8" %><%@ include file="/WEB-INF/head.jspf" %>
<% boolean edu = MyTools.isEducationMode(request);
// 菜单节点表：Svl_System 按语言属性 [LeftMenu_01] 取表名，默认 V_Node_Module
String table = MyTools.getProp(request, MyTools.getSessionLanguage(request), "[LeftMenu_01]");
if (table.length() == 0 || table.equalsIgnoreCase("[LeftMenu_01]")) table = "V_Node_Module";
Vector v = (Vector) new com.almero.base.common.db.DBSource(request).getArrayPageContext(
	"select 节点代码,父节点代码,节点名,模块编号,URL,类型,[LEVEL],[ORDER],应用于场景 from " + table + " order by 节点代码").get(0);
SystemClass sc = new SystemClass(request);
Vector mods = sc.GetModuleInfo(); %>
<html><head><title>菜单管理</title></head><body>
<a:SecurityTagForPage pagePermissionID="SYS_MENU"/>
<a:TreeList selectMode="2" selectAction="NodeList" tableName="<%= table %>"/>
<table border="1">
<tr><th>节点代码</th><th>父节点</th><th>节点名</th><th>模块编号</th><th>URL</th><th>类型</th><th>层次</th><th>排序</th><th>应用于场景</th><th></th></tr>
<% String[] k = {"父节点代码", "节点名", "模块编号", "URL", "类型", "LEVEL", "ORDER", "应用于场景"}, n = {"ParID", "NodeName", "ModuleID", "ModuleURL", "State", "MenuLevel", "MenuOrder", "isBuz"};
for (int i = 0; i < v.size(); i++) { HashMap r = (HashMap) v.get(i); String f = "m" + i; %>
<tr><td><%= h(r.get("节点代码")) %></td>
<% for (int j = 0; j < k.length; j++) { %><td><input form="<%= f %>" name="<%= n[j] %>" value="<%= h(r.get(k[j])) %>"<%= j == 7 && !edu ? " disabled" : "" %>></td><% } %>
<td><form id="<%= f %>" method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="Menu"><input type="hidden" name="NodeID" value="<%= h(r.get("节点代码")) %>">
<button name="type" value="mod">修改</button><button name="type" value="del">删除</button><button name="type" value="up">上移</button><button name="type" value="down">下移</button><button name="type" value="left">左移</button><button name="type" value="right">右移</button></form></td></tr>
<% } %>
</table>
<form method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="Menu"><input type="hidden" name="type" value="add">
父节点<input name="ParID0"> 节点名<input name="NodeName0"> 模块编号<input name="ModuleID0"> URL<input name="ModuleURL0"> 类型<input name="State0" value="B"> 层次<input name="MenuLevel0"> 图标<input name="MenuIcon">
<button>添加菜单</button></form>
<h3>模块区域</h3>
<table border="1">
<tr><th>模块</th><th>区域代码</th><th>区域名称</th><th></th></tr>
<% for (int i = 0; i < mods.size(); i++) { String mc = MyTools.StrFiltr(((HashMap) mods.get(i)).get("MODULECODE"));
Vector areas = sc.GetAreaInfo(mc);
for (int j = 0; j < areas.size(); j++) { HashMap r = (HashMap) areas.get(j); String f = "r" + i + "_" + j; %>
<tr><td><%= h(mc) %></td><td><input form="<%= f %>" name="AreaCode" value="<%= h(r.get("MODAREACODE")) %>"></td><td><input form="<%= f %>" name="AreaName" value="<%= h(r.get("AREANAME")) %>"></td>
<td><form id="<%= f %>" method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="ModuleArea"><input type="hidden" name="ModuleCode" value="<%= h(mc) %>"><input type="hidden" name="oldAreaCode" value="<%= h(r.get("MODAREACODE")) %>">
<button name="type" value="mod">修改</button><button name="type" value="del">删除</button></form></td></tr>
<% } } %>
</table>
<form method="post" action="<%= ctx %>/Svl_System"><input type="hidden" name="hModuleID" value="ModuleArea"><input type="hidden" name="type" value="add">
模块代码<input name="ModuleCode"> 区域代码<input name="AreaCode"> 区域名称<input name="AreaName"> <button>添加区域</button></form>
</body></html>
