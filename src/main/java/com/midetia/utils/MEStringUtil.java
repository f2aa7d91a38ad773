/*
 * Tests whether a string's last character is an ASCII letter; null or empty input gives false.
 */
package com.midetia.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MEStringUtil {
    //判断字符串是否以字母结尾
    public static boolean lastCharIsAlphabet(String val){
        boolean isAlphabet = false;
        if(val!=null && val.length()>0) {
            String lastChar = val.substring(val.length()-1);
            // Only the one-character suffix is matched.
            Pattern pattern = Pattern.compile("[a-zA-Z]+");
            Matcher m = pattern.matcher(lastChar);
            isAlphabet = m.matches();
        }
        return isAlphabet;
    }
}
