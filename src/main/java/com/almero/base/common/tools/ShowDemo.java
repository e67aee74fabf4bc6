/*
 * Demo servlet: the first character of the icFunction parameter selects one of five helpers (0 to
 * 4) applied to the userName parameter, and the result is written as GB2312 HTML. Cases 3 and 4
 * share the session key "TRADEONE", so a value stored by 3 is read by 4 in the same session. Other
 * selector characters produce no output.
 */
package com.almero.base.common.tools;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ShowDemo extends HttpServlet implements Servlet {
  public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// 设定输出的文件内容类型格式
		resp.setContentType("text/html;charset=GB2312");
		// 获得提交的参数
		String userName = req.getParameter("userName");
		String functonType = req.getParameter("icFunction");
		PrintWriter outWrite = resp.getWriter();
		String[] splitStr;
		String formatStr = "yyyyMMdd";
		// icFunction must be present and non-empty, or this line throws.
		char checkType = functonType.charAt(0);
		switch (checkType) {
		case '0':
			outWrite.print("日期处理函数<br>");
			outWrite.print("formatDate(String str, String dataFormat)<br>");
			userName = formatDate(userName, formatStr);
			outWrite.print(userName);
			break;
		case '1':
			outWrite.print("字符串切割函数<br>");
			outWrite.print("splitString(String SplitString,char splitChar)<br>");
			splitStr = splitString(userName, ",");
			outWrite.println(escapeHtml(userName));
			for (int i = 0; i < splitStr.length; i++)
				outWrite.print(i + "   " + escapeHtml(splitStr[i]) + "<br>");
			break;
		case '2':
			outWrite.print("日期校验函数<br>");
			outWrite.print("chkDate(String str)<br>");
			formatStr = chkDate(userName);
			if (formatStr == null)
				outWrite.print("输入错误，该变量不是日期型，强制改为null<br>");
			else
				outWrite.print("输入正确，该变量是日期型  " + formatStr + " <br>");
			break;
		case '3':
			outWrite.print("系统公共变量设定函数<br>");
			outWrite.print("setSysValue(String str,String strValue,HttpServletRequest req)<br>");
			formatStr = "TRADEONE";
			setSysValue(formatStr, userName, req);
			outWrite.println("setSysValue(" + formatStr + "," + escapeHtml(userName) + ","
					+ req + ")");
			outWrite.print("完成 <br>");
			break;
		case '4':
			outWrite.print("系统公共变量读取函数<br>");
			outWrite.print("getSysValue(String str,HttpServletRequest req)<br>");
			formatStr = "TRADEONE";
			userName = getSysValue(formatStr, req);
			outWrite.print("该变量是  " + escapeHtml(userName) + " <br>");
			break;
		}
	}

	// 转义HTML特殊字符
	private static String escapeHtml(String value)
	{
		// Replaces the five HTML-significant characters with entities; null passes through as
		// null.
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/* Date Format Clean */
	private String formatDate(String value, String dataFormat)
	{
		String str;
		String sDate = "";
		char strDel = ' ';
		if (value == null || value.length() == 0)
			return "";
		str = value;
		// Turns '.', '/', '-' and ',' into spaces, then deletes every space, so "YYYY-M-D" becomes
		// YYYYMD.
		str = str.replace('.', strDel);
		str = str.replace('/', strDel);
		str = str.replace('-', strDel);
		str = str.replace(',', strDel);
		str = stringDel(str, String.valueOf(strDel));
		// 补齐6位或7位日期中的月和日
		if (str.length() >= 6 && str.length() < 8)
		{
			// For six characters, month and day are one digit each and get a leading 0; for seven,
			// digits 4-5 are taken as the month if they form 1 to 12, otherwise the month is one
			// digit and the day two.
			String sYear = str.substring(0, 4);
			int Month = 0;
			try
			{
				Month = Integer.parseInt(str.substring(4, 6));
			} catch (NumberFormatException e)
			{
				return "";
			}
			String sMon = "", sDay = "";
			if (str.length() == 6)
			{
				sMon = "0" + str.substring(4, 5);
				sDay = "0" + str.substring(5, 6);
			} else
			{
				if (Month >= 1 && Month <= 12)
				{
					sMon = str.substring(4, 6);
					sDay = "0" + str.substring(6, 7);
				} else
				{
					sMon = "0" + str.substring(4, 5);
					sDay = str.substring(5, 7);
				}
			}
			str = sYear + sMon + sDay;
		}
		SimpleDateFormat f = new SimpleDateFormat(dataFormat);
		try
		{
			// StringtoDate returns null for anything it cannot read, and formatting null throws
			// NullPointerException, which maps to "".
			Date iDate = StringtoDate(str);
			sDate = f.format(iDate);
		} catch (NullPointerException e)
		{
			return "";
		}
		return sDate;
	}

	// 日期转换，将yyyyMMdd格式的字符串转换为日期，无法转换时返回null
	public Date StringtoDate(String date)
	{

		String sYear = null, sMonth = null, sDay = null;
		int iYear, iMonth, iDay;
		Calendar instance = Calendar.getInstance();
		// Non-lenient, so getTime() rejects a month of 13 or day 32 instead of rolling over.
		instance.setLenient(false);
		if (date != null && date.length() == 8)
		{
			sYear = date.substring(0, 4);
			sMonth = date.substring(4, 6);
			sDay = date.substring(6);
		}
		try
		{
			// Input not exactly 8 characters leaves these strings null; Integer.parseInt then
			// throws NumberFormatException, a subclass of IllegalArgumentException, so the method
			// returns null.
			iYear = Integer.parseInt(sYear);
			iMonth = Integer.parseInt(sMonth) - 1;
			iDay = Integer.parseInt(sDay);
			instance.set(iYear, iMonth, iDay);
			// 月或日超出范围时抛出IllegalArgumentException
			instance.getTime();
		} catch (IllegalArgumentException e)
		{
			return null;
		}
		return new java.sql.Date(iYear - 1900, iMonth, iDay);
	}

	// 函数说明：删除所有出现的regex子串
	private String stringDel(String input, String regex)
	{
		StringBuffer sb = new StringBuffer();
		int rbegin = 0;
		// Searches with indexOf, so the second argument is matched as literal text.
		int rend = input.indexOf(regex);
		int rlen = regex.length();
		while (rend >= 0)
		{
			sb.append(input.substring(rbegin, rend));
			rbegin = rend + rlen;
			rend = input.indexOf(regex, rbegin);
		}
		sb.append(input.substring(rbegin));
		input = sb.toString();

		return input;
	}

	// 函数名称：字符串分割函数
	// 函数说明：根据给定的分割字符集将一个字符串分割成若干个子串，以数组返回
	private String[] splitString(String splitString, String splitChar)
	{
		// StringTokenizer treats each character of splitChar as a delimiter and skips empty
		// pieces, so "a,,b" gives two items.
		StringTokenizer st = new StringTokenizer(splitString, splitChar);
		int n = st.countTokens();
		String[] strArr = new String[n];
		System.out.println("被分割为" + n + "个元素");
		int i = 0;
		while (st.hasMoreTokens())
		{
			strArr[i] = st.nextToken();
			// 在这里 得到了分割后的各个参数片段item
			System.out.println("strArr[" + i + "]=" + strArr[i]);
			i++;
		}
		String t = "asdfasf";
		chkDate(t);
		return strArr;
	}

	/*
	 * 函数名称：日期校验函数 参数：value 字符型日期 返回：处理后的字符串 函数说明：根据给定的value，判断是否是日期类型，如果不是日期型，返回null
	 */
	private String chkDate(String value)
	{
		String iDate = formatDate(value, "yyyyMMdd");
		// Maps the empty result of formatDate to null.
		if (iDate == null || iDate.length() == 0)
			iDate = null;
		return iDate;
	}

	// 函数名称：系统公共变量设定函数
	// 参数：key 变量名 strValue变量值 req 请求
	// 函数说明：将key变量对应的值设为strValue
	// 例如：setSysValue("TRADEONE","IC00",req)；
	public void setSysValue(String key, String strValue,
			HttpServletRequest req)
	{
		// getSession() creates a session if none exists, so the value is always stored.
		HttpSession session = req.getSession();
		session.setAttribute(key, strValue);
		System.out.println(strValue);
	}

	// 函数名称：系统公共变量读取函数
	// 参数：key 变量名 req 请求
	// 返回：变量值
	// 函数说明：读取key变量对应的值
	// 例如：getSysValue("TRADEONE",req)；
	private String getSysValue(String key, HttpServletRequest req)
	{
		HttpSession session = req.getSession(true);
		Object strValue = session.getAttribute(key);
		System.out.println(strValue);
		return MyTools.StrFiltr(strValue);

	}

	public String Test()
	{
		return null;
	}

	public String Test(String name)
	{
		return null;
	}

	public String Test(int num, String name)
	{
		return null;
	}
}
