/*
 * Loads database settings from a db.properties file and formats the current date and time as
 * strings. The forms without a request read a fixed path on disk, and the request forms read the
 * file under the web app root. Forms without type read the sql_db key, and those with type read
 * sql_db_file. Any exception, including a missing file, is swallowed and gives null.
 */
package com.almero.base.common.db;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class ParamInfo  {

	private static String pFile = "C:\\Almero\\db.properties";
	/**
	 * Shared by getSqlDB() and getSqlDB(req): whichever loads first fills it, and later calls of
	 * either return it without reading a file. A missing sql_db property leaves it null, so the
	 * next call reads again.
	 */
	private static String sqlStr = null; 
	public ParamInfo() {}

	public static String getSqlDB()
	{
		if(sqlStr!=null) return sqlStr;

		Properties        props    = new Properties();
		File              f        = new File(pFile);
		try
		{
			FileInputStream in = new FileInputStream(f);
			props.load(in);
			String db = props.getProperty("sql_db");
			sqlStr = db;
			return db;
		}catch(Exception e){}
		return null;
	}


	/**
	 * The type argument is never read; any value selects sql_db_file, and the result is not
	 * cached.
	 */
	public static String getSqlDB(String type)
	{
		Properties        props    = new Properties();
		File              f        = new File(pFile);
		try
		{
			FileInputStream in = new FileInputStream(f);
			props.load(in);
			String db = props.getProperty("sql_db_file");
			in.close();
			return db;
		}catch(Exception e){}
		return null;
	}

	/**
	 * Looks for db.properties under the web app's real root path plus /properties/.
	 */
	public static String getSqlDB(HttpServletRequest req)
	{
		if(sqlStr!=null) return sqlStr;

		Properties        props    = new Properties();
		String sFile = req.getRealPath("/") +"/properties/db.properties";
		File              f        = new File(sFile);
		try
		{
			FileInputStream in = new FileInputStream(f);
			props.load(in);
			String db = props.getProperty("sql_db");
			sqlStr = db;
			return db;
		}catch(Exception e){}
		return null;
	}

	public static String getSqlDB(HttpServletRequest req, String type)
	{
		Properties        props    = new Properties();
		String sFile = req.getRealPath("/") +"/properties/db.properties";
		File              f        = new File(sFile);
		try
		{
			FileInputStream in = new FileInputStream(f);
			props.load(in);
			String db = props.getProperty("sql_db_file");
			in.close();
			return db;
		}catch(Exception e){}
		return null;
	}
	
	public static String getSysDate(){
		Date ymd = new Date();
		// getYear counts from 1900 and getMonth from zero, hence the offsets; nothing is padded,
		// so 5 March ends in -3-5.
		return ymd.getYear()+1900+"-"+(ymd.getMonth()+1)+"-"+ymd.getDate();
	}
	
	public static String getSysTime(){
		Date ymd = new Date();
		// Nothing is padded here either: 9:05:07 comes back as 9:5:7.
		return ymd.getHours()+":"+ymd.getMinutes()+":"+ymd.getSeconds();
	}
}
