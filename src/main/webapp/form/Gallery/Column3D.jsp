<%@ page contentType="text/html; charset=UTF-8" %>
<%-- 桌面默认面板：用户放入图表（Svl_Chart tihuan）之前的空白占位页 --%>
<html><head><title>Column3D</title></head><body></body></html>
