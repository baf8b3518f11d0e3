package hu.galneto.szepkartya.communication.webservice;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * HTTP client of the portal and image requests: plain http on port 80, and https on 443 whose
 * server certificate EasyX509TrustManager checks and whose host MyHostVerifier allows.
 */
public class MyHttpClient extends DefaultHttpClient {

	final Context context;

	public MyHttpClient(Context context, HttpParams params) {
		super(params);
		this.context = context;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", newSslSocketFactory(), 443));
		return new ThreadSafeClientConnManager(getParams(), registry);
	}

	private SSLSocketFactory newSslSocketFactory() {
		try {
			EasySSLSocketFactory sf = new EasySSLSocketFactory();
			sf.setHostnameVerifier(new MyHostVerifier());
			return sf;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Sockets from a TLS context trusting through EasyX509TrustManager. */
	static class EasySSLSocketFactory extends SSLSocketFactory {
		private final SSLContext sslContext = SSLContext.getInstance("TLS");

		EasySSLSocketFactory() throws Exception {
			super((KeyStore) null);
			sslContext.init(null, new TrustManager[] { new EasyX509TrustManager(null) }, new SecureRandom());
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}
	}
}
