/*
 * Holds one alert message as a plain mutable bean: an id, a target platform, and a title and
 * message body in both Hungarian and English. Each field is read and written through its own
 * getter and setter pair, with no validation.
 */
package hu.galneto.otpdirekt.functions.other.alert;

public class AlertMessage {

    /**
     * These are the values a platform field may carry, but setPlatform stores any string and
     * nothing here checks it against these three.
     */
    public static final String PLATFORM_WINDOWS = "Win";
    public static final String PLATFORM_IOS = "iOS";
    public static final String PLATFORM_ANDROID = "Android";

    private String id;
    private String platform;
    private String cimHu;
    private String cimEn;
    private String uzenetHu;
    private String uzenetEn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatfrom() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCimHu() {
        return cimHu;
    }

    public void setCimHu(String cimHu) {
        this.cimHu = cimHu;
    }

    public String getCimEn() {
        return cimEn;
    }

    public void setCimEn(String cimEn) {
        this.cimEn = cimEn;
    }

    public String getUzenetHu() {
        return uzenetHu;
    }

    public void setUzenetHu(String uzenetHu) {
        this.uzenetHu = uzenetHu;
    }

    public String getUzenetEn() {
        return uzenetEn;
    }

    public void setUzenetEn(String uzenetEn) {
        this.uzenetEn = uzenetEn;
    }
}
