/*
 * Rewrites SQL Server–style statement text into Oracle-style text through a chain of plain string
 * substitutions. The dialect and the fallback table name are static, so every constructor call
 * resets them for all instances, and the last one built wins. TranslateSQL applies the passes in a
 * fixed order: functions, FROM-less selects, empty-string literals, convert calls, then bracketed
 * names. When the dialect is "sql", TranslateSQL returns the input untouched. ToDate builds a date
 * expression for whichever dialect is current.
 */
package com.almero.base.common.tools;

import javax.servlet.http.HttpServletRequest;

public class DBTools {

	/**
	 * Dialect name, shared by all instances. "sql" (any case) disables translation, and "oracle"
	 * also enables the function rewrites.
	 */
	public static String type = "";
	/**
	 * Table name appended by TranslateConst to a select that has no FROM; shared like type.
	 */
	public static String table = "";
	
	/**
	 * Reads both settings from the "db" properties. With no request, it falls back to "sql" and
	 * "test".
	 */
	public DBTools(HttpServletRequest request) {
		if (request != null) {
			type = MyTools.getProp(request, "db", "DB_TYPE");	
			table = MyTools.getProp(request, "db", "TEMP_TABLE");	
		} else {
			type = "sql";
			table = "test";
		}		
	}
	public DBTools(String sType, String sTable) {
			type = sType;	
			table = sTable;	
	}
	public DBTools() {
			type = "sql";	
			table = "test";	
	}

	/**
	 * Function names are rewritten first, so later passes see Oracle names. Brackets are stripped
	 * last, because TranslateKeyword maps the bracketed forms [level], [type], [order] and
	 * [E-mail] before the remaining brackets are removed.
	 */
	public String TranslateSQL(String sql){
		String res = "";
		
		if (type.equalsIgnoreCase("sql")) {
			return sql;
		}
		
		res = TranslateFunction(sql);
		
		// Only text containing "select " can get the added FROM clause.
		if (res.toLowerCase().indexOf("select ") >= 0 ) {
			res = TranslateConst(res);
		}
		
		if ((res.toLowerCase().indexOf("select ") >= 0) || (res.toLowerCase().indexOf("insert ") >= 0) || (res.toLowerCase().indexOf("update ") >= 0)) {
			res = TranslateNull(res);
		}		
		
	    // Each pass rewrites only the first " convert(" call, so the loop repeats until none are
	    // left, or until a call is left as written.
	    while(res.toLowerCase().indexOf(" convert(") >= 0) {
	        String before = res;
	        res =  TranslateConvert(res);
	        if (res.equals(before)) break;
	     }	
	    
		res = TranslateKeyword(res);
		
		return res;
	}
	
	/**
	 * Replaces empty literals '' in value lists and after '=' with a single space. This covers
	 * forms like ('',x) and a=''.
	 */
	private String TranslateNull(String sql){
		String res = sql;

		// The trailing space lets a final =''  at the very end of the text match the "='' "
		// pattern.
		res = res + " ";
		res = MyTools.ReplaceIgnoreString(res, "''''", "#ORA#Quote#");
		res = MyTools.ReplaceIgnoreString(res, "#ORA#Quote#", "''''");
		res = MyTools.replaceString(res, "('',", "(' ',");
		res = MyTools.replaceString(res, ",'',", ",' ',");
		res = MyTools.replaceString(res, ",'',", ",' ',");
		res = MyTools.replaceString(res, ",'')", ",' ')");
		res = MyTools.replaceString(res, "('')", "(' ')");
		res = MyTools.replaceString(res, "='',", "=' ',");
		res = MyTools.replaceString(res, "= '',", "= ' ',");
		res = MyTools.replaceString(res, "='' ,", "=' ' ,");
		res = MyTools.replaceString(res, "= '' ,", "= ' ' ,");
		res = MyTools.replaceString(res, "='' ", "=' ' ");
		res = MyTools.replaceString(res, "= '' ", "= ' ' ");
		res = MyTools.replaceString(res, "='')", "=' ')");
		
		return res;
	}    
	
	/**
	 * In "sql" mode the value is only quoted, even if it is empty. Otherwise a blank value gives
	 * "". For example, ToDate("v") gives to_date('v','YYYY-MM-DD HH24:MI:SS').
	 */
	public String ToDate(String value, String dateType){
		String res="";
		
		if (type.equalsIgnoreCase("sql")) {
			return "'" + value + "'";
		}	
		
		if (MyTools.StrFiltr(value).trim().equals("")) {
			return "";
		}
		
		if (MyTools.StrFiltr(dateType).trim().equals("")) {
			dateType = "YYYY-MM-DD HH24:MI:SS";
		}
		
		res = "to_date('" + value + "','" + dateType + "')";
		
		return res;
	} 

