// Stand-in for com.jspsmart.upload.SmartUpload (jspSmartUpload, not served): parses the
// multipart request and saves its files, handing on to commons-fileupload. Files are saved to
// System.getProperty("upload.dir") + folder when that property is set, else to getRealPath(folder).
package com.jspsmart.upload;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {
	private ServletConfig config;
	private HttpServletRequest req;
	private boolean uploaded = false;
	private long maxFileSize = 0;
	private final Request request = new Request();
	private final Files files = new Files();

	public void initialize(ServletConfig config, HttpServletRequest req, HttpServletResponse resp) throws ServletException {
		this.config = config;
		this.req = req;
	}

	/** 解析 multipart 请求；非 multipart 请求不解析，字段取值为 null */
	public void upload() throws ServletException, IOException, SmartUploadException {
		if (!ServletFileUpload.isMultipartContent(req)) {
			return;
		}
		String enc = req.getCharacterEncoding() == null ? "UTF-8" : req.getCharacterEncoding();
		try {
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(req)) {
				if (item.isFormField()) {
					request.fields.put(item.getFieldName(), item.getString(enc));
				} else {
					files.list.add(new File(item));
				}
			}
		} catch (FileUploadException e) {
			throw new SmartUploadException("上传解析失败: " + e.getMessage(), e);
		}
		uploaded = true;
	}

	public Request getRequest() {
		return request;
	}

	public Files getFiles() {
		return files;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/** 保存已上传的文件到虚拟目录，返回保存的文件数 */
	public int save(String virtualFolder) throws ServletException, IOException, SmartUploadException {
		if (!uploaded) {
			throw new SmartUploadException("没有上传的文件", null);
		}
		String base = System.getProperty("upload.dir");
		java.io.File dir = new java.io.File(base != null ? base + virtualFolder
				: config.getServletContext().getRealPath(virtualFolder));
		dir.mkdirs();
		int count = 0;
		for (File f : files.list) {
			if (f.getFileName().length() == 0) {
				continue;
			}
			if (maxFileSize > 0 && f.item.getSize() > maxFileSize) {
				throw new SmartUploadException("文件 " + f.getFileName() + " 超过大小限制 " + maxFileSize, null);
			}
			try {
				f.item.write(new java.io.File(dir, f.getFileName()));
			} catch (Exception e) {
				throw new SmartUploadException("文件保存失败: " + f.getFileName(), e);
			}
			count++;
		}
		return count;
	}
}
