package ru.soltano;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.util.Date;

import ru.soltano.ui.layout.NewsTabActivity;
import ru.soltano.utils.Constant;
import ru.soltano.utils.NetworkUtils;

public class SplashScreenActivity extends Activity {

	private AsyncTask<Object, Object, Object> updateNewsTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(Constant.TAG, "onCreate SplashScreenActivity");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		NetworkUtils.displayBigWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		// Thumbnails use a quarter of the screen width, so a 1080 px wide display gives 270.
		NetworkUtils.displaySmallWidth = NetworkUtils.displayBigWidth / 4;

		final SharedPreferences settings = getSharedPreferences(Constant.PREFS_NAME, MODE_PRIVATE);
		int times = settings.getInt(Constant.TIMES_START, 0);
		long first_start = settings.getLong(Constant.FIRST_START_TIME, -1);

		SharedPreferences.Editor editor = settings.edit();
		times++;
		editor.putInt(Constant.TIMES_START, times);
		// The -1 default marks a missing value, so the first start time is written once and never
		// overwritten.
		if (first_start == -1) {
			editor.putLong(Constant.FIRST_START_TIME, new Date().getTime());
		}
		// The launch counter goes up by one on every creation of this activity.
		editor.commit();

		updateNewsTask = new UpdateNews(this, (ProgressBar) findViewById(R.id.progress_bar)).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(Constant.TAG, "onResume SplashScreenActivity");
		// If the task finished while this activity was paused, go straight to the tab screen.
		// Calling finish first keeps the splash screen out of the back stack. A task that onPause
		// cancelled before it finished starts again.
		if (((UpdateNews) updateNewsTask).isFinished()) {
			Intent intent = new Intent(this, NewsTabActivity.class);
			finish();
			startActivity(intent);
		} else if (updateNewsTask.isCancelled()) {
			updateNewsTask = new UpdateNews(this, (ProgressBar) findViewById(R.id.progress_bar)).execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen cancels a download that is still running; onResume starts it again.
		if (updateNewsTask != null && updateNewsTask.getStatus() != AsyncTask.Status.FINISHED) {
			updateNewsTask.cancel(true);
		}
	}
}
