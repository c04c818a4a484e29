/*
 * Shows one news item per screen in a horizontal pager. It is opened with the ids, the start
 * position, the current key and the theme passed as intent extras. On resume it looks up the
 * current item in the news provider. If the body is still empty, an UploadTask fetches it, stores
 * it in the database, saves its picture locally and fills the pager's last child. Switching
 * screens starts the same task for the id at the pager's next screen. The screen index is kept
 * across configuration changes through the retained-instance array.
 */
package ru.soltano.ui.layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.soltano.R;
import ru.soltano.content.NewsPad;
import ru.soltano.utils.Constant;
import ru.soltano.utils.DataBaseUtils;
import ru.soltano.utils.NetworkUtils;
import ru.soltano.utils.Utils;

public class NewsActivity extends Activity {
	
	/**
	 * Columns requested from the news provider; onResume reads only the news column.
	 */
	private static final String[] PROJECTION = new String[] { "_id", "title", "news", "pict_file", "created", "coords" };
	
	private Integer pk;
	private String theme;
	private String[] ids;
	private HorizontalPager pager;
	private Cursor cursor;
	/**
	 * -1 means no retained screen index, so onCreate falls back to the position extra.
	 */
	private int position = -1;
	private List<View> scrollViews = null;

	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.horizontal_pager_layout );
        pager = (HorizontalPager) findViewById(R.id.horizontal_pager);
        ids = (String[]) getIntent().getExtras().get("list");
        Integer id = (Integer) getIntent().getExtras().get("position");
        // currentPk must be a decimal string, otherwise Integer.valueOf throws.
        pk = Integer.valueOf((String) getIntent().getExtras().get("currentPk"));
        theme = (String) getIntent().getExtras().get("theme");
        pager.setOnScreenSwitchListener(new OnScreenSwitchListenerImpl(this, pk, theme));
        // Must run before the fallback below so a retained index wins over the intent's position.
        restoreTask();
        if( position == -1 ) {
        	position = id.intValue();
        }
        pager.setCurrentScreen( position, false );
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        // Selects the row whose topic and ident match the theme and key from the intent; the
        // activity manages this cursor's lifecycle.
        cursor = managedQuery(NewsPad.News.CONTENT_URI, PROJECTION, "topic = ? and ident = ? " , new String[] {String.valueOf(theme), String.valueOf(pk)}, null);
		cursor.moveToFirst();
		
        // news body is not cached yet, load it from the server
        String news = cursor.getString(cursor.getColumnIndex("news"));
        if( news == null ) {
			// The theme is passed as a string and parsed as an integer on the worker thread.
			new UploadTask(NewsActivity.this).execute(String.valueOf(pk), theme);
		} 
	}
	
	private void restoreTask() {
		// Reads back the array built by onRetainNonConfigurationInstance: slot 0 holds the screen
		// index, slot 1 the view list. The instanceof checks leave a field unchanged when its slot
		// holds something else, such as null.
		Object retained = getLastNonConfigurationInstance();

		if (retained != null) {
			Object[] retainedArray = (Object[]) retained;

			if (retainedArray[0] instanceof Integer) {
				position = ((Integer) retainedArray[0]).intValue();
			}

			if (retainedArray[1] instanceof List<?>) {
				scrollViews = (List<View>) retainedArray[1];
			}
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Views are detached from this pager before the activity is torn down; the slot order of
		// the returned array must match restoreTask.
		pager.removeAllViews();

		return new Object[] { Integer.valueOf(pager.getCurrentScreen()), scrollViews };
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.settings:
				Intent pref = new Intent(this, PreferencesActivity.class);
				// Request code 1 marks the result as coming from the preferences screen.
				startActivityForResult(pref, 1);
				break;
			case R.id.about:
				Intent about = new Intent(this, AboutActivity.class);
				startActivity(about);
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
    public class OnScreenSwitchListenerImpl implements HorizontalPager.OnScreenSwitchListener {

		private String theme;
		private Context context;

        public OnScreenSwitchListenerImpl(Context ctx, int ident, String topic) {
        	theme = topic;
        	context = ctx;
        }

        public void onScreenSwitched(final int screen) {
			// The screen argument is not used; the index into ids comes from pager.getNextScreen()
			// and must stay within the array.
			String nextId = ids[pager.getNextScreen()];
            new UploadTask(context).execute(nextId, theme);
        }
    }
	
	private class UploadTask extends AsyncTask<String, Void, NetworkUtils.NetworkNews> {
		private ProgressDialog spinner;
		public Context context;

		public UploadTask(Context ctx) {
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
			spinner = new ProgressDialog(NewsActivity.this);
			// Not cancelable, so the user waits for the fetch; a failure to show the dialog is
			// ignored and the load still runs.
			spinner.setCancelable(false);
			spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			spinner.setMessage("загрузка...");
			try {
				spinner.show();
			} catch (Exception e) {
			}
		}
		
		@Override
		protected NetworkUtils.NetworkNews doInBackground(String... params) {
			// params[0] is the news key and params[1] the theme, both decimal strings; a
			// non-numeric value throws NumberFormatException on the worker thread.
			Integer pk = Integer.valueOf(params[0]);
			Integer theme = Integer.valueOf(params[1]);
			List<NetworkUtils.NetworkNews> news = NetworkUtils.createNetworkNews(NetworkUtils.getNewsComposit(Collections.singletonList(pk), false), false, theme);
			// Only the first result is used; with none, onPostExecute only closes the spinner.
			if (news.isEmpty()) {
				return null;
			}
			NetworkUtils.NetworkNews networkNews = news.get(0);
			// The row is updated before any picture download, so the text is stored even if the
			// image fails.
			DataBaseUtils.updateNews(context, pk, DataBaseUtils.getContentValues(networkNews));
			if( !TextUtils.isEmpty(networkNews.getPicUrl())) {
				// The server gives a relative picture path, which is appended to a fixed base.
				String picUrl = "http://www.news-site.example/fi/36/" + networkNews.getPicUrl();
				Bitmap bitmap = NetworkUtils.downloadAvatar( picUrl );
				if( bitmap == null ) {
					Log.e(Constant.TAG, "Error during image download: " + networkNews.getPicUrl());
				} else {
					// picFile is set only when the bitmap was saved to a file; otherwise it keeps
					// its earlier value.
					String localPicUrl = Utils.createFile(context, bitmap, networkNews.getPicUrl() );
					if ( localPicUrl != null ) {
						networkNews.setPicFile(localPicUrl);
					}
				}
			}
			return networkNews;
		}

		protected void onPostExecute(NetworkUtils.NetworkNews news) {
			try {
				// Dismiss errors are swallowed, as in onPreExecute.
				spinner.dismiss();
			} catch (Exception e) {
			}
			if (news == null) {
				return;
			}
			// The fetched content goes into the pager's last child, which is taken to be this
			// item's page.
			View v = pager.getChildAt(pager.getChildCount() - 1);
			TextView title = (TextView) v.findViewById(R.id.newsTitle);
			title.setText(news.getHeader());
			ImageView image = (ImageView) v.findViewById(R.id.bigPhoto);
			Bitmap bitmap = Utils.loadImage(NewsActivity.this, news.getPicFile());
			if (bitmap != null) {
				int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
				int leftMargin = params.leftMargin;
				int rightMargin = params.rightMargin;
				// Scales the picture to fit the display width minus the image's left and right
				// margins.
				bitmap = Utils.scaleBitmap(bitmap, Utils.getBitmapScalingFactor(displayWidth, leftMargin, rightMargin, bitmap, true));
				image.setImageBitmap(bitmap);
			}

			TextView body = (TextView) v.findViewById(R.id.newsBody);
			// The body is HTML; LinkMovementMethod makes its links clickable.
			body.setText(Html.fromHtml(news.getText()));
			body.setMovementMethod(LinkMovementMethod.getInstance());
			TextView map = (TextView) v.findViewById(R.id.newsMap);
			final String coord = news.getCoords();
			// The map link is hidden when there are no coordinates.
			map.setVisibility(Utils.isEmpty(coord) ? View.GONE : View.VISIBLE);
			map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The coordinates serve as both the location and the query of the geo URI.
					String url = "geo:" + coord + "?q=" + coord;
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				}
			});
		}
	}
}
