<%@ include file="/WEB-INF/jspf/chart.jspf" %>
