package io.seon.androidsdk.service;

import android.os.AsyncTask;
import android.util.Log;

import io.seon.androidsdk.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks an address echo service which public address the device has. The service is a setting:
 * system property seon.publicip.url (plain-text answer), by default on this machine.
 */
class PublicIP extends AsyncTask<Void, Void, String>
{
    private static final Logger logger = Logger.withClass(PublicIP.class);

    static String serviceUrl()
    {
        return System.getProperty("seon.publicip.url", "http://127.0.0.1:18608/ip");
    }

    @Override
    protected String doInBackground(Void... unused)
    {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl()).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line = reader.readLine();
                return line == null ? null : line.trim();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            logger.withCause(e, Log.WARN);
            return null;
        }
    }
}
