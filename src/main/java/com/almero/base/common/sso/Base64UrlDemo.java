/*
 * Command-line helper that prints the Base64Util encoding of two sample URLs, the same encoding
 * that follows the {base64} prefix of a targetUrl parameter.
 */
package com.almero.base.common.sso;

import com.almero.base.common.tools.Base64Util;

public class Base64UrlDemo
{

	
	public static void main(String[] args){
		String url="http://203.0.113.25:8080/HQGL/form/tfc/RegularbusDestine/RegularbusDestine.jsp";
		System.out.println(Base64Util.encode(url));
		url="http://10.86.12.15:8080/SCOA1/kytest.jsp?jsonpCallback=?";
		System.out.println(Base64Util.encode(url));
	}
	
	
}
