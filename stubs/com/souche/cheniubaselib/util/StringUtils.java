// Stand-in for the base lib string utils: tells whether text has a non-whitespace character.
package com.souche.cheniubaselib.util;

public class StringUtils {
    public static boolean isNotBlank(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
