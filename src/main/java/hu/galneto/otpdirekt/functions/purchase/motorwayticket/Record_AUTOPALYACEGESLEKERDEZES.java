package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

/** One company of the AUTOPALYAMATRICACEGESLEKERDEZES answer (filled by its parser). */
public class Record_AUTOPALYACEGESLEKERDEZES {

    private String name;
    private String taxNumber;
    private String groupTaxNumber;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getTaxNumber() { return taxNumber; }
    public void setTaxNumber(String taxNumber) { this.taxNumber = taxNumber; }

    public String getGroupTaxNumber() { return groupTaxNumber; }
    public void setGroupTaxNumber(String groupTaxNumber) { this.groupTaxNumber = groupTaxNumber; }
}