	public String ToDate(String value){
		
		return ToDate(value,"");
	} 
	
	
	/**
	 * Only a space-delimited " from " counts, so a FROM next to a line break is not seen. For
	 * example, "select 1" becomes "select 1 from test where rownum = 1".
	 */
	private String TranslateConst(String sql){
		String res=sql;
		
		if (type.equalsIgnoreCase("sql")) {
			return sql;
		}	
		
		if (sql.toLowerCase().indexOf(" from ") < 0) {
			res = res + " from " + table + " where rownum = 1" ;
		}
 		
		return res;
	} 	
	
	private String TranslateFunction(String sql) {
		String res = "";

		int beginPos = -1;
		int endPos = -1;
		
		String func = "";
		String temp = "";

		if (type.equalsIgnoreCase("sql")) {
			res = MyTools.ReplaceIgnoreString(sql, "sysdate", "getdate()");
			res = MyTools.ReplaceIgnoreString(res, "sys_guid()", "newid()");
		} else if (type.equalsIgnoreCase("oracle")) {
			res = MyTools.ReplaceIgnoreString(sql, "getdate()", "sysdate");
			// The leading space is needed: " len(" matches, but "(len(" does not.
			res = MyTools.ReplaceIgnoreString(res, " len(", " length(");
			res = MyTools.ReplaceIgnoreString(res, "substring(", "substr(");
			res = MyTools.ReplaceIgnoreString(res, "newid()", "sys_guid()");
			res = MyTools.ReplaceIgnoreString(res, " dbo.trim(", " trim(");
			
			// Only the first datediff is rewritten, and the first ')' ends it, so its three
			// arguments must hold no parentheses. For example, datediff(d,a,b) becomes trunc(b-a);
			// a month or year unit counts the month or year boundaries between a and b.
			beginPos = res.toLowerCase().indexOf("datediff(");
			if (beginPos >= 0) {
				endPos = res.toLowerCase().indexOf(")", beginPos+9);
				if (endPos >= 0) {
					func = res.substring(beginPos+9, endPos);
					
					// The datediff text must split into at least three parts, or indexing funcs[2]
					// throws.
					String[] funcs = MyTools.splitString(func, ",");
					
					temp = "trunc(" + funcs[2] + "-" + funcs[1] + ")";
					
					// A unit of "d", or any unit not matched below, keeps the trunc(b-a) day
					// difference.
					if (funcs[0].equalsIgnoreCase("d")) {
						
					} else if (funcs[0].equalsIgnoreCase("month") || funcs[0].equalsIgnoreCase("mm") || funcs[0].equalsIgnoreCase("m")) {
						temp = "months_between(trunc(" + funcs[2] + ",'MM'),trunc(" + funcs[1] + ",'MM'))";
					} else if (funcs[0].equalsIgnoreCase("year") || funcs[0].equalsIgnoreCase("yy") || funcs[0].equalsIgnoreCase("yyyy")) {
						temp = "months_between(trunc(" + funcs[2] + ",'YYYY'),trunc(" + funcs[1] + ",'YYYY'))/12";
					}
					
					res = MyTools.ReplaceIgnoreString(res, res.substring(beginPos, endPos+1), temp);
				}
			}
			
			// A statement that already contains "insert into" anywhere is left as is. Otherwise
			// "insert t values" becomes "insert into t values".
			if ((res.toLowerCase().indexOf("insert ") >= 0) && (res.toLowerCase().indexOf("insert into ") < 0)) {
				res = MyTools.ReplaceIgnoreString(res, "insert ", "insert into ");
			}			
			
		} else {
			res = sql;
		}

		return res;
	}
	
	/**
	 * The specific bracketed names are mapped before the generic bracket removal; in the other
	 * order, [level] would become plain level.
	 */
	private String TranslateKeyword(String sql){
		String res="";

		if (type.equalsIgnoreCase("sql")) {
			res =sql;
		} else {
			res = MyTools.ReplaceIgnoreString(sql, "[level]", "level_");
			res = MyTools.ReplaceIgnoreString(res, "[type]", "type_");
			res = MyTools.ReplaceIgnoreString(res, "[order]", "order_");
			res = MyTools.ReplaceIgnoreString(res, "[E-mail]", "E_mail"); 
			res = MyTools.ReplaceIgnoreString(res, "[", ""); 
			res = MyTools.ReplaceIgnoreString(res, "]", ""); 
			// The full-width colon becomes an underscore.
			res = MyTools.ReplaceIgnoreString(res, "：", "_"); 
		}
				
		return res;
	}
	
