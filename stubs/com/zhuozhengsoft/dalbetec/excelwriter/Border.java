// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.Border (in-browser document editor control,
// a host program, not rebuilt): the border set on a range.
package com.zhuozhengsoft.dalbetec.excelwriter;

import java.awt.Color;

public class Border {
	private XlBorderType borderType;
	private XlBorderLineStyle lineStyle;
	private XlBorderWeight weight;
	private Color lineColor;

	public void setBorderType(XlBorderType borderType) {
		this.borderType = borderType;
	}

	public void setLineStyle(XlBorderLineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setWeight(XlBorderWeight weight) {
		this.weight = weight;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public String toString() {
		return borderType + " " + lineStyle + " " + weight + " " + Cell.rgb(lineColor);
	}
}
