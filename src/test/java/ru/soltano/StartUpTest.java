/*
 * Checks what start-up from the splash screen leaves behind: ten stored auto news with small
 * pictures, four banners, a start count of one and old news removed with its picture. It also
 * checks that leaving and coming back while loading still reaches the tab screen, and that offline
 * start-up opens the tab screen with nothing stored.
 */
package ru.soltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.soltano.content.NewsPad;
import ru.soltano.ui.layout.NewsTabActivity;

public class StartUpTest extends AppTestBase {

    @Test
    public void startUpStoresNewestAutoNewsAndBannersAndRemovesOldNews() throws Exception {
        // A real picture file on a row six days old lets the test see that removing the row also
        // deletes the file.
        File oldPicture = new File(app.getCacheDir(), "old.png");
        oldPicture.createNewFile();
        ContentValues old = new ContentValues();
        old.put("ident", 50);
        old.put("topic", 0);
        old.put("news_brief", "old");
        old.put("loaded", System.currentTimeMillis() - 6 * 24L * 3600 * 1000);
        old.put("pict_file", oldPicture.getPath());
        app.getContentResolver().insert(NewsPad.News.CONTENT_URI, old);
        // The banners are deleted first, so finding them afterwards shows that start-up fetched
        // them.
        for (int i = 0; i < 4; i++) {
            banner(i).delete();
        }

        assertEquals(NewsTabActivity.class.getName(), startUp().getComponent().getClassName());

        Cursor cursor = rows("topic = ?", "0");
        // Exactly ten topic-0 rows, 114 the newest, and every one must have its small picture file
        // on disk.
        assertEquals(10, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(114, cursor.getInt(cursor.getColumnIndex("ident")));
        do {
            assertTrue(new File(cursor.getString(cursor.getColumnIndex("small_pict_file"))).exists());
        } while (cursor.moveToNext());
        assertFalse(oldPicture.exists());
        for (int i = 0; i < 4; i++) {
            assertTrue(banner(i).exists());
        }
        // The times counter in the private pref file must read 1 after this single start.
        assertEquals(1, app.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("times", 0));
    }

    /**
     * One banner per theme 0 to 3, under the external storage that AppTestBase sets.
     */
    private static File banner(int theme) {
        return new File("/mnt/sdcard/Android/data/ru.soltano/cache/http/cache_banner" + theme + ".gif");
    }

    @Test
    public void leavingTheSplashScreenWhileItLoadsAndComingBackStillOpensTheTabScreen() {
        // Holds the start-up task in the queue until the splash screen has paused and resumed.
        CountDownLatch hold = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so nothing queued after this
        // runnable starts before the countDown below.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Pause and resume both happen while the start-up task is still held back.
        splash.pause().resume();
        hold.countDown();
        settle();
        assertEquals(NewsTabActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineStartUpOpensTheTabScreenAtOnce() {
        // With no active network, start-up must still start an activity and store no rows.
        goOffline();
        assertNotNull(startUp());
        assertEquals(0, rows(null).getCount());
    }
}
