/*
 * Only checks existence; a directory at the path also counts as present.
 */
package com.priterix.bwdtforunity.downloads;

import java.io.File;

public class FileUtils {
    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }
}
