/*
 * Servlet that receives a document posted by the PageOffice client and writes it to the absolute
 * path given in the url request parameter. That path must lie inside the folder named by the
 * wordsave context init parameter, as checked by SavePageOffices.isInsideFolder. Otherwise the
 * request ends with 403 Forbidden and nothing is written.
 */
package com.almero.base.common.qa.page;

import com.almero.base.common.tools.MyTools;
import com.pageoffice.toolbar.SavePageOffices;
import com.zhuozhengsoft.pageoffice.FileSaver;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SavePageOffice extends HttpServlet {
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		//获取客户端传送过来的文件的绝对路径
		String filePath = MyTools.StrFiltr(request.getParameter("url"));
		System.out.println("filePath==========="+filePath);
		//只保存到文档目录（wordsave）之内
		if (!SavePageOffices.isInsideFolder(getServletContext().getInitParameter("wordsave"), filePath)) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		//保存文件
		FileSaver fs = new FileSaver(request,response);
		//将文件保存到指定的路径下
		fs.saveToFile(filePath);
		fs.close();
	}
}
