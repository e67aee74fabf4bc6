/*
 * Gates console messages on on/off flags from a fixed properties file. Each call rereads the file,
 * with no caching. A missing or unreadable file yields a null map, and then nothing is printed.
 * debug returns its message instead of printing it, while info and error print to standard output
 * and standard error.
 */
package com.almero.base.common.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class Debug {
	
	/**
	 * Returns str only when Base.isDebug is exactly "on" (case-sensitive); otherwise it returns
	 * "".
	 */
	public static String debug(String str){
		String errmsg = "";
		
		System.out.println("------------debug-----------");
		
		HashMap isDebug = readBaseProp();
		
		
		System.out.println("-----------"+isDebug+"-----------");
		
		if(isDebug==null){
			return errmsg;
		}
		if("on".equals(isDebug.get("Base.isDebug"))){
			errmsg = str;
		}
		return errmsg;
	}
	
	public static void info(String str){
		
		System.out.println("------------info-----------");
		
		HashMap isInfo= readBaseProp();
		
		System.out.println("-----------"+isInfo+"-----------");
		
		if(isInfo==null){
			return ;
		}
		
		if("on".equals(isInfo.get("Base.isInfo"))){
			
			System.out.println(str);
		}
	}
	
	public static void error(String str){
		
		System.out.println("------------error-----------");
		
		HashMap isError= readBaseProp();
		
		System.out.println("-----------"+isError+"-----------");
		
		if(isError==null){
			return ;
		}
		
		if("on".equals(isError.get("Base.isError"))){
			
			System.err.println(str);
		}
	}
	

		

	/**
	 * Synchronized, so concurrent callers read the file one at a time. An absent key is stored
	 * with a null value, so that flag reads as off.
	 */
	private static synchronized HashMap readBaseProp(){
		
		try {
			HashMap propHM = new HashMap();
				
			File f = new File("c:\\Almero\\Base.Properties");
			// A missing file is turned into an IOException, so it takes the same null-returning
			// path as a read failure.
			if(!f.exists()){
				System.out.println("阅读配置文件Base.Properties出现错误，请检查该配置文件是否存在或有否其他错误");
				throw new IOException();
			}
			FileInputStream in = new FileInputStream(f); 
			Properties prop = new Properties();
			prop.load(in);
			in.close();
			
			String flag = prop.getProperty("Base.isDebug");
			String infoFlag = prop.getProperty("Base.isInfo");
			String errorFlag = prop.getProperty("Base.isError");
			
			
			propHM.put("Base.isDebug", flag);
			propHM.put("Base.isInfo", infoFlag);
			propHM.put("Base.isError", errorFlag);
			return propHM;
			
		} catch (IOException e) {
			System.out.println("阅读配置文件Base.Properties出现错误，请检查该配置文件是否存在或有否其他错误");
			e.printStackTrace();
			return null;
		}

	}
	
}
