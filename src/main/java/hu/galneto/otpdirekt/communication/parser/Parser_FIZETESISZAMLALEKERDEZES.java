/*
 * Reads account feature flags from a server XML reply into an Output_FIZETESISZAMLALEKERDEZES. A
 * resultset start tag opens the area where the known element names count. Inside it, each flag
 * element becomes a boolean and konstrukcio is kept as text. Elements outside a resultset are
 * ignored.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_FIZETESISZAMLALEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_FIZETESISZAMLALEKERDEZES extends ParserTemplate {

	private Output_FIZETESISZAMLALEKERDEZES output = new Output_FIZETESISZAMLALEKERDEZES();

	/**
	 * True from the resultset start tag until its end tag; field elements are read only while it
	 * is set.
	 */
	private boolean isInResultset = false;

	public static final String PISP_KEY = "Pisp";

	public static final String AISP_KEY = "Aisp";

	public static final String CISP_KEY = "Cisp";

	public static final String AFIR_KEY = "Afir";

	public static final String FKINDITHATO_KEY = "FKIndithato";

	public static final String FKFOGADHATO_KEY = "FKFogadhato";

	public static final String RESULTSET_KEY = "resultset";

	public static final String PROXY_ID_KEY = "ProxyId";
	
	public static final String KONSTRUKCIO_KEY = "konstrukcio";

	@Override
	protected void didStartElement(String localName, Attributes atts) {

		if (RESULTSET_KEY.equals(localName)) {
			isInResultset = true;
		}
	}

	@Override
	protected void didEndElement(String localName) {

		if (isInResultset) {
			if (PROXY_ID_KEY.equals(localName) && isCurrentPropertyValid()) {
				// Case is ignored: y or Y gives true, while N, yes or any other text gives false.
				output.setProxyId(currentProperty.toLowerCase().equals("y") ? true
						: false);
			}
			if (KONSTRUKCIO_KEY.equals(localName) && isCurrentPropertyValid()) {
				output.setKonstrukcio(currentProperty);
			}

			if (PISP_KEY.equals(localName) && isCurrentPropertyValid()) {
				output.setPisp(currentProperty.toLowerCase().equals("y") ? true
						: false);
			}
			if (AISP_KEY.equals(localName) && isCurrentPropertyValid()) {
				output.setAisp(currentProperty.toLowerCase().equals("y") ? true
						: false);
			}
			if (CISP_KEY.equals(localName) && isCurrentPropertyValid()) {
				output.setCisp(currentProperty.toLowerCase().equals("y") ? true
						: false);

			}
			if (AFIR_KEY.equals(localName) && isCurrentPropertyValid()) {
				output.setAfir(currentProperty.toLowerCase().equals("y") ? true
						: false);
			}
			if (FKINDITHATO_KEY.equals(localName) && isCurrentPropertyValid()) {
				output.setfKIndithato(currentProperty.toLowerCase().equals("y") ? true
						: false);
			}
			if (FKFOGADHATO_KEY.equals(localName) && isCurrentPropertyValid()) {
				this.output.setfKFogadhato(currentProperty.toLowerCase()
						.equals("y") ? true : false);
			}
		}
		// The flag clears at the resultset end tag only when isCurrentPropertyValid holds there.
		if (RESULTSET_KEY.equals(localName) && isCurrentPropertyValid()) {
			isInResultset = false;
		}
	}

	@Override
	public Output_FIZETESISZAMLALEKERDEZES parseData(String xml) {

		// Replaces the instance made by the field initializer, so each parse fills a new output.
		output = new Output_FIZETESISZAMLALEKERDEZES();
		innerParse(xml);

		addErrorMessagesToValueObject(output);
		return output;
	}

}
