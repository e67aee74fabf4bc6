// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.Sheet (in-browser document editor control, a
// host program, not rebuilt): the cells and ranges opened on one sheet (the same address gives
// the same object).
package com.zhuozhengsoft.dalbetec.excelwriter;

import com.zhuozhengsoft.dalbetec.DalbeTecCtrl;

import java.util.LinkedHashMap;
import java.util.Map;

public class Sheet {
	private final String name;
	private final Map<String, Cell> cells = new LinkedHashMap<String, Cell>();
	private final Map<String, Table> tables = new LinkedHashMap<String, Table>();

	Sheet(String name) {
		this.name = name;
	}

	public Cell openCell(String address) {
		Cell c = cells.get(address);
		if (c == null) {
			c = new Cell(address);
			cells.put(address, c);
		}
		return c;
	}

	public Table openTable(String range) {
		Table t = tables.get(range);
		if (t == null) {
			t = new Table(range);
			tables.put(range, t);
		}
		return t;
	}

	void toHtml(StringBuilder sb) {
		sb.append("<h4>").append(DalbeTecCtrl.esc(name)).append("</h4>\n");
		sb.append("<table border=\"1\" class=\"cells\">\n<tr><th>单元格</th><th>值</th><th>字体</th><th>字体颜色</th><th>背景色</th><th>水平对齐</th><th>垂直对齐</th></tr>\n");
		for (Cell c : cells.values()) {
			c.toHtml(sb);
		}
		sb.append("</table>\n<table border=\"1\" class=\"ranges\">\n<tr><th>区域</th><th>边框</th><th>合并</th><th>列宽</th></tr>\n");
		for (Table t : tables.values()) {
			t.toHtml(sb);
		}
		sb.append("</table>\n");
	}
}
