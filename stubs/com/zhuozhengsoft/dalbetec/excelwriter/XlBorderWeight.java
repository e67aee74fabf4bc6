// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.XlBorderWeight (in-browser document editor control, a
// host program, not rebuilt): the border weights a style names (report style data, Initialize valueOf).
package com.zhuozhengsoft.dalbetec.excelwriter;

public enum XlBorderWeight {
	xlHairline, xlThin, xlMedium, xlThick
}
