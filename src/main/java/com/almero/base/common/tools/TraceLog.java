/*
 * Prints messages to standard output through static synchronized methods, and every method except
 * PrintVector is gated by the shared isPrint flag. PrintVector prints whether or not isPrint is
 * set. Error also prints only when its level matches TRACE_LEVEL, ignoring case, and a null level
 * counts as "all".
 */
package com.almero.base.common.tools;

import java.util.Date;
import java.util.Vector;

public class TraceLog
{
	protected static boolean isPrint = true;
	/**
	 * Error compares the level passed to it against this value, so with the default "all" only
	 * calls passing "all" or null print.
	 */
	protected static String TRACE_LEVEL = "all";
	
	public TraceLog()
	{
		readBaseProp();
	}


	/**
	 * 标准输出工具
	 */
	public synchronized static void Trace(String message)
	{
		if(isPrint)
		{
			System.out.println(message);
		}
		return;
	}
	public synchronized static void Trace(float message)
	{
		if(isPrint)
		{
			System.out.println(message);
		}
		return;
	}
	public synchronized static void Trace(int message)
	{
		if(isPrint)
		{
			System.out.println(String.valueOf(message));
		}
		return;
	}
	public synchronized static void PrintVector(Vector v)
	{
		if(v!=null)
		{
			if(v.size()>0)
			{				
				for(int i=0;i<v.size();i++)
				{
					System.out.println("v["+i+"]= "+v.get(i).toString());
				}
			}else{
				System.out.println("该Vector为空．．．");
			}
		}else{
			System.out.println("该Vector为NULL．．．");
		}
		return;
	}
	/**
	 * 标准输出工具 带时间标记
	 */
	public synchronized static void DebugTime(String message)
	{
		if (isPrint)
		{
			Date d = new Date();
			System.out.println( d +  " : " + message);
		}
		return;
	}

	/**
	 * 标准输出工具 
	 * 可以声明拦截的层
	 * 一般用于需要打印额外信息时
	 */
	public synchronized static void Error(String message, String level)
	{
		if (isPrint)
		{
			if (level == null)
			{
				level = "all";
			}
			
			// For example, Error("x", "debug") prints nothing while TRACE_LEVEL is "all".
			if (TRACE_LEVEL.equalsIgnoreCase(level))
			{
				System.out.println(message);
			}
		}
		return;
	}
	
	public synchronized static boolean readBaseProp () 
	{
		return true;
	}
}
