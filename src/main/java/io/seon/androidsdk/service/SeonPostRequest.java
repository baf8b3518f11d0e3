/*
 * Sends the fingerprint JSON to seon.url() as a POST on the AsyncTask background thread and
 * reports the outcome on the main thread through the optional SeonRequestCallback. doInBackground
 * records the status code, response body, headers or the exception in fields, and onPostExecute
 * reads them back, so the task instance carries state between the two phases. When public-key pins
 * are given and the API level is at least JELLY_BEAN_MR1, the server's validated chain is checked
 * against them once connected.
 */
package io.seon.androidsdk.service;

import android.net.http.X509TrustManagerExtensions;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;

import io.seon.androidsdk.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Implements a POST request to send device information to a service.
 */
class SeonPostRequest extends AsyncTask<String, Void, Boolean>
{
    private static final Logger logger = Logger.withClass(SeonPostRequest.class);
    private final SeonImpl seon;
    
    private final Map<String, String> headers;
    private final Set<String> pinnedHashes;
    private final SeonRequestCallback callback;
    
    /**
     * -1 until a response code is read, so onFailure gets -1 when the device is offline or the
     * request fails before the server answers.
     */
    private int statusCode;
    private String responseBody;
    private Exception failure;
    /**
     * Package-private and filled in both the success and error branches; stays null when no
     * response was read.
     */
    Map<String,List<String>> responseHeaders;
    
    SeonPostRequest(SeonImpl seon,
                    Map<String, String> headers,
                    SeonRequestCallback callback,
                    Set<String> publicKeyPins)
    {
        this.seon = seon;
        this.headers = headers;
        this.callback = callback;
        this.pinnedHashes = publicKeyPins;
    }
    
    @RequiresApi(api=Build.VERSION_CODES.JELLY_BEAN_MR1)
    private List<X509Certificate> getCertificateChain(X509TrustManagerExtensions trustManager, HttpsURLConnection connection)
            throws SSLException
    {
        Certificate[] certs;
        X509Certificate[] x509Certs;
        String hostName;
        
        certs = connection.getServerCertificates();
        // Copies the certificate array into an X509Certificate array so it can be passed to
        // checkServerTrusted; the copy throws ArrayStoreException if any element is not an X509
        // certificate.
        x509Certs = Arrays.copyOf(certs, certs.length, X509Certificate[].class);
        
        hostName = connection.getURL().getHost();
        
        try {
            // Validates the chain against the default trust store for this host and returns the
            // chain as validated; a rejection is rewrapped as SSLException so it travels the same
            // path as other TLS errors.
            return trustManager.checkServerTrusted(x509Certs, "RSA", hostName);
        } catch (CertificateException ce) {
            throw new SSLException(ce);
        }
    }
    
