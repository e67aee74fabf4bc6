/*
 * Holds one document record of V_文档编辑 that is created from a template, with the request it needs
 * for database access. save looks up the template's 路径 in V_模版配置表 by temp and takes the next
 * sequence number for the user. It then builds the document code and file path, inserts the record
 * and copies the template file into a per-user folder under path. submit sets 状态 '1' for the
 * document keyed by delid, and que returns the document rows. edit updates V_模版配置表 keyed by
 * ikeycode, not V_文档编辑. Fields start as empty strings and are filled through the setters before
 * these calls.
 */
package com.almero.base.common.qa.page;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class PaggofficeEditBean {	
	protected HttpServletRequest request;
	private String temp;             //模板编号
	private String code;			//文档编号
	private String depid;			//模板使用部门编号
	private String depname;			//模板使用部门名称
	private String title;			//模板名称
	private String iso;				//模板编号前缀
	private String user;			//用户编号
	private String url;				//文档路径
	private String ser;				//文档序号
	private String state;			//状态
	private String fqdep;			//发起部门
	private String ikeycode;		//模板编号
	private String delid;			//文档编号
	private String path;			//文档保存路径
	
	public PaggofficeEditBean(HttpServletRequest request)
	{
		this.request = request;
		this.InitialData();
	}
	
	/**
	 * 初始化属性值
	 */	
	public void InitialData()
	{
		this.code = "";
		this.depid = "";			
		this.depname = "";		
		this.title = "";		
		this.iso = "";	
		this.user = "";	
		this.url = "";	
		this.ser = "";
		this.state = "";
		this.temp = "";
		this.fqdep = "";	
		this.ikeycode = "";
		this.delid = "";
		this.path="";
	}
	
	public Vector que(int pageNum,int rows) throws SQLException{
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;
		// Has no WHERE clause, so every document row is returned. 创建时间 is converted with style 21
		// and cut to 10 characters, giving yyyy-mm-dd.
		sql="select 文档编号,引用模版编号,文档名称,文档编辑部门编号,文档编辑部门名称,路径,状态,文档序号,convert(varchar(10),创建时间,21) AS 创建时间,创建用户  from V_文档编辑  ";
		vec=db.getConttexJONSArr(sql, 0, 0);
		return vec;
    }
	
	public void save() throws SQLException, IOException
	{		
		DBSource db = new DBSource(request);
		String sql=""; 
		String date =GetNowDate();
		// tempurl is the 路径 of the template whose 模版编号 equals temp; it is the source file for the
		// copy below.
		String tempurl = db.GetColValue("V_模版配置表", "路径", "where 模版编号='"+MyTools.fixSql(this.temp)+"'");
		// The sequence is counted per 创建用户, so each user numbers their documents separately.
		this.ser = maxid(this.user);
		// Example: path '/w/', user 'u1' and ser '003' give /w/u1/<yyyyMMdd>003u1.doc. path must
		// end with a separator, because none is added between path and user.
		this.url = this.path+this.user+File.separator+date+this.ser+this.user+".doc";
		// With temp 'T1', the same values give code T1-<yyyyMMdd>-003-u1.
		this.code = this.temp+"-"+date+"-"+this.ser+"-"+this.user;
		// New rows get 状态 '0' and a creation time from the database's getdate(). The user is
		// stored as 创建用户; no department of origin is written.
		sql ="INSERT INTO dbo.V_文档编辑(文档编号,引用模版编号,文档名称,文档编辑部门编号,文档编辑部门名称,路径,状态,文档序号,创建时间,创建用户) "+
		        "VALUES('"+MyTools.fixSql(this.getCode())+"',"+  
				"'"+MyTools.fixSql(this.getTemp())+"',"+	     	
		     	"'"+MyTools.fixSql(this.getTitle())+"',"+
		     	"'"+MyTools.fixSql(this.getDepid())+"',"+
		     	"'"+MyTools.fixSql(this.getDepname())+"',"+
		     	"'"+MyTools.fixSql(this.getUrl())+"',"+
		     	"'0',"+
		     	"'"+MyTools.fixSql(this.getSer())+"',"+
		     	"getdate()," +
		     	"'"+MyTools.fixSql(this.getUser())+"')";
	    db.executeInsertOrUpdate(sql);
	    try {  
            int bytesum = 0;  
            int byteread = 0;  
            File oldfile = new File(tempurl);  
            // The per-user folder is created before the output stream opens url, which lies inside
            // that folder.
            File newfile = new File(this.path+this.user);
            if(!newfile.exists()){ 
            newfile.mkdirs();  
            }
            // If the template file is missing, the inserted record stays and no file is written at
            // url.
            if (oldfile.exists()) { //文件存在时   
                InputStream inStream = new FileInputStream(tempurl); //读入原文件   
                FileOutputStream fs = new FileOutputStream(this.url);  
                byte[] buffer = new byte[1444];  
                while ( (byteread = inStream.read(buffer)) != -1) {  
                    bytesum += byteread; //字节数 文件大小   
                    System.out.println(bytesum);  
                    fs.write(buffer, 0, byteread);  
                }  
                inStream.close();  
                fs.close();  
            }  
        }   
        catch (Exception e) {  
          // Copy errors are only logged, so save returns normally after the insert.
          System.out.println("复制单个文件操作出错");  
          e.printStackTrace();  
        }  
	}
	
	
	public void edit() throws SQLException, IOException
	{				
		DBSource db = new DBSource(request);
		String sql=""; 		
		sql = "update V_模版配置表 set "+
		      "模板名称='"+MyTools.fixSql(this.getTitle())+"', "+
		      "模版使用部门编号='"+MyTools.fixSql(this.getDepid())+"', "+
		      "模版使用部门名称='"+MyTools.fixSql(this.getDepname())+"' where "+
		      "模版编号='"+MyTools.fixSql(this.getIkeycode())+"'";                                                                                                                                                                        
		db.executeInsertOrUpdate(sql);
	}
	
	
	/**
	 * Sets 状态 to '1' for the document whose 文档编号 equals delid.
	 */
	public void submit() throws SQLException, IOException
	{				
		DBSource db = new DBSource(request);
		String sql=""; 		
		sql = "update V_文档编辑 set "+
		      "状态='1' where "+
		      "文档编号='"+MyTools.fixSql(this.getDelid())+"'";                                                                                                                                                                        
		db.executeInsertOrUpdate(sql);
	}
	
	/**
	 * Returns the highest stored 文档序号 for the given 创建用户 plus one, padded with zeros to three
	 * digits. For example 4 gives '005' and 99 gives '100'.
	 */
	public String maxid(String id) throws SQLException
	{
		DBSource db = new DBSource(request);
		String rsql = "where 创建用户='"+MyTools.fixSql(id)+"'";
		int xuhao=MyTools.parseInt(db.GetColValue("V_文档编辑", "MAX(文档序号)", rsql))+1;
		if(xuhao<=9)
		{
		     return "00"+MyTools.StrFiltr(xuhao);
		}
		else if(xuhao<=99)
		{
		     return "0"+MyTools.StrFiltr(xuhao);	
		}
		else
		{
		     return MyTools.StrFiltr(xuhao);	
		}
	}
	
	/**
	 * Formats today's date in the JVM's default time zone as eight digits, yyyyMMdd.
	 */
	public String GetNowDate()
	{
		String temp_str="";
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		temp_str = sdf.format(dt);
		return temp_str;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDepid() {
		return depid;
	}

	public void setDepid(String depid) {
		this.depid = depid;
	}

	public String getDepname() {
		return depname;
	}

	public void setDepname(String depname) {
		this.depname = depname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIso() {
		return iso;
	}

	public void setIso(String iso) {
		this.iso = iso;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSer() {
		return ser;
	}

	public void setSer(String ser) {
		this.ser = ser;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}	
	
	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}	

	public String getFqdep() {
		return fqdep;
	}

	public void setFqdep(String fqdep) {
		this.fqdep = fqdep;
	}

	public String getIkeycode() {
		return ikeycode;
	}

	public void setIkeycode(String ikeycode) {
		this.ikeycode = ikeycode;
	}

	public String getDelid() {
		return delid;
	}

	public void setDelid(String delid) {
		this.delid = delid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
