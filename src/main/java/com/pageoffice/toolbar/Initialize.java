/*
 * Builds PageOffice Excel editing sessions for reports, driven by style JSON and layout rows read
 * through DBSource. InitializeExcel previews one style template by styling cells A1 to A5 with
 * sample labels. InitializeExcels builds a user report: it assembles a join clause from relation
 * rows, adds filters and sorting that condition and orderBy check against the report's columns
 * from reportColumns, then fills the title, main, list and collect areas, binding the filter
 * values through query. InitializeExcels2 reopens a saved file only after a folder check. Each
 * method finishes by configuring a PageOfficeCtrl for the request and opening a file in Excel edit
 * mode.
 */
package com.pageoffice.toolbar;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;
import com.zhuozhengsoft.pageoffice.OpenModeType;
import com.zhuozhengsoft.pageoffice.PageOfficeCtrl;
import com.zhuozhengsoft.pageoffice.excelwriter.Border;
import com.zhuozhengsoft.pageoffice.excelwriter.Cell;
import com.zhuozhengsoft.pageoffice.excelwriter.Workbook;
import com.zhuozhengsoft.pageoffice.excelwriter.XlBorderLineStyle;
import com.zhuozhengsoft.pageoffice.excelwriter.XlBorderType;
import com.zhuozhengsoft.pageoffice.excelwriter.XlBorderWeight;
import com.zhuozhengsoft.pageoffice.excelwriter.XlHAlign;
import com.zhuozhengsoft.pageoffice.excelwriter.XlVAlign;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Holds only static methods and two compiled patterns, so no state is kept between requests; every
 * call builds its own workbook and control.
 */
