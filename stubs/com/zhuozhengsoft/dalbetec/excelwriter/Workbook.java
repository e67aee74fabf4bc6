// Stand-in for com.zhuozhengsoft.dalbetec.excelwriter.Workbook (in-browser document editor
// control, a host program, not rebuilt): the sheets the page fills; toHtml() is read by
// DalbeTecCtrl for its fragment.
package com.zhuozhengsoft.dalbetec.excelwriter;

import java.util.LinkedHashMap;
import java.util.Map;

public class Workbook {
	private final Map<String, Sheet> sheets = new LinkedHashMap<String, Sheet>();

	public Sheet openSheet(String name) {
		Sheet s = sheets.get(name);
		if (s == null) {
			s = new Sheet(name);
			sheets.put(name, s);
		}
		return s;
	}

	public String toHtml() {
		StringBuilder sb = new StringBuilder();
		for (Sheet s : sheets.values()) {
			s.toHtml(sb);
		}
		return sb.toString();
	}
}
