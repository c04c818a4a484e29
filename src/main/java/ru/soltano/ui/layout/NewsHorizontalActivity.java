/*
 * Shows news items in a swipeable ViewFlow backed by an AsyncAdapter, built from the ids, current
 * key and theme passed as intent extras. The position and the two lists of keys and fetched items
 * are shared with the adapter. They are returned through the retained-instance array, so data
 * already loaded survives a configuration change. On resume, the body text of every loaded view
 * takes the font size from preferences.
 */
package ru.soltano.ui.layout;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.soltano.R;
import ru.soltano.ui.adapter.AsyncAdapter;
import ru.soltano.utils.Constant;
import ru.soltano.utils.NetworkUtils;

public class NewsHorizontalActivity extends Activity {
	
	private ViewFlow viewFlow;
    private Integer currentPosition = -1;
    private List<String> primaryKeys = new ArrayList<String>();
	private List<NetworkUtils.NetworkNews> networkNews = new ArrayList<NetworkUtils.NetworkNews>();
	private AsyncAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_flow_layout);
		String[] ids = (String[]) getIntent().getExtras().get("list");
		String currentPk = (String) getIntent().getExtras().get("currentPk");
		// String.valueOf accepts any extra type and yields "null" when the theme is absent.
		String theme = String.valueOf(getIntent().getExtras().get("theme"));
		// Must run before the adapter is built, since the adapter receives the restored position
		// and lists.
		restoreTask();
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		adapter = new AsyncAdapter(this, ids, currentPk, theme, currentPosition, primaryKeys, networkNews);
		viewFlow.setAdapter(adapter, adapter.getCurrentPosition());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// apply the font size chosen in the preferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(NewsHorizontalActivity.this);
        // Defaults to 20 when the preference was never set; the size is applied in dip units.
        int size = preferences.getInt("seekBarPreference", Constant.DEFAULT_FONT_SIZE);
        
		// Only views the flow has already loaded get the new size.
		for( View view : viewFlow.getmLoadedViews()) {
			TextView body = (TextView) view.findViewById(R.id.newsBody);
			body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}
	
    private void restoreTask() {
        Object retained = getLastNonConfigurationInstance();

        if (retained != null) {
            Object[] retainedArray = (Object[]) retained;

            if (retainedArray[0] instanceof Integer) {
                currentPosition = ((Integer) retainedArray[0]).intValue();
            }

            if (retainedArray[1] instanceof List<?>) {
                primaryKeys = (List<String>) retainedArray[1];
            }

            if (retainedArray[2] instanceof List<?>) {
                networkNews = (List<NetworkUtils.NetworkNews>) retainedArray[2];
            }
        }
    }
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Slot order must match restoreTask: the adapter's position, then the keys, then the news
		// items.
		return new Object[] { adapter.getCurrentPosition(), primaryKeys , networkNews };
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
			// Request code 1 marks the preferences screen result.
			startActivityForResult(pref, 1);
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}
