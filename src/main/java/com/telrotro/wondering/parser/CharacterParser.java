package com.telrotro.wondering.parser;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Spells Chinese text in pinyin, so that names can be sorted by letter and found by typing
 * their pinyin (FriendInviteActivity), and search history kept with a pinyin copy (SearchCache).
 * The conversion is the platform's ICU "Han-Latin" transliterator, which Android offers from
 * API 29 on. getInstance shares one parser; SearchCache makes its own.
 */
public class CharacterParser {
    private static CharacterParser sInstance;

    /**
     * Null below API 29.
     */
    private final Transliterator mHanToLatin;

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    public CharacterParser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } else {
            mHanToLatin = null;
        }
    }

    /**
     * Replaces each Chinese character by its pinyin in lower case, without tone marks and
     * without spaces between syllables; every other character is kept as it is. For example
     * "张三 Tom" gives "zhangsan Tom". Below API 29 the text is returned unchanged, so a Chinese
     * name then starts with no Latin letter.
     */
    public String getSelling(String chs) {
        if (mHanToLatin == null) {
            return chs;
        }
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        while (i < chs.length()) {
            int codePoint = chs.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                buffer.append(mHanToLatin.transliterate(ch).trim());
            } else {
                buffer.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        return buffer.toString();
    }
}
