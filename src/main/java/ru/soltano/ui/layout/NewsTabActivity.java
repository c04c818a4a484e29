/*
 * Hosts the four topic list activities as tabs and drives their loading. The static lists map a
 * tab index to its tag and activity class; onCreate builds the tabs, marks the first tab as loaded
 * and opens the tab named by the "theme" extra. Each later tab change asks that tab's
 * NewsListActivity to fetch the newest news. The download button runs LoadContentTasks, which
 * refetches the current tab's news with full pictures and updates the database behind a progress
 * dialog.
 */
package ru.soltano.ui.layout;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.soltano.R;
import ru.soltano.utils.Constant;
import ru.soltano.utils.DataBaseUtils;
import ru.soltano.utils.NetworkUtils;
import ru.soltano.utils.NetworkUtils.NetworkNews;
import ru.soltano.utils.bitmap.ImageFetcher;

public class NewsTabActivity extends TabActivity {

	/**
	 * Parallel to intents: index i gives both the tag and the activity class of tab i, so the TAG_
	 * constants index both lists.
	 */
	private static List<String> tab_tags = new ArrayList<String>();
	private static List<Class<?>> intents = new ArrayList<Class<?>>();
	private static final int TAG_AUTO = 0;
	private static final int TAG_EVENTS = 1;
	private static final int TAG_ITEMS = 2;
	private static final int TAG_ROUTES = 3;

	static {
		tab_tags.add("auto");
		tab_tags.add("events");
		tab_tags.add("items");
		tab_tags.add("routes");

		intents.add(NewsAutoListActivity.class);
		intents.add(NewsEventListActivity.class);
		intents.add(NewsItemListActivity.class);
		intents.add(NewsRouteListActivity.class);
	}

	private TabHost tabHost = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_tab_layout);

        Bundle bundle = getIntent().getExtras();
        String theme = null;
        if (bundle != null) {
            // The extra is read as a string holding the tab index, such as "3" for routes.
            theme = (String) getIntent().getExtras().get("theme");
        }

        tabHost = getTabHost();
        tabHost.addTab(createTabSpec(TAG_AUTO, R.string.tab_auto));
        tabHost.addTab(createTabSpec(TAG_EVENTS, R.string.tab_events));
        tabHost.addTab(createTabSpec(TAG_ITEMS, R.string.tab_items));
        tabHost.addTab(createTabSpec(TAG_ROUTES, R.string.tab_routes));

        // Marks the first tab's activity as loaded, so its loads with isLoadNew refresh the newest
        // news instead of paging.
        NewsListActivity newsListActivity = (NewsListActivity) getLocalActivityManager().getActivity(tab_tags.get(TAG_AUTO));
        newsListActivity.setLoaded(true);

        // Keeps each of the four tab titles on one line.
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv.setSingleLine();

        tv = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv.setSingleLine();

        tv = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        tv.setSingleLine();

        tv = (TextView) tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
        tv.setSingleLine();

        if (theme != null) {
            tabHost.setCurrentTab(Integer.valueOf(theme));
        }

        // Registered after setCurrentTab, so opening the tab from the extra does not itself
        // trigger a load.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.i(Constant.TAG, "tag=" + tabId);
                // A tag that matches no entry falls back to tab 0.
                int  id = 0;
                for (int i = 0; i <= 4; i++) {
                    if (tabId.equals(tab_tags.get(i))) {
                        id = i;
                        break;
                    }
                }
                NewsListActivity activity = (NewsListActivity) getLocalActivityManager().getActivity(tab_tags.get(id));
                Log.i(Constant.TAG, "activity=" + activity);
                activity.load(activity.getAdapter(), true);
            }
        });

        ImageButton downloadBtn = (ImageButton)findViewById(R.id.btn_download);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isOnline(NewsTabActivity.this)) {
                    Toast.makeText(NewsTabActivity.this, R.string.lbl_no_conn, Toast.LENGTH_SHORT).show();
                    return;
                }
                new LoadContentTasks(NewsTabActivity.this, tabHost).execute();
            }
        });
    }

    private TabHost.TabSpec createTabSpec(int tabIndex, int titleIndex) {
        Intent intent = new Intent().setClass(this, intents.get(tabIndex));
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab_tags.get(tabIndex))
                .setIndicator(getString(titleIndex)).setContent(intent);
        return tabSpec;
    }

    /**
     * Downloads the current tab's news with their full-size pictures in the background while an
     * indeterminate dialog is shown. It always returns null; onPostExecute only dismisses the
     * dialog.
     */
    private class LoadContentTasks extends AsyncTask<Object, Object, NetworkNews> {

        private final ProgressDialog mProgressDialog;
        private Context context;
        private TabHost tabHost;

        public LoadContentTasks(Context context, TabHost tabHost) {
            this.context = context;
            this.tabHost = tabHost;
            this.mProgressDialog = new ProgressDialog(context);
            this.mProgressDialog.setIndeterminate(true);
            this.mProgressDialog.setCancelable(true);
        }

        @Override
        protected void onPreExecute() {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            mProgressDialog.setMessage(getString(R.string.lbl_load));
        }

        @Override
        protected NetworkNews doInBackground(Object... params) {

            // The count comes from the first tab's activity whichever tab is current, so the ids
            // fetched run from 0 to that tab's loadNews.
            NewsListActivity newsListActivity = (NewsListActivity) getLocalActivityManager().getActivity(tab_tags.get(TAG_AUTO));
            int loadNews = newsListActivity.getLoadNews();
            List<Integer> newsIds = NetworkUtils.createNewsIds(NetworkUtils.getNewsIds(0, loadNews, tabHost.getCurrentTab()));

            List<NetworkNews> networkNewsList = NetworkUtils.createNetworkNews(NetworkUtils.getNewsComposit(newsIds, false), false, tabHost.getCurrentTab());

            for (NetworkNews networkNews : networkNewsList) {
                //if there are no pictures - download
                if (TextUtils.isEmpty(networkNews.getPicFile())) {
                    File imageFile = ImageFetcher.downloadBitmap(context, "http://www.portal.example/fi/36/" + networkNews.getPicUrl());
                    if (imageFile != null) {
                        networkNews.setPicFile(imageFile.getAbsolutePath());
                    }
                }
                DataBaseUtils.updateNews(context, networkNews.getPk(), DataBaseUtils.getContentValues(networkNews));
            }

            return null;
        }

        @Override
        protected void onPostExecute(NetworkNews networkNews) {
            mProgressDialog.dismiss();
        }
    }
}
