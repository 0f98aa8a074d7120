/*
 * Each FileManager builds its own FileCache, so the root is chosen once per instance. prepareFile
 * makes the parent directories that saveFile needs to exist before it writes.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves downloads under the same root as FileCache, so a saved file is found there by the same
 * relative path.
 */
public class FileManager {
	private final FileCache fileCache;

	public FileManager(Context context) {
		this.fileCache = new FileCache(context);
	}

	/** 创建文件所在目录。 */
	public void prepareFile(String fullPath) {
		// getParentFile is non-null here because every path is resolved under baseDir.
		fileCache.getFile(fullPath).getParentFile().mkdirs();
	}

	/**
	 * Writes the stream to dir + name. It is written to a ".part" file first and renamed when
	 * complete, so the name never shows a half-written file. Returns null on failure.
	 */
	public File saveFile(String dir, String name, InputStream in) {
		File file = fileCache.getFile(dir + name);
		File part = new File(file.getPath() + ".part");
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				// The finally closes the output even when a read or write throws; the input stream
				// is left for the caller to close.
				out.close();
			}
		} catch (IOException e) {
			part.delete();
			return null;
		}
		// A failed rename also discards the part file, so no stray ".part" is left behind.
		if (!part.renameTo(file)) {
			part.delete();
			return null;
		}
		return file;
	}
}
