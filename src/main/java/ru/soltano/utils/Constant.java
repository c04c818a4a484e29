/*
 * Holds constants shared by the utilities: a logging tag, preference names and defaults, paging
 * and request sizes, and a base URL plus service paths that NetworkUtils concatenates into request
 * addresses.
 */
package ru.soltano.utils;

public final class Constant {

	/**
	 * Application name for logging
	 */
	public static final String TAG = "soltano";

	/**
	 * Default number of days after which loaded news are removed
	 */
	public static final String DEFAULT_DAYS_REMOVE = "5";

	/**
	 * Shared preference name
	 */
	public static final String PREFS_NAME = "pref";
	public static final String TIMES_START = "times";
	public static final String FIRST_START_TIME = "first_start";
	public static final String ALREADY_ADD = "already_add";
	public static final int DEFAULT_FONT_SIZE = 20;
	public static final int PAGE_SIZE = 10;
	/**
	 * Caps the number of ids in one request: NetworkUtils.getNewsComposit splits longer id lists
	 * into chunks of this size, so 600 ids become 250, 250 and 100.
	 */
	public static final int NEWS_PER_REQUEST = 250;
	public static final int TIMES_START_BEFORE_ADD = 3;
	public static final int DAYS_BEFORE_ADD = 3;

	/**
	 * Web
	 */
	public static final String URL = "http://www.trail-news.example";
	public static final String NEWS_SERVICE_URL = "/news/eFjbExIGwOMkzMyb9UmRaLQlb";
	public static final String NEWS_SERVICE_2_URL = "/news/Tjs6EoFWwlZoR0oN4hUmlofHJ";
	public static final String NEWS_PREVIEW_SERVICE_URL = "/news/wH2jsqwioMuhUGpjgxKMAPSJ";
	public static final String NEWS_IDS_SERVICE_URL = "/news/A7JKaWttYvVGUWnmuvFBVcEMW";
	public static final String PHOTO_SERVICE_URL = "/fi/36";
	public static final String PHOTO_PREVIEW_SERVICE_URL = "/fi/41";
}
