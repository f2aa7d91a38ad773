/*
 * Rewrites every " @name: " mention in a comment as "name:" and colours the first mentioned name
 * in a yellow-orange span. If there is no mention, the text comes back unstyled.
 */
package com.telrotro.wondering.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MidetiaTextFormatUtil {

    public static String EXP = " @(.*?): ";

    public static Spannable formatComment(String in){

        Pattern pattern = Pattern.compile(EXP);
        Matcher m = pattern.matcher(in);

        if(m.find()){
            String mentionedName = m.group(1);
            // Replacing matches leaves the text before the first match unchanged, so the name
            // starts at this same index in the rewritten string. For example, "hi @bob: yo"
            // becomes "hibob:yo", and "bob" is spanned from 2 to 5.
            int start = m.start();

            mentionedName = mentionedName.replace(EXP, "$1:");

            String s = m.replaceAll("$1:");

            SpannableString sp = new SpannableString(s);

            // the name is matched literally, not as a regular expression
            m = Pattern.compile(Pattern.quote(mentionedName)).matcher(s);

            if(m.find(start)){
                sp.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0xc6, 0x00)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sp;
            }
        }
        // Reached when there is no mention, or when the name is not found in the rewritten text.
        // Either way the input is returned as a plain SpannableString.
        return new SpannableString(in);
    }
}
