// Stand-in for com.zhuozhengsoft.dalbetec.wordwriter.DataRegion (in-browser document editor
// control, a host program, not rebuilt): a named region of a Word document and its value.
package com.zhuozhengsoft.dalbetec.wordwriter;

public class DataRegion {
	String value = "";

	public void setValue(String value) {
		this.value = value;
	}
}
