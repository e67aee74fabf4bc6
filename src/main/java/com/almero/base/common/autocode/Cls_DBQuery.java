/*
 * Generates a Bean, a JSP page and a servlet source from templates held by an AutoCodeSignBean.
 * Each template is read, its placeholders are replaced by dealSpecSign_loop, and the result is
 * written as UTF-8 into a subdirectory named after VFunctionEName under getCreateJspFilePath. File
 * names join VFunctionEName and MType. Before each write, canonical paths confirm that the target
 * stays inside that root.
 */
package com.almero.base.common.autocode;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 表单/查询页面创建类
 * 
 */
public class Cls_DBQuery {
	private AutoCodeSignBean Acsb; // 模板类变量

	public Cls_DBQuery(AutoCodeSignBean acsb) {
		this.initParameter(acsb);
	}

	// 初始化参数变量
	public void initParameter(AutoCodeSignBean acsb) {
		Acsb = acsb;
	}

	// 创建文件
	public boolean CreateFiles() {
		// 依次创建Bean、Jsp、Servlet文件
		if (this.CreateJSPBeanFile() && this.CreateJSPQueryFile()
				&& this.CreateJSPServletFile()) {
			// Reached only when all three steps return true; && stops at the first false, so the
			// files after it are not written.
			return true;
		} else {
			return false;
		}
	}

	// jsp
	public boolean CreateJSPQueryFile() {
		TraceLog.Trace("JSP模板地址：" + Acsb.getJspModulePath());
		String JspModuleContent = MyTools
				.getFileContent(Acsb.getJspModulePath());
		// 替换模板中的占位符，得到生成的文件内容
		String JspResultContent = Acsb.dealSpecSign_loop(JspModuleContent);
		// 写入以VFunctionEName命名的目录和文件
		try {
			String basePath = Acsb.getCreateJspFilePath();
			// With root "/gen" and VFunctionEName "User", the directory is "/gen/User/" and the
			// page is "User" + MType + ".jsp" inside it.
			String dirPath = basePath + File.separator + Acsb.getVFunctionEName() + File.separator;
			String fileName = Acsb.getVFunctionEName() + Acsb.getMType()
					+ ".jsp";
			// An IOException from this check or from the write is printed and the method still
			// returns true, so only a target outside the root makes it return false.
			if (!isInsideBase(basePath, dirPath + fileName)) {
				return false;
			}
			this.WriteFile(dirPath, fileName, JspResultContent);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean CreateJSPServletFile() {
		TraceLog.Trace("Servlet模板地址：" + Acsb.getSvlModulePath());
		String JspModuleContent = MyTools
				.getFileContent(Acsb.getSvlModulePath());
		// 替换模板中的占位符，得到生成的文件内容
		String JspResultContent = Acsb.dealSpecSign_loop(JspModuleContent);
		// 写入以VFunctionEName命名的目录和文件
		try {
			String basePath = Acsb.getCreateJspFilePath();
			String dirPath = basePath + File.separator + Acsb.getVFunctionEName() + File.separator;
			String fileName = "Svl_" + Acsb.getVFunctionEName()
					+ Acsb.getMType() + ".java";
			if (!isInsideBase(basePath, dirPath + fileName)) {
				return false;
			}
			this.WriteFile(dirPath, fileName, JspResultContent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean CreateJSPBeanFile() {
		TraceLog.Trace("Bean模板地址：" + Acsb.getBeanModulePath());
		String JspModuleContent = MyTools
				.getFileContent(Acsb.getBeanModulePath());
		// 替换模板中的占位符，得到生成的文件内容
		String JspResultContent = Acsb.dealSpecSign_loop(JspModuleContent);
		// 写入以VFunctionEName命名的目录和文件
		try {
			String basePath = Acsb.getCreateJspFilePath();
			String dirPath = basePath + File.separator + Acsb.getVFunctionEName() + File.separator;
			String fileName = Acsb.getVFunctionEName() + Acsb.getMType()
					+ "Bean.java";
			if (!isInsideBase(basePath, dirPath + fileName)) {
				return false;
			}
			this.WriteFile(dirPath, fileName, JspResultContent);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	// 判断目标文件是否位于生成目录之内
	private boolean isInsideBase(String base, String target) throws IOException {
		// A null base is treated as "", which resolves to the working directory. Canonical paths
		// resolve ".." and links, so a name such as "../x" resolves outside the base and fails the
		// prefix test.
		String basePath = new File(base == null ? "" : base).getCanonicalPath();
		String targetPath = new File(target).getCanonicalPath();
		// The trailing separator stops base "/gen" from accepting "/gen2/a.jsp" as a sibling
		// match.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath
				+ File.separator;
		return targetPath.startsWith(prefix);
	}

	public void WriteFile(String path, String filename, String resultContent)
			throws IOException {

		// path is joined to filename with no separator added, so callers pass a path that already
		// ends in one.
		File file = new File(path + filename);
		File fPath = new File(path);
		if (!fPath.exists()) {
			fPath.mkdirs();
		}
		if (file.exists()) {
			file.delete();
			file.createNewFile();
		}
		FileOutputStream outer = new FileOutputStream(file);
		OutputStreamWriter outWriter = new OutputStreamWriter(outer, "UTF-8");
		outWriter.write(resultContent);
		outWriter.flush();
		outWriter.close();
		outer.close();
	}

}
