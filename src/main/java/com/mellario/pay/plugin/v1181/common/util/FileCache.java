/*
 * Resolves relative paths against one root chosen at construction: external storage when it is
 * mounted, otherwise the app's files directory. The choice is not revisited if the storage state
 * changes later.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files under relative paths such as "Android/data/com.mellario.pay/res/", rooted at the
 * external storage directory when it is mounted, else at the app's files directory.
 */
public class FileCache {
	private final File baseDir;

	public FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = context.getFilesDir();
		}
	}

	public void createDirectory(String path) {
		// The mkdirs result is not returned, so callers check with exists.
		getFile(path).mkdirs();
	}

	public boolean exists(String path) {
		return getFile(path).exists();
	}

	public File getFile(String path) {
		return new File(baseDir, path);
	}
}
