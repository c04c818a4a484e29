/*
 * Maps news between NetworkNews objects and rows of the NewsPad.News content provider, and runs
 * the queries around them: existence checks by ident, inserts, updates, and cleanup by age or by
 * count. getContentValues and createNetworkNews are inverse conversions; the creation date is
 * stored as epoch milliseconds and rendered back through DATE_FORMAT. Cleanup takes two steps: a
 * selectFilesToRemove call lists the image paths of exactly the rows that the matching deleteNews
 * call removes, so the select must run first, while those rows still exist. Methods that use
 * managedQuery need an Activity, and the casts from Context fail for any other kind of context.
 */
package ru.soltano.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.soltano.content.NewsPad;
import ru.soltano.utils.NetworkUtils.NetworkNews;

public class DataBaseUtils {

	/**
	 * Parsing in getContentValues and formatting in createNetworkNews share this pattern, so a
	 * date survives the round trip at second precision.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Rebuilds a NetworkNews from the current cursor row; the cursor must include every column
	 * read here, since getColumnIndex returns -1 for an absent column and the read then fails.
	 */
	public static NetworkNews createNetworkNews(Cursor cursor) {
		NetworkNews news = new NetworkNews();
		// ident is stored as text and parsed back to an int here; a non-numeric value throws
		// NumberFormatException.
		news.setPk(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ident"))));
		news.setHeader(cursor.getString(cursor.getColumnIndex("title")));
		news.setText(cursor.getString(cursor.getColumnIndex("news")));
		news.setAnons(cursor.getString(cursor.getColumnIndex("news_brief")));
		news.setSource(cursor.getString(cursor.getColumnIndex("link")));
		news.setTheme(cursor.getInt(cursor.getColumnIndex("topic")));
		// created holds epoch milliseconds and is turned back into a DATE_FORMAT string in the
		// default time zone.
		news.setAddate(new SimpleDateFormat(DATE_FORMAT).format(new Date(cursor.getLong(cursor.getColumnIndex("created")))));
		news.setPicUrl(cursor.getString(cursor.getColumnIndex("pict")));
		news.setPicFile(cursor.getString(cursor.getColumnIndex("pict_file")));
		news.setPicSmallFile(cursor.getString(cursor.getColumnIndex("small_pict_file")));
		news.setCoords(cursor.getString(cursor.getColumnIndex("coords")));
		// A row with no full text is flagged empty; such rows include an ident-only placeholder
		// and a row saved from preview data.
		if(Utils.isEmpty(news.getText())) {
			news.setEmpty(true);
		}
		return news;
	}

	/**
	 * Builds the column values for an insert or update; loaded is always set to now, so an update
	 * also restarts the age that the day-based cleanup measures.
	 */
	public static ContentValues getContentValues(NetworkNews news) {
		ContentValues newsData = new ContentValues();
		Date current = new Date();
		Date dtCreated = current;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
			// Falls back to the current time when addate does not match DATE_FORMAT, for example a
			// date written without seconds.
			dtCreated = dateFormat.parse(news.getAddate());
		} catch (ParseException ex) {
			// unparsable date: the current time is used
		}
		
		newsData.put("created", dtCreated.getTime());
		newsData.put("loaded", current.getTime());
		newsData.put("ident", String.valueOf(news.getPk()));
		newsData.put("link", news.getSource());
		newsData.put("news", news.getText());
		newsData.put("news_brief", news.getAnons());
		newsData.put("pict", news.getPicUrl());
		// File paths are written only when present, so an update from an object that lacks them
		// leaves the stored paths in place instead of blanking them.
		if(!Utils.isEmpty(news.getPicFile())) {
			newsData.put("pict_file", news.getPicFile());	
		}
		newsData.put("title", news.getHeader());
		newsData.put("topic", news.getTheme());
		if(!Utils.isEmpty(news.getPicSmallFile())) {
			newsData.put("small_pict_file", news.getPicSmallFile());
		}
		newsData.put("coords", news.getCoords());

		return newsData;
	}

