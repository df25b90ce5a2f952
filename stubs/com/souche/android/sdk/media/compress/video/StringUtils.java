// Stand-in for the media string utils: tells whether text is non-empty.
package com.souche.android.sdk.media.compress.video;

public class StringUtils {
    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
