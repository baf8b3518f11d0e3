/*
 * Holds the main-page summary: a status, the nearest ATM and branch with their city, street and
 * distance, the time of the exchange rates, the rate list and the alert messages. The fields are
 * package-private so that MainPageParser in the same package can fill them directly, while only
 * some of them have setters. Both lists stay null unless the parsed XML contained their container
 * element.
 */
package hu.galneto.otpdirekt.functions.other.map.search.mainpage;

import hu.galneto.otpdirekt.functions.other.alert.AlertMessage;

import java.util.Date;
import java.util.List;

public class MainPageObject {
	
	String status;
	String ATMCity;
	String ATMStreet;
	/**
	 * Distance value taken from the atm element's tavolsag attribute.
	 */
	double ATMDistance;
	String BranchCity;
	String BranchStreet;
	double BranchDistance;
	Date currencyDate;
	List<MainPageCurrency> currencies;
	List<AlertMessage> alertMessages;

	
	public String getStatus() {
		return status;
	}

	public String getATMCity() {
		return ATMCity;
	}

	public void setATMCity(String aTMCity) {
		ATMCity = aTMCity;
	}

	public void setATMStreet(String aTMStreet) {
		ATMStreet = aTMStreet;
	}
	
	public String getATMStreet() {
		return ATMStreet;
	}

	public double getATMDistance() {
		return ATMDistance;
	}

	public String getBranchCity() {
		return BranchCity;
	}

	public String getBranchStreet() {
		return BranchStreet;
	}

	public double getBranchDistance() {
		return BranchDistance;
	}

	public Date getCurrencyDate() {
		return currencyDate;
	}
	
	public List<MainPageCurrency> getCurrencies() {
		return currencies;
	}
	public void setCurrencies(List<MainPageCurrency> currencies) {
		this.currencies = currencies;
	}

	public List<AlertMessage> getAlertMessages() {
		return alertMessages;
	}
	
}
