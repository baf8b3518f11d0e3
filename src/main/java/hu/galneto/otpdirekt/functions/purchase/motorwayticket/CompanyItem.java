package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

/** A company found by the vignette buyer's company search (name, tax number, group tax number). */
public class CompanyItem {

    private final String companyName;
    private final String companyTaxNumber;
    private final String groupTaxNumber;

    public CompanyItem(String companyName, String companyTaxNumber, String groupTaxNumber) {
        this.companyName = companyName;
        this.companyTaxNumber = companyTaxNumber;
        this.groupTaxNumber = groupTaxNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyTaxNumber() {
        return companyTaxNumber;
    }

    public String getGroupTaxNumber() {
        return groupTaxNumber;
    }

    /** The text an auto-complete field shows for a picked item. */
    @Override
    public String toString() {
        return companyName;
    }
}
