/*
 * Holds one fixed base URL constant for the video chat self-service page.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.utils;

public class AppSettings {
    public static final String FACEKOM_SELF_SERVICE_URL = "https://prod.videochat.bank.example/";

}
