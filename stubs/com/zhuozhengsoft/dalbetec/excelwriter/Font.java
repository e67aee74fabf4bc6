// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.Font (in-browser document editor control, a
// host program, not rebuilt): the font set on a cell.
package com.zhuozhengsoft.dalbetec.excelwriter;

public class Font {
	private String name;
	private float size;
	private boolean bold;
	private boolean italic;

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public String toString() {
		return (name == null ? "" : name) + " " + size + (bold ? " 加粗" : "") + (italic ? " 倾斜" : "");
	}
}
