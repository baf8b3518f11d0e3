// Stand-in for the bank middleware: one request as a template handler sees it, and the answer builders.
package hu.galneto.otpdirekt.server;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Function;

/**
 * A decoded StartWorkflow request: template name, variables, technical info, how it came (sync,
 * async or mobile workflow) and the transaction id the answer is polled by. Handlers build their
 * answer with ok/error/approval.
 */
public final class MwCall {

    public enum Kind { SYNC, ASYNC, MOBIL }

    public final String template;
    public final Map<String, String> vars;
    public final String technicalInfo;
    public final Kind kind;
    /** The id the client polls (null for sync calls). */
    public final String transactionId;
    public final MwStore store;

    MwCall(String template, Map<String, String> vars, String technicalInfo, Kind kind, String transactionId,
           MwStore store) {
        this.template = template;
        this.vars = vars;
        this.technicalInfo = technicalInfo;
        this.kind = kind;
        this.transactionId = transactionId;
        this.store = store;
    }

    public String v(String key) {
        String s = vars.get(key);
        return s == null || s.equals("null") ? null : s.trim();
    }

    public String v(String key, String def) {
        String s = v(key);
        return s == null || s.isEmpty() ? def : s;
    }

    public BigDecimal amount(String key) {
        String s = v(key);
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s.replace(" ", "").replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The customer of the call: by session token (mobilalkalmazasToken, or the banktoken sent as
     * secret data), else by identification data with an access token of one of their devices.
     */
    public MwStore.Customer customer() {
        String t = v("isMobilalkalmazasToken");
        if (t != null && store.sessions.containsKey(t)) {
            return store.sessions.get(t);
        }
        String secret = v("isSecretData");
        if (secret != null && store.sessions.containsKey(secret)) {
            return store.sessions.get(secret);
        }
        MwStore.Customer c = store.customer(idData());
        if (c != null && secret != null) {
            for (MwStore.Device d : c.devices) {
                if (secret.equals(d.accessToken)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * The customer of a call that needs the login session. Without one the call ends here:
     * MiddlewareServer.run answers it with noSession().
     */
    public MwStore.Customer sessionCustomer() {
        MwStore.Customer c = customer();
        if (c == null) {
            throw new NoSession();
        }
        return c;
    }

    /** Thrown by sessionCustomer() when the call has no login session. */
    static final class NoSession extends RuntimeException {
        NoSession() {
            super(null, null, false, false);
        }
    }

    /** isIdentificationData without a "|..." suffix. */
    public String idData() {
        String id = v("isIdentificationData");
        if (id == null) {
            return null;
        }
        int bar = id.indexOf('|');
        return bar >= 0 ? id.substring(0, bar) : id;
    }

    // ---- answers ----

    public static String answer(String message, String payload, String... params) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<answer><messagelist><message>")
                .append(MwWire.esc(message)).append("</message></messagelist>");
        if (params.length > 0) {
            sb.append("<paramlist>");
            for (String p : params) {
                sb.append("<param>").append(MwWire.esc(p)).append("</param>");
            }
            sb.append("</paramlist>");
        }
        if (payload != null) {
            sb.append('\n').append(payload);
        }
        return sb.append("\n</answer>").toString();
    }

    public String ok(String payload) {
        return answer("SIKER", payload);
    }

    public String error(String code, String... params) {
        return answer(code, null, params);
    }

    /** The answer to a call that needs the customer's login session and has none. */
    public String noSession() {
        return error("NEMLETEZOMUNKAMENET");
    }

    /**
     * Parks the command until it is approved: sends an 8-digit SMS code to the customer's phone and
     * answers JOVAHAGYASSZUKSEGES with the masked phone number (and, for a customer with a
     * registered device, the QR code of the approval: OtherTemplates.qrTokenFor). JOVAHAGYASKULDES
     * with the code (or the device's signed approval of the transaction id) runs action, whose
     * inner answer goes back wrapped.
     */
    public String approval(MwStore.Customer c, Function<MwStore.Pending, String> action) {
        MwStore.Pending p = new MwStore.Pending();
        p.transactionId = transactionId != null ? transactionId : store.newId();
        p.template = template;
        p.customer = c;
        p.vars = vars;
        p.action = action;
        store.pending.put(p.transactionId, p);
        sendCode(p);
        return answer("JOVAHAGYASSZUKSEGES", OtherTemplates.qrTokenFor(c, p), maskPhone(c.phone));
    }

    /** Makes a new approval code for the parked command and "sends" it. */
    public static void sendCode(MwStore.Pending p) {
        MwStore store = MiddlewareServer.store();
        p.smsCode = store.randomDigits(8);
        MwStore.Sms sms = new MwStore.Sms();
        sms.phone = p.customer.phone;
        sms.code = p.smsCode;
        sms.text = "Jóváhagyó kód (" + p.template + ", " + p.transactionId + "): " + p.smsCode;
        store.smsOutbox.add(sms);
    }

    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 6) {
            return "";
        }
        return phone.substring(0, 5) + " *** " + phone.substring(phone.length() - 4);
    }

    /** An element with escaped text (omitted for null). */
    public static String el(String name, Object value) {
        if (value == null) {
            return "";
        }
        String s = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        return "<" + name + ">" + MwWire.esc(s) + "</" + name + ">";
    }
}
