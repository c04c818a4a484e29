/*
 * Lazily builds a single process-wide HTTP client whose thread-safe connection manager lets
 * concurrent threads share it; the synchronized accessor keeps it to one instance.
 */
package ru.soltano.utils;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {
	private static DefaultHttpClient client;
	public synchronized static DefaultHttpClient getThreadSafeClient() {
		if (client != null) {
			return client;
		}
		// This first client only supplies the default parameters and scheme registry for the
		// pooled client.
		client = new DefaultHttpClient();
		ClientConnectionManager manager = client.getConnectionManager();
		HttpParams params = client.getParams();
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, 
				manager.getSchemeRegistry()), params);
	return client;
	}
}
