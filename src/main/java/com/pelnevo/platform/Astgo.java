/*
 * Extracts a reply value from plain-text or HTML responses and reads it as a call result code or a
 * balance. getResultByAstgo does the extraction, and both parser methods build on its output.
 */
package com.pelnevo.platform;

import java.util.ArrayList;
import java.util.List;

public class Astgo {
    /**
     * Returns "-1" for null or empty input and null if cutting throws. With a <body style= marker
     * it keeps text from 32 characters past the marker's start up to </body>, then cuts at the
     * first # and the first <br>. Otherwise it cuts at # and <br> and keeps what follows the first
     * =, so result=1# gives 1.
     */
    public static String getResultByAstgo(String text) {
        if(text == null || text.length() == 0)
            return "-1";
        try {
            int bodyStart = text.indexOf("<body style=");
            int bodyEnd = text.indexOf("</body>");
            int cut;
            if(bodyStart != -1) {
                if(bodyEnd != -1)
                    text = text.substring(bodyStart + 32, bodyEnd);
                else
                    text = text.substring(bodyStart + 32);
                cut = text.indexOf("#");
                if(cut != -1)
                    text = text.substring(0, cut);
                cut = text.indexOf("<br>");
                if(cut != -1)
                    text = text.substring(0, cut);
            } else {
                cut = text.indexOf("#");
                if(cut != -1)
                    text = text.substring(0, cut);
                cut = text.indexOf("<br>");
                if(cut != -1)
                    text = text.substring(0, cut);
                cut = text.indexOf("=");
                if(cut != -1)
                    text = text.substring(cut + 1);
            }
        } catch(Exception e) {
            e.printStackTrace();
            text = null;
        }
        return text;
    }

    /**
     * Returns -99999 for null or empty input or an unrecognised value, and -3 if the value
     * contains ERR1, ERR2 or ERR3. Otherwise it returns 1 if the value contains the digit 1.
     */
    public static int parserAstgoCall(String param) {
        int state = -99999;
        if(param == null || param.length() <= 0)
            return state;
        if(param == null || param.length() <= 0)
            return -3;
        String value = getResultByAstgo(param);
        if(value != null && value.indexOf("ERR1") != -1)
            state = -3;
        else if(value != null && value.indexOf("ERR2") != -1)
            state = -3;
        else if(value != null && value.indexOf("ERR3") != -1)
            state = -3;
        else
        if(value != null && value.indexOf("1") != -1)
            state = 1;

        return state;
    }

    /**
     * Yields ["0", amount] on success, and ["-1", "0"] if extraction returns null or the value
     * contains err2 or ERR2. The amount keeps at most two decimals and is cut at the first 元, so
     * 12.345 gives 12.34 and 12.5元 gives 12.5 once the 元 is cut.
     */
    public static List<String> parserAstgoBalance(String param) {
        List<String> result = new ArrayList<String>();
        try {
            String value = getResultByAstgo(param);
            if(value != null && value.indexOf("err2") == -1 && value.indexOf("ERR2") == -1) {
                result.add("0");
                value = value.trim();
                String money = value;
                if(value.length() > 0) {
                    int pos = value.indexOf(".");
                    if(pos != -1) {
                        money = value.substring(0, pos);
                        String decimals = "0";
                        if(value.length() > pos + 2)
                            decimals = value.substring(pos + 1, pos + 3);
                        else if(value.length() > pos + 1)
                            decimals = value.substring(pos + 1, pos + 2);
                        money += "." + decimals;
                    }
                }
                int yuan = money.indexOf("元");
                if(yuan != -1)
                    money = money.substring(0, yuan);
                result.add(money);
            } else {
                result.add("-1");
                result.add("0");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
