/*
 * Lists distinct background ids and titles from V_背景查询, optionally limited to one module number
 * and to the mode flag matching the session's UserMode.
 */
package com.almero.src.develop.backg;

import com.almero.base.common.db.DBSource;
import com.almero.base.common.tools.MyTools;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class BackgQuerybean {
	String Mouldid = "";

	/**
	 * The request argument is not used; only the module id is kept.
	 */
	public BackgQuerybean(HttpServletRequest req, String Mouldid) {
		setMouldid(Mouldid);

	}

	/**
	 * An empty Mouldid drops the module filter; returns null when the query fails.
	 */
	public Vector getInfo(HttpServletRequest req) {
		Vector vec = null;
		String sql = "select distinct 背景编号,背景标题 from V_背景查询 where 1=1 ";
		if (!Mouldid.equalsIgnoreCase("")) {
			sql += "and 模块编号='" + MyTools.fixSql(Mouldid) + "'";
		}
		sql += getSqlApp(req);
		DBSource db = new DBSource(req);

		try {
			vec = db.GetContextVector(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return vec;
	}

	/**
	 * TEDO requires the teaching flag, STDO the exercise flag and STEX the exam flag to equal 1;
	 * TEDM or any other value adds no filter.
	 */
	private String getSqlApp(HttpServletRequest req) {
		String returnValue = "";

		String userMode = MyTools.StrFiltr(req.getSession().getAttribute(
				"UserMode"));
		if (userMode.equalsIgnoreCase("TEDO")) {// 教学模式
			returnValue = " and 是否应用于教学模式=1";
		} else if (userMode.equalsIgnoreCase("TEDM")) {
			returnValue = "";
		} else if (userMode.equalsIgnoreCase("STDO")) {// 练习模式
			returnValue = " and 是否应用于练习模式=1";
		} else if (userMode.equalsIgnoreCase("STEX")) {// 考试模式
			returnValue = " and 是否应用于考试模式=1";

		}
		return returnValue;

	}

	/**
	 * @return the mouldid
	 */
	public String getMouldid() {
		return Mouldid;
	}

	/**
	 * @param value
	 *            the mouldid to set
	 */
	public void setMouldid(String value) {
		Mouldid = value;
	}

}
