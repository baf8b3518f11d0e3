package hu.galneto.otpdirekt.functions.pdfshare;

/** One label/value line of a PDF receipt (filled into single_item.html). */
public class PdfRow {

    private final String name;
    private final String value;

    public PdfRow(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
