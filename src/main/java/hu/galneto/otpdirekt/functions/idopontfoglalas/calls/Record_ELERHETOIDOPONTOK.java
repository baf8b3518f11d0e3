package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

/**
 * A free appointment time on the chosen day (ELERHETOIDOPONTOK) and the id of its day section.
 */
public class Record_ELERHETOIDOPONTOK {

    private String time;
    private String daySectionId;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getDaySectionId() { return daySectionId; }
    public void setDaySectionId(String daySectionId) { this.daySectionId = daySectionId; }
}
