/*
 * Looks up host-package resources from string keys, caching each resolved id in a shared
 * concurrent map. init must be called first to supply the context used by every lookup. The class
 * also formats the error-code suffix for messages and decodes cached image files, optionally into
 * a greyscale copy.
 */
package com.mellario.pay.plugin.v1181.common.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.mellario.pay.plugin.v1181.common.util.FileCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resources looked up by name strings "R.type.name" in the host package, with the ids cached.
 */
public class ResourceLookup {
	/**
	 * Null until init is called; any lookup before that throws NullPointerException.
	 */
	private static Context context;
	/**
	 * Misses are cached as 0 too, so an absent resource is looked up only once until clear.
	 */
	private static final Map<String, Integer> resourceIds = new ConcurrentHashMap<String, Integer>();

	public static void init(Context ctx) {
		context = ctx;
	}

	/** Drops the cached ids only; lookups go on working. */
	public static void clear() {
		resourceIds.clear();
	}

	/** "R.layout.main_sm_menu" -> id of layout main_sm_menu, 0 when there is none. */
	public static int getResourceId(String key) {
		Integer id = resourceIds.get(key);
		if (id == null) {
			// For "R.string.title", parts is [R, string, title]: index 2 is the name and index 1
			// is the type. A key with fewer than three dot-separated parts throws
			// ArrayIndexOutOfBoundsException.
			String[] parts = key.split("\\.");
			id = Integer.valueOf(context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName()));
			resourceIds.put(key, id);
		}
		return id.intValue();
	}

	public static String getString(String key) {
		// A key that resolves to 0 makes getString throw Resources.NotFoundException.
		return context.getString(getResourceId(key));
	}

	/** 显示在提示信息后的错误码。 */
	public static String formatErrorCode(int code) {
		// For example, 502 gives "（错误码：502）", which callers append directly to a message.
		return "（错误码：" + code + "）";
	}

	/** Decodes the cached file dir + fileName; a grey copy when grey. Null if it does not decode. */
	public static Bitmap loadBitmap(FileCache cache, String dir, String fileName, boolean grey) {
		Bitmap bitmap = BitmapFactory.decodeFile(cache.getFile(dir + fileName).getPath());
		if (bitmap == null || !grey) {
			return bitmap;
		}
		// The grey copy is always ARGB_8888, whatever the source configuration.
		Bitmap greyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns every pixel into its grey level while keeping alpha.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(greyBitmap).drawBitmap(bitmap, 0, 0, paint);
		return greyBitmap;
	}
}
