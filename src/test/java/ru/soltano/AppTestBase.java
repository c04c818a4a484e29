package ru.soltano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import ru.soltano.content.NewsPad;
import ru.soltano.ui.layout.NewsTabActivity;

/** Host setup shared by the tests: external storage at /mnt/sdcard, as on the phones. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context app;

    @Before
    public void setUpHost() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until every AsyncTask and posted message is done. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the launcher as the system would and lets its start-up finish. */
    protected Intent startUp() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts up, opens the tab screen that start-up leads to and lets its lists load. */
    protected NewsTabActivity openTabs() {
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class, startUp()).setup().get();
        settle();
        return tabs;
    }

    protected Cursor rows(String selection, String... args) {
        return app.getContentResolver().query(NewsPad.News.CONTENT_URI, null, selection, args,
                "ident DESC");
    }
}
