/*
 * Static helpers for a servlet web application, covering six areas: formatting of strings and
 * numbers, menu JSON built from the module tables, combobox option lists queried from any table,
 * parsing of JSON grid and form data posted by the page, reflection-based filling of beans, and
 * generation of audit-flow records. Most database helpers create their own DBSource from the
 * request, build SQL by string concatenation, and print and swallow SQLException. The only shared
 * state is the thread-local menuRoot: the three-argument getLeftMenu sets it, getAuthSQL reads it,
 * and it is cleared in a finally block. insert_audit, insert_qaaudit and notealert all use
 * codeconvert to turn a configured code into a user code.
 */
package com.almero.base.common.tools;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.modem.SendMessages;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 常用静态工具类.
 * <p>
 * 完成一些不可抽象为主要工具类的重用代码
 */
public class PublicTools {
	/**
	 * Holds the menu root node id for the current thread, only while the three-argument
	 * getLeftMenu runs. getAuthSQL reads it and adds a parent filter to level-1 queries when the
	 * value is non-empty.
	 */
	private static final ThreadLocal menuRoot = new ThreadLocal();

	/**
	 * 对比两个向量，返回sourceVec中在currVec里也存在的元素的索引，多个索引以“,”分隔
	 * 索引号从0开始
	 * 例：compareVector([a,b,c],[])结果为：""
	 * 例：compareVector([a,b,c],[a,b,c])结果为："0,1,2"
	 *
	 * @return 索引字符串
	 */
	public static String compareVector(Vector sourceVec, Vector currVec) {
		// Stays "" when either vector is null or empty, so no match and bad input give the same
		// result.
		String returnVal = "";
		int sLen = 0, cLen = 0;
		if (sourceVec != null && sourceVec.size() > 0 &&
				currVec != null && currVec.size() > 0) {
			sLen = sourceVec.size();
			cLen = currVec.size();
			// Costs sourceVec.size() times currVec.size() equals calls. A source element equal to
			// several current elements still adds its index once because of the break. Equal
			// source elements each add their own index, so [a,b,a] against [a] gives "0,2".
			for (int i = 0; i < sLen; i++) {
				for (int j = 0; j < cLen; j++) {
					if (sourceVec.get(i).equals(currVec.get(j))) {
						returnVal += i + ",";
						break;
					}
				}
			}
			// Drops the trailing comma left by the loop, so "0,2," becomes "0,2".
			if (!"".equals(returnVal)) {
				try {
					returnVal = MyTools.subs(returnVal, 0, returnVal.length() - 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return returnVal;
	}

	/**
	 * 根据部门编码取得对应的部门中文名称
	 *
	 * @param request    请求对象
	 * @param authCode   主部门列表以逗号分隔
	 * @return 部门中文名称
	 */
	public static String getDeptNames(HttpServletRequest request, String authCode) {
		String returnVal = "";
		Vector vec = null;
		String sql = "";
		// The query is built before the empty check. Each comma in authCode becomes "','", so
		// "A,B" gives in ('A','B').
		sql = "select AuthDesc from sysAuthority where AuthCode " +
				"in ('" + MyTools.replaceString(MyTools.fixSql(authCode), ",", "','") + "')";
		// An empty authCode returns "" without opening a DBSource. A query failure is printed and
		// also yields "".
		if (!"".equals(authCode)) {
			DBSource db = new DBSource(request);
			try {
				vec = db.GetContextVector(sql);
				returnVal = MyTools.VectorToStringArr(vec);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return returnVal;
	}

	/**
	 * 参照表达形式转换 => 将“2,5,6”转换为“02N,05N,06N”
	 *
	 * @param indexs 索引串以逗号分隔
	 * @return 索引串
	 */
	public static String convertString(String indexs) {
		Vector vec = null;
		String returnVal = "";
		int len = 0;
		// Each element gets a single "0" in front and "N" after it, whatever its length, so "2,12"
		// becomes "02N,012N".
		if (!"".equals(indexs)) {
			vec = MyTools.StringToVector(indexs, ",");
			len = vec.size();
			for (int i = 0; i < len; i++) {
				returnVal += "0" + vec.get(i) + "N,";
			}
		}
		if (!"".equals(returnVal)) {
			try {
				returnVal = MyTools.subs(returnVal, 0, returnVal.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnVal;
	}

	/**
	 * 打印数组
	 *
	 * @param arrS 数组的对象
	 */
	public static void printArray(Object[] arrS) {
		TraceLog.Trace("===数组打印 BEGIN===");
		// A null array prints only the BEGIN and END markers.
		if (arrS != null) {
			for (int i = 0; i < arrS.length; i++) {
				TraceLog.Trace(i + " ==== " + arrS[i]);
			}
		}
		TraceLog.Trace("===数组打印 END===");
	}

	/**
	 * 如果对象为浮点型，则去掉小数点后面的数字，再转成数字
	 */
	public static int parseInt(Object obj) {
		String str = MyTools.StrFiltr(obj);
		// Cuts the text at the first '.', with no rounding, so "3.9" gives 3 and "-2.5" gives -2.
		// Text such as ".5" or "" reaches Integer.parseInt as "" and throws NumberFormatException.
		if (!"".equals(str) && str.indexOf(".") >= 0) {
			try {
				str = MyTools.subs(str, 0, str.indexOf("."));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Integer.parseInt(str);
	}

	/**
	 * 数字串三位分隔
	 *
	 * @param numStr 待分隔的数字串
	 * @return 已分隔的数字串
	 */
	public static String numberSplit(String numStr) {
		String returnVal = numStr;
		String fraction = "", symbol = "";
		double tempDouble = 0.0;
		int pointSite = 0, count = 0;

		// Only numbers whose absolute integer part is at least 1000 are regrouped. Anything else
		// is returned unchanged, because symbol and fraction stay "".
		if (!"".equals(numStr)) {
			tempDouble = MyTools.parseDouble(numStr);
			if (tempDouble != 0.0 && Math.floor(Math.abs(tempDouble)) >= 1000) {
				// The fraction and the minus sign are split off first, so the grouping loop sees
				// only digits.
				pointSite = numStr.indexOf(".");
				if (pointSite >= 0) {
					fraction = numStr.substring(pointSite);
					numStr = numStr.substring(0, pointSite);
				}
				if (numStr.charAt(0) == '-') {
					symbol = "-";
					numStr = numStr.substring(1);
				}
				returnVal = "";
				// Walks the digits right to left and puts a comma before every third one.
				// "-1234567.89" becomes "1,234,567", then "-" and ".89" are joined back on.
				for (int i = numStr.length() - 1; i >= 0; i--, count++) {
					if (count % 3 == 0 && count != 0)
						returnVal = "," + returnVal;
					returnVal = numStr.charAt(i) + returnVal;
				}
			}
		}

		return symbol + returnVal + fraction;
	}

	/**
	 * 获得左侧菜单数据
	 *
	 * @param req 请求对象
	 * @return String
	 * @throws SQLException
	 */
	public static String getLeftMenu(HttpServletRequest req, String showFlag, String rootNode) throws SQLException {
		String retrunVal = "";
		// Sets the root that getAuthSQL applies to level-1 menus. The finally block removes it so
		// a pooled thread does not carry it into a later request.
		PublicTools.menuRoot.set(rootNode);
		try {
			retrunVal = getLeftMenu(req, showFlag);
		} finally {
			PublicTools.menuRoot.remove();
		}
		return retrunVal;
	}


	/**
	 * 获得左侧菜单数据
	 *
	 * @param req      请求对象
	 * @param showFlag 没有权限的菜单是否需要显示
	 * @return String
	 * @throws SQLException
	 */
	public static String getLeftMenu(HttpServletRequest req, String showFlag) throws SQLException {
		String retrunVal = "";
		JSONArray ja1 = new JSONArray();
		JSONArray ja2 = new JSONArray();
		JSONArray ja3 = new JSONArray();
		JSONObject jo = new JSONObject();
		JSONObject jo2 = new JSONObject();
		JSONObject jo3 = new JSONObject();
		DBSource db = new DBSource(req);
		String usercode = MyTools.StrFiltr(MyTools.getSessionUserCode(req));
		// An empty flag defaults to "T". Only "F" changes the query in getAuthSQL.
		showFlag = ("".equalsIgnoreCase(showFlag)) ? "T" : showFlag;
		String sql = "";
		String curMenu1 = "", curMenu2 = "", curMenu3 = "";

		//一级菜单
		sql = getAuthSQL(usercode, showFlag, "1") + " order by menuorder asc";
		ja1 = db.getConttexJONSArr(sql);

		//二级菜单
		sql = getAuthSQL(usercode, showFlag, "2") + " order by menuorder asc";
		ja2 = db.getConttexJONSArr(sql);

		// Builds the JSON text by hand. Each node with children is opened by getMenuHasChildObject
		// and closed here with "]}", and siblings are separated by a comma only when (index+1) is
		// less than the array size.
		retrunVal = "{\"menus\":[";
		for (int i = 0; i < ja1.size(); i++) {
			System.out.println("i==" + i);
			jo = ja1.getJSONObject(i);
			System.out.println("menuid" + i + "===" + jo.getString("menuid"));
			if ("true".equalsIgnoreCase(jo.getString("nextmenus"))) {
				//有子孙菜单
				curMenu1 = jo.getString("id");
				retrunVal = retrunVal + getMenuHasChildObject(jo) + "[";
				//二级菜单
				ja2 = getNextMenues(usercode, showFlag, "2", curMenu1, db);
				for (int j = 0; j < ja2.size(); j++) {
					System.out.println("j==" + j);
					jo2 = ja2.getJSONObject(j);
					System.out.println("menuid" + j + "===" + jo2.getString("menuid"));
					if ("true".equalsIgnoreCase(jo2.getString("nextmenus"))) {
						//有子孙菜单
						curMenu2 = jo2.getString("id");
						retrunVal = retrunVal + getMenuHasChildObject(jo2) + "[";
						//三级菜单
						ja3 = getNextMenues(usercode, showFlag, "3", curMenu2, db);
						for (int k = 0; k < ja3.size(); k++) {
							System.out.println("k==" + k);
							jo3 = ja3.getJSONObject(k);
							curMenu3 = jo3.getString("id");
							if ("true".equalsIgnoreCase(jo3.getString("nextmenus"))) {
								retrunVal = retrunVal + getMenuHasChildObject(jo3);
								//四级菜单
								retrunVal = retrunVal + getNextMenues(usercode, showFlag, "4", curMenu3, db) + "}";
							} else {
								retrunVal = retrunVal + getMenuNoChildObject(jo3);
							}
							if ((k + 1) < ja3.size())
								retrunVal = retrunVal + ",";
						}
						retrunVal = retrunVal + "]}";
						// Runs the level-3 query again only to print its result to the console.
						System.out.println(getNextMenues(usercode, showFlag, "3", curMenu2, db));

					} else {
						retrunVal = retrunVal + getMenuNoChildObject(jo2);
					}
					if ((j + 1) < ja2.size())
						retrunVal = retrunVal + ",";
				}
				retrunVal = retrunVal + "]}";
			} else {
				retrunVal = retrunVal + getMenuNoChildObject(jo);
			}

			if ((i + 1) < ja1.size())
				retrunVal = retrunVal + ",";
		}
		retrunVal = retrunVal + "]}";
		System.out.println(retrunVal);
		return retrunVal;
	}

	/**
	 * 获取没有子孙菜单的字符串表示
	 *
	 * @param jo JSONObject
	 * @return String
	 */
	private static String getMenuNoChildObject(JSONObject jo) {
		// Field values are inserted as they are, without JSON escaping. A value containing a
		// double quote or backslash would make the text unparsable.
		return "{\"menuid\":\"" + jo.getString("menuid") + "\"" +
				",\"menuname\":\"" + jo.getString("menuname") + "\"" +
				",\"icon\":\"" + jo.getString("icon") + "\"" +
				",\"url\":\"" + jo.getString("url") + "\"" +
				",\"auth\":\"" + jo.getString("auth") + "\"" +
				"}";
	}

	/**
	 * 获取有子孙菜单的字符串表示
	 *
	 * @param jo JSONObject
	 * @return String
	 */
	private static String getMenuHasChildObject(JSONObject jo) {
		// Leaves the object open after "menus":. The caller must append the child array and then
		// close the object with "}".
		return "{\"menuid\":\"" + jo.getString("menuid") + "\"" +
				",\"icon\":\"" + jo.getString("icon") + "\"" +
				",\"menuname\":\"" + jo.getString("menuname") + "\"" +
				",\"url\":\"" + jo.getString("url") + "\"" +
				",\"auth\":\"" + jo.getString("auth") + "\"" +
				",\"menus\":";
	}

	/**
	 * 获得某一菜单记录的子孙菜单
	 *
	 * @param usercode  人员编码
	 * @param showFlag  是否显示没权限的菜单
	 * @param menulevel 该菜单所属的级别
	 * @param parid     子孙菜单的父节点ID
	 * @param db        数据库操作类对象
	 * @return JSONArray
	 */
	private static JSONArray getNextMenues(String usercode, String showFlag, String menulevel, String parid, DBSource db) {
		// Adds the parent filter to the level query. If the query fails, the empty array is kept,
		// so that level renders as [] under its parent.
		String sql = getAuthSQL(usercode, showFlag, menulevel) + " and parid='" + MyTools.fixSql(parid) + "'" + " order by menuorder asc";
		JSONArray jareturn = new JSONArray();
		try {
			jareturn = db.getConttexJONSArr(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return jareturn;
	}

	/**
	 * 查询层级菜单sql
	 *
	 * @param usercode  String
	 * @param showFlag  String
	 * @param menulevel String
	 * @return String
	 */
	private static String getAuthSQL(String usercode, String showFlag, String menulevel) {
		// nextmenus is 'true' when at least one sysAuModule row has this row's id as parid. auth
		// is 'true' when the module code appears in sysAuthModule for a permission code linked to
		// the user.
		String sql = "select id,parid," +
				"ModuleCode as menuid," +
				"isnull(icon,'icon-sys') as icon," +
				"Expound as menuname," +
				"[Name] as url ," +
				"case " +
				" when ((select count(*) from  sysAuModule b where b.parid=a.id)>0) then 'true' else 'false' end as nextmenus," +
				"case when ModuleCode in (select ModuleCode from sysAuthModule where 1=1";

		// Starts with the condition that closes the auth CASE subquery opened above. Only modules
		// with State 'B' are selected.
		String sqlW = " and permissionCode in" +
				"(select 角色部门  from V_人员部门角色关系 where 人员编号='" + MyTools.fixSql(usercode) + "')) then 'true' else 'false' end as auth" +
				" from  sysAuModule a " +
				"where State='B' ";

		//是否显示没有权限的菜单
		if ("F".equalsIgnoreCase(showFlag)) {
			sqlW = sqlW + " and ModuleCode in (select ModuleCode from sysAuthModule where  permissionCode in" +
					"(select 角色部门  from V_人员部门角色关系 where 人员编号='" + MyTools.fixSql(usercode) + "') ";
		}

		sql = sql + sqlW;

		// menulevel is added unquoted, so callers pass a numeric string such as "1" to "4".
		sql = sql + " and menulevel=" + menulevel;
		//一级菜单限定在指定的根节点下
		String root = MyTools.StrFiltr(menuRoot.get());
		// The root restriction applies to level 1 only. Deeper levels are already restricted by
		// parid in getNextMenues.
		if (!"".equalsIgnoreCase(root) && "1".equalsIgnoreCase(menulevel))
			sql = sql + " and parid='" + MyTools.fixSql(root) + "' ";
		return sql;
	}

	/**
	 * 获取ComboBox的选项
	 *
	 * @param pTableName 视图名称
	 * @param pValue     需要传到后台的值
	 * @param pName      显示的下拉框的名称
	 * @param pCondition 条件字句
	 * @param pReq       请求对象
	 * @return Options脚本
	 */
	public static String getComboboxOptions(String pTableName, String pValue, String pName, String pCondition, String ispleaseChose, HttpServletRequest pReq) {
		// ispleaseChose is passed on with empty default value and name, so no preset option is
		// added.
		return getComboboxOptions(pTableName, pValue, pName, pCondition, "", "", ispleaseChose, pReq);
	}

	/**
	 * 获取ComboBox的选项
	 *
	 * @param pTableName 视图名称
	 * @param pValue     需要传到后台的值
	 * @param pName      显示的下拉框的名称
	 * @param pCondition 条件字句
	 * @param pReq       请求对象
	 * @return Options脚本
	 */
	public static String getComboboxOptions(String pTableName, String pValue, String pName, String pCondition, HttpServletRequest pReq) {
		// Uses empty default value and name, so the list holds only the query rows.
		return getComboboxOptions(pTableName, pValue, pName, pCondition, "", "", pReq);
	}

	/**
	 * 获取ComboBox的选项
	 *
	 * @param pTableName 视图名称
	 * @param pValue     需要传到后台的值
	 * @param pName      显示的下拉框的名称
	 * @param pCondition 条件字句
	 * @param pDefValue  预置的选项值
	 * @param pDefName   预置的选项名称
	 * @param ispleaseChose   请点击后选择
	 * @param pReq       请求对象
	 * @return Options脚本
	 */
	public static String getComboboxOptions(String pTableName, String pValue, String pName, String pCondition, String pDefValue, String pDefName,String ispleaseChose, HttpServletRequest pReq) {
		String sql = "";
		String optionValue = "comboValue", optionName = "comboName";
		DBSource db = null;
		JSONArray ja1 = null, ja2 = null;

		// With both column expressions empty there is nothing to select, and "" is returned before
		// any query.
		if ("".equals(pValue) && "".equals(pName)) {
			return "";
		} else {
			// When one expression is empty, the other fills both aliases. pValue "" with pName
			// "deptName" selects deptName AS comboValue, deptName AS comboName.
			if ("".equals(pValue)) {
				sql += " SELECT " + pName + " AS " + optionValue + ","
						+ pName + " AS " + optionName;
			} else if ("".equals(pName)) {
				sql += " SELECT " + pValue + " AS " + optionValue + ","
						+ pValue + " AS " + optionName;
			} else {
				sql += " SELECT " + pValue + " AS " + optionValue + ","
						+ pName + " AS " + optionName;
			}
		}

		// pCondition follows the table name verbatim, so it must be empty or a complete clause
		// such as a where or order by.
		sql += " FROM " + pTableName + " " + pCondition;

		ja1 = new JSONArray();
		// The preset option is added only when both its value and its name are non-empty. It comes
		// first, ahead of the queried rows.
		if (!"".equals(pDefValue) && !"".equals(pDefName)) {
			ja1 = JsonUtil.addJsonParams(ja1, pDefValue, pDefName);
		}

		db = new DBSource(pReq);
		try {
			ja2 = db.getConttexJONSArr(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ja1 = JsonUtil.addJsonArray(ja1, ja2);

		return ja1.toString();
	}


	/**
	 * 获取ComboBox的选项
	 *
	 * @param pTableName 视图名称
	 * @param pValue     需要传到后台的值
	 * @param pName      显示的下拉框的名称
	 * @param pCondition 条件字句
	 * @param pDefValue  预置的选项值
	 * @param pDefName   预置的选项名称
	 * @param pReq       请求对象
	 * @return Options脚本
	 */
	public static String getComboboxOptions(String pTableName, String pValue, String pName, String pCondition, String pDefValue, String pDefName, HttpServletRequest pReq) {
		// Same query building as the overload that takes ispleaseChose, but without that argument.
		String sql = "";
		String optionValue = "comboValue", optionName = "comboName";
		DBSource db = null;
		JSONArray ja1 = null, ja2 = null;

		sql = "";
		if ("".equals(pValue) && "".equals(pName)) {
			return "";
		} else {
			if ("".equals(pValue)) {
				sql += " SELECT " + pName + " AS " + optionValue + ","
						+ pName + " AS " + optionName;
			} else if ("".equals(pName)) {
				sql += " SELECT " + pValue + " AS " + optionValue + ","
						+ pValue + " AS " + optionName;
			} else {
				sql += " SELECT " + pValue + " AS " + optionValue + ","
						+ pName + " AS " + optionName;
			}
		}

		sql += " FROM " + pTableName + " " + pCondition;

		ja1 = new JSONArray();
		if (!"".equals(pDefValue) && !"".equals(pDefName)) {
			ja1 = JsonUtil.addJsonParams(ja1, pDefValue, pDefName);
		}

		db = new DBSource(pReq);
		try {
			ja2 = db.getConttexJONSArr(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ja1 = JsonUtil.addJsonArray(ja1, ja2);

		return ja1.toString();
	}

	/**
	 * 获取下拉框下的参数
	 *
	 * @param parameterType 参数类型
	 * @return 下拉框下的参数
	 */
	public static String getParameters(String parameterType) {
		String returnVal = "";
		String optionValue = "comboValue", optionName = "comboName";

		// Returns JavaScript object literals with unquoted keys and single-quoted values, not
		// strict JSON. An unrecognised type returns "".
		if ("sex".equalsIgnoreCase(parameterType)) {
			returnVal = "[{" + optionValue + ":'M'," + optionName + ":'男'}," +
					"{" + optionValue + ":'F'," + optionName + ":'女'}]";
		} else if ("educations".equalsIgnoreCase(parameterType)) {
			returnVal = "[{" + optionValue + ":'Post-Doctor'," + optionName + ":'博士后'}," +
					"{" + optionValue + ":'Doctor'," + optionName + ":'博士'}," +
					"{" + optionValue + ":'Master'," + optionName + ":'硕士'}," +
					"{" + optionValue + ":'Graduate'," + optionName + ":'研究生'}," +
					"{" + optionValue + ":'Undergraduate'," + optionName + ":'本科'}," +
					"{" + optionValue + ":'College Students'," + optionName + ":'专科'}" +
					"]";
		} else if ("insurance".equalsIgnoreCase(parameterType)) {
			returnVal = "[{" + optionValue + ":'SB'," + optionName + ":'社保'}," +
					"{" + optionValue + ":'ZB'," + optionName + ":'综保'}" +
					"]";
		} else if ("userstate".equalsIgnoreCase(parameterType)) {
			returnVal = "[{" + optionValue + ":'1'," + optionName + ":'在职'}," +
					"{" + optionValue + ":'2'," + optionName + ":'离职'}" +
					"]";
		}
		return returnVal;
	}

	/**
	 * 根据年月和类型返回对应的职务名称
	 * <p/>
	 * 年月早于2011年5月时返回企划部经理，否则按类型返回
	 *
	 * @param pReq       请求对象
	 * @param pYearMonth 年月（yyyy-MM）
	 * @param pType      类型
	 * @return 职务名称
	 */
	public static String showEddManager(HttpServletRequest pReq, String pYearMonth, int pType) {
		String rStr = "";
		String[] spliteDate = null;
		Calendar cStandard = Calendar.getInstance();
		Calendar cNowMonth = Calendar.getInstance();

		// Calendar.MONTH is zero-based, so the parsed month is reduced by one below. cStandard
		// keeps the time of day from getInstance.
		cStandard.set(Calendar.YEAR, 2011);
		cStandard.set(Calendar.MONTH, 4);
		cStandard.set(Calendar.DAY_OF_MONTH, 1);
		// An empty pYearMonth leaves cNowMonth at the current moment. Otherwise "2012-03" sets
		// year 2012 and MONTH 2 on day 1.
		if (!"".equals(pYearMonth)) {
			spliteDate = MyTools.splitString(pYearMonth, "-");
			cNowMonth.set(Calendar.YEAR, MyTools.parseInt(spliteDate[0]));
			cNowMonth.set(Calendar.MONTH, MyTools.parseInt(spliteDate[1]) - 1);
			cNowMonth.set(Calendar.DAY_OF_MONTH, 1);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TraceLog.Trace("=== cStandard ===" + sdf.format(cStandard.getTime()));
		TraceLog.Trace("=== cNowMonth ===" + sdf.format(cNowMonth.getTime()));

		// Any month before the fixed cut-off wins regardless of pType. After it, pType 1, 2 or 3
		// picks a title, and any other value returns "".
		if (cNowMonth.before(cStandard)) {
			rStr = "企划部经理";
		} else if (pType == 1) {
			rStr = "行政部经理";
		} else if (pType == 2) {
			rStr = "财务部经理";
		} else if (pType == 3) {
			rStr = "助理总经理";
		}

		return rStr;
	}

	/**
	 * 说明：判断是否只读
	 *
	 * @param str   逻辑判断条件
	 * @param state 流程半场状态标志
	 * @return true，只读，false，不只读
	 */
	public String readonly(String str, String state) {
		// Returns the strings "true"/"false", compared ignoring case. A null str throws
		// NullPointerException.
		if (str.equalsIgnoreCase(state))
			return "true";

		return "false";
	}

	/**
	 * 说明：将前台传来的明细数据转换为数组
	 *
	 * @param str 前台传来的明细数据
	 * @return JSONObject[] 数组
	 */
	public static JSONObject[] getJsonArrFromRes(String str) {
		JSONObject jsonObject = null;
		JSONArray arr = null;
		JSONObject[] beans = null;
		// Expects text shaped like {"dataList":[...]}. Empty text returns null, and a missing key
		// makes getJSONArray fail.
		if (str.equalsIgnoreCase(""))
			return null;
		jsonObject = JSONObject.fromObject(str);

		// Each array element becomes its own JSONObject in the returned array, in the same order.
		arr = jsonObject.getJSONArray("dataList");
		beans = new JSONObject[arr.size()];

		for (int i = 0; i < arr.size(); i++) {
			beans[i] = JSONObject.fromObject(arr.get(i));
		}

		return beans;
	}

	/**
	 * 说明：将前台传来的表单数据转换为JSONObject
	 *
	 * @param str 前台传来的表单数据
	 * @return JSONObject
	 */
	public static JSONObject getJsonArrFromFrom(String str) {
		JSONObject jsonObject = null;
		JSONArray arr = null;
		if (str.equalsIgnoreCase(""))
			return null;
		jsonObject = JSONObject.fromObject(str);
		// Only the first element of form1Content is returned. Any further elements are ignored.
		arr = jsonObject.getJSONArray("form1Content");
		jsonObject = JSONObject.fromObject(arr.get(0));

		return jsonObject;
	}

	/**
	 * 说明：将前台传来的表单数据转换为JSONObject
	 *
	 * @param Req    请求对象
	 * @param formid 表单的id
	 * @return JSONObject
	 */
	public static JSONObject getJsonArrFromFrom(HttpServletRequest Req, String formid) {
		JSONObject jsonObject = null;
		JSONArray arr = null;
		JSONObject bean = null;

		// The parameter name depends on formid, but the key read inside is always "form1Content".
		if (MyTools.StrFiltr(Req.getParameter(formid + "Content")).equalsIgnoreCase(""))
			return null;
		jsonObject = JSONObject.fromObject(Req.getParameter(formid + "Content"));

		arr = jsonObject.getJSONArray("form1Content");

		bean = JSONObject.fromObject(arr.get(0));

		return bean;
	}

	/**
	 * 说明：将前台传来的明细数据转换为数组
	 *
	 * @param Req        请求对象
	 * @param dataGridid Grid的id
	 * @return JSONObject[] 数组
	 */
	public static JSONObject[] getJsonArrFromRes(HttpServletRequest Req, String dataGridid) {
		JSONObject jsonObject = null;
		JSONArray arr = null;
		JSONObject[] beans = null;

		// Both the request parameter name and the array key inside its JSON are dataGridid +
		// "dataList".
		if (MyTools.StrFiltr(Req.getParameter(dataGridid + "dataList")).equalsIgnoreCase(""))
			return null;
		jsonObject = JSONObject.fromObject(Req.getParameter(dataGridid + "dataList"));
		arr = jsonObject.getJSONArray(dataGridid + "dataList");

		beans = new JSONObject[arr.size()];
		for (int i = 0; i < arr.size(); i++) {
			beans[i] = JSONObject.fromObject(arr.get(i));
		}

		return beans;
	}

	/**
	 * 说明：将前台传来的明细数据转换为JSONArray对象
	 *
	 * @param Req        请求对象
	 * @param dataGridid Grid的id
	 * @return JSONArray 数组
	 */
	public static JSONArray getJsonArrayFromRes(HttpServletRequest Req, String dataGridid) {
		JSONObject jsonObject = null;
		JSONArray arr = null;

		if (MyTools.StrFiltr(Req.getParameter(dataGridid + "dataList")).equalsIgnoreCase(""))
			return null;
		// The regex "\n\r" matches only a line feed followed by a carriage return. A "\r\n" pair
		// is not replaced with "<br>".
		jsonObject = JSONObject.fromObject(Req.getParameter(dataGridid + "dataList").replaceAll("\n\r", "<br>"));
		arr = jsonObject.getJSONArray(dataGridid + "dataList");

		return arr;
	}

	/**
	 * 说明：将前台传来的明细数据转换为JSONArray对象
	 *
	 * @param str 前台传来的明细数据
	 * @return JSONArray 数组
	 */
	public static JSONArray getJsonArrayFromRes(String str) {
		JSONObject jsonObject = null;
		JSONArray arr = null;
		// Expects {"dataList":[...]}. Empty text returns null instead of an empty array.
		if (str.equalsIgnoreCase(""))
			return null;
		jsonObject = JSONObject.fromObject(str);

		arr = jsonObject.getJSONArray("dataList");

		return arr;
	}

	/**
	 * 说明：返回一个String[]
	 *
	 * @param arr JSONArray
	 * @param key 返回的字段名称
	 * @return String[] 关键字段数组
	 */
	public static String[] getStrArrFromJsonObj(JSONArray arr, String key) {
		String[] retrunVal = null;

		// An empty array returns null, not a zero-length array. An element without the key makes
		// getString fail.
		if (arr.isEmpty())
			return null;

		retrunVal = new String[arr.size()];

		for (int i = 0; i < arr.size(); i++) {
			retrunVal[i] = (JSONObject.fromObject(arr.get(i)).getString(key));
		}

		return retrunVal;
	}

	/**
	 * 说明：将带有值的JSONObject转为对应的bean对象 实现JSONObject和bean对象互转
	 *
	 * @param jsonObject JSONObject
	 * @param object     需要转换的bean，里面无值
	 * @return object 有值的bean
	 */
	public Object setJsonToBean(JSONObject jsonObject, Object object) {
		// Each key is set through beanRegister. A value that is not a String fails the cast, which
		// ends the loop in the catch, so the bean can come back partly filled.
		Iterator it = jsonObject.keys();
		String key = "";
		try {
			while (it.hasNext()) {
				key = (String) it.next();

				beanRegister(object, key, (String) jsonObject.get(key));
			}

			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 说明：将带有值的JSONArray转为对应的bean对象
	 *
	 * @param jsonObject JSONArray
	 * @param object     需要转换的bean，里面无值
	 * @return object 有值的bean
	 */
	public Object setJsonArrToBean(JSONArray jsonObject, Object object) {
		// Keys are taken from the first element. This call is outside the try, so an empty array
		// throws to the caller.
		Iterator it = JSONObject.fromObject(jsonObject.get(0)).keys();
		String key = "";
		try {
			while (it.hasNext()) {
				key = (String) it.next();
				Object[] beanObject = beanMatch(object.getClass(), key);
				Method method = (Method) beanObject[0];
				Method setter = (Method) beanObject[1];

				// Collects that key's value from every row and passes the String[] to
				// Method.invoke as its argument array. The array's elements therefore become the
				// setter call's arguments.
				setter.invoke(object, getStrArrFromJsonObj(jsonObject, key));

			}

			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 说明：按照属性名称查找对应的get/set方法
	 *
	 * @param clazz        bean的类
	 * @param beanProperty 属性名称
	 * @return beanPropertyMatch[0] 返回的getMethod beanPropertyMatch[1]返回的setMethod
	 */
	private Object[] beanMatch(Class clazz, String beanProperty) {
		Object result[] = new Object[2];

		//set method / get method name.
		char beanPropertyChars[] = beanProperty.toCharArray();
		beanPropertyChars[0] = Character.toUpperCase(beanPropertyChars[0]);
		String s = new String(beanPropertyChars);
		String names[] = { "set" + s, "get" + s };
		for (int j = 0; j < names.length; j++) {
			names[j] = names[j].intern();
		}

		Method getter = null;
		Method setter = null;

		//get all methods
		Method methods[] = clazz.getMethods();

		//look up the getter and setter of the field
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];

			//only check "public" method
			if (!Modifier.isPublic(method.getModifiers())) {
				continue;
			}

			String methodName = method.getName().intern();
			for (int j = 0; j < names.length; j++) {
				String name = names[j];
				if (name.equals(methodName)) {
					if (methodName.startsWith("set")) {
						setter = method;
					} else {
						getter = method;
					}
				}
			}
		}
		// Index 0 is the getter and index 1 the setter. Either can be null when not found.
		result[0] = getter;
		result[1] = setter;
		return result;
	}

	/**
	 * 说明：按get方法的返回类型转换值后调用set方法赋值
	 *
	 * @param object       bean对象
	 * @param beanProperty 要赋值的变量
	 * @param value        要赋的值
	 */
	private void beanRegister(Object object, String beanProperty, String value) {
		Object beanObject[] = beanMatch(object.getClass(), beanProperty);
		Object cache[] = new Object[1];
		Method getter = (Method) beanObject[0];
		Method setter = (Method) beanObject[1];

		try {
			// Dispatches on the getter's return type name. A null getter throws
			// NullPointerException here, which is caught, and nothing is set.
			String methodType = getter.getReturnType().getName();

			if (methodType.equalsIgnoreCase("long")) {
				cache[0] = new Long(value);
				// Matches only the primitive type names and String, the two Date classes,
				// InputStream and char. Wrapper types such as java.lang.Integer match no branch
				// and are left unset.
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("int")
					|| methodType.equalsIgnoreCase("integer")) {
				cache[0] = new Integer(value);
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("short")) {
				cache[0] = new Short(value);
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("float")) {
				cache[0] = new Float(value);
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("double")) {
				cache[0] = new Double(value);
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("boolean")) {
				// new Boolean gives true only for "true", ignoring case. Every other value gives
				// false.
				cache[0] = new Boolean(value);
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("java.lang.String")) {
				cache[0] = value;
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("java.sql.Date")) {
				// Both date branches need the "yyyy-MM-dd HH:mm" pattern. A value without hours
				// and minutes throws ParseException, which is caught, and the field stays unset.
				DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				cache[0] = new java.sql.Date(fmt.parse(value).getTime());
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("java.util.Date")) {
				cache[0] = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value);
				setter.invoke(object, cache);
			} else if (methodType.equalsIgnoreCase("java.io.InputStream")) {
				//流类型不赋值
			} else if (methodType.equalsIgnoreCase("char")) {
				// Uses the first character. An empty value throws, which is caught, and the field
				// stays unset.
				cache[0] = value.charAt(0);
				setter.invoke(object, cache);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 描述：申请
	 * <功能描述>根据业务主键和表名，按审核标签配置生成审核流程记录<br>
	 * <使用说明>传入参数.BUSID业务主键,表名,主键类型标识,当前申请人字段,点击申请时修改条码的操作sql,系统信息
	 *
	 * @param BUSID       业务主键
	 * @param tablename   表名
	 * @param zj          主键类型标识
	 * @param curuserfile 当前申请人字段
	 * @param sqls        点击申请时修改条码的操作sql
	 */
	public static void insert_audit(String BUSID, String tablename, String zj,
									String curuserfile, String sqls, HttpServletRequest request) {
		// Statements are collected in vec2 in order and run together later. The delete of earlier
		// flow records for this business key is added first.
		String remind = "", sql = "", edition = "";
		DBSource db = new DBSource(request);
		Vector vec1 = null;
		Vector vec2 = new Vector();
		String busId = MyTools.fixSql(BUSID);
		String viewName = MyTools.fixSql(tablename);

		sql = "delete V_审核流程记录表  where 业务主键='" + busId + "'";
		vec2.add(sql);

		sql = "select count(*) from V_审核意见表  where 业务主键='" + busId + "'";
		try {

			// Takes the highest configuration version, for the module whose related view is
			// tablename, whose start time is on or before today.
			sql = "select top(1) 版本号 from dbo.V_审核标签配置 where 模块编号=" +
					"(select 模块编号 from dbo.V_模块初始化定义 where 相关视图='" + viewName + "') and " +
					"convert(varchar(10),开启时间,21)<=getDate() order by 版本号 desc";
			vec1 = db.GetContextVector(sql);

			if (vec1 != null && vec1.size() > 0)
				edition = MyTools.StrFiltr(vec1.get(0));

			// The check here runs against the version query text held in sql.
			if (db.getResultFromDB(sql)) {
				// The next attempt number is 1 when no history exists, otherwise the highest
				// recorded attempt plus one. Current opinions are copied into the history under
				// that number and then deleted.
				sql = "select case isNULL(max(审核次数),0) when '0' then '1' " +
						"else max(审核次数)+1 end as 最大次数 " +
						"from V_审核意见历史表  where 业务主键='" + busId + "'";
				vec1 = db.GetContextVector(sql);

				sql = "insert V_审核意见历史表(业务主键,审核人,审核意见,审核结果," +
						"审核时间,审核次数) " +
						"select 业务主键,审核人,审核意见,审核结果,审核时间," +
						MyTools.parseInt(vec1.get(0).toString()) +
						" " +
						"from V_审核意见表" +
						" where 业务主键='" + busId + "'";
				vec2.add(sql);

				sql = "delete V_审核意见表 where 业务主键='" + busId + "'";
				vec2.add(sql);
			}

			// When sqls is given, its first returned value is embedded in the reminder text stored
			// on every new flow record.
			if (!"".equals(sqls)) {
				vec1 = db.GetContextVector(sqls);

				remind = "您需要对 " + MyTools.StrFiltr(vec1.get(0)) + " 进行审核";
			}

			// Copies every configured step of that version into the flow table. Step '1' opens
			// with 'Y' and all others with 'N'.
			sql = "insert V_审核流程记录表 " +
					"(业务主键,开启状态,模块编号,审核方式,重复提交,审核编号,编号,编号类型,步骤," +
					"角色名称,审核名称,字段名称,人员名称,提醒内容,审核提醒,审核类型,是否跳步) " +
					"select '" + busId + "' as 业务主键," +
					"(case 步骤 when '1' then 'Y' else 'N' end) as 开启状态,模块编号,审核方式," +
					"重复提交,审核编号,编号,编号类型,步骤,角色名称,审核名称," +
					"字段名称,人员名称,'" + MyTools.fixSql(remind) + "' as 提醒内容,审核提醒," +
					"审核类型,是否跳步 " +
					" from dbo.V_审核标签配置 where 模块编号=" +
					"(select 模块编号 from dbo.V_模块初始化定义 where 相关视图='" + viewName + "') and " +
					"版本号=" + edition;
			vec2.add(sql);

			// The result vector is flat, four values per row: audit id, field, condition and
			// value. The loop therefore steps by four.
			sql = "select 审核编号,特殊字段,条件编号,数值 from dbo.V_审核前置条件配置 where 审核编号 in " +
					"(select 审核编号  from dbo.V_审核标签配置 where 模块编号=" +
					"(select 模块编号 from dbo.V_模块初始化定义 where 相关视图='" + viewName + "') and " +
					"版本号=" + edition + ")";
			vec1 = db.GetContextVector(sql);
			if (vec1 != null && vec1.size() > 0) {
				for (int i = 0; i < vec1.size(); i = i + 4) {
					if (!"".equals(MyTools.StrFiltr(vec1.get(i + 1)))) {
						// Field, condition and value are joined directly into a where clause on
						// the business row. A step whose condition matches no row has its flow
						// record deleted.
						sql = "select count(*) from " + tablename + " where " +
								vec1.get(i + 1) +
								vec1.get(i + 2) +
								vec1.get(i + 3) +
								" and " + zj + "='" + busId + "'";
						if (!db.getResultFromDB(sql)) {
							sql = "delete V_审核流程记录表 where 审核编号='" +
									MyTools.fixSql(MyTools.StrFiltr(vec1.get(i))) +
									"' and 业务主键='" +
									busId +
									"'";
							vec2.add(sql);
						}
					}
				}
			}

			// Runs the collected statements in the order added. The insert has to come before the
			// conditional deletes, or those deletes would find nothing.
			db.executeInsertOrUpdateTransaction(vec2);

			// Reads the applicant value from the business row. The flow records are read as a flat
			// vector, two values per row: code type and code.
			if (!"".equals(curuserfile)) {
				String curuser = db.GetColValue(tablename, curuserfile, "where " +
						zj + "='" + busId + "'");
				sql = "select 编号类型,编号 from V_审核流程记录表 where 业务主键='" + busId +
						"'";
				vec1 = db.GetContextVector(sql);
				if (vec1 != null && vec1.size() > 0) {
					for (int i = 0; i < vec1.size(); i = i + 2) {
						// At the first record that resolves to the applicant, every earlier step
						// is deleted and the lowest remaining step is opened. If step 3 matches,
						// steps 1 and 2 go and step 3 becomes 'Y'.
						if (curuser.equals(codeconvert(BUSID, tablename, zj, MyTools.StrFiltr(vec1.get(i)), MyTools.StrFiltr(vec1.get(i + 1)), request))) {
							vec2.clear();
							sql = "delete V_审核流程记录表 where 业务主键='" +
									busId + "' and " +
									"步骤<(select 步骤 from V_审核流程记录表 where 业务主键 ='" +
									busId +
									"' and " +
									"编号='" +
									MyTools.fixSql(MyTools.StrFiltr(vec1.get(i + 1))) +
									"')";
							vec2.add(sql);

							sql = "update V_审核流程记录表 set 开启状态='Y'  " +
									"where 业务主键='" +
									busId +
									"' and 步骤=" +
									"(select min(步骤)  from V_审核流程记录表 where 业务主键 ='" +
									busId + "')";

							vec2.add(sql);

							db.executeInsertOrUpdateTransaction(vec2);
							break;
						}
					}
				}
			}

			sql = "select count(*) from V_审核流程记录表 where 业务主键='" +
					busId +
					"' and 审核提醒='Y'";
			db.getResultFromDB(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//按模块编号为V_文档编辑生成审核流程
	public static void insert_qaaudit(String BUSID, String tempid, String zj,
									  String curuserfile, String sqls, HttpServletRequest request) {
		// Follows the same sequence as insert_audit. The configuration is looked up by the given
		// module id directly, and the business row is read from V_文档编辑.
		String remind = "", sql = "", edition = "";
		DBSource db = new DBSource(request);
		Vector vec1 = null;
		Vector vec2 = new Vector();
		String busId = MyTools.fixSql(BUSID);
		String moduleId = MyTools.fixSql(tempid);

		sql = "delete V_审核流程记录表  where 业务主键='" + busId + "'";
		vec2.add(sql);

		sql = "select count(*) from V_审核意见表  where 业务主键='" + busId + "'";
		try {

			// Picks the highest version of this module whose start time is on or before today.
			sql = "select top(1) 版本号 from dbo.V_审核标签配置 where 模块编号='" + moduleId + "' and " +
					"convert(varchar(10),开启时间,21)<=getDate() order by 版本号 desc";
			vec1 = db.GetContextVector(sql);

			if (vec1 != null && vec1.size() > 0)
				edition = MyTools.StrFiltr(vec1.get(0));

			if (db.getResultFromDB(sql)) {
				sql = "select case isNULL(max(审核次数),0) when '0' then '1' " +
						"else max(审核次数)+1 end as 最大次数 " +
						"from V_审核意见历史表  where 业务主键='" + busId + "'";
				vec1 = db.GetContextVector(sql);

				sql = "insert V_审核意见历史表(业务主键,审核人,审核意见,审核结果," +
						"审核时间,审核次数) " +
						"select 业务主键,审核人,审核意见,审核结果,审核时间," +
						MyTools.parseInt(vec1.get(0).toString()) +
						" " +
						"from V_审核意见表" +
						" where 业务主键='" + busId + "'";
				vec2.add(sql);

				sql = "delete V_审核意见表 where 业务主键='" + busId + "'";
				vec2.add(sql);
			}

			if (!"".equals(sqls)) {
				vec1 = db.GetContextVector(sqls);

				remind = "您需要对 " + MyTools.StrFiltr(vec1.get(0)) + " 进行审核";
			}

			sql = "insert V_审核流程记录表 " +
					"(业务主键,开启状态,模块编号,审核方式,重复提交,审核编号,编号,编号类型,步骤," +
					"角色名称,审核名称,字段名称,人员名称,提醒内容,审核提醒,审核类型,是否跳步) " +
					"select '" + busId + "' as 业务主键," +
					"(case 步骤 when '1' then 'Y' else 'N' end) as 开启状态,模块编号,审核方式," +
					"重复提交,审核编号,编号,编号类型,步骤,角色名称,审核名称," +
					"字段名称,人员名称,'" + MyTools.fixSql(remind) + "' as 提醒内容,审核提醒," +
					"审核类型,是否跳步 " +
					" from dbo.V_审核标签配置 where 模块编号='" + moduleId + "' and " +
					"版本号=" + edition;
			vec2.add(sql);

			sql = "select 审核编号,特殊字段,条件编号,数值 from dbo.V_审核前置条件配置 where 审核编号 in " +
					"(select 审核编号  from dbo.V_审核标签配置 where 模块编号='" + moduleId + "' and " +
					"版本号=" + edition + ")";
			vec1 = db.GetContextVector(sql);
			if (vec1 != null && vec1.size() > 0) {
				// Same four-values-per-row condition check as insert_audit, applied to rows of
				// V_文档编辑.
				for (int i = 0; i < vec1.size(); i = i + 4) {
					if (!"".equals(MyTools.StrFiltr(vec1.get(i + 1)))) {
						sql = "select count(*) from V_文档编辑   where " +
								vec1.get(i + 1) +
								vec1.get(i + 2) +
								vec1.get(i + 3) +
								" and " + zj + "='" + busId + "'";
						if (!db.getResultFromDB(sql)) {
							sql = "delete V_审核流程记录表 where 审核编号='" +
									MyTools.fixSql(MyTools.StrFiltr(vec1.get(i))) +
									"' and 业务主键='" +
									busId +
									"'";
							vec2.add(sql);
						}
					}
				}
			}

			// Runs the delete, history moves, insert and condition deletes in the order they were
			// added.
			db.executeInsertOrUpdateTransaction(vec2);

			if (!"".equals(curuserfile)) {
				String curuser = db.GetColValue("V_文档编辑", curuserfile, "where " +
						zj + "='" + busId + "'");
				sql = "select 编号类型,编号 from V_审核流程记录表 where 业务主键='" + busId +
						"'";
				vec1 = db.GetContextVector(sql);
				if (vec1 != null && vec1.size() > 0) {
					// At the first record that resolves to the applicant, earlier steps are
					// dropped and the lowest remaining step is opened.
					for (int i = 0; i < vec1.size(); i = i + 2) {
						if (curuser.equals(codeconvert(BUSID, "V_文档编辑", zj, MyTools.StrFiltr(vec1.get(i)), MyTools.StrFiltr(vec1.get(i + 1)), request))) {
							vec2.clear();
							sql = "delete V_审核流程记录表 where 业务主键='" +
									busId + "' and " +
									"步骤<(select 步骤 from V_审核流程记录表 where 业务主键 ='" +
									busId +
									"' and " +
									"编号='" +
									MyTools.fixSql(MyTools.StrFiltr(vec1.get(i + 1))) +
									"')";
							vec2.add(sql);

							sql = "update V_审核流程记录表 set 开启状态='Y'  " +
									"where 业务主键='" +
									busId +
									"' and 步骤=" +
									"(select min(步骤)  from V_审核流程记录表 where 业务主键 ='" +
									busId + "')";

							vec2.add(sql);

							db.executeInsertOrUpdateTransaction(vec2);
							break;
						}
					}
				}
			}

			sql = "select count(*) from V_审核流程记录表 where 业务主键='" +
					busId +
					"' and 审核提醒='Y'";
			db.getResultFromDB(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /*
     * 描述：提醒人员
     * 参数：BUSID ---业务主键
     * 参数：tablename ---表名（视图名称）
     * 参数：zj ---主键
     * 参数：request ---请求对象
     */

	public static void notealert(String BUSID, String tablename, String zj,
								 HttpServletRequest request) {
		String sql = "", usercode = "", mess = "";
		Vector vec = null;
		DBSource db = new DBSource(request);
		ArrayList message = new ArrayList();
		ArrayList phone = new ArrayList();

		// Reads the open flow records as a flat vector, three values per row: code type, code and
		// reminder text.
		sql = "select 编号类型,编号,提醒内容 from dbo.V_审核流程记录表 where 业务主键='" + MyTools.fixSql(BUSID) + "' and 开启状态='Y'";

		try {
			vec = db.GetContextVector(sql);
			if (vec != null && vec.size() > 0) {
				// Each code is resolved with codeconvert and quoted into a comma list for the in
				// clause. An unresolved code adds ''.
				for (int i = 0; i < vec.size(); i = i + 3) {
					if ("".equals(usercode))
						usercode = "'" + MyTools.fixSql(codeconvert(BUSID, tablename, zj, MyTools.StrFiltr(vec.get(i)), MyTools.StrFiltr(vec.get(i + 1)), request)) + "'";
					else
						usercode = usercode + ",'" + MyTools.fixSql(codeconvert(BUSID, tablename, zj, MyTools.StrFiltr(vec.get(i)), MyTools.StrFiltr(vec.get(i + 1)), request)) + "'";
				}

				// Every recipient gets the reminder text of the first open record.
				mess = MyTools.StrFiltr(vec.get(2));

				sql = "select distinct MOBILENO from V_USER_AUTH where usercode in(" + usercode + ")";

				vec = db.GetContextVector(sql);

				// message and phone are filled in parallel, one copy of the text per distinct
				// mobile number. Nothing is sent when no number is found.
				if (vec != null && vec.size() > 0) {
					for (int i = 0; i < vec.size(); i++) {
						message.add(mess);
						phone.add(MyTools.StrFiltr(vec.get(i)));
					}

					SendMessages send = new SendMessages();

					// Connection settings come from the Base.* properties read through
					// MyTools.getProp. The port is parsed as an int.
					send.setAccountId(MyTools.getProp(request, "Base.AccountId"));
					send.setHost(MyTools.getProp(request, "Base.Host"));
					send.setPassword(MyTools.getProp(request, "Base.Password"));
					send.setPort(MyTools.parseInt(MyTools.getProp(request, "Base.Port")));
					send.setServiceId(MyTools.getProp(request, "Base.ServiceId"));

					send.Send(phone, message);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /*
     * 描述：编号转换
     * 参数：BUSID ---业务主键
     * 参数：zj ---主键
     * 参数：codetype ---编号类型
     * 参数：code ---编号
     * 参数：request ---请求对象
     */

	public static String codeconvert(String BUSID, String tablename, String zj, String codetype,
									 String code, HttpServletRequest request) {
		DBSource db = new DBSource(request);
		String sql = "";
		Vector vec = null;

		// "ry" means the code already is a user code. "js" and "zd" are resolved through
		// V_USER_AUTH, and any other type returns "".
		if ("ry".equals(codetype))  //控制人员
		{
			return code;
		} else if ("js".equals(codetype)) //控制角色
		{
			// Returns the first user holding the role code. Returns "" when no user holds it or
			// the query fails.
			sql = "select UserCode from dbo.V_USER_AUTH where AuthCode='" + MyTools.fixSql(code) + "'";
			try {
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size() > 0) {
					code = MyTools.StrFiltr(vec.get(0));
				} else {
					return "";
				}

				return code;
			} catch (SQLException e) {
				e.printStackTrace();
				return "";
			}
		} else if ("zd".equals(codetype)) //控制字段
		{
			// code names a column of the business row. That column's value is then matched as
			// either a role code or a user code, and the first matching user is returned.
			sql = "select " + code + " from " + tablename + " where " + zj + "='" + MyTools.fixSql(BUSID) + "'";
			try {
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size() > 0) {
					code = MyTools.StrFiltr(vec.get(0));
				} else {
					return "";
				}

				sql = "select UserCode from dbo.V_USER_AUTH where AuthCode='" + MyTools.fixSql(code) + "' or UserCode='" + MyTools.fixSql(code) + "'";
				vec = db.GetContextVector(sql);
				if (vec != null && vec.size() > 0) {
					code = MyTools.StrFiltr(vec.get(0));
				} else {
					return "";
				}

				return code;
			} catch (SQLException e) {
				e.printStackTrace();
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * 根据条件查询出需要的字段
	 *
	 * @return String
	 * @throws SQLException
	 */
	public static String getStrings(String ziduan, String shitu, String tiaojian, HttpServletRequest request) throws SQLException {
		String moshi = "";
		// Joins the three pieces verbatim, so tiaojian must be empty or a complete clause. Returns
		// the first vector element, or "" when there are no rows, and SQLException reaches the
		// caller.
		String sql = "select " + ziduan + "  from " + shitu + " " + tiaojian;
		DBSource db = new DBSource(request);
		Vector vec = null;
		vec = db.GetContextVector(sql);
		if (vec != null && vec.size() > 0) {
			moshi = MyTools.StrFiltr(vec.get(0));
		}
		return moshi;
	}


	/**
	 * 判断文件是否存在
	 *
	 * @return 文件是否存在
	 */
	public static boolean fileexists(String files) {

		System.out.println("this file ======================" + files);
		File file = new File(files);
		System.out.println("this.file is======================" + file.exists());
		// Logs the path and the result, then checks existence again for the return value.
		return file.exists();
	}

	/*
	 * 描述：判断本步骤走哪个方式
	 * 参数：moudeid ---模块编号
	 * 参数：request ---请求对象
	 */
	public static String getauditskip(String moudeid, HttpServletRequest request)throws SQLException, UnsupportedEncodingException {
		String sql = "";
		String skip = "";
		DBSource db = new DBSource(request);
		Vector vec = null;

		// Re-decodes the parameter's ISO-8859-1 bytes as UTF-8.
		String tablename = new String(MyTools.StrFiltr(request.getParameter("tablename")).getBytes("ISO-8859-1"), "UTF-8");

		sql = "select top(1) 版本号 from dbo.V_审核标签配置 where 模块编号='" + MyTools.fixSql(moudeid) + "'" +
				" and convert(varchar(10),开启时间,21)<=getDate() order by 版本号 desc";

		// Finds the newest version that has started, then reads the skip setting for that version.
		// This assumes the second query returns at least one row.
		vec = db.GetContextVector(sql);
		if (vec != null && vec.size() > 0) {
			sql = "select 是否跳步 from dbo.V_审核标签配置 where 模块编号='" + MyTools.fixSql(moudeid) + "' and 版本号='" + MyTools.fixSql(MyTools.StrFiltr(vec.get(0))) + "'";
			vec = db.GetContextVector(sql);
			skip=MyTools.StrFiltr(vec.get(0));
		}

		return skip;
	}

	/*
     * 描述：获取报表的筛选字段
     * 参数：id ---用户报表id
     * 参数：request ---请求对象
     */

	public static String getsxfield(String id, HttpServletRequest request) throws SQLException {
		DBSource db = new DBSource(request);
		// Both comboValue and comboName are "view.column" for each report column whose filter mode
		// is '1'. The result is returned as a JSON array string.
		String sql = "SELECT b.视图名+'.'+a.数据列 as comboValue,b.视图名+'.'+a.数据列 as comboName  FROM dbo.V_自定义报表数据对象 b join dbo.V_自定义报表信息 a " +
				"on a.对象id=b.对象id WHERE b.报表id=(select 报表id from dbo.V_用户定义报表主表 where 用户报表id='" + MyTools.fixSql(id) + "') and a.筛选方式='1'";
		return db.getConttexJONSArr(sql).toString();
	}

	/*
     * 描述：填充图表框架
     * 参数：request ---请求对象
     */

	public static String getPanel(HttpServletRequest request) throws SQLException, WrongSQLException {
		String panel = "";
		String sql = "";
		String usercode = MyTools.getSessionUserCode(request);
		DBSource db = new DBSource(request);
		Vector vector = null;

		sql = "select count(*) from dbo.myWellDesk where usercode='" + usercode + "'";

		// For a user with saved panels, the first twelve vector values are read as four rows of
		// id, title and href. At least four saved rows are required.
		if (db.getResultFromDB(sql)) {
			sql = "select id,title,href from dbo.myWellDesk where usercode='" + usercode + "'";
			vector = db.GetContextVector(sql);

			// Builds a JavaScript literal rather than JSON. The height is an expression that the
			// browser evaluates.
			panel = "[{id : '" + vector.get(0)
					+ "',title : '" + vector.get(1) + "',"
					+ "height : document.body.clientHeight/2-20,"
					+ "href : '" + vector.get(2) + "'"
					+ "},{" +
					"id : '" + vector.get(3)
			        + "',title : '" + vector.get(4) + "',"
					+ "height : document.body.clientHeight/2-20,"
		     		+ "href : '" + vector.get(5) + "'"
					+ "},{" +
					"id : '" + vector.get(6)
					+ "',title : '" + vector.get(7) + "',"
					+ "height : document.body.clientHeight/2-20,"
					+ "href : '" + vector.get(8) + "'"
					+ "},{" +
					"id : '" + vector.get(9)
					+ "',title : '" + vector.get(10) + "',"
					+ "height : document.body.clientHeight/2-20,"
					+ "href : '" + vector.get(11) + "'"
					+ "}]";
		} else {
			// A user without saved panels gets four default chart panels under the context path.
			// The same four are inserted below, so the next call takes the saved branch.
			panel = "[{id : 'p1',title : '学生出勤率',"
					+ "height : document.body.clientHeight/2-20,"
					+ "href : '" + request.getContextPath() + "/form/Gallery/Column3D.jsp'"
					+ "},{" +
					 "id : 'p2',title : '期末考试平均成绩分析'," +
					"height : document.body.clientHeight/2-20," +
					"href : '" + request.getContextPath() + "/form/Gallery/Pie3D.jsp'"
					+ "},{" +
					"id : 'p3',title : '生源构成分析'," +
					"height : document.body.clientHeight/2-20," +
					"href : '" + request.getContextPath() + "/form/Gallery/Line2D.jsp'"
					+ "},{" +
					"id : 'p4',title : '各班男女比例'," +
					"height : document.body.clientHeight/2-20," +
					"href : '" + request.getContextPath() + "/form/Gallery/MSColumn2D.jsp'"
					+ "}]";
			// The four inserts are concatenated into one string and sent in a single
			// executeInsertOrUpdate call.
			sql = "insert into dbo.myWellDesk(ikey,id,title,height,collapsible,href,usercode) values('','p1','学生出勤率','document.body.clientHeight/2-20','true','" +
					request.getContextPath() + "/form/Gallery/Column3D.jsp','" + usercode + "') ";
			sql += "insert into dbo.myWellDesk(ikey,id,title,height,collapsible,href,usercode) values('','p2','期末考试平均成绩分析','document.body.clientHeight/2-20','true','" +
					request.getContextPath() + "/form/Gallery/Pie3D.jsp','" + usercode + "')";
			sql += "insert into dbo.myWellDesk(ikey,id,title,height,collapsible,href,usercode) values('','p3','生源构成分析','document.body.clientHeight/2-20','true','" +
					request.getContextPath() + "/form/Gallery/Line2D.jsp','" + usercode + "')";
			sql += "insert into dbo.myWellDesk(ikey,id,title,height,collapsible,href,usercode) values('','p4','各班男女比例','document.body.clientHeight/2-20','true','" +
					request.getContextPath() + "/form/Gallery/MSColumn2D.jsp','" + usercode + "')";
			db.executeInsertOrUpdate(sql);
		}
		System.out.println(panel);
		return panel;
	}

	/*
     * 描述：获取图表状态
     * 参数：request ---请求对象
     */

	public static String getchartState(HttpServletRequest request) throws SQLException, WrongSQLException {
		String state = "";
		String sql = "";
		String usercode = MyTools.getSessionUserCode(request);
		DBSource db = new DBSource(request);
		Vector vector = null;

		sql = "select count(*) from dbo.myWellState where usercode='" + usercode + "'";

		// Returns the saved state string. A new user gets the default "p1,p2:p3,p4", which is also
		// stored so later calls read it back.
		if (db.getResultFromDB(sql)) {
			sql = "select state from dbo.myWellState where usercode='" + usercode + "'";
			vector = db.GetContextVector(sql);

			state = MyTools.StrFiltr(vector.get(0));
		} else {
			state = "p1,p2:p3,p4";
			sql = "insert into dbo.myWellState(state,usercode) values('p1,p2:p3,p4','" + usercode + "') ";

			db.executeInsertOrUpdate(sql);
		}

		return state;
	}


	/*
     * 描述：获取图表sql
     * 参数：request ---请求对象，其中的chartid为图表id
     */

	public static String getsql(HttpServletRequest request) throws SQLException, WrongSQLException {
		String sqls = "";
		String sql = "";
		String usercode = MyTools.getSessionUserCode(request);
		DBSource db = new DBSource(request);
		Vector vector = null;

		// Reads the stored query text for the chartid request parameter. This assumes a matching
		// row exists, because vector.get(0) is not guarded.
		sql = "select 查询语句 from dbo.V_图表信息表  where 图表id='" + MyTools.fixSql(MyTools.StrFiltr(request.getParameter("chartid"))) + "'";
		vector = db.GetContextVector(sql);

		sqls = MyTools.StrFiltr(vector.get(0));

		return sqls;
	}
}
