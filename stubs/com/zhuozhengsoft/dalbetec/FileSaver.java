// Stand-in for com.zhuozhengsoft.dalbetec.FileSaver (in-browser document editor control, a host
// program, not rebuilt): saves the first file part of the multipart request (commons-fileupload)
// to the path it is given; close() ends the response with a plain-text line.
package com.zhuozhengsoft.dalbetec;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileSaver {
	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public FileSaver(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/** 将上传的文件保存到指定的绝对路径 */
	public void saveToFile(String path) throws IOException {
		try {
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
				if (!item.isFormField()) {
					File f = new File(path);
					if (f.getParentFile() != null) {
						f.getParentFile().mkdirs();
					}
					item.write(f);
					return;
				}
			}
		} catch (FileUploadException e) {
			throw new IOException("上传解析失败: " + e.getMessage(), e);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("文件保存失败: " + path, e);
		}
		throw new IOException("请求中没有上传的文件");
	}

	public void close() throws IOException {
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().println("saved");
		response.getWriter().flush();
	}
}
