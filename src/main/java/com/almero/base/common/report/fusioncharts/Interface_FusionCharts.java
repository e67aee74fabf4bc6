/*
 * Chart contract that joins the main-part and value contracts and adds a getXML accessor.
 */
package com.almero.base.common.report.fusioncharts;

public interface Interface_FusionCharts extends Interface_FusionChartsMain,Interface_FusionChartsValue
{
	String getXML();

	// Main 图标的各种大小和颜色等属性注册
	String getMain();
}
