/*
 * Shows news items one per view from a list of NetworkNews kept index-aligned with a list of ident
 * strings. When the caller's primaryKeys list is empty, the constructor fills both lists from the
 * content provider and finds the index of the starting ident. Drawing an item that reports itself
 * empty starts a LoadContentTask. That task fetches the item over the network, saves its picture
 * to a file and updates the stored row. It then swaps the item into the list and repaints the view
 * if the view still shows that position. Both lists are the caller's own objects and are changed
 * in place, so caller and adapter share them.
 */
package ru.soltano.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.soltano.R;
import ru.soltano.content.NewsPad.News;
import ru.soltano.utils.Constant;
import ru.soltano.utils.DataBaseUtils;
import ru.soltano.utils.NetworkUtils;
import ru.soltano.utils.NetworkUtils.NetworkNews;
import ru.soltano.utils.Utils;

public class AsyncAdapter extends BaseAdapter implements TitleProvider {

    /**
     * Columns read for each row when the lists are filled from the content provider.
     */
    private static final String[] PROJECTION = new String[]{
            News._ID,
            News.COLUMN_NAME_IDENT,
            News.COLUMN_NAME_TITLE,
            News.COLUMN_NAME_NEWS,
            News.COLUMN_NAME_NEWS_BRIEF,
            News.COLUMN_NAME_SOURCE,
            News.COLUMN_NAME_THEME,
            News.COLUMN_NAME_CREATE_DATE,
            News.COLUMN_NAME_PICT,
            News.COLUMN_NAME_PICT_FILE,
            News.COLUMN_NAME_SMALL_PICT_FILE,
            News.COLUMN_NAME_COORDS
    };

    private Context context;

    private String theme;

    /**
     * Index of the item to show first; -1 means not yet found, and prepareData sets it to the
     * index of the requested ident.
     */
    private int currentPosition;

    /**
     * Idents in the same order as networkNews; LoadContentTask parses the entry at a position as
     * an Integer to fetch and update that item.
     */
    private List<String> primaryKeys;

    private List<NetworkNews> networkNews;

    private LayoutInflater mInflater;

