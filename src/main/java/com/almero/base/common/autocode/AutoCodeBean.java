/*
 * Collects the form input for one code-generation run and turns chosen column names into lists of
 * column-metadata maps read from the database. setAllField loads every column of TableName through
 * Cls_DBStructAnalyze, and GetRelationNames gives each map a VAR_NAME taken from the FieldName
 * entry at the same position. setKeyField and setConditionField fetch only the named columns and
 * match them to AllField, and GetPKNames sets 主键 to "Y" on key matches. Calls must run in this
 * order: setTableName and setFieldName, then setAllField, then setKeyField, then
 * setConditionField, because each step reads the result of the one before.
 */
package com.almero.base.common.autocode;

import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * 用户输入信息汇总类
 * 
 */
public class AutoCodeBean {
	private String TableName;

	private String PackageName;

	private String FolderName;

	private String FunctionDescEN;

	private String FunctionDescCN;

	private String ModuleType;

	private String NeedSecurity;

	/**
	 * Column maps keyed by the query aliases such as 字段名 and 主键, each with an added VAR_NAME;
	 * setKeyField later marks the key columns in them.
	 */
	private Vector AllField;

	/**
	 * Plain variable names, matched to AllField columns by position, not by name.
	 */
	private Vector FieldName;

	private Vector KeyField;

	private Vector ConditionField;

	private Vector ListField;

	private Cls_DBStructAnalyze cda;

	private HttpServletRequest request;

	/**
	 * 
	 * @param req
	 *            当前请求，用于读取表结构
	 */
	public AutoCodeBean(HttpServletRequest req) {
		request = req;

		TableName = "";
		PackageName = "";
		FolderName = "";
		FunctionDescEN = "";
		FunctionDescCN = "";
		ModuleType = "";
		NeedSecurity = "";

		AllField = new Vector();

		FieldName = new Vector();

		KeyField = new Vector();

		ConditionField = new Vector();

		ListField = new Vector();

	}

	/**
	 * For each map in vSource, finds the first vAll map with the same 字段名 ignoring case and stores
	 * the vField entry at that vAll index, first letter capitalised, as VAR_NAME; "userName"
	 * becomes "UserName" and "x" becomes "X". Maps are changed in place and added even when
	 * nothing matches, in which case they have no VAR_NAME. vField needs an entry at every matched
	 * index.
	 */
	public Vector GetRelationNames(Vector vAll, Vector vSource, Vector vField) {
		Vector v = new Vector();
		HashMap hm = new HashMap();
		HashMap hmAll = new HashMap();
		String varName = "";
		for (int i = 0; i < vSource.size(); i++) {
			hm = (HashMap) vSource.get(i);
			for (int j = 0; j < vAll.size(); j++) {
				hmAll = (HashMap) vAll.get(j);
				TraceLog.Trace("hm::" + hm.get("字段名").toString());
				TraceLog.Trace("hmAll::" + hmAll.get("字段名").toString());
				if (hm.get("字段名").toString().equalsIgnoreCase(
						hmAll.get("字段名").toString())) {
					varName = vField.get(j).toString();
					if (varName.length() > 1) {
						varName = varName.substring(0, 1).toUpperCase()
								+ varName.substring(1);
					} else {
						varName = varName.toUpperCase();
					}
					hm.put("VAR_NAME", varName);
					break;
				}
			}
			v.add(hm);
		}
		return v;
	}

	/**
	 * Returns the vAll maps in their order, setting 主键 to "Y" on each one whose 字段名 matches some
	 * vPK map ignoring case; the others keep the value the query gave them.
	 */
	public Vector GetPKNames(Vector vAll, Vector vPK) {
		Vector v = new Vector();
		HashMap hm = new HashMap();
		HashMap hmAll = new HashMap();
		TraceLog.Trace("PK vector::");
		TraceLog.PrintVector(vPK);
		for (int j = 0; j < vAll.size(); j++) {
			hmAll = (HashMap) vAll.get(j);
			for (int i = 0; i < vPK.size(); i++) {
				hm = (HashMap) vPK.get(i);
				if (hm.get("字段名").toString().equalsIgnoreCase(
						hmAll.get("字段名").toString())) {
					TraceLog.Trace("PK:::" + hm.get("字段名").toString());
					hmAll.remove("主键");
					hmAll.put("主键", "Y");
					break;
				}
			}
			v.add(hmAll);
		}
		TraceLog.Trace("============PKed Vector=============");
		TraceLog.PrintVector(v);
		TraceLog.Trace("------------------------------------");
		return v;

	}

