/*
 * Turns the login answer XML into an Output_HB_BEJELENTKEZES and pushes some of its values into
 * Session and Identity. parseData creates the output, then innerParse feeds each element to
 * didStartElement and didEndElement. These set output fields directly or hand off to three section
 * helpers, which track whether parsing is inside szamlajogfunkciok, mobilAlkalmazasMbeans or
 * templates. The helpers keep partial values in fields until a closing element completes a record.
 * After parsing, the collected templates, the QR help URLs, the customer name and the partner
 * token are applied to the output in that order.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.MotorwayTicketCategory;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.MotorwayTicketType;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.ListMBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBeanValue;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.smsdialog.QRCodeApprovalDialog;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_HB_BEJELENTKEZES extends ParserTemplate {

	/**
	 * Null until parseData creates it; the element callbacks write into it, so parsing has to
	 * start through parseData rather than innerParse alone.
	 */
	Output_HB_BEJELENTKEZES output = null;

	private boolean inSzamlajogfunkciok = false;
	private boolean inMobilAlkalmazasMbeans = false;
	private boolean inTemplates = false;
	private boolean inSzerzodes = false;

	private String funkciokod = null;
	private String szamlajog = null;

	/**
	 * Default to empty so the output gets an empty name and token when the answer has no such
	 * elements.
	 */
	private String ugyfelName = "";
	private String pkmToken = "";
	private boolean isInUgyfel = false;
	private String mbean = null;
	private String attribute = null;

	/**
	 * Shared by the mbean and template sections: an mbean close resets it to empty, and an inner
	 * template record open resets it to null.
	 */
	private String value = null;
	private String key = null;
	private String ar = null;

	private String dij = null;
	private String matricakategoria = null;
	private String matricatipus = null;
	/**
	 * Collects item entries until the next listMBeans close, which copies them into a ListMBean
	 * and starts a new list.
	 */
	private List<MBeanValue> items = new ArrayList<MBeanValue>();

	private TemplateAncestor ctemplate = null;
	private boolean inBelsoRecord = false;
	private String name = null;

	private List<TemplateAncestor> templates = new ArrayList<TemplateAncestor>();

	private void setName(String value) {
		ugyfelName = value;
	}

	@Override
	protected void didStartElement(String qName, Attributes attributes) {

		// Each helper runs on every element and only reacts to its own section flag, so the order
		// of these calls does not matter.
		workStartSzamlajogFunkciok(qName);
		workStartMobilAlkalmazasMbeans(qName);
		workStartTemplates(qName);

		// Only the first nev closed after an ugyfel opens is taken as the customer name; the flag
		// is then cleared.
		if (qName.equals("ugyfel"))
			isInUgyfel = true;

		if ("szerzodes".equalsIgnoreCase(qName)) {
			inSzerzodes = true;
		}
	}

	@Override
	protected void didEndElement(String qName) {

		if (isInUgyfel && qName.equals("nev")) {
			setName(currentProperty);
			isInUgyfel = false;
		}

		if ("trId000".equalsIgnoreCase(qName)) {
			output.setTrId000(currentProperty);
		}

		if ("trId002".equalsIgnoreCase(qName)) {
			output.setTrId002(currentProperty);
		}

		workEndSzamlajogFunkciok(qName);
		workEndMobilAlkalmazasMbeans(qName);
		workEndTemplates(qName);

		if ("mobilalkalmazasToken".equalsIgnoreCase(qName))
			Session.setMobilalkalmazasToken(currentProperty);

		if ("gwbazonosito".equalsIgnoreCase(qName))
			Session.setGwbazonosito(currentProperty);

		if ("partner_program_pkm_token".equalsIgnoreCase(qName)) {
			pkmToken = currentProperty;
			Identity.setPpAzonosito(currentProperty);
		}

		if ("partner_programba_regisztralt".equalsIgnoreCase(qName))
			Identity.setPpRegisztralt(currentProperty.equals("Y"));

		// A count that is not an integer is ignored, and the session count is not set for that
		// element.
		try {
			if ("olvasatlan_uzenetek_szama".equalsIgnoreCase(qName))
				Session.setOlvasatlanUzenetekSzama(Integer.parseInt(currentProperty));
		} catch (NumberFormatException e) {
		}

		// Only the first tipus closed after a szerzodes opens is taken as the contract type.
		if (inSzerzodes && "tipus".equalsIgnoreCase(qName)) {
			output.setSzerzodesTipus(currentProperty);
			inSzerzodes = false;
		}

		if ("publikusKulcs".equalsIgnoreCase(qName))
			output.setPublikusKulcs(currentProperty);

		// The local clock is captured in whole seconds next to the server utc value; for example,
		// 12345 ms gives 12.
		if ("utc".equalsIgnoreCase(qName)) {
			output.setUtc(currentProperty);
			output.setLocalTime(String.valueOf(System.currentTimeMillis() / 1000));
		}

		if ("banktoken".equalsIgnoreCase(qName)) {
			output.setBanktoken(currentProperty);
		}

		if ("kovetkezo_banki_nap".equalsIgnoreCase(qName)) {
			output.setNextBankDate(currentProperty);
		}

		if ("regisztracioStatusz".equalsIgnoreCase(qName)) {
			output.setRegisztracioStatusz(currentProperty);
		}

		if ("jovahagyoEszkoz".equalsIgnoreCase(qName)) {
			output.setJovahagyoEszkoz(currentProperty);
		}

	}

	private void workStartSzamlajogFunkciok(String qName) {
		if ("szamlajogfunkciok".equalsIgnoreCase(qName))
			inSzamlajogfunkciok = true;
	}

	private void workEndSzamlajogFunkciok(String qName) {
		if (inSzamlajogfunkciok) {

			if ("funkciokod".equalsIgnoreCase(qName))
				funkciokod = currentProperty;

			if ("szamlajog".equalsIgnoreCase(qName))
				szamlajog = currentProperty;

			// Groups account rights by function code: records (F1,A), (F1,B) and (F2,C) yield F1
			// mapped to [A,B] and F2 to [C]. A record missing either value adds nothing, and the
			// value it did have stays set for the next record.
			if ("record".equalsIgnoreCase(qName) && szamlajog != null && funkciokod != null) {

				List<String> list = output.getSzamlajogFunkciok().get(funkciokod);
				if (list != null) {
					list.add(szamlajog);
				} else {
					list = new ArrayList<String>();
					list.add(szamlajog);
					output.getSzamlajogFunkciok().put(funkciokod, list);
				}

				szamlajog = null;
				funkciokod = null;
			}

			if ("szamlajogfunkciok".equalsIgnoreCase(qName)) {
				inSzamlajogfunkciok = false;
			}
		}
	}

	private void workStartMobilAlkalmazasMbeans(String qName) {
		if ("mobilAlkalmazasMbeans".equalsIgnoreCase(qName))
			inMobilAlkalmazasMbeans = true;
	}

	private void workEndMobilAlkalmazasMbeans(String qName) {
		if (inMobilAlkalmazasMbeans) {

			// Closing the section returns at once, so no further element names are checked for
			// that element.
			if ("mobilAlkalmazasMbeans".equalsIgnoreCase(qName)) {
				inMobilAlkalmazasMbeans = false;
				return;
			}

			if ("ar".equalsIgnoreCase(qName))
				ar = currentProperty;

			if ("dij".equalsIgnoreCase(qName))
				dij = currentProperty;

			if ("matricakategoria".equalsIgnoreCase(qName))
				matricakategoria = currentProperty;

			if ("matricatipus".equalsIgnoreCase(qName))
				matricatipus = currentProperty;

			// Adds one ticket type under the category whose name equals matricakategoria, or under
			// a new category; a null category never matches, so it always gets its own. The four
			// fields are not reset, so an entry lacking one reuses the previous entry's value. The
			// list is re-sorted after each entry, and a sort failure is ignored.
			if ("autopalyaMatricak".equalsIgnoreCase(qName)) {

				boolean found = false;
				for (MotorwayTicketCategory category : output.getMotorwayTicketCategories()) {
					if (category.getCategory() != null && category.getCategory().equals(matricakategoria)) {
						category.getTypes().add(new MotorwayTicketType(ar, dij, matricatipus));
						found = true;
						break;
					}
				}
				if (!found) {
					MotorwayTicketCategory category = new MotorwayTicketCategory();
					category.setCategory(matricakategoria);
					category.getTypes().add(new MotorwayTicketType(ar, dij, matricatipus));
					output.getMotorwayTicketCategories().add(category);

				}

				try {
					Collections.sort(output.getMotorwayTicketCategories());
				} catch (Exception e) {
				}
			}

			if ("value".equalsIgnoreCase(qName))
				value = currentProperty;

			if ("key".equalsIgnoreCase(qName))
				key = currentProperty;

			if ("attribute".equalsIgnoreCase(qName))
				attribute = currentProperty;

			if ("mbean".equalsIgnoreCase(qName)) {
				mbean = currentProperty;
			}

			if ("item".equalsIgnoreCase(qName)) {
				// The local variable shadows the field, so the collected value is read through
				// this.value.
				MBeanValue value = new MBeanValue();
				value.setName(key);
				value.setValue(this.value);
				items.add(value);
			}

			// Example: mbean HomeBankHun, attribute QRJovahagyasHelpURL and value X store X under
			// that attribute in the HomeBankHun bean's normalMbeans, where
			// setQRCodeApprovalDialogValueBeginURL looks it up. A missing mbean or attribute adds
			// the HIBASXMLBELIMBEAN message instead. Either way the pending fields are reset for
			// the next bean.
			if ("normalMbeans".equalsIgnoreCase(qName) || "listMBeans".equalsIgnoreCase(qName)) {
				if (mbean != null && attribute != null) {
					MBean bean = output.getMbeans().get(mbean);
					if (bean == null) {
						bean = new MBean();
						bean.setName(mbean);
						output.getMbeans().put(bean.getName(), bean);
					}

					if ("normalMbeans".equalsIgnoreCase(qName)) {
						bean.getNormalMbeans().put(attribute, value);
					} else {
						ListMBean listBean = new ListMBean();
						listBean.getValues().addAll(items);
						bean.getListMbeans().put(attribute, listBean);
					}
				} else
					errorMessages.add("HIBASXMLBELIMBEAN");

				this.mbean = null;
				this.attribute = null;
				value = "";
				key = "";
				items = new ArrayList<MBeanValue>();
			}

		}
	}

	private void workStartTemplates(String qName) {
		if ("templates".equalsIgnoreCase(qName))
			inTemplates = true;

		if (inTemplates) {
			// The first record opens a template; a record opened while one is current is a
			// name/value pair inside it, one level deep.
			if ("record".equalsIgnoreCase(qName)) {
				if (ctemplate == null) {
					ctemplate = new TemplateAncestor();
				} else {
					inBelsoRecord = true;
					value = null;
					name = null;
				}
			}
		}
	}

	private void workEndTemplates(String qName) {
		if (inTemplates) {

			if (ctemplate != null) {

				if (inBelsoRecord) {

					if ("name".equalsIgnoreCase(qName))
						name = currentProperty;

					if ("value".equalsIgnoreCase(qName))
						value = currentProperty;

					// Stores the inner pair in the current template; the next record close is then
					// the outer one, which adds the template to the list and clears it.
					if ("record".equalsIgnoreCase(qName)) {
						inBelsoRecord = false;
						ctemplate.getValues().put(name, value);
					}
				} else {

					if ("name".equalsIgnoreCase(qName))
						ctemplate.setName(currentProperty);

					if ("type".equalsIgnoreCase(qName))
						ctemplate.setType(currentProperty);

					if ("record".equalsIgnoreCase(qName)) {
						templates.add(ctemplate);
						ctemplate = null;
					}
				}
			}

			if ("templates".equalsIgnoreCase(qName))
				inTemplates = false;
		}
	}

	@Override
	public Output_HB_BEJELENTKEZES parseData(String value) {

		output = new Output_HB_BEJELENTKEZES();
		innerParse(value);
		addErrorMessagesToValueObject(output);

		// Templates reach updateData only when no error was attached; the QR URLs, name and token
		// below are set either way.
		if (!output.isError()) {
			output.updateData(templates);
		}

		setQRCodeApprovalDialogValueBeginURL(output, "HomeBankHun", "QRJovahagyasHelpURL", "hu");
		setQRCodeApprovalDialogValueBeginURL(output, "HomeBankEng", "QRJovahagyasHelpURL", "en");

		output.setName(ugyfelName);
		output.setPpAzonosito(pkmToken);

		// Login data goes into Session only when Identity reports no logged-in user.
		if (!Identity.isLoggedIn())
			Session.setBejelentkezesiAdatok(output);

		return output;
	}

	public static void setQRCodeApprovalDialogValueBeginURL(
			Output_HB_BEJELENTKEZES bejelentkezes, String mbeanName, String attributeName, String language) {
		// A missing mbean throws and is only logged, so setBeginURL is not called for that
		// language.
		try {
			QRCodeApprovalDialog
					.setBeginURL(bejelentkezes.getMbeans().get(mbeanName).getNormalMbeans().get(attributeName), language);
		} catch (Exception e) {
			EQLLogger.logError("MBEAN not found: " + mbeanName + "  -  " + attributeName);
		}
	}
}
