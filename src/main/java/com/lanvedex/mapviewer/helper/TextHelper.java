package com.lanvedex.mapviewer.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
    /**
     * Matches real whitespace as well as the two-character escapes \n, \t and \r as literal text.
     */
    public static final String REGX_WHITESPACE = "[\\s\\t\\n\\r]|(\\\\n)|(\\\\t)|(\\\\r)";
    public static final String REGX_NOT_WORD_CHARACTER = "\\W";

    /**
     * Trims the text first, so leading and trailing whitespace still counts as one word.
     */
    public static boolean isOneWord(CharSequence input){
        String text = input.toString().trim();
        Pattern rn = Pattern.compile(REGX_WHITESPACE);

        Matcher m = rn.matcher(text);
        return !m.find();
    }
}
