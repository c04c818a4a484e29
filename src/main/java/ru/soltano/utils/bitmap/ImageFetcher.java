/*
 * Copies a URL's response body into a file under the app's folder on external storage and returns
 * that file. When the connection or the copy throws, it deletes any partial file and returns null.
 */
package ru.soltano.utils.bitmap;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.soltano.utils.Constant;

/**
 * Downloads pictures into the app's external http cache, each file named "cache_" and its name.
 */
public class ImageFetcher {

	public static File downloadBitmap(Context context, String urlString, String fileName) {
		File cacheDir = new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + context.getPackageName() + "/cache/http");
		// If the folders can't be made, opening the file throws and the catch below returns null.
		cacheDir.mkdirs();
		File file = new File(cacheDir, "cache_" + fileName);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			try {
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			return file;
		} catch (IOException e) {
			Log.e(Constant.TAG, "Error in downloadBitmap: " + urlString);
			// Removes a half-written file, so a later check of the cache folder finds no partial
			// picture.
			file.delete();
			return null;
		}
	}

	/**
	 * Names the file after the URL.
	 */
	public static File downloadBitmap(Context context, String urlString) {
		// Every character other than a letter, digit, dot, underscore or dash becomes an
		// underscore, so slashes and colons in the URL can't form subfolders.
		return downloadBitmap(context, urlString, urlString.replaceAll("[^A-Za-z0-9._-]", "_"));
	}
}
