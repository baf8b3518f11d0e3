// Stand-in for the bank middleware's fraud-context workflow: CLIENTFRAUDLOGIN and the workflows that carry the context; stores the contexts it receives.
package hu.galneto.otpdirekt.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CLIENTFRAUDLOGIN: a registered device (app id, haz, access token) reports a login with its fraud
 * context (isContextData: {"Cntxt":{..., "Extnl":{"SsnId":...}}}, the session the device
 * fingerprint was sent under). An unknown device answers NEMLETEZOREGISZTRACIO, a missing or
 * malformed context HIBASADAT; otherwise the context is stored (received()) and SIKER answered.
 */
public final class FraudTemplates {

    /** One stored report. */
    public static final class Report {
        public final String customerId;
        public final String appId;
        public final JSONObject context;

        Report(String customerId, String appId, JSONObject context) {
            this.customerId = customerId;
            this.appId = appId;
            this.context = context;
        }
    }

    private static final List<Report> RECEIVED = new CopyOnWriteArrayList<>();

    /** The workflows the app adds the fraud context to (the login's SEONHomeBank / WORKFLOWS_WITH_CONTEXT). */
    static final List<String> WORKFLOWS_WITH_CONTEXT = List.of("029NORMAL", "035NORMAL", "011NORMAL", "034", "PENZKULDES");

    private FraudTemplates() {
    }

    static void register() {
        MiddlewareServer.register("CLIENTFRAUDLOGIN", FraudTemplates::clientFraudLogin);
    }

    public static List<Report> received() {
        return RECEIVED;
    }

    /** Keeps and prints the context a workflow of WORKFLOWS_WITH_CONTEXT carries (MiddlewareServer.run). */
    static void workflowContext(MwCall c) {
        if (!WORKFLOWS_WITH_CONTEXT.contains(c.template) || c.v("isContextData") == null) {
            return;
        }
        try {
            JSONObject context = new JSONObject(c.v("isContextData"));
            RECEIVED.add(new Report(c.idData(), c.v("isAppId"), context));
            System.out.println("fraud context of " + c.template + " reported: session "
                    + context.getJSONObject("Cntxt").getJSONObject("Extnl").optString("SsnId")); // the start's printout
        } catch (JSONException e) {
            System.out.println("fraud context of " + c.template + " malformed");
        }
    }

    static String clientFraudLogin(MwCall c) {
        MwStore.Device d = ShellTemplates.device(c);
        if (d == null) {
            return c.error("NEMLETEZOREGISZTRACIO");
        }
        String text = c.v("isContextData");
        JSONObject context;
        try {
            context = new JSONObject(text == null ? "" : text);
            String session = context.getJSONObject("Cntxt").getJSONObject("Extnl").getString("SsnId");
            if (session.isEmpty()) {
                return c.error("HIBASADAT", "isContextData");
            }
        } catch (JSONException e) {
            return c.error("HIBASADAT", "isContextData");
        }
        RECEIVED.add(new Report(c.idData(), d.appId, context));
        System.out.println("fraud login reported: session " + context.optJSONObject("Cntxt").optJSONObject("Extnl").optString("SsnId")); // the start's printout
        return c.ok(null);
    }
}
