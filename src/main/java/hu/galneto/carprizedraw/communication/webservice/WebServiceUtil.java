package hu.galneto.carprizedraw.communication.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hu.galneto.carprizedraw.util.AppSettings;
import hu.galneto.carprizedraw.util.EQLLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP access of the draw query service.
 */
public final class WebServiceUtil {

	private static final int TIMEOUT = 30 * 1000;

	private WebServiceUtil() {
	}

	/**
	 * GETs url (ending with the open sorszamok= parameter) with the numbers appended, comma
	 * separated. Returns the whole answer body, or null when the service cannot be reached or
	 * does not answer 200.
	 */
	public static InputStream getDataFromUrl(String url, String... numbers) {
		HttpURLConnection connection = null;
		try {
			StringBuilder sb = new StringBuilder(url);
			for (int i = 0; i < numbers.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(URLEncoder.encode(numbers[i], "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(sb.toString()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout((int) Math.min(AppSettings.POLLER_TIMEOUT, Integer.MAX_VALUE));
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException ex) {
			EQLLogger.logError(ex.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
