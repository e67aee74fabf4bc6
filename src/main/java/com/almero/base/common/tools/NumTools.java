/*
 * Formats numeric strings with DecimalFormat. It either keeps only the significant decimals the
 * input has, or pads to a fixed count of decimals. Both shorter overloads pass false, so their
 * digit count has no effect.
 */
package com.almero.base.common.tools;

import java.text.DecimalFormat;

public class NumTools {

    public static String NumFormat(String Num) {
        return NumFormat(Num, 4, false);
    }

    public static String NumFormat(String Num, int digit) {
        return NumFormat(Num, digit, false);
    }

    /**
     * With flag true, digit 2 gives the pattern "0.00", so "1.5" becomes "1.50". With flag false,
     * "1.500" gives "0.###" and then "1.5". Text that does not parse comes back unchanged.
     */
    public static String NumFormat(String Num, int digit, boolean flag) {

        String patten = "0";
        String s = "";
        int len = 0;
        if (Num == null)
            Num = "0";
        if (Num.length() == 0)
            Num = "0";
        if (Num.equals(""))
            Num = "0";
        if (flag) {
            len = digit;
            s = "0";
        } else {
            len = ("" + Num + "").indexOf(".");
            if (len >= 0)
                len = ("" + Num + "").length() - len - 1;
            else
                len = 0;
            s = "#";
        }
        if (len > 0)
            patten = patten + ".";
        for (int i = 0; i < len; i++)
            patten = patten + s;
        DecimalFormat df = new DecimalFormat(patten);
        try {
            return df.format(Double.parseDouble(Num));
        } catch (Exception e) {
            return Num;
        }
    }



}
