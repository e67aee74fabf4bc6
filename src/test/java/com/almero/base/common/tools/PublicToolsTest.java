/*
 * Checks that setJsonToBean turns date text in a JSON object into java.sql.Date and java.util.Date
 * bean properties.
 */
package com.almero.base.common.tools;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import net.sf.json.JSONObject;

import org.junit.Test;

public class PublicToolsTest {

	/**
	 * Public and static with a no-argument constructor and getter/setter pairs, so the bean can be
	 * created and filled by reflection.
	 */
	public static class Bean {
		private java.sql.Date day;
		private java.util.Date time;
		public java.sql.Date getDay() { return day; }
		public void setDay(java.sql.Date day) { this.day = day; }
		public java.util.Date getTime() { return time; }
		public void setTime(java.util.Date time) { this.time = time; }
	}

	/** setJsonToBean fills date properties from their text. */
	@Test
	public void datePropertiesAreSet() {
		Bean b = (Bean) new PublicTools().setJsonToBean(
				JSONObject.fromObject("{\"day\":\"2024-05-01 00:00\",\"time\":\"2024-05-01 12:30\"}"), new Bean());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Formatting with the same minute pattern the text used checks that the parsed date, and
		// for time also the hour and minute, were kept.
		assertEquals("2024-05-01 00:00", f.format(b.getDay()));
		assertEquals("2024-05-01 12:30", f.format(b.getTime()));
	}
}
