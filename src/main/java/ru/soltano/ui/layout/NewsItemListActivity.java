/*
 * News list for the ITEMS theme; the ordinal passed to the base onCreate matches the tab number.
 */
package ru.soltano.ui.layout;

import android.os.Bundle;

import ru.soltano.utils.NewsTheme;

public class NewsItemListActivity extends NewsListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, NewsTheme.ITEMS.ordinal());
	}
	
	@Override
	protected int getTabNumber() {
		return NewsTheme.ITEMS.ordinal();
	}
}
