<%@ page contentType="text/html; charset=UTF-8" %>
<% boolean xf = true; %>
<%@ include file="/WEB-INF/jspf/lzaudit.jspf" %>
