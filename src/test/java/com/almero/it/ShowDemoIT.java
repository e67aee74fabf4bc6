/*
 * Posts each ShowDemo function code as admin and checks the HTML at the end of each answer. The
 * session is built in the constructor, which JUnit runs for each test. Functions 3 and 4 share
 * that session: 4 reads back what 3 stored.
 */
package com.almero.it;

import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** ShowDemo answers each utility function in HTML (GB2312). */
public class ShowDemoIT {
	private final Web w;

	public ShowDemoIT() throws Exception {
		w = new Web().login("admin", "admin");
	}

	private String demo(String function, String userName) throws Exception {
		w.post("/ShowDemo", "icFunction", function, "userName", userName);
		assertTrue(w.body, w.status == 200);
		return w.body;
	}

	@Test
	public void eachFunctionAnswers() throws Exception {
		// The date 2024/1/5 is padded to eight digits, giving 20240105.
		assertTrue(demo("0", "2024/1/5").endsWith("formatDate(String str, String dataFormat)<br>20240105"));
		String split = demo("1", "a,<b>,c");
		// The input is escaped both in the echo and in each numbered piece, so the angle brackets
		// appear as entities.
		assertTrue(split, split.contains("a,&lt;b&gt;,c") && split.contains("0   a<br>1   &lt;b&gt;<br>2   c<br>"));
		assertTrue(demo("2", "2024-01-05").endsWith("chkDate(String str)<br>" + gb("输入正确，该变量是日期型  20240105 <br>")));
		assertTrue(demo("2", "abc").endsWith("chkDate(String str)<br>" + gb("输入错误，该变量不是日期型，强制改为null<br>")));
		// Month 13 makes an eight-digit string fail the date check just as a non-date does.
		assertTrue(demo("2", "20241305").endsWith("chkDate(String str)<br>" + gb("输入错误，该变量不是日期型，强制改为null<br>")));
		// nothing stored in the session yet
		assertTrue(demo("4", "").endsWith(gb("该变量是   <br>")));
		// Function 3 stores IC00, and the next call to function 4 in the same session reads it
		// back.
		assertTrue(demo("3", "IC00").contains("setSysValue(TRADEONE,IC00,"));
		assertTrue(demo("4", "").endsWith(gb("该变量是  IC00 <br>")));
	}

	// the servlet writes GB2312, Web reads UTF-8: the text as it reads there
	private static String gb(String s) {
		// The expected text has to go through the same lossy decoding as the body, so both sides
		// hold whatever UTF-8 makes of the GB2312 bytes.
		return new String(s.getBytes(Charset.forName("GB2312")), StandardCharsets.UTF_8);
	}
}
