/*
 * Maps result tag names and display status texts to four outcomes. Lookups by either string fall
 * back to HIBA when nothing matches, and toString returns the status text.
 */
package hu.galneto.carprizedraw.entity;

public enum DrawResult {

	NEM_NYERT("nemNyertek", "Nem nyert"), KISORSOLT("kisorsolt", "Nyert!"), NEM_ATVETT("nemAtvett",
			"Át nem vett nyeremény!"), HIBA("hiba", "hiba");

	private String tagName;
	private String status;

	private DrawResult(String tagName, String status) {
		this.tagName = tagName;
		this.status = status;
	}

	public String getTagName() {
		return tagName;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * KISORSOLT and NEM_ATVETT count as winners; NEM_NYERT and HIBA do not.
	 */
	public boolean isWinner() {
		return tagName.equals("kisorsolt") || tagName.equals("nemAtvett");
	}

	/**
	 * equals is called on the argument, so a null tagName throws NullPointerException instead of
	 * returning HIBA; getResultByStatus behaves the same way.
	 */
	public static DrawResult getResultByTagName(String tagName) {
		for (DrawResult result : values()) {
			if (tagName.equals(result.tagName)) {
				return result;
			}
		}

		return HIBA;
	}

	public static DrawResult getResultByStatus(String status) {
		for (DrawResult result : values()) {
			if (status.equals(result.status)) {
				return result;
			}
		}

		return HIBA;
	}

	@Override
	public String toString() {
		return status;
	}

}
