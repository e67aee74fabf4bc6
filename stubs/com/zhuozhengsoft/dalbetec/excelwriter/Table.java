// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.Table (in-browser document editor control, a
// host program, not rebuilt): a cell range with its border, merge and column width.
package com.zhuozhengsoft.dalbetec.excelwriter;

import com.zhuozhengsoft.dalbetec.DalbeTecCtrl;

public class Table {
	private final String range;
	private Border border;
	private boolean merged;
	private Double columnWidth;

	Table(String range) {
		this.range = range;
	}

	public Border getBorder() {
		if (border == null) {
			border = new Border();
		}
		return border;
	}

	public void merge() {
		merged = true;
	}

	public void setColumnWidth(double columnWidth) {
		this.columnWidth = Double.valueOf(columnWidth);
	}

	void toHtml(StringBuilder sb) {
		sb.append("<tr><td>").append(DalbeTecCtrl.esc(range)).append("</td><td>").append(DalbeTecCtrl.esc(border))
				.append("</td><td>").append(merged ? "合并" : "").append("</td><td>")
				.append(columnWidth == null ? "" : columnWidth.toString()).append("</td></tr>\n");
	}
}
