/*
 * Converts strings to numbers and dates and back, treating null or empty input as a zero or empty
 * default. Dates use an eight-character year-month-day text with no separators. Also splits a code
 * into all but its last character and that last character.
 */
package com.almero.base.common.tools;

import java.sql.Date;
import java.util.Calendar;


public class Formatter {
  public Formatter() {
  }

  /**
   * Null or "" gives 0. Non-numeric text still throws NumberFormatException.
   */
  public int parseInt(String i) throws NumberFormatException{
    int result = 0;
    if (i == null || i.equals("")) {
      return result;
    }
    else {
      try {
        result = Integer.parseInt(i);
      }
      catch (NumberFormatException nume) {
        throw nume;
      }
      return result;
    }
  }
  public String parseString(String str) throws NumberFormatException {
    String result ;
    if (str == null || str.equals("")) {
      return result = "";
    }else{
      result = str;
      return result;
    }
  }
    public float parseFloat(String f) throws NumberFormatException{
      float result = 0;
      if (f == null || f.equals("")) {
        return result;
      }
      else {
        try {
          result = Float.parseFloat(f);
        }
        catch (NumberFormatException nume) {
          throw nume;
        }
        return result;
      }
    }

    /**
     * Expects exactly eight digits: four for the year, then two for the month and two for the day.
     * Any other length leaves the parts null, parseInt throws, and the method returns null.
     */
    public Date StringtoDate(String date){
        String sYear = null;
        String sMonth = null;
        String sDay = null;
        int iYear = 0;
        int iMonth = 0;
        int iDay = 0;
        Calendar instance =  Calendar.getInstance();

        if( date!=null && date.length()==8){
            sYear = date.substring(0 ,4);
            sMonth = date.substring(4 ,6);
            sDay   = date.substring(6);
        }
        try{
            iYear  = Integer.parseInt(sYear);
            // The month is made zero-based, as Calendar and Date expect.
            iMonth = Integer.parseInt(sMonth)-1;
            iDay   = Integer.parseInt(sDay);

            instance.set(iYear,iMonth,iDay);

        }catch(NumberFormatException e){
            return null;
        }
        // The year is stored as an offset from 1900. A month or day out of range rolls over into
        // the next unit instead of being rejected.
        return new Date(iYear-1900,iMonth,iDay);
    }

    /**
     * Date.toString gives year-month-day with dashes, and removing them gives eight digits. A year
     * outside four digits changes the length, so the method returns "".
     */
    public String DatetoString(Date date){
        if(date!=null){
            String strDate=date.toString();

            String strYear;
            String strMonth;
            String strDay;

            if(strDate.length()==10){
                strYear = strDate.substring(0,4);
                strMonth = strDate.substring(5,7);
                strDay = strDate.substring(8);

                return new String(strYear+strMonth+strDay);
            }else{
                return "";
            }
        }else{
            return "";
        }
    }
	
	/**
	 * For example, "AB3" gives "AB". A code of one character or less gives null.
	 */
	public String getPLAN_CODE(String code) {
		if (code != null) {
			if (code.length() > 1) {
				return code.substring(0, code.length() - 1);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}


	/**
	 * For example, "AB3" gives "3". A single character is returned whole.
	 */
	public String getSCALE_CODE(String code) {
		if (code != null && code.length() > 0) {
			if (code.length() == 1) {
				return code;
			} else {
				return code.substring(code.length() - 1, code.length());
			}
		} else {
			return null;
		}
	}
}
