// Stand-in for com.zhuozhengsoft.dalbetec.wordwriter.WordDocument (in-browser document editor
// control, a host program, not rebuilt): the data regions the page fills; toHtml() is read by
// DalbeTecCtrl for its fragment.
package com.zhuozhengsoft.dalbetec.wordwriter;

import com.zhuozhengsoft.dalbetec.DalbeTecCtrl;

import java.util.LinkedHashMap;
import java.util.Map;

public class WordDocument {
	private final Map<String, DataRegion> regions = new LinkedHashMap<String, DataRegion>();

	public DataRegion openDataRegion(String name) {
		DataRegion r = regions.get(name);
		if (r == null) {
			r = new DataRegion();
			regions.put(name, r);
		}
		return r;
	}

	public String toHtml() {
		StringBuilder sb = new StringBuilder("<table border=\"1\" class=\"regions\">\n<tr><th>数据区域</th><th>值</th></tr>\n");
		for (Map.Entry<String, DataRegion> e : regions.entrySet()) {
			sb.append("<tr><td>").append(DalbeTecCtrl.esc(e.getKey())).append("</td><td>")
					.append(DalbeTecCtrl.esc(e.getValue().value)).append("</td></tr>\n");
		}
		return sb.append("</table>\n").toString();
	}
}
