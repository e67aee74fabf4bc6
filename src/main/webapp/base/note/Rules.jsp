<%@ page contentType="text/html; charset=UTF-8" import="java.util.Vector,net.sf.json.JSONArray,net.sf.json.JSONObject,com.almero.base.common.tools.MyTools,com.almero.src.note.RulesBean" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<%
	// 短信规则：新增、修改、删除（按规则Id），提醒对象如 ry:员工编号,员工编号
	request.setCharacterEncoding("UTF-8");
	RulesBean bean = new RulesBean(request);
	String active = MyTools.StrFiltr(request.getParameter("active"));
	bean.setUUID(MyTools.StrFiltr(request.getParameter("icuuid")));
	bean.setTIME(MyTools.StrFiltr(request.getParameter("ictime")));
	bean.setPERIOD(MyTools.StrFiltr(request.getParameter("icperiod")));
	bean.setDESCRIBE(MyTools.StrFiltr(request.getParameter("icdescribe")));
	bean.setCONTENT(MyTools.StrFiltr(request.getParameter("iccontent")));
	bean.setDEADLINE(MyTools.StrFiltr(request.getParameter("icdeadline")));
	bean.setREMPERSON(MyTools.StrFiltr(request.getParameter("icremperson")));
	bean.setREMTIME(MyTools.StrFiltr(request.getParameter("icremtime")));
	bean.setREMPRETIME(MyTools.StrFiltr(request.getParameter("icrempretime")));
	bean.setREMNEXTTIME(MyTools.StrFiltr(request.getParameter("icremnexttime")));
	bean.setTYPE(MyTools.StrFiltr(request.getParameter("ictype")));
	try {
		if ("add".equals(active)) bean.addRec();
		if ("edit".equals(active)) bean.editRec();
		if ("del".equals(active)) bean.delRec();
	} catch (Exception e) {
		e.printStackTrace();
		bean.setMSG("无法存盘!");
	}
	int pageNum = Math.max(1, MyTools.parseInt(request.getParameter("PageNum")));
	Vector vec = bean.queRec(pageNum, 20);
%>
<html>
<head><title>短信规则</title></head>
<body>
<p><%= MyTools.StrFiltr(bean.getMSG()) %></p>
<form method="post">
	规则Id（修改、删除时填）：<input name="icuuid"><br>
	生效时间：<input name="ictime"> 周期（yue;日 / …;天数;tian / …;分钟）：<input name="icperiod"> 任务期限（工作日）：<input name="icdeadline"><br>
	事务描述：<input name="icdescribe"> 事务类型：<input name="ictype"><br>
	短信内容：<input name="iccontent"> 提醒对象：<input name="icremperson"><br>
	提醒时间：<input name="icremtime"> 最近提醒日期：<input name="icrempretime"> 下次提醒日期：<input name="icremnexttime"><br>
	<button type="submit" name="active" value="add">新增</button>
	<button type="submit" name="active" value="edit">修改</button>
	<button type="submit" name="active" value="del">删除</button>
</form>
<%@ include file="/WEB-INF/jspf/rows.jspf" %>
</body>
</html>
