package hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model;

/**
 * A day on which the chosen branch has free appointments (ELERHETONAPOK), as the server sends it.
 */
public class Record_Date {

    private String day;

    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
}
