/*
 * Defines the content-provider contract for stored news: the authority, the URIs built from it,
 * MIME types, table and column names, and raw SQL fragments for limits and sort order. The
 * adapters query News.CONTENT_URI with these column names, filtering rows by COLUMN_NAME_IDENT.
 */
package ru.soltano.content;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NewsPad {

    public static final String AUTHORITY = "com.google.provider.NewsPad";

    private NewsPad() {
    }

    public static final class News implements BaseColumns {

        private News() {
        }

        /**
         * Addresses the whole news collection; AsyncAdapter.prepareData queries it with a
         * selection on COLUMN_NAME_IDENT.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/news");

        /**
         * The trailing slash lets a row id be appended directly, giving a URI ending in /news/
         * followed by the id.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/news/");

        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse("content://" + AUTHORITY + "/news/" + "/#");

        public static final String TABLE_NAME = "news";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.news";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.news";

        public static final String COLUMN_NAME_COORDS = "coords";

        public static final String COLUMN_NAME_CREATE_DATE = "created";

        public static final String COLUMN_NAME_LOAD_DATE = "loaded";

        public static final String COLUMN_NAME_IDENT = "ident";

        public static final String COLUMN_NAME_NEWS = "news";

        public static final String COLUMN_NAME_PICT = "pict";

        public static final String COLUMN_NAME_NEWS_BRIEF = "news_brief";

        public static final String COLUMN_NAME_SOURCE = "link";

        public static final String COLUMN_NAME_THEME = "topic";

        public static final String COLUMN_NAME_TITLE = "title";

        public static final String COLUMN_NAME_PICT_FILE = "pict_file";

        public static final String COLUMN_NAME_SMALL_PICT_FILE = "small_pict_file";

        /**
         * Raw SQL fragment with a trailing space, so it can be concatenated ahead of further
         * clauses.
         */
        public static final String DEFAULT_LIMIT = "limit 10 ";

        /**
         * Orders rows by ident with the highest value first; BACK_SORT_ORDER below is the reverse.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_IDENT + " DESC ";

        public static final String BACK_SORT_ORDER = COLUMN_NAME_IDENT + " ASC ";

        /**
         * For a URI whose path is /news/5, Uri.getPathSegments() returns ["news", "5"], so index 1
         * holds the id.
         */
        public static final int NEWS_ID_PATH_POSITION = 1;

        private static final String SCHEME = "content://";

        private static final String PATH_NEWS = "/news";

        private static final String PATH_NEWS_ID = "/news/";

    }

}
