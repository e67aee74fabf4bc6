<%@ page contentType="text/html; charset=UTF-8" import="java.util.Vector,net.sf.json.JSONObject,com.almero.base.common.tools.MyTools,com.pageoffice.excel.definition.report.UserreportListBean" %>
<%!
	static String h(Object o) {
		return org.apache.commons.lang.StringEscapeUtils.escapeHtml(MyTools.StrFiltr(o));
	}

	/** 列表bean返回的行（Vector第3项），每行带打开、历史链接 */
	static String reports(Vector v) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder("<table border=\"1\"><tr><th>用户报表id</th><th>名称</th><th>描述</th><th>用户</th><th>创建时间</th><th>状态</th><th>报表</th><th>样式</th><th></th></tr>\n");
		for (Object o : (java.util.List) v.get(2)) {
			JSONObject r = (JSONObject) o;
			String id = java.net.URLEncoder.encode(MyTools.StrFiltr(r.get("用户报表id")), "UTF-8");
			sb.append("<tr>");
			for (String c : new String[] { "用户报表id", "名称", "描述", "用户编号", "创建时间", "状态", "报表名称", "模版名称" })
				sb.append("<td>").append(h(r.get(c))).append("</td>");
			sb.append("<td><a href=\"UserReport.jsp?userreportid=").append(id).append("\">打开</a> <a href=\"UserReportList.jsp?userreportid=")
					.append(id).append("\">历史</a></td></tr>\n");
		}
		return sb.append("</table>\n").toString();
	}
%>
<%
	request.setCharacterEncoding("UTF-8");
	UserreportListBean bean = new UserreportListBean(request);
	bean.InitialData();
	bean.setUsercode(MyTools.getSessionUserCode(request));
	bean.setUserreportid(MyTools.StrFiltr(request.getParameter("userreportid")));
	bean.setUserreport(MyTools.StrFiltr(request.getParameter("userreport")));
	bean.setDescribe(MyTools.StrFiltr(request.getParameter("describe")));
	bean.setTemplate(MyTools.StrFiltr(request.getParameter("template")));
	bean.setStyleid(MyTools.StrFiltr(request.getParameter("styleid")));
	String active = MyTools.StrFiltr(request.getParameter("active"));
	if ("add".equals(active))
		bean.addRec();
	if ("copy".equals(active))
		bean.addmyreportRec();
%>
<html>
<head><title>用户报表</title></head>
<body>
<% if (bean.getMSG() != null) { %><p><%= h(bean.getMSG()) %>：<span id="newid"><%= h(bean.getUserreportid()) %></span></p><% } %>
<h3>公共报表</h3>
<%= reports(bean.queryRec(0, 0)) %>
<h3>我的报表</h3>
<%= reports(bean.quemyreportRec(0, 0)) %>
<h3>报表模板（已启用）</h3>
<table border="1"><tr><th>用户报表id</th><th>名称</th><th>描述</th><th>用户</th><th>创建时间</th></tr>
<% for (Object o : (java.util.List) bean.querystencilRec(0, 0).get(2)) { JSONObject r = (JSONObject) o; %>
<tr><td><%= h(r.get("用户报表id")) %></td><td><%= h(r.get("名称")) %></td><td><%= h(r.get("描述")) %></td><td><%= h(r.get("用户编号")) %></td><td><%= h(r.get("创建时间")) %></td></tr>
<% } %>
</table>
<% if (!"".equals(bean.getUserreportid()) && "".equals(active)) { %>
<h3>历史记录</h3>
<table border="1"><tr><th>名称</th><th>地址</th><th>创建时间</th><th></th></tr>
<% for (Object o : (java.util.List) bean.quehisRec(0, 0).get(2)) { JSONObject r = (JSONObject) o; %>
<tr><td><%= h(r.get("名称")) %></td><td><%= h(r.get("地址")) %></td><td><%= h(r.get("创建时间")) %></td>
<td><form method="post" action="UserReport.jsp"><input type="hidden" name="address" value="<%= h(r.get("地址")) %>"><input type="submit" value="打开"></form></td></tr>
<% } %>
</table>
<% } %>
<h3>新增公共报表</h3>
<form method="post" action="UserReportList.jsp"><input type="hidden" name="active" value="add">
	报表id：<input name="template"> 样式id：<input name="styleid"> 名称：<input name="userreport"> 描述：<input name="describe">
	<input type="submit" value="新增">
</form>
<h3>以模板新建我的报表</h3>
<form method="post" action="UserReportList.jsp"><input type="hidden" name="active" value="copy">
	模板用户报表id：<input name="template"> 名称：<input name="userreport"> 描述：<input name="describe">
	<input type="submit" value="新建">
</form>
</body>
</html>
