/*
 * Shows the routes news list by passing the ROUTES ordinal both as the query topic and as the
 * banner tab number.
 */
package ru.soltano.ui.layout;

import android.os.Bundle;

import ru.soltano.utils.NewsTheme;

public class NewsRouteListActivity extends NewsListActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, NewsTheme.ROUTES.ordinal());
	}
	
    @Override
    protected int getTabNumber() {
		return NewsTheme.ROUTES.ordinal();
    }

}
