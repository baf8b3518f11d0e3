package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

/** The registered address of a company, copied into the vignette receipt fields. */
public class CompanyAddress {

    private String country;
    private String city;
    private String street;
    private String postalCode;
    private String houseNumber;
    private String doorNumber;
    private String floor;
    private String stairCase;
    private String utca;
    private String jellege;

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

    /** Name of the public place (street name without its type). */
    public String getUtca() { return utca; }
    public void setUtca(String utca) { this.utca = utca; }

    /** Type of the public place (e.g. utca, tér). */
    public String getJellege() { return jellege; }
    public void setJellege(String jellege) { this.jellege = jellege; }
}