    @RequiresApi(api=Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void verifyPinning(X509TrustManagerExtensions trustManager,
                               HttpsURLConnection connection,
                               Set<String> publicKeyPins)
            throws SSLException
    {
        byte[] pubKey;
        MessageDigest md;
        String pubKeyPinHash;
        StringBuilder chainInfo = new StringBuilder();
    
        try {
            md = MessageDigest.getInstance("SHA-256");
            // Each certificate's encoded public key is hashed with SHA-256 and Base64-encoded
            // without line breaks; digest() resets md, so each hash covers one key only. Pins must
            // therefore be bare Base64 values, without the "sha256/" prefix used in the error
            // message.
            for (X509Certificate cert : getCertificateChain(trustManager, connection)) {
                pubKey = cert.getPublicKey().getEncoded();
                md.update(pubKey, 0, pubKey.length);
    
                pubKeyPinHash = android.util.Base64.encodeToString(md.digest(), android.util.Base64.NO_WRAP);
    
                chainInfo.append("    sha256/");
                chainInfo.append(pubKeyPinHash).append(" : ");
                chainInfo.append(cert.getSubjectDN().toString()).append("\n");
    
                // One matching certificate anywhere in the chain is enough.
                if (publicKeyPins.contains(pubKeyPinHash)) {
                    return; // Pinning is satisfied
                }
            }
        } catch (NoSuchAlgorithmException nsae) {
            throw new SSLException(nsae);
        }
    
        // Reached when no certificate matched; the message lists every hash and subject so a
        // caller can compare them with the configured pins.
        throw new SSLPeerUnverifiedException("Certificate pinning failure\n"
                + "  Peer certificate chain:\n" + chainInfo);
    }
    
    /**
     * Sends the fingerprint; the second argument is the request body.
     */
    @Override
    protected Boolean doInBackground(String... params)
    {
        X509TrustManagerExtensions trustManagerExtensions = null;
        
        statusCode = -1;
    
        // Offline: returns false with a failure set, so the callback receives onFailure.
        if (!seon.probes().network().isOnline()) {
            failure = new IOException("Device is offline");
            return false;
        }
    
        HttpURLConnection connection = null;
        try {
            String characterEncoding = "UTF-8";
            String requestUrl = seon.url();
            
            URL url = new URL(requestUrl);
    
            // A trust manager is prepared only when pins are given and the API level supports
            // X509TrustManagerExtensions; otherwise trustManagerExtensions stays null and no pin
            // check runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (pinnedHashes != null && !pinnedHashes.isEmpty()) {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore initialises the factory with the system's default trusted
                    // certificates.
                    trustManagerFactory.init((KeyStore) null);
    
                    X509TrustManager x509TrustManager = null;
                    for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                        if (trustManager instanceof X509TrustManager) {
                            x509TrustManager = (X509TrustManager) trustManager;
                            break;
                        }
                    }
    
                    trustManagerExtensions = new X509TrustManagerExtensions(x509TrustManager);
                }
            }
    
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("cache-control", "no-cache");
            
            if (headers != null) {
                // Caller headers are applied after the defaults, and setRequestProperty replaces
                // an existing value, so a caller can override Content-Type or User-Agent.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, characterEncoding));
            writer.write(params[1]);
            writer.flush();
            // Closing the writer and stream here completes the body before the response is read.
            writer.close();
            outputStream.close();
    
            connection.connect();
    
            if (   Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && trustManagerExtensions != null
                    && connection instanceof HttpsURLConnection)
            {
                verifyPinning(trustManagerExtensions, (HttpsURLConnection)connection, pinnedHashes);
            }
            
            StringBuilder stringBuilder = null;
            statusCode = connection.getResponseCode();
            logger.log(String.format("Status code: %s", String.valueOf(statusCode)), Log.INFO);
            // Integer division treats every status from 200 to 399 as success: 204/200 is 1, while
            // 404/200 is 2 and 199/200 is 0.
            if (statusCode / 200 == 1) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        
                stringBuilder = new StringBuilder();
                String line;
        
                // readLine strips line breaks, so a multi-line body is joined without separators.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
        
                bufferedReader.close();
                
                responseHeaders = connection.getHeaderFields();
                
            } else {
                InputStream errorStream = connection.getErrorStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0])));
        
                stringBuilder = new StringBuilder();
                String line;
        
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
        
                bufferedReader.close();
        
                responseHeaders = connection.getHeaderFields();
            }
            
            responseBody = stringBuilder.toString();
            
            return true;
        } catch (Exception ex) {
            // Any exception, including a pinning failure, is kept for onFailure; without a
            // callback it is logged instead.
            failure = ex;

            if (callback == null) {
                logger.withCause(ex, Log.ERROR);
            }
        } finally {
            if (connection != null) {
                // Runs on both paths so the connection is released even after an exception.
                connection.disconnect();
            }
        }
        
        return false;
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        if (callback != null) {
            // A set body means a response was read, whatever its status, so only the offline and
            // exception cases reach onFailure; without a callback nothing is reported.
            if (responseBody != null) {
                callback.onComplete(statusCode, responseBody, responseHeaders);
            } else if (failure != null){
                callback.onFailure(statusCode, failure, responseHeaders);
            }
        }
    }
}
