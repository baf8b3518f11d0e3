/*
 * Carries a scanned QR code to the server for authentication under the isQRKod field. In test
 * runs, generateTestXml parses the code locally instead: it splits the code at Base41.separate and
 * reads the fields by the layout named in the third element. It decodes them with getValueFromQR
 * and getKedvezmenyezettNeve and fills DEMO_XML_TEMPLATE.
 */
package hu.galneto.otpdirekt.communication.input;

import android.text.TextUtils;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_QRKODHITELESITES;
import hu.galneto.otpdirekt.util.Base41;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.NumberSystemChanger;

import java.io.UnsupportedEncodingException;

public class Input_QRKODHITELESITES extends InputAncestorWithMobilToken {

	/**
	 * Six %s slots, filled in order: account number, amount, payer identifier, beneficiary name,
	 * date and the true/false authentication flag.
	 */
	private static final String DEMO_XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<answer>" +
			"\t<resultset>" +
			"\t\t<szamlaszam>%s</szamlaszam>" +
			"\t\t<osszeg>%s</osszeg>" +
			"\t\t<befizetoAzonosito>%s</befizetoAzonosito>" +
			"\t\t<kedvezmenyezettNeve>%s</kedvezmenyezettNeve>" +
			"\t\t<datum>%s</datum>" +
			"\t\t<hitelesites>%s</hitelesites>" +
			"\t</resultset>" +
			"\t<messagelist>" +
			"\t\t<message>SIKER</message>" +
			"\t</messagelist> " +
			"\t<infolist/>" +
			"</answer>";

    public static final String QR_CODE = "isQRKod";
    public static final String DATE_FIELD_NAME = "datum";

    public Input_QRKODHITELESITES(String qrCode) {
        setQRCode(qrCode);
    }

    public String getQRCode() {
        return map.get(QR_CODE);
    }

    public void setQRCode(String qrCode) {
		setObject(QR_CODE, qrCode);
    }

	@Override
	public ParserTemplate getParser() {
		return new Parser_QRKODHITELESITES();
	}

	@Override
	public String generateTestXml() {
		String szamlaszam = "";
		String osszeg = "";
		String befizetoAzonosito = "";
		String kedvezmenyezettNeve = "";
		String date = null;

		boolean hiteles = false;
		try {
			// The backslash prefix makes split match a regex metacharacter separator literally; a
			// null or too short code ends in the catch below.
			String[] elementArray = getQRCode().split("\\" + Base41.separate);

			String field = elementArray[2];
			for(String string:elementArray)
				EQLLogger.logError("* - " + string);
			// Layout 1 reads account, amount, payer id, beneficiary and date from elements 4 to 8.
			// Layout 2 reads account, beneficiary and amount from elements 3 to 5, needs no payer
			// id, and drops the amount's last two digits, so 150000 becomes 1500.
			if ("1".equals(field)) {
				szamlaszam = getValueFromQR(elementArray[4]);
				osszeg = getValueFromQR(elementArray[5]);
				befizetoAzonosito = getValueFromQR(elementArray[6]);
				kedvezmenyezettNeve = getKedvezmenyezettNeve(elementArray[7]);
				date = getValueFromQR(elementArray[8]);
			} else if ("2".equals(field)) {
				szamlaszam = getValueFromQR(elementArray[3]);
                kedvezmenyezettNeve = getKedvezmenyezettNeve(elementArray[4]);
                osszeg = getValueFromQR(elementArray[5]);
                osszeg = osszeg.substring(0, osszeg.length()-2);
            }

			hiteles = !TextUtils.isEmpty(szamlaszam) && !TextUtils.isEmpty(osszeg) && (!TextUtils.isEmpty(befizetoAzonosito) || "2".equals(field)) && !TextUtils.isEmpty(kedvezmenyezettNeve);

		} catch (Exception e) {
			// Any parse failure marks the code as not authenticated; fields already read keep
			// their values in the answer.
			hiteles = false;
			e.printStackTrace();
		}
		EQLLogger.logError("szamlaszam: " + szamlaszam);
		EQLLogger.logError("osszeg: " + osszeg);
		EQLLogger.logError("befizetoAzonosito: " + befizetoAzonosito);
		EQLLogger.logError("kedvezmenyezettNeve: " + kedvezmenyezettNeve);
		EQLLogger.logError("date: " + date);
		EQLLogger.logError("hiteles: " + hiteles);

		return String.format(DEMO_XML_TEMPLATE, szamlaszam, osszeg, befizetoAzonosito, kedvezmenyezettNeve, date, hiteles ? "true" : "false");
	}

    /**
     * The first character is a flag: "0" means the rest is plain text, so "0ABC" gives "ABC";
     * anything else means the rest is Base41 and is decoded as ISO-8859-2 text.
     */
    private String getKedvezmenyezettNeve(String qrValue) throws UnsupportedEncodingException {
        String kedvezmenyezettNeve;
        if (qrValue.startsWith("0")) {
            kedvezmenyezettNeve = qrValue.substring(1, qrValue.length());
        } else {
            byte[] nev = Base41.base41DecodeToByteArray(qrValue.substring(1, qrValue.length()));
            kedvezmenyezettNeve = new String(nev, "ISO-8859-2");
        }
        return kedvezmenyezettNeve;
    }

	/**
	 * Decodes Base41 to bytes and spells them out as one bit string. It hands the bits to
	 * NumberSystemChanger with 10 and 2 and joins the returned digits into the result.
	 */
	private String getValueFromQR(String base41Value) {
		byte[] bytesFromQr = Base41.base41DecodeToByteArray(base41Value);

		// bytes as a string of binary digits, 8 per byte
		String numStr = "";
		for(int i = 0; i < bytesFromQr.length; i++) {
			// toBinaryString drops leading zeros and sign-extends negative bytes to 32 bits, so 5
			// becomes 00000101 after padding, and -1 becomes 11111111 after the last eight digits
			// are kept.
			String tempString = Integer.toBinaryString(bytesFromQr[i]);
			if (tempString.length() < 8)
				numStr += String.format("%8s", tempString).replace(' ', '0');
			else
				numStr += tempString.substring(tempString.length()-8, tempString.length());
		}

		int[] numstrArray = new int[numStr.length()];
		for(int j = 0; j < numStr.length(); j++) {
			numstrArray[j] = Integer.valueOf(numStr.substring(j, j+1));
		}

		int[] numString = NumberSystemChanger.convertNumberSystems(numstrArray, 10, 2);

		String value = "";
		for(int num:numString) {
			value += num;
		}
		return value;
	}
}
