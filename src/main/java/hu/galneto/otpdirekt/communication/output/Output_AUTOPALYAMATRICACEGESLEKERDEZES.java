package hu.galneto.otpdirekt.communication.output;

import hu.galneto.otpdirekt.functions.purchase.motorwayticket.Record_AUTOPALYACEGESLEKERDEZES;

import java.util.ArrayList;
import java.util.List;

/** Answer of the company search for vignette buyers: the companies found and the address of the asked one. */
public class Output_AUTOPALYAMATRICACEGESLEKERDEZES extends OutputAncestor {

	List<Record_AUTOPALYACEGESLEKERDEZES> records = new ArrayList<>();

	String country;
	String city;
	String street;
	String postalCode;
	String houseNumber;
	String doorNumber;
	String floor;
	String stairCase;
	String utca;
	String jellege;

	public List<Record_AUTOPALYACEGESLEKERDEZES> getRecords() { return records; }

	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }

	public String getPostalCode() { return postalCode; }
	public void setPostalCode(String postalCode) { this.postalCode = postalCode; }

	public String getHouseNumber() { return houseNumber; }
	public void setHouseNumber(String houseNumber) { this.houseNumber = houseNumber; }

	public String getDoorNumber() { return doorNumber; }
	public void setDoorNumber(String doorNumber) { this.doorNumber = doorNumber; }

	public String getFloor() { return floor; }
	public void setFloor(String floor) { this.floor = floor; }

	public String getStairCase() { return stairCase; }
	public void setStairCase(String stairCase) { this.stairCase = stairCase; }

	public String getUtca() { return utca; }
	public void setUtca(String utca) { this.utca = utca; }

	public String getJellege() { return jellege; }
	public void setJellege(String jellege) { this.jellege = jellege; }
}
