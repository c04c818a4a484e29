/*
 * Fetches news from a remote service over HTTP and turns the JSON replies into NetworkNews
 * objects. The methods chain together: the body returned by getNewsIds parses through
 * createNewsIds into an id list, getNewsComposit fetches that list in chunks, and its strings feed
 * createNetworkNews. DataBaseUtils then converts NetworkNews to and from database rows. Network
 * and parse failures are logged or printed rather than thrown, so callers get empty strings, null
 * or shortened lists instead of exceptions. The class also checks connectivity, downloads bitmaps
 * and deletes cached files.
 */
package ru.soltano.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkUtils {
	public static final String BANNER_FULL_FILE = "file://mnt/sdcard/Android/data/ru.soltano/cache/http/cache_banner%d.gif";
	public static final String BANNER_URL = "http://www.trail-news.example/img/m/%s.gif";
	public static final String BANNER_FILE = "banner%s.gif";
	public static final String BANNER_URL_TO = "http://www.gear-store.example/?ordmobile";
	private static final String PK = "pk";
	private static final String MODEL = "model";
	private static final String FIELDS = "fields";
	private static final String HEADER = "header";
	private static final String TEXT = "text";
	private static final String ANONS = "anons";
	private static final String SOURCE = "source";
	private static final String TYPE = "type";
	private static final String IS_POPULAR = "is_popular";
	private static final String VIDEO = "video";
	private static final String HIDE = "hide";
	private static final String ADDATE = "addate";
	private static final String ON_INDEX = "on_index";
	private static final String FORWARDURL = "forwardurl";
	private static final String COORDS = "coords";
	private static final String PIC = "pic";
	private static final String THEME = "theme";
	public static int displaySmallWidth = 10;
	public static int displayBigWidth = 40;

	/**
	 * Splits the ids into requests of at most NEWS_PER_REQUEST and returns one response string per
	 * request. For 600 ids, 600/250 = 2 full chunks, [0,250) and [250,500), followed by the
	 * remaining 100 as [500,600). Exactly 250 ids take the else branch and make one request; the
	 * single-element list returned there cannot be added to.
	 */
	public static List<String> getNewsComposit(List<Integer> newsIds,
			boolean preview) {
		List<String> json;
		if (newsIds.size() > Constant.NEWS_PER_REQUEST) {
			json = new ArrayList<String>();
			for (int i = 0; i < newsIds.size() / Constant.NEWS_PER_REQUEST; i++) {
				json.add(getNews(newsIds.subList(i * Constant.NEWS_PER_REQUEST, 
						(i + 1) * Constant.NEWS_PER_REQUEST), preview));
			}
			if (newsIds.size() % Constant.NEWS_PER_REQUEST != 0) {
				json.add(getNews(newsIds.subList(newsIds.size() / Constant.NEWS_PER_REQUEST * Constant.NEWS_PER_REQUEST,
						newsIds.size()), preview));
			}
		} else {
			json = Collections.singletonList(getNews(newsIds, preview));
		}
		return json;
	}

	/**
	 * Fetches one batch in a single GET, with the ids as path segments: [12, 7] appends /12/7 to
	 * the preview or the full service path. It returns null for an empty list and an empty string
	 * on a non-200 status or an I/O error; readLine drops line breaks, so the body comes back
	 * joined into one line.
	 */
	public static String getNews(List<Integer> newsIds, boolean isPreview) {
		if(!newsIds.isEmpty()) {
			StringBuilder newsData = new StringBuilder("");
			for(Iterator<Integer> it = newsIds.iterator(); it.hasNext();) {
				newsData.append("/");
				newsData.append(it.next());
			}
			StringBuilder builder = new StringBuilder();
			// Each call creates its own client instead of the shared one from HttpClientFactory,
			// and shuts it down in finally so its connections are released even after an error.
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(Constant.URL + 
					(isPreview? Constant.NEWS_PREVIEW_SERVICE_URL : Constant.NEWS_SERVICE_2_URL) +
					newsData.toString());
			try {
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
	
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				} else {
					Log.e(Constant.TAG, "Failed to download news");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return builder.toString();
		} 
		return null;
	}

	/**
	 * Requests a page of ids as /start/amount/theme, so (0, 10, 2) gives /0/10/2. Errors are
	 * handled as in getNews: a failure yields an empty string, which createNewsIds parses to an
	 * empty list.
	 */
	public static String getNewsIds(int startNews, int amountNews, int theme) {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(Constant.URL + Constant.NEWS_IDS_SERVICE_URL +
				"/" + startNews +
				"/" + amountNews +
				"/" + theme);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(
						content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				Log.e(Constant.TAG, "Failed to download news");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return builder.toString();
	}

	/**
	 * Returns null for an empty URL, a malformed URL, an I/O error or a stream that BitmapFactory
	 * cannot decode; once connect has returned, the connection is disconnected whatever the
	 * outcome.
	 */
	public static Bitmap downloadAvatar(String avatarUrl) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(avatarUrl)) {
			URL url;
			try {
				Log.i(Constant.TAG, "Downloading avatar: " + avatarUrl);
				url = new URL(avatarUrl);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				try {
					Options options = new Options();
					bitmap = BitmapFactory.decodeStream(connection
							.getInputStream(), null, options);
				} finally {
					Log.i(Constant.TAG, "Finish downloading avatar: " + avatarUrl);
					connection.disconnect();
				}

			} catch (MalformedURLException e) {
				Log.e(Constant.TAG, "Malformed avatar URL: " + avatarUrl);
			} catch (IOException e) {
				Log.e(Constant.TAG, "Failed to download user avatar: "
						+ avatarUrl);
			}

		}
		return bitmap;
	}
	
	/**
	 * Parses each response string from getNewsComposit and concatenates the results in order.
	 */
	public static List<NetworkNews> createNetworkNews(List<String> newsList, boolean isPreview, int theme) {
		List<NetworkNews> news = new ArrayList<NetworkNews>();
		for (String json : newsList) {
			news.addAll(createNetworkNews(json, isPreview, theme));
		}
		return news;
	}

	/**
	 * Each array element needs pk, model and a fields object. Preview mode reads only the header,
	 * picture, brief and date, and keeps the theme passed in; full mode also reads the remaining
	 * fields and replaces the theme with the one in the JSON. A parse error stops the loop but the
	 * items read before it are still returned, so a bad element truncates the list and an
	 * unparsable body gives an empty one.
	 */
	public static List<NetworkNews> createNetworkNews(String newsJSON, boolean isPreview, int theme) {
		  List<NetworkNews> newsList = new ArrayList<NetworkNews>();
		  try {
		    JSONArray jsonArray = new JSONArray(
		      newsJSON);
		    for (int i = 0; i < jsonArray.length(); i++) {
		      JSONObject jsonObject = jsonArray.getJSONObject(i);
		      JSONObject field = jsonObject.getJSONObject(FIELDS);
		      NetworkNews news = new NetworkNews();
		      news.setPk(jsonObject.getInt(PK));
		      news.setModel(jsonObject.getString(MODEL));
		      news.setHeader(field.getString(HEADER));
		      news.setPicUrl(field.getString(PIC));
		      news.setAnons(field.getString(ANONS));
		      news.setAddate(field.getString(ADDATE));
		      news.setTheme(theme);
		      if(!isPreview) {
			      news.setPopular(field.getBoolean(IS_POPULAR));
			      news.setVideoUrl(field.getString(VIDEO));
			      news.setHide(field.getBoolean(HIDE));
			      news.setSource(field.getString(SOURCE));
			      news.setText(field.getString(TEXT));
			      news.setOnIndex(field.getBoolean(ON_INDEX));
			      news.setForwardurl(field.getString(FORWARDURL));
			      news.setType(field.getInt(TYPE));
			      news.setCoords(field.getString(COORDS));
			      news.setTheme(field.getInt(THEME));
		      }
		      newsList.add(news);
		    }
		    return newsList;
		  } catch (Exception ex) {
			  ex.printStackTrace();
		  }
		  return newsList;
	}
	
	/**
	 * Parses a JSON array of ints; on error the ids read so far are returned, so an empty body
	 * yields an empty list.
	 */
	public static List<Integer> createNewsIds(String newsJSON) {
		  List<Integer> newsIds =  new LinkedList<Integer>();
		  try {
		    JSONArray jsonArray = new JSONArray(
		      newsJSON);
		    for (int i = 0; i < jsonArray.length(); i++) {
		      newsIds.add(jsonArray.getInt(i));
		    }
		    return newsIds;
		  } catch (Exception ex) {
			  ex.printStackTrace();
		  }
		  return newsIds;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Holds one news item as read from JSON or from a database row; DataBaseUtils sets isEmpty
	 * when the item has no full text.
	 */
	public static class NetworkNews {
		
		public boolean isEmpty() {
			return isEmpty;
		}

		public void setEmpty(boolean isEmpty) {
			this.isEmpty = isEmpty;
		}

		private int pk;
		private String model;
		private String header;
		private String text;
		private String anons;
		private String addate;
		private String source;
		private String picUrl;
		private boolean isPopular;
		private String videoUrl;
		private boolean isHide;
		private boolean onIndex;
		private String forwardurl;
		private int type;
		private String coords;
		private String picFile;
		private String picSmallFile;
		private int theme;
		private boolean isEmpty = false;
		
		public String getCoords() {
			return coords;
		}

		public void setCoords(String coords) {
			this.coords = coords;
		}

		public String getPicSmallFile() {
			return picSmallFile;
		}

		public void setPicSmallFile(String picSmallFile) {
			this.picSmallFile = picSmallFile;
		}

		public String getPicFile() {
			return picFile;
		}

		public void setPicFile(String picFile) {
			this.picFile = picFile;
		}

		public String getForwardurl() {
			return forwardurl;
		}

		public void setForwardurl(String forwardurl) {
			this.forwardurl = forwardurl;
		}

		public int getPk() {
			return pk;
		}

		public void setPk(int pk) {
			this.pk = pk;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public boolean isPopular() {
			return isPopular;
		}

		public void setPopular(boolean isPopular) {
			this.isPopular = isPopular;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public boolean isHide() {
			return isHide;
		}

		public void setHide(boolean isHide) {
			this.isHide = isHide;
		}

		public String getAddate() {
			return addate;
		}

		public void setAddate(String addate) {
			this.addate = addate;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public boolean isOnIndex() {
			return onIndex;
		}

		public void setOnIndex(boolean onIndex) {
			this.onIndex = onIndex;
		}

		/**
		 * Spaces are escaped for use in a URL, so a b.jpg becomes a%20b.jpg, while null or empty
		 * is returned unchanged; getContentValues stores this escaped form.
		 */
		public String getPicUrl() {
			return !TextUtils.isEmpty(picUrl) ? picUrl.replaceAll(" ", "%20") : picUrl;
        }

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}

		public int getTheme() {
			return theme;
		}

		public void setTheme(int theme) {
			this.theme = theme;
		}

		public String getAnons() {
			return anons;
		}

		public void setAnons(String anons) {
			this.anons = anons;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
		
		/**
		 * Shows only pk, theme and type.
		 */
		public String toString() {
			return "pk=" + pk + " theme=" + theme + " type=" + type;
		}
	}
	
    /**
     * Deletes each listed path that exists. Null entries, which selectFilesToRemove produces for
     * rows without a picture, are skipped, and a failed delete is ignored.
     */
    public static void removeFiles(Context ctx, List<String> files) {
		for(String filePath : files){
			if(filePath == null) {
				continue;
			}
		  	File file = new File(filePath);
		  	if(file.exists()) {
		  		if(file.delete()) {
		  			Log.d(Constant.TAG, "File was removed successfuly");
		  		}
		  	}
		}
    }
}
