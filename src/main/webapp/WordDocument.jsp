<%@ page contentType="text/html; charset=UTF-8" import="net.sf.json.JSONObject,com.almero.base.common.tools.MyTools,com.almero.base.common.qa.page.PaggofficeEditBean" %>
<%!
	static String h(Object o) {
		return org.apache.commons.lang.StringEscapeUtils.escapeHtml(MyTools.StrFiltr(o));
	}
%>
<%
	request.setCharacterEncoding("UTF-8");
	PaggofficeEditBean bean = new PaggofficeEditBean(request);
	bean.setTemp(MyTools.StrFiltr(request.getParameter("temp")));
	bean.setTitle(MyTools.StrFiltr(request.getParameter("title")));
	bean.setDepid(MyTools.StrFiltr(request.getParameter("depid")));
	bean.setDepname(MyTools.StrFiltr(request.getParameter("depname")));
	bean.setDelid(MyTools.StrFiltr(request.getParameter("delid")));
	bean.setUser(MyTools.getSessionUserCode(request));
	bean.setPath(application.getInitParameter("wordsave"));
	String active = MyTools.StrFiltr(request.getParameter("active"));
	if ("save".equals(active))
		bean.save();
	if ("submit".equals(active))
		bean.submit();
%>
<html>
<head><title>文档编辑</title></head>
<body>
<% if ("save".equals(active)) { %><p>已新建文档：<span id="code"><%= h(bean.getCode()) %></span>（<%= h(bean.getUrl()) %>）</p><% } %>
<table border="1"><tr><th>文档编号</th><th>引用模版编号</th><th>文档名称</th><th>编辑部门编号</th><th>编辑部门名称</th><th>路径</th><th>状态</th><th>序号</th><th>创建时间</th><th>创建用户</th><th></th></tr>
<% for (Object o : (java.util.List) bean.que(0, 0).get(2)) { JSONObject r = (JSONObject) o;
	String q = "tablename=V_文档编辑&amp;filed=文档编号&amp;code=" + java.net.URLEncoder.encode(MyTools.StrFiltr(r.get("文档编号")), "UTF-8"); %>
<tr><td><%= h(r.get("文档编号")) %></td><td><%= h(r.get("引用模版编号")) %></td><td><%= h(r.get("文档名称")) %></td><td><%= h(r.get("文档编辑部门编号")) %></td><td><%= h(r.get("文档编辑部门名称")) %></td>
<td><%= h(r.get("路径")) %></td><td><%= h(r.get("状态")) %></td><td><%= h(r.get("文档序号")) %></td><td><%= h(r.get("创建时间")) %></td><td><%= h(r.get("创建用户")) %></td>
<td><a href="WordOpen.jsp?<%= q %>">打开</a> <a href="WordOpen.jsp?audit=1&amp;<%= q %>">审核</a></td></tr>
<% } %>
</table>
<h3>新建文档</h3>
<form method="post" action="WordDocument.jsp"><input type="hidden" name="active" value="save">
	引用模版编号：<input name="temp"> 文档名称：<input name="title"> 编辑部门编号：<input name="depid"> 编辑部门名称：<input name="depname">
	<input type="submit" value="新建">
</form>
<h3>提交文档</h3>
<form method="post" action="WordDocument.jsp"><input type="hidden" name="active" value="submit">
	文档编号：<input name="delid"> <input type="submit" value="提交">
</form>
</body>
</html>
