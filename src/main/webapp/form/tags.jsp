<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="a" uri="/WEB-INF/almero.tld" %>
<html>
<head><title>标签示例</title></head>
<body>
<p id="Link"><a:Link url="/form/tags.jsp" style="open" name="打开"/></p>
<p id="MessageTagClass"><a:MessageTagClass flag="Y"/></p>
<div id="SquareTagClass"><a:SquareTagClass totalnum="4" errnum="1"/></div>
<p id="CounterTagClass">[<a:CounterTagClass action="" totaltime="0"/>]</p>
<p id="MySelect"><a:MySelect name="dept" table="sysDepartment" colNameT="CName" colNameV="DeptCode" selected="001"><option value="">请选择</option></a:MySelect></p>
<p id="TextToPicture"><a:TextToPicture changeString="第12号"/></p>
<table id="PurviewTag"><a:PurviewTag code="01"/></table>
<div id="CompanyStruct"><a:CompanyStruct selectMode="0" selectAction="" includeUser="1"/></div>
</body>
</html>
