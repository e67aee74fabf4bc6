/*
 * Sets up a PageOffice control for a Word document whose row is found by table name, key column
 * and key value taken from request parameters. initialize opens the file for editing, with Save
 * and Submit buttons, only for the creator while the state is "0"; every other case opens it
 * read-only with the custom toolbar hidden. initializeaudit offers revision mode and annotation
 * buttons only while the state is "1" and the current user is the first open review step returned.
 * It then writes each reviewer's signature image into a data region named after the review number.
 * quoteIdentifier bracket-quotes the table and column names, and single quotes in the key value
 * are doubled before it is placed in SQL. getMouid resolves the template number for the same
 * request parameters.
 */
package com.almero.base.common.qa.page;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.zhuozhengsoft.pageoffice.OpenModeType;
import com.zhuozhengsoft.pageoffice.PageOfficeCtrl;
import com.zhuozhengsoft.pageoffice.wordwriter.DataRegion;
import com.zhuozhengsoft.pageoffice.wordwriter.WordDocument;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageOfficeToolbar {

	public static void initialize(HttpServletRequest request, HttpServletResponse response)throws SQLException, IOException, ServletException {

		System.out.println("dwerwefsdfsdrew");
		// The request encoding must be set before any parameter is read, or it has no effect on
		// the values read below.
		request.setCharacterEncoding("UTF-8");
	      response.setContentType("text/html; charset=UTF-8");
	      DBSource db = new DBSource(request);
		  String sql ="";
		  String tablename ="";
		  String filed ="";
		  String code ="";
		  String filePath="";
		  String state="";
		  Vector vec =null;
		  String curuser= MyTools.StrFiltr(MyTools.getSessionUserCode(request));
			code = MyTools.StrFiltr(request.getParameter("code"));
			tablename = MyTools.StrFiltr(request.getParameter("tablename"));
			// Converts a value that was decoded as ISO-8859-1 back into UTF-8, so a Chinese table
			// name survives; only tablename and filed get this treatment, code does not.
			tablename=new String(tablename.getBytes("ISO-8859-1"),"UTF-8");  
			filed = MyTools.StrFiltr(request.getParameter("filed"));
			filed=new String(filed.getBytes("ISO-8859-1"),"UTF-8");  
			 // Example: tablename "dbo.T", filed "编号" and code "a'b" give select 路径,创建用户,状态 from
			 // [dbo].[T] where [编号]='a''b'.
			 sql ="select 路径,创建用户,状态  from "+quoteIdentifier(tablename)+" where "+quoteIdentifier(filed)+"='"+code.replace("'", "''")+"'";
			vec = db.GetContextVector(sql);
			PageOfficeCtrl poCtrl1 = new PageOfficeCtrl(request);
			 // When no row matches, the control is created but receives no server page, file or
			 // tag id.
			 if (vec!=null && vec.size()>0)
			    {
				// The values are read by position in the order of the select list: 0 is 路径, 1 is
				// 创建用户, 2 is 状态.
				filePath =MyTools.StrFiltr(vec.get(0));
				state =MyTools.StrFiltr(vec.get(2));
				poCtrl1.setServerPage(request.getContextPath()+"/poserver.do"); //此行必须
				poCtrl1.setSaveFilePage("SavePageOffice?url="+filePath);
				    // "0".equals(...) cannot throw on a missing state; editing also requires that
				    // the creator is the current user.
				    if("0".equals(state)&&curuser.equals(MyTools.StrFiltr(vec.get(1)))){
				    	poCtrl1.addCustomToolButton("保存","Save()",1);
				    	poCtrl1.addCustomToolButton("提交","Submit()",3);
				    	poCtrl1.webOpen(filePath, OpenModeType.docNormalEdit,curuser);
				    }else
				    {
				    	poCtrl1.webOpen(filePath, OpenModeType.docReadOnly,curuser);
					     //隐藏自定义工具栏
					    poCtrl1.setCustomToolbar(false);
				    }
			
			    poCtrl1.setTagId("PageOfficeCtrl1"); //此行必须
			    }
		
	 
		
	}
	
	public static void initializeaudit(HttpServletRequest request, HttpServletResponse response)throws SQLException, IOException, ServletException {

		System.out.println("dwerwefsdfsdrew");
		request.setCharacterEncoding("UTF-8");
	      response.setContentType("text/html; charset=UTF-8");
	      DBSource db = new DBSource(request);
		  String sql ="";
		  String user ="";
		  String tablename ="";
		  String filed ="";
		  String code ="";
		  String filePath="";
		  String state="";
		  Vector vec =null;
		  String curuser= MyTools.StrFiltr(MyTools.getSessionUserCode(request)); 
			code = MyTools.StrFiltr(request.getParameter("code"));
			tablename = MyTools.StrFiltr(request.getParameter("tablename"));
			tablename=new String(tablename.getBytes("ISO-8859-1"),"UTF-8");  
			filed = MyTools.StrFiltr(request.getParameter("filed"));
			filed=new String(filed.getBytes("ISO-8859-1"),"UTF-8");  
			 sql ="select 路径,创建用户,状态  from "+quoteIdentifier(tablename)+" where "+quoteIdentifier(filed)+"='"+code.replace("'", "''")+"'";
			vec = db.GetContextVector(sql);
			PageOfficeCtrl poCtrl1 = new PageOfficeCtrl(request);
			 if (vec!=null && vec.size()>0)
			    {
				filePath =MyTools.StrFiltr(vec.get(0));
				user =MyTools.StrFiltr(vec.get(1));
				state =MyTools.StrFiltr(vec.get(2));
				poCtrl1.setServerPage(request.getContextPath()+"/poserver.do"); //此行必须
				poCtrl1.setSaveFilePage("SavePageOffice?url="+filePath);				
				    // Only state "1" can unlock reviewer tools; any other state opens the file
				    // read-only.
				    if("1".equals(state)){
				    	//判断当前用户是否为当前审核人
				    	sql ="select 编号 from dbo.V_审核流程记录表 where 业务主键='"+code.replace("'", "''")+"' and 开启状态='Y' and (审核类型='sh' or 审核类型='sp')";
						vec = db.GetContextVector(sql);
				    	
					    if (vec!=null && vec.size()>0)
					    {
						   user =MyTools.StrFiltr(vec.get(0));
						   System.out.println("curuser==================="+curuser);
					    	if(curuser.equals(user)){
						      poCtrl1.addCustomToolButton("保存","Save()",1);
						      poCtrl1.addCustomToolButton("显示痕迹","ShowRevisions()",5);
						      poCtrl1.addCustomToolButton("隐藏痕迹","HiddenRevisions()",5);
						      poCtrl1.addCustomToolButton("领导圈阅","StartHandDraw()",3);
						      poCtrl1.addCustomToolButton("插入键盘批注","StartRemark()",3);
						      poCtrl1.addCustomToolButton("分层显示手写批注","ShowHandDrawDispBar()",7);
						      poCtrl1.webOpen(filePath, OpenModeType.docRevisionOnly,curuser);
					    	}else{
					    		 poCtrl1.webOpen(filePath, OpenModeType.docReadOnly,curuser);
								     //隐藏自定义工具栏
								    poCtrl1.setCustomToolbar(false);
					    	}
					    }else{
					    	poCtrl1.webOpen(filePath, OpenModeType.docReadOnly,curuser);
						     //隐藏自定义工具栏
						    poCtrl1.setCustomToolbar(false);
					    }
				    }else
				    {
				    	poCtrl1.webOpen(filePath, OpenModeType.docReadOnly,curuser);
					     //隐藏自定义工具栏
					    poCtrl1.setCustomToolbar(false);
				    }

				// The number is the part of 审核编号 after the first underscore, so "A_3" gives "3";
				// SQL Server's CHARINDEX returns 0 when there is no underscore, so the whole value
				// is used.
				sql ="select 审核人,SubString(审核编号,CHARINDEX('_',审核编号)+1,len(审核编号)) as 编号 from dbo.V_审核意见表 where 业务主键='"+code.replace("'", "''")+"' and 审核人 in (select 编号 from V_审核流程记录表  where 业务主键='"+code.replace("'", "''")+"'"+" and (审核类型='sh' or 审核类型='sp'))";
				vec = db.GetContextVector(sql);
			    if (vec!=null && vec.size()>0)
			    {
			    	 	WordDocument worddoc = new WordDocument();
			    	// 结果按 审核人、编号 成对排列
			    	for (int i=0;i<vec.size();i+=2){ 
			    		DataRegion data1 = worddoc.openDataRegion("PO_"+MyTools.StrFiltr(vec.get(i+1)));
						// Example: reviewer "u1" with number "3" fills region PO_3 with the image
						// tag for Names/u1Name.jpg.
						data1.setValue("[image]Names/"+MyTools.StrFiltr(vec.get(i))+"Name.jpg[/image]");
						poCtrl1.setWriter(worddoc);
			    	}
				    }
			    poCtrl1.setTagId("PageOfficeCtrl1"); //此行必须
			    }
		
	 
		
	}
	
	
	/**
	 * Splitting with -1 keeps empty parts and each part is trimmed: "dbo.T" becomes [dbo].[T],
	 * "a]b" becomes [a]]b], and an empty name becomes [].
	 */
	private static String quoteIdentifier(String name) {
		String[] parts = name.split("\\.", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append('[').append(parts[i].trim().replace("]", "]]")).append(']');
		}
		return sb.toString();
	}

	/**
	 * Returns code itself when tablename is V_模版配置表; otherwise it returns the 引用模版编号 of the V_文档编辑
	 * row whose 文档编号 equals code.
	 */
	public static String getMouid(HttpServletRequest request) throws UnsupportedEncodingException, SQLException{
		DBSource db = new DBSource(request);
	    String moudieid="";
		String tablename ="";
		String code ="";
		 
		code = MyTools.StrFiltr(request.getParameter("code"));
		tablename = MyTools.StrFiltr(request.getParameter("tablename"));
		// Only tablename is re-decoded from ISO-8859-1, because code is used only as a quoted
		// value.
		tablename=new String(tablename.getBytes("ISO-8859-1"),"UTF-8");  
		
		if("V_模版配置表".equals(tablename)){
			
			moudieid=code;
		}else{
			moudieid= db.GetColValue("V_文档编辑","引用模版编号","where 文档编号='"+code.replace("'", "''")+"'");	
		}
		return moudieid;
	}
}
