/*
 * Single-method contract that returns the main-part string through getMain.
 */
package com.almero.base.common.report.fusioncharts;

public interface Interface_FusionChartsMain
{
	String getMain();
}
