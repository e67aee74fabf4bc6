<%@ page contentType="text/html; charset=UTF-8" import="java.util.Vector,net.sf.json.JSONArray,net.sf.json.JSONObject,com.almero.base.common.tools.MyTools,com.almero.src.note.MessageListBean" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<%
	// 短信发送表：列表与即时发送（员工编号以逗号分隔）
	request.setCharacterEncoding("UTF-8");
	MessageListBean bean = new MessageListBean(request);
	bean.setCONTENT(MyTools.StrFiltr(request.getParameter("iccontent")));
	bean.setPHONE(MyTools.StrFiltr(request.getParameter("icphone")));
	try {
		if ("add".equals(request.getParameter("active"))) bean.addRec();
	} catch (Exception e) {
		e.printStackTrace();
		bean.setMSG("无法存盘!");
	}
	int pageNum = Math.max(1, MyTools.parseInt(request.getParameter("PageNum")));
	Vector vec = bean.queryRec(pageNum, 20);
%>
<html>
<head><title>短信发送</title></head>
<body>
<p><%= MyTools.StrFiltr(bean.getMSG()) %></p>
<form method="post">
	员工编号：<input name="icphone"> 短信内容：<input name="iccontent">
	<button type="submit" name="active" value="add">发送</button>
</form>
<%@ include file="/WEB-INF/jspf/rows.jspf" %>
</body>
</html>
