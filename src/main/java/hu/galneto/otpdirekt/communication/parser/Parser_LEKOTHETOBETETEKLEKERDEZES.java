/*
 * Builds a list of Record_LekothetoBetet objects from a nested response: lekothetoBetetek holds
 * record elements, and each record has leaf fields, an uzenetek list and kamatozasModjaItem
 * entries, which in turn hold futamido, futamidoInterval and betetelhelyezesModja children.
 * Boolean fields track which container is open. A start tag creates the object for its container,
 * a leaf end tag fills the current object from currentProperty, and a container's end tag appends
 * the finished object to its parent's list. A top-level message with the text SIKER sets the
 * success flag, and parseData copies the list and that flag onto a new output.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Output_LEKOTHETOBETETEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_BetetTipus;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_BetetelhelyezesModja;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_FutamIdo;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_FutamIdoInterval;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_LekothetoBetet;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_LEKOTHETOBETETEKLEKERDEZES extends ParserTemplate {

	/**
	 * Created on the first lekothetoBetetek start tag and left null when the response has none, so
	 * the output may carry a null list rather than an empty one.
	 */
	private List<Record_LekothetoBetet> betetList;

	/**
	 * Nesting flags, set by container start tags; the end-tag handler checks them to decide which
	 * object a leaf value belongs to.
	 */
	private boolean inLekothetoBetetek = false;
	private boolean isRecord = false;
	private boolean isKamatozasModjaItem = false;
	private boolean inUzenetek = false;
	private boolean inFutamIdo = false;
	private boolean inFutamIdoInterval = false;
	private boolean inBetetElhelyezesModjaLista = false;

	/**
	 * Objects under construction for the innermost open containers; each is created on its start
	 * tag and handed to its parent when its end tag closes.
	 */
	private Record_LekothetoBetet record = null;
	private Record_BetetTipus betetTipusRecord = null;
	private Record_FutamIdo recordFutamIdo = null;
	private Record_FutamIdoInterval recordFutamIdoInterval = null;
	private Record_BetetelhelyezesModja recordBetetelhelyezesModja = null;

	/**
	 * Becomes true only on a top-level message whose text is exactly SIKER, and nothing here sets
	 * it back to false.
	 */
	private boolean success = false;

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("lekothetoBetetek".equals(elementName)) {
			inLekothetoBetetek = true;
			if (betetList == null) {
				betetList = new ArrayList<>();
			}
		}
		// record elements count only inside lekothetoBetetek, and each one starts a fresh
		// Record_LekothetoBetet.
		if ((inLekothetoBetetek) && "record".equals(elementName)) {
			isRecord = true;
			record = new Record_LekothetoBetet();
		}
		if ((inLekothetoBetetek) && (isRecord) && "uzenetek".equals(elementName)) {
			inUzenetek = true;
		}
		if ((inLekothetoBetetek) && (isRecord) && "kamatozasModjaItem".equals(elementName)) {
			isKamatozasModjaItem = true;
			betetTipusRecord = new Record_BetetTipus();
		}
		// These children are recognized only inside an open kamatozasModjaItem, so elements with
		// the same names elsewhere create nothing.
		if (isKamatozasModjaItem) {
			if ("futamido".equals(elementName)) {
				inFutamIdo = true;
				recordFutamIdo = new Record_FutamIdo();
			}
			if ("futamidoInterval".equals(elementName)) {
				inFutamIdoInterval = true;
				recordFutamIdoInterval = new Record_FutamIdoInterval();
			}
			if ("betetelhelyezesModjaLista".equals(elementName)) {
				inBetetElhelyezesModjaLista = true;
			}
			// min and max are read here because attributes are only available on the start tag.
			// When integerFromString yields null, the setter is skipped.
			if ((inBetetElhelyezesModjaLista) && "betetelhelyezesModja".equals(elementName)) {
				recordBetetelhelyezesModja = new Record_BetetelhelyezesModja();
				if (attributes != null) {
					Integer min = integerFromString(attributes.getValue("min"));
					if (min != null)
						recordBetetelhelyezesModja.setMin(min);
					Integer max = integerFromString(attributes.getValue("max"));
					if (max != null) {
						recordBetetelhelyezesModja.setMax(max);
					}
				}
			}

		}

	}

	@Override
	protected void didEndElement(String elementName) {
		// Outside lekothetoBetetek and uzenetek only message elements matter; the comparison is
		// case-sensitive, so siker would not set success.
		if (!inLekothetoBetetek && !inUzenetek) {
			if ("message".equals(elementName)) {
				if ("SIKER".equals(currentProperty)) {
					success = true;
				}
			}
		} else {
			if (inLekothetoBetetek) {
				if (isRecord) {
					// Leaf fields of the current record are copied only when
					// isCurrentPropertyValid accepts the text, so an invalid value leaves the
					// field as it was.
					if ("kamatozasModja".equals(elementName) && isCurrentPropertyValid()) {
						record.setKamatozasModja(currentProperty);
					}
					if ("devizanem".equals(elementName) && isCurrentPropertyValid()) {
						record.setDevizanem(currentProperty);
					}
					if ("mobilszamla".equals(elementName) && isCurrentPropertyValid()) {
						record.setMobilSzamla(booleanFromCurrentProperty());
					}
					if ("ugyfelmegtakaritasok".equals(elementName) && isCurrentPropertyValid()) {
						record.setUgyfelmegtakaritasok(booleanFromCurrentProperty());
					}
					if (inUzenetek) {
						if ("uzenet".equals(elementName) && isCurrentPropertyValid()) {
							// The list is created on the first accepted uzenet, so a record
							// without messages keeps a null uzenetek list.
							if (record.getUzenetek() == null) {
								record.setUzenetek(new ArrayList<>());
							}
							record.getUzenetek().add(currentProperty);
						}
					}
					if ("lekotesiKonstKod".equals(elementName) && isCurrentPropertyValid()) {
						record.setLekotesiKonstKod(currentProperty);
					}
					if ("kamattokesites".equals(elementName) && isCurrentPropertyValid()) {
						record.setKamattokesites(currentProperty);
					}
					if ("kamatperiodusok".equals(elementName) && isCurrentPropertyValid()) {
						record.setKamatperiodusok(currentProperty);
					}
					if ("kamatozasModjaEng".equals(elementName) && isCurrentPropertyValid()) {
						record.setKamatozasModjaEN(currentProperty);
					}
					if ("kamatozasModjaHun".equals(elementName) && isCurrentPropertyValid()) {
						record.setKamatozasModjaHUN(currentProperty);
					}

					if (isKamatozasModjaItem) {
						if ("lekotesiMinimum".equals(elementName) && isCurrentPropertyValid()) {
							betetTipusRecord.setLekotesiMinimum(doubleFromCP());
						}

						if (inFutamIdo) {
							if ("ev".equals(elementName) && isCurrentPropertyValid()) {
								// ev, ho and nap go through integerFromCP; a null result skips the
								// setter and the Record_FutamIdo keeps its earlier value.
								Integer ev = integerFromCP();
								if (ev != null) {
									recordFutamIdo.setEv(ev);
								}
							}
							if ("ho".equals(elementName) && isCurrentPropertyValid()) {
								Integer ho = integerFromCP();
								if (ho != null) {
									recordFutamIdo.setHo(ho);
								}
							}
							if ("nap".equals(elementName) && isCurrentPropertyValid()) {
								Integer nap = integerFromCP();
								if (nap != null) {
									recordFutamIdo.setNap(nap);
								}
							}
						}

						if (inFutamIdoInterval) {
							if ("tol".equals(elementName) && isCurrentPropertyValid()) {
								Integer tol = integerFromCP();
								if (tol != null) {
									recordFutamIdoInterval.setTol(tol);
								}
							}
							if ("ig".equals(elementName) && isCurrentPropertyValid()) {
								Integer ig = integerFromCP();
								if (ig != null) {
									recordFutamIdoInterval.setIg(ig);
								}
							}
							if ("futamidoTipus".equals(elementName) && isCurrentPropertyValid()) {
								recordFutamIdoInterval.setFutamidoTipus(currentProperty);
							}
						}

						if (inBetetElhelyezesModjaLista) {
							// This end tag both stores the text and appends the entry, so an entry
							// whose text fails isCurrentPropertyValid is dropped even though its
							// min and max were already read.
							if ("betetelhelyezesModja".equals(elementName) && isCurrentPropertyValid()) {
								recordBetetelhelyezesModja.setBetetelhelyezesModja(currentProperty);
								if (betetTipusRecord.getBetetelhelyezesModjaList() == null) {
									betetTipusRecord.setBetetelhelyezesModjaList(new ArrayList<>());
								}
								betetTipusRecord.getBetetelhelyezesModjaList().add(recordBetetelhelyezesModja);
							}
						}

						// Closing futamido appends the Record_FutamIdo after its ev, ho and nap
						// end tags have filled it, creating the list on first use.
						if ("futamido".equals(elementName)) {
							inFutamIdo = false;
							if (betetTipusRecord.getFutamIdoList() == null) {
								betetTipusRecord.setFutamIdoList(new ArrayList<>());
							}
							betetTipusRecord.getFutamIdoList().add(recordFutamIdo);
						}
						if ("futamidoInterval".equals(elementName)) {
							inFutamIdoInterval = false;
							if (betetTipusRecord.getFutamIdoIntervalList() == null) {
								betetTipusRecord.setFutamIdoIntervalList(new ArrayList<>());
							}
							betetTipusRecord.getFutamIdoIntervalList().add(recordFutamIdoInterval);
						}
					}

					// Closing kamatozasModjaItem hands the Record_BetetTipus to the record and
					// clears the reference until the next item's start tag creates another.
					if ("kamatozasModjaItem".equals(elementName)) {
						isKamatozasModjaItem = false;
						if (record.getBetetTipusList() == null) {
							record.setBetetTipusList(new ArrayList<>());
						}
						record.getBetetTipusList().add(betetTipusRecord);
						betetTipusRecord = null;
					}

					if (inUzenetek) {
						if ("uzenetek".equals(elementName)) {
							inUzenetek = false;
						}
					}
				}
				// Records join betetList in the order they close.
				if ("record".equals(elementName)) {
					isRecord = false;
					betetList.add(record);
					record = null;
				}
				if ("lekothetoBetetek".equals(elementName)) {
					inLekothetoBetetek = false;
				}
			}
		}
	}

	@Override
	public Output_LEKOTHETOBETETEKLEKERDEZES parseData(String parseString) {
		Output_LEKOTHETOBETETEKLEKERDEZES returnValue = new Output_LEKOTHETOBETETEKLEKERDEZES();
		innerParse(parseString);
		addErrorMessagesToValueObject(returnValue);
		returnValue.setLekothetoBetetList(betetList);
		returnValue.setSuccess(success);
		return returnValue;
	}

}
