<%@ page contentType="text/html; charset=UTF-8" import="com.almero.base.common.tools.MyTools,com.almero.src.develop.infotype.InfoTypeBean" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<a:SecurityTagForPage pagePermissionID="SYS"/>
<% InfoTypeBean it = (InfoTypeBean) request.getAttribute("InfoType"); %>
<html>
<head><title>信息类别</title></head>
<body>
<p id="msg"><%= it == null ? "" : it.getMsg() %></p>
<% if (it != null) { %><p id="cur"><%= it.getTypeCode() %> <%= it.getTypeName() %> <%= it.getParCode() %> <%= it.getTypeLevel() %> <%= it.getTypeSort() %></p><% } %>
<table border="1"><a:MyList table="<%= InfoTypeBean.getTable(request) %>" fields="类别代码,类别名称,描述,父类别代码,层次,排序,状态,类别数据" order="父类别代码,排序"/></table>
<form method="post" action="<%= request.getContextPath() %>/Svl_InfoTypeManage">
<input type="hidden" name="ReqUrl" value="/form/infotype/InfoTypeManage.jsp">
<select name="active"><option value="add">添加</option><option value="producttypeadd">添加子类别</option><option value="mod">修改</option><option value="del">删除</option><option value="up">上移</option><option value="down">下移</option></select>
当前类别<input name="CurCode"> 层次<input name="CurLevel"> 父类别<input name="ParCode"> 排序<input name="CurSort"> 代码前缀<input name="CreateCode"><br>
新类别：代码<input name="icTypeCodeNew"> 名称<input name="icTypeNameNew"> 描述<input name="icTypeDescNew"> 数据<input name="icTypeValueNew"> 状态<input name="icTypeStateNew"><br>
修改为：代码<input name="icTypeCode"> 名称<input name="icTypeName"> 描述<input name="icTypeDesc"> 数据<input name="icTypeValue"> 状态<input name="icTypeState">
<input type="submit" value="提交">
</form>
</body>
</html>
