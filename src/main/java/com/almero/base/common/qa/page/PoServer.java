/*
 * Before the parent servlet initialises, creates the folder named by posyspath and sets it as the
 * system path.
 */
package com.almero.base.common.qa.page;

import java.io.File;

import javax.servlet.ServletConfig;

import com.zhuozhengsoft.pageoffice.poserver.Server;

/** 文档控件的服务页（poserver.do）：日志和注册文件放在 init-param posyspath 指定的文件夹，而不是 WEB-INF/lib */
public class PoServer extends Server {
	@Override
	public void init(ServletConfig config) {
		String path = config.getInitParameter("posyspath");
		// A missing posyspath init-param makes new File(null) throw NullPointerException.
		new File(path).mkdirs();
		setSysPath(path);
		super.init(config);
	}
}
