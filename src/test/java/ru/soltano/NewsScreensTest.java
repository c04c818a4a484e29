/*
 * Checks three screens against the site's sample news. NewsActivity fetches a body not yet stored,
 * shows it and saves it. NewsActivity dismisses its progress dialog when the site has no news for
 * the ident. NewsGallery lists stored auto news newest first, with a picture only where a row has
 * a picture file. Each test puts its rows in place through start-up or the content resolver before
 * the activity is built.
 */
package ru.soltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ru.soltano.content.NewsPad;
import ru.soltano.ui.layout.HorizontalPager;
import ru.soltano.ui.layout.NewsActivity;
import ru.soltano.ui.layout.NewsGallery;

public class NewsScreensTest extends AppTestBase {

    @Test
    public void newsActivityFetchesStoresAndShowsABodyNotYetStored() {
        startUp();
        // Two idents, with 114 first and current, so the page at index 0 is 114.
        Intent intent = new Intent(app, NewsActivity.class).putExtra("list", new String[]{"114", "113"})
                .putExtra("position", Integer.valueOf(0)).putExtra("currentPk", "114").putExtra("theme", "0");
        HorizontalPager pager = (HorizontalPager) Robolectric.buildActivity(NewsActivity.class, intent).setup().get()
                .findViewById(R.id.horizontal_pager);
        // settle waits for the body fetch, so the page is read only after it.
        settle();
        View page = pager.getChildAt(0);
        assertEquals("Клиренс и свесы: как не застрять", ((TextView) page.findViewById(R.id.newsTitle)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.bigPhoto)).getDrawable());
        assertEquals("Клиренс и свесы: как не застрять.\n\nПодробности — на сайте.\n\n",
                ((TextView) page.findViewById(R.id.newsBody)).getText().toString());
        // The fetched text was written back to the row of 114.
        assertEquals(1, rows("ident = 114 and news is not null").getCount());
        assertEquals(View.GONE, page.findViewById(R.id.newsMap).getVisibility());
    }

    @Test
    public void newsActivityClosesItsSpinnerWhenTheSiteHasNoSuchNews() {
        // No startUp here, so 999 is the only row, and the site has no news with that ident.
        ContentValues row = new ContentValues();
        row.put("ident", 999);
        row.put("topic", 0);
        app.getContentResolver().insert(NewsPad.News.CONTENT_URI, row);
        Intent intent = new Intent(app, NewsActivity.class).putExtra("list", new String[]{"999"})
                .putExtra("position", Integer.valueOf(0)).putExtra("currentPk", "999").putExtra("theme", "0");
        Robolectric.buildActivity(NewsActivity.class, intent).setup();
        settle();
        // The latest dialog is the activity's spinner, and it must be closed after the fetch finds
        // nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryShowsStoredAutoNewsNewestFirst() {
        startUp();
        // Start-up saved a thumbnail for 113; its path is copied into pict_file so that 113 also
        // has a full picture.
        Cursor cursor = rows("ident = 113");
        cursor.moveToFirst();
        ContentValues picture = new ContentValues();
        picture.put("pict_file", cursor.getString(cursor.getColumnIndex("small_pict_file")));
        app.getContentResolver().update(NewsPad.News.CONTENT_URI, picture, "ident = 113", null);

        Gallery gallery = (Gallery) Robolectric.buildActivity(NewsGallery.class).setup().get().findViewById(R.id.gallery);
        // Ten stored rows, the site's first page.
        assertEquals(10, gallery.getAdapter().getCount());
        View first = gallery.getAdapter().getView(0, null, gallery);
        View second = gallery.getAdapter().getView(1, null, gallery);
        assertEquals("Клиренс и свесы: как не застрять", ((TextView) first.findViewById(R.id.newsTitle)).getText().toString());
        // The first item, 114, has no pict_file, so its image holds a null bitmap, while the
        // second, 113, shows the copied file.
        assertNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.bigPhoto)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) second.findViewById(R.id.bigPhoto)).getDrawable()).getBitmap());
        assertEquals(View.GONE, first.findViewById(R.id.newsMap).getVisibility());
    }
}
