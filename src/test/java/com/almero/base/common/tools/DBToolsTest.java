/*
 * Checks DBTools.TranslateSQL rewriting SQL Server style functions into Oracle forms: convert,
 * dbo.trim and datediff in three units.
 */
package com.almero.base.common.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** DBTools.TranslateSQL under the oracle dialect (db.properties DB_TYPE other than sql). */
public class DBToolsTest {

	private static String oracle(String sql) {
		return new DBTools("oracle", "test").TranslateSQL(sql);
	}

	/**
	 * The timeout makes a translation that never returns fail the test instead of hanging the
	 * build.
	 */
	@Test(timeout = 10000)
	public void convertIsTranslatedOrLeftAsWritten() {
		// Only convert to varchar with style 120 becomes to_char with a date-time format. An int
		// target, a sized varchar wrapping a nested call, and datetime stay as written.
		assertEquals("select to_char( d,'YYYY-MM-DD HH24:MI:SS') from t ", oracle("select convert(varchar, d, 120) from t"));
		assertEquals("select convert(int, a) from t ", oracle("select convert(int, a) from t"));
		assertEquals("select convert(varchar(10), isnull(a,b), 120) from t ", oracle("select convert(varchar(10), isnull(a,b), 120) from t"));
		// The select results are expected to end with an added space, but the delete statement is
		// expected back exactly as given.
		assertEquals("delete from t where d < convert(datetime,'2020-01-01')", oracle("delete from t where d < convert(datetime,'2020-01-01')"));
	}

	@Test
	public void trimAndDatediffUnits() {
		assertEquals("select trim(a) from t ", oracle("select dbo.trim(a) from t"));
		// The d unit becomes trunc of b-a, month becomes months_between of month-truncated dates,
		// and yy becomes that over year-truncated dates divided by 12; the later date b comes
		// first each time.
		assertEquals("select trunc(b-a) from t ", oracle("select datediff(d,a,b) from t"));
		assertEquals("select months_between(trunc(b,'MM'),trunc(a,'MM')) from t ", oracle("select datediff(month,a,b) from t"));
		assertEquals("select months_between(trunc(b,'YYYY'),trunc(a,'YYYY'))/12 from t ", oracle("select datediff(yy,a,b) from t"));
	}
}
