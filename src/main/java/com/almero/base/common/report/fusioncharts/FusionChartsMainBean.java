/*
 * Empty base class for FusionChartsMain that declares no fields or methods.
 */
package com.almero.base.common.report.fusioncharts;

public class FusionChartsMainBean
{
}
