package hu.galneto.otpdirekt.functions.other.map;

/**
 * A city of the locator's city list: its id, county key and name.
 */
public class City {

    private String id;
    private String county;
    private String city;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
}
