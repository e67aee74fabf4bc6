/*
 * Converts text to and from Base64 over its UTF-8 bytes; null is first turned into "", so
 * encode(null) gives "".
 */
package com.almero.base.common.tools;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64编码（UTF-8文本）
 */
public class Base64Util {

	/** 文本转为Base64 */
	public static String encode(String s) {
		return Base64.getEncoder().encodeToString(MyTools.StrFiltr(s).getBytes(StandardCharsets.UTF_8));
	}

	/** Base64还原为文本 */
	public static String decode(String s) {
		// Surrounding spaces are trimmed; any other invalid input makes the decoder throw
		// IllegalArgumentException.
		return new String(Base64.getDecoder().decode(MyTools.StrFiltr(s).trim()), StandardCharsets.UTF_8);
	}
}
