/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex, with null read as "".
 */
package com.almero.base.common.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

	public MD5() {
	}

	/** UTF-8字节的MD5，32位小写十六进制 */
	public String getMD5ofStr(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(MyTools.StrFiltr(s).getBytes(StandardCharsets.UTF_8));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// Setting bit 8 forces three hex digits, and dropping the first keeps any leading
				// zero: byte 0x0a gives "10a", then "0a".
				sb.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}
}