    /**
     * currentPosition is auto-unboxed, so a null Integer throws here. The lists are stored as
     * given, not copied. A non-empty primaryKeys skips loading, and networkNews is then expected
     * to be filled already at matching indexes.
     */
    public AsyncAdapter(Context context, String[] pks, String pk, String theme, Integer currentPosition, List<String> primaryKeys, List<NetworkNews> networkNews) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = theme;
        this.currentPosition = currentPosition;
        this.primaryKeys = primaryKeys;
        this.networkNews = networkNews;
        // Loading only into empty lists keeps rows from being appended a second time.
        if (primaryKeys.isEmpty()) {
            prepareData(pks, pk);
        }
    }

    @Override
    public NetworkNews getItem(int position) {
        return networkNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return drawView(position, convertView);
    }

    /**
     * Reused by LoadContentTask to repaint a view once its fetch finishes, if the view still shows
     * that position, which is why it takes the view directly rather than going through getView.
     */
    private View drawView(int position, View convertView) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ViewHolder holder;
        // A fresh view gets its child views looked up once and cached in a ViewHolder tag; a
        // recycled view reuses that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_layout, null);
            holder = new ViewHolder();
            holder.bodyView = (TextView) convertView
                    .findViewById(R.id.newsBody);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.newsDate);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.bigPhoto);
            holder.mapView = (TextView) convertView
                    .findViewById(R.id.newsMap);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.newsTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Records which item this view now shows; LoadContentTask checks it before repainting,
        // since the view may have been recycled for another position meanwhile.
        holder.position = position;

        NetworkNews networkNews = getItem(position);
        if (!networkNews.isEmpty()) {
            holder.bodyView.setText(Html.fromHtml(networkNews.getText()));
            holder.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.titleView.setText(networkNews.getHeader());

            // The picture is scaled to fit the screen width minus the image's left and right
            // margins; with no file loaded, null is passed on and the image is cleared.
            Bitmap avatar = Utils.loadImage(context, networkNews.getPicFile());
            if (avatar != null) {
                // Casting the context requires this adapter to be built with an Activity.
                int screenWidth = ((Activity) context).getWindowManager()
                        .getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image
                        .getLayoutParams();
                int leftMargin = params.leftMargin;
                int rightMargin = params.rightMargin;

                avatar = Utils.scaleBitmap(avatar, Utils.getBitmapScalingFactor(
                        screenWidth, leftMargin, rightMargin, avatar, true));
            }
            holder.image.setImageBitmap(avatar);

            Date dateInDb = new Date();
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Parses the stored text as year-month-day with 24-hour time; it is then shown as
                // day, abbreviated month, year and hours:minutes.
                dateInDb = dateFormat.parse(networkNews.getAddate());
            } catch (ParseException e) {
                // an unparsable date falls back to the current date
            }
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM y, HH:mm");
            holder.dateView.setText(sdf.format(dateInDb));

            // Final so the click listener below can capture it; empty coordinates hide the map
            // link.
            final String coord = networkNews.getCoords();
            holder.mapView.setVisibility(Utils.isEmpty(coord) ? View.GONE
                    : View.VISIBLE);
            holder.mapView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same coordinate string is used as the geo location and as the query, so
                    // a map app both centres on it and searches for it.
                    String geoUrl = "geo:" + coord + "?q=" + coord;
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(geoUrl)));
                }
            });

            // A recycled view may have been hidden by the placeholder branch, so every part is
            // shown again; the map link's visibility was already set above.
            holder.bodyView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);

            // Body font size in dip comes from the "seekBarPreference" setting, defaulting to
            // Constant.DEFAULT_FONT_SIZE.
            holder.bodyView
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, prefs.getInt(
                            "seekBarPreference", Constant.DEFAULT_FONT_SIZE));
        } else {
            // The fetch is started before the views are hidden; the task holds this view and
            // repaints it only if it still shows this position when the task returns.
            new LoadContentTask(context).execute(position, convertView);
            holder.bodyView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public String getTitle(int position) {
        // Reads the header straight from the list, so a still-empty placeholder yields whatever
        // header it holds.
        return networkNews.get(position).getHeader();
    }

    @Override
    public int getCount() {
        return networkNews.size();
    }

    /**
     * Returns -1 when the requested ident was not among those loaded.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Runs one provider query per ident, in the order given. Each row becomes a NetworkNews, and
     * the ident is appended at the same index.
     */
    private void prepareData(String[] pks, String pk) {
        int i = 0;
        for (String primaryKey : pks) {
            Cursor cursor = context.getContentResolver().query(News.CONTENT_URI, PROJECTION, News.COLUMN_NAME_IDENT + " = ?", new String[]{primaryKey}, null);
            cursor.moveToFirst();
            networkNews.add(DataBaseUtils.createNetworkNews(cursor));
            cursor.close();
            primaryKeys.add(primaryKey);
            // Only the first ident equal to pk sets the start position.
            if (currentPosition == -1 && primaryKey.equals(pk)) {
                currentPosition = i;
            }
            i++;
        }
    }

    private class ViewHolder {
        int position;
        TextView dateView;
        TextView bodyView;
        TextView mapView;
        TextView titleView;
        ImageView image;
    }

    /**
     * Executed with two parameters, the Integer position and the View showing it; both are kept
     * for onPostExecute.
     */
    private class LoadContentTask extends AsyncTask<Object, Object, NetworkNews> {

        private Integer position;

        private View view;

        private Context context;

        public LoadContentTask(Context context) {
            this.context = context;
        }

        @Override
        protected NetworkNews doInBackground(Object... params) {
            position = (Integer) params[0];
            view = (View) params[1];

            // Requests a single item by the ident at this position, with the adapter's theme
            // parsed as an Integer; an empty result ends the task with null.
            List<NetworkNews> networkNews = NetworkUtils.createNetworkNews(NetworkUtils.getNewsComposit(Collections.singletonList(Integer.valueOf(primaryKeys.get(position))), false), false, Integer.valueOf(theme));

            if (networkNews.isEmpty()) {
                return null;
            }
            NetworkNews loadedNews = networkNews.get(0);
            if (!TextUtils.isEmpty(loadedNews.getPicUrl())) {
                // A failed download is logged, and the item goes on without a picture file.
                Bitmap avatar = NetworkUtils.downloadAvatar("http://www.trailnews.example/fi/36/" + loadedNews.getPicUrl());
                if (avatar == null) {
                    Log.e(Constant.TAG, "Error during image download: " + loadedNews.getPicUrl());
                } else {
                    // When saving the picture fails and returns null, the item's picture file is
                    // left as it was.
                    String pathFile = Utils.createFile(context, avatar, loadedNews.getPicUrl(), false);
                    if (pathFile != null) {
                        loadedNews.setPicFile(pathFile);
                    }
                }
            }

            // Writing the fetched item back to its row means later queries by this ident read the
            // full content.
            DataBaseUtils.updateNews(context, Integer.valueOf(primaryKeys.get(position)), DataBaseUtils.getContentValues(loadedNews));

            return loadedNews;
        }

        @Override
        protected void onPostExecute(NetworkNews loadedNews) {
            // Runs on the UI thread; the fetched item replaces the empty placeholder at the same
            // index. With no item fetched, the placeholder stays and is fetched again when drawn.
            if (loadedNews == null) {
                return;
            }
            // The list is updated even when the view has moved on, so the next getView for this
            // position draws the fetched item.
            AsyncAdapter.this.networkNews.set(position, loadedNews);
            if (((ViewHolder) view.getTag()).position == position) {
                drawView(position, view);
                // Requests a redraw of the repainted view.
                view.postInvalidate();
            }
        }
    }
}
