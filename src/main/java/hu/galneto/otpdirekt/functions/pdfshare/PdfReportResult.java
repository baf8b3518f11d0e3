package hu.galneto.otpdirekt.functions.pdfshare;

/** Outcome of PdfCreateAsyncTask: either the exception of a failed conversion or the written file's path. */
public class PdfReportResult {

    private final Exception exception;
    private final String filename;

    public PdfReportResult(Exception exception, String filename) {
        this.exception = exception;
        this.filename = filename;
    }

    public Exception getException() {
        return exception;
    }

    public String getFilename() {
        return filename;
    }
}