public class Initialize {
	/**
	 * Previews one style template: each region present in the style JSON styles a single cell in
	 * column A (title A1, main A2, table heading A3, table body A4, summary A5) and gets a fixed
	 * label, so every style can be seen side by side.
	 */
	public static void InitializeExcel(HttpServletRequest request) throws SQLException{
		//定制边框颜色
		int red = 0;
		// red, green and blue are shared scratch values; all three are overwritten before each
		// Color is built, so the starting zeros are never used as a color.
		int green = 0;
		int blue = 0;
		// The template id comes from the query string and passes through MyTools.fixSql before it
		// is spliced into the quoted SQL literal.
		String reportstyleid=request.getParameter("reportstyleid");
		String sql="select 样式 from dbo.V_报表样式信息 where 模版id='"+MyTools.fixSql(reportstyleid)+"'";
		// Each 样式 row holds JSON members without braces, and the rows are wrapped in one pair; for
		// example, rows 'title':{...} and 'main':{...} become {'title':{...},'main':{...}}.
		String object="{";
		//根据报表的id查询报表相关样式属性
		DBSource db=new DBSource(request);
		Vector vector=null;
		// GetContextVector returns the result flattened; only one column is selected here, so each
		// element is one row's style text.
		vector=db.GetContextVector(sql);
		for(int i=0;i<vector.size();i++){
			// A comma goes before every element except the first; with no rows the text is just {}
			// and no region below is styled.
			if(i!=0)
			object+=",";
			object +=MyTools.StrFiltr(vector.get(i));
		}
		object+="}";
		//将单引号替换为双引号
		object=object.replaceAll("'","\"");
		// By now single quotes have become double quotes, so fragments stored with single quotes
		// parse as JSON; a quote inside a value is changed too.
		System.out.println(object);
		//初始化工作簿
		Workbook wb = new Workbook();
		//将字符串转换成json对象
		JSONObject jsonObj=JSONObject.fromObject(object);
		//设置标题样式
		if(jsonObj.get("title")!=null){
			// Every region object is read with the same keys: bordercolor, backcolor and fontcolor
			// as three-element RGB arrays, plus bordertype, borderline, bordersize, sppl, czpl,
			// bold, Italic, fontname and fontsize.
			JSONObject title=JSONObject.fromObject(jsonObj.get("title"));
			//设置标题单元格边框
			Border border1 = wb.openSheet("Sheet1").openTable("A1:A1").getBorder();
			//设置边框prop
			JSONArray jsonarray=JSONArray.fromObject(title.get("bordercolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			// Colors are read by index 0, 1 and 2, so [0,0,128] gives navy; java.awt.Color throws
			// IllegalArgumentException for any part outside 0..255.
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			border1.setLineColor(new Color(red,green,blue));
			// The border settings are passed to valueOf, so the stored strings must name constants
			// of these library types exactly.
			border1.setBorderType(XlBorderType.valueOf(title.get("bordertype").toString()));
			border1.setLineStyle(XlBorderLineStyle.valueOf(title.get("borderline").toString()));
			border1.setWeight(XlBorderWeight.valueOf(title.get("bordersize").toString()));
			//取到A1单元格对像
			Cell A1 = wb.openSheet("Sheet1").openCell("A1");
			//设置A1的背景色
			jsonarray=JSONArray.fromObject(title.get("backcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A1.setBackColor(new Color(red,green,blue));
			//设置A1的字体颜色
			jsonarray=JSONArray.fromObject(title.get("fontcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A1.setForeColor(new Color(red,green,blue));
			//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
			//水平对齐
			A1.setHorizontalAlignment(XlHAlign.valueOf(title.get("sppl").toString()));
			//设置a1的垂直对齐
			A1.setVerticalAlignment(XlVAlign.valueOf(title.get("czpl").toString()));
			// new Boolean(String) gives true only for the text true, ignoring case; any other
			// value, such as 1 or yes, gives false.
			Boolean bold=new Boolean(title.get("bold").toString());
			A1.getFont().setBold(bold);
			Boolean italic = new Boolean(title.get("Italic").toString());
			A1.getFont().setItalic(italic);
			//设置字体名称
			A1.getFont().setName(title.get("fontname").toString());
			//设置字体大小
			A1.getFont().setSize(MyTools.parseFloat(title.get("fontsize").toString()));
			A1.setValue("标题");
		}
		// The main block repeats the title steps on A2 with the main style; the three blocks after
		// it follow the same pattern for A3, A4 and A5.
		if(jsonObj.get("main")!=null){
			JSONObject main=JSONObject.fromObject(jsonObj.get("main"));
			//设置主题单元格边框
			Border border2 = wb.openSheet("Sheet1").openTable("A2:A2").getBorder();
			//设置边框prop
			JSONArray jsonarray=JSONArray.fromObject(main.get("bordercolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			border2.setLineColor(new Color(red,green,blue));
			border2.setBorderType(XlBorderType.valueOf(main.get("bordertype").toString()));
			border2.setLineStyle(XlBorderLineStyle.valueOf(main.get("borderline").toString()));
			border2.setWeight(XlBorderWeight.valueOf(main.get("bordersize").toString()));
			//取到A2单元格对像
			Cell A2 = wb.openSheet("Sheet1").openCell("A2");
			//设置A2的背景色
			jsonarray=JSONArray.fromObject(main.get("backcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A2.setBackColor(new Color(red,green,blue));
			//设置A2的字体颜色
			jsonarray=JSONArray.fromObject(main.get("fontcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A2.setForeColor(new Color(red,green,blue));
			//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
			//水平对齐
			A2.setHorizontalAlignment(XlHAlign.valueOf(main.get("sppl").toString()));
			//设置A2的垂直对齐
			A2.setVerticalAlignment(XlVAlign.valueOf(main.get("czpl").toString()));
			Boolean bold=new Boolean(main.get("bold").toString());
			A2.getFont().setBold(bold);
			Boolean italic = new Boolean(main.get("Italic").toString());
			A2.getFont().setItalic(italic);
			//设置字体名称
			A2.getFont().setName(main.get("fontname").toString());
			//设置字体大小
			A2.getFont().setSize(MyTools.parseFloat(main.get("fontsize").toString()));
			A2.setValue("主题");
		}
		if(jsonObj.get("tabletitle")!=null){
			JSONObject tabletitle=JSONObject.fromObject(jsonObj.get("tabletitle"));
			//设置表格标题单元格边框
			Border border3 = wb.openSheet("Sheet1").openTable("A3:A3").getBorder();
			//设置边框prop
			JSONArray jsonarray=JSONArray.fromObject(tabletitle.get("bordercolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			border3.setLineColor(new Color(red,green,blue));
			border3.setBorderType(XlBorderType.valueOf(tabletitle.get("bordertype").toString()));
			border3.setLineStyle(XlBorderLineStyle.valueOf(tabletitle.get("borderline").toString()));
			border3.setWeight(XlBorderWeight.valueOf(tabletitle.get("bordersize").toString()));
			//取到A3单元格对像
			Cell A3 = wb.openSheet("Sheet1").openCell("A3");
			//设置A3的背景色
			jsonarray=JSONArray.fromObject(tabletitle.get("backcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A3.setBackColor(new Color(red,green,blue));
			//设置A3的字体颜色
			jsonarray=JSONArray.fromObject(tabletitle.get("fontcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A3.setForeColor(new Color(red,green,blue));
			//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
			//水平对齐
			A3.setHorizontalAlignment(XlHAlign.valueOf(tabletitle.get("sppl").toString()));
			//设置A3的垂直对齐
			A3.setVerticalAlignment(XlVAlign.valueOf(tabletitle.get("czpl").toString()));
			Boolean bold=new Boolean(tabletitle.get("bold").toString());
			A3.getFont().setBold(bold);
			Boolean italic = new Boolean(tabletitle.get("Italic").toString());
			A3.getFont().setItalic(italic);
			//设置字体名称
			A3.getFont().setName(tabletitle.get("fontname").toString());
			//设置字体大小
			A3.getFont().setSize(MyTools.parseFloat(tabletitle.get("fontsize").toString()));
			A3.setValue("表格标题");
		}
		if(jsonObj.get("table")!=null){
			JSONObject table=JSONObject.fromObject(jsonObj.get("table"));
			//设置表格内容单元格边框
			Border border4 = wb.openSheet("Sheet1").openTable("A4:A4").getBorder();
			//设置边框prop
			JSONArray jsonarray=JSONArray.fromObject(table.get("bordercolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			border4.setLineColor(new Color(red,green,blue));
			border4.setBorderType(XlBorderType.valueOf(table.get("bordertype").toString()));
			border4.setLineStyle(XlBorderLineStyle.valueOf(table.get("borderline").toString()));
			border4.setWeight(XlBorderWeight.valueOf(table.get("bordersize").toString()));
			//取到A4单元格对像
			Cell A4 = wb.openSheet("Sheet1").openCell("A4");
			//设置A4的背景色
			jsonarray=JSONArray.fromObject(table.get("backcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A4.setBackColor(new Color(red,green,blue));
			//设置A4的字体颜色
			jsonarray=JSONArray.fromObject(table.get("fontcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A4.setForeColor(new Color(red,green,blue));
			//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
			//水平对齐
			A4.setHorizontalAlignment(XlHAlign.valueOf(table.get("sppl").toString()));
			//设置A4的垂直对齐
			A4.setVerticalAlignment(XlVAlign.valueOf(table.get("czpl").toString()));
			Boolean bold=new Boolean(table.get("bold").toString());
			A4.getFont().setBold(bold);
			Boolean italic = new Boolean(table.get("Italic").toString());
			A4.getFont().setItalic(italic);
			//设置字体名称
			A4.getFont().setName(table.get("fontname").toString());
			//设置字体大小
			A4.getFont().setSize(MyTools.parseFloat(table.get("fontsize").toString()));
			A4.setValue("表格内容");
		}
		if(jsonObj.get("collect")!=null){
			// The local variable is named table, but it holds the collect region's style, which is
			// read from the collect key.
			JSONObject table=JSONObject.fromObject(jsonObj.get("collect"));
			//设置汇总单元格边框
			Border border5 = wb.openSheet("Sheet1").openTable("A5:A5").getBorder();
			//设置边框prop
			JSONArray jsonarray=JSONArray.fromObject(table.get("bordercolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			border5.setLineColor(new Color(red,green,blue));
			border5.setBorderType(XlBorderType.valueOf(table.get("bordertype").toString()));
			border5.setLineStyle(XlBorderLineStyle.valueOf(table.get("borderline").toString()));
			border5.setWeight(XlBorderWeight.valueOf(table.get("bordersize").toString()));
			//取到A5单元格对像
			Cell A5 = wb.openSheet("Sheet1").openCell("A5");
			//设置A5的背景色
			jsonarray=JSONArray.fromObject(table.get("backcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A5.setBackColor(new Color(red,green,blue));
			//设置A5的字体颜色
			jsonarray=JSONArray.fromObject(table.get("fontcolor"));
			//将RGB拆分
			red=MyTools.parseInt(jsonarray.get(0).toString());
			green=MyTools.parseInt(jsonarray.get(1).toString());
			blue=MyTools.parseInt(jsonarray.get(2).toString());
			A5.setForeColor(new Color(red,green,blue));
			//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
			//水平对齐
			A5.setHorizontalAlignment(XlHAlign.valueOf(table.get("sppl").toString()));
			//设置A5的垂直对齐
			A5.setVerticalAlignment(XlVAlign.valueOf(table.get("czpl").toString()));
			Boolean bold=new Boolean(table.get("bold").toString());
			A5.getFont().setBold(bold);
			Boolean italic = new Boolean(table.get("Italic").toString());
			A5.getFont().setItalic(italic);
			//设置字体名称
			A5.getFont().setName(table.get("fontname").toString());
			//设置字体大小
			A5.getFont().setSize(MyTools.parseFloat(table.get("fontsize").toString()));
			A5.setValue("数据汇总");
		}
		// The styled workbook is handed over through setWriter, so its formats are laid over the
		// file that webOpen opens below.
		PageOfficeCtrl poCtrl1 = new PageOfficeCtrl(request);
		poCtrl1.setWriter(wb);
		// 设置服务页面
        poCtrl1.setServerPage(request.getContextPath() + "/poserver.do");
        // The preview always opens the same doc/test.xls file, in normal edit mode and with no
        // user name.
        String fileName ="test.xls";
		// The caption and the name of the JavaScript function it calls are passed as text; the
		// page that shows the control must define SetFullScreen().
		poCtrl1.addCustomToolButton("全屏切换", "SetFullScreen()", 4);
		poCtrl1.setMenubar(false);  //隐藏菜单栏
		poCtrl1.setOfficeToolbars(false);  //隐藏Office工具条
		//默认加载模版
		poCtrl1.webOpen("doc/"+fileName, OpenModeType.xlsNormalEdit, "");
		poCtrl1.setTagId("PageOfficeCtrl1");
	}
	/**
	 * Builds a user-defined report in five steps: it assembles the FROM/JOIN text in conn, appends
	 * the filter and sort, then loads the style and fills four areas from V_用户报表信息 rows. These are
	 * title (merged text), main (single values), list (headings plus columns of query results) and
	 * collect (aggregates). Query values are bound from params by query.
	 */
	public static void InitializeExcels(HttpServletRequest request) throws SQLException, UnsupportedEncodingException{
		// This is set before any parameter is read, because the container fixes the body encoding
		// on the first parameter access.
		request.setCharacterEncoding("UTF-8");
		//定制边框颜色
		int red = 0;
		int green = 0;
		int blue = 0;
		String userreportid=request.getParameter("userreportid");
		String conn="";
		String sx="";
		// reportname keeps this default unless a title row is found; it is later sent URL-encoded
		// in the save page address.
		String reportname="用户定义报表";
		//根据报表的id查询报表相关样式属性
		String object="{";
		DBSource db=new DBSource(request);
		// Each relation row contributes five values in the order 表1, 列1, 关系, 表2, 列2, so the loop
		// below moves five at a time.
		String sql="select 表1,列1,关系,表2,列2 from V_自定义报表关联  where 报表id=(select 报表id from dbo.V_用户定义报表主表 where 用户报表id='"+MyTools.fixSql(userreportid)+"')";
		Vector vector =null;
		Vector vector2=null;
		vector =db.GetContextVector(sql);
		// If a row's 关系 is empty, only its first table is appended and the loop stops, which gives
		// a single-table source. The first row writes each table followed by itself as alias: for
		// example, (V_A, id, left join, V_B, aid) gives V_A V_A left join V_B V_B on
		// V_A.id=V_B.aid. Later rows append 关系, table and alias, and their on clause.
		for (int i = 0; i < vector.size(); i += 5) {
			if ("".equals(MyTools.StrFiltr(vector.get(i + 2)))) {
				conn += MyTools.StrFiltr(vector.get(i));
				break;
			}
			if (i == 0) {
				conn += MyTools.StrFiltr(vector.get(i)) + " "
						+ MyTools.StrFiltr(vector.get(i)) + " "
						+ MyTools.StrFiltr(vector.get(i + 2)) + " "
						+ MyTools.StrFiltr(vector.get(i + 3)) + " "
						+ MyTools.StrFiltr(vector.get(i + 3)) + " on "
						+ MyTools.StrFiltr(vector.get(i)) + "."
						+ MyTools.StrFiltr(vector.get(i + 1)) + "="
						+ MyTools.StrFiltr(vector.get(i + 3)) + "."
						+ MyTools.StrFiltr(vector.get(i + 4));
				
			} else {
				conn += MyTools.StrFiltr(vector.get(i + 2)) + " "
						+ MyTools.StrFiltr(vector.get(i + 3)) + " "
						+ MyTools.StrFiltr(vector.get(i + 3)) + " on "
						+ MyTools.StrFiltr(vector.get(i)) + "."
						+ MyTools.StrFiltr(vector.get(i + 1)) + "="
						+ MyTools.StrFiltr(vector.get(i + 3)) + "."
						+ MyTools.StrFiltr(vector.get(i + 4));
			}
		}
		// The filter text arrives URL-encoded, and the page writes % as ;K;. URLDecoder throws on
		// a % that is not followed by two hex digits, so the sign is restored only after decoding.
		sx = URLDecoder.decode(MyTools.StrFiltr(request.getParameter("tiaojian")),"UTF-8");
		//筛选的条件中百分号特殊处理
		sx=sx.replaceAll(";K;", "%");
		//筛选、排序只用报表的列，筛选的值作为参数
		Vector columns = reportColumns(db, userreportid);
		// columns holds the report's view.column names, and condition accepts only those; each
		// filter value is added to params in clause order, to be bound to the matching ? by query.
		Vector params = new Vector();
		// where 1=1 lets condition start every clause with and; an empty filter adds nothing after
		// it.
		conn += " where 1=1 " + condition(sx, columns, params);
		// 获取排序的条件
		String order = "";
		// The string is rebuilt by taking its ISO-8859-1 bytes and reading them as UTF-8; this
		// restores UTF-8 text that was decoded byte by byte, and leaves ASCII text unchanged.
		order = new String(MyTools.StrFiltr(request.getParameter("order"))
				.getBytes("ISO-8859-1"), "UTF-8");
		// A sort sent by the page is rebuilt by orderBy from checked column names only; otherwise
		// the report's stored sort settings apply.
		if (!"".equals(order)) {
			order = orderBy(order, columns);
		} else {
			// 排序方式 002 sorts by view.column ascending and 003 descending; rows with 001 are
			// excluded by the where clause, so each row returned gives one sort term.
			sql = "select case 排序方式 when '001' then '' when '002' then 视图名+'.'+数据列 when '003' then 视图名+'.'+数据列+' desc' end as 排序  from dbo.V_自定义报表信息 a join dbo.V_自定义报表数据对象 b on a.对象id=b.对象id where a.排序方式!='001' and b.报表id=(select 报表id from dbo.V_用户定义报表主表 where 用户报表id='"+MyTools.fixSql(userreportid)+"')";
			vector = db.GetContextVector(sql);
			// Terms are joined as order by a,b desc, with a leading space; no rows leaves order
			// empty and the data comes back unsorted.
			for (int i = 0; i < vector.size(); i++) {
				if (i == 0) {
					order += " order by ";
				}
				if (i != 0)
					order += ",";
				order += MyTools.StrFiltr(vector.get(i));
			}
		}
		// The aggregate queries in the collect area use sumConn, which is taken before the sort is
		// appended, so they never carry an order by.
		String sumConn = conn;	//汇总单元格的查询不带排序
		conn += order;
		System.out.println(conn);
		//根据报表的id查询报表相关样式属性
		sql="select 样式 from dbo.V_报表样式信息 where 模版id=(select 样式id from dbo.V_用户定义报表主表 where 用户报表id='"+MyTools.fixSql(userreportid)+"')";
		vector=db.GetContextVector(sql);
		for(int i=0;i<vector.size();i++){
			if(i!=0)
			object+=",";
			object +=MyTools.StrFiltr(vector.get(i));
		}
		object+="}";
		//将单引号替换为双引号
		object=object.replaceAll("'","\"");
		System.out.println(object);
		//初始化工作簿
		Workbook wb = new Workbook();
		//将字符串转换成json对象
		JSONObject jsonObj=JSONObject.fromObject(object);
		//设置标题样式
		if(jsonObj.get("title")!=null){
			//根据用户的id查询标题的位置
			sql = "select top(1) 数据,列,行,(select max(行) from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"') as [结束] "
					+ "from dbo.V_用户报表信息 where 区域='title' and 用户报表id='"+MyTools.fixSql(userreportid)+"'";
			// Returns four values: the title text, 列, 行 and the largest 行 in the whole report. The
			// start is 行 followed by 列, and the end is that maximum followed by the same 列. For
			// example, with 行 A, 列 1 and maximum F, the title spans A1:F1.
			vector = db.GetContextVector(sql);
			// The title is styled only when the report has a title row; otherwise it is skipped
			// and reportname stays at its default.
			if (vector!=null&&vector.size()>0){
				//起始
				String qishi=MyTools.StrFiltr(vector.get(2))+MyTools.StrFiltr(vector.get(1));
				//结束
				String jisu=MyTools.StrFiltr(vector.get(3))+MyTools.StrFiltr(vector.get(1));
				
				JSONObject title=JSONObject.fromObject(jsonObj.get("title"));
				// The range is merged before its border is set, so the border goes around the
				// whole merged block, while fill and font are set on the start cell that holds the
				// text.
				wb.openSheet("Sheet1").openTable(qishi+":"+jisu).merge();
				//设置标题单元格边框
				Border border1 = wb.openSheet("Sheet1").openTable(qishi+":"+jisu).getBorder();
				//设置边框prop
				JSONArray jsonarray=JSONArray.fromObject(title.get("bordercolor"));
				//将RGB拆分
				red=MyTools.parseInt(jsonarray.get(0).toString());
				green=MyTools.parseInt(jsonarray.get(1).toString());
				blue=MyTools.parseInt(jsonarray.get(2).toString());
				border1.setLineColor(new Color(red,green,blue));
				border1.setBorderType(XlBorderType.valueOf(title.get("bordertype").toString()));
				border1.setLineStyle(XlBorderLineStyle.valueOf(title.get("borderline").toString()));
				border1.setWeight(XlBorderWeight.valueOf(title.get("bordersize").toString()));
				//取到标题起始单元格对像
				Cell A1 = wb.openSheet("Sheet1").openCell(qishi);
				//设置A1的背景色
				jsonarray=JSONArray.fromObject(title.get("backcolor"));
				//将RGB拆分
				red=MyTools.parseInt(jsonarray.get(0).toString());
				green=MyTools.parseInt(jsonarray.get(1).toString());
				blue=MyTools.parseInt(jsonarray.get(2).toString());
				A1.setBackColor(new Color(red,green,blue));
				//设置A1的字体颜色
				jsonarray=JSONArray.fromObject(title.get("fontcolor"));
				//将RGB拆分
				red=MyTools.parseInt(jsonarray.get(0).toString());
				green=MyTools.parseInt(jsonarray.get(1).toString());
				blue=MyTools.parseInt(jsonarray.get(2).toString());
				A1.setForeColor(new Color(red,green,blue));
				//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
				//水平对齐
				A1.setHorizontalAlignment(XlHAlign.valueOf(title.get("sppl").toString()));
				//设置a1的垂直对齐
				A1.setVerticalAlignment(XlVAlign.valueOf(title.get("czpl").toString()));
				Boolean bold=new Boolean(title.get("bold").toString());
				A1.getFont().setBold(bold);
				Boolean italic = new Boolean(title.get("Italic").toString());
				A1.getFont().setItalic(italic);
				//设置字体名称
				A1.getFont().setName(title.get("fontname").toString());
				//设置字体大小
				A1.getFont().setSize(MyTools.parseFloat(title.get("fontsize").toString()));
				// The title text also becomes the report name that is passed to the save page.
				reportname=MyTools.StrFiltr(vector.get(0));
				A1.setValue(MyTools.StrFiltr(vector.get(0)));
			}
		}
		// Each main row gives eight values: 数据, 列-1, 行, the report's smallest 行, the smallest main
		// 列-1, the largest 行, the largest main 列-1, and 类型. The subqueries are the same on every
		// row, so the first row's copies define the bordered range.
		if(jsonObj.get("main")!=null){
			//根据用户的id查询主题的位置
			sql="select 数据,列-1,行,(select min(行) from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"') as [起始行]"
					+ ",(select min(列)-1 from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"' and 区域='main') as [起始列]"
					+ ",(select max(行) from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"') as [结束行]"
					+ ",(select max(列)-1 from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"' and 区域='main') as [结束列],类型 "
					+ "from dbo.V_用户报表信息 where 区域='main' and 用户报表id='"+MyTools.fixSql(userreportid)+"'";
			vector = db.GetContextVector(sql );
			// The bordered range runs from the smallest 行 and 列 to the largest, for example A2:F4.
			// Each cell's own address is then built from its row's 行 and shifted 列.
			if (vector!=null&&vector.size()>0){
				//起始
				String qishi=MyTools.StrFiltr(vector.get(3))+MyTools.StrFiltr(vector.get(4));
				//结束 
				String jisu=MyTools.StrFiltr(vector.get(5))+MyTools.StrFiltr(vector.get(6));
				JSONObject main=JSONObject.fromObject(jsonObj.get("main"));
				//设置主题区域边框
				Border border2 = wb.openSheet("Sheet1").openTable(qishi+":"+jisu).getBorder();
				//定制边框颜色
				JSONArray jsonarray=JSONArray.fromObject(main.get("bordercolor"));
				//将RGB拆分
				red=MyTools.parseInt(jsonarray.get(0).toString());
				green=MyTools.parseInt(jsonarray.get(1).toString());
				blue=MyTools.parseInt(jsonarray.get(2).toString());
				border2.setLineColor(new Color(red,green,blue));
				border2.setBorderType(XlBorderType.valueOf(main.get("bordertype").toString()));
				border2.setLineStyle(XlBorderLineStyle.valueOf(main.get("borderline").toString()));
				border2.setWeight(XlBorderWeight.valueOf(main.get("bordersize").toString()));
				//取到对应单元格对像
				Cell A2 =null;
				// The loop steps by eight because each main row was flattened into eight values;
				// the cell address is 行 followed by 列-1.
				for (int i=0;i<vector.size();i+=8){
					A2 = wb.openSheet("Sheet1").openCell(MyTools.StrFiltr(vector.get(i+2))+MyTools.StrFiltr(vector.get(i+1)));
					//设置A2的背景色
					jsonarray=JSONArray.fromObject(main.get("backcolor"));
					//将RGB拆分
					red=MyTools.parseInt(jsonarray.get(0).toString());
					green=MyTools.parseInt(jsonarray.get(1).toString());
					blue=MyTools.parseInt(jsonarray.get(2).toString());
					A2.setBackColor(new Color(red,green,blue));
					//设置A2的字体颜色
					jsonarray=JSONArray.fromObject(main.get("fontcolor"));
					//将RGB拆分
					red=MyTools.parseInt(jsonarray.get(0).toString());
					green=MyTools.parseInt(jsonarray.get(1).toString());
					blue=MyTools.parseInt(jsonarray.get(2).toString());
					A2.setForeColor(new Color(red,green,blue));
					//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
					A2.setHorizontalAlignment(XlHAlign.valueOf(main.get("sppl").toString()));
					//设置A2的垂直对齐
					A2.setVerticalAlignment(XlVAlign.valueOf(main.get("czpl").toString()));
					Boolean bold=new Boolean(main.get("bold").toString());
					A2.getFont().setBold(bold);
					Boolean italic = new Boolean(main.get("Italic").toString());
					A2.getFont().setItalic(italic);
					//设置字体名称
					A2.getFont().setName(main.get("fontname").toString());
					//设置字体大小
					A2.getFont().setSize(MyTools.parseFloat(main.get("fontsize").toString()));
					// 类型 zd means the cell holds fixed text. Otherwise 数据 is used as a column
					// expression, and the first value it gives over the filtered, sorted source is
					// written; if there are no rows, the cell stays empty.
					if("zd".equals(MyTools.StrFiltr(vector.get(i+7)))){
						A2.setValue(MyTools.StrFiltr(vector.get(i)));
					}else{
						//取出结果集
						sql="select top(1) "+MyTools.StrFiltr(vector.get(i))+" from "+conn;
						// The only ? markers are in the where part of conn, so passing the whole
						// params list binds them in the same order condition added them.
						vector2=query(db, sql, params);
						if(vector2!=null&&vector2.size()>0){
							A2.setValue(MyTools.StrFiltr(vector2.get(0)));
						}
					}
				}
				
			}
		}
		
		// Each list row gives six values: 数据, 列-2, 行, 类型, 结束行 and 结束列-2. The rows are ordered by 行
		// and then by 列 as a number, so the items of one 行 come together, from top to bottom.
		if(jsonObj.get("tabletitle")!=null){
			//根据用户报表id查询表格的标题的位置
			sql="select 数据,列-2,行,类型,结束行,结束列-2 from dbo.V_用户报表信息 where 区域='list' and 用户报表id='"
					+ MyTools.fixSql(userreportid) + "' order by 行,convert(int,列)";
			vector = db.GetContextVector(sql);
			Border border3 = null;
			Cell A3 = null;
			// While 行 stays the same, start and end rows are shifted by tiaohang, the number of
			// values the last field in that 行 wrote. For example, a field at B whose stored row is
			// 3 and which has four results fills B3 to B6 and sets tiaohang to 4. A later item at
			// B with stored row 4 then starts at B8. A new 行 resets the shift to 0.
			int tiaohang=0;//循环调用电选择字段后，行需要改变
			String hang="";
			String lie ="";
			String endhang="";
			String endlie="";
			String hang2 ="";
			String quyu="";
			String endquyu="";//结束行列
			Border border4 = null;
			Cell A4=null;
			for(int i=0;i<vector.size();i+=6){
				System.out.println("lie============"+lie);
				System.out.println("hang============"+hang);
				System.out.println("tiaohang============"+tiaohang);
				
				if(!lie.equals(MyTools.StrFiltr(vector.get(i+2)))){//切换新的列就回到原来的行
					tiaohang=0;
					hang=MyTools.StrFiltr(vector.get(i+1));
					endhang=MyTools.StrFiltr(vector.get(i+5));
				}else{
					System.out.println("in the tiaohang");
					hang=MyTools.StrFiltr(Integer.valueOf(MyTools.parseInt(MyTools.StrFiltr(vector.get(i+1)))+tiaohang));//创建基准行
					endhang=MyTools.StrFiltr(Integer.valueOf(MyTools.parseInt(MyTools.StrFiltr(vector.get(i+5)))+tiaohang));//创建基准行
				}
				lie=MyTools.StrFiltr(vector.get(i+2));
				endlie=MyTools.StrFiltr(vector.get(i+4));
				quyu=lie+hang;//起始
				endquyu=endlie+endhang;//结束
				System.out.println(quyu);
				
				// For a field, 数据 such as V_A.amount becomes V_A.[amount] before the query. With
				// no dot, indexOf gives -1, so the prefix is empty and the whole text is
				// bracketed.
				if(!"zd".equals(MyTools.StrFiltr(vector.get(i+3)))){
					String value=MyTools.StrFiltr(vector.get(i));
					sql ="select "+value.substring(0, value.indexOf(".")+1)+"["+
					value.substring(value.indexOf(".")+1, value.length())+"] from "+conn;
					vector2=query(db, sql, params);
					// tiaohang is overwritten, not added to, so only the latest field's result
					// count shifts the next item in the same 行.
					tiaohang=vector2.size();
					
					for(int j=0;j<vector2.size();j++){
						hang2=MyTools.StrFiltr(Integer.valueOf(MyTools.parseInt(hang)+j));//创建基准行
						System.out.println(lie+hang2);
						
						//根据内容修改表格内容单元格格式
						JSONObject table=JSONObject.fromObject(jsonObj.get("table"));
						//设置表格内容单元格边框
						border4 = wb.openSheet("Sheet1").openTable(lie+hang2+":"+lie+hang2).getBorder();
						//设置边框prop
						JSONArray jsonarray=JSONArray.fromObject(table.get("bordercolor"));
						//将RGB拆分
						red=MyTools.parseInt(jsonarray.get(0).toString());
						green=MyTools.parseInt(jsonarray.get(1).toString());
						blue=MyTools.parseInt(jsonarray.get(2).toString());
						border4.setLineColor(new Color(red,green,blue));
						border4.setBorderType(XlBorderType.valueOf(table.get("bordertype").toString()));
						border4.setLineStyle(XlBorderLineStyle.valueOf(table.get("borderline").toString()));
						border4.setWeight(XlBorderWeight.valueOf(table.get("bordersize").toString()));
						//取到该行单元格对像
						A4 = wb.openSheet("Sheet1").openCell(lie+hang2);
						//设置A4的背景色
						jsonarray=JSONArray.fromObject(table.get("backcolor"));
						//将RGB拆分
						red=MyTools.parseInt(jsonarray.get(0).toString());
						green=MyTools.parseInt(jsonarray.get(1).toString());
						blue=MyTools.parseInt(jsonarray.get(2).toString());
						A4.setBackColor(new Color(red,green,blue));
						//设置A4的字体颜色
						jsonarray=JSONArray.fromObject(table.get("fontcolor"));
						//将RGB拆分
						red=MyTools.parseInt(jsonarray.get(0).toString());
						green=MyTools.parseInt(jsonarray.get(1).toString());
						blue=MyTools.parseInt(jsonarray.get(2).toString());
						A4.setForeColor(new Color(red,green,blue));
						//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
						//水平对齐
						A4.setHorizontalAlignment(XlHAlign.valueOf(table.get("sppl").toString()));
						//设置A4的垂直对齐
						A4.setVerticalAlignment(XlVAlign.valueOf(table.get("czpl").toString()));
						Boolean bold=new Boolean(table.get("bold").toString());
						A4.getFont().setBold(bold);
						Boolean italic = new Boolean(table.get("Italic").toString());
						A4.getFont().setItalic(italic);
						//设置字体名称
						A4.getFont().setName(table.get("fontname").toString());
						//设置字体大小
						A4.getFont().setSize(MyTools.parseFloat(table.get("fontsize").toString()));
						A4.setValue(MyTools.StrFiltr(vector2.get(j)));
					}
				}else{
					//根据内容修改标题单元格格式
					JSONObject tabletitle=JSONObject.fromObject(jsonObj.get("tabletitle"));
					//合并表格
					wb.openSheet("Sheet1").openTable(quyu+":"+endquyu).merge();
					//设置表格指定宽度
					System.out.println("column==========="+MyTools.parseFloat(tabletitle.get("fontsize").toString())*(MyTools.StrFiltr(vector.get(i)).length()+0.8));
					// The width is fontsize times (text length + 0.8); for example, a size-12 font
					// and a four-character heading give 12 × 4.8 = 57.6.
					wb.openSheet("Sheet1").openTable(quyu+":"+endquyu).setColumnWidth(MyTools.parseFloat(tabletitle.get("fontsize").toString())*(MyTools.StrFiltr(vector.get(i)).length()+0.8));
					//设置标题单元格边框
					border3 = wb.openSheet("Sheet1").openTable(quyu+":"+endquyu).getBorder();
					//设置边框prop
					JSONArray jsonarray=JSONArray.fromObject(tabletitle.get("bordercolor"));
					//将RGB拆分
					red=MyTools.parseInt(jsonarray.get(0).toString());
					green=MyTools.parseInt(jsonarray.get(1).toString());
					blue=MyTools.parseInt(jsonarray.get(2).toString());
					border3.setLineColor(new Color(red,green,blue));
					border3.setBorderType(XlBorderType.valueOf(tabletitle.get("bordertype").toString()));
					border3.setLineStyle(XlBorderLineStyle.valueOf(tabletitle.get("borderline").toString()));
					border3.setWeight(XlBorderWeight.valueOf(tabletitle.get("bordersize").toString()));
					//取到A3单元格对像
					A3 = wb.openSheet("Sheet1").openCell(quyu);
					//设置A3的背景色
					jsonarray=JSONArray.fromObject(tabletitle.get("backcolor"));
					//将RGB拆分
					red=MyTools.parseInt(jsonarray.get(0).toString());
					green=MyTools.parseInt(jsonarray.get(1).toString());
					blue=MyTools.parseInt(jsonarray.get(2).toString());
					A3.setBackColor(new Color(red,green,blue));
					//设置A3的字体颜色
					jsonarray=JSONArray.fromObject(tabletitle.get("fontcolor"));
					//将RGB拆分
					red=MyTools.parseInt(jsonarray.get(0).toString());
					green=MyTools.parseInt(jsonarray.get(1).toString());
					blue=MyTools.parseInt(jsonarray.get(2).toString());
					A3.setForeColor(new Color(red,green,blue));
					//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
					//水平对齐
					A3.setHorizontalAlignment(XlHAlign.valueOf(tabletitle.get("sppl").toString()));
					//设置A3的垂直对齐
					A3.setVerticalAlignment(XlVAlign.valueOf(tabletitle.get("czpl").toString()));
					Boolean bold=new Boolean(tabletitle.get("bold").toString());
					A3.getFont().setBold(bold);
					Boolean italic = new Boolean(tabletitle.get("Italic").toString());
					A3.getFont().setItalic(italic);
					//设置字体名称
					A3.getFont().setName(tabletitle.get("fontname").toString());
					//设置字体大小
					A3.getFont().setSize(MyTools.parseFloat(tabletitle.get("fontsize").toString()));
					A3.setValue(MyTools.StrFiltr(vector.get(i)));
				}
				
				
				
			}
		}
		// The collect query has the same eight-value shape as the main one, but the 列 values are
		// shifted by 3 and only collect rows are read.
		if(jsonObj.get("collect")!=null){
			sql="select 数据,列-3,行,(select min(行) from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"') as [起始行]"
					+ ",(select min(列)-3 from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"' and 区域='collect') as [起始列]"
					+ ",(select max(行) from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"') as [结束行]"
					+ ",(select max(列)-3 from dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(userreportid)+"' and 区域='collect') as [结束列],类型 "
					+ "from dbo.V_用户报表信息 where 区域='collect' and 用户报表id='"+MyTools.fixSql(userreportid)+"'";
			vector = db.GetContextVector(sql );
			if (vector!=null&&vector.size()>0){
				//起始
				String qishi=MyTools.StrFiltr(vector.get(3))+MyTools.StrFiltr(vector.get(4));
				//结束 
				String jisu=MyTools.StrFiltr(vector.get(5))+MyTools.StrFiltr(vector.get(6));
				JSONObject main=JSONObject.fromObject(jsonObj.get("collect"));
				//设置汇总区域边框
				Border border5 = wb.openSheet("Sheet1").openTable(qishi+":"+jisu).getBorder();
				//定制边框颜色
				JSONArray jsonarray=JSONArray.fromObject(main.get("bordercolor"));
				//将RGB拆分
				red=MyTools.parseInt(jsonarray.get(0).toString());
				green=MyTools.parseInt(jsonarray.get(1).toString());
				blue=MyTools.parseInt(jsonarray.get(2).toString());
				border5.setLineColor(new Color(red,green,blue));
				border5.setBorderType(XlBorderType.valueOf(main.get("bordertype").toString()));
				border5.setLineStyle(XlBorderLineStyle.valueOf(main.get("borderline").toString()));
				border5.setWeight(XlBorderWeight.valueOf(main.get("bordersize").toString()));
				//取到对应单元格对像
				Cell A5 =null;
				for (int i=0;i<vector.size();i+=8){
					A5 = wb.openSheet("Sheet1").openCell(MyTools.StrFiltr(vector.get(i+2))+MyTools.StrFiltr(vector.get(i+1)));
					//设置A5的背景色
					jsonarray=JSONArray.fromObject(main.get("backcolor"));
					//将RGB拆分
					red=MyTools.parseInt(jsonarray.get(0).toString());
					green=MyTools.parseInt(jsonarray.get(1).toString());
					blue=MyTools.parseInt(jsonarray.get(2).toString());
					A5.setBackColor(new Color(red,green,blue));
					//设置A5的字体颜色
					jsonarray=JSONArray.fromObject(main.get("fontcolor"));
					//将RGB拆分
					red=MyTools.parseInt(jsonarray.get(0).toString());
					green=MyTools.parseInt(jsonarray.get(1).toString());
					blue=MyTools.parseInt(jsonarray.get(2).toString());
					A5.setForeColor(new Color(red,green,blue));
					//sppl:水平排列,czpl:垂直排列,bold:是否加粗,Italic:是否斜体,fontname:字体名称
					A5.setHorizontalAlignment(XlHAlign.valueOf(main.get("sppl").toString()));
					//设置A5的垂直对齐
					A5.setVerticalAlignment(XlVAlign.valueOf(main.get("czpl").toString()));
					Boolean bold=new Boolean(main.get("bold").toString());
					A5.getFont().setBold(bold);
					Boolean italic = new Boolean(main.get("Italic").toString());
					A5.getFont().setItalic(italic);
					//设置字体名称
					A5.getFont().setName(main.get("fontname").toString());
					//设置字体大小
					A5.getFont().setSize(MyTools.parseFloat(main.get("fontsize").toString()));
					// For fields, 汇总方式 chooses the aggregate: 002 sum, 003 avg, 004 max, and any
					// other value except 001 min. It is matched on the column name after the dot
					// in 数据. For example, V_A.amount with 002 runs select top(1) sum(V_A.amount)
					// over sumConn.
					if("zd".equals(MyTools.StrFiltr(vector.get(i+7)))){
						A5.setValue(MyTools.StrFiltr(vector.get(i)));
					}else{
						//判断汇总方式
						sql="select case 汇总方式  when '002' then 'sum(' when '003' then 'avg(' when '004' then 'max(' else 'min(' end as '方式' from dbo.V_自定义报表信息 where 汇总方式!='001' and 数据列='"+MyTools.StrFiltr(vector.get(i)).substring(MyTools.StrFiltr(vector.get(i)).indexOf(".")+1, MyTools.StrFiltr(vector.get(i)).length())+"'";
						vector2=db.GetContextVector(sql);
						//取出结果集
						sql="select top(1) "+MyTools.StrFiltr(vector2.get(0))+MyTools.StrFiltr(vector.get(i))+") from "+sumConn;
						vector2=query(db, sql, params);
						A5.setValue(MyTools.StrFiltr(vector2.get(0)));
					}
				}
			}
		}
		
		PageOfficeCtrl poCtrl1 = new PageOfficeCtrl(request);
		poCtrl1.setWriter(wb);
		// 设置服务页面
        poCtrl1.setServerPage(request.getContextPath() + "/poserver.do");
        //加载模版
        String fileName ="test.xls";
		// Each button passes its caption and a JavaScript function call that the hosting page must
		// define; the third argument differs for each button.
		poCtrl1.addCustomToolButton("保存", "save()", 1);
		poCtrl1.addCustomToolButton("筛选", "shaixuan()", 2);
		poCtrl1.addCustomToolButton("返回", "fanhui()", 3);
		poCtrl1.addCustomToolButton("打印", "dayin()", 6);
		poCtrl1.addCustomToolButton("全屏切换", "SetFullScreen()", 4);
		System.out.println(reportname);
		poCtrl1.setMenubar(false);  //隐藏菜单栏
		poCtrl1.setOfficeToolbars(false);  //隐藏Office工具条
		// The save page gets the user report id as it stands and the report name URL-encoded as
		// UTF-8, so that Chinese titles survive in the query string.
		poCtrl1.setSaveFilePage("SavePageOffices?userreportid="+userreportid+"&reportname="+URLEncoder.encode(reportname,"UTF-8"));
		poCtrl1.webOpen("doc/"+fileName, OpenModeType.xlsNormalEdit, "");
		poCtrl1.setTagId("PageOfficeCtrl1");
	}
	/**
	 * Reopens a saved workbook at a physical path from the request. It first builds the user's
	 * folder from the excelsave context parameter, the session user code and a separator, and
	 * throws SecurityException when SavePageOffices.isInsideFolder rejects the path.
	 */
	public static void InitializeExcels2(HttpServletRequest request) throws IOException{
		request.setCharacterEncoding("UTF-8");
		//传过来文件的物理地址，只打开用户自己保存文件夹（excelsave）内的文件
		String address=new String(MyTools.StrFiltr(request.getParameter("address")));
		String userPath=request.getServletContext().getInitParameter("excelsave")+MyTools.StrFiltr(MyTools.getSessionUserCode(request))+File.separator;
		if(!SavePageOffices.isInsideFolder(userPath, address))
			throw new SecurityException("文件不在用户的保存文件夹内："+address);
		PageOfficeCtrl poCtrl = new PageOfficeCtrl(request);
        // 设置服务页面
        poCtrl.setServerPage(request.getContextPath()+"/poserver.do");
        poCtrl.addCustomToolButton("保存", "Save", 1);
        // The one-argument URLEncoder.encode uses the platform's default charset to encode the
        // path for the save page.
        poCtrl.setSaveFilePage("SavePageOffices?address="+URLEncoder.encode(address));
        //打开文件
        poCtrl.webOpen(address, OpenModeType.xlsNormalEdit, "");
        poCtrl.setTagId("PageOfficeCtrl1");
	}

	//报表的列（视图名.数据列）
	public static Vector reportColumns(DBSource db, String userreportid) throws SQLException{
		Vector params=new Vector();
		params.add(MyTools.StrFiltr(userreportid));
		return query(db, "select a.视图名+'.'+b.数据列 from dbo.V_自定义报表数据对象 a join dbo.V_自定义报表信息 b on a.对象id=b.对象id"
				+ " where a.报表id=(select 报表id from dbo.V_用户定义报表主表 where 用户报表id=?)", params);
	}

	/**
	 * One clause is matched as: and, a column with no spaces, =, <, > or quotes, an operator, then
	 * a quoted string or a number. Two-character operators are tried before one-character ones.
	 * Inside quotes, a doubled quote stands for one quote: and V_A.name like 'ab''c%' gives
	 * V_A.name, like, and ab''c%.
	 */
	private static final Pattern TIAOJIAN=Pattern.compile("\\s*and\\s+([^\\s=<>']+)\\s*(>=|<=|=|>|<|like)\\s*(?:'((?:[^']|'')*)'|(-?[0-9.]+))", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches one sort item: a column name with no spaces or commas, optionally followed by asc or
	 * desc in any case.
	 */
	private static final Pattern PAIXU=Pattern.compile("\\s*([^\\s,]+)(\\s+(?:asc|desc))?\\s*", Pattern.CASE_INSENSITIVE);

	//页面传来的筛选条件（ and 列 运算符 '值' ...）：列须为报表的列，值放入params，返回以?代值的条件
	public static String condition(String sx, Vector columns, Vector params) throws SQLException{
		String where="";
		Matcher m=TIAOJIAN.matcher(sx);
		int i=0;
		for(;m.region(i, sx.length()).lookingAt();i=m.end()){
			if(!columns.contains(m.group(1)))
				throw new SQLException("筛选的列不是报表的列："+m.group(1));
			where+=" and "+m.group(1)+" "+m.group(2)+" ?";
			// Quoted values are stored with doubled quotes made single, for example ab'c%, while
			// numbers are stored as written; both are later bound with setString.
			params.add(m.group(3)!=null?m.group(3).replace("''", "'"):m.group(4));
		}
		if(!"".equals(sx.substring(i).trim()))
			throw new SQLException("筛选条件有误："+sx);
		return where;
	}

	//页面传来的排序（ order by 列 [desc],...）：列须为报表的列
	public static String orderBy(String order, Vector columns) throws SQLException{
		Matcher m=Pattern.compile("(?i)\\s*order\\s+by\\s+(.*)").matcher(order);
		if(!m.matches())
			throw new SQLException("排序有误："+order);
		String by="";
		for(String item:m.group(1).split(",")){
			Matcher c=PAIXU.matcher(item);
			if(!c.matches()||!columns.contains(c.group(1)))
				throw new SQLException("排序的列不是报表的列："+item);
			by+=("".equals(by)?" order by ":",")+c.group(1)+MyTools.StrFiltr(c.group(2));
		}
		return by;
	}

	//带参数执行查询，按行列顺序返回各值（同 GetContextVector）
	public static Vector query(DBSource db, String sql, Vector params) throws SQLException{
		Vector v=new Vector();
		try{
			PreparedStatement ps=db.getConnection().prepareStatement(sql);
			for(int i=0;i<params.size();i++)
				ps.setString(i+1, MyTools.StrFiltr(params.get(i)));
			ResultSet rs=ps.executeQuery();
			int cols=rs.getMetaData().getColumnCount();
			while(rs.next()){
				for(int i=1;i<=cols;i++)
					v.addElement(MyTools.StrFiltr(rs.getString(i)).trim());
			}
			ps.close();
		}finally{
			db.closeConn();
		}
		return v;
	}
}
