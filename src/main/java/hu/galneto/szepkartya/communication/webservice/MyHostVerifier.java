/*
 * Lets a connection proceed only when the host string exactly equals one allowHost entry, then
 * applies the library's strict check of that host against the certificate's CN and subject
 * alternative names; other hosts get SSLException.
 */
package hu.galneto.szepkartya.communication.webservice;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class MyHostVerifier extends AbstractVerifier {
	
	String[] allowHost = { "cardservice.example", "cardservice.example/wsm",
			"cardservice.example/wsm/", "https://cardservice.example/wsm/",
			"https://cardservice.example/wsm", "https://cardservice.example", "https://cardservice.example/" };
	
	@Override
	public void verify(String host, String[] cns, String[] subjectAlts)
			throws SSLException {
		
		for (int i = 0; i < allowHost.length; i++) {
			if (allowHost[i].equals(host)) {
				verify(host, cns, subjectAlts, true);
				return;
			}
		}

        throw new SSLException("Host not allowed");
	}

}
