<%@ page contentType="text/html; charset=UTF-8" import="com.almero.base.common.tools.MyTools,com.almero.src.develop.common.rank.RankInfoBean" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<a:SecurityTagForPage pagePermissionID="SYS"/>
<% RankInfoBean rank = (RankInfoBean) request.getAttribute("RankInfo"); %>
<html>
<head><title>信息权限</title></head>
<body>
<p id="msg"><%= MyTools.StrFiltr(request.getAttribute("MSG")) %> <%= rank == null ? "" : rank.getMsg() %></p>
<table border="1"><a:MyList table="V_信息类别_权限信息" fields="权限代码,权限名称,权限描述,权限状态" order="权限排序,权限代码"/></table>
<form method="post" action="<%= request.getContextPath() %>/Svl_RankManage">
<input type="hidden" name="ReqUrl" value="/form/rank/RankManage.jsp">
<select name="active"><option value="add">添加</option><option value="mod">修改</option><option value="del">删除</option></select>
代码<input name="icRankCode" value="<%= rank == null ? "" : MyTools.StrFiltr(rank.getRankCode()) %>">
名称<input name="icRankName"> 描述<input name="icRankDesc"> 状态<input name="icRankState" value="Y">
<input type="submit" value="提交">
</form>
</body>
</html>
