// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.XlVAlign (in-browser document editor control, a
// host program, not rebuilt): the vertical alignments a style names (report style data, Initialize valueOf).
package com.zhuozhengsoft.dalbetec.excelwriter;

public enum XlVAlign {
	xlVAlignTop, xlVAlignCenter, xlVAlignBottom
}
