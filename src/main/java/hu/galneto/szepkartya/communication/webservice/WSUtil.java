/*
 * Sends SOAP messages by HTTP POST and returns the reply as a stream or a string, and also
 * provides helpers for the service URL, network state and a cached certificate. Each
 * getDataFromUrl variant calls the matching getDataFromUrlAsInputStream and passes the stream to
 * inputStreamToString, so every exception along the way ends as a null result. The variant taking
 * an Activity builds its client through MyHttpClient with pooling, SOAP and Basic authorization
 * headers; the other uses a plain DefaultHttpClient. getMobilCertificate keeps the downloaded
 * certificate in shared preferences so later calls skip the network.
 */
package hu.galneto.szepkartya.communication.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import hu.galneto.szepkartya.util.Base64Util;
import hu.galneto.szepkartya.util.EQLSharedPreferences;
import hu.galneto.szepkartya.util.GUIUtil;
import hu.galneto.szepkartya.util.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Segédeszköz webservicekhez.
 */
public class WSUtil {

    /**
     * Visszaadja a Webszolgáltatás (WS) urljét, ahol az üzeneteinket poolni kell.
     * 
     * @return az URL objektum
     */
    public static URL getWebserviceUrl() {
        URL url;

        try {
            url = new URL(Settings.getWebServiceURL());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }

        return url;
    }

    /**
     * Nyit egy InputStreamet a WebService (WS) url-jével.
     * 
     * @param url  WS url string-je
     * @param soapMessage  http mezők és a soap mező megadására objektum szintű lehetőség. set(soapMessage) ahol a soapMEssage majdnem XML.
     * @return a szerver válasza InputStreamként
     */
    public static InputStream getDataFromUrlAsInputStream(String url, String soapMessage,
    		boolean iPhoneAgent) {
    	        InputStream content;

    	        try{
    	            HttpParams httpParameters = new BasicHttpParams();
    	            // Connecting and waiting for data each time out after 60 seconds, so one call
    	            // can block for over a minute.
    	            int timeoutConnection = 60000;
    	            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    	            int timeoutSocket = 60000;
    	            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    	            HttpClient httpclient = new DefaultHttpClient(httpParameters);

    	            HttpPost httppost = new HttpPost(url.toString());
    	            httppost.addHeader("User-Agent", "iPhone");
    	            httppost.addHeader("Content-Type", "text/xml; charset=UTF-8");
    	              
    	            // A null message sends a POST with no body, as getMobilCertificate does.
    	            if (soapMessage != null) {
    	                httppost.setEntity(new StringEntity(soapMessage,HTTP.UTF_8));
    	            }
    	            HttpResponse response = httpclient.execute(httppost);
    	            int status = response.getStatusLine().getStatusCode();
    	            // A non-2xx status is only logged; the error body is still returned as
    	            // content.
    	            if (status < 200 || status > 299) {
    	                Log.e("error", "Status code error for url (" + url.toString() + "): "
    	                        + status + " (" + response.getStatusLine().getReasonPhrase() + ")");
    	            }
    	            content = response.getEntity().getContent();

    	        } catch (Exception e) {
    	            e.printStackTrace();
    	            Log.e("error", "THE URL CANNOT BE REACHED: " + url.toString());
    	            content = null;
    	        }

    	        return content;
    	    }

