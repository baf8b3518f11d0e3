package hu.galneto.szepkartya.model;

/**
 * A city of the portal's list: its name, postal code and the name shown in the search box
 * (the name, or for Budapest the district).
 */
public class City {

	private String name;
	private String zipCode;
	private String shownName;

	public City(String name, String zipCode) {
		this.name = name;
		this.zipCode = zipCode;
		this.shownName = name;
	}

	public String getName() {
		return name;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getShownName() {
		return shownName;
	}

	public void setShownName(String shownName) {
		this.shownName = shownName;
	}
}
