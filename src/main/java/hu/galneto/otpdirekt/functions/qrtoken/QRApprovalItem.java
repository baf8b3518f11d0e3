package hu.galneto.otpdirekt.functions.qrtoken;

/**
 * The contents of a QR approval code: what it is for (registration of this device or approval of
 * a transaction), the customer id and the code. Written as [url?]tipus=TYPE;azonosito=ID;kod=CODE
 * (no '&amp;', so the url can stand in XML text as it is); a scanned registration code has a task
 * before it, [url?][prefix*]TASK|tipus=REGISTRATION;..., as QRApprovalTask hands it over.
 */
public class QRApprovalItem {

	public static final String URL_PREFIX = "otpdirekt://qrtoken?";

	public enum QRApprovalItemType {
		REGISTRATION, APPROVE
	}

	String code;
	String otpdirekt_id;
	QRApprovalItemType type;

	public QRApprovalItem(String code, String otpdirekt_id, QRApprovalItemType type) {
		this.code = code;
		this.otpdirekt_id = otpdirekt_id;
		this.type = type;
	}

	/** Reads a scanned code (the url form). */
	public QRApprovalItem(String qrData) {
		this(qrData, true);
	}

	/**
	 * Reads a code; withUrl tells whether the text may still start with the url part up to '?'.
	 * Throws IllegalArgumentException when a field is missing or the type is unknown.
	 */
	public QRApprovalItem(String qrData, boolean withUrl) {
		if (qrData == null)
			throw new IllegalArgumentException("no QR data");
		String query = qrData;
		int pos = qrData.indexOf('?');
		if (withUrl && pos > -1)
			query = qrData.substring(pos + 1);
		query = query.substring(query.indexOf('|') + 1);
		String t = null;
		for (String part : query.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0)
				continue;
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if ("tipus".equals(key))
				t = value;
			else if ("azonosito".equals(key))
				otpdirekt_id = value;
			else if ("kod".equals(key))
				code = value;
		}
		if (t == null || otpdirekt_id == null || code == null || otpdirekt_id.isEmpty() || code.isEmpty())
			throw new IllegalArgumentException("invalid QR data: " + qrData);
		try {
			type = QRApprovalItemType.valueOf(t);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("unknown QR type: " + t);
		}
	}

	public String generateURL() {
		return URL_PREFIX + "tipus=" + type.name() + ";azonosito=" + otpdirekt_id + ";kod=" + code;
	}

	public String getCode() {
		return code;
	}

	public String getOtpdirekt_id() {
		return otpdirekt_id;
	}

	public QRApprovalItemType getType() {
		return type;
	}
}
