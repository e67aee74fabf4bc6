/*
 * Prints today's month and day, then adds one month and sets the day to 8, showing that MONTH is
 * zero-based.
 */
package com.almero.src.note;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class test {
	
	@SuppressWarnings("static-access")
	public static void main(String args[]){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String time=sdf.format(new Date());
		Calendar c=Calendar.getInstance();
		
		try {
			c.setTime(sdf.parse(time));
			System.out.println("old1======="+c.get(c.MONTH));
			System.out.println("old2======="+c.get(c.DATE));
			// The month is added before the day is set, which is the reverse of the order in
			// noteTimer's monthly branch.
			c.add(c.MONTH, +1);
			c.set(c.DATE, 8);
			System.out.println("new1======="+c.get(c.MONTH));
			System.out.println("new1======="+c.get(c.DATE));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
}
