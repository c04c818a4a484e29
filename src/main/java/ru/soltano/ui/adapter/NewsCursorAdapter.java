/*
 * Binds one news list row from the current cursor row: the title, a brief prefixed by a coloured
 * short date, and the small picture loaded from its stored file path. The constructor casts the
 * context to Activity, so the adapter must be built with one. The cursor must include the title,
 * created, news_brief and small_pict_file columns.
 */
package ru.soltano.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;

import ru.soltano.R;
import ru.soltano.content.NewsPad.News;
import ru.soltano.utils.Utils;

public class NewsCursorAdapter extends CursorAdapter {

    private Activity activity;

    public NewsCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        activity = (Activity) context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView titleView = (TextView) view.findViewById(R.id.newsTitle);
        String title = cursor.getString(cursor.getColumnIndex(News.COLUMN_NAME_TITLE));
        titleView.setText(title);

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");
        // The created column is read as text and parsed as epoch milliseconds; non-numeric text
        // throws NumberFormatException. The "dd.MM" pattern then renders day and month only, such
        // as 07.03.
        Date date = new Date(Long.valueOf(cursor.getString(cursor.getColumnIndex(News.COLUMN_NAME_CREATE_DATE))));

        TextView bodyView = (TextView) view.findViewById(R.id.newsBrief);
        // Shows the date in a dark red font tag, then " | ", then the brief. The whole string goes
        // through Html.fromHtml, so markup in the brief is rendered too.
        bodyView.setText(Html.fromHtml("<font color='#800000'>" + sdf.format(date) + "</font> | " + cursor.getString(cursor.getColumnIndex(News.COLUMN_NAME_NEWS_BRIEF))));

        ImageView imageView = (ImageView) view.findViewById(R.id.newsPhoto);
        // The stored path of the small picture is handed to Utils.loadImage; a null result clears
        // the image.
        Bitmap avatar = Utils.loadImage(activity, cursor.getString(cursor.getColumnIndex(News.COLUMN_NAME_SMALL_PICT_FILE)));
        imageView.setImageBitmap(avatar);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.news_list_item, parent, false);
        // The new view is bound as soon as it is inflated.
        bindView(view, context, cursor);
        return view;
    }

}
