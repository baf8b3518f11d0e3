package hu.galneto.otpdirekt.functions.pdfshare;

/** The values that replace the tags of pdf_template.html (see PdfReportUtil.replaceDataFromTemplate). */
public class PdfTemplateTag {

    private String functionName = "";
    private String feedBackText = "";
    private String transactionIdLabel = "";
    private String transactionIdValue = "";
    private String items = "";
    private String date = "";

    public String getFunctionName() { return functionName; }
    public void setFunctionName(String functionName) { this.functionName = functionName; }

    public String getFeedBackText() { return feedBackText; }
    public void setFeedBackText(String feedBackText) { this.feedBackText = feedBackText; }

    public String getTransactionIdLabel() { return transactionIdLabel; }
    public void setTransactionIdLabel(String transactionIdLabel) { this.transactionIdLabel = transactionIdLabel; }

    public String getTransactionIdValue() { return transactionIdValue; }
    public void setTransactionIdValue(String transactionIdValue) { this.transactionIdValue = transactionIdValue; }

    public String getItems() { return items; }
    public void setItems(String items) { this.items = items; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
