/*
 * Drives the settings end to end: the auto tab's menu opens PreferencesActivity, both preferences
 * are set through their dialogs, and each chosen value is then seen at work, the text size on a
 * news page and the age past which start-up drops full news. A second test follows the same menu
 * to the about screen.
 */
package ru.soltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.soltano.content.NewsPad;
import ru.soltano.ui.layout.AboutActivity;
import ru.soltano.ui.layout.NewsHorizontalActivity;
import ru.soltano.ui.layout.NewsTabActivity;
import ru.soltano.ui.layout.PreferencesActivity;
import ru.soltano.ui.layout.ViewFlow;

public class SettingsTest extends AppTestBase {

    /**
     * Clicks the preference row at that position using a fresh view of the row, then settles so
     * the dialog it opens is up.
     */
    private static void clickPreference(Activity settings, int position) {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    @Test
    public void menuOpensSettingsWhoseChoicesTheAppUses() {
        NewsTabActivity tabs = openTabs();
        Activity auto = tabs.getLocalActivityManager().getActivity("auto");
        shadowOf(auto).clickMenuItem(R.id.settings);
        Intent intent = nextStarted();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // Row 0 is the days setting; item 1 of its list must be stored as the string "1".
        clickPreference(settings, 0);
        ListView days = ShadowAlertDialog.getLatestAlertDialog().getListView();
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);
        settle();
        assertEquals("1", prefs.getString("prefRemove", null));

        // Row 1 is the text-size slider: progress 20 must show 30 as its current value, and OK
        // must store the int 30.
        clickPreference(settings, 1);
        AlertDialog slider = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) slider.findViewById(R.id.seek_bar)).setProgress(20);
        assertEquals("30", ((TextView) slider.findViewById(R.id.current_value)).getText().toString());
        slider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(30, prefs.getInt("seekBarPreference", 0));

        // With list 114, 113 and current pk 114, ViewFlow shows position 0, so firstPosition is 0
        // and loaded view 0 is the page of news 114.
        Intent page = new Intent(app, NewsHorizontalActivity.class)
                .putExtra("list", new String[]{"114", "113"}).putExtra("currentPk", "114").putExtra("theme", 0);
        ViewFlow flow = (ViewFlow) Robolectric.buildActivity(NewsHorizontalActivity.class, page).setup().get()
                .findViewById(R.id.viewflow);
        settle();
        // The page text size, read in pixels, must match the stored 30 within 0.1.
        assertEquals(30f, ((TextView) flow.getmLoadedViews().get(0).findViewById(R.id.newsBody)).getTextSize(), 0.1f);

        // Loaded two days back, with the days setting at 1, news 114 must have no full text after
        // the next start-up, while news 113, loaded now, keeps it.
        ContentValues loaded = new ContentValues();
        loaded.put("loaded", System.currentTimeMillis() - 2 * 24L * 3600 * 1000);
        app.getContentResolver().update(NewsPad.News.CONTENT_URI, loaded, "ident = 114", null);
        startUp();
        assertEquals(0, rows("ident = 114 and news is not null").getCount());
        assertEquals(1, rows("ident = 113 and news is not null").getCount());
    }

    @Test
    public void menuOpensAbout() {
        Activity auto = openTabs().getLocalActivityManager().getActivity("auto");
        shadowOf(auto).clickMenuItem(R.id.about);
        Intent intent = nextStarted();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        ViewGroup content = (ViewGroup) Robolectric.buildActivity(AboutActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        // The about text is the first child of the first child of the content view.
        TextView about = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(about.getText().toString().startsWith("Новости об авто"));
    }
}