	private String TranslateTable(String sql){
		String res="";
		
		if (type.equalsIgnoreCase("sql")) {
			return sql;
		}
		
		
		res = MyTools.ReplaceIgnoreString(sql, "sysDepartment", "\"SA\".\"SYSDEPARTMENT\""); 
		res = MyTools.ReplaceIgnoreString(res, "sysAuthority", "\"SA\".\"SYSAUTHORITY\""); 
		res = MyTools.ReplaceIgnoreString(res, "sysUserInfo", "\"SA\".\"SYSUSERINFO\""); 		
		res = MyTools.ReplaceIgnoreString(res, "sysUserAuth", "\"SA\".\"SYSUSERAUTH\""); 
		
		return res;
	}	
	
	/**
	 * Handles only the first " convert(". The call text runs to the first ") " after it, so a call
	 * that is not followed by a space, or that has nested ") ", is cut short. When nothing is
	 * replaced, the input comes back unchanged, and that ends the loop in TranslateSQL.
	 */
	private String TranslateConvert(String sql) {
		String res = sql;
		String condition = "";
		String rep = "";
		String format = "";

		if (type.equalsIgnoreCase("sql")) {
			return sql;
		}

		if (sql.toLowerCase().indexOf(" convert(") >= 0) {
			try {
				// If that ") " is the last two characters, the call runs to the end of the string.
				if (sql.indexOf(") ", sql.toLowerCase().indexOf(" convert(")) + 2 == sql.length()) {
					condition = MyTools.subs(sql, sql.toLowerCase().indexOf(" convert("));
				} else {
					condition = MyTools.subs(sql, sql.toLowerCase().indexOf(" convert("), sql.indexOf(") ", sql.toLowerCase().indexOf(" convert(")) + 2);
				}
				// Skips the nine characters of " convert(" to keep only the argument list.
				rep = MyTools.subs(condition, 9, condition.indexOf(") "));
			} catch (Exception e) {
				// Any failure to cut out the call returns the text unchanged.
				e.printStackTrace();
				return sql;
			}
			String[] arrCon = MyTools.splitString(rep, ",");
			// Needs a type and an expression, with an optional style. The style value is never
			// used.
			if (arrCon.length != 3 && arrCon.length != 2) {
				return sql;
			} else {
				if (arrCon[0].toLowerCase().indexOf("char") >= 0) {
					rep = " to_char(";
				} else if (arrCon[0].toLowerCase().indexOf("date") >= 0) {
					rep = " to_date(";
				}
				rep = rep + arrCon[1] + ",";

				String tmpVal = arrCon[0].toLowerCase();

				if (tmpVal.indexOf("char") >= 0) {
					// Uses the length in the type to pick the format. For example, "
					// convert(varchar(19),f,120) " becomes " to_char(f,'YYYY-MM-DD HH24:MI:SS') ",
					// while varchar(10) keeps only the date; a type without a length has SQL Server's 30.
					String len = tmpVal.indexOf("(") < 0 ? "30" : tmpVal.substring(tmpVal.indexOf("(") + 1, (tmpVal.indexOf(")", tmpVal.indexOf("(") + 1)));
					format = "YYYY-MM-DD";
					if (MyTools.StringToInt(len) > 10) {
						format = "YYYY-MM-DD HH24:MI:SS";
					}
					rep = rep + "'" + format + "') ";
					res = MyTools.replaceString(sql, condition, rep);
				} else if (tmpVal.indexOf("date") >= 0) {
					rep = rep + "'YYYY-MM-DD HH24:MI:SS') ";
					res = MyTools.replaceString(sql, condition, rep);
				} else if (tmpVal.indexOf("uniqueidentifier") >= 0) {
					// A hyphenated literal has its hyphens and braces removed. Any other
					// expression is rebuilt from substr slices.
					if (arrCon[1].toLowerCase().indexOf("-") >= 0) {
						rep = MyTools.ReplaceIgnoreString(arrCon[1], "-", "");
						rep = MyTools.ReplaceIgnoreString(rep, "{", "");
						rep = MyTools.ReplaceIgnoreString(rep, "}", "");
						res = MyTools.ReplaceIgnoreString(sql, condition, rep);
					} else {
						rep = " concat(concat(concat(concat(substr(" + arrCon[1] + ",0,12)," 
							    + "substr(" + arrCon[1] + ",13,4)" + ")," 
							    + "substr(" + arrCon[1] + ",17,4)" + ")," 
							    + "substr(" + arrCon[1] + ",21,4)" + ")," 
							    + "substr(" + arrCon[1] + ",25)" + ") ";
						res = MyTools.ReplaceIgnoreString(sql, condition, rep);
					} 
				} 
			}
		} else {
			return sql;
		}
		return res;
	}
}