	/**
	 * Returns true only when a row with this ident exists and its full news text is non-empty; a
	 * placeholder or preview row gives false. The Activity owns the managed cursor.
	 */
	public static boolean existNews(Activity activity, int ident) {
		final String[] PROJECTION = new String[] {
			"_id",
			"news" 
		};		
		Cursor cursor = activity.managedQuery(NewsPad.News.CONTENT_URI, 
				PROJECTION, "ident = ?", new String[]{ String.valueOf(ident)}, "ident DESC ");
		if(cursor.moveToFirst() == true && !Utils.isEmpty(cursor.getString(cursor.getColumnIndex("news")))) {
			return true;
		}		
		return false;
	}

	/**
	 * Returns true when the row has both a non-empty brief and a small picture path.
	 */
	public static boolean existAnonsWithFile(Activity activity, int ident) {
		final String[] PROJECTION = new String[] {
			"_id",
			"news_brief",
			"small_pict_file" 
		};		
		Cursor cursor = activity.managedQuery(NewsPad.News.CONTENT_URI, 
				PROJECTION, "ident = ?", new String[]{ String.valueOf(ident)}, "ident DESC ");
		if(cursor.moveToFirst() == true) {
			if(!Utils.isEmpty(cursor.getString(cursor.getColumnIndex("news_brief"))) && 
					!Utils.isEmpty(cursor.getString(cursor.getColumnIndex("small_pict_file")))) {
				return true;
			}
		}		
		return false;
	}

	/**
	 * Returns true for any row with this ident, whatever its content, including an ident-only
	 * placeholder.
	 */
	public static boolean existAnons(Activity activity, int ident) {
		final String[] PROJECTION = new String[] {
				"_id" 
		};		
		Cursor cursor = activity.managedQuery(NewsPad.News.CONTENT_URI, 
				PROJECTION, "ident = ?", new String[]{ String.valueOf(ident)}, "ident DESC ");
		if(cursor.moveToFirst() == true) {
			return true;
		}		
		return false;
	}

	/**
	 * Checks only that the brief is non-empty; the small picture path is fetched but does not
	 * affect the result.
	 */
	public static boolean existAnonsWithoutFile(Activity activity, int ident) {
		final String[] PROJECTION = new String[] {
			"_id",
			"news_brief",
			"small_pict_file" 
		};		
		Cursor cursor = activity.managedQuery(NewsPad.News.CONTENT_URI, 
				PROJECTION, "ident = ?", new String[]{ String.valueOf(ident)}, "ident DESC ");
		if(cursor.moveToFirst() == true) {
			if(!Utils.isEmpty(cursor.getString(cursor.getColumnIndex("news_brief")))) {
				return true;
			}
		}		
		return false;
	}

	public static int getNumberOfRow(Activity activity, int theme) {
		final String[] PROJECTION = new String[] {
				"_id"
		};		
		Cursor cursor = activity.managedQuery(NewsPad.News.CONTENT_URI, PROJECTION, null, null, null);
		return cursor.getCount();
	}


	public static void insertNews(Context context, NetworkNews news) {
		context.getContentResolver().insert(NewsPad.News.CONTENT_URI, getContentValues(news));
	}

	/**
	 * Inserts a placeholder row that holds only the ident; createNetworkNews later marks such a
	 * row empty because it has no text.
	 */
	public static void insertNews(Context context, String ident) {
		ContentValues news = new ContentValues();
		news.put("ident", ident);
		context.getContentResolver().insert(NewsPad.News.CONTENT_URI, news);
	}

	/**
	 * Lists the image paths of rows loaded more than the given number of days ago, two entries per
	 * row (big picture, then small), either of which may be null; a days value of 0 selects every
	 * row. It must run before deleteNews with the same days, which removes those rows.
	 */
	public static List<String> selectFilesToRemove(Context ctx, int days) {
		final String[] PROJECTION = new String[] {
			"_id",
			"loaded",
			"pict_file",
			"small_pict_file"
		};
		Long current = System.currentTimeMillis();
		// The 24L forces long arithmetic; in int, days times 86,400,000 ms would overflow beyond
		// 24 days. For days = 5 the cutoff is now minus 432,000,000 ms.
		Cursor cursor = ((Activity)ctx).managedQuery(NewsPad.News.CONTENT_URI, 
				PROJECTION, 
				days == 0? null : "loaded < ?",
				days == 0? null : new String[]{String.valueOf(current - days * 24L*3600*1000)},
				"ident DESC ");
		List<String> files = new ArrayList<String>();
		try {
			boolean moveFirst = cursor.moveToFirst();
			// When no rows match, the empty list is returned; any failure while reading is logged
			// and the paths collected so far are returned.
			if(!moveFirst || cursor.isClosed()) {
				return files;
			}
			do{
				files.add(cursor.getString(cursor.getColumnIndex("pict_file")));
				files.add(cursor.getString(cursor.getColumnIndex("small_pict_file")));
			} while (cursor.moveToNext());
		} catch (Exception ex) {
			Log.e(Constant.TAG, ex.toString());
		}
		return files;
	}

