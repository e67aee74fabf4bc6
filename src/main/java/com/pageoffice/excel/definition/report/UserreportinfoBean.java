package com.pageoffice.excel.definition.report;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class UserreportinfoBean {


	private String userreportid;	//用户报表id
	private String userreport;		//名称
	private String usercode;		//用户编号
	private String describe;		//描述
	private String template;		//模板文件
	private String jsonlist;	//json字串

	protected HttpServletRequest  request;		//获取request

	private String	MSG;		//提示信息

	public UserreportinfoBean(HttpServletRequest request){
		//初始化request
		this.request = request;
	}

	//初始化参数
	public void InitialData(){
		this.userreportid = "";		//用户报表id
		this.userreport = "";	//名称
		this.usercode = ""; 	//用户编号
		this.describe = ""; 	//描述
		this.template = "";		//模板文件
		this.jsonlist = "";	//json字串
	}

	//用户列展示
	public String querycolRec() throws SQLException {
		DBSource db = new DBSource(request);
		String sql = ""; //sql语句
		String div="";
		String value="";
		Vector vec = null;
		//主题区域
		sql="select a.视图名+'.'+b.数据列 from dbo.V_自定义报表数据对象 a join dbo.V_自定义报表信息 b on a.对象id=b.对象id where b.是否选择='1' and b.报表id=(select 报表id from dbo.V_用户定义报表主表 where 用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"')" +
				" and a.类型='001' and b.汇总方式='001'";
		vec =db.GetContextVector(sql);
		if(vec != null && vec.size() > 0) {
			div += "<table class='tablestyle' style='width:100%' cellpadding='4'>";
			div += "<tr><td colspan=2><b>主表</b></td></tr>";
			for(int i = 0;i < vec.size();i++) {
				value=MyTools.StrFiltr(vec.get(i));
				if(i%2==0){
					div += "<tr>";
				}
				div += "		<td>";
				div += "			<div class='easyui-tooltip'  title='请在主题区填充你选择的数据' id='divz"+i+"' name='divz"+i+"' onclick=hqnr(this.id,'main')>"+htmlEncode(value.substring(value.indexOf(".")+1,value.length()))+"</div>";
				div += "			<input type='hidden' id='inpmain"+i+"' name='inpmain"+i+"' value='"+htmlEncode(value)+"' width='80px'>";
				div += "		</td>";
				if(i+1==vec.size()&&i%2==0){
					div += "<td></td></tr>";
				}
				if(i%2!=0){
					div += "</tr>";
				}
			}
			div += "</table>";
		}

		//数据列
		sql="select a.视图名+'.'+b.数据列 from dbo.V_自定义报表数据对象 a join dbo.V_自定义报表信息 b on a.对象id=b.对象id where b.是否选择='1' and b.报表id=(select 报表id from dbo.V_用户定义报表主表 where 用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"')" +
				" and a.类型='002' and b.汇总方式='001'";
		vec =db.GetContextVector(sql);
		if(vec != null && vec.size() > 0) {
			div += "<table class='tablestyle' style='width:100%' cellpadding='4'>";
			div += "<tr><td colspan=2><b>数据选项列表</b></td></tr>";
			for(int i = 0;i < vec.size();i++) {
				value=MyTools.StrFiltr(vec.get(i));
				if(i%2==0){
					div += "<tr>";
				}
				div += "		<td>";
				div += "			<div  title='1.请单击左键鼠标,选中数据项<br/>2.请将鼠标移动至您需要显示的位置(列表区)<br/>3.单击鼠标左键' class='easyui-tooltip' id='divc"+i+"' name='divc"+i+"' onclick=hqnr(this.id,'list')>"+htmlEncode(value.substring(value.indexOf(".")+1,value.length()))+"</div>";
				div += "			<input type='hidden' id='inplist"+i+"' name='inplist"+i+"' value='"+htmlEncode(value)+"' width='80px'>";
				div += "		</td>";
				if(i+1==vec.size()&&i%2==0){
					div += "<td></td></tr>";
				}
				if(i%2!=0){
					div += "</tr>";
				}
			}
			div += "</table>";
		}

		//汇总区域
		sql="select a.视图名+'.'+b.数据列 from dbo.V_自定义报表数据对象 a join dbo.V_自定义报表信息 b on a.对象id=b.对象id where b.是否选择='1' and b.报表id=(select 报表id from dbo.V_用户定义报表主表 where 用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"')" +
				" and b.汇总方式!='001'";
		vec =db.GetContextVector(sql);
		if(vec != null && vec.size() > 0) {
			div += "<table class='tablestyle' style='width:100%' cellpadding='4'>";
			div += "<tr><td colspan=2><b>汇总</b></td></tr>";
			for(int i = 0;i < vec.size();i++) {
				value=MyTools.StrFiltr(vec.get(i));
				if(i%2==0){
					div += "<tr>";
				}
				div += "		<td>";
				div += "			<div class='easyui-tooltip' title='请在汇总区填充你选择的数据' id='divh"+i+"' name='divh"+i+"' onclick=hqnr(this.id,'hz')>"+htmlEncode(value.substring(value.indexOf(".")+1,value.length()))+"</div>";
				div += "			<input type='hidden' id='inphz"+i+"' name='inphz"+i+"' value='"+htmlEncode(value)+"' width='80px'>";
				div += "		</td>";
				if(i+1==vec.size()&&i%2==0){
					div += "<td></td></tr>";
				}
				if(i%2!=0){
					div += "</tr>";
				}
			}
			div += "</table>";
		}

		System.out.println("div==================="+div);
		return div;

	}

	//筛选数据列
	public String querycolsxRec() throws SQLException {
		DBSource db = new DBSource(request);
		String sql = ""; //sql语句
		String div="";
		Vector vec = null;

		sql="select a.视图名+'.'+b.数据列 as 字段,b.数据列 as 别名,b.默认值,b.数据格式  from dbo.V_自定义报表数据对象 a join dbo.V_自定义报表信息 b on a.对象id=b.对象id where b.是否选择='1' and b.报表id=(select 报表id from dbo.V_用户定义报表主表 where 用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"')" +
				" and 筛选方式='1'";
		vec =db.GetContextVector(sql);
		if(vec != null && vec.size() > 0) {
			int j=0;
			div += "<table class='tablestyle' style='width:100%' cellpadding='4'>";
			div += "<tr><td colspan='2'id='jishu' name='jishu' style='display:none'>"+vec.size()/4+"</td></tr>";
			//每条记录4列:字段,别名,默认值,数据格式
			for(int i = 0;i < vec.size();) {
				div += "<tr>";
				div += "		<td>";
				div += "			<div id='divz"+j+"' name='divz"+j+"'>"+htmlEncode(MyTools.StrFiltr(vec.get(i+1)))+"<input type='hidden' id='hid"+j+"' name='hid"+j+"' value='"+htmlEncode(MyTools.StrFiltr(vec.get(i)))+"'/></div>";
				div += "		</td>";
				if("001".equals(MyTools.StrFiltr(vec.get(i+3)))){ //精确或模糊
					div += "	<td>";
					div += "      <select class='easyui-combobox' id='com"+j+"' name='com"+j+"' >";
					div += "			<option value='001'>精确</option>";
					div += "			<option value='002'>模糊</option>";
					div += "      </select>";
					div += "	</td>";
				}else{ //比较
					div += "	<td>";
					div += "      <select class='easyui-combobox' id='com"+j+"' name='com"+j+"' >";
					div += "			<option value='003'>大于</option>";
					div += "			<option value='004'>大于等于</option>";
					div += "			<option value='005'>等于</option>";
					div += "			<option value='006'>小于等于</option>";
					div += "			<option value='007'>小于</option>";
					div += "      </select>";
					div += "	</td>";
				}
				div += "		<td>";
				div += "			<input id='inp"+j+"' name='inp"+j+"' value='"+htmlEncode(MyTools.StrFiltr(vec.get(i+2)))+"'></input>";
				div += "		</td>";
				div += "</tr>";
				i+=4;
				j+=1;
			}
			div += "</table>";
		}

		System.out.println("div==================="+div);
		return div;

	}

	//查询
	/**
	 * 生成报表设计表格的json数据
	 * @return json字串
	 * @throws java.sql.SQLException
	 * @throws com.almero.base.common.exception.WrongSQLException
	 */
	@SuppressWarnings("unchecked")
	public String queryRec() throws SQLException, NumberFormatException, WrongSQLException {
		DBSource db = new DBSource(request);
		String repotrlistjson = "";	//报表表头
		String sql = ""; //sql语句
		Vector vec = null;

		sql = "select count(*)  from dbo.V_用户报表信息  where 用户报表id='" + MyTools.fixSql(MyTools.StrFiltr(getUserreportid())) + "'";
		if(db.getResultFromDB(sql)) {
			repotrlistjson=repotrlistjson+"{'total':'0','rows':[{'隐藏标识':'TITLE','标识':'标题(请在下一行中填入报表标题)'},";
			sql="select a.数据,a.区域,a.行,a.列,(select count(*) from dbo.V_用户报表信息 b where b.列=a.列 and b.区域=a.区域 and b.用户报表id=a.用户报表id) as 列数  from dbo.V_用户报表信息 a where a.用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"' and a.区域='title' order by convert(int,a.列),a.行 ";
			vec =db.GetContextVector(sql);
			if(vec != null && vec.size() > 0) {
				//每次跳过同一列的全部记录(每条记录5个值)
				for(int i = 0;i < vec.size();i+=5*MyTools.parseInt(MyTools.StrFiltr(vec.get(i+4)))) {
					repotrlistjson=repotrlistjson+"{'隐藏标识':'title','标识':''";
					for(int j=0;j<MyTools.parseInt(MyTools.StrFiltr(vec.get(i+4)));j++){
						repotrlistjson=repotrlistjson+",'"+jsonText(vec.get(i+2+5*j))+"':'"+jsonText(vec.get(i+5*j))+"'";
					}
					repotrlistjson=repotrlistjson+"},";
				}
			}else{
				repotrlistjson=repotrlistjson+"{'隐藏标识':'title','标识':''},";
			}
			repotrlistjson=repotrlistjson+"{'隐藏标识':'MAIN','标识':'主题(请在下一行中填入主题区信息)'},";
			sql="select a.数据,a.区域,a.行,a.列,(select count(*) from dbo.V_用户报表信息 b where b.列=a.列 and b.区域=a.区域 and b.用户报表id=a.用户报表id) as 列数  from dbo.V_用户报表信息 a where a.用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"' and a.区域='main' order by convert(int,a.列),a.行 ";
			vec =db.GetContextVector(sql);
			if(vec != null && vec.size() > 0) {
				for(int i = 0;i < vec.size();i+=5*MyTools.parseInt(MyTools.StrFiltr(vec.get(i+4)))) {
					repotrlistjson=repotrlistjson+"{'隐藏标识':'main','标识':''";
					for(int j=0;j<MyTools.parseInt(MyTools.StrFiltr(vec.get(i+4)));j++){
						repotrlistjson=repotrlistjson+",'"+jsonText(vec.get(i+2+5*j))+"':'"+jsonText(vec.get(i+5*j))+"'";
					}
					repotrlistjson=repotrlistjson+"},";
				}
			}
			repotrlistjson=repotrlistjson+"{'隐藏标识':'main','标识':''},";
			repotrlistjson=repotrlistjson+"{'隐藏标识':'main','标识':''},";
			repotrlistjson=repotrlistjson+"{'隐藏标识':'main','标识':''},";
			repotrlistjson=repotrlistjson+"{'隐藏标识':'LIST','标识':'列表(请在下一行中填入列表区信息)'},";
			sql="select a.数据,a.区域,a.行,a.列,(select count(*) from dbo.V_用户报表信息 b where b.列=a.列 and b.区域=a.区域 and b.用户报表id=a.用户报表id) as 列数  from dbo.V_用户报表信息 a where a.用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"' and a.区域='list' order by convert(int,a.列),a.行 ";
			vec =db.GetContextVector(sql);
			if(vec != null && vec.size() > 0) {
				for(int i = 0;i < vec.size();i+=5*MyTools.parseInt(MyTools.StrFiltr(vec.get(i+4)))) {
					repotrlistjson=repotrlistjson+"{'隐藏标识':'list','标识':''";
					for(int j=0;j<MyTools.parseInt(MyTools.StrFiltr(vec.get(i+4)));j++){
						repotrlistjson=repotrlistjson+",'"+jsonText(vec.get(i+2+5*j))+"':'"+jsonText(vec.get(i+5*j))+"'";
					}
					repotrlistjson=repotrlistjson+"},";
				}
			}
			repotrlistjson=repotrlistjson+"{'隐藏标识':'list','标识':''},";
			repotrlistjson=repotrlistjson+"{'隐藏标识':'list','标识':''},";
			repotrlistjson=repotrlistjson+"{'隐藏标识':'list','标识':''},";
			repotrlistjson=repotrlistjson+"{'隐藏标识':'COLLECT','标识':'汇总(请在下一行中填入汇总区信息)'},";
			sql="select a.数据,a.区域,a.行,a.列,(select count(*) from dbo.V_用户报表信息 b where b.列=a.列 and b.区域=a.区域 and b.用户报表id=a.用户报表id) as 列数  from dbo.V_用户报表信息 a where a.用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"' and a.区域='collect' order by convert(int,a.列),a.行 ";
			vec =db.GetContextVector(sql);
			if(vec != null && vec.size() > 0) {
				for(int i = 0;i < vec.size();i+=5*MyTools.parseInt(MyTools.StrFiltr(vec.get(i+4)))) {
					if(i!=0){
						repotrlistjson=repotrlistjson+",";
					}
					repotrlistjson=repotrlistjson+"{'隐藏标识':'collect','标识':''";
					for(int j=0;j<MyTools.parseInt(MyTools.StrFiltr(vec.get(i+4)));j++){
						repotrlistjson=repotrlistjson+",'"+jsonText(vec.get(i+2+5*j))+"':'"+jsonText(vec.get(i+5*j))+"'";
					}
					repotrlistjson=repotrlistjson+"}";
				}
				repotrlistjson=repotrlistjson+"]}";
			}else{
				repotrlistjson=repotrlistjson+"{'隐藏标识':'collect','标识':''}]}";
			}
		}
		repotrlistjson=repotrlistjson.replaceAll("'","\"");
		System.out.println("repotrlistjson============="+repotrlistjson);
		return repotrlistjson;
	}

	//查询保存列集合
	@SuppressWarnings("unchecked")
	public String queryjsonRec() throws SQLException, NumberFormatException, WrongSQLException {
		DBSource db = new DBSource(request);
		String repotrlistjson = "";	//报表表头
		String sql = ""; //sql语句
		Vector vec = null;

		sql = "select 数据,区域,行,列,类型,结束行,结束列  from dbo.V_用户报表信息 where 用户报表id='"
				+ MyTools.fixSql(MyTools.StrFiltr(getUserreportid())) + "'";
		vec = db.GetContextVector(sql);
		if(vec != null && vec.size() > 0) {
			repotrlistjson=repotrlistjson+"[";
			for(int i = 0;i < vec.size();i+=7) {
				if(i!=0){
					repotrlistjson=repotrlistjson+",";
				}
				repotrlistjson=repotrlistjson+"{X:'"+jsonText(vec.get(i+2))+"',Y:'"+jsonText(vec.get(i+3))+"',value:'"+jsonText(vec.get(i))+"',";
				repotrlistjson=repotrlistjson+"type:'"+jsonText(vec.get(i+4))+"',qy:'"+jsonText(vec.get(i+1))+"',ex:'"+jsonText(vec.get(i+5))+"',ey:'"+jsonText(vec.get(i+6))+"'}";
			}
			repotrlistjson=repotrlistjson+"]";
		}
		repotrlistjson=repotrlistjson.replaceAll("'","\"");
		System.out.println("repotrlistjson============="+repotrlistjson);
		return repotrlistjson;
	}

	//筛选显示
	@SuppressWarnings("unchecked")
	public Vector querysxRec(int pageNum, int rows) throws SQLException {
		DBSource db = new DBSource(request);
		String sql = "";		//sql语句
		Vector byArrayResult=null;

		sql = "SELECT 用户筛选id,用户报表id,筛选字段,筛选方式,值 from dbo.V_自定义报表筛选 where 1 = 1 and 用户报表id='"+MyTools.fixSql(MyTools.StrFiltr(getUserreportid()))+"'";

		byArrayResult= db.getConttexJONSArr(sql, pageNum, rows);

		return byArrayResult;
	}


	//保存/修改
	public void addRec() throws WrongSQLException, SQLException, NamingException {
		DBSource db = new DBSource(request);
		String sql = ""; 					//sql语句

		sql="delete dbo.V_用户报表信息 where 用户报表id='"+MyTools.fixSql(getUserreportid())+"'";

		JSONArray jal=null;
		JSONObject jsonObj= JSONObject.fromObject(getJsonlist());
		jal=JSONArray.fromObject(jsonObj.get("dataList"));
		System.out.println("jal===================="+jal);

		for(int i=0;i<jal.size();i++){
			jsonObj=JSONObject.fromObject(jal.get(i));
			sql=sql+"insert into dbo.V_用户报表信息(详情id,用户报表id,行,列,数据,类型,区域,结束行,结束列) values (newid()";
			sql=sql +",'"+MyTools.fixSql(getUserreportid())+"'," ;
			sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(jsonObj.get("X")))+"',"; //行
			sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(jsonObj.get("Y")))+"',"; //列
			sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(jsonObj.get("value")))+"',";//数据
			sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(jsonObj.get("type")))+"',";//类型
			sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(jsonObj.get("qy")))+"',";//区域
			sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(jsonObj.get("ex")))+"',";//结束行
			sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(jsonObj.get("ey")))+"') ";//结束列
		}
		db.executeInsertOrUpdate(sql);

		this.MSG = "保存成功";
	}

	//筛选保存
	public void sxaddRec() throws WrongSQLException, SQLException, NamingException {
		DBSource db = new DBSource(request);
		String sql = ""; 					//sql语句

		sql = "insert into dbo.V_自定义报表筛选(用户筛选id,用户报表id,筛选字段,筛选方式,值) values (newid()";
		sql +=",'"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("userreportid")))+"'," ;
		sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("sxfield")))+"',";
		sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("sxtype")))+"',";
		sql    +="'"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("sxvalue")))+"') ";

		db.executeInsertOrUpdate(sql);

		this.MSG = "保存成功";
	}

	//修改
	public void editRec() throws WrongSQLException, SQLException, NamingException {
		DBSource db = new DBSource(request);
		String sql = ""; 					//sql语句

		sql = "UPDATE dbo.V_用户定义报表主表  set 名称='"+MyTools.fixSql(getUserreport())+"',";
		sql    +="描述='"+MyTools.fixSql(getDescribe())+"'";
		sql +="where 用户报表id='"+MyTools.fixSql(getUserreportid())+"'";

		db.executeInsertOrUpdate(sql);

		this.MSG = "保存成功";
	}

	//筛选修改
	public void sxeditRec() throws WrongSQLException, SQLException, NamingException {
		DBSource db = new DBSource(request);
		String sql = ""; 					//sql语句

		sql = "UPDATE dbo.V_自定义报表筛选  set 筛选字段='"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("sxfield")))+"',";
		sql    +="筛选方式='"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("sxtype")))+"',";
		sql    +="值='"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("sxvalue")))+"'";
		sql +="where 用户筛选id='"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("sxid")))+"'";

		db.executeInsertOrUpdate(sql);

		this.MSG = "保存成功";
	}

	//删除/停用
	public void cancelRec() throws WrongSQLException, SQLException, NamingException {
		DBSource db = new DBSource(request);
		String sql = ""; //sql语句

		sql="UPDATE dbo.V_用户定义报表主表  set 状态='2'where 用户报表id='"+MyTools.fixSql(getUserreportid())+"'";

		db.executeInsertOrUpdate(sql);

		this.MSG="保存成功";
	}

	//删除筛选
	public void sxcancelRec() throws WrongSQLException, SQLException, NamingException {
		DBSource db = new DBSource(request);
		String sql = ""; //sql语句

		sql="delete dbo.V_自定义报表筛选 where 用户筛选id='"+MyTools.fixSql(MyTools.StrFiltr(request.getParameter("sxid")))+"'";

		db.executeInsertOrUpdate(sql);

		this.MSG="保存成功";
	}

	//启用
	public void qiyongRec() throws WrongSQLException, SQLException, NamingException {
		DBSource db = new DBSource(request);
		String sql = ""; //sql语句

		sql="UPDATE dbo.V_用户定义报表主表  set 状态='1'where 用户报表id='"+MyTools.fixSql(getUserreportid())+"'";

		db.executeInsertOrUpdate(sql);

		this.MSG="保存成功";
	}

	//JSON字符串值的转义；单引号写成JSON的unicode转义，不受其后单引号换双引号的影响
	private static String jsonText(Object o) {
		return MyTools.StrFiltr(o).replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\u0027");
	}

	private static String htmlEncode(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}

	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getUserreport() {
		return userreport;
	}
	public void setUserreport(String userreport) {
		this.userreport = userreport;
	}
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	public String getUserreportid() {
		return userreportid;
	}
	public void setUserreportid(String userreportid) {
		this.userreportid = userreportid;
	}

	public String getJsonlist() {
		return jsonlist;
	}

	public void setJsonlist(String jsonlist) {
		this.jsonlist = jsonlist;
	}

}
