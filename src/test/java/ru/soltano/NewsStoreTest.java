/*
 * Checks the news store through DataBaseUtils and the news content provider: rows come back newest
 * first and take a later text, the three existence checks tell a placeholder, a preview and a full
 * news item apart, and deletion goes by load age and topic. Each test builds its rows with the
 * news helper and reads them back with a direct query or AppTestBase's rows.
 */
package ru.soltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.soltano.content.NewsPad;
import ru.soltano.utils.DataBaseUtils;
import ru.soltano.utils.NetworkUtils.NetworkNews;

public class NewsStoreTest extends AppTestBase {

    /**
     * Fills only the fields these tests read back; the theme is left unset, and the first test
     * finds such items under topic 0. A null text stands for a preview without its full text.
     */
    private static NetworkNews news(int pk, String text) {
        NetworkNews news = new NetworkNews();
        news.setPk(pk);
        news.setHeader("Новость " + pk);
        news.setAnons("Кратко " + pk);
        news.setText(text);
        news.setAddate("2012-03-05 10:00:00");
        return news;
    }

    @Test
    public void storedNewsComeBackNewestFirstAndUpdate() {
        // Inserted in ascending order 8, 9, 10, so the descending sort must bring back 10 first
        // and then 9, with 8 cut off by the limit.
        for (int pk = 8; pk <= 10; pk++) {
            DataBaseUtils.insertNews(app, news(pk, null));
        }
        // The limit rides on the end of the sort string, so only two rows return.
        Cursor cursor = app.getContentResolver().query(NewsPad.News.CONTENT_URI, null, "topic = ?",
                new String[]{"0"}, "ident DESC limit 2");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(10, cursor.getInt(cursor.getColumnIndex("ident")));
        cursor.moveToNext();
        // The second row, pk 9, was stored without text, so the rebuilt item must report empty
        // while keeping its addate unchanged.
        NetworkNews stored = DataBaseUtils.createNetworkNews(cursor);
        assertEquals(9, stored.getPk());
        assertEquals("2012-03-05 10:00:00", stored.getAddate());
        assertTrue(stored.isEmpty());

        // The update is keyed by pk 9; the news column of that row must then hold the new text.
        DataBaseUtils.updateNews(app, 9, news(9, "<p>Текст</p>"));
        cursor = rows("ident = ?", "9");
        cursor.moveToFirst();
        assertEquals("<p>Текст</p>", cursor.getString(cursor.getColumnIndex("news")));
    }

    @Test
    public void existChecksTellPlaceholdersPreviewsAndFullNewsApart() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The string form stores pk 1 as a bare placeholder: existAnons finds it, but
        // existAnonsWithoutFile does not, while pk 2, a preview without text, passes that check
        // and fails existNews.
        DataBaseUtils.insertNews(app, "1");
        DataBaseUtils.insertNews(app, news(2, null));
        DataBaseUtils.insertNews(app, news(3, "<p>Текст</p>"));

        assertFalse(DataBaseUtils.existAnons(activity, 4));
        assertTrue(DataBaseUtils.existAnons(activity, 1));
        assertFalse(DataBaseUtils.existAnonsWithoutFile(activity, 1));
        assertTrue(DataBaseUtils.existAnonsWithoutFile(activity, 2));
        assertFalse(DataBaseUtils.existNews(activity, 2));
        assertTrue(DataBaseUtils.existNews(activity, 3));
    }

    @Test
    public void deleteRemovesNewsLoadedBeforeTheDaysOrAll() {
        DataBaseUtils.insertNews(app, news(1, null));
        // Written straight through the resolver so that the loaded time, six days back, is stored
        // as given.
        ContentValues old = DataBaseUtils.getContentValues(news(2, null));
        old.put("loaded", System.currentTimeMillis() - 6 * 24L * 3600 * 1000);
        app.getContentResolver().insert(NewsPad.News.CONTENT_URI, old);
        DataBaseUtils.insertNews(app, news(3, null));

        // With 5 days only row 2, six days old, goes; rows 1 and 3 were loaded just now and stay,
        // leaving 2.
        DataBaseUtils.deleteNews(app, 5);
        assertEquals(2, rows(null).getCount());
        assertEquals(0, rows("ident = ?", "2").getCount());

        NetworkNews otherTopic = news(0, null);
        otherTopic.setTheme(1);
        DataBaseUtils.insertNews(app, otherTopic);
        // With a third argument of 1, this call removes row 1 of topic 0 but leaves row 0 of theme
        // 1.
        DataBaseUtils.deleteNews(app, 0, 1);
        assertEquals(0, rows("ident = ?", "1").getCount());
        assertEquals(1, rows("ident = ?", "0").getCount());

        // The two-argument form with 0 days empties the table, the theme-1 row included.
        DataBaseUtils.deleteNews(app, 0);
        assertEquals(0, rows(null).getCount());
    }
}
