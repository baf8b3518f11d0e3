/*
 * Copies raw sticker values into named input keys, and first turns the TYPE code into a period
 * name. Most billing fields are stored under two keys, an "is…" key and their raw name, and
 * separate getters read each key back.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

public class MatricaTemplate extends TemplateAncestor {

	@Override
	public void generateValues() {

		// A missing TYPE becomes an empty string, so isType is never null.
		String transformedTipus = values.get("TYPE");

		// Short numeric type codes are mapped to ticket period names; anything else is kept as is
		if(transformedTipus == null) {
			transformedTipus = "";
		}else if(transformedTipus.length() <= 3) {

			// Only strings of up to three characters are tried as numbers, so the parsed value is
			// at most 999 and cannot overflow. Longer strings pass through unchanged.
			try {

				// A value that is not a number, for example "ABC", throws here and is left exactly
				// as it came in.
				int parsedTipus = Integer.parseInt(transformedTipus);

				// A negative code such as "-1" becomes an empty string.
				if (parsedTipus < 0) {
					transformedTipus = "";
				} else if(parsedTipus == 15) {
					transformedTipus = "HETI";
				} else {
					// For non-negative codes the result is always 0–3, so one of the four branches
					// below always assigns. Examples: 0 gives 1 (HETI), 1 gives 2 (HAVI), 2 gives
					// 3 (EVES), and 3 or 7 give 0 (1NAPOS).
					int lastDigit = (parsedTipus + 1) % 4;

					if (lastDigit == 0) {
						transformedTipus = "1NAPOS";
					}

					if (lastDigit == 1) {
						transformedTipus = "HETI";
					}

					if (lastDigit == 2) {
						transformedTipus = "HAVI";
					}

					if (lastDigit == 3) {
						transformedTipus = "EVES";
					}
				}
			} catch (NumberFormatException x) {
			}
		}

		inputToTemplate.put("isType", transformedTipus);
		inputToTemplate.put("isInitialCard", values.get("INITIALCARD"));
		inputToTemplate.put("isRendszam", values.get("RENDSZAM"));

		inputToTemplate.put("isFelsegjelzes", values.get("FELSEGJELZES"));
		inputToTemplate.put("isCategory", values.get("CATEGORY"));

		inputToTemplate.put("szamlaVaros", values.get("SZAMLAVAROS"));
		inputToTemplate.put("", values.get("SZAMLAIRSZ"));
		inputToTemplate.put("", values.get("SZAMLACIM"));

		// The ESZAMLA… values stored here under "isVevo…" keys are stored again further down under
		// their raw names. For example, getSzamlaHazszam and getESzamlahazSzam both return
		// ESZAMLAHAZSZAM.
		inputToTemplate.put("isVevoOrszag", values.get("ESZAMLAORSZAGNEV"));
		inputToTemplate.put("isVevoKozteruletNev", values.get("ESZAMLAKOZTERULETNEV"));
		inputToTemplate.put("isVevoNev", values.get("ESZAMLANEV"));
		inputToTemplate.put("isVevoVaros", values.get("ESZAMLAVAROS"));
		inputToTemplate.put("isVevoIrsz", values.get("ESZAMLAIRSZ"));
		inputToTemplate.put("isVevoKozteruletTipus", values.get("ESZAMLAKOZTERULETTIPUS"));
		inputToTemplate.put("isVevoHazszam", values.get("ESZAMLAHAZSZAM"));
		inputToTemplate.put("isVevoEmeletAjto", values.get("ESZAMLAEMELETAJTO"));
		inputToTemplate.put("isVevoEmail", values.get("ESZAMLAEMAIL"));
		inputToTemplate.put("isCeges", values.get("ESZAMLACEGES"));


		inputToTemplate.put("ESZAMLANEV", values.get("ESZAMLANEV"));
		inputToTemplate.put("isAdoszam", values.get("ESZAMLAADOSZAM"));

		inputToTemplate.put("isCsopAdoszam", values.get("ISCSOPADOSZAM"));
		inputToTemplate.put("ESZAMLAHAZSZAM", values.get("ESZAMLAHAZSZAM"));
		inputToTemplate.put("ESZAMLAEMELETAJTO", values.get("ESZAMLAEMELETAJTO"));
		inputToTemplate.put("ESZAMLAIRSZ", values.get("ESZAMLAIRSZ"));
		inputToTemplate.put("POSTAVAROS", values.get("POSTAVAROS"));
		inputToTemplate.put("ESZAMLAKOZTERULETNEV", values.get("ESZAMLAKOZTERULETNEV"));
		inputToTemplate.put("ESZAMLAKOZTERULETTIPUS", values.get("ESZAMLAKOZTERULETTIPUS"));
		inputToTemplate.put("ESZAMLAADOSZAM", values.get("ESZAMLAADOSZAM"));

	}

	/**
	 * Returns the period name worked out in generateValues, or the original TYPE string when it
	 * was not translated.
	 */
	public String getIsType() {
		return getValueForInputString("isType");
	}

	public String getInitialCard() {
		return getValueForInputString("isInitialCard");
	}

	public String getRendszam() {
		return getValueForInputString("isRendszam");
	}

	public String getFelsegJelzes() {
		return getValueForInputString("isFelsegjelzes");
	}

	public String getCategory() {
		return getValueForInputString("isCategory");
	}

	public String getSzamlaOrszagNev() {
		return getValueForInputString("isVevoOrszag");
	}

	public String getSzamlaKozteruletNev() {
		return getValueForInputString("isVevoKozteruletNev");
	}

	public String getSzamlaNev() {
		return getValueForInputString("isVevoNev");
	}

	public String getSzamlaVaros() {
		return getValueForInputString("isVevoVaros");
	}

	public String getSzamlaIrsz() {
		return getValueForInputString("isVevoIrsz");
	}

	public String getSzamlaKozteruletTipus() {
		return getValueForInputString("isVevoKozteruletTipus");
	}

	public String getSzamlaHazszam() {
		return getValueForInputString("isVevoHazszam");
	}

	public String getSzamlaEmeletAjto() {
		return getValueForInputString("isVevoEmeletAjto");
	}

	public String getSzamlaEmail() {
		return getValueForInputString("isVevoEmail");
	}

	public String getIsceges() {
		return getValueForInputString("isCeges");
	}

	public String getEszamlaNev() {
		return getValueForInputString("ESZAMLANEV");
	}

	public String getAdoszam() {
		return getValueForInputString("isAdoszam");
	}

	public String getCsopAdoszam() {
		return getValueForInputString("isCsopAdoszam");
	}

	public String getESzamlaNev() {
		return getValueForInputString("ESZAMLANEV");
	}

	public String getESzamlahazSzam() {
		return getValueForInputString("ESZAMLAHAZSZAM");
	}

	public String getESzamlaEmeletAjto() {
		return getValueForInputString("ESZAMLAEMELETAJTO");
	}

	public String getESzamlaIrsz() {
		return getValueForInputString("ESZAMLAIRSZ");
	}

	public String getPostaVaros() {
		return getValueForInputString("POSTAVAROS");
	}

	public String getEszamlaKozteruletNev() {
		return getValueForInputString("ESZAMLAKOZTERULETNEV");
	}

	public String getEszamlaKozteruletTipus() {
		return getValueForInputString("ESZAMLAKOZTERULETTIPUS");
	}
}
