/*
 * Wraps one JNDI data source connection per instance for servlet code. It reads rows into flat
 * vectors, hash maps, JSON or paged lists, and runs single and multi-statement writes inside
 * explicit transactions. It also generates prefixed IDs from a database sequence or a SYS_SEQUENCE
 * table, rewrites queries so they return only rows whose user code the session user may see, and
 * writes executed SQL to an operation log table. Most reads follow one path: dt.TranslateSQL, a
 * fresh connection with auto-commit off from getConnection, executeQuery, a copy of the rows into
 * plain collections, then closing the result set and calling closeConn. The connection and
 * statement live in the shared fields myConn and myStmt, and many methods are synchronized on the
 * instance. Helpers such as GetContextVectorUnClosed, getFieldValue and
 * executeInsertOrUpdateByMaxID use whatever myStmt is current, so they work only after
 * getConnection and createStatement have run.
 */
package com.almero.base.common.db;

import com.almero.base.common.tags.util.PagerInfo;
import com.almero.base.common.tools.DBTools;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;
import com.almero.src.develop.store.user.UserProfile;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;

/**
 *************************************************************
 * 类名称 : DBPubOper<br>
 * 功能/模块：<br>
 * 数据库操作类：查询、分页、按用户权限限制数据、取号以及记录数据库操作日志<br>
 *************************************************************
 */

public class DBPubOper {
	/** 请求对象 */
	private HttpServletRequest request;

	/** 数据库连接区分 */
	private String jndiName;

	/** 数据库连接 */
	private Connection myConn = null;

	/** 使用静态SQL语句，创建语句对象 */
	private Statement myStmt = null;

	/** 数据库操作对象，对SQL语句进行处理 */
	private DBTools dt;

	/** 数据库类型 */
	private String DBType;

	/** 是否不记录数据库日志*/
	private boolean bNoLog=false;

	

	/**
	 *************************************************************
	 * 方法名：DBPubOper <br>
	 * 功能：带连接参数的构造函数<br>
	 * 参数 req 请求对象<br>
	 * 参数 jName 数据库连接在属性文件中的键名<br>
	 * 返回 无 <br>
	 ************************************************************* <br>
	 */
	public DBPubOper(HttpServletRequest req, String jName) {
		this.dt = new DBTools(req);
		this.request = req;
		// jName is a property key, not the JNDI name itself: getJndiName(jName) reads that
		// property's value, and the value is what getConnection later looks up.
		this.setJndiName(this.getJndiName(jName));
		StringEscapeUtils.escapeSql(jName);
		
		TraceLog.Trace("DBLOG===="+ (MyTools.getProp(this.request,"Base.DB_LOG").equalsIgnoreCase("yes")));
		// Logging is on only when the key is Base.DB_JNDI and the property Base.DB_LOG is yes,
		// with case ignored; any other key or setting sets bNoLog, so both DBLog methods return at
		// once.
		if (MyTools.StrFiltr(jName).equalsIgnoreCase("Base.DB_JNDI")
				&& MyTools.getProp(request,"Base.DB_LOG").equalsIgnoreCase("yes")) {
			this.bNoLog=false;
		} else {
			this.bNoLog=true;
		}
		// DBType is read from db.DB_TYPE, but the ID generation code below branches on the static
		// DBTools.type instead.
		this.DBType = MyTools.getProp(this.request, "db.DB_TYPE");
		System.out.println("DBType==="+this.DBType);
	}

	/**
	 * 根据ServletContext的初始化参数构造，不记录数据库日志
	 */
	public DBPubOper(ServletContext conf) {
		// The database type, the temp table setting and the JNDI name come straight from the
		// context init parameters DBType, tempTable and jndi, with no property lookup.
		this.dt = new DBTools(
				conf.getInitParameter("DBType"),
				conf.getInitParameter("tempTable"));
		this.jndiName = conf.getInitParameter("jndi");
		this.DBType = conf.getInitParameter("DBType");
		// Logging is off for instances built here. request stays null, and getAuthLimitSql calls
		// request.getSession directly, so the auth-limited queries need the request constructor.
		bNoLog=true;
	}

	/**
	 *************************************************************
	 * 方法名：getJSONBySql <br>
	 * 功能：根据SQL语句，获取相应的返回JOSN数据<br>
	 * 参数 p_sql : SQL语句<br>
	 * 返回 字符串<br>
	 ************************************************************* <br>
	 */
	public String getJSONBySql(String p_sql) {
		String returnVal = "";
		Vector vec = null;
		JSONArray ja = null;
		try {
			
			// Page number 0 means unpaged, so every row is read. The vector comes back as [row
			// count, "rows", JSONArray], and only element 2 is used here.
			vec = this.getConttexJONSArr(p_sql, 0);
			if (vec!=null && vec.size()>0){
				ja = (JSONArray)vec.get(2);
				returnVal = ja.toString();
			}
		} catch (SQLException e) {
			// A successful query always yields the three-element vector, and an empty result
			// prints as "[]". So the empty string is returned only after a printed SQLException.
			e.printStackTrace();
		}
		return returnVal;
	}

	/**
	 *************************************************************
	 * 方法名：extractJSONArray <br>
	 * 功能：把结果集转换为JSONArray数据<br>
	 * 参数 rs : 结果集<br>
	 * 返回 JSONArray数据<br>
	 ************************************************************* <br>
	 */

	private JSONArray extractJSONArray(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int num = md.getColumnCount();
		JSONArray array = new JSONArray();
		// Each row becomes a JSONObject keyed by getColumnName; if two columns share a name, the
		// later one overwrites the earlier in that object. An empty result set yields an empty
		// array.
		while (rs.next()) {
			JSONObject mapOfColValues = new JSONObject();
			for (int i = 1; i <= num; i++) {
				mapOfColValues.put(md.getColumnName(i), rs.getObject(i));
			}
			array.add(mapOfColValues);
		}
		return array;
	}

	/**
	 *************************************************************
	 * 方法名：extractJSONArray <br>
	 * 功能：把结果集按分页转换为JSONArray数据<br>
	 * 参数 rs : 结果集<br>
	 * 参数 pageNum : 分页的页数<br>
	 * 参数 pPageSize : 每页行数<br>
	 * 返回 Vector数据<br>
	 ************************************************************* <br>
	 */

	private Vector extractJSONArray(ResultSet rs, int pageNum, int pPageSize)
			throws SQLException {
		Vector returnV = new Vector();

		ResultSetMetaData md = rs.getMetaData();
		// A pPageSize of 0 or below falls back to 20 rows per page.
		int pageSize = 20;
		int tRowCount = 0;
		if (pPageSize > 0) {
			pageSize = pPageSize;
		}
		// tRow caps the rows read per page. It starts at 1 and is replaced only when pageNum is
		// positive; pageNum 0 bypasses the cap in the loop condition.
		int iRow = 0;
		int tRow = 1;

		PagerInfo pi = null;
		// 初步认定为有分页
		if (pageNum > 0) {

			TraceLog.Trace("PageNum===" + pageNum);
			// 获取页面信息
			pi = new PagerInfo(request, rs, pageNum);

			// After the fallback above, pageSize is at least 1, so this branch runs whenever
			// paging is on.
			if (pageSize != 0) {
				pi.setPageSize(pageSize);
				pi.GetRSPageInfo();

				TraceLog.Trace("PageCount===" + pi.getPageCount());
			}

			// The row loop below continues from whatever cursor position these PagerInfo calls
			// leave. tRow takes the PagerInfo page size and tRowCount its getRowCount value.
			pi.GotoPage(pageNum);

			tRow = pi.getPageSize();

			pi.printPageInfo();

			tRowCount = pi.getRowCount();

		}

		int num = md.getColumnCount();
		JSONArray array = new JSONArray();
		JSONObject mapOfColValues = new JSONObject();
		// A negative pageNum skips the paging block but is not 0, so at most one row is read and
		// the count reported in element 0 is "0".
		while (rs.next() && (iRow < tRow || pageNum == 0)) {
			for (int i = 1; i <= num; i++) {
				mapOfColValues.put(md.getColumnName(i), rs.getObject(i));
			}
			iRow++;
			array.add(mapOfColValues);
		}
		// 不分页时，返回实际取出的行数
		if (pageNum == 0) {
			returnV.add(String.valueOf(iRow));
		} else {
			// For paged reads the first element is the getRowCount value, not the size of this
			// page. Example: 45 matching rows at page size 20 give "45", with at most 20 objects
			// in the array.
			returnV.add(String.valueOf(tRowCount));
		}
		// The layout is fixed: index 0 holds the count as a string, index 1 the literal "rows" and
		// index 2 the JSONArray; getJSONBySql reads index 2.
		returnV.add("rows");
		returnV.add(array);
		return returnV;
	}

	/**
	 *************************************************************
	 * 方法名：getConttexJONSArr <br>
	 * 功能：根据SQL语句，获取JSONArray数据<br>
	 * 参数 S : sql语句<br>
	 * 返回 JSONArray数据<br>
	 ************************************************************* <br>
	 */

