/*
 * Turns a savings-summary XML reply into an Output_UGYFELMEGTAKARITASOK by reacting to start and
 * end tags. Start tags raise section flags and allocate a record object for each "record" inside
 * the resultset. End tags route the current text, currentProperty, to a setter chosen by which
 * flags are raised. The callbacks write into the object that parseData creates, so they rely on
 * parseData having set `output` before innerParse runs.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok.Output_UGYFELMEGTAKARITASOK;
import hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok.Record_MegtakaritasAktualis;
import hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok.Record_MegtakaritasReferencia;

import org.xml.sax.Attributes;

public class Parser_UGYFELMEGTAKARITASOK extends ParserTemplate {

	/**
	 * Created afresh by parseData; every setter call in didEndElement goes through it, so it must
	 * be assigned before any end tag is handled.
	 */
	private Output_UGYFELMEGTAKARITASOK output = null;

	/**
	 * Section flags: each is raised by its own start tag and lowered by its matching end tag.
	 * Together they pick which setter a child element's value reaches.
	 */
	private boolean inResultSet = false;
	private boolean inRecord = false;
	private boolean inReferenciaMegtakaritasok = false;
	private boolean inAktualisMegtakaritasok = false;
	private boolean inLekotesAllomany = false;
	private boolean inErtekpapirszamlaforgalmazas = false;

	/**
	 * The record being filled. recordAktualis serves both the aktualis section and the
	 * lekotesallomany section.
	 */
	private Record_MegtakaritasAktualis recordAktualis = null;
	private Record_MegtakaritasReferencia recordReferencia = null;

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		// Section flags are raised even outside a resultset; only the record allocation below
		// requires inResultSet.
		if ("resultset".equals(elementName)) {
			inResultSet = true;
		}
		if ("bankszamlamegtakaritasok_referencia".equals(elementName)) {
			inReferenciaMegtakaritasok = true;
		}
		if ("bankszamlamegtakaritasok_aktualis".equals(elementName)) {
			inAktualisMegtakaritasok = true;
		}
		if ("lekotesallomany".equals(elementName)) {
			inLekotesAllomany = true;
		}
		if ("ertekpapirszamlaforgalmazas".equals(elementName)) {
			inErtekpapirszamlaforgalmazas = true;
		}
		if (inResultSet && "record".equals(elementName)) {
			inRecord = true;
			// Precedence is referencia, then aktualis, then lekotesallomany. A record outside all
			// three sets inRecord but allocates nothing.
			if (inReferenciaMegtakaritasok)
				recordReferencia = new Record_MegtakaritasReferencia();
			else if (inAktualisMegtakaritasok)
				recordAktualis = new Record_MegtakaritasAktualis();
            else if (inLekotesAllomany)
                recordAktualis = new Record_MegtakaritasAktualis();
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		// Outside a resultset every end tag is ignored, section end tags included, so section
		// flags are only lowered inside one.
		if (inResultSet) {
			if ("resultset".equals(elementName)) {
				inResultSet = false;
				return;
			}
			// Section blocks are checked before the record block, and every match returns. For
			// example, an ossz_megtakaritas end tag inside bankszamlamegtakaritasok_aktualis
			// always goes to setAktualisOsszMegtakaritas, even within a record, and never reaches
			// the top-level setOsszMegtakaritas below.
			if (inErtekpapirszamlaforgalmazas) {
				if ("ertekpapirszamlaforgalmazas".equals(elementName)) {
					inErtekpapirszamlaforgalmazas = false;
					return;
				}
				if ("ossz_forgalmazas_huf".equals(elementName)) {
					output.setErtekpapirszamlaforgalmazasHUF(currentProperty);
					return;
				}
				if ("ossz_forgalmazas".equals(elementName)) {
					output.setErtekpapirszamlaforgalmazas(currentProperty);
					return;
				}
			}
			if (inReferenciaMegtakaritasok) {
				if ("bankszamlamegtakaritasok_referencia".equals(elementName)) {
					inReferenciaMegtakaritasok = false;
					return;
				}
				if ("ossz_megtakaritas".equals(elementName)) {
					output.setReferenciaOsszMegtakaritas(currentProperty);
					return;
				}
				if ("ossz_megtakaritas_huf".equals(elementName)) {
					output.setReferenciaOsszMegtakaritasHUF(currentProperty);
					return;
				}
			}
			if (inAktualisMegtakaritasok) {
				if ("bankszamlamegtakaritasok_aktualis".equals(elementName)) {
					inAktualisMegtakaritasok = false;
					return;
				}
				if ("ossz_megtakaritas".equals(elementName)) {
					output.setAktualisOsszMegtakaritas(currentProperty);
					return;
				}
				if ("ossz_megtakaritas_huf".equals(elementName)) {
					output.setAktualisOsszMegtakaritasHUF(currentProperty);
					return;
				}
			}
			// Term-deposit totals. Unlike record fields, these are stored without the
			// isCurrentPropertyValid check.
			if (inLekotesAllomany) {
				if ("lekotesallomany".equals(elementName)) {
					inLekotesAllomany = false;
					return;
				}
				if ("ossz_megtakaritas_lekotes".equals(elementName)) {
					output.setLekotesOsszMegtakaritas(currentProperty);
					return;
				}
				if ("ossz_sajatakcios_lekotes".equals(elementName)) {
					output.setSajatAkciosLekotesOsszMegtakaritas(currentProperty);
					return;
				}
				if ("ossz_megtakaritas_lekotes_huf".equals(elementName)) {
					output.setLekotesOsszMegtakaritasHUF(currentProperty);
					return;
				}
				if ("ossz_sajatakcios_lekotes_huf".equals(elementName)) {
					output.setSajatAkciosLekotesOsszMegtakaritasHUF(currentProperty);
					return;
				}
			}
			// Inside a record, each branch ends in a return, so record children never reach the
			// top-level summary setters below.
			if (inRecord) {
				if (inReferenciaMegtakaritasok) {
					if ("record".equals(elementName)) {
						// The record is appended only when its end tag arrives. Fields whose value
						// failed isCurrentPropertyValid stay unset on it.
						output.getReferencia_bankszamlaMegtakaritasok().add(recordReferencia);
						inRecord = false;
						return;
					}
					if ("lekotes_datum".equals(elementName) && isCurrentPropertyValid()) {
						recordReferencia.setLekotes_datum(currentProperty);
					}
					if ("szamlaszam".equals(elementName) && isCurrentPropertyValid()) {
						recordReferencia.setSzamlaszam(currentProperty);
					}
					if ("devizanem".equals(elementName) && isCurrentPropertyValid()) {
						recordReferencia.setDevizanem(currentProperty);
					}
					if ("referencia_egyenleg".equals(elementName) && isCurrentPropertyValid()) {
						recordReferencia.setEgyenleg(currentProperty);
					}
					if ("referencia_egyenleg_huf".equals(elementName) && isCurrentPropertyValid()) {
						recordReferencia.setEgyenleg_huf(currentProperty);
					}
					return;
				}
				// Same shape as the referencia branch, plus konstrukciokod and kapcsolodo_akcio.
				// The balance comes from aktualis_egyenleg rather than referencia_egyenleg.
				if (inAktualisMegtakaritasok) {
					if ("record".equals(elementName)) {
						output.getAktualis_bankszamlaMegtakaritasok().add(recordAktualis);
						inRecord = false;
						return;
					}
					if ("lekotes_datum".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setLekotes_datum(currentProperty);
					}
					if ("szamlaszam".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setSzamlaszam(currentProperty);
					}
					if ("devizanem".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setDevizanem(currentProperty);
					}
					if ("aktualis_egyenleg".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setEgyenleg(currentProperty);
					}
					if ("aktualis_egyenleg_huf".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setEgyenleg_huf(currentProperty);
					}
					if ("konstrukciokod".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setKonstrukciokod(currentProperty);
					}
					if ("kapcsolodo_akcio".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setKapcsolodAkcio(currentProperty);
					}
					return;
				}
				// Term-deposit records reuse the aktualis record type and go into the same
				// aktualis list. lekotes_kezdete fills the lekotes date, lekotes_osszeg fills the
				// balance and sajat_akcio fills kapcsolodAkcio.
				if (inLekotesAllomany) {
					if ("record".equals(elementName)) {
						output.getAktualis_bankszamlaMegtakaritasok().add(recordAktualis);
						inRecord = false;
						return;
					}
					if ("lekotes_kezdete".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setLekotes_datum(currentProperty);
					}
					if ("szamlaszam".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setSzamlaszam(currentProperty);
					}
					if ("devizanem".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setDevizanem(currentProperty);
					}
					if ("lekotes_osszeg".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setEgyenleg(currentProperty);
					}
					if ("lekotes_osszeg_huf".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setEgyenleg_huf(currentProperty);
					}
					if ("sajat_akcio".equals(elementName) && isCurrentPropertyValid()) {
						recordAktualis.setKapcsolodAkcio(currentProperty);
					}
					return;
				}
				// A record outside every known section is dropped; only the flag is cleared.
				if ("record".equals(elementName)) {
					inRecord = false;
				}
				return;
			}
			// Reached only outside records and for tags no section branch consumed. The two dates
			// are converted through dateFromCP, and the other values are stored as raw text.
			if ("referenciadatum".equals(elementName) && isCurrentPropertyValid()) {
				output.setReferenciaDatum(dateFromCP());
			}
			if ("aktualisdatum".equals(elementName) && isCurrentPropertyValid()) {
				output.setAktualisDatum(dateFromCP());
			}
			if ("ossz_megtakaritas".equals(elementName) && isCurrentPropertyValid()) {
				output.setOsszMegtakaritas(currentProperty);
			}
			if ("ossz_megtakaritas_huf".equals(elementName) && isCurrentPropertyValid()) {
				output.setOsszMegtakaritasHUF(currentProperty);
			}
			if ("lekotheto_osszeg".equals(elementName) && isCurrentPropertyValid()) {
				output.setLekothetoOsszeg(currentProperty);
			}
			if ("lekotheto_osszeg_huf".equals(elementName) && isCurrentPropertyValid()) {
				output.setLekothetoOsszegHUF(currentProperty);
			}
			if ("akcio_tipusa".equals(elementName) && isCurrentPropertyValid()) {
				output.setAkcioTipusa(currentProperty);
			}
			if ("akcio_minimuma".equals(elementName) && isCurrentPropertyValid()) {
				output.setAkcioMinimuma(currentProperty);
			}
			if ("akcio_minimuma_huf".equals(elementName) && isCurrentPropertyValid()) {
				output.setAkcioMinimumaHUF(currentProperty);
			}
			if ("akcio_devizanem".equals(elementName) && isCurrentPropertyValid()) {
				output.setAkcioDevizanem(currentProperty);
			}
			if ("minlekotendo_osszeg".equals(elementName) && isCurrentPropertyValid()) {
				output.setMinlekotendoOsszeg(currentProperty);
			}
			if ("minlekotendo_osszeg_huf".equals(elementName) && isCurrentPropertyValid()) {
				output.setMinlekotendoOsszegHUF(currentProperty);
			}
		}
	}

	/**
	 * Each call builds a new output, lets innerParse drive the callbacks into it, then copies the
	 * collected error messages onto it.
	 */
	@Override
	public Output_UGYFELMEGTAKARITASOK parseData(String data) {
		output = new Output_UGYFELMEGTAKARITASOK();
		innerParse(data);
		addErrorMessagesToValueObject(output);
		return output;
	}
}
