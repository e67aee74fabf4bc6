/*
 * A servlet that writes a document posted through PageOffice's FileSaver into a per-user folder
 * under the excelsave context parameter. An empty address starts a new file named with today's
 * date and the report name, and adds a history row if that file does not exist yet. A non-empty
 * address overwrites that path instead. Both branches use isInsideFolder to check the target
 * against the user's folder and answer 403 before any write.
 */
package com.pageoffice.toolbar;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.zhuozhengsoft.pageoffice.FileSaver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class SavePageOffices extends HttpServlet {
	@SuppressWarnings({ "static-access" })
	public void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");	
		// An empty result selects the new-file branch. Any other value is taken as the full path
		// to overwrite.
		String address =URLDecoder.decode(MyTools.StrFiltr(request.getParameter("address")), "UTF-8");
		if("".equals(address)){
			ServletContext s = this.getServletConfig().getServletContext();
			String path = "";
			String usercode=MyTools.StrFiltr(MyTools.getSessionUserCode(request));
			String newid = "";
			try {
				// If this fails, newid stays "" and the history insert below still runs with an
				// empty key.
				newid = MyTools.GetNewGuid(request);
			} catch (NamingException e1) {
				e1.printStackTrace();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			try{
				path=s.getInitParameter("excelsave")+usercode+File.separator;		//用户单独一个文件夹
				File myFilePath = new File(path);
				if (!myFilePath.exists()) {
					System.out.println("create path");
					myFilePath.mkdirs();
				}
			}catch (Exception e) {
				System.out.println("新建文件夹操作出错");
				e.printStackTrace();
			}
			String date = this.GetNowDate(); 
			String reportnames =  URLDecoder.decode(MyTools.StrFiltr(request.getParameter("reportname")), "UTF-8");
			System.out.println(reportnames);
			System.out.println(reportnames);
			// The name is the yyyyMMdd date, then the report name, then ".xls". Two saves on the
			// same day with the same name therefore target the same file.
			String filePath = path+date+reportnames+".xls";
			System.out.println("filePath==========="+filePath);
			// A report name whose path segments resolve outside the user folder is refused here.
			if (!isInsideFolder(path, filePath)) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			File files = new File(filePath); 
			// Only the first save of a given file records history. A later save overwrites the
			// file without adding a new row.
			if (!files.exists()) {
				String userreportid = MyTools.StrFiltr(request.getParameter("userreportid"));
				DBSource db = new DBSource(request);
				String sql = "";
				sql ="INSERT INTO dbo.V_用户报表历史记录(主键,用户报表id,名称,地址,用户编号,创建时间)"+
						"VALUES('"+MyTools.fixSql(newid)+"',"+
						"'"+MyTools.fixSql(userreportid)+"',"+
						"'"+MyTools.fixSql(reportnames)+"',"+
						"'"+MyTools.fixSql(filePath)+"',"+
						"'"+MyTools.fixSql(usercode)+"',"+
						"getdate()"+
						")";
				try {
					db.executeInsertOrUpdate(sql);
				} catch (SQLException e) {
					// An insert failure is only printed, and the file is still saved.
					e.printStackTrace();
				}
			}
			FileSaver fs = new FileSaver(request,response);
			fs.saveToFile(filePath);
			fs.close();
		}else{
			System.out.println("address================"+address);
			ServletContext s = this.getServletConfig().getServletContext();
			// The folder is built the same way as path in the new-file branch.
			String userPath = s.getInitParameter("excelsave")+MyTools.StrFiltr(MyTools.getSessionUserCode(request))+File.separator;
			if (!isInsideFolder(userPath, address)) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			FileSaver fs = new FileSaver(request,response);
			fs.saveToFile(address);
			fs.close();
		}
	}

	/**
	 * Both paths are made canonical, so "." and ".." segments are resolved, and then each ancestor
	 * of the target is compared with the folder. A target nested at any depth passes, but a target
	 * equal to the folder itself returns false.
	 */
	public static boolean isInsideFolder(String folder, String target) throws IOException {
		File baseDir = new File(folder).getCanonicalFile();
		File file = new File(target).getCanonicalFile();
		for (File p = file.getParentFile(); p != null; p = p.getParentFile()) {
			if (p.equals(baseDir)) {
				return true;
			}
		}
		return false;
	}
	    
	    /**
	     * Returns today's date as eight digits in yyyyMMdd form, using the default time zone.
	     */
	    public String GetNowDate(){
	        String temp_str="";
	        Date dt = new Date();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	        temp_str=sdf.format(dt);
	        return temp_str;
	    }
}
