/*
 * Chart main-part class that joins the empty bean base with the getMain contract; getMain returns
 * null.
 */
package com.almero.base.common.report.fusioncharts;

public class FusionChartsMain extends FusionChartsMainBean implements Interface_FusionChartsMain
{
	public String getMain()
	{
		return null;
	}
}
