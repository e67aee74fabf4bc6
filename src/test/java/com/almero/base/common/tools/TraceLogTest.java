/*
 * Captures System.out to check that TraceLog.Error with a null level prints the message alone.
 */
package com.almero.base.common.tools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TraceLogTest {

	/** Error with no level prints while printing is on. */
	@Test
	public void errorWithoutLevelPrints() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			TraceLog.Error("trace7", null);
		} finally {
			// Restoring in finally keeps a failing call from leaving the buffer in place of the
			// console for later tests.
			System.setOut(out);
		}
		assertEquals("trace7", buf.toString().trim());
	}
}
