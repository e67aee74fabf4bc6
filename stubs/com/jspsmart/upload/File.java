// Stand-in for com.jspsmart.upload.File (jspSmartUpload, not served):
// one uploaded file, held by commons-fileupload.
package com.jspsmart.upload;

import org.apache.commons.fileupload.FileItem;

public class File {
	final FileItem item;
	private final String fileName;

	File(FileItem item) {
		this.item = item;
		// 浏览器可能带上客户端路径，只取文件名
		String name = item.getName() == null ? "" : item.getName();
		this.fileName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	public String getFileName() {
		return fileName;
	}
}
