// Stand-in for the bank middleware's benefit-card calls: SZEPKARTYASZAMLATORTENET and the certificate whose key encrypts the card data.
package hu.galneto.otpdirekt.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The benefit-card app calls the middleware at its older path (MiddlewareServer.SZEP_MW_PATH) and reads
 * typed &lt;return&gt;/&lt;result&gt; elements (typed()). SZEPKARTYASZAMLATORTENET takes the card's last 10 digits
 * (isIdentificationData: "X" + Base64 of RSA) and its 3-digit code (isSecretData), both encrypted with the
 * certificate served at {base}/homebank/mobilalkalmazas/certificate, and answers the card's three pocket
 * balances and its history between isStartDate and isEndDate (yyyy.MM.dd).
 */
public final class SzepTemplates {

    /** A card: its 3-digit code, pocket balances (accommodation, catering, leisure) and history. */
    static final class Card {
        final String code;
        final long[] balances;
        final boolean blocked;
        final List<String[]> history = new ArrayList<>(); // {yyyy.MM.dd, counterparty, amount, pocket}

        Card(String code, boolean blocked, long... balances) {
            this.code = code;
            this.blocked = blocked;
            this.balances = balances;
        }
    }

    /** Cards by their last 10 digits. */
    static final Map<String, Card> CARDS = new LinkedHashMap<>();

    static {
        Card c = new Card("123", false, 85000, 12500, 30000);
        c.history.add(new String[]{days(-3), "Kisbéka Étterem", "-4500", "Vendéglátás"});
        c.history.add(new String[]{days(-9), "Gellérthegyi Fürdő", "-6200", "Szabadidő"});
        c.history.add(new String[]{days(-20), "Munkáltatói utalás", "+50000", "Szálláshely"});
        c.history.add(new String[]{days(-45), "Duna Panzió", "-32000", "Szálláshely"});
        c.history.add(new String[]{days(-75), "Munkáltatói utalás", "+20000", "Vendéglátás"});
        CARDS.put("1234567890", c);
        CARDS.put("5555666677", new Card("555", false, 0, 0, 0));
        CARDS.put("9999000011", new Card("999", true, 1000, 0, 0));
    }

    private static PrivateKey privateKey;
    private static String certificatePem;

    private SzepTemplates() {
    }

    static void register() {
        MiddlewareServer.register("SZEPKARTYASZAMLATORTENET", SzepTemplates::balance);
    }

    /** The answer envelope as the benefit-card app's client reads it (typed return and result). */
    static String typed(String reply) {
        return reply.replace("<soapenv:Envelope ", "<soapenv:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
                .replace("<return>", "<return xsi:type=\"xsd:string\">").replace("<result>", "<result xsi:type=\"xsd:base64Binary\">");
    }

    private static String days(int d) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, d);
        return new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
    }

    static String balance(MwCall call) {
        String id = call.v("isIdentificationData"), secret = call.v("isSecretData");
        String card, code;
        try {
            card = decrypt(id.startsWith("X") ? id.substring(1) : id);
            code = decrypt(secret);
        } catch (Exception e) {
            return call.error("PUBLIKUSKULCSHIBA");
        }
        Card c = CARDS.get(card);
        if (c == null) return call.error("HIBASUGYFELAZONOSITO");
        if (!c.code.equals(code)) return call.error("HIBASTITKOSKOD");
        if (c.blocked) return call.error("HIBASUGYFELAZONOSITO"); // the app maps no code of its own to a blocked card
        String from = call.v("isStartDate"), to = call.v("isEndDate");
        StringBuilder s = new StringBuilder();
        s.append(MwCall.el("szamla_osszeg7", amount(c.balances[0]))).append(MwCall.el("szamla_osszeg8", amount(c.balances[1])))
                .append(MwCall.el("szamla_osszeg9", amount(c.balances[2]))).append(MwCall.el("egyenleg_datum", days(0)))
                .append(MwCall.el("tir_statusz", "A")).append("<resultset>");
        for (String[] h : c.history)
            if ((from == null || h[0].compareTo(from) >= 0) && (to == null || h[0].compareTo(to) <= 0))
                s.append("<record>").append(MwCall.el("erteknap", h[0])).append(MwCall.el("ellenoldali_nev", h[1]))
                        .append(MwCall.el("osszeg", amount(Long.parseLong(h[2])))).append(MwCall.el("alszamla", h[3])).append("</record>");
        return call.ok(s.append("</resultset>").toString());
    }

    /** Signed, zero-padded to 12 digits, as the middleware sends amounts. */
    private static String amount(long v) {
        return (v < 0 ? "-" : "+") + String.format("%012d", Math.abs(v));
    }

    private static String decrypt(String b64) throws Exception {
        makeKeys();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    /** The bank's certificate (PEM). */
    static String certificatePem() throws Exception {
        makeKeys();
        return certificatePem;
    }

    /** An RSA key pair with a self-signed certificate, made once by the JDK's keytool. */
    private static synchronized void makeKeys() throws Exception {
        if (privateKey != null) return;
        File ks = File.createTempFile("szepkartya", ".p12");
        ks.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "bank", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        ks.delete();
        Certificate cert = store.getCertificate("bank");
        certificatePem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        privateKey = (PrivateKey) store.getKey("bank", "changeit".toCharArray());
    }
}
