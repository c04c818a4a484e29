/*
 * News list for the AUTO theme; the ordinal passed to the base class and the tab number must
 * match.
 */
package ru.soltano.ui.layout;

import android.os.Bundle;

import ru.soltano.utils.NewsTheme;

public class NewsAutoListActivity extends NewsListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, NewsTheme.AUTO.ordinal());
	}
	
	@Override
	protected int getTabNumber() {
		return NewsTheme.AUTO.ordinal();
	}
}
