/*
 * Drives the news pages as a user would: it opens the tab screen after start-up, clicks a row of
 * the auto list, reads the page the ViewFlow shows and swipes to the next one. It checks the
 * intent a click builds and the page's title, date, link, picture sizes and map button. It also
 * checks that an adapter view reused for another news shows only that news, and that offline only
 * rows with stored text open. Each step that starts background work is followed by settle, so the
 * checks see its result.
 */
package ru.soltano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.soltano.content.NewsPad;
import ru.soltano.ui.adapter.AsyncAdapter;
import ru.soltano.ui.layout.NewsHorizontalActivity;
import ru.soltano.ui.layout.NewsTabActivity;
import ru.soltano.ui.layout.ViewFlow;
import ru.soltano.utils.DataBaseUtils;
import ru.soltano.utils.NetworkUtils.NetworkNews;

public class NewsPagesTest extends AppTestBase {

    /**
     * Set by the tests that open tabs; clickAutoRow reads the auto list from it.
     */
    private NewsTabActivity tabs;

    private Intent clickAutoRow(int position) {
        // The auto list lives in the tab host's child activity registered as auto.
        ListView list = (ListView) tabs.getLocalActivityManager().getActivity("auto").findViewById(R.id.news_list);
        // With a null view, the position serves as both the row index and its id.
        list.performItemClick(null, position, position);
        settle();
        // Null when the click started nothing, as in the offline case.
        return nextStarted();
    }

    private static View page(ViewFlow flow) {
        // getCurrentScreen indexes the window of loaded views, not the adapter position.
        return flow.getmLoadedViews().get(flow.getCurrentScreen());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 300 and moves left in 50 px steps to 50, so the drag of 250 px
        // is well past a quarter of a 320 px screen (80) and the pager moves on one screen.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int x = 250; x >= 50; x -= 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    @Test
    public void clickedRowOpensItsNewsAndSwipeShowsTheNextOlder() throws Exception {
        tabs = openTabs();
        Intent intent = clickAutoRow(2);
        assertEquals(NewsHorizontalActivity.class.getName(), intent.getComponent().getClassName());
        // In the newest-first list, row 2 is ident 112, after 114 and 113.
        assertEquals("112", intent.getStringExtra("currentPk"));
        // The list extra holds 14 idents, the site's news 114 down to 101.
        assertEquals(14, intent.getStringArrayExtra("list").length);

        NewsHorizontalActivity activity = Robolectric.buildActivity(NewsHorizontalActivity.class, intent).setup().get();
        settle();
        ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
        View page = page(flow);
        assertEquals("Полный привод: мифы и факты", text(page, R.id.newsTitle));
        // The expected text goes through the same pattern in the default locale, so the check
        // holds under any locale.
        assertEquals(new SimpleDateFormat("d MMM y, HH:mm").format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2012-03-13 09:17:00")), text(page, R.id.newsDate));
        Spanned body = (Spanned) ((TextView) page.findViewById(R.id.newsBody)).getText();
        assertEquals("http://www.trail-news.example/news/112", body.getSpans(0, body.length(), URLSpan.class)[0].getURL());
        // The picture fills the 320 px screen less its 4 dp margins; the thumbnail of the same
        // name keeps its quarter of the screen.
        assertEquals(312, ((ImageView) page.findViewById(R.id.bigPhoto)).getDrawable().getIntrinsicWidth());
        Cursor row = rows("ident = 112");
        row.moveToFirst();
        // Read from the stored row's path, so this checks the saved thumbnail file rather than a
        // view.
        assertEquals(80, BitmapFactory.decodeFile(row.getString(row.getColumnIndex("small_pict_file"))).getWidth());
        assertEquals(View.GONE, page.findViewById(R.id.newsMap).getVisibility());

        swipeLeft(flow);
        settle();
        page = page(flow);
        assertEquals("Багажник на крышу: обзор моделей", text(page, R.id.newsTitle));
        // The swipe fetched the full text of 110 and wrote it to its row.
        assertEquals(1, rows("ident = 110 and news is not null").getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.newsMap).getVisibility());
        page.findViewById(R.id.newsMap).performClick();
        // The map intent carries the stored coordinates both as the point and as the query.
        assertEquals("geo:50.4500,86.9100?q=50.4500,86.9100", nextStarted().getDataString());
    }

    @Test
    public void aReusedPageShowsOnlyTheNewsItIsBoundTo() {
        startUp();
        // Adds ident 102 so that position 1 has a row to bind.
        DataBaseUtils.insertNews(app, "102");
        // 112 gets a picture when fetched; 102 has none.
        AsyncAdapter pages = new AsyncAdapter(Robolectric.setupActivity(Activity.class), new String[]{"112", "102"},
                "112", "0", -1, new ArrayList<String>(), new ArrayList<NetworkNews>());
        // Binding 112 starts a background load; settle lets it finish before the view is bound
        // again.
        View reused = pages.getView(0, null, null);
        settle();
        // Binding 102 and then 112 again with no settle between leaves both binds' work running,
        // so a late result from the 102 bind must not overwrite the 112 page.
        pages.getView(1, reused, null);
        pages.getView(0, reused, null);
        settle();
        assertEquals("Полный привод: мифы и факты", text(reused, R.id.newsTitle));
        pages.getView(1, reused, null);
        // Binding 102 must clear the bitmap of 112, leaving a drawable whose bitmap is null.
        assertNull(((BitmapDrawable) ((ImageView) reused.findViewById(R.id.bigPhoto)).getDrawable()).getBitmap());
    }

    @Test
    public void offlineOnlyNewsWithStoredTextOpen() {
        tabs = openTabs();
        // The download button stores the news text in the rows before the app goes offline.
        tabs.findViewById(R.id.btn_download).performClick();
        settle();
        ContentValues noText = new ContentValues();
        noText.putNull("news");
        // Clearing the text of 113 makes it the one downloaded row that can't open offline.
        app.getContentResolver().update(NewsPad.News.CONTENT_URI, noText, "ident = 113", null);
        goOffline();

        Intent intent = clickAutoRow(2);
        // Offline the list keeps only rows with stored text, so 113 and the idents below 105 are
        // missing, while row 2 is still 112.
        assertArrayEquals(new String[]{"114", "112", "111", "110", "109", "108", "107", "106", "105"},
                intent.getStringArrayExtra("list"));
        assertEquals("Полный привод: мифы и факты",
                text(page((ViewFlow) Robolectric.buildActivity(NewsHorizontalActivity.class, intent).setup().get()
                        .findViewById(R.id.viewflow)), R.id.newsTitle));

        // Row 1 is 113, which now has no text, so no activity starts and a toast is shown.
        assertNull(clickAutoRow(1));
        assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
    }
}
