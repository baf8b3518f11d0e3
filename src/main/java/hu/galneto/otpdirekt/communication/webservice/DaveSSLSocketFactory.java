/*
 * Gives the Apache HTTP client TLS sockets made from this class's own SSLContext rather than from
 * the parent's setup, whose constructor arguments are all null. The context has a single trust
 * manager that merges the platform's default trust store with the given key store. A server chain
 * passes if any merged manager accepts it for the host Settings.serverAddresses[0]. Client chains
 * go only to the default manager, and the accepted issuers are the union of all managers. The key
 * store is fixed at construction, and every socket made later uses it.
 */
package hu.galneto.otpdirekt.communication.webservice;

import android.net.http.X509TrustManagerExtensions;

import hu.galneto.otpdirekt.util.Settings;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DaveSSLSocketFactory extends SSLSocketFactory {

    /**
     * Initialised in the constructor with no key managers and a default random source.
     */
    protected SSLContext sslContext = SSLContext.getInstance("TLS");

    public DaveSSLSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(null, null, null, null, null, null);
        // Both createSocket overrides draw on this context, so the trust rules below apply to
        // every socket this factory opens.
        sslContext.init(null, new TrustManager[]{new AdditionalKeyStoresTrustManager(keyStore)}, null);
    }

    @Override public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public static class AdditionalKeyStoresTrustManager implements X509TrustManager {

        /**
         * Index 0 always holds a default-store manager because the default factory is added first;
         * checkClientTrusted relies on that order.
         */
        protected ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();

        protected AdditionalKeyStoresTrustManager(KeyStore... additionalkeyStores) {

            final ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

            try {
                // The default Trustmanager with default keystore
                final TrustManagerFactory original = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                original.init((KeyStore) null);
                factories.add(original);

                // Varargs: the outer constructor passes exactly one store, so this loop runs once
                // there.
                for (KeyStore keyStore : additionalkeyStores) {
                    final TrustManagerFactory additionalCerts = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    additionalCerts.init(keyStore);
                    factories.add(additionalCerts);
                }

            } catch (Exception e) {
                // Any algorithm lookup or init failure aborts construction as an unchecked
                // exception.
                throw new RuntimeException(e);
            }

            for (TrustManagerFactory tmf : factories)
                for (TrustManager tm : tmf.getTrustManagers())
                    if (tm instanceof X509TrustManager)
                        x509TrustManagers.add((X509TrustManager) tm);


            // Guarantees that get(0) in checkClientTrusted finds an element.
            if (x509TrustManagers.size() == 0)
                throw new RuntimeException("Couldn't find any X509TrustManagers");

        }

        @Override public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
            final X509TrustManager defaultX509TrustManager = x509TrustManagers.get(0);
            defaultX509TrustManager.checkClientTrusted(chain, authType);
        }

        /**
         * Tries the managers in list order: the first one that accepts ends the check, rejections
         * are swallowed, and a bare CertificateException is thrown only when every manager
         * rejects.
         */
        @Override public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
            for (X509TrustManager tm : x509TrustManagers) {
                try {
                    final X509TrustManagerExtensions trustManagerExt = new X509TrustManagerExtensions(tm);
                    // The hostname-aware check always uses the first configured server address.
                    trustManagerExt.checkServerTrusted(chain, authType, Settings.serverAddresses[0]);
                    return;
                } catch (CertificateException e) { }
            }

            throw new CertificateException();
        }

        /**
         * Concatenates every manager's issuers in list order; duplicates across stores are kept.
         */
        @Override public X509Certificate[] getAcceptedIssuers() {
            ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
            for (X509TrustManager tm : x509TrustManagers)
                list.addAll(Arrays.asList(tm.getAcceptedIssuers()));

            return list.toArray(new X509Certificate[list.size()]);
        }
    }
}