	public Vector getAllField() {
		return AllField;
	}

	public Vector getConditionField() {
		return ConditionField;
	}

	public String getFolderName() {
		return FolderName;
	}

	public String getFunctionDescCN() {
		return FunctionDescCN;
	}

	public String getFunctionDescEN() {
		return FunctionDescEN;
	}

	public Vector getListField() {
		return ListField;
	}

	public String getModuleType() {
		return ModuleType;
	}

	public String getNeedSecurity() {
		return NeedSecurity;
	}

	public String getPackageName() {
		return PackageName;
	}

	public String getTableName() {
		return TableName;
	}

	public void setAllField() {
		Vector v = new Vector();
		Vector vField = this.getFieldName();

		cda = new Cls_DBStructAnalyze(request);
		if (!this.getTableName().equals("")) {
			v = cda.GetTableStruct(this.getTableName());
		}
		// v is passed as both lists, so each column takes the FieldName entry at its own position;
		// FieldName must follow the query's order, which lists key columns first.
		AllField = this.GetRelationNames(v, v, vField);
	}

	public void setConditionField(String[] DisFields) {
		Vector v = new Vector();
		Vector vField = this.getFieldName();

		cda = new Cls_DBStructAnalyze(request);
		String fields = "";
		// Null or empty selections leave fields empty, which skips the query and gives an empty
		// ConditionField.
		if (DisFields != null && DisFields.length > 0) {
			fields = MyTools.GenerQueryCon(DisFields);
		}

		if (!fields.equals("")) {
			v = cda.GetTableStruct(this.getTableName(), fields);
			TraceLog.Trace("fields::" + fields);
			TraceLog.Trace("table::" + this.getTableName());
		}

		// VAR_NAME is taken by the matching column's position in AllField, not its position in v.
		ConditionField = this.GetRelationNames(this.getAllField(), v, vField);

		// 标记主键字段
		ConditionField = this.GetPKNames(ConditionField, this.KeyField);
	}

	public void setFolderName(String folderName) {
		// Drops one leading slash or backslash unless it is the whole string, then one trailing
		// separator: "/admin/user/" becomes "admin/user", and "/" becomes "".
		if (folderName.indexOf("/") == 0 || folderName.indexOf("\\") == 0) {
			if (folderName.length() > 1) {
				folderName = folderName.substring(1);
			}
		}
		TraceLog.Trace("last index::" + folderName.lastIndexOf("/"));
		if (folderName.length() > 0
				&& (folderName.lastIndexOf("/") == folderName.length() - 1
				|| folderName.lastIndexOf("\\") == folderName.length() - 1)) {
			folderName = folderName.substring(0, folderName.length() - 1);

		}
		FolderName = folderName;
	}

	public void setFunctionDescCN(String functionDescCN) {
		FunctionDescCN = functionDescCN;
	}

	public void setFunctionDescEN(String functionDescEN) {
		FunctionDescEN = functionDescEN;
	}

	public void setListField(String[] DisFields) {
		Vector v = new Vector();
		if (DisFields != null && DisFields.length > 0) {
			v = MyTools.StringArrToVector(DisFields);
		}
		ListField = v;
	}

	public void setModuleType(String moduleType) {
		ModuleType = moduleType;
	}

	public void setNeedSecurity(String needSecurity) {
		NeedSecurity = needSecurity;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public Vector getKeyField() {
		return KeyField;
	}

	public void setKeyField(String[] Keys) {
		Vector v = new Vector();

		Vector vField = this.getFieldName();

		cda = new Cls_DBStructAnalyze(request);
		String fields = "";
		if (Keys != null && Keys.length > 0) {
			fields = MyTools.GenerQueryCon(Keys);
		}

		TraceLog.Trace("fields::" + fields);
		// With no keys no query runs, KeyField stays empty and no AllField column gets marked.
		if (!fields.equals("")) {
			v = cda.GetTableStruct(this.getTableName(), fields);
		}

		KeyField = this.GetRelationNames(this.getAllField(), v, vField);

		// 在全部字段中标记主键
		AllField = this.GetPKNames(this.AllField, this.KeyField);

	}

	public Vector getFieldName() {
		return FieldName;
	}

	public void setFieldName(String[] fieldName) {
		Vector v = new Vector();
		if (fieldName != null && fieldName.length > 0) {
			v = MyTools.StringArrToVector(fieldName);
		}
		FieldName = v;
	}

}
