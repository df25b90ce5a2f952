// Stand-in for the Mob file utils: deletes a file.
package com.mob.tools.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
