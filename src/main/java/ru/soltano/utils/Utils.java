package ru.soltano.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text and picture helpers shared by the lists, the news pages and the start-up task.
 */
public class Utils {

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * Returns null for a null bitmap, so a row without a picture file shows no picture.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
				Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
	}

	/**
	 * The factor that fits the bitmap into width less both margins. A big picture fills that
	 * width; a thumbnail is only ever made smaller. A null bitmap gives 1.
	 */
	public static float getBitmapScalingFactor(int width, int leftMargin, int rightMargin,
			Bitmap bitmap, boolean isBig) {
		if (bitmap == null) {
			return 1f;
		}
		float factor = (float) (width - leftMargin - rightMargin) / bitmap.getWidth();
		return isBig ? factor : Math.min(factor, 1f);
	}

	/**
	 * Saves the bitmap under the picture's name, a small one apart from the full one, and returns
	 * its path, or null when saving fails.
	 */
	public static String createFile(Context context, Bitmap bitmap, String name, boolean isSmall) {
		File file = new File(context.getCacheDir(), (isSmall ? "small_" : "") + name.replace('/', '_'));
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(Constant.TAG, "Error saving picture: " + name);
			return null;
		}
	}

	public static String createFile(Context context, Bitmap bitmap, String name) {
		return createFile(context, bitmap, name, false);
	}

	/**
	 * Null for a null path or a missing file.
	 */
	public static Bitmap loadImage(Context context, String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
