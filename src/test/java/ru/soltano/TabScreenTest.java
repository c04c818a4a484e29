/*
 * Exercises the tab screen after start-up: tab titles, the auto list with its banner footer, the
 * download button's pressed picture, loading through a tab switch and the update and download
 * buttons, the no-connection toasts when offline, and when the rate dialog shows. The list helpers
 * reach each tab's activity by its tag through the LocalActivityManager.
 */
package ru.soltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.soltano.ui.layout.NewsTabActivity;

public class TabScreenTest extends AppTestBase {

    /**
     * Set by each test from openTabs and read by the list helpers.
     */
    private NewsTabActivity tabs;

    private ListView list(String tag) {
        return (ListView) tabs.getLocalActivityManager().getActivity(tag).findViewById(R.id.news_list);
    }

    /** The list's news rows, without the banner footer. */
    private int newsRows(String tag) {
        return list(tag).getAdapter().getCount() - 1;
    }

    @Test
    public void tabScreenListsStoredAutoNewsWithBannerFooter() {
        tabs = openTabs();
        TabWidget widget = tabs.getTabHost().getTabWidget();
        String[] titles = {"Авто", "События", "Снаряжение", "Маршруты"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) widget.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        ListView list = list("auto");
        // Ten news rows, so the banner footer sits at position 10.
        assertEquals(10, newsRows("auto"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Клиренс и свесы: как не застрять", ((TextView) row.findViewById(R.id.newsTitle)).getText().toString());
        assertEquals("15.03 | Клиренс и свесы: коротко о главном.", ((TextView) row.findViewById(R.id.newsBrief)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.newsPhoto)).getDrawable());

        // The download button shows its word in one picture, and another picture while pressed.
        ImageButton download = (ImageButton) tabs.findViewById(R.id.btn_download);
        Drawable normal = download.getDrawable().getCurrent();
        download.setPressed(true);
        assertTrue(normal instanceof BitmapDrawable);
        assertNotSame(normal, download.getDrawable().getCurrent());

        // The footer's banner is found by the view id 110 inside the footer view.
        ImageView banner = (ImageView) list.getAdapter().getView(10, null, list).findViewById(110);
        assertNotNull(banner.getDrawable());
        long now = SystemClock.uptimeMillis();
        // A down event alone must start a view intent for the banner's address; no up event is
        // sent.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("http://store-portal.example/?ordmobile", nextStarted().getDataString());
    }

    @Test
    public void tabSwitchUpdateAndDownloadLoadNews() {
        tabs = openTabs();
        // Opening tab 1 loads the events list with four rows; the update on the auto tab then
        // takes it from 10 rows to 14.
        tabs.getTabHost().setCurrentTab(1);
        settle();
        assertEquals(4, newsRows("events"));

        tabs.getTabHost().setCurrentTab(0);
        settle();
        tabs.getLocalActivityManager().getActivity("auto").findViewById(R.id.updateButton).performClick();
        settle();
        assertEquals(14, newsRows("auto"));

        // Download must store full text for all 14 auto news, with a picture file for the newest.
        tabs.findViewById(R.id.btn_download).performClick();
        settle();
        android.database.Cursor full = rows("topic = 0 and news is not null");
        assertEquals(14, full.getCount());
        full.moveToFirst();
        assertTrue(new File(full.getString(full.getColumnIndex("pict_file"))).exists());
        // News 102 has no picture: its text is stored all the same, with no picture file.
        assertEquals(1, rows("ident = 102 and news is not null and pict_file is null").getCount());
        // Once loading has settled, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTabSwitchUpdateAndDownloadSayNoConnection() {
        tabs = openTabs();
        // Going offline after the tabs load, the tab switch, the update and the download each show
        // the no-connection toast, three toasts in all; no settle is needed.
        goOffline();
        tabs.getTabHost().setCurrentTab(2);
        tabs.getLocalActivityManager().getActivity("items").findViewById(R.id.updateButton).performClick();
        tabs.findViewById(R.id.btn_download).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogShowsOnceAfterThreeStartsAndThreeMinutes() {
        // Two start-ups plus openTabs make three starts, but under three minutes since
        // first_start, so no dialog yet.
        startUp();
        startUp();
        tabs = openTabs();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        android.content.SharedPreferences prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Moving first_start back three minutes makes the fourth start show the dialog, and its
        // positive button opens the app's market page.
        prefs.edit().putLong("first_start", prefs.getLong("first_start", 0) - 3 * 60 * 1000).commit();
        tabs = openTabs();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=ru.soltano", nextStarted().getDataString());

        // Clears the recorded dialog, so a null after the fifth start shows that the dialog is not
        // shown again.
        ShadowAlertDialog.reset();
        tabs = openTabs();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
