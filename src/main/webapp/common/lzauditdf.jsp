<%@ page contentType="text/html; charset=UTF-8" %>
<% boolean xf = false; %>
<%@ include file="/WEB-INF/jspf/lzaudit.jspf" %>
