/*
 * Loads one user's name, state, stored password, department and role codes, and the modules those
 * codes grant, and can also perform a login. The two-argument constructor only loads. The login
 * constructor checks for blanks, loads, compares the password unless the login type is sso, and on
 * success stores itself and the user mode in the session. Each query closes the DBSource
 * connection in a finally block. recordLoginInfo uses the saved ServletContext, so it can run
 * outside the login request.
 */
package com.almero.src.develop.store.user;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.exception.WrongSQLException;
import com.almero.base.common.tools.Base64Util;
import com.almero.base.common.tools.MyTools;
import com.almero.base.common.tools.TraceLog;

import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用户信息：用户的部门、角色、模块，登陆验证以及登陆日志
 */
public class UserProfile {
	/** 登陆状态：0 用户名或密码错误，1 成功，2 用户名或密码为空，4 SSO验证失败 */
	private int loginState = 0;
	private String userCode = "";
	private String userName = "";
	private String userState = "";
	private String userPassword = "";
	private String moduleId = "";
	/**
	 * Role and department codes, one per row; both are matched against permissionCode to fill
	 * userModule.
	 */
	private Vector userAuth = new Vector();
	private Vector userDept = new Vector();
	private Vector userModule = new Vector();
	private String ip = "";
	private String ieType = "";
	private String osName = "";
	/** 记录登陆日志时使用，请求结束后仍可用 */
	private ServletContext context;

	/**
	 * 取得任一用户的信息，数据库错误时各列表为空
	 */
	public UserProfile(HttpServletRequest req, String userCode) {
		// A missing user is not an error here: load returns false and the fields keep their empty
		// defaults; SQL errors are only printed.
		init(req, userCode);
		try {
			load(new DBSource(req));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户登陆：验证用户和密码，成功时把用户对象和用户模式放入session
	 * loginType 为 sso(MD5链接)或 SSO(CAS)时不验证密码
	 */
	public UserProfile(HttpServletRequest req, HttpServletResponse resp, String userCode, String password,
			String loginType) throws SQLException, NamingException, WrongSQLException {
		init(req, userCode);
		// equalsIgnoreCase lets both "sso" and "SSO" skip the password; the two differ only in the
		// unknown-user result below.
		boolean sso = "sso".equalsIgnoreCase(loginType);
		if (this.userCode.length() == 0 || (!sso && MyTools.StrFiltr(password).length() == 0)) {
			loginState = 2;
			return;
		}
		DBSource db = new DBSource(req);
		if (!load(db)) {
			// Example: an unknown user with "SSO" gives 4; with "sso" or a normal login it gives
			// 0.
			loginState = "SSO".equals(loginType) ? 4 : 0;
			return;
		}
		// The stored password is compared with the Base64 text of the entered one: "abc" must be
		// stored as "YWJj".
		if (!sso && !userPassword.equals(Base64Util.encode(password))) {
			loginState = 0;
			return;
		}
		loginState = 1;
		// Only the first UserMode row is used; getSession() creates a session if none exists.
		Vector mode = query(db, "select UserMode from sysUserMode where UserCode=?", this.userCode);
		if (mode.size() > 0) req.getSession().setAttribute("UserMode", mode.get(0));
		req.getSession().setAttribute("UserProfile", this);
	}

	private void init(HttpServletRequest req, String userCode) {
		this.userCode = MyTools.StrFiltr(userCode).trim();
		this.context = req.getServletContext();
		this.ip = MyTools.StrFiltr(req.getRemoteAddr());
		this.ieType = MyTools.StrFiltr(req.getHeader("User-Agent"));
		// osName is the text inside the first parentheses of User-Agent: "X/1 (abc; def) Y" gives
		// "abc; def"; with no ")" after the "(" it is "".
		int b = ieType.indexOf('('), e = ieType.indexOf(')');
		this.osName = (b >= 0 && e > b) ? ieType.substring(b + 1, e) : "";
	}

	/**
	 * 读取用户、部门、角色和模块，用户不存在时返回 false
	 */
	private boolean load(DBSource db) throws SQLException {
		Vector user = query(db, "select UserName,State,Password from sysUserInfo where UserCode=?", userCode);
		// The three columns come back flattened, so indexes 0 to 2 are the first matching row; any
		// later rows are ignored.
		if (user.size() == 0) return false;
		userName = MyTools.StrFiltr(user.get(0));
		userState = MyTools.StrFiltr(user.get(1));
		userPassword = MyTools.StrFiltr(user.get(2));
		userDept = query(db, "select deptCode from sysUserDept where userCode=?", userCode);
		userAuth = query(db, "select authCode from sysUserAuth where userCode=?", userCode);
		// With no role or department the module query is skipped, because GenerQueryCon would
		// return "" and leave the in clause incomplete; userModule then stays empty.
		if (userAuth.size() + userDept.size() > 0) userModule = db.GetContextVector("select distinct(moduleCode) from sysAuthModule where moduleCode <> '' and permissionCode in "
				+ MyTools.GenerQueryCon(MyTools.CombineVector(userAuth, userDept)));
		return true;
	}

	/**
	 * 执行带一个参数的查询，按行列顺序返回各值
	 */
	private Vector query(DBSource db, String sql, String param) throws SQLException {
		Vector v = new Vector();
		try {
			PreparedStatement ps = db.getConnection().prepareStatement(sql);
			ps.setString(1, param);
			ResultSet rs = ps.executeQuery();
			int cols = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				// Values are flattened row by row and column by column, each trimmed, with SQL
				// NULL read as "".
				for (int i = 1; i <= cols; i++) v.add(MyTools.StrFiltr(rs.getString(i)).trim());
			}
			ps.close();
		} finally {
			db.closeConn();
		}
		return v;
	}

	/**
	 * 记录登陆(I)或注销(O)信息，Svl_LoginList 从 vSys_Log 查询
	 */
	public void recordLoginInfo(String type) throws SQLException, NamingException, UnknownHostException {
		DBSource db = new DBSource(context);
		try {
			PreparedStatement ps = db.getConnection().prepareStatement(
					"insert into SYS_LOG(SL_USER_ID,SL_USER_IP,SL_LOG_TIME,SL_LOG_TYPE,SL_OS_NAME,SL_IE_TYPE) values(?,?,getdate(),?,?,?)");
			String[] values = {userCode, ip, type, osName, ieType};
			for (int i = 0; i < values.length; i++) ps.setString(i + 1, values[i]);
			ps.executeUpdate();
			db.getMyConn().commit();
			ps.close();
			TraceLog.Trace("登陆日志：" + userCode + " " + type);
		} finally {
			db.closeConn();
		}
	}

	public int getLoginState() {
		return loginState;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserName() {
		return userName;
	}

	public Vector getUserAuth() {
		return userAuth;
	}

	public Vector getUserDept() {
		return userDept;
	}

	public Vector getUserModule() {
		return userModule;
	}

	public String getUserState() {
		return userState;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getIp() {
		return ip;
	}

	public String getIeType() {
		return ieType;
	}

	public String getOsName() {
		return osName;
	}
}
