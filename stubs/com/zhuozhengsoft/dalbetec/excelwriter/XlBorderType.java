// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.XlBorderType (in-browser document editor control, a
// host program, not rebuilt): the border sides a style names (report style data, Initialize valueOf).
package com.zhuozhengsoft.dalbetec.excelwriter;

public enum XlBorderType {
	xlAllEdges, xlEdgeLeft, xlEdgeTop, xlEdgeRight, xlEdgeBottom
}
