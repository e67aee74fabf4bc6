/*
 * Keeps one row of a hierarchical category table in fields that mirror its columns, and offers
 * load, insert, update, delete, sibling reordering and child-code generation on that row. Each
 * instance resolves its table name once through getTable, and every query opens a new DBSource on
 * the stored request. oldTypeCode holds the code the row is stored under, so isExsitRecord and
 * updateRecord can find the row after TypeCode is edited. Operations catch SQLException, print it,
 * and report a localized outcome through msg instead of throwing. Static helpers look up a name, a
 * value or the children for a given code without building an instance.
 */
package com.almero.src.develop.infotype;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class InfoTypeBean {

	private String TypeCode;			// 类别代码
	/**
	 * Used in the WHERE clauses of isExsitRecord and updateRecord; when it differs from TypeCode,
	 * an update renames the stored row.
	 */
	private String oldTypeCode;			// 旧类别代码
	private String TypeName;			// 类别名称
	private String TypeDesc;			// 描述
	private String ParCode;				// 父类别代码
	private int TypeLevel;				// 层次
	/**
	 * Position among rows sharing the same ParCode; moveRecordUp and moveRecordDown swap it with a
	 * neighbouring sibling's value.
	 */
	private int TypeSort;				// 排序
	private String TypeState;			// 状态
	private String TypeValue;			// 类别数据
	private String UserCode;			// 用户编号
	private String msg;					// 信息反馈内容

	private HttpServletRequest request;	// 请求对象

	/**
	 * LeadStr and CountLength are read only by createTypeCodeFromDB and getBlankTypeCode, so a
	 * caller must set both before generating a code.
	 */
	private String LeadStr;				// 代码前导字符串（编制类别代码特用）
	private int CountLength;			// 代码计数编码长度

	/** 数据表名称 */
	private String sTable = "";


	/**
	 * 对数据表名称进行初始化
	 * @param req 请求对象
	 */
	public InfoTypeBean(HttpServletRequest req) {
		this.request = req;
		// The table name is fixed before resetParameter runs, so every later query on this
		// instance targets the same table.
		sTable = getTable(req);

		//初始化
		resetParameter();
	}

	/**
	 * tCode must not be null, because equals is called on it; an empty code gives a blank bean
	 * without any query.
	 */
	public InfoTypeBean(String tCode, HttpServletRequest req) {
		this.request = req;
		sTable = getTable(req);

		//初始化
		if (tCode.equals(""))
			resetParameter();
		else {
			// Both codes are set to the same value, so saving without editing TypeCode updates the
			// row that was loaded.
			setTypeCode(tCode);
			setOldTypeCode(tCode);
			iniParameter();
		}
	}

	/**
	 * 将全局参数初始化
	 */
	private void iniParameter() {
		try {
			DBSource db = new DBSource(this.request);
			String tempSql = "select 类别代码,类别名称,描述,父类别代码,层次,状态,排序,用户编号,类别数据 ";
			tempSql += "from " + sTable + " ";
			// The code is matched case-insensitively: the column is wrapped in upper() and the
			// escaped input is uppercased.
			tempSql += "where upper(类别代码)='" + MyTools.fixSql(getTypeCode()).toUpperCase() + "'";
			// The first element of the returned list is cast to a Vector of column-keyed HashMap
			// rows, and only its first row is read.
			ArrayList arr = db.getArrayPageContext(tempSql);
			Vector vec = (Vector) arr.get(0);
			if (vec.size() > 0) {
				this.TypeName = ((String) ((HashMap) vec.get(0)).get("类别名称")).trim();
				this.TypeDesc = ((String) ((HashMap) vec.get(0)).get("描述")).trim();
				this.ParCode = ((String) ((HashMap) vec.get(0)).get("父类别代码")).trim();
				// Level and sort are passed through StrFiltr before parseInt, unlike the text
				// columns, which are cast and trimmed directly.
				this.TypeLevel = MyTools.parseInt(MyTools.StrFiltr(((HashMap) vec.get(0)).get("层次")).trim());
				this.TypeSort = MyTools.parseInt(MyTools.StrFiltr(((HashMap) vec.get(0)).get("排序")).trim());
				this.TypeState = ((String) ((HashMap) vec.get(0)).get("状态")).trim();
				this.TypeValue = ((String) ((HashMap) vec.get(0)).get("类别数据")).trim();
				this.UserCode = ((String) ((HashMap) vec.get(0)).get("用户编号")).trim();
				this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_01]"));
			} else {
				//初始化
				resetParameter();
				this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_02]"));
			}

		} catch (SQLException e) {
			resetParameter();
			e.printStackTrace();
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_03]"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_03]"));
		}
	}

	/**
	 * 将全局变量重置为初始值
	 */
	private void resetParameter() {
		// Clears the identity and content fields and leaves msg holding the reset message;
		// TypeSort is not among the fields reset here.
		this.setTypeCode("");
		this.setOldTypeCode("");
		this.setTypeName("");
		this.setTypeDesc("");
		this.setParCode("");
		this.setTypeLevel(0);
		this.setTypeState("");
		this.setTypeValue("");
		this.setUserCode("");
		this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_04]"));
	}

	/**
	 * 保存操作，根据记录是否存在判断是新增还是修改
	 * @return boolean true 保存成功 false 保存失败
	 */
	public boolean saveRecord() {
		// isExsitRecord also reports true when another row with a different name already holds the
		// same non-empty TypeValue, so that case is routed to updateRecord.
		boolean bl = false;
		if (isExsitRecord())
			bl = updateRecord();
		else
			bl = insertRecord();
		return bl;
	}

	/**
	 * 新增类别记录
	 * @return boolean
	 */
	public boolean insertRecord() {
		boolean bl = false;

		// A duplicate aborts the insert with false, and msg keeps the duplicate message that
		// isExsitRecord set.
		if (this.isExsitRecord()) return bl;

		DBSource db = new DBSource(this.request);
		String insSql = "insert into " + sTable + "(类别代码,类别名称,描述,父类别代码,层次,状态,排序,用户编号,类别数据)values(";
		insSql += "'" + MyTools.fixSql(this.getTypeCode()) + "',";
		insSql += "'" + MyTools.fixSql(this.getTypeName()) + "',";
		insSql += "'" + MyTools.fixSql(this.getTypeDesc()) + "',";
		insSql += "'" + MyTools.fixSql(this.getParCode()) + "',";
		insSql += "'" + this.getTypeLevel() + "',";
		insSql += "'" + MyTools.fixSql(this.getTypeState()) + "',";
		insSql += "'" + this.getTypeSort() + "',";
		insSql += "'" + MyTools.fixSql(this.getUserCode()) + "',";
		insSql += "'" + MyTools.fixSql(this.getTypeValue()) + "')";
		try {
			// The success message is set whenever no SQLException occurs, so callers must check
			// the returned flag rather than msg.
			bl = db.executeInsertOrUpdate(insSql);
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_05]"));
		} catch (SQLException e) {
			e.printStackTrace();
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_06]"));
		}

		return bl;
	}

	/**
	 * 修改类别记录
	 * @return boolean
	 */
	public boolean updateRecord() {
		boolean bl = false;
		// The update needs a match on oldTypeCode or a value clash; otherwise it returns false
		// without touching the table.
		if (!isExsitRecord()) return bl;

		DBSource db = new DBSource(this.request);
		Vector vec = new Vector();
		String updSql = "update " + sTable + " set ";
		updSql += "类别代码='" + MyTools.fixSql(this.getTypeCode()) + "',";
		updSql += "类别名称='" + MyTools.fixSql(this.getTypeName()) + "',";
		updSql += "描述='" + MyTools.fixSql(this.getTypeDesc()) + "',";
		updSql += "父类别代码='" + MyTools.fixSql(this.getParCode()) + "',";
		updSql += "层次=" + this.getTypeLevel() + ",";
		updSql += "状态='" + MyTools.fixSql(this.getTypeState()) + "',";
		updSql += "排序=" + this.getTypeSort() + ",";
		updSql += "用户编号='" + MyTools.fixSql(this.getUserCode()) + "',";
		updSql += "类别数据='" + MyTools.fixSql(this.getTypeValue()) + "' ";
		// The row is located by oldTypeCode, not TypeCode; for example, oldTypeCode "A01" with
		// TypeCode "A05" rewrites row A01 so that its code becomes A05.
		updSql += "where upper(类别代码)='" + MyTools.fixSql(this.getOldTypeCode()).toUpperCase() + "'";
		vec.add(updSql);

		// On a rename, direct children pointing at the old code are re-pointed to the new one, and
		// both statements go through one transaction call so parent and children change together;
		// codes of the children themselves stay unchanged.
		if (!this.getTypeCode().equalsIgnoreCase(this.getOldTypeCode())) {
			updSql = "update " + sTable + " set ";
			updSql += "父类别代码='" + MyTools.fixSql(this.getTypeCode()) + "' ";
			updSql += "where upper(父类别代码)='" + MyTools.fixSql(this.getOldTypeCode()).toUpperCase() + "'";
			vec.add(updSql);
		}

		try {
			bl = db.executeInsertOrUpdateTransaction(vec);
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_07]"));
		} catch (SQLException e) {
			e.printStackTrace();
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_08]"));
		}

		return bl;
	}

	/**
	 * 删除类别记录
	 * @return boolean
	 */
	public boolean deleteRecord() {
		DBSource db = new DBSource(this.request);

		// Deletes by TypeCode, not oldTypeCode, and only that row; rows naming it as their parent
		// are left in place.
		String delSql = "delete from " + sTable + " where ";
		delSql += "upper(类别代码)='" + MyTools.fixSql(this.getTypeCode()).toUpperCase() + "'";

		try {
			// Returns true whenever no exception is thrown, even if no row matched.
			db.executeInsertOrUpdate(delSql);
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_09]"));
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_10]"));
		}

		return false;
	}

	/**
	 * 记录是否存在
	 * @return boolean
	 */
	public boolean isExsitRecord() {
		boolean bl = false;
		DBSource db = new DBSource(this.request);
		try {
			// True when a row has the old code, or when a row with a different name holds the same
			// TypeValue; the trailing comparison of the value with '' turns the second clause off
			// when TypeValue is empty.
			bl = db.getResultFromDB("select count(类别代码) from " + sTable + " where "
					+ "upper(类别代码)='" + MyTools.fixSql(this.getOldTypeCode()).toUpperCase() + "' "
					+ "or (upper(类别名称)<>'" + MyTools.fixSql(this.getTypeName()).toUpperCase() + "' "
					+ "and upper(类别数据)='" + MyTools.fixSql(this.getTypeValue()).toUpperCase() + "' "
					+ "and '" + MyTools.fixSql(this.getTypeValue()).toUpperCase() + "'<>'')");
			if (bl)
				this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_11]") + this.getOldTypeCode() + MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_12]"));
		} catch (SQLException e) {
			// A failed check leaves bl false, so saveRecord treats the record as new and tries an
			// insert.
			e.printStackTrace();
		}
		return bl;
	}

	/**
	 * 获得该层次下的最大排序记录
	 * @return int 返回该层次下的最大排序记录,若返回0表示该层次没有记录
	 */
	public int getMaxSortFromLevel() {
		return getMaxSortFromLevel("");
	}

	public int getMaxSortFromLevel(String condition) {
		DBSource db = new DBSource(this.request);
		int returnI = 0;
		try {
			// The condition is appended verbatim after the parent filter, so it must start with
			// "and", as in "and 排序<5"; siblings are all rows sharing ParCode.
			String s = db.GetColValue(sTable, "max(排序)", "where upper(父类别代码)='" + MyTools.fixSql(this.getParCode()).toUpperCase() + "' " + condition);
			returnI = MyTools.parseInt(s);
		} catch (SQLException e) {
			e.printStackTrace();
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_13]"));
		}

		return returnI;
	}

	/**
	 * 获得该层次下满足附加条件的最小排序记录
	 * @return int 若返回0表示没有符合条件的记录
	 */
	public int getMinSortFromLevel(String condition) {
		DBSource db = new DBSource(this.request);
		int returnI = 0;
		try {
			// Mirrors getMaxSortFromLevel with min(), and a caller-supplied condition is required
			// here.
			String s = db.GetColValue(sTable, "min(排序)", "where upper(父类别代码)='" + MyTools.fixSql(this.getParCode()).toUpperCase() + "' " + condition);
			returnI = MyTools.parseInt(s);
		} catch (SQLException e) {
			e.printStackTrace();
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_13]"));
		}

		return returnI;
	}

	/**
	 * 上移记录
	 * @return boolean
	 */
	public boolean moveRecordUp() {
		boolean bl = false;
		// Finds the closest earlier sibling: with sibling sorts 1, 3, 7 and this row at 7, oSort
		// is 3.
		int oSort = getMaxSortFromLevel("and 排序<" + this.getTypeSort());
		// A result of 0 is read as no earlier sibling, so the row is already first.
		if (oSort == 0) {
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_14]"));
			return false;
		}

		DBSource db = new DBSource(this.request);
		Vector vec = new Vector();
		// The neighbour is targeted by its sort value, so this statement must run before this row
		// takes oSort; in the reverse order, both rows would match 排序=3 in the example.
		vec.add("update " + sTable + " set 排序=" + this.getTypeSort() + " where upper(父类别代码)='" + MyTools.fixSql(this.getParCode()).toUpperCase() + "' and 排序=" + oSort);
		vec.add("update " + sTable + " set 排序=" + oSort + " where upper(类别代码)='" + MyTools.fixSql(this.getTypeCode()).toUpperCase() + "'");

		try {
			// The bean's TypeSort keeps the old value after the swap, so reload the bean before
			// moving the same row again.
			bl = db.executeInsertOrUpdateTransaction(vec);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bl;
	}

	/**
	 * 下移记录
	 * @return boolean
	 */
	public boolean moveRecordDown() {
		boolean bl = false;
		// Finds the closest later sibling: with sorts 1, 3, 7 and this row at 3, oSort is 7, and
		// the same two-step swap follows.
		int oSort = getMinSortFromLevel("and 排序>" + this.getTypeSort());
		if (oSort == 0) {
			this.setMsg(MyTools.getProp(this.request, MyTools.getSessionLanguage(this.request), "[InfoTypeBean_15]"));
			return false;
		}

		DBSource db = new DBSource(this.request);
		Vector vec = new Vector();
		vec.add("update " + sTable + " set 排序=" + this.getTypeSort() + " where upper(父类别代码)='" + MyTools.fixSql(this.getParCode()).toUpperCase() + "' and 排序=" + oSort);
		vec.add("update " + sTable + " set 排序=" + oSort + " where upper(类别代码)='" + MyTools.fixSql(this.getTypeCode()).toUpperCase() + "'");

		try {
			bl = db.executeInsertOrUpdateTransaction(vec);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bl;
	}

	/**
	 * 获得下层所有的类别信息（类别代码，类别名称）
	 * @return Vector 包含有所有的下层类别信息
	 */
	public Vector getSubLevelAllType() {
		Vector vec = new Vector();
		// A blank code returns an empty Vector without querying.
		if (this.getTypeCode().equals("")) return vec;

		DBSource db = new DBSource(this.request);
		// Children are rows whose parent column equals this bean's TypeCode, compared
		// case-insensitively.
		String getSql = "select 类别代码,类别名称 from " + sTable + " where upper(父类别代码)='" + MyTools.fixSql(this.getTypeCode()).toUpperCase() + "'";
		try {
			vec = db.GetContextVector(getSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return vec;
	}

	/**
	 * 载入某一类别代码符合条件的类别名称
	 * @param tCode 输入的类别的代码
	 * @return String 返回类别名称
	 */
	public static String getTypeNameFromCode(String tCode, HttpServletRequest req) {
		String sTable = getTable(req);

		// Null or blank input returns "" without a query; otherwise the name of the row whose code
		// matches case-insensitively is returned.
		if (MyTools.StrFiltr(tCode).trim().equals("")) return "";
		String returnStr = "";
		DBSource db = new DBSource(req);
		try {
			returnStr = db.GetColValue(sTable, "类别名称", "where upper(类别代码)='" + MyTools.fixSql(tCode).toUpperCase() + "'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	/**
	 * 载入某一类别值符合条件的类别名称
	 * @param tData 输入的类别值
	 * @return String 返回类别名称
	 */
	public static String getTypeNameFromValue(String tData, HttpServletRequest req) {
		String sTable = getTable(req);

		if (MyTools.StrFiltr(tData).trim().equals("")) return "";
		String returnStr = "";
		DBSource db = new DBSource(req);
		try {
			// Looks up by the category value column instead of the code, with the same
			// case-insensitive match.
			returnStr = db.GetColValue(sTable, "类别名称", "where upper(类别数据)='" + MyTools.fixSql(tData).toUpperCase() + "'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	/**
	 * 由类别代码获取类别数据
	 * @param tData String 输入的类别的代码
	 * @param req HttpServletRequest 请求对象
	 * @return String 返回类别数据存贮的数据值
	 */
	public static String getTypeValueFromCode(String tData, HttpServletRequest req) {
		String sTable = getTable(req);

		if (MyTools.StrFiltr(tData).trim().equals("")) return "";
		String returnStr = "";
		DBSource db = new DBSource(req);
		try {
			// Returns the value column for the matching code, or "" for blank input or a failed
			// query.
			returnStr = db.GetColValue(sTable, "类别数据", "where upper(类别代码)='" + MyTools.fixSql(tData).toUpperCase() + "'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	/**
	 * 根据一下级类别代码表达式及编号长度，编制出一个给定了当前分割的类别代码
	 * @return String 返回可用于给定共同上级类别名称下的子类别代码
	 */
	public String createTypeCodeFromDB() {
		DBSource db = new DBSource(this.request);
		String maxCode = "";
		try {
			// Unlike the other lookups, this parent match is exact, not case-insensitive; a
			// failure leaves maxCode empty, as if there were no children.
			maxCode = MyTools.StrFiltr(db.GetColValue(sTable, "max(类别代码)", "where 父类别代码 = '" + MyTools.fixSql(this.getParCode()) + "'")).trim();
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// The prefix is ParCode when it is non-empty and begins with LeadStr; otherwise it is
		// LeadStr, and the first child gets number 1.
		if (maxCode.equals("")) {// 父类别下的第一个
			if(this.getParCode().equals("") || !this.getParCode().startsWith(this.getLeadStr())) {
				return this.getLeadStr() + MyTools.IntToString(1, this.getCountLength(), "0");
			} else {
				return this.getParCode() + MyTools.IntToString(1, this.getCountLength(), "0");
			}
		} else {
			int s = 0;
			try {
				// Takes the last CountLength characters of the highest code and adds one: "A01005"
				// with CountLength 3 gives "005", so 5 becomes 6. Math.max lets a code shorter
				// than CountLength be parsed whole.
				s = MyTools.parseInt(maxCode.substring(Math.max(0, maxCode.length() - this.getCountLength()))) + 1;
			} catch (NumberFormatException e) {
				s = 1;
			}
			// Below 1000, the next number follows the current maximum; from 1000 up, under a
			// ParCode prefix, getBlankTypeCode supplies the number instead.
			if (s < 1000) {/// 普通状态，最大值没有超出3位，父类别下新建的代码放在当前最大代码的后面
				if(this.getParCode().equals("") || !this.getParCode().startsWith(this.getLeadStr())) {
					return this.getLeadStr() + MyTools.IntToString(s, this.getCountLength(), "0");
				} else {
					return this.getParCode() + MyTools.IntToString(s, this.getCountLength(), "0");
				}
			} else {// 最大值已超出3位
				if(this.getParCode().equals("") || !this.getParCode().startsWith(this.getLeadStr())) {
					return this.getLeadStr() + MyTools.IntToString(s, this.getCountLength(), "0");
				} else {
					return this.getParCode() + MyTools.IntToString(this.getBlankTypeCode(), this.getCountLength(), "0");
				}
			}
		}
	}

	/**
	 * 在父类别层次下取一下级类别的顺序值代表的类别代码
	 * @return int 返回可用于父类别代码下的子类别代码序号
	 */
	public int getBlankTypeCode() {
		int blankCode = 1;
		DBSource db = new DBSource(this.request);
		try {
			// Reads the last CountLength characters of each code whose parent is this bean's
			// TypeCode, sorted as the alias code, using the SQL right() function.
			Vector vec = db.GetContextVector("select right(类别代码," + this.getCountLength() + ") as code from " + sTable + " where 父类别代码='" + MyTools.fixSql(this.getTypeCode()) + "' order by code");
			// Walks the sorted suffixes and returns index i at the first entry whose value is not
			// i+1: suffixes 001, 002, 004 stop at i=2 and return 2. With no rows, no mismatch, or
			// an error, the method returns 1.
			for (int i=0;i<vec.size();i++) {
				String te = (String)vec.get(i);
				int s = MyTools.parseInt(te);
				if (s != i + 1) {
					return i;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return blankCode;
	}

	/**
	 * 查询并返回某一类别代码下级类别的信息
	 * @param tCode 输入的类别的代码
	 * @return Vector 返回类别数据
	 */
	public static Vector getTypeInfoFromCode(String tCode, HttpServletRequest req) {
		String sTable = getTable(req);

		Vector vec = new Vector();
		// tCode must not be null; an empty code returns an empty Vector without a query.
		if (tCode.equals("")) return vec;
		DBSource db = new DBSource(req);
		try {
			ArrayList arr = db.getArrayPageContext("select 类别代码,类别名称,描述,父类别代码,层次,状态,排序,用户编号,类别数据 from " + sTable + " where upper(父类别代码)='" + MyTools.fixSql(tCode).toUpperCase() + "'");
			// Returns every child row of the code as the column-keyed HashMap rows from the first
			// element of the result list.
			vec = (Vector)arr.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return vec;
	}

	/**
	 * 获得数据表名称
	 */
	public static String getTable(HttpServletRequest req) {
		// The name comes from a localized property; a null or empty result, or the key returned
		// unchanged, falls back to a fixed default view name.
		String sT = MyTools.getProp(req, MyTools.getSessionLanguage(req), "[Info_Type_01]");
		if (sT == null || sT.length() == 0 || sT.equalsIgnoreCase("[Info_Type_01]"))
			sT = "V_信息类别_类别操作";
		return sT;
	}


	public String getMsg() {
		return msg;
	}

	public String getOldTypeCode() {
		return oldTypeCode;
	}

	public String getParCode() {
		return ParCode;
	}

	public String getTypeCode() {
		return TypeCode;
	}

	public String getTypeDesc() {
		return TypeDesc;
	}

	public int getTypeLevel() {
		return TypeLevel;
	}

	public String getTypeName() {
		return TypeName;
	}

	public int getTypeSort() {
		return TypeSort;
	}

	public String getTypeState() {
		return TypeState;
	}

	public String getTypeValue() {
		return TypeValue;
	}

	public String getUserCode() {
		return UserCode;
	}

	public void setMsg(String string) {
		msg = string;
	}

	/**
	 * Set this to the stored code before isExsitRecord, updateRecord or saveRecord on a bean built
	 * without loading, since those calls locate the row by it.
	 */
	public void setOldTypeCode(String string) {
		oldTypeCode = string;
	}

	public void setParCode(String string) {
		ParCode = string;
	}

	public void setTypeCode(String string) {
		TypeCode = string;
	}

	public void setTypeDesc(String string) {
		TypeDesc = string;
	}

	public void setTypeLevel(int i) {
		TypeLevel = i;
	}

	public void setTypeName(String string) {
		TypeName = string;
	}

	public void setTypeSort(int i) {
		TypeSort = i;
	}

	public void setTypeState(String string) {
		TypeState = string;
	}

	public void setTypeValue(String string) {
		TypeValue = string;
	}

	public void setUserCode(String string) {
		UserCode = string;
	}

	public String getLeadStr() {
		return LeadStr;
	}

	/**
	 * Used as the code prefix when ParCode is empty or does not begin with it.
	 */
	public void setLeadStr(String string) {
		LeadStr = string;
	}

	public int getCountLength() {
		return CountLength;
	}

	/**
	 * Number of trailing characters read as the sequence number, and the width passed to
	 * IntToString when the number is formatted.
	 */
	public void setCountLength(int i) {
		CountLength = i;
	}

}
