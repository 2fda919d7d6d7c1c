/*
 * Empties the internal and external cache directories by walking each tree depth first; the two
 * top directories themselves are kept.
 */
package org.elnono.gobang.file;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null directory, such as missing external storage, or a plain file, for which listFiles
        // gives null, ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            // Runs after the recursive call because a directory has to be empty before it can be
            // deleted.
            file.delete();
        }
    }
}
