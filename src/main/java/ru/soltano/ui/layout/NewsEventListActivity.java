/*
 * News list for the EVENTS theme; the ordinal given to NewsListActivity and the tab number must
 * stay equal.
 */
package ru.soltano.ui.layout;

import android.os.Bundle;

import ru.soltano.utils.NewsTheme;

public class NewsEventListActivity extends NewsListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, NewsTheme.EVENTS.ordinal());
	}
	
	@Override
	protected int getTabNumber() {
		return NewsTheme.EVENTS.ordinal();
	}
}
