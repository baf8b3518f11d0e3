package hu.galneto.carprizedraw.communication.parser;

import hu.galneto.carprizedraw.entity.DepositorBook;
import hu.galneto.carprizedraw.entity.Draw;
import hu.galneto.carprizedraw.entity.DrawResult;
import hu.galneto.carprizedraw.util.EQLLogger;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the draw result XML into Draw objects, one per result group, each holding its depositor
 * books.
 */
public class CarPrizeDrawParser {

	/**
	 * The two spaces between date and time are part of every query time this parser stores.
	 */
	private static final String DATE_PATTERN = "yyyy.MM.dd  HH:mm";

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);

	/**
	 * Default constructor.
	 */
	public CarPrizeDrawParser() {

	}

	/**
	 * Initializes parsing the received input stream.
	 * 
	 * @param stream
	 * @return the parsed content of the input stream as a list of draws, or
	 *         null if parsing failed.
	 */
	public List<Draw> parse(final InputStream stream) {
		List<Draw> draws = null;
		try {
			draws = parseInputStream(stream);
		} catch (XmlPullParserException ex) {
			EQLLogger.logError(ex.toString());
		} catch (IOException ex) {
			EQLLogger.logError(ex.toString());
		}
		return draws;
	}

	/**
	 * This method initializes the pull parser and returns the parsed content
	 * as a list of draws. The stream is closed afterwards.
	 * 
	 * @param in
	 * @return the parsed draws
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private List<Draw> parseInputStream(final InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(in, null);
			// Moves to the root start tag, skipping the prolog and whitespace; a document that
			// starts with text fails here.
			parser.nextTag();
			return readInput(parser);
		} finally {
			in.close();
		}
	}

	/**
	 * This method takes the parser reference and iterates over the parser
	 * events in order to parse out the desired data from the XML.
	 * 
	 * @param parser
	 * @return the draws that contain data
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private List<Draw> readInput(final XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Draw> draws = new ArrayList<Draw>();
		List<String> sorsolasok = null;
		Draw result = null;
		List<DepositorBook> depositorBooks = new ArrayList<DepositorBook>();
		DepositorBook book = null;
		DrawResult drawResult = DrawResult.HIBA;
		String tn = null;
		Date currentTime = new Date();
		// One timestamp per response, so every book parsed in this call gets the same query time.
		String queryTime = DATE_FORMAT.format(currentTime);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tn = parser.getName();
				// These three tags open a group; books inside it inherit the group's result, and
				// outside any group they get HIBA.
				if (tn.equals(Constraints.NEM_NYERTEK) || tn.equals(Constraints.KISORSOLT)
						|| tn.equals(Constraints.NEM_ATVETT)) {
					result = new Draw();
					depositorBooks.clear();
					drawResult = DrawResult.getResultByTagName(tn);
				} else if (tn.equals(Constraints.BETETKONYV)) {
					// The book number is taken from the first attribute by position, whatever its
					// name.
					String number = parser.getAttributeValue(0);
					book = new DepositorBook(number, drawResult);
					book.setLastTimeOfQuery(queryTime);
				} else if (tn.equals(Constraints.SORSOLASOK)) {
					sorsolasok = new ArrayList<String>();
				}
				break;
			case XmlPullParser.END_TAG:
				tn = parser.getName();
				if (tn.equals(Constraints.NEM_NYERTEK) || tn.equals(Constraints.KISORSOLT)
						|| tn.equals(Constraints.NEM_ATVETT)) {
					// Groups that end up without data are dropped from the returned list.
					if (result.hasData()) {
						draws.add(result);
					}
					result = null;
					drawResult = DrawResult.HIBA;
				} else if (tn.equals(Constraints.BETETKONYV)) {
					// Books are handed over one at a time: the shared list is cleared right after,
					// so it holds one book per call.
					depositorBooks.add(book);
					book = null;
					if (result != null) {
						result.addDepositorBooks(depositorBooks);
					} else {
						// A book outside any group keeps HIBA and is returned in a draw of its own.
						Draw single = new Draw();
						single.addDepositorBooks(depositorBooks);
						draws.add(single);
					}
					depositorBooks.clear();
				} else if (tn.equals(Constraints.SORSOLASOK)) {
					// The collected draws belong to the book currently open, so sorsolasok must
					// sit inside betetkonyv.
					book.setDraws(sorsolasok);
					sorsolasok = null;
				}
				break;
			case XmlPullParser.TEXT:
				String text = parser.getText();
				if (text != null) {
					String validText = text.trim();
					if (validText.length() > 0) {
						// tn holds the latest start or end tag name, and whitespace-only text is
						// skipped before it is matched.
						if (tn.equals(Constraints.SZOVEG)) {
							if (book != null) {
								book.setMessage(validText);
							}
						} else if (tn.equals(Constraints.SORSOLAS)) {
							sorsolasok.add(validText);
						} else if (tn.equals(Constraints.MEGJEGYZES)) {
							result.setComment(validText);
						}
					}
				}
				break;
			default:
				// nothing to do
			}
			eventType = parser.next();
		}
		return draws;
	}

}
