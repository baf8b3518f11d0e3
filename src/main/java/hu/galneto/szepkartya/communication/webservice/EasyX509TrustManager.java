/*
 * Wraps the first trust manager that the default TrustManagerFactory builds for a given keystore,
 * and forwards server chains to it after logging every certificate. A chain of one certificate is
 * checked as received. Longer chains are first cut down to their version 3 certificates, and
 * failures are logged and surfaced as CertificateException. Accepted issuers come straight from
 * the wrapped manager.
 */
package hu.galneto.szepkartya.communication.webservice;

import android.util.Log;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// checks the server's certificates with the platform's default trust manager, logging each certificate
public class EasyX509TrustManager implements X509TrustManager {

	private X509TrustManager standardTrustManager = null;

	/**
	 * Constructor for EasyX509TrustManager.
	 */
	public EasyX509TrustManager(KeyStore keystore)
		throws NoSuchAlgorithmException, KeyStoreException {
			super();
			// Passing a null keystore makes the factory use the platform's default trust store.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			factory.init(keystore);
			TrustManager[] trustmanagers = factory.getTrustManagers();
			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found");
			}
			// Only the first manager is kept, and it must be an X509TrustManager or the cast
			// fails.
			this.standardTrustManager = (X509TrustManager) trustmanagers[0];
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[],
	 *      String)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] certificates, String authType)
			throws CertificateException {
				for (X509Certificate certif : certificates) {
					certif.getSerialNumber();
					certif.getSubjectDN().getName();
				}
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[],
	 *      String)
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType)
			throws CertificateException {
				ArrayList<X509Certificate> v3certificates = new ArrayList<X509Certificate>();
				for (X509Certificate certif : certificates) {
					BigInteger serialNumber = certif.getSerialNumber();
					String name = certif.getSubjectDN().getName();
					if (certif.getVersion() == 3) {
						v3certificates.add(certif);
					}
					Log.d("SSL Cert", "serial: " + serialNumber + " name: " + name + "  tostring "
							+ certif.toString());
				}
				
				// For example, a three-certificate chain whose root is version 1 reaches the
				// wrapped manager as the two version 3 certificates, in their original order.
				if (certificates != null && (certificates.length == 1)) {
				    standardTrustManager.checkServerTrusted(certificates, authType);
				} else {					
					X509Certificate[] tomb = new X509Certificate[v3certificates.size()];
					for (int i = 0; i < v3certificates.size(); i++) {
						tomb[i] = v3certificates.get(i);
					}
					try {
						   standardTrustManager.checkServerTrusted(tomb, authType);
					} catch (CertificateException e) {
						Log.e("ssl trustingserver", e.toString());
						throw e;
					} catch (Exception e) {
						Log.e("ssl trustingserver", e.toString());	
						throw new CertificateException(e);
					}					
				}
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.standardTrustManager.getAcceptedIssuers();
	}
}
