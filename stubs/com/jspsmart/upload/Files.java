// Stand-in for com.jspsmart.upload.Files (jspSmartUpload, not served):
// the file fields of a multipart request, in form order.
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {
	final List<File> list = new ArrayList<File>();

	public File getFile(int index) {
		return list.get(index);
	}

	public int getCount() {
		return list.size();
	}
}
