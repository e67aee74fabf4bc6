// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.XlHAlign (in-browser document editor control, a
// host program, not rebuilt): the horizontal alignments a style names (report style data, Initialize valueOf).
package com.zhuozhengsoft.dalbetec.excelwriter;

public enum XlHAlign {
	xlHAlignLeft, xlHAlignCenter, xlHAlignRight
}
