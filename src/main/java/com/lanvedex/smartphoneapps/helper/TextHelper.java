package com.lanvedex.smartphoneapps.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
	public static final String REGX_NOT_WORD_CHARACTER = "\\W";
	
	// true if the trimmed text contains no non-word character
	public static boolean isOneWord(CharSequence text){
		// \W matches any character other than a letter, a digit or an underscore. A blank or empty
		// text therefore counts as one word.
		Pattern pattern = Pattern.compile(REGX_NOT_WORD_CHARACTER);
		
		Matcher matcher = pattern.matcher(text.toString().trim());		
		return !matcher.find();
	}
}