	/**
	 * Lists the image paths of the leftNewsToRemove lowest-ident rows of the theme, the same rows
	 * that deleteNews(ctx, theme, leftNewsToRemove) deletes, so this must be called first.
	 */
	public static List<String> selectFilesToRemove(Context ctx, int theme,
			int leftNewsToRemove) {
		final String[] PROJECTION = new String[] {
				"_id",
				"loaded",
				"pict_file",
				"small_pict_file",
				"topic"
			};
		Cursor cursor = null;
		try {
			// The row cap is attached to the sort clause because managedQuery has no separate
			// limit argument; a count of 3 gives ident ASC limit 3.
			cursor = ((Activity)ctx).managedQuery(NewsPad.News.CONTENT_URI, 
					PROJECTION, 
					"topic = ?",
					new String[]{String.valueOf(theme)},
					"ident ASC limit " + leftNewsToRemove);
		} catch (Exception ex){
			Log.e(Constant.TAG, ex.toString());
		}
		List<String> files = new ArrayList<String>();
		try {
			// If the query threw, cursor is still null, so this call fails inside the try; the
			// error is logged and an empty list is returned.
			boolean moveFirst = cursor.moveToFirst();
			if(!moveFirst || cursor.isClosed()) {
				return files;
			}
			do{
				files.add(cursor.getString(cursor.getColumnIndex("pict_file")));
				files.add(cursor.getString(cursor.getColumnIndex("small_pict_file")));
			} while (cursor.moveToNext());
		} catch (Exception ex) {
			Log.e(Constant.TAG, ex.toString());
		}
		return files;
	}

	public static void deleteNews(Context ctx, int daysToRemove) {
		Long current = System.currentTimeMillis();
		// With daysToRemove 0 the selection is null and every row is deleted; otherwise the rows
		// deleted are those whose loaded time is earlier than now minus that many days, the same
		// cutoff selectFilesToRemove uses.
		ctx.getContentResolver().delete(NewsPad.News.CONTENT_URI, 
				daysToRemove == 0? null : "loaded < ?",
				daysToRemove == 0? null : new String[]{String.valueOf(current - daysToRemove * 24L*3600*1000)});
	}

	/**
	 * Deletes the leftNewsToRemove lowest-ident rows of the theme, the rows whose files
	 * selectFilesToRemove lists for the same theme and count.
	 */
	public static void deleteNews(Context ctx, int theme, int leftNewsToRemove) {
		ctx.getContentResolver().delete(NewsPad.News.CONTENT_URI, 
				"_id in (select _id" + 
				" from news where topic = ?" + 
				" order by ident ASC  LIMIT ?)",
				new String[]{String.valueOf(theme), String.valueOf(leftNewsToRemove)});
	}

	/**
	 * Overwrites only the columns present in the given values, for the row with this ident.
	 */
	public static void updateNews(Context ctx, int ident, ContentValues news) {
		ctx.getContentResolver().update(NewsPad.News.CONTENT_URI, news, 
				"ident = ? ",
				new String[]{String.valueOf(ident)});
	}

	/**
	 * Updates the row from a full NetworkNews; loaded is reset to now and created is reparsed from
	 * addate.
	 */
	public static void updateNews(Context ctx, int ident, NetworkNews news) {
		ctx.getContentResolver().update(NewsPad.News.CONTENT_URI, DataBaseUtils.getContentValues(news), 
				"ident = ? ",
				new String[]{String.valueOf(ident)});
	}
}
