/*
 * Binds a full news item from the current cursor row into the news_layout view. It sets the title
 * and the plain body text. It loads the large picture from its stored file path and scales it to
 * the screen width minus the image's margins. The constructor casts the context to Activity, which
 * is needed later to read the display width.
 */
package ru.soltano.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.soltano.R;
import ru.soltano.content.NewsPad.News;
import ru.soltano.utils.Utils;

public class NewsDetailsAdapter extends CursorAdapter {

    private Activity activity;

    public NewsDetailsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        activity = (Activity) context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView titleView = (TextView) view.findViewById(R.id.newsTitle);
        titleView.setText(cursor.getString(cursor.getColumnIndex(News.COLUMN_NAME_TITLE)));

        ImageView imageView = (ImageView) view.findViewById(R.id.bigPhoto);
        // Loads the large picture from the path stored in pict_file, not the small one used in
        // list rows.
        Bitmap avatar = Utils.loadImage(activity, cursor.getString(cursor.getColumnIndex(News.COLUMN_NAME_PICT_FILE)));

        int screenWidth = activity.getWindowManager()
                .getDefaultDisplay().getWidth();
        // The cast requires the image's parent in news_layout to be a LinearLayout; its left and
        // right margins are subtracted from the screen width when scaling.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int leftMargin = params.leftMargin;
        int rightMargin = params.rightMargin;

        avatar = Utils.scaleBitmap(avatar, Utils.getBitmapScalingFactor(
                screenWidth, leftMargin, rightMargin, avatar, true));
        imageView.setImageBitmap(avatar);

        TextView bodyView = (TextView) view.findViewById(R.id.newsBody);
        // The body is set as plain text; unlike AsyncAdapter, no HTML is rendered and links are
        // not made clickable.
        bodyView.setText(cursor.getString(cursor.getColumnIndex(News.COLUMN_NAME_NEWS)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.news_layout, parent, false);
        // The new view is bound as soon as it is inflated.
        bindView(view, context, cursor);
        return view;
    }

}
