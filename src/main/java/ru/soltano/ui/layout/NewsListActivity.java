/*
 * Shows one topic's news from the local content provider as a list and pages more news from the
 * network into that database. The topic comes from the theme that a subclass passes to onCreate,
 * and every query filters on it. loadNews is both the number of rows the list shows and the server
 * offset for the next page, while ids holds every news id fetched so far so later fetches can drop
 * those already seen. NewsLoadTask runs through AsyncTaskManager, writes the fetched news into the
 * database and hands a fresh cursor to the adapter. LoadIds builds the window of ids around a
 * clicked item for the detail screen.
 */
package ru.soltano.ui.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.soltano.R;
import ru.soltano.content.NewsPad;
import ru.soltano.ui.adapter.NewsCursorAdapter;
import ru.soltano.ui.gif.GifDecoderView;
import ru.soltano.utils.Constant;
import ru.soltano.utils.DataBaseUtils;
import ru.soltano.utils.IProgressTracker;
import ru.soltano.utils.NetworkUtils;
import ru.soltano.utils.NetworkUtils.NetworkNews;
import ru.soltano.utils.Utils;
import ru.soltano.utils.task.AsyncTaskManager;
import ru.soltano.utils.task.OnTaskCompleteListener;

public class NewsListActivity extends Activity implements OnTaskCompleteListener, View.OnTouchListener {

    private Cursor cursor;
    private CursorAdapter adapter;
    /**
     * Starts at 10 and only grows as pages arrive. It is kept across configuration changes in the
     * retained instance.
     */
    private int loadNews = Constant.PAGE_SIZE;
    private AsyncTaskManager mAsyncTaskManager;
    // set of loaded ids
    private Set<Integer> ids = new HashSet<Integer>();
    /**
     * Extra ids asked from the server beyond loadNews when LoadIds builds the detail window
     * online.
     */
    private final static int BIG_AMOUNT = 50;
    /**
     * Half-width of the id window LoadIds passes to the detail screen: up to 20 ids on each side
     * of the clicked one.
     */
    private final static int BORDER = 20;
    /**
     * Once true, a load with isLoadNew fetches the newest ids instead of the next older page.
     */
    private boolean isLoaded = false;
    private int theme;
    /**
     * Fixed view id that onTouch uses to recognise the banner GIF.
     */
    private final static int GIF_VIEW_ID = 110;

    private final static String[] PROJECTION = new String[]{
            "_id",
            "ident",
            "title",
            "news",
            "news_brief",
            "link",
            "topic",
            "created",
            "pict",
            "pict_file",
            "small_pict_file",
            "coords"
    };

