// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.Cell (in-browser document editor control, a
// host program, not rebuilt): value and look set on one cell.
package com.zhuozhengsoft.dalbetec.excelwriter;

import com.zhuozhengsoft.dalbetec.DalbeTecCtrl;

import java.awt.Color;

public class Cell {
	private final String address;
	private String value;
	private final Font font = new Font();
	private Color foreColor;
	private Color backColor;
	private XlHAlign hAlign;
	private XlVAlign vAlign;

	Cell(String address) {
		this.address = address;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Font getFont() {
		return font;
	}

	public void setForeColor(Color foreColor) {
		this.foreColor = foreColor;
	}

	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}

	public void setHorizontalAlignment(XlHAlign hAlign) {
		this.hAlign = hAlign;
	}

	public void setVerticalAlignment(XlVAlign vAlign) {
		this.vAlign = vAlign;
	}

	static String rgb(Color c) {
		return c == null ? "" : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	void toHtml(StringBuilder sb) {
		sb.append("<tr><td>").append(DalbeTecCtrl.esc(address)).append("</td><td>").append(DalbeTecCtrl.esc(value))
				.append("</td><td>").append(DalbeTecCtrl.esc(font)).append("</td><td>").append(rgb(foreColor))
				.append("</td><td>").append(rgb(backColor)).append("</td><td>").append(hAlign == null ? "" : hAlign)
				.append("</td><td>").append(vAlign == null ? "" : vAlign).append("</td></tr>\n");
	}
}
