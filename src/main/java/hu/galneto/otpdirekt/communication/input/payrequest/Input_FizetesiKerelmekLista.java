/*
 * Builds a list query on InputAncestorWithMobilToken by storing date bounds, a direction and a
 * fixed status of "MIND" in the inherited map. The private fields hold key names, not values.
 * getParser supplies the parser for the reply, and generateTestXml returns a bundled sample XML.
 */
package hu.galneto.otpdirekt.communication.input.payrequest;

import android.annotation.SuppressLint;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

@SuppressLint("ParcelCreator")
public class Input_FizetesiKerelmekLista extends InputAncestorWithMobilToken {

	/**
	 * These fields are the map keys. The constructor parameters with the same names shadow them,
	 * so the constructors must write this.isFromReceivedDate to reach the key.
	 */
	private String isFromReceivedDate = "isFromReceivedDate";
	private String isToReceivedDate = "isToReceivedDate";
	private String isFromExpiryDate = "isFromExpiryDate";
	private String isToExpiryDate = "isToExpiryDate";
	private String isDirection = "isDirection";
	private String isStatusz = "isStatusz";

	public Input_FizetesiKerelmekLista(String isFromReceivedDate, String isToReceivedDate, String direction) {

		setObject(isDirection, direction);
		// Both constructors set the status to "MIND", and neither takes a status argument.
		setObject(isStatusz, "MIND");

		setObject(this.isFromReceivedDate, isFromReceivedDate);
		setObject(this.isToReceivedDate, isToReceivedDate);
	}

	/**
	 * Adds the two expiry bounds; the shorter constructor leaves those keys unset.
	 */
	public Input_FizetesiKerelmekLista(String isFromReceivedDate, String isToReceivedDate, String isFromExpiryDate,
			String isToExpiryDate, String direction) {

		setObject(isDirection, direction);
		setObject(isStatusz, "MIND");

		setObject(this.isFromReceivedDate, isFromReceivedDate);
		setObject(this.isToReceivedDate, isToReceivedDate);
		setObject(this.isFromExpiryDate, isFromExpiryDate);
		setObject(this.isToExpiryDate, isToExpiryDate);
	}

	@Override
	public ParserTemplate getParser() {
		// Returns a new parser on each call, so no parser state is shared between requests.
		return new Parser_FIZETESIKERELMEKLISTA();
	}

	@Override
	public String generateTestXml() {
		// The test reply comes from a fixed resource path, so the file must be present in the
		// packaged resources.
		InputStream in = ResourceUtil.getXmlResource("Test_XML/FIZETESIKERELMEKLISTA.xml");
		return ResourceUtil.inputStreamToString(in);
	}
}