	public JSONArray getConttexJONSArr(String sql) throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);
		ResultSet rs = null;
		try {
			// executeQuery has already committed. The finally block closes the result set and then
			// the shared connection, after the JSONArray is fully built or when extraction throws.
			rs = executeQuery(sql);
			return extractJSONArray(rs);
		} finally {
			if (rs != null) {
				rs.close();
			}
			this.closeConn();
		}
	}

	/**
	 *************************************************************
	 * 方法名：getConttexJONSArr <br>
	 * 功能：根据SQL语句，获取JSONArray数据<br>
	 * 参数 S : sql语句<br>
	 * 参数 P : 分页的页数<br>
	 * 参数 R : 默认每页20行数据<br>
	 * 返回 Vector数据<br>
	 ************************************************************* <br>
	 */
	public Vector getConttexJONSArr(String sql, int pageNum, int pageSize)
			throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);
		ResultSet rs = null;
		Vector vec = null;
		try {
			rs = executeQuery(sql);
			// Same close order as the unpaged overload: the vector is built first, then the result
			// set and the connection are closed, even if extraction throws.
			vec = extractJSONArray(rs, pageNum, pageSize);
		} finally {
			if (rs != null) {
				rs.close();
			}
			this.closeConn();
		}
		return vec;
	}

	/**
	 *************************************************************
	 * 方法名：getConttexJONSArr <br>
	 * 功能：根据SQL语句，获取JSONArray数据<br>
	 * 参数 S : sql语句<br>
	 * 参数 P : 分页的页数<br>
	 * 参数 R : 默认每页20行数据<br>
	 * 返回 Vector数据<br>
	 ************************************************************* <br>
	 */
	public Vector getConttexJONSArr(String sql, int pageNum) throws SQLException {
		// Page size 0 lets extractJSONArray fall back to 20 rows per page.
		return this.getConttexJONSArr(sql, pageNum, 0);
	}

	/**
	 *************************************************************
	 * 方法名：getLimitedContextJSON <br>
	 * 功能：获取当前login用户对于传入的sql可以操作的限制数据<br>
	 * 参数 P :pageNum 分页的页数<br>
	 * 参数 S :sql 传入的sql<br>
	 * 返回 : JSONArray 对于该sql可以操作的限制数据<br>
	 ************************************************************* <br>
	 */
	public synchronized Vector getLimitedContextJSON(String sql,int pageNum,int pageSize)
			throws SQLException, NamingException {
		// getAuthLimitSql first rewrites the SQL to keep only rows whose UserCode is in the set
		// the session user may see; the result then runs as an ordinary paged query.
		sql = this.getAuthLimitSql(sql);
		return this.getConttexJONSArr(sql, pageNum, pageSize);
	}
	public synchronized Vector getLimitedContextJSON(String sql,int pageNum,int pageSize, String asName)
			throws SQLException {
		// asName names the alias or column that holds the owner code; AnalysisSql appends
		// .UserCode when it has no dot.
		sql = this.getAuthLimitSql(sql,asName);
		return this.getConttexJONSArr(sql, pageNum, pageSize);
	}
	/**
	 *************************************************************
	 * 方法名：getLimitedContextJSON <br>
	 * 功能：获取当前login用户对于传入的sql可以操作的限制数据，双重限制tablename和tablenameb，有一个是该用户的则返回true<br>
	 * 参数 P :pageNum 分页的页数<br>
	 * 参数 S :sql 传入的sql<br>
	 * 返回 : JSONArray 对于该sql可以操作的限制数据<br>
	 ************************************************************* <br>
	 */
	public synchronized Vector getLimitedContextJSON(String sql,int pageNum,int pageSize, String asName, String asNameb)
			throws SQLException {
		// A row passes when either asName or asNameb holds a permitted user code.
		sql = this.getAuthLimitSql(sql,asName,asNameb);
		return this.getConttexJONSArr(sql, pageNum, pageSize);
	}

	/**
	 *************************************************************
	 * 方法名：getLimitedContextJSON <br>
	 * 功能：获取当前login用户对于传入的sql可以操作的限制数据<br>
	 * 参数 S :sql 传入的sql<br>
	 * 返回 : JSONArray 对于该sql可以操作的限制数据<br>
	 ************************************************************* <br>
	 */
	public synchronized JSONArray getLimitedContextJSON(String sql)
			throws SQLException {
		// Unpaged form: the rewritten SQL comes back as one JSONArray of all matching rows.
		sql = this.getAuthLimitSql(sql);

		return this.getConttexJONSArr(sql);
	}

	/**
	 *************************************************************
	 * 方法名：getLimitedContextJSON <br>
	 * 功能：获取当前login用户对于传入的sql可以操作的限制数据，tablename。<br>
	 * 参数 S :sql 传入的sql<br>
	 * 返回 : JSONArray 对于该sql可以操作的限制数据<br>
	 ************************************************************* <br>
	 */
	public synchronized JSONArray getLimitedContextJSON(String sql, String asName)
			throws SQLException {
		// Unpaged form filtered on asName.
		sql = this.getAuthLimitSql(sql,asName);

		return this.getConttexJONSArr(sql);
	}
	/**
	 *************************************************************
	 * 方法名：getLimitedContextJSON <br>
	 * 功能：获取当前login用户对于传入的sql可以操作的限制数据，双重限制tablename和tablenameb，有一个是该用户的则返回true<br>
	 * 参数 S :sql 传入的sql<br>
	 * 返回 : JSONArray 对于该sql可以操作的限制数据<br>
	 ************************************************************* <br>
	 */
	public synchronized JSONArray getLimitedContextJSON(String sql, String asName, String asNameb)
			throws SQLException {
		// Unpaged form filtered on asName or asNameb.
		sql = this.getAuthLimitSql(sql,asName,asNameb);

		return this.getConttexJONSArr(sql);
	}

	/**
	 *************************************************************
	 * 方法名：getJndiName <br>
	 * 功能：根据数据库连接区分在属性文件中获得实际的连接<br>
	 * 参数 jName 数据库连接<br>
	 * 返回 字符串 数据库连接<br>
	 ************************************************************* <br>
	 */
	public String getJndiName(String jName) {
		// The key is trimmed before the property lookup, so spaces around it do not change which
		// property is read.
		return MyTools.getProp(this.request, MyTools.StrFiltr(jName).trim());
	}
	/**
	 *************************************************************
	 * 方法名：getConnection <br>
	 * 功能：通过JNDI获取数据库连接，失败时等待后重试<br>
	 * 返回 Connection 数据库连接<br>
	 ************************************************************* <br>
	 */

	public synchronized Connection getConnection() throws SQLException {
		// Up to 10 attempts are made, and each failed one sleeps 5 seconds. An unreachable data
		// source therefore blocks the caller for about 50 seconds before the SQLException below.
		int iRetry = 0, iMaxRetry = 10;

		// 重试获取数据库连接
		do {
			try {
				// myConn is reset first so that a failed attempt leaves it null, which the check
				// after the loop relies on. A connection already held in myConn is replaced here,
				// not closed; closing it is left to closeConn.
				myConn = null;
				Context IC_ictx = null;
				IC_ictx = new InitialContext();
				DataSource DS_ds = (DataSource) IC_ictx.lookup(this.getJndiName());
				myConn = DS_ds.getConnection();
				// Auto-commit is switched off on every connection from here. Each write path must
				// therefore commit itself, and reads end their transaction in executeQuery.
				myConn.setAutoCommit(false);
				// Setting the counter past the limit ends the do-while after a successful connect.
				iRetry = iMaxRetry + 1;
			} catch (NamingException e) {
				TraceLog.Trace("开始等待。。。。。");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					// An interrupt during the wait is printed and ignored, and the retry count
					// still advances.
					e1.printStackTrace();
				}
				iRetry++;
				TraceLog.Trace("数据库连接初始化错误！JNDI名：" + this.getJndiName());
				e.printStackTrace();
			} catch (SQLException e) {
				TraceLog.Trace("开始等待。。。。。");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				iRetry++;
				TraceLog.Trace("数据库连接失败！JNDI名：" + this.getJndiName());
				e.printStackTrace();
			}
		} while (iRetry < iMaxRetry);

		// After the loop, myConn is non-null only if an attempt succeeded; otherwise the caller
		// gets a SQLException instead of a null connection.
		if (iRetry >= iMaxRetry && myConn==null) {
			throw new SQLException("WiseRun Db Error!!!");
		} 

		return myConn;
	}

	/**
	 *************************************************************
	 * 方法名：executeQuery <br>
	 * 功能：执行SQL语句，如果是查询返回相关的结果<br>
	 * 参数 sql SQL语句<br>
	 * 返回 ResultSet 返回集对象 <br>
	 ************************************************************* <br>
	 */
	private synchronized ResultSet executeQuery(String sql) throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);

		// getConnection stores the new connection in myConn, so its return value is not needed
		// here.
		this.getConnection();

		// The statement is scroll-insensitive and read-only, so the result set is scrollable
		// rather than forward-only. It is kept in myStmt so that closeConn can close it later.
		myStmt = myConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = null;
		try {
			TraceLog.DebugTime("开始执行SQL语句：" + sql);
			rs = myStmt.executeQuery(sql);
			TraceLog.DebugTime("完成SQL语句执行");
		} finally {
			// 提交以结束当前事务
			myConn.commit();
		}
		// The result set comes back still open on the open myStmt and myConn. The reading methods
		// here close it and call closeConn in their finally blocks; getResult passes that duty to
		// its caller.
		return rs;
	}
	/**
	 *************************************************************
	 * 方法名：executeQueryNoCommit <br>
	 * 功能：执行SQL语句，如果是查询返回相关的结果，不执行提交事务<br>
	 * 参数 sql SQL语句<br>
	 * 返回 ResultSet 返回集对象 <br>
	 ************************************************************* <br>
	 */
	private synchronized ResultSet executeQueryNoCommit(String sql) throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);

		this.getConnection();

		myStmt = myConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = null;
		TraceLog.DebugTime("开始执行SQL语句：" + sql);
		rs = myStmt.executeQuery(sql);
		TraceLog.DebugTime("完成SQL语句执行");
		// Unlike executeQuery, no commit runs, so the read transaction stays open until the caller
		// commits, rolls back or closes the connection.
		return rs;
	}

	/**
	 *************************************************************
	 * 方法名：getResult <br>
	 * 功能：执行SQL语句，并返回没有进行分页限制的结果集 <br>
	 * 参数 sql SQL语句<br>
	 * 返回 ResultSet 返回的是实际的结果集<br>
	 ************************************************************* <br>
	 */
	public synchronized ResultSet getResult(String sql) throws SQLException {
		// The returned result set keeps myStmt and myConn open. The caller must close it and call
		// closeConn, and any further call on this instance that creates a statement replaces
		// myStmt.
		return this.executeQuery(sql);
	}


	/**
	 *************************************************************
	 * 方法名：getGroupContext <br>
	 * 功能：按最后一列分组，返回各组的内容<br>
	 * 参数 sql SQL语句<br>
	 * 返回 : ArrayList 每组一个向量<br>
	 ************************************************************* <br>
	 */
	public synchronized ArrayList getGroupContext(String sql) throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);
		ArrayList arr = new ArrayList();
		// sTmpField starts empty, so a first row whose group value is blank joins the initial
		// vector without starting a new group.
		String sTmpField = "";
		// 建立临时向量，用于存储返回的记录数据
		Vector v = new Vector();
		ResultSet rs = null;
		try {
			rs = executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int colums = rsmd.getColumnCount();
			// Only a change between adjacent rows starts a group, so the SQL must be ordered by
			// its last column; values are compared case-insensitively after trimming. Example:
			// rows (a,1,G1), (b,2,G1), (c,3,G2) give [[a,1,b,2],[c,3]].
			while (rs.next()) {
				// 最后一列为分组字段，值变化时开始新的一组
				if (!sTmpField.equalsIgnoreCase(MyTools.StrFiltr(rs.getString(colums)).trim())) {
					// The size check keeps the empty starting vector out of the result.
					if (v.size() > 0) {
						arr.add(v);
					}
					sTmpField = MyTools.StrFiltr(rs.getString(colums)).trim();
					v = new Vector();
				}
				// 遍历字段并赋值给向量
				for (int i = 1; i <= colums-1; i++) {
					// Each group vector is flat: columns 1 to n-1 of each row follow one another,
					// so a reader steps through it in strides of n-1.
					v.addElement(MyTools.StrFiltr(rs.getString(i)).trim());
				}
			}
			// The last group is added after the loop because no value change follows it; a query
			// with no rows gives an empty list.
			if (v.size() > 0) {
				arr.add(v);
			}
			return arr;
		} finally {
			if (rs != null) {
				rs.close();
			}
			this.closeConn();
		}
	}

	/**
	 *************************************************************
	 * 方法名：GetContextVector <br>
	 * 功能：根据SQL语辞，返回存有数据内容的Vector对象 <br>
	 * 参数 sql SQL语句<br>
	 * 返回 VECTOR 返回的向量数据结构，存放了SQL语句所对应的所有数据<br>
	 ************************************************************* <br>
	 */
	public synchronized Vector GetContextVector(String sql) throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);
		// 建立向量，用于存储返回的记录数据
		Vector v = new Vector();

		ResultSet rs = null;

		try {
			// 执行SQL语句
			rs = executeQuery(sql);

			ResultSetMetaData rsmd = rs.getMetaData();
			int colums = rsmd.getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= colums; i++) {
					// All rows are flattened into one vector, row after row, with each value
					// passed through MyTools.StrFiltr and trimmed. Example: 2 rows of 3 columns
					// give 6 elements, and getFiledsType reads element 0 as the first row's first
					// column.
					v.addElement(MyTools.StrFiltr(rs.getString(i)).trim());
				}
			}
			return v;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// A failure closing the result set is printed rather than thrown, so closeConn
					// still runs and the vector built in the try block is still returned.
					e.printStackTrace();
				}

			}
			this.closeConn();
		}

	}

	/**
	 *************************************************************
	 * 方法名：GetContextVectorUnClosed <br>
	 * 功能：根据SQL语辞，返回存有数据内容的Vector对象,但和上面方法不同的是，使用当前的语句对象执行，不关闭connection <br>
	 * 参数 sql SQL语句<br>
	 * 返回 VECTOR 返回的向量数据结构，存放了SQL语句所对应的所有数据<br>
	 ************************************************************* <br>
	 */
	private synchronized Vector GetContextVectorUnClosed(String sql) throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);
		// 建立向量，用于存储返回的记录数据
		Vector v = new Vector();

		// This runs on the current myStmt, so getConnection and createStatement must have run
		// first. Only the result set is closed, which leaves myStmt and myConn for the caller's
		// next step, as in the four-argument getMaxID.
		ResultSet rs = null;
		try {
			// 执行SQL语句
			rs = myStmt.executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();
			int colums = rsmd.getColumnCount();
			while (rs.next()) {
				for (int i = 1; i <= colums; i++) {
					v.addElement(MyTools.StrFiltr(rs.getString(i)).trim());
				}
			}
			return v;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}


	/**
	 *************************************************************
	 * 方法名：getRSContext <br>
	 * 功能：执行SQL语句，然后把结果集放入向量中 <br>
	 * 参数 sql SQL 语句<br>
	 * 参数 pagination 是否分页<br>
	 * 参数 pageNum 要获取那一页得数据<br>
	 * 参数 pageSize 每一页的数据条数<br>
	 * 返回 Vector 向量，把执行结果集以行为单位保存在向量中去<br>
	 ************************************************************* <br>
	 */
	private synchronized ArrayList getRSContext(String sql, boolean pagination, int pageNum, int pageSize,
			int returnRType)
			throws SQLException {
		// With authLimit false the SQL runs as given.
		return this.getRSContext(sql, pagination, pageNum, pageSize, returnRType, false);
	}

	/**
	 * Decides whether the session user may change the record in strViewName whose strField equals
	 * strCode. It compares that user's departments and authorities with those of the user named in
	 * the record's USERCODE column. If there is no owner code, the result is true. Otherwise both
	 * users need departments and authorities, the matched department pairs must reach the owner's
	 * department count, and the owner's lowest authority code must not be below the session user's
	 * lowest.
	 */
	public synchronized boolean getIsUpdateData(String strViewName,String strCode,String strField) throws SQLException{
		boolean ble=false;
		boolean bleDept=false;
		boolean bleAuth=false;
		String sqlwhere="";
		String DataUserCode = "";
		int intDept=0;
		int intDataDept=0;
		int intAuth=0;
		int intDataAuth=0;
		UserProfile up = new UserProfile(this.request, MyTools.getSessionUserCode(this.request));
		Vector UserDept = up.getUserDept();
		Vector UserAuth = up.getUserAuth();
		sqlwhere=" WHERE "+strField+" = '"+MyTools.fixSql(strCode)+"'";
		// GetColValue opens and closes its own connection. A blank owner code sends the method to
		// the final else, which returns true.
		DataUserCode=MyTools.StrFiltr(this.GetColValue(strViewName,"USERCODE",sqlwhere));
		if(!"".equals(DataUserCode.trim())){
			UserProfile upData = new UserProfile(this.request, DataUserCode);
			Vector DataUserDept = upData.getUserDept();
			Vector DataUserAuth = upData.getUserAuth();
			if(UserDept.size()>0 && DataUserDept.size()>0){
				// intDept counts each (owner department, user department) pair that matches, and
				// intDataDept counts the owner's departments. Example: owner [D1,D2] and user [D1]
				// give 1 against 2 and fail, while user [D1,D2] gives 2 against 2 and passes. A
				// department repeated in the user's list is counted once per repeat.
				for(int i=0;i<DataUserDept.size();i++){
					for(int j=0;j<UserDept.size();j++){
						TraceLog.Trace("这里是数据DEPTCODE============<"+i+">==============["+MyTools.StrFiltr(DataUserDept.get(i)).trim()+"]");
						TraceLog.Trace("这里是用户DEPTCODE============<"+j+">==============["+MyTools.StrFiltr(UserDept.get(j)).trim()+"]");
						if(MyTools.StrFiltr(DataUserDept.get(i)).trim().equals(MyTools.StrFiltr(UserDept.get(j)).trim())){
							intDept++;
						}
					}
					intDataDept++;
				}
				bleDept=true;
			}else{
				bleDept=false;
			}
			if(UserAuth.size()>0 && DataUserAuth.size()>0){
				// Finds the owner's smallest authority code as an int, with 0 counting as unset: a
				// value that MyTools.StringToInt turns into 0 is replaced by the next one.
				// Example: [5,3,7] gives 3.
				for(int i=0;i<DataUserAuth.size();i++){
					if(intDataAuth==0)
						intDataAuth=MyTools.StringToInt(MyTools.StrFiltr(DataUserAuth.get(i)).trim());
					else
					{
						if(MyTools.StringToInt(MyTools.StrFiltr(DataUserAuth.get(i)).trim())<intDataAuth)
							intDataAuth=MyTools.StringToInt(MyTools.StrFiltr(DataUserAuth.get(i)).trim());
					}
				}
				// Same minimum, taken over the session user's authority codes.
				for(int j=0;j<UserAuth.size();j++){
					if(intAuth==0)
						intAuth=MyTools.StringToInt(MyTools.StrFiltr(UserAuth.get(j)).trim());
					else
					{
						if(MyTools.StringToInt(MyTools.StrFiltr(UserAuth.get(j)).trim())<intAuth)
							intAuth=MyTools.StringToInt(MyTools.StrFiltr(UserAuth.get(j)).trim());
					}					
				}
				TraceLog.Trace("这里是最小数据AUTHCODE=========================="+"["+intDataAuth+"]");
				TraceLog.Trace("这里是最小用户AUTHCODE=========================="+"["+intAuth+"]");
				bleAuth=true;
			}else{
				bleAuth=false;
			}	
			// The department check comes first. It fails if either side lacked departments or
			// authorities, or if fewer pairs matched than the owner has departments.
			if(bleDept && bleAuth){
				if(intDataDept>intDept){
					ble=false;
				}else{
					ble=true;
				}
			}else{
				ble=false;
			}
			// Then the authority check: an owner minimum below the user's minimum refuses the
			// change. Example: owner 3 with user 2 passes, while owner 1 with user 2 fails.
			if(ble){
				if(intDataAuth<intAuth){
					ble=false;
				}else{
					ble=true;
				}
			}
		}else{
			ble=true;
		}
		return ble;
	}


	/**
	 *************************************************************
	 * 方法名：getRSContext <br>
	 * 功能：执行SQL语句，然后把结果集放入向量中 <br>
	 * 参数 sql SQL 语句<br>
	 * 参数 pagination 是否分页<br>
	 * 参数 pageNum 要获取那一页得数据<br>
	 * 参数 pageSize 每一页的数据条数<br>
	 * 返回 Vector 向量，把执行结果集以行为单位保存在向量中去<br>
	 ************************************************************* <br>
	 */
	private synchronized ArrayList getRSContext(String sql, boolean pagination, int pageNum, int pageSize,
			int returnRType,boolean authLimit)
			throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);

		// On return, arr holds three entries: index 0 the data vector, index 1 the column names,
		// and index 2 the PagerInfo, or null when not paging.
		ArrayList arr = new ArrayList();
		// 建立向量，用于存储返回的记录数据
		Vector v = new Vector();

		// 表头
		Vector colV = new Vector();

		ResultSet rs = null;
		// With authLimit set, getAuthLimitSql rewrites the query. It runs its own lookups through
		// GetContextVector, which closes its connection before executeQuery opens a new one.
		if (authLimit){
			sql = this.getAuthLimitSql(sql);
		}

		try {
			// 执行SQL语句
			rs = executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();

			int colums = rsmd.getColumnCount();

			// 建立表头
			for (int n = 0; n < colums; n++) {
				// Column names come from getColumnName in result order, so colV.size() is the
				// stride for the flat vector returned by the default type.
				colV.add(rsmd.getColumnName(n + 1));
			}

			// 初步认定为有分页
			int iRow = 0;
			// As in the JSON paging code, tRow stays 1 unless paging replaces it, and !pagination
			// in the loop conditions bypasses the cap.
			int tRow = 1;

			PagerInfo pi = null;
			if (pagination) {

				// 获取页面信息
				pi = new PagerInfo(this.request, rs, pageNum);

				if (pageSize != 0) {

					pi.setPageSize(pageSize);
					pi.GetRSPageInfo();

				}
				pi.GotoPage(pageNum);

				tRow = pi.getPageSize();

				pi.printPageInfo();
			}
			// 返回值为Vector
			if (returnRType != 1 && returnRType != 100) {
				while (rs.next() && (iRow < tRow || !pagination)) {

					for (int i = 1; i <= colums; i++) {
						v.add(rs.getString(i));
					}
					iRow++;
				}
			} else if (returnRType == 1) {// 返回值为HashMap

				while (rs.next() && (iRow < tRow || !pagination)) {

					HashMap rowInfo = new HashMap();

					for (int i = 1; i <= colums; i++) {
						// Type 1 builds one HashMap per row, keyed by the upper-cased column name,
						// with values passed through MyTools.StrFiltr. Example: a column named
						// UserCode is read back under USERCODE.
						rowInfo.put(MyTools.StrFiltr(rsmd.getColumnName(i)).toUpperCase(),
								MyTools.StrFiltr(rs.getObject(i)));
					}
					v.add(rowInfo);
				}

			} else if (returnRType == 100) {// 返回值为HashMap,第一个字段作为key，第二个字段作为Value

				// Type 100 builds a single HashMap from column 1 to column 2 across all rows, so a
				// repeated key keeps the last row's value, and v holds just that one map.
				HashMap rowInfo = new HashMap();
				while (rs.next() && (iRow < tRow || !pagination)) {

					rowInfo.put(rs.getObject(1), MyTools.StrFiltr(rs.getObject(2)));
				}
				v.add(rowInfo);

			}

			// Fixed positions: callers such as getPropRecord and getNewPageContext read index 0
			// only.
			arr.add(0, v);
			arr.add(1, colV);
			arr.add(2, pi);
			return arr;

		} finally {
			if (rs != null) {
				rs.close();
			}
			this.closeConn();
		}

	}

	/**
	 *************************************************************
	 * 方法名：getRSContext <br>
	 * 功能：执行SQL语句，然后把结果集放入向量中 <br>
	 * 参数 sql SQL 语句<br>
	 * 参数 pagination 是否分页<br>
	 * 参数 pageNum 要获取那一页得数据<br>
	 * 参数 pageSize 每一页的数据条数<br>
	 * 返回 Vector 向量，把执行结果集以行为单位保存在向量中去<br>
	 ************************************************************* <br>
	 */
	private synchronized ArrayList getRSContext(String sql, boolean pagination, int pageNum, int pageSize,
			int returnRType,boolean authLimit, String asName)
			throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);

		ArrayList arr = new ArrayList();
		// 建立向量，用于存储返回的记录数据
		Vector v = new Vector();

		// 表头
		Vector colV = new Vector();

		ResultSet rs = null;
		if (authLimit){
			// Same as the authLimit overload, except that getAuthLimitSql receives asName and
			// places the user-code filter on that alias.
			sql = this.getAuthLimitSql(sql,asName);
		}

		try {
			// 执行SQL语句
			rs = executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();

			int colums = rsmd.getColumnCount();

			// 建立表头
			for (int n = 0; n < colums; n++) {
				colV.add(rsmd.getColumnName(n + 1));
			}

			// 初步认定为有分页
			int iRow = 0;
			int tRow = 1;

			PagerInfo pi = null;
			if (pagination) {

				// 获取页面信息
				pi = new PagerInfo(this.request, rs, pageNum);

				if (pageSize != 0) {

					pi.setPageSize(pageSize);
					pi.GetRSPageInfo();

				}
				pi.GotoPage(pageNum);

				tRow = pi.getPageSize();

				pi.printPageInfo();
			}
			// 返回值为Vector
			if (returnRType != 1 && returnRType != 100) {
				while (rs.next() && (iRow < tRow || !pagination)) {

					for (int i = 1; i <= colums; i++) {
						v.add(rs.getString(i));
					}
					iRow++;
				}
			} else if (returnRType == 1) {// 返回值为HashMap

				while (rs.next() && (iRow < tRow || !pagination)) {

					HashMap rowInfo = new HashMap();

					for (int i = 1; i <= colums; i++) {
						rowInfo.put(MyTools.StrFiltr(rsmd.getColumnName(i)).toUpperCase(),
								MyTools.StrFiltr(rs.getObject(i)));
					}
					v.add(rowInfo);
				}

			} else if (returnRType == 100) {// 返回值为HashMap,第一个字段作为key，第二个字段作为Value

				HashMap rowInfo = new HashMap();
				while (rs.next() && (iRow < tRow || !pagination)) {

					rowInfo.put(rs.getObject(1), MyTools.StrFiltr(rs.getObject(2)));
				}
				v.add(rowInfo);

			}

			arr.add(0, v);
			arr.add(1, colV);
			arr.add(2, pi);
			return arr;

		} finally {
			if (rs != null) {
				rs.close();
			}
			this.closeConn();
		}

	}

	/**
	 *************************************************************
	 * 方法名：getRSContext <br>
	 * 功能：执行SQL语句，然后把结果集放入向量中 <br>
	 * 参数 sql SQL 语句<br>
	 * 参数 pagination 是否分页<br>
	 * 参数 pageNum 要获取那一页得数据<br>
	 * 参数 pageSize 每一页的数据条数<br>
	 * 返回 Vector 向量，把执行结果集以行为单位保存在向量中去<br>
	 ************************************************************* <br>
	 */
	private synchronized ArrayList getRSContext(String sql, boolean pagination, int pageNum, int pageSize,
			int returnRType,boolean authLimit, String asName, String asNameb)
			throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);

		ArrayList arr = new ArrayList();
		// 建立向量，用于存储返回的记录数据
		Vector v = new Vector();

		// 表头
		Vector colV = new Vector();

		ResultSet rs = null;
		if (authLimit){
			// Here the filter is an OR over asName and asNameb.
			sql = this.getAuthLimitSql(sql,asName,asNameb);
		}

		try {
			// 执行SQL语句
			rs = executeQuery(sql);
			ResultSetMetaData rsmd = rs.getMetaData();

			int colums = rsmd.getColumnCount();

			// 建立表头
			for (int n = 0; n < colums; n++) {
				colV.add(rsmd.getColumnName(n + 1));
			}

			// 初步认定为有分页
			int iRow = 0;
			int tRow = 1;

			PagerInfo pi = null;
			if (pagination) {

				// 获取页面信息
				pi = new PagerInfo(this.request, rs, pageNum);

				if (pageSize != 0) {

					pi.setPageSize(pageSize);
					pi.GetRSPageInfo();

				}
				pi.GotoPage(pageNum);

				tRow = pi.getPageSize();

				pi.printPageInfo();
			}
			// 返回值为Vector
			if (returnRType != 1 && returnRType != 100) {
				while (rs.next() && (iRow < tRow || !pagination)) {

					for (int i = 1; i <= colums; i++) {
						v.add(rs.getString(i));
					}
					iRow++;
				}
			} else if (returnRType == 1) {// 返回值为HashMap

				while (rs.next() && (iRow < tRow || !pagination)) {

					HashMap rowInfo = new HashMap();

					for (int i = 1; i <= colums; i++) {
						rowInfo.put(MyTools.StrFiltr(rsmd.getColumnName(i)).toUpperCase(),
								MyTools.StrFiltr(rs.getObject(i)));
					}
					v.add(rowInfo);
				}

			} else if (returnRType == 100) {// 返回值为HashMap,第一个字段作为key，第二个字段作为Value

				HashMap rowInfo = new HashMap();
				while (rs.next() && (iRow < tRow || !pagination)) {

					rowInfo.put(rs.getObject(1), MyTools.StrFiltr(rs.getObject(2)));
				}
				v.add(rowInfo);

			}

			arr.add(0, v);
			arr.add(1, colV);
			arr.add(2, pi);
			return arr;

		} finally {
			if (rs != null) {
				rs.close();
			}
			this.closeConn();
		}

	}

	/**
	 *************************************************************
	 * 方法名：getPageContext <br>
	 * 功能：获取执行SQL语句，然后把结果集放入向量中(分页) <br>
	 * 参数 sql SQL 语句<br>
	 * 参数 pageNum 要获取那一页得数据<br>
	 * 返回 Vector 向量，把执行结果集以行为单位保存在向量中去<br>
	 ************************************************************* <br>
	 */
	public synchronized ArrayList getPageContext(String sql, String pageNum) throws SQLException {
		// 初步认定为有分页
		return getRSContext(sql, true, Integer.parseInt(pageNum), Integer
				.parseInt(MyTools.getPropForFull(this.request, "Base.PageSize", "20", "")), 0);
	}
	/**
	 * pageNum is parsed with Integer.parseInt, so a blank or non-numeric value throws
	 * NumberFormatException before any query runs. PageSize is passed straight through, and 0
	 * skips setPageSize on the PagerInfo.
	 */
	public synchronized ArrayList getPageContext(String sql, String pageNum, int PageSize) throws SQLException {
		// 初步认定为有分页
		return getRSContext(sql, true, Integer.parseInt(pageNum), PageSize , 0);
	}

	/**
	 *************************************************************
	 * 方法名：getPropRecord <br>
	 * 功能：根据SQL获取属性记录，第一个字段作为key，第二个字段作为Value <br>
	 * 参数 sql SQL 语句<br>
	 * 返回 Vector
	 ************************************************************* <br>
	 */
	public synchronized Vector getPropRecord(String sql) throws SQLException {
		// Type 100 puts one column-1-to-column-2 HashMap into element 0, so the returned vector
		// holds that single map.
		ArrayList arr = getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
				"Base.PageSize", "20", "")), 100);
		// Only the data vector is returned; the column names and the null PagerInfo are dropped.
		return (Vector) arr.get(0);
	}

	/**
	 *************************************************************
	 * 方法名：getPageContext <br>
	 * 功能：获取执行SQL语句，然后把结果集放入向量中(不分页) <br>
	 * 参数 sql SQL 语句<br>
	 * 返回 ArrayList 向量，把执行结果集以行为单位保存在向量中去<br>
	 ************************************************************* <br>
	 */
	public synchronized ArrayList getPageContext(String sql) throws SQLException {
		// Unpaged flat vector form. Base.PageSize is read through MyTools.getPropForFull with "20"
		// as the third argument and then parsed, so a non-numeric property value throws
		// NumberFormatException.
		return getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
				"Base.PageSize", "20", "")), 0);
	}

	/**
	 *************************************************************
	 * 方法名：getNewGUID <br>
	 * 功能：获取新的GUID字符串 <br>
	 * 参数 req 请求对象<br>
	 * 返回 String GUID 字符串<br>
	 ************************************************************* <br>
	 */
	public static String getNewGUID(HttpServletRequest req)  {

		try {
			return MyTools.GetNewGuid(req);
		} catch (NamingException e) {
			// Naming and SQL failures from MyTools.GetNewGuid are printed, and the empty string is
			// returned instead of a GUID.
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Gives the same result as the one-argument getPageContext.
	 */
	public synchronized ArrayList getNoPageContext(String sql) throws SQLException {
		return getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
				"Base.PageSize", "20", "")), 0);
	}

	/**
	 * authLimit picks the getRSContext overload that rewrites the SQL to the user codes visible to
	 * the session user.
	 */
	public synchronized ArrayList getNoPageContext(String sql, boolean authLimit) throws SQLException {
		if (authLimit)
			return getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
					"Base.PageSize", "20", "")), 0, true);
		else
			return getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
					"Base.PageSize", "20", "")), 0);
	}

	/**
	 * AuthTableName is passed on as asName, so the filter column is AuthTableName.UserCode unless
	 * the name already contains a dot.
	 */
	public synchronized ArrayList getNoPageContext(String sql, boolean authLimit, String AuthTableName) throws SQLException {
		if (authLimit)
			return getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
					"Base.PageSize", "20", "")), 0, true, AuthTableName);
		else
			return getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
					"Base.PageSize", "20", "")), 0);
	}
	/**
	 * Type 1: index 0 of the list holds one HashMap per row.
	 */
	public synchronized ArrayList getArrayPageContext(String sql) throws SQLException {
		return getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
				"Base.PageSize", "20", "")), 1);
	}
	/**
	 * Returns just the row maps and drops the column names and PagerInfo.
	 */
	public synchronized Vector getNewPageContext(String sql) throws SQLException {
		ArrayList arr = getRSContext(sql, false, 0, Integer.parseInt(MyTools.getPropForFull(this.request,
				"Base.PageSize", "20", "")), 1);
		return (Vector) arr.get(0);
	}
	
	/**
	 * Paged and auth-limited through the one-argument getAuthLimitSql, which filters on UserCode.
	 */
	public synchronized ArrayList getPageLimitedContext(String sql, String pageNum, UserProfile up) throws SQLException {
		// 初步认定为有分页
		return getRSContext(sql, true, Integer.parseInt(pageNum), Integer
				.parseInt(MyTools.getPropForFull(this.request, "Base.PageSize", "20", "")), 0 , true);
	}

	/**
	 * Paged and auth-limited on asName.
	 */
	public synchronized ArrayList getPageLimitedContext(String sql, String pageNum, String asName) throws SQLException {
		// 初步认定为有分页
		return getRSContext(sql, true, Integer.parseInt(pageNum), Integer
				.parseInt(MyTools.getPropForFull(this.request, "Base.PageSize", "20", "")), 0 , true, asName);
	}
	/**
	 * Paged and auth-limited on asName or asNameb.
	 */
	public synchronized ArrayList getPageLimitedContext(String sql, String pageNum, String asName, String asNameb) throws SQLException {
		// 初步认定为有分页
		return getRSContext(sql, true, Integer.parseInt(pageNum), Integer
				.parseInt(MyTools.getPropForFull(this.request, "Base.PageSize", "20", "")), 0 , true, asName, asNameb);
	}

	/**
	 * Same call as the UserProfile overload above.
	 */
	public synchronized ArrayList getPageLimitedContext(String sql, String pageNum) throws SQLException {
		// 初步认定为有分页
		return getRSContext(sql, true, Integer.parseInt(pageNum), Integer
				.parseInt(MyTools.getPropForFull(this.request, "Base.PageSize", "20", "")), 0 , true);
	}

	/**
	 *************************************************************
	 * 方法名：getAuthLimitSql <br>
	 * 功能：根据当前登录用户在特定表中的权限修改传入的sql语句，把符合条件的语句继续返回<br>
	 * 参数 SQL 传入的sql 根据传入的sql获取当前用户可以操作的数据<br>
	 * 返回 ：根据当前登录用户修改了权限检查的sql
	 ************************************************************* <br>
	 */
	private String getAuthLimitSql(String sql) throws SQLException {
		// getSession(false) does not create a session. With no session or no UserCode attribute,
		// the method returns an empty string rather than the original SQL.
		HttpSession session = request.getSession(false);
		if (session != null) {
			if (session.getAttribute("UserCode") != null) {
				UserProfile up = new UserProfile(request, MyTools.getSessionUserCode(request));
				Vector UserDept = up.getUserDept();
				Vector UserAuth = up.getUserAuth();
				// The department and authority lists are turned into IN-list text by
				// MyTools.GenerQueryCon; when that text is empty, the length checks below leave
				// its OR clause out.
				String subQueryStr1 = MyTools.GenerQueryCon(UserDept);
				String subQueryStr2 = MyTools.GenerQueryCon(UserAuth);
				// 拼一个查看是否是管理员
				Vector v1 = new Vector();
				// The 1=2 base returns nothing unless an OR clause is added, so a user with
				// neither departments nor authorities gets no DataPerCode values.
				String sql1 = "select distinct(DataPerCode) from V_PermissionData where 1=2 ";
				if (MyTools.StrFiltr(subQueryStr1).length() > 0) {
					sql1 += " or UserPerCode in " + subQueryStr1;
				}
				if (MyTools.StrFiltr(subQueryStr2).length() > 0) {
					sql1 += " or UserPerCode in " + subQueryStr2;
				}
				v1 = this.GetContextVector(sql1);
				// subQueryStr3 is taken from the DataPerCode list before v1 is reused, so the
				// sysUserDept and sysUserAuth lookup below still works on those codes.
				String subQueryStr3 = MyTools.GenerQueryCon(v1);
				Vector v2 = new Vector();

				// 判断是管理员还是部长级及以上
				// 如果包含**则为管理员则权限为所有部门人员
				if (MyTools.comvector(v1, "**")) {
					// In this branch v1 becomes every code in the personnel table and v2 stays
					// empty; the session user's own code is included only as a member of that
					// table.
					sql1 = "select distinct(人员代码) from 部门人员表 where 1=1 ";
					v1.clear();
					v1 = this.GetContextVector(sql1);
				} else {
					// 如果包含*则为部长，部长权限为本部门所有人员
					if (MyTools.comvector(v1, "*")) {
						// The 1=2 base is used again: with no departments, this returns no codes.
						sql1 = "select distinct(人员代码) from 部门人员表 where 1=2 ";
						if (MyTools.StrFiltr(subQueryStr1).length() > 0) {
							sql1 += "or  部门代码 in " + subQueryStr1;
						}
						v1.clear();
						v1 = this.GetContextVector(sql1);
					}
					// The session user's own code is added in every case except the "**" branch,
					// so a user without special rights still sees their own rows.
					v1.add(up.getUserCode());
					// Users belonging to any department or authority listed as a DataPerCode are
					// added through v2. With no such codes, v2 gets a single empty string instead.
					if (MyTools.StrFiltr(subQueryStr3).length() > 0) {
						sql1 = "select distinct(UserCOde) from sysUserDept where 1=1 ";
						sql1 += " and deptCode in " + subQueryStr3;
						sql1 += " union select distinct(UserCOde) from sysUserAuth where 1=1 ";
						sql1 += " and authCode in " + subQueryStr3;
						v2 = this.GetContextVector(sql1);
					} else {
						v2.add("");
					}
				}
				// MyTools.CombineVector merges v1 and v2, and the merged list is turned into one
				// IN-list text that AnalysisSql splices into the caller's SQL.
				String subUserCode = MyTools.GenerQueryCon(MyTools.CombineVector(v1, v2));
				
				sql = AnalysisSql(sql, subUserCode);
				return sql;
			}
		}
		return "";

	}
	/**
	 * Same permission resolution as the one-argument form; only the final AnalysisSql call
	 * differs, filtering on asName instead of UserCode.
	 */
	private String getAuthLimitSql(String sql,String asName) throws SQLException {
		HttpSession session = request.getSession(false);
		if (session != null) {
			if (session.getAttribute("UserCode") != null) {
				UserProfile up = new UserProfile(request, MyTools.getSessionUserCode(request));
				Vector UserDept = up.getUserDept();
				Vector UserAuth = up.getUserAuth();
				String subQueryStr1 = MyTools.GenerQueryCon(UserDept);
				String subQueryStr2 = MyTools.GenerQueryCon(UserAuth);
				// 拼一个查看是否是管理员
				Vector v1 = new Vector();
				String sql1 = "select distinct(DataPerCode) from V_PermissionData where 1=2 ";
				if (MyTools.StrFiltr(subQueryStr1).length() > 0) {
					sql1 += " or UserPerCode in " + subQueryStr1;
				}
				if (MyTools.StrFiltr(subQueryStr2).length() > 0) {
					sql1 += " or UserPerCode in " + subQueryStr2;
				}
				v1 = this.GetContextVector(sql1);
				String subQueryStr3 = MyTools.GenerQueryCon(v1);
				Vector v2 = new Vector();

				// 判断是管理员还是部长级及以上
				// 如果包含**则为管理员则权限为所有部门人员
				if (MyTools.comvector(v1, "**")) {
					sql1 = "select distinct(人员代码) from 部门人员表 where 1=1 ";
					v1.clear();
					v1 = this.GetContextVector(sql1);
				} else {
					// 如果包含*则为部长，部长权限为本部门所有人员
					if (MyTools.comvector(v1, "*")) {
						sql1 = "select distinct(人员代码) from 部门人员表 where 1=2 ";
						if (MyTools.StrFiltr(subQueryStr1).length() > 0) {
							sql1 += "or  部门代码 in " + subQueryStr1;
						}
						v1.clear();
						v1 = this.GetContextVector(sql1);
					}
					v1.add(up.getUserCode());
					if (MyTools.StrFiltr(subQueryStr3).length() > 0) {
						sql1 = "select distinct(UserCOde) from sysUserDept where 1=1 ";
						sql1 += " and deptCode in " + subQueryStr3;
						sql1 += " union select distinct(UserCOde) from sysUserAuth where 1=1 ";
						sql1 += " and authCode in " + subQueryStr3;
						v2 = this.GetContextVector(sql1);
					} else {
						v2.add("");
					}
				}
				String subUserCode = MyTools.GenerQueryCon(MyTools.CombineVector(v1, v2));
				
				sql = AnalysisSql(sql, subUserCode, asName);
				return sql;
			}
		}
		return "";

	}
	/**
	 *************************************************************
	 * 方法名：getAuthLimitSql <br>
	 * 功能：根据当前登录用户在特定表中的权限修改传入的sql语句，判断在TableName表中UserCode和TableNameB表中UserCode，有一个是该用户的记录就返回true<br>
	 * 参数 SQL 传入的sql，TableName，TableNameB <br>
	 * 返回 ：修改权限检查的sql
	 ************************************************************* <br>
	 */
	private String getAuthLimitSql(String sql,String asName, String asNameb) throws SQLException {
		// Same permission resolution again; the final call filters on asName or asNameb.
		HttpSession session = request.getSession(false);
		if (session != null) {
			if (session.getAttribute("UserCode") != null) {
				UserProfile up = new UserProfile(request, MyTools.getSessionUserCode(request));
				Vector UserDept = up.getUserDept();
				Vector UserAuth = up.getUserAuth();
				String subQueryStr1 = MyTools.GenerQueryCon(UserDept);
				String subQueryStr2 = MyTools.GenerQueryCon(UserAuth);
				// 拼一个查看是否是管理员
				Vector v1 = new Vector();
				String sql1 = "select distinct(DataPerCode) from V_PermissionData where 1=2 ";
				if (MyTools.StrFiltr(subQueryStr1).length() > 0) {
					sql1 += " or UserPerCode in " + subQueryStr1;
				}
				if (MyTools.StrFiltr(subQueryStr2).length() > 0) {
					sql1 += " or UserPerCode in " + subQueryStr2;
				}
				v1 = this.GetContextVector(sql1);
				String subQueryStr3 = MyTools.GenerQueryCon(v1);
				Vector v2 = new Vector();

				// 判断是管理员还是部长级及以上
				// 如果包含**则为管理员则权限为所有部门人员
				if (MyTools.comvector(v1, "**")) {
					sql1 = "select distinct(人员代码) from 部门人员表 where 1=1 ";
					v1.clear();
					v1 = this.GetContextVector(sql1);
				} else {
					// 如果包含*则为部长，部长权限为本部门所有人员
					if (MyTools.comvector(v1, "*")) {
						sql1 = "select distinct(人员代码) from 部门人员表 where 1=2 ";
						if (MyTools.StrFiltr(subQueryStr1).length() > 0) {
							sql1 += "or  部门代码 in " + subQueryStr1;
						}
						v1.clear();
						v1 = this.GetContextVector(sql1);
					}
					v1.add(up.getUserCode());
					if (MyTools.StrFiltr(subQueryStr3).length() > 0) {
						sql1 = "select distinct(UserCOde) from sysUserDept where 1=1 ";
						sql1 += " and deptCode in " + subQueryStr3;
						sql1 += " union select distinct(UserCOde) from sysUserAuth where 1=1 ";
						sql1 += " and authCode in " + subQueryStr3;
						v2 = this.GetContextVector(sql1);
					} else {
						v2.add("");
					}
				}
				String subUserCode = MyTools.GenerQueryCon(MyTools.CombineVector(v1, v2));
				
				sql = AnalysisSql(sql, subUserCode, asName, asNameb);
				return sql;
			}
		}
		return "";

	}
	/**
	 *************************************************************
	 * 方法名：AnalysisSql <br>
	 * 功能：返回当前最终sql<br>
	 * 参数 SQL <br>
	 * 返回 ：最终sql
	 ************************************************************* <br>
	 */
	public String AnalysisSql(String sql, String subUserCode) {
		String finalsql = "";
		String sWhere = " where ";
		String sGroupBy = " group by ";
		String sHaving = " having ";
		String sOrderBy = " order by ";
		// Keywords are searched in a lower-cased copy, but the pieces are cut from the original
		// sql, so the caller's case is kept.
		String Searsql = sql.toLowerCase();
		boolean hasWhere = false;// 是否含有Where语句
		boolean hasGroup = false;// 是否含有group
									// by语句
		boolean hasHaving = false; // 是否含有having
		boolean hasOrder = false; // 是否含有 Order By语句

		// Each keyword is matched only with single spaces around it; a "where" after a line break
		// or a tab is not found.
		hasWhere = Searsql.lastIndexOf(sWhere) != -1;
		hasGroup = Searsql.lastIndexOf(sGroupBy) != -1;
		hasHaving = Searsql.lastIndexOf(sHaving) != -1;
		hasOrder = Searsql.lastIndexOf(sOrderBy) != -1;
		TraceLog.Trace("hasWhere = " + hasWhere + " hasGroup=" + hasGroup + " hasHaving = "
				+ hasHaving + " hasOrder=" + hasOrder + "SQL=" + sql);
		// lastIndexOf picks the last " where ", so with subqueries the filter goes into whichever
		// where clause appears last in the text. Example: "select a from t where b=1" with
		// subUserCode "('u1')" becomes "select a from t where  UserCode in('u1') and b=1".
		if (hasWhere) {
			finalsql = sql.substring(0, Searsql.lastIndexOf(sWhere) + sWhere.length())
					+ " UserCode in" + subUserCode + " and "
					+ sql.substring(Searsql.lastIndexOf(sWhere) + sWhere.length());
		} else {
			// With none of the four keywords, the filter is appended: "select a from t" becomes
			// "select a from t where UserCode in('u1')".
			if (!hasGroup && !hasHaving && !hasOrder) {
				finalsql = sql + " where UserCode in" + subUserCode;
			} else {
				// Otherwise the where clause goes before the last group by if there is one, else
				// the last having, else the last order by. Example: "select a from t order by a"
				// becomes "select a from t where UserCode in('u1') order by a".
				int iPos = Searsql.lastIndexOf(hasGroup ? sGroupBy : hasHaving ? sHaving : sOrderBy);
				finalsql = sql.substring(0, iPos) + " where UserCode in"
						+ subUserCode + sql.substring(iPos);

			}
		}
		return finalsql;
	}
	
	private String AnalysisSql(String sql, String subUserCode, String asName) {
		String finalsql = "";
		String sWhere = " where ";
		String sGroupBy = " group by ";
		String sHaving = " having ";
		String sOrderBy = " order by ";
		String Searsql = sql.toLowerCase();
		// A bare alias becomes alias.UserCode, while a value that already contains a dot is used
		// as the column itself. Example: "t" gives t.UserCode and "t.OwnerCode" stays as written.
		if (asName.indexOf(".") < 0)
			asName += ".UserCode";
		boolean hasWhere = false;// 是否含有Where语句
		boolean hasGroup = false;// 是否含有group
									// by语句
		boolean hasHaving = false; // 是否含有having
		boolean hasOrder = false; // 是否含有 Order By语句

		hasWhere = Searsql.lastIndexOf(sWhere) != -1;
		hasGroup = Searsql.lastIndexOf(sGroupBy) != -1;
		hasHaving = Searsql.lastIndexOf(sHaving) != -1;
		hasOrder = Searsql.lastIndexOf(sOrderBy) != -1;
		System.out.println("hasWhere = " + hasWhere + " hasGroup=" + hasGroup + " hasHaving = "
				+ hasHaving + " hasOrder=" + hasOrder + "SQL=" + sql);
		if (hasWhere) {
			finalsql = sql.substring(0, Searsql.lastIndexOf(sWhere) + sWhere.length()) + " "
					+ asName + " in" + subUserCode + " and "
					+ sql.substring(Searsql.lastIndexOf(sWhere) + sWhere.length());
		} else {
			if (!hasGroup && !hasHaving && !hasOrder) {
				finalsql = sql + " where " + asName + " in" + subUserCode;
			} else {
				int iPos = Searsql.lastIndexOf(hasGroup ? sGroupBy : hasHaving ? sHaving : sOrderBy);
				finalsql = sql.substring(0, iPos) + " where "
						+ asName + " in" + subUserCode
						+ sql.substring(iPos);

			}
		}
		return finalsql;
	}
	
	private String AnalysisSql(String sql, String subUserCode, String asName, String asNameb) {
		String finalsql = "";
		String sWhere = " where ";
		String sGroupBy = " group by ";
		String sHaving = " having ";
		String sOrderBy = " order by ";
		String Searsql = sql.toLowerCase();
		// Both names get the same .UserCode default when they lack a dot.
		if (asName.indexOf(".") < 0)
			asName += ".UserCode";
		if (asNameb.indexOf(".") < 0)
			asNameb += ".UserCode";
		boolean hasWhere = false;// 是否含有Where语句
		boolean hasGroup = false;// 是否含有group
									// by语句
		boolean hasHaving = false; // 是否含有having
		boolean hasOrder = false; // 是否含有 Order By语句

		hasWhere = Searsql.lastIndexOf(sWhere) != -1;
		hasGroup = Searsql.lastIndexOf(sGroupBy) != -1;
		hasHaving = Searsql.lastIndexOf(sHaving) != -1;
		hasOrder = Searsql.lastIndexOf(sOrderBy) != -1;
		System.out.println("hasWhere = " + hasWhere + " hasGroup=" + hasGroup + " hasHaving = "
				+ hasHaving + " hasOrder=" + hasOrder + "SQL=" + sql);
		if (hasWhere) {
			// Both conditions are grouped in parentheses so the OR stays apart from the existing
			// where condition. Example: "select x from a, b where a.k=b.k" becomes "... where
			// (a.UserCode in ('u1') or b.UserCode in ('u1')) and a.k=b.k".
			finalsql = sql.substring(0, Searsql.lastIndexOf(sWhere) + sWhere.length()) + "("
					+ asName + " in " + subUserCode + " or "
					+ asNameb + " in " + subUserCode + ") and "
					+ sql.substring(Searsql.lastIndexOf(sWhere) + sWhere.length());
		} else {
			if (!hasGroup && !hasHaving && !hasOrder) {
				finalsql = sql + " where "
				+ "(" + asName + " in " + subUserCode + " or "
				+ asNameb + " in " + subUserCode + ")";
			} else {
				int iPos = Searsql.lastIndexOf(hasGroup ? sGroupBy : hasHaving ? sHaving : sOrderBy);
				finalsql = sql.substring(0, iPos) + " where ("
				+ asName + " in " + subUserCode + " or "
				+ asNameb + " in " + subUserCode + ")"
				+ sql.substring(iPos);

			}
		}
		return finalsql;
	}

	/**
	 *************************************************************
	 * 方法名：executeInsertOrUpdate <br>
	 * 功能：执行SQL语句，进行Update或Insert的操作 <br>
	 * 参数 sql SQL 语句<br>
	 * 返回 boolean true 成功<br>
	 ************************************************************* <br>
	 */
	public synchronized boolean executeInsertOrUpdate(String sql) throws SQLException {
		// 转换SQL语句
		sql = dt.TranslateSQL(sql);
		this.getConnection();

		// A plain forward-only statement is enough, since no result set is read.
		myStmt = myConn.createStatement();

		try {
			TraceLog.DebugTime("开始执行SQL语句：" + sql);
			myStmt.execute(sql);
			TraceLog.DebugTime("完成SQL语句执行");
			// 提交事务
			myConn.commit();
			// closeConn runs both here and in finally; the second call only closes objects that
			// are already closed, and the isClosed check skips the connection.
			this.closeConn();

		} catch (SQLException e) {
			// 事务回滚
			myConn.rollback();
			// The failed statement is rolled back and the exception rethrown, so the true below is
			// reached only on success.
			TraceLog.Trace("数据库操作异常，事务已经回滚！");
			throw e;
		} finally {
			this.closeConn();
		}

		return true;

	}

	/**
	 *************************************************************
	 * 方法名：executeInsertOrUpdateTransaction <br>
	 * 功能：执行事务型的SQL语句，进行Update或Insert <br>
	 * 参数 sqlV SQL语句向量 <br>
	 * 返回 Boolean true 成功<br>
	 ************************************************************* <br>
	 */

	public synchronized boolean executeInsertOrUpdateTransaction(Vector sqlV) throws SQLException {

		this.getConnection();
		myStmt = myConn.createStatement();

		// All statements share one connection and one transaction: they are committed together at
		// the end, or the first failure rolls back everything run so far and rethrows.
		int j = 0;
		
		try {
			TraceLog.DebugTime("开始执行多条SQL语句-------");
			// 依次执行SQL
			for (int i = 0; i < sqlV.size(); i++) {
				TraceLog.DebugTime("  第" + i + "条SQL：" + (String) sqlV.get(i));
				// 如果在结尾有分号
				j = ((String) sqlV.get(i)).length();
				if (j > 1) {
					if (((String) sqlV.get(i)).substring(j - 1).equalsIgnoreCase(";")) {
						sqlV.set(i, ((String) sqlV.get(i)).substring(0, j - 1));
					}
				}
				// 转换SQL语句
				sqlV.set(i, dt.TranslateSQL((String) sqlV.get(i)));

				// 执行SQL
				myStmt.execute((String) sqlV.get(i));
			}
			TraceLog.DebugTime("完成多条SQL语句执行-------");
			// 提交事务
			myConn.commit();
			this.closeConn();
			return true;
		} catch (SQLException e) {
			// 事务回滚
			myConn.rollback();
			TraceLog.Trace("数据库操作异常，事务已经回滚！");
			throw e;
		} finally {
			this.closeConn();
		}

	}

	/**
	 *************************************************************
	 * 方法名：executeInsertOrUpdateByMaxID <br>
	 * 功能：使用当前语句对象执行SQL语句，进行Update或Insert的操作 <br>
	 * 参数 sql SQL语句<br>
	 * 返回 Boolean true 成功<br>
	 ************************************************************* <br>
	 */
	private synchronized boolean executeInsertOrUpdateByMaxID(String sql) throws SQLException {

		// 转换SQL语句
		sql = dt.TranslateSQL(sql);
		// Uses the current myStmt and myConn, so a statement must already exist. On success it
		// commits and closes the connection, and the finally block closes myStmt. The caller must
		// reconnect and create a new statement before more work, as the private getMaxID does
		// after each call.
		try {
			TraceLog.DebugTime("开始执行SQL语句：" + sql);
			myStmt.execute(sql);
			TraceLog.DebugTime("完成SQL语句执行");
			// 提交事务
			myConn.commit();
			this.closeConn();
		} catch (SQLException e) {
			// 事务回滚
			myConn.rollback();
			TraceLog.Trace("数据库操作异常，事务已经回滚！");
			throw e;
		} finally {
			myStmt.close();
		}

		return true;
	}

	/**
	 *************************************************************
	 * 方法名：getResultFromDB <br>
	 * 功能：传入SQL语句，返回是否存在 <br>
	 * 参数 sql SQL语句<br>
	 * 返回 Boolean true 存在 false 不存在<br>
	 ************************************************************* <br>
	 */
	public boolean getResultFromDB(String sql) throws SQLException {

		// 转换SQL语句
		sql = dt.TranslateSQL(sql);

		boolean b = false;
		ResultSet rs = null;
		try {
			// Expects a query whose first column is a count or another integer. The result is true
			// only when the first row's value is above 0; an empty result counts as 0.
			rs = executeQuery(sql);
			int num = 0;
			if (rs.next()) {
				num = rs.getInt(1);
			}
			if (num > 0) {
				b = true;
			} else {
				b = false;
			}
			return b;
		} finally {
			if (rs != null) {
				rs.close();
			}
			this.closeConn();
		}
	}

	/**
	 *************************************************************
	 * 方法名：getMaxID <br>
	 * 功能：获取指定表在指定字段里的最大ID值 <br>
	 * 参数 tableName 指定表名<br>
	 * 参数 fieldName 指定字段名称<br>
	 * 返回 整数 新的主建ID值<br>
	 ************************************************************* <br>
	 */
	public int getMaxID(String tableName, String fieldName) throws SQLException {
		// Uses no prefix and an empty type, and converts the generated ID string with
		// MyTools.StringToInt.
		return MyTools.StringToInt(this.getMaxID(tableName, fieldName, "", ""));
	}

	/**
	 *************************************************************
	 * 方法名：getMaxID <br>
	 * 功能：获取指定表在指定字段里，指定前缀的最大ID值 <br>
	 * 参数 tableName 指定表名<br>
	 * 参数 fieldName 指定字段名称<br>
	 * 参数 leadingStr ID前缀<br>
	 * 返回 字符串 新的主建ID值<br>
	 ************************************************************* <br>
	 */

	public String getMaxID(String tableName, String fieldName, String leadingStr)
			throws SQLException {
		// Delegates with an empty type; the column width comes from the table metadata in the
		// overload below.
		return this.getMaxID(tableName, fieldName, leadingStr, "");
	
	}
	public String getMaxID(String tableName, String fieldName, String leadingStr, int maxLength)
	throws SQLException {
		// maxLength is used directly as the number's width, with no column length lookup.
		// getConnection must run first because the private getMaxID creates its statement on
		// myConn.
		this.getConnection();
		return this.getMaxID(tableName, fieldName, leadingStr, maxLength, "");
	}

	public String getMaxID(String tableName, String fieldName, String leadingStr, String type)
			throws SQLException {
		// 返回最新主键ID的SQL语句
		String sql = "";
		// 主键的位数
		int fieldLen = 0;
		Vector vStruct = new Vector();

		// This SQL runs only in the non-oracle branch, where its metadata gives the column width.
		sql = "select " + fieldName + " from " + tableName;

		ResultSet rsTemp = null;
		try {
			// 得到适用于下面MAXID取号的数据库连接

			this.getConnection();

			myStmt = myConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// 如果是ORACLE数据库，则通过查询指定的表结构得到字段长度
			if (DBTools.type.equalsIgnoreCase("oracle")) {
				// The oracle branch reads the column type and length from the structure view
				// through GetContextVectorUnClosed, which uses the myStmt just created.
				sql = "select 类型,长度 from V_数据表结构 where upper(表名) = '"
						+ MyTools.StrFiltr(tableName).toUpperCase() + "' " + "and upper(字段名) = '"
						+ MyTools.StrFiltr(fieldName).toUpperCase() + "'";
				vStruct = this.GetContextVectorUnClosed(sql);
				if (vStruct.size() > 0) {
					String fieldType = "";
					fieldType = MyTools.StrFiltr(vStruct.get(0));
					fieldLen = MyTools.StringToInt(MyTools.StrFiltr(vStruct.get(1)));
					// For nvarchar, nvarchar2 and nchar the stored length is halved. Example:
					// nvarchar2 with length 20 and prefix "AB" gives 20/2 - 2 = 8 digits.
					if (fieldType.equalsIgnoreCase("nvarchar")
							|| fieldType.equalsIgnoreCase("nvarchar2")
							|| fieldType.equalsIgnoreCase("nchar")) {
						fieldLen = fieldLen / 2;

					}
				}

				// If the view has no row, fieldLen stays 0 and becomes minus the prefix length.
				fieldLen = fieldLen - leadingStr.length();

				vStruct.clear();

			} else {
				// 先得到字段的长度
				rsTemp = myStmt.executeQuery(sql);
				ResultSetMetaData rsmd = rsTemp.getMetaData();
				// Elsewhere the width is the display size of the first column minus the prefix
				// length; e.g. a 10-character column with prefix "AB" leaves 8.
				fieldLen = rsmd.getColumnDisplaySize(1) - leadingStr.length();

			}
		} catch (SQLException e) {
			// On failure the result set and connection are closed before rethrowing. On success
			// only myStmt is closed, which leaves myConn open for the private getMaxID below; that
			// method creates a new statement on it.
			if (rsTemp != null) {
				rsTemp.close();
			}
			this.closeConn();
			throw e;
		} finally {
			if (this.myStmt != null) {
				this.myStmt.close();
			}
		}

		return this.getMaxID(tableName, fieldName, leadingStr, fieldLen, type);
	}

	public String getMaxID(String tableName, String fieldName, String leadingStr, int leadingBegin,
			int maxBegin, int maxLength) throws SQLException {

		String maxID = "";
		String tempLeadStr = "";
		// leadingBegin is clamped to at least 1 and maxBegin to at least 0. When the two are
		// equal, maxBegin moves to just after the prefix.
		if (leadingBegin < 1) leadingBegin = 1;
		if (maxBegin < 0) maxBegin = 0;
		if (leadingBegin == maxBegin) maxBegin = leadingBegin + leadingStr.length();
		// printZero(n) yields n-1 zeros, so leadingBegin 1 adds none. Example: leadingBegin 1,
		// leadingStr "AB" and maxBegin 5 give "AB" of length 2, then printZero(3) appends "00", so
		// the prefix becomes "AB00".
		tempLeadStr = printZero(leadingBegin) + leadingStr;
		if (maxBegin - tempLeadStr.length() > 0) tempLeadStr += printZero(maxBegin - tempLeadStr.length());
		TraceLog.Trace("<<<tempLeadStr>>>=" + tempLeadStr);
		// 得到相关的数据库连接
		this.getConnection();
		// 调用相关的方法进行ID的取值
		maxID = this.getMaxID(tableName, fieldName, tempLeadStr, maxLength, "");
		return maxID;
	}

	private String printZero(int size) {
		String returnVal = "";
		if (size < 1) {
			size = 1;
		}
		// Loops from 1 to size-1, so size 3 gives "00" and any size below 2 gives "".
		for (int i = 1; i < size; i++) {
			returnVal = returnVal + "0";
		}
		return returnVal;
	}
	
	private String getMaxID(String tableName, String fieldName, String leadingStr, int fieldLen,
			String type) throws SQLException {

		String maxID = "";
		long iTemp = 1;
		String sTemp = "1"; // SQL语句查询的结果 返回值
		String sql = "";
		boolean bSequence = false;
		long start = 1;

		ResultSet rs = null;
		// 使用静态SQL语句，创建语句对象
		this.myStmt = this.myConn.createStatement();

		// The sequence key is the table name plus the prefix, with '-' replaced by '_'. It is cut
		// to 29 characters by MyTools.subs and then passed through MyTools.bSubstring with 29; the
		// sequence name puts an S in front.
		String sName = tableName + "_" + leadingStr;

		// 用replace代替所有的-
		sName = MyTools.replaceString(sName, "-", "_");
		if (sName.length() > 29) {
			try {
				sName = MyTools.subs(sName, 0, 29);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sName = MyTools.bSubstring(sName, 29);

		try {
			// 是否已经创建了序列
			if (DBTools.type.equalsIgnoreCase("oracle")) {

				// Looks for an existing sequence named S plus sName. getFieldValue returns "" when
				// nothing is found, and any count other than "" or "0" marks the sequence as
				// present.
				sql = "select count(*) as countnum from user_sequences where upper(SEQUENCE_NAME)=upper('S"
						+ sName + "')";
				sTemp = this.getFieldValue(sql, "countnum");

				if (!"".equals(sTemp) && !"0".equals(sTemp)) {
					bSequence = true;
				}

				sTemp = "";
			}

			// 序列不存在时创建序列
			if (DBTools.type.equalsIgnoreCase("oracle") && !bSequence) {
				// 以当前最大值为起始值创建序列
				start = getCurrMaxNum(tableName, fieldName, leadingStr);
				// The new sequence starts at getCurrMaxNum, one above the numeric part of the
				// largest existing ID with this prefix, so numbering continues after the existing
				// rows.
				sql = "CREATE SEQUENCE S" + sName + " INCREMENT BY 1 START WITH " + start
						+ " NOMAXVALUE NOCYCLE";
				TraceLog.Trace("创建序列====" + sql);

				// executeInsertOrUpdateByMaxID commits, closes the connection and closes myStmt,
				// which is why a reconnect and a new statement follow right after.
				if (this.executeInsertOrUpdateByMaxID(sql)) {
					bSequence = true;
				}

				this.getConnection();
				// 使用静态SQL语句，创建语句对象
				this.myStmt = this.myConn.createStatement();

			} else if (!bSequence) {
				// Outside oracle the counters live in a SYS_SEQUENCE table, one row per table and
				// prefix. The table is created here when sysobjects has no entry for it.
				sql = "SELECT count(*) as countnum FROM sysobjects WHERE name='SYS_SEQUENCE'";
				sTemp = this.getFieldValue(sql, "countnum");

				if ("".equals(sTemp) || "0".equals(sTemp)) {
					sql = "create table SYS_SEQUENCE(SEQ_TABLE NVARCHAR(40),SEQ_LEAD NVARCHAR(40),SEQ_VALUE NVARCHAR(40))";
					TraceLog.Trace("创建表====" + sql);
					if (this.executeInsertOrUpdateByMaxID(sql)) {
						TraceLog.Trace("SQL创建表成功!");
					}
					this.getConnection();
					// 使用静态SQL语句，创建语句对象
					this.myStmt = this.myConn.createStatement();
				}

				sTemp = "";
			}

			if (bSequence) {
				TraceLog.Trace("maxID:::从ORACLE序列获取");

				// Sequence path: the sequence's NEXTVAL is the number.
				sql = "select S" + sName + ".NEXTVAL as maxID from dual";
				sTemp = this.getFieldValue(sql, "maxID");

				iTemp = MyTools.StringToLong(sTemp);
			} else {
				TraceLog.Trace("maxID:::从数据表中获取");

				// Table path: the highest stored SEQ_VALUE for this table and prefix is read. If
				// one exists, the number is that value plus 1 and the stored row is raised by 1 as
				// well.
				sql = "select SEQ_VALUE from SYS_SEQUENCE where SEQ_LEAD ='"
						+ MyTools.fixSql(leadingStr) + "'" + " and SEQ_TABLE='"
						+ MyTools.fixSql(tableName) + "'" + " order by SEQ_VALUE desc ";
				TraceLog.Trace("SQL查询语句：" + sql);
				sTemp = this.getFieldValue(sql, "SEQ_VALUE");

				TraceLog.Trace("SQL值:" + sTemp);

				if (!"".equals(sTemp)) {
					iTemp = MyTools.StringToLong(sTemp) + 1;

					sql = "update SYS_SEQUENCE set SEQ_VALUE = CONVERT(bigint, SEQ_VALUE) + 1 where SEQ_LEAD ='"
							+ MyTools.fixSql(leadingStr) + "'" + " and SEQ_TABLE='"
							+ MyTools.fixSql(tableName) + "'";
					TraceLog.Trace("SQL更新序列：" + sql);
				} else {
					// With no row yet, the number starts at getCurrMaxNum and a row holding that
					// number is inserted, so the next call returns that number plus 1.
					iTemp = getCurrMaxNum(tableName, fieldName, leadingStr);

					sql = "insert into SYS_SEQUENCE (SEQ_TABLE,SEQ_LEAD,SEQ_VALUE) values ('"
							+ MyTools.fixSql(tableName) + "','" + MyTools.fixSql(leadingStr)
							+ "','" + iTemp + "')";
					TraceLog.Trace("SQL新增序列：" + sql);
				}
				TraceLog.Trace("SQL执行语句：" + sql);
				// The counter change is committed right away, before the ID string is built.
				myStmt.execute(sql);
				this.myConn.commit();
			}

			// MyTools.LongToString formats the number with width fieldLen and fill "0", and the
			// prefix is put in front of it.
			maxID = leadingStr + MyTools.LongToString(iTemp, fieldLen, "0");
			TraceLog.Trace("maxID:::" + maxID + "---" + fieldLen);

			return maxID;
		} catch (SQLException e) {
			// 事务回滚
			this.myConn.rollback();
			TraceLog.Trace("数据库操作异常，事务已经回滚！");
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			// The connection is closed in finally, so callers of getMaxID get no open connection
			// back.
			this.closeConn();

		}

	}

	private String getFieldValue(String sql, String fieldName) throws SQLException {
		ResultSet rs = null;
		String fieldValue = "";
		// Runs on the current myStmt and closes only its result set. Returns the named column of
		// the first row, or "" when there is no row or the value is null or empty.
		rs = myStmt.executeQuery(sql);
		if (rs != null) {
			if (rs.next()) {
				if (rs.getString(fieldName) != null && !"".equals(rs.getString(fieldName))) {
					fieldValue = rs.getString(fieldName);
				}
			}
		}
		if (rs != null) {
			rs.close();
		}
		return fieldValue;
	}

	private long getCurrMaxNum(String tableName, String fieldName, String leadingStr)
			throws SQLException {
		long currMaxNum = 1;
		String sql = "";
		String sTemp = "";
		// 按数据库类型生成查询当前最大值的SQL语句
		if (DBTools.type.equalsIgnoreCase("oracle")) {
			// The oracle form takes the max over values where instr finds the prefix at position
			// 1; the other form uses LIKE prefix%. With an empty prefix no where clause is added,
			// and the max of the whole column is used.
			sql = "select max(" + fieldName + ") as CURRMAXID from " + tableName
					+ (!"".equals(leadingStr) ? " where instr(" + fieldName + ",'" + MyTools.fixSql(leadingStr)
							+ "')=1" : "");
		} else {
			sql = "select max(" + fieldName + ") as CURRMAXID from " + tableName
					+ (!"".equals(leadingStr) ? " where " + fieldName + " like '" + MyTools.fixSql(leadingStr)
							+ "%'" : "");
		}

		try {
			TraceLog.Trace("获取原有数据的最大可用ID数=" + sql);
			sTemp = this.getFieldValue(sql, "CURRMAXID");
			if (!"".equals(sTemp)) {
				// The prefix length is cut off the front before parsing. Example: max "AB0041"
				// with prefix "AB" leaves "0041", which MyTools.StringToLong parses, and the
				// result is that number plus 1.
				sTemp = MyTools.subs(sTemp, leadingStr.length());
				currMaxNum = MyTools.StringToLong(sTemp);
				currMaxNum = currMaxNum + 1;
			} else {
				currMaxNum = 1;
			}
		} catch (Exception e) {
			// Any failure, including query or parse errors, gives 1 instead of an exception.
			currMaxNum = 1;
			e.printStackTrace();
		}

		TraceLog.Trace("==currMaxNum==" + currMaxNum);
		return currMaxNum;
	}

	/**
	 *************************************************************
	 * 方法名：GetColValue <br>
	 * 功能：根据SQL语辞，返回指定字段内容 <br>
	 * 参数 tableName 表名<br>
	 * 参数 fieldName 字段名<br>
	 * 参数 condition where 条件语句<br>
	 * 返回 String 返回指定字段内容<br>
	 ************************************************************* <br>
	 */
	public String GetColValue(String tableName, String fieldName, String condition)
			throws SQLException {

		String value = "";

		// 建立基本的SQL语句
		String sql = "select ";
		// An empty field name returns "" without running a query.
		if (MyTools.StrFiltr(fieldName).equals("")) {
			return "";
		}
		sql = sql + fieldName + " as value ";

		// The from clause is left out when tableName is empty. Example: ("T", "USERCODE", "WHERE
		// ID='5'") builds "select USERCODE as value from T WHERE ID='5'".
		if (!MyTools.StrFiltr(tableName).equals("")) {
			sql = sql + "from " + tableName;
		}
		sql = sql + " " + MyTools.StrFiltr(condition);

		ResultSet rs = null;
		try {
			rs = executeQuery(sql);
			if (rs.next()) {
				// Only the first row is read, and a SQL NULL there comes back as null, not as "".
				value = rs.getString("value");
			}
			return value;
		} finally {
			if (rs != null) {
				rs.close();
			}
			this.closeConn();
		}
	}

	/**
	 *************************************************************
	 * 方法名：DBLog <br>
	 * 功能：记录数据库执行时的语句<br>
	 * 参数 sql 语句<br>
	 * 返回 无<br>
	 ************************************************************* <br>
	 */
	public synchronized void DBLog(String sql) throws SQLException {
		// Returns at once when logging is off or the statement text contains SYS_LOG.
		if (this.bNoLog) return;
		if (sql.indexOf("SYS_LOG")>=0) return;
		UserProfile up =null;
		if (this.request.getSession() != null){
			up = new UserProfile(this.request, MyTools.getSessionUserCode(this.request));
		}
		
		if (up==null) return;
		int iLength = sql.length();
		// At most the first 300 characters are stored. Single quotes in them are replaced by a
		// full-width quote via MyTools.ReplaceIgnoreString, so the text fits inside the quoted
		// literal.
		if (iLength >= 300) iLength = 300;		
		sql = "insert into V_系统_数据库操作记录 (执行时间,命令语句,用户代码,IP地址 ) values (getdate(),'"
				 + MyTools.ReplaceIgnoreString(sql.substring(0, iLength),"'","’")+ "','"
				+ MyTools.fixSql(up.getUserCode()) + "','" + 
				MyTools.fixSql(up.getIp()) + "')";
		// 赋予数据库连接
		this.getConnection();
		myStmt = myConn.createStatement();
		try {
			TraceLog.DebugTime("开始执行记录SQL语句：" + sql);
			// 转换SQL语句
			sql = dt.TranslateSQL(sql);
			myStmt.execute(sql);
			TraceLog.DebugTime("完成SQL语句执行");
			// 提交事务
			myConn.commit();

		} catch (SQLException e) {
			// 事务回滚
			myConn.rollback();
			TraceLog.Trace("数据库操作异常，事务已经回滚！");
			// Failures are rolled back and printed, not rethrown; only a failed getConnection
			// reaches the caller.
			e.printStackTrace();
		} finally {
			// closeConn in finally releases the log connection whether or not the insert worked.
			this.closeConn();

		}
	}
	public synchronized void DBLog(Vector vsql) throws SQLException {
		if (this.bNoLog) return;
		for(int i=0;i<vsql.size();i++){
			String sql=MyTools.StrFiltr(vsql.get(i));
			// An element containing SYS_LOG ends the method, so later elements are not logged.
			if (sql.indexOf("SYS_LOG")>=0) return;
			UserProfile up =null;
			if (this.request.getSession() != null){
				up = new UserProfile(this.request, MyTools.getSessionUserCode(this.request));
			}
			int iLength = sql.length();
			// Each element is logged as its own insert and transaction, with a limit of 1500
			// characters instead of 300.
			if (iLength >= 1500) iLength = 1500;		
			sql = "insert into V_系统_数据库操作记录 (执行时间,命令语句,用户代码,IP地址 ) values (getdate(),'"
				 + MyTools.ReplaceIgnoreString(sql.substring(0, iLength),"'","’")+ "','"
				+ MyTools.fixSql(up.getUserCode()) + "','" + 
				MyTools.fixSql(up.getIp()) + "')";
			// 赋予数据库连接
			this.getConnection();
			myStmt = myConn.createStatement();
			try {
				TraceLog.DebugTime("开始执行记录SQL语句：" + sql);
				// 转换SQL语句
				sql = dt.TranslateSQL(sql);
				myStmt.execute(sql);
				TraceLog.DebugTime("完成SQL语句执行");
				// 提交事务
				myConn.commit();

			} catch (SQLException e) {
				// 事务回滚
				myConn.rollback();
				TraceLog.Trace("数据库操作异常，事务已经回滚！");
				e.printStackTrace();
			} finally {
				this.closeConn();

			}
		}
	}

	/**
	 *************************************************************
	 * 方法名：getSql <br>
	 * 功能：生成自定动SQL语句 <br>
	 * 参数 iFileds 字段数组<br>
	 * 参数 iValues 与字段数组对应的内容数组<br>
	 * 参数 iTable 表名<br>
	 * 参数 iAppend 附加语句<br>
	 * 参数 iType 生成SQL语句类型 Insert、Update、Delete、Select<br>
	 * 返回 字符串 SQL语句<br>
	 ************************************************************* <br>
	 */
	public String getSql(String[] iFileds, String[] iValues, String iTable, String iAppend,
			String iType) throws SQLException {

		String sql = "";
		String tempVules = "";
		String tempFileds = "";
		String tempFiledsType = "";
		String temp = "";

		// 生成Insert类型的SQL语句
		if (iType.equalsIgnoreCase("insert")) {

			// Insert: each field's type is fetched with getFiledsType, one query per field.
			// smallint, int and decimal values are written bare, and the others quoted after
			// MyTools.fixSql. Example: fields {ID, NAME} with ID of type int give "insert
			// T(ID,NAME) values(5,'...')".
			for (int i = 0; i < iFileds.length; i++) {
				tempFiledsType = getFiledsType(iTable, iFileds[i]);
				if (tempFiledsType.equalsIgnoreCase("smallint")
						|| tempFiledsType.equalsIgnoreCase("int")
						|| tempFiledsType.equalsIgnoreCase("decimal")) {
					tempVules += "," + iValues[i];
					tempFileds += "," + iFileds[i];
				} else {
					tempVules += ",'" + MyTools.fixSql(iValues[i]) + "'";
					tempFileds += "," + iFileds[i];
				}

			}
			// substring(1) removes the leading comma; an empty field array makes it throw
			// StringIndexOutOfBoundsException.
			tempFileds = tempFileds.substring(1);
			tempVules = tempVules.substring(1);
			sql = "insert " + iTable + "(" + tempFileds + ") values(" + tempVules + ")";
			return sql;
		} else if (iType.equalsIgnoreCase("update")) {
			// Update: builds field=value pairs joined by commas, drops the last comma and appends
			// iAppend after a space, e.g. "update T set NAME='x' where ID=5".
			for (int i = 0; i < iFileds.length; i++) {
				if (tempFiledsType.equalsIgnoreCase("smallint")
						|| tempFiledsType.equalsIgnoreCase("int")
						|| tempFiledsType.equalsIgnoreCase("decimal")) {
					temp += iFileds[i] + "=" + iValues[i] + ",";
				} else {
					temp += iFileds[i] + "='" + MyTools.fixSql(iValues[i]) + "',";
				}

			}
			temp = temp.substring(0, temp.length() - 1);
			sql = "update " + iTable + " set " + temp + " " + iAppend;
			return sql;
		} else if (iType.equalsIgnoreCase("delete")) {
			// Delete: builds "delete T " plus iAppend, which the final return hands back.
			sql = "delete " + iTable + " " + iAppend;
		} else if (iType.equalsIgnoreCase("select")) {
			for (int i = 0; i < iFileds.length; i++) {
				tempFileds += "," + iFileds[i];
			}
			tempFileds = tempFileds.substring(1);

			// iAppend follows the table name with no space, so it must start with one, e.g. "
			// where ID=5".
			sql = "select " + tempFileds + " from " + iTable + iAppend;
			return sql;
		}
		return sql;
	}

	/**
	 * 方法名：getFiledsType <br>
	 * 功能：根据指定的表和字段取得字段类型<br>
	 * 参数 iTable 表名<br>
	 * 参数 fieldName 字段名<br>
	 ************************************************************* <br>
	 */
	private String getFiledsType(String iTable, String fieldName) throws SQLException {

		String temp = "";
		Vector ve = new Vector();
		// Each call runs its own query through GetContextVector, which opens and closes a
		// connection. It returns the first type found, trimmed, or "" with a trace line when the
		// view has no such field.
		ve = GetContextVector("select 类型 from V_视图系统结构 where 表名='"
				+ MyTools.fixSql(iTable) + "' and 字段名='" + MyTools.fixSql(fieldName) + "'");
		if (ve.size() > 0) {
			temp = MyTools.StrFiltr(ve.get(0)).trim();
		} else {
			TraceLog.Trace("字段：" + fieldName + "不存在");
		}
		return temp;
	}

	/**
	 *************************************************************
	 * 方法名：closeConn <br>
	 * 功能：关闭连接<br>
	 * 参数 无<br>
	 * 返回 无<br>
	 ************************************************************* <br>
	 */
	public void closeConn() {
		// The statement is closed before the connection. The fields are cleared only when closing
		// throws, so after a normal close they still point at closed objects until getConnection
		// replaces myConn.
		try {
			if (myStmt != null) {
				myStmt.close();
			}
			if (myConn != null) {
				if (!myConn.isClosed())
					myConn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			myStmt = null;
			myConn = null;
		}
	}

	/**
	 * @return Returns the jndiName.
	 */
	public String getJndiName() {
		return jndiName;
	}

	/**
	 * @param jndi
	 *            The jndiName to set.
	 */
	public void setJndiName(String jndi) {
		this.jndiName = jndi;
	}

	/**
	 * @return Returns the myConn.
	 */
	public Connection getMyConn() {
		return myConn;
	}

	/**
	 * @param myConn
	 *            The myConn to set.
	 */
	public void setMyConn(Connection myConn) {
		// Replaces the shared connection; the next getConnection call overwrites it again.
		this.myConn = myConn;
	}

	/**
	 * @return Returns the myStmt.
	 */
	public Statement getMyStmt() {
		return myStmt;
	}

	/**
	 * @param myStmt
	 *            The myStmt to set.
	 */
	public void setMyStmt(Statement myStmt) {
		this.myStmt = myStmt;
	}

}
