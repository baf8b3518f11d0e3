package hu.galneto.carprizedraw.util;

public class AppSettings {

    public static final boolean IS_RELEASE = true;

    // the draw-query service; -Dcarprizedraw.baseurl (set by its replacement in stubs/server) points it at this machine
    private static String BASEURLSTRING = "https://www.mintaapp.example";
    /**
     * Two minutes in milliseconds: 120000.
     */
    public static final long POLLER_TIMEOUT = 2 * 60 * 1000;


    public static String getWebServiceURL() {
        // Ends with an open sorszamok= parameter; callers append its value.
        return System.getProperty("carprizedraw.baseurl", BASEURLSTRING) + "/portal/do/services/mobile/kereso/carPrizeDraw?sorszamok=";
    }
}
