<%@ page contentType="text/html; charset=UTF-8" import="net.sf.json.JSONObject,com.almero.base.common.tools.MyTools,com.almero.base.common.qa.page.PaggofficeConfBean" %>
<%!
	static String h(Object o) {
		return org.apache.commons.lang.StringEscapeUtils.escapeHtml(MyTools.StrFiltr(o));
	}
%>
<%
	request.setCharacterEncoding("UTF-8");
	PaggofficeConfBean bean = new PaggofficeConfBean(request);
	bean.setIso(MyTools.StrFiltr(request.getParameter("iso")));
	bean.setTitle(MyTools.StrFiltr(request.getParameter("title")));
	bean.setDepid(MyTools.StrFiltr(request.getParameter("depid")));
	bean.setDepname(MyTools.StrFiltr(request.getParameter("depname")));
	bean.setFqdep(MyTools.StrFiltr(request.getParameter("fqdep")));
	bean.setIkeycode(MyTools.StrFiltr(request.getParameter("ikeycode")));
	bean.setDelid(MyTools.StrFiltr(request.getParameter("delid")));
	bean.setUser(MyTools.getSessionUserCode(request));
	bean.setPath(application.getInitParameter("wordsave"));
	String active = MyTools.StrFiltr(request.getParameter("active"));
	if ("save".equals(active))
		bean.save();
	if ("edit".equals(active))
		bean.edit();
	if ("submit".equals(active))
		bean.submit();
%>
<html>
<head><title>模版配置</title></head>
<body>
<% if ("save".equals(active)) { %><p>已新增模版：<span id="code"><%= h(bean.getCode()) %></span>（<%= h(bean.getUrl()) %>）</p><% } %>
<table border="1"><tr><th>发起部门/模版编号</th><th>模版前缀</th><th>模板名称</th><th>使用部门编号</th><th>使用部门名称</th><th>路径</th><th>状态</th><th>序号</th><th>创建时间</th><th>代号</th><th>创建用户</th><th></th></tr>
<% for (Object o : (java.util.List) bean.que(0, 0).get(2)) { JSONObject r = (JSONObject) o; %>
<tr><td><%= h(r.get("id")) %></td><td><%= h(r.get("模版前缀")) %></td><td><%= h(r.get("模板名称")) %></td><td><%= h(r.get("模版使用部门编号")) %></td><td><%= h(r.get("模版使用部门名称")) %></td>
<td><%= h(r.get("路径")) %></td><td><%= h(r.get("状态")) %></td><td><%= h(r.get("模版序号")) %></td><td><%= h(r.get("创建时间")) %></td><td><%= h(r.get("模版代号")) %></td><td><%= h(r.get("创建用户")) %></td>
<td><% if (!"".equals(MyTools.StrFiltr(r.get("模版编号")))) { %><a href="WordOpen.jsp?tablename=V_模版配置表&amp;filed=模版编号&amp;code=<%= java.net.URLEncoder.encode(MyTools.StrFiltr(r.get("模版编号")), "UTF-8") %>">打开</a><% } %></td></tr>
<% } %>
</table>
<h3>新增模版</h3>
<form method="post" action="WordTemplate.jsp"><input type="hidden" name="active" value="save">
	模版前缀：<input name="iso"> 模板名称：<input name="title"> 使用部门编号：<input name="depid"> 使用部门名称：<input name="depname"> 发起部门：<input name="fqdep">
	<input type="submit" value="新增">
</form>
<h3>修改模版</h3>
<form method="post" action="WordTemplate.jsp"><input type="hidden" name="active" value="edit">
	模版编号：<input name="ikeycode"> 模板名称：<input name="title"> 使用部门编号：<input name="depid"> 使用部门名称：<input name="depname">
	<input type="submit" value="修改">
</form>
<h3>提交模版</h3>
<form method="post" action="WordTemplate.jsp"><input type="hidden" name="active" value="submit">
	模版编号：<input name="delid"> <input type="submit" value="提交">
</form>
</body>
</html>