    /**
     * This is not an override of Activity.onCreate; subclasses call it from their own onCreate
     * with their topic ordinal. restoreTask runs before the query so that a restored loadNews sets
     * the row limit.
     */
    protected void onCreate(Bundle savedInstanceState, int theme) {
        super.onCreate(savedInstanceState);
        Log.i(Constant.TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_layout);

        this.theme = theme;
        mAsyncTaskManager = new AsyncTaskManager(this, this);
        restoreTask();

        // The row limit is appended to the sort-order string, so with loadNews 10 the order clause
        // reads "ident DESC limit 10".
        cursor = managedQuery(NewsPad.News.CONTENT_URI, PROJECTION,
                "topic = ?",
                new String[]{String.valueOf(theme)},
                "ident DESC limit " + loadNews);

        // Clamps the page offset to the rows actually cached. With only 4 local rows, loadNews
        // becomes 4 and the next page asks the server for ids 4 to 14.
        loadNews = Math.min(loadNews, cursor.getCount());
        ListView newsList = (ListView) findViewById(R.id.news_list);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Cursor row = (Cursor) parent.getItemAtPosition(position);
                new LoadIds(row.getString(row.getColumnIndex("ident")), position).execute();
            }

        });
        adapter = new NewsCursorAdapter(this, cursor, true);

        // The footer goes in before setAdapter because older ListView versions reject
        // addFooterView once an adapter is set.
        newsList.addFooterView(getBannerView());
        newsList.setAdapter(adapter);
        
        Button updateButton = (Button) findViewById(R.id.updateButton);
        updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		            // Passing false takes the paging branch of NewsLoadTask, which appends the
		            // next older page.
		            load(adapter, false);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.news_dialog_lbl))
				.setCancelable(true)
				.setPositiveButton(
						getString(R.string.news_dialog_btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse("market://details?id="
														+ getResources()
																.getString(
																		R.string.app_package_name)));
								marketIntent
										.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
												| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								startActivity(marketIntent);
							}
						}).setNegativeButton(R.string.news_dialog_btn_cancel,
						null);

		AlertDialog alert = builder.create();

		// Shows the rate-the-app dialog at most once. It appears only after "times" reaches 3, at
		// least three minutes have passed since "first_start", and "already_add" is unset.
		SharedPreferences settings = getSharedPreferences(Constant.PREFS_NAME, MODE_PRIVATE);
		int times = settings.getInt(Constant.TIMES_START, 0);
		long currentTime = new Date().getTime();
		// When no start time is stored, the default is the current time, so the elapsed time is 0
		// and the dialog stays hidden.
		long firstStart = settings.getLong(Constant.FIRST_START_TIME, currentTime);
		boolean alreadyAdd = settings.getBoolean(Constant.ALREADY_ADD, false);

		if ((times >= Constant.TIMES_START_BEFORE_ADD) && ((currentTime - firstStart) >= 3L * 60L * 1000L)
				&& (!alreadyAdd)) {
			// The flag is committed before the dialog shows, so later starts skip it even if the
			// user dismisses it.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(Constant.ALREADY_ADD, true);
			editor.commit();
			alert.show();
		}
    }
    
    private View getBannerView() {
    	View view = LayoutInflater.from(this).inflate(R.layout.button_list_item, null, false);
    	LinearLayout bannerLayout = (LinearLayout) view.findViewById(R.id.bannerLayout);
    	String fileName = getBanner();
		File file = new File(fileName.replaceAll("file:/", ""));
		if (file.exists()) {
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(file));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Inserted at index 0 so the GIF sits before any other child of the banner layout.
			GifDecoderView gifView = new GifDecoderView(this, is);
			gifView.setId(GIF_VIEW_ID);
			gifView.setPadding(0, 15, 0, 10);
			gifView.setOnTouchListener(this);
			bannerLayout.addView(gifView, 0);
		}

    	return view;
    }
    
	/**
	 * Each tab has its own cached banner file, named by its tab number, so the base class looks
	 * for "cache_banner-1.gif".
	 */
	private String getBanner() {
		return String.format(
				"file://mnt/sdcard/Android/data/ru.soltano/cache/http/cache_banner%d.gif",
				getTabNumber());
	}
    
    protected int getTabNumber() {
    	return -1;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Opens the browser on touch down only. Returning false lets the event keep propagating.
		if ((v.getId() == GIF_VIEW_ID) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://store-portal.example/?ordmobile"));  
			startActivity(browserIntent);
		}
		return false;
	}
	
	public int getLoadNews() {
		return loadNews;
	}
	
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
	/**
	 * When offline, it shows a toast and starts no task. Otherwise the task goes to
	 * AsyncTaskManager, which also handles retaining it across configuration changes.
	 */
	public void load(CursorAdapter adapter, boolean isLoadNew) {		
		if (!NetworkUtils.isOnline(this)) {
	    	Toast.makeText(this, R.string.lbl_no_conn, Toast.LENGTH_SHORT).show();
			return;
		}
		mAsyncTaskManager.setupTask(new NewsLoadTask(this, String
				.valueOf(theme), adapter, isLoadNew));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

    private void restoreTask() {
    	Object object = getLastNonConfigurationInstance();
        if (object != null) {
            mAsyncTaskManager.handleRetainedTask(object);
        	// The retained object is the two-element array built in
        	// onRetainNonConfigurationInstance: slot 0 is the task and slot 1 is the boxed
        	// loadNews.
        	Object[] array = (Object[])object;
        	if (array[1] instanceof Integer) {
        		loadNews = (Integer) array[1];
        	}
        }
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Pairs the retained task with loadNews, so a rotation keeps the paging offset as well as
        // the running load.
        return (new Object[]{mAsyncTaskManager.retainTask(), loadNews});
    }

    @Override
    public void onTaskComplete(NewsLoadTask task) {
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
                startActivityForResult(new Intent(this, PreferencesActivity.class), 1);
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
	/**
	 * Fetches ids from the server, downloads each news item and its picture, upserts them into the
	 * database, then swaps the list's cursor. It reads and writes the outer loadNews, ids,
	 * isLoaded and cursor fields.
	 */
	public class NewsLoadTask extends
			AsyncTask<Void, String, Boolean> {
		private Context context;
		private String topic;
		private CursorAdapter adapter;
		private IProgressTracker mProgressTracker;
		private String mProgressMessage = getString(R.string.lbl_load);
		private Boolean mResult;
		private boolean isLoadNew;
		private final int displayWidth;

		public NewsLoadTask(Context context, String topic,
				CursorAdapter adapter, boolean isLoadNew) {
			this.context = context;
			this.topic = topic;
			this.adapter = adapter;
			this.isLoadNew = isLoadNew;
			// Pictures are scaled for a quarter of the screen width; a 480-pixel display gives
			// 120.
			this.displayWidth = (((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth() / 4);
		}

		/**
		 * Attaches or detaches a progress tracking interface.
		 * 
		 * When attaching, the new progress tracker is called with the current
		 * progress message and is notified of completion if the task has
		 * finished.
		 */
		public void setProgressTracker(IProgressTracker progressTracker) {
			mProgressTracker = progressTracker;
			// Update progress right away when activity is reconnected
			if (mProgressTracker != null) {
				mProgressTracker.onProgress(mProgressMessage);
				if (mResult != null) {
					mProgressTracker.onComplete();
				}
			}
		}

		@Override
		protected void onCancelled() {
			mProgressTracker = null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			mProgressMessage = values[0];
			if (mProgressTracker != null) {
				mProgressTracker.onProgress(mProgressMessage);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The outer cursor field was replaced in doInBackground. changeCursor closes the old
			// cursor, so it is removed from activity management to keep the activity's lifecycle
			// calls away from a closed cursor.
			Cursor oldCursor = adapter.getCursor();

			/* Update cursor and views */
			adapter.changeCursor(cursor);

			stopManagingCursor(oldCursor);

			// Storing the result lets setProgressTracker report completion to a tracker that
			// attaches later.
			mResult = result;
			if (mProgressTracker != null) {
				mProgressTracker.onComplete();
			}
			mProgressTracker = null;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			if (isCancelled()) {
				return false;
			}
			Log.i(Constant.TAG, "loadNews=" + loadNews);
			
			List<Integer> newsIds;

			// Refresh path: asks for the newest 10 ids, drops those already in ids and records the
			// rest. loadNews is not increased here.
			if (isLoadNew && isLoaded) {
				newsIds = NetworkUtils.createNewsIds(NetworkUtils.getNewsIds(0,
						Constant.PAGE_SIZE, theme));
				for (Iterator<Integer> iterator = newsIds.iterator(); iterator
						.hasNext();) {
					Integer id = iterator.next();
					if (ids.contains(id)) {
						iterator.remove();
					}
				}
				ids.addAll(newsIds);
			} else {
				// Paging path: asks for the 10 ids after the current offset and drops any already
				// seen.
				newsIds = NetworkUtils.createNewsIds(NetworkUtils.getNewsIds(loadNews,
						loadNews + Constant.PAGE_SIZE, theme));
				int allSize = newsIds.size();

				for (Iterator<Integer> iterator = newsIds.iterator(); iterator
						.hasNext();) {
					Integer id = iterator.next();
					if (ids.contains(id)) {
						iterator.remove();
					}
				}

				// check is there are more news on server
				if ((allSize == Constant.PAGE_SIZE) && (allSize > newsIds.size())) {
					List<Integer> tempIds = NetworkUtils
							.createNewsIds(NetworkUtils.getNewsIds(loadNews + Constant.PAGE_SIZE,
									loadNews + Constant.PAGE_SIZE + (allSize - newsIds.size()),
									theme));
					newsIds.addAll(tempIds);
				}
				loadNews = loadNews + newsIds.size();
				ids.addAll(newsIds);
			}
			
			List<NetworkNews> networkNewsList = NetworkUtils
					.createNetworkNews(
							NetworkUtils.getNewsComposit(newsIds, true),
							true, theme);

			for (NetworkNews networkNews : networkNewsList) {

				// download pict
				if (!TextUtils.isEmpty(networkNews.getPicUrl())) {
					Bitmap image = NetworkUtils
							.downloadAvatar("http://www.portal.example/fi/41/"
									+ networkNews.getPicUrl());

					if (image != null) {
						Bitmap smallBitmap = Utils
								.scaleBitmap(
										image,
										Utils.getBitmapScalingFactor(
												displayWidth, 0, 0, image,
												false));
						String fileName = Utils.createFile(context,
								smallBitmap, networkNews.getPicUrl(), true);
						if (fileName != null) {
							networkNews.setPicSmallFile(fileName);
						}
					}
				}

				// if news exists - update it
				if (DataBaseUtils.existAnons((Activity) context, networkNews
						.getPk())) {
					DataBaseUtils.updateNews(context, networkNews.getPk(),
							networkNews);
				} else {
					DataBaseUtils.insertNews(context, networkNews);
				}
			}

			// Requeries with the enlarged limit. onPostExecute gives this cursor to the adapter.
			cursor = managedQuery(NewsPad.News.CONTENT_URI, PROJECTION,
					"topic = ?", new String[] { topic },
					"ident DESC limit " + loadNews);
			cursor.moveToFirst();

			// Set after the first finished load, so later tab switches take the refresh path.
			isLoaded = true;

			return true;
		}
	}
	
	
    /**
     * Resolves the clicked ident into a list of up to 41 neighbouring news ids for the detail
     * screen. It returns null when offline and the clicked item has no stored text; onPostExecute
     * reports that null as a toast.
     */
    private class LoadIds extends AsyncTask<Void, Object, List<String>>{

        private String pk;
        private int position;

        public LoadIds(String pk, int position){
            this.pk = pk;
            this.position = position;
        }

        @Override
        protected List<String> doInBackground(Void... param) {
            List<String> primaryKeys = new ArrayList<String>();
            List<Integer> newsIds = new ArrayList<Integer>();

            // Offline, the candidates are every locally stored ident of this topic, newest first.
            // Online, they are the first loadNews + 50 ids from the server.
            if (!NetworkUtils.isOnline(NewsListActivity.this)) {
                Cursor cursor = managedQuery(NewsPad.News.CONTENT_URI, PROJECTION, "topic = ?",
                        new String[]{String.valueOf(theme)},
                        "ident DESC ");
                cursor.moveToFirst();
                do {
                    newsIds.add(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ident"))));
                } while (cursor.moveToNext());
            } else {
                newsIds = NetworkUtils.createNewsIds(NetworkUtils.getNewsIds(0, loadNews + BIG_AMOUNT, theme));
            }

            // find the clicked news; if it is absent, id ends up equal to the list size
            int id;
            for (id = 0; id < newsIds.size(); id++) {
                if (newsIds.get(id).equals(Integer.valueOf(pk))) {
                    // Offline, the clicked item is usable only if its row exists and its text is
                    // not empty; otherwise null is returned.
                    if (!NetworkUtils.isOnline(NewsListActivity.this)) {
                        Cursor cursor = managedQuery(NewsPad.News.CONTENT_URI, PROJECTION, "ident = ?",
                                new String[]{pk},
                                "ident DESC ");
                        boolean exist = cursor.moveToFirst();
                        if (!exist) {
                            return null;
                        }
                        NetworkNews networkNews = DataBaseUtils.createNetworkNews(cursor);
                        if (TextUtils.isEmpty(networkNews.getText())) {
                            return null;
                        }
                    }
                    break;
                }
            }

            // take the news around the clicked one
            int start = id < BORDER ? 0 : id - BORDER;
            int finish = id + BORDER >= newsIds.size() ? newsIds.size() - 1 : id + BORDER;

            for (int i = start; i <= finish; i++) {
                String newsId = String.valueOf(newsIds.get(i));
                // Online, every id in the window is kept, and a row is inserted for any id not yet
                // stored. Offline, only ids whose full news exists locally are kept.
                if (NetworkUtils.isOnline(NewsListActivity.this)) {
                    if (DataBaseUtils.existAnons(NewsListActivity.this, Integer.valueOf(newsId))) {
                        primaryKeys.add(newsId);
                        continue;
                    } else {
                        DataBaseUtils.insertNews(NewsListActivity.this, newsId);
                    }
                    primaryKeys.add(newsId);
                } else {
                    if (DataBaseUtils.existNews(NewsListActivity.this, Integer.valueOf(newsId))) {
                        primaryKeys.add(newsId);
                    }
                }
            }

            return primaryKeys;
        }

        @Override
        protected void onPostExecute(List<String> news) {
            if (news != null) {
                Intent intent = new Intent(NewsListActivity.this, NewsHorizontalActivity.class);
                // The clicked pk's index is looked up again in the filtered list, because offline
                // filtering can shift it. It falls back to 0 if the pk is missing.
                position = 0;
                for (int i = 0; i < news.size(); i++) {
                    if (news.get(i).equals(pk)) {
                        position = i;
                        break;
                    }
                }
                intent.putExtra("extra_image", position);
                intent.putExtra("list", news.toArray(new String[0]));
                intent.putExtra("theme", theme);
                intent.putExtra("currentPk", pk);
                startActivity(intent);
            } else {
                Toast.makeText(NewsListActivity.this, R.string.lbl_no_conn, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public CursorAdapter getAdapter() {
    	return adapter;
    }
}
