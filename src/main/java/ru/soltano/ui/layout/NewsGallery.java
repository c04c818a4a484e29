/*
 * Shows every news row with topic 0 in a Gallery, newest ident first, through a
 * NewsDetailsAdapter.
 */
package ru.soltano.ui.layout;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.Gallery;

import ru.soltano.R;
import ru.soltano.content.NewsPad;
import ru.soltano.ui.adapter.NewsDetailsAdapter;

public class NewsGallery extends Activity {

	private static final String[] PROJECTION = new String[] { "_id", "ident", "title", 
		"pict_file", "news" };

	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.news_details );

	    Gallery g = (Gallery) findViewById( R.id.gallery );

	    // The topic filter is fixed at 0 and the activity manages this cursor's lifecycle.
	    Cursor cursor = managedQuery( NewsPad.News.CONTENT_URI, PROJECTION, "topic = 0", null, "ident DESC " );

	    NewsDetailsAdapter adapter = new NewsDetailsAdapter( this, cursor, true );
	    g.setAdapter( adapter );		
    }

}
