/*
 * Prints rather than asserts: the class that start-up opened, each tab title with the current one
 * in brackets, then the title and brief of each news row on the current tab.
 */
package ru.soltano;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.soltano.ui.layout.NewsTabActivity;

/**
 * The start: runs the app from its launcher in Robolectric, as the system would, and prints what
 * the tab screen shows. Run through the README's start command.
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        // The intent the splash screen started is reused, so the tab screen gets the same extras
        // as on a real start.
        Intent intent = startUp();
        System.out.println("started: " + intent.getComponent().getClassName());
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class, intent).setup().get();
        settle();
        TabWidget widget = tabs.getTabHost().getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++) {
            TextView title = (TextView) widget.getChildAt(i).findViewById(android.R.id.title);
            System.out.println((i == tabs.getTabHost().getCurrentTab() ? "[" + title.getText() + "]" : title.getText()));
        }
        ListView list = (ListView) tabs.getLocalActivityManager().getActivity(tabs.getTabHost().getCurrentTabTag()).findViewById(R.id.news_list);
        // Stops one short of the adapter count, leaving out the last item, which the tab tests
        // treat as the banner footer.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.newsTitle)).getText()
                    + "\n    " + ((TextView) row.findViewById(R.id.newsBrief)).getText());
        }
    }
}
