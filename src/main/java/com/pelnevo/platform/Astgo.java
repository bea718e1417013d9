package com.pelnevo.platform;

import java.util.ArrayList;
import java.util.List;

public class Astgo {
    /**
     * Returns "-1" for null or empty input and null if extraction throws.
     */
    public static String getResultByAstgo(String text) {
        if(text == null || text.length() == 0)
            return "-1";
        try {
            int index1 = text.indexOf("<body style=");
            int index2 = text.indexOf("</body>");
            int index3;
            if(index1 != -1) {
                // Keeps text from 32 characters past the start of the body match, up to the
                // closing body tag when there is one.
                if(index2 != -1)
                    text = text.substring(index1 + 32, index2);
                else
                    text = text.substring(index1 + 32);
                index3 = text.indexOf("#");
                if(index3 != -1)
                    text = text.substring(0, index3);
                index3 = text.indexOf("<br>");
                if(index3 != -1)
                    text = text.substring(0, index3);
            } else {
                // Cutting at '#' and "<br>" first means an '=' after them is ignored, so "a=5#x"
                // gives "5".
                index3 = text.indexOf("#");
                if(index3 != -1)
                    text = text.substring(0, index3);
                index3 = text.indexOf("<br>");
                if(index3 != -1)
                    text = text.substring(0, index3);
                index3 = text.indexOf("=");
                if(index3 != -1)
                    text = text.substring(index3 + 1);
            }
        } catch(Exception e) {
            e.printStackTrace();
            text = null;
        }
        return text;
    }

    /**
     * Returns -99999 for empty input or no match, -3 for an error marker, and otherwise 1 if the
     * result contains "1".
     */
    public static int parserAstgoCall(String param) {
        int state = -99999;
        if(param == null || param.length() <= 0)
            return state;
        if(param == null || param.length() <= 0)
            return -3;
        String bb = getResultByAstgo(param);
        // The error markers are tested before "1" because ERR1 itself contains a '1'.
        if(bb != null && bb.indexOf("ERR1") != -1)
            state = -3;
        else if(bb != null && bb.indexOf("ERR2") != -1)
            state = -3;
        else if(bb != null && bb.indexOf("ERR3") != -1)
            state = -3;
        else
        if(bb != null && bb.indexOf("1") != -1)
            state = 1;

        return state;
    }

    /**
     * Returns [state, amount]: "0" and the amount, or "-1" and "0" when extraction is null or err2
     * appears. The list may be shorter if an exception is thrown.
     */
    public static List<String> parserAstgoBalance(String param) {
        List<String> result = new ArrayList<String>();
        try {
            String bb = getResultByAstgo(param);
            if(bb != null && bb.indexOf("err2") == -1 && bb.indexOf("ERR2") == -1) {
                String state = "0";
                result.add(state);
                bb = bb.trim();
                String money = bb;
                if(bb.length() > 0) {
                    // Keeps at most two decimals, without rounding: "12.345" becomes "12.34" and
                    // "12." becomes "12.0".
                    int pos = bb.indexOf(".");
                    if(pos != -1) {
                        money = bb.substring(0, pos);
                        String m1 = "0";
                        if(bb.length() > pos + 2)
                            m1 = bb.substring(pos + 1, pos + 3);
                        else if(bb.length() > pos + 1)
                            m1 = bb.substring(pos + 1, pos + 2);
                        money += "." + m1;
                    }
                }
                // Strips a 元 that survived the truncation, so "12元" gives "12" and "12.5元" gives
                // "12.5".
                int aa = money.indexOf("元");
                if(aa != -1)
                    money = money.substring(0, aa);
                result.add(money);
            } else {
                String state = "-1";
                result.add(state);
                result.add("0");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
