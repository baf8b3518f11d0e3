/*
 * Holds the web service address, namespace, service name and method name as constants; callWS
 * turns the address into a URL, builds a qualified service name from the namespace and service
 * name, then prints each entry of two local arrays to standard output.
 */
package hu.galneto.szepkartya.communication;

import java.net.URL;

import javax.xml.namespace.QName;

/**
 * Kommunikaciot intezo osztaly.
 */
public class SZEPCardClient {

	private static final String NAMESPACE = "http://service.szepcard.otp.galneto.hu/";

	// Wsdl URL
	private static final String URL = "http://127.0.0.1:9876/szep?wsdl";

	// SOAP Service name
	private static final String SOAP_ACTION = "SZEPCardServiceService";

	// Method to invoke
	private static final String METHOD_NAME = "telepuleslista";

	public SZEPCardClient() {
	}

	public static void callWS() throws Exception {
		// new URL throws MalformedURLException for a malformed address, which callWS passes on
		// through its throws clause.
		URL url = new URL(URL);
		QName qSayHandler = new QName(NAMESPACE, SOAP_ACTION);
		String[] cities = { "" };
		for (String s : cities) {
			System.out.println(s);
		}
		
		String telepuslesnev = "Szeged";

		String[] elfogadohelyek = {""};
		for (String s : elfogadohelyek) {
			System.out.println("in "+telepuslesnev+": "+s);
		}
	}
}
