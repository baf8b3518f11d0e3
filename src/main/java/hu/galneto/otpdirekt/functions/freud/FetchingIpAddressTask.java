package hu.galneto.otpdirekt.functions.freud;

import android.content.Context;
import android.os.AsyncTask;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.util.EQLLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the address echo service (R.string.ip_address_url, or system property seon.publicip.url)
 * which address the device is seen from, and gives it to SeonHelper for the fraud context.
 * A failure leaves the address unknown.
 */
public class FetchingIpAddressTask extends AsyncTask<Void, Void, String> {

    private final String serviceUrl;

    public FetchingIpAddressTask(Context context) {
        serviceUrl = System.getProperty("seon.publicip.url", context.getString(R.string.ip_address_url));
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line = reader.readLine();
                return line == null || line.trim().isEmpty() ? null : line.trim();
            }
        } catch (Exception e) {
            EQLLogger.logError("IP address not fetched: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String ipAddress) {
        if (ipAddress != null) {
            SeonHelper.getInstance().setIpAddress(ipAddress);
        }
    }
}
