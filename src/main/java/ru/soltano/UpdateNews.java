/*
 * Runs the splash screen's startup download in the background and then opens the news tabs. The
 * constructor takes its icon width from the hosting activity's screen. doInBackground fetches
 * theme banners, prunes old news and stores new first-page items. onPostExecute hides the progress
 * bar and replaces the activity with the tab screen. The activity polls isFinished to decide
 * whether to navigate itself after a pause.
 */
package ru.soltano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import ru.soltano.ui.layout.NewsTabActivity;
import ru.soltano.utils.Constant;
import ru.soltano.utils.DataBaseUtils;
import ru.soltano.utils.NetworkUtils;
import ru.soltano.utils.NetworkUtils.NetworkNews;
import ru.soltano.utils.NewsTheme;
import ru.soltano.utils.Utils;
import ru.soltano.utils.bitmap.ImageFetcher;

class UpdateNews extends AsyncTask<Object, Object, Object> {

	/**
	 * Set only when doInBackground reaches its end, so an early return leaves it false.
	 */
	private boolean isFinished = false;
	private ProgressBar progressBar;
	private final int displayWidth;
	private Context context;

	public UpdateNews (Context context, ProgressBar progressBar) {
		this.progressBar = progressBar;
		this.context = context;
		int displayBigWidth = ((Activity)context).getWindowManager().getDefaultDisplay()
				.getWidth();
		// News icons are scaled to a quarter of the screen width, e.g. a 480-pixel display gives
		// 120.
		displayWidth = displayBigWidth / 4;
	}

	public boolean isFinished() {
		return isFinished;
	}
	
	@Override
	protected void onPreExecute() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
    protected Long doInBackground(Object... args) {
		if (!isCancelled()) {
			if (!NetworkUtils.isOnline(context)) {
				return null;
			}
			// A banner that fails to download is only logged and never stops the task. The remote
			// name uses ordinal plus one while the local name uses the ordinal, so theme 0 fetches
			// 1.gif into banner0.gif.
			for (NewsTheme theme : NewsTheme.getThemes()) {
				File newFile = ImageFetcher.downloadBitmap(context,
						String.format("http://www.trailnews.example/img/m/%s.gif", theme.ordinal() + 1),
						String.format("banner%s.gif", theme.ordinal()));
				if (newFile == null) {
					Log.e(Constant.TAG, "Error during image download: " + theme.ordinal());
				}
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The preference holds the day count as a string; a non-numeric value makes
			// Integer.valueOf throw.
			int daysRemove = Integer.valueOf(prefs.getString("prefRemove", Constant.DEFAULT_DAYS_REMOVE));
			// File names are selected before the rows are deleted, because deleting the rows first
			// would lose the names.
			List<String> filesRemove = DataBaseUtils.selectFilesToRemove(context, daysRemove);
			NetworkUtils.removeFiles(context, filesRemove);
			DataBaseUtils.deleteNews(context, daysRemove);
			for (NewsTheme theme : NewsTheme.getFirstTheme()) {
				List<Integer> res = NetworkUtils.createNewsIds(
						NetworkUtils.getNewsIds(0, Constant.PAGE_SIZE, theme.ordinal()));
				for (Iterator<Integer> iterator = res.iterator();iterator.hasNext();) {
					int pk = iterator.next();
					if (DataBaseUtils.existAnonsWithoutFile((Activity)context, pk)) {
						iterator.remove();
					}
				}
				// An empty list ends the whole task, so any later themes are skipped.
				if (res.isEmpty()) {
					return null;
				}
				List<NetworkNews> resNews = NetworkUtils.createNetworkNews(NetworkUtils.getNewsComposit(res, true), true, theme.ordinal());
				for (NetworkNews networkNews : resNews) {
					if (!DataBaseUtils.existAnonsWithoutFile((Activity)context, networkNews.getPk())) {
						if (!TextUtils.isEmpty(networkNews.getPicUrl())) {
							String url = "http://www.trailnews.example/fi/41/" +
									networkNews.getPicUrl();
							Bitmap icon = NetworkUtils.downloadAvatar(url);
							if (icon == null) {
								Log.e(Constant.TAG, "Error during image download: " + networkNews.getPicUrl());
							} else {
								icon = Utils.scaleBitmap(icon,
										Utils.getBitmapScalingFactor(displayWidth, 0, 0, icon, false));
								String fileName = Utils.createFile(context, icon, networkNews.getPicUrl(), true);
								if (fileName != null) {
									networkNews.setPicSmallFile(fileName);
								}
							}
						}
						// Checked again just before inserting, so a news item is never stored
						// twice.
						if (!DataBaseUtils.existAnons(
								(Activity) context,
								networkNews.getPk())) {
							DataBaseUtils.insertNews(context, networkNews);
						}
					}
				}
			}
		}
		isFinished = true;
		return null;
    }
	
	@Override
    protected void onPostExecute(Object result) {
		Log.i(Constant.TAG, "onPostExecute SplashScreenActivity");
		progressBar.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(context, NewsTabActivity.class);
		((Activity) context).finish();
		context.startActivity(intent);
    }
}