    /**
     * Posts soapMessage with a fixed SOAPAction naming ElfKeres and returns the response body
     * stream, or null when sending or reading fails.
     */
    public static InputStream getDataFromUrlAsInputStream(String url, String soapMessage,
    		boolean iPhoneAgent, Activity act) {
        InputStream is = null;
        
	    HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 60000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 60000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    	
        HttpParams httpParams = new BasicHttpParams();
		// The pool allows up to 30 connections overall and 30 per route.
		httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, Integer.valueOf(30));
		httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
		// Without Expect: 100-continue, the body goes out with the headers instead of waiting for
		// an interim reply.
		httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);		
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        // A new client and pool are built on every call, with the Activity handed to MyHttpClient.
        DefaultHttpClient hc = new MyHttpClient(act,httpParams);

        // open the connection, and send the message
        HttpPost httppost = new HttpPost(url.toString());
           httppost.addHeader("Content-Type", "text/xml; charset=UTF-8");
           httppost.addHeader("SOAPAction", "urn:szepkartya#ElfKeres");
          
           // NO_WRAP keeps the encoded credentials on one line, since a line break inside a header
           // value would break the request.
           httppost.addHeader("Authorization", "Basic " + Base64Util.encodeToString(("USERNAME:PASSWORD").getBytes(),Base64.NO_WRAP));
        try {
			httppost.setEntity(new StringEntity(soapMessage,HTTP.UTF_8));
		} catch (java.nio.charset.UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
        try {
        	HttpResponse response;
        	synchronized(hc) {
        		response = hc.execute(httppost);
        	}
			is = response.getEntity().getContent(); 
       } catch (ClientProtocolException e) {
			e.printStackTrace();
		 } catch (Exception e) {
			e.printStackTrace();
		}
      
        return is;
    }
    
    /**
     * Lekér egy url-ről adatokat.
     * 
     * @param url  WS url string-je
     * @param soapMessage  http mezők és a soap mező megadására objektum szintű lehetőség. set(soapMessage) ahol a soapMEssage majdnem XML.
     * @return a szerver válasza Stringként
     */
    public static String getDataFromUrl(String url, String soapMessage) {
        String s;
        try {
            InputStream inputstream = getDataFromUrlAsInputStream(url, soapMessage, false);
            // A null stream from a failed request passes through inputStreamToString as null.
            s = inputStreamToString(inputstream);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }

        return s;
    }
    
    /**
     * Lekér egy url-ről adatokat.
     * 
     * @param url  WS url string-je
     * @param soapMessage  http mezők és a soap mező megadására objektum szintű lehetőség. set(soapMessage) ahol a soapMEssage majdnem XML.
     * @return a szerver válasza Stringként
     */
    public static String getDataFromUrl(String url, String soapMessage, Activity act) {
        String s;
        try {
            
            // Uses the variant with pooling, SOAPAction and Basic authorization.
            InputStream inputstream = getDataFromUrlAsInputStream(url, soapMessage, false, act);
            s = inputStreamToString(inputstream);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }

        return s;
    }

   /**
     * Lekér egy url-ről adatokat.
     * 
     * @param url  WS url string-je
     * @param soapMessage  http mezők és a soap mező megadására objektum szintű lehetőség. set(soapMessage) ahol a soapMEssage majdnem XML.
     * @return a szerver válasza Stringként
     */
    public static String getDataFromUrl(String url, String soapMessage, boolean iPhoneAgent) {
        // The iPhoneAgent flag is forwarded to the three-argument stream variant.
        String s;
        try {
            InputStream inputstream = getDataFromUrlAsInputStream(url, soapMessage, iPhoneAgent);
            s = inputStreamToString(inputstream);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }

        return s;
    }

    /**
     * Egy InputStreamet String-é alakít le.
     * 
     * @param is  az inputstream
     * @return
     * @throws IOException
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        // Returns null for a null stream; otherwise it returns the whole body as one string.
        String s = null;
        if (is != null) {
            InputStreamReader isr = null;
            try {
                // Bytes are read as ISO-8859-1, so each byte maps to one char and no input is
                // rejected as malformed.
                isr = new InputStreamReader(is, "ISO-8859-1");
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            if (isr != null) {
                BufferedReader br = new BufferedReader(isr, 8192);
                StringBuffer sb = new StringBuffer();
                try {
                    String line = br.readLine();
                    while (line != null) {
                        // readLine strips both \r\n and \n, and a newline is appended after every
                        // line, so "a\r\nb" becomes "a\nb\n".
                        sb.append(line + "\n");
                        line = br.readLine();
                    }
                } finally {
                    // Closing the reader also closes the response stream.
                    br.close();
                }
                s = sb.toString();
                s =GUIUtil.changeSpecialOU(s);
            }
        }
        return s;
    }
    
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        try {
        		// getActiveNetworkInfo returns null when there is no active network, and the
        		// NullPointerException is caught so that case reads as unavailable.
        		isAvailable = manager.getActiveNetworkInfo().isConnected();
        } catch (NullPointerException e) {
        	//nemvan kapcsolata
        }
        if (isAvailable) {
            // The result is true only when an active network exists and reports connected.
            NetworkInfo info = manager.getActiveNetworkInfo();
            isAvailable = (info != null);
        }

        return isAvailable;
    }
    
    /**
     * Lekérdezi a tanusítványt a tanusitvány útvonaláról.
     */
    public static String getMobilCertificate(Activity act) {
    	String cert = EQLSharedPreferences.getSettingsPreference(act,"CERTIFICATE"); 
    	// A missing or empty cached value under the CERTIFICATE key triggers a download; a null
    	// download result is stored and returned, so the next call tries again.
    	if (cert==null || cert.length()==0) {
    		Log.e("CERTIFICATE","Downloading certificate...");
    		cert = WSUtil.getDataFromUrl(Settings.getMobilCertificateUrl(),null);
    		EQLSharedPreferences.setSettingsPreference(act,"CERTIFICATE",cert);
    	}
		return cert;
    }
    
    
}
