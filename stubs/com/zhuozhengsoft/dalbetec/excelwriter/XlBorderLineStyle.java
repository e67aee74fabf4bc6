// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.XlBorderLineStyle (in-browser document editor control, a
// host program, not rebuilt): the border line styles a style names (report style data, Initialize valueOf).
package com.zhuozhengsoft.dalbetec.excelwriter;

public enum XlBorderLineStyle {
	xlContinuous, xlDash, xlDot, xlDouble, xlLineStyleNone
}
