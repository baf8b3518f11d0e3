// Stand-in for the bank middleware: the wire format (argument encoding, variables, answers, TOTP, signatures).
package hu.galneto.otpdirekt.server;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The middleware side of the protocol the app's WebServiceCall speaks. The request arguments are
 * decoded with the app's own ArgumentEncoder when it is on the class path (looked up by name: the
 * main app is not always compiled), else with the same scheme written here (UTF-8 bytes XOR the
 * key "MOBILALKALMAZAS", Base64). Answers go back as plain Base64 of the answer XML.
 */
public final class MwWire {

    private static final String ENCODER = "hu.galneto.otpdirekt.communication.webservice.ArgumentEncoder";
    private static final String TOTP = "hu.galneto.otpdirekt.communication.GoogleTOTPManager$GoogleTOTPGenerator";
    private static final String KEY = "MOBILALKALMAZAS";

    private MwWire() {
    }

    /** Decodes the &lt;arguments&gt; of a start request into the StartWorkflow XML. */
    public static String decodeArguments(String encoded) {
        String s = encoded.trim();
        try {
            Method m = Class.forName(ENCODER).getMethod("decrypt", String.class);
            return (String) m.invoke(null, s);
        } catch (Throwable appEncoderUnusable) {
            // android.util.Base64 is only a stub outside the Robolectric sandbox: decode here.
            byte[] in = Base64.getMimeDecoder().decode(s);
            byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) (in[i] ^ k[i % k.length]);
            }
            return new String(in, StandardCharsets.UTF_8);
        }
    }

    /** Decodes a value the app encoded with ArgumentEncoder.encrypt(value, key); null when it is no such value. */
    public static String decodeWithKey(String encoded, String key) {
        try {
            Method m = Class.forName(ENCODER).getMethod("decrypt", String.class, String.class);
            return (String) m.invoke(null, encoded.trim(), key);
        } catch (Throwable appEncoderUnusable) {
            try {
                byte[] in = Base64.getMimeDecoder().decode(encoded.trim());
                byte[] k = key.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < in.length; i++) {
                    in[i] = (byte) (in[i] ^ k[i % k.length]);
                }
                return new String(in, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException notBase64) {
                return null;
            }
        }
    }

    /** The inverse of decodeArguments (what the app sends), for callers of the stand-in. */
    public static String encodeArguments(String xml) {
        byte[] in = xml.getBytes(StandardCharsets.UTF_8);
        byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) (in[i] ^ k[i % k.length]);
        }
        return Base64.getEncoder().encodeToString(in);
    }

    public static String encodeAnswer(String answerXml) {
        return Base64.getEncoder().encodeToString(answerXml.getBytes(StandardCharsets.UTF_8));
    }

    /** Text between the first &lt;tag ...&gt; and its closing tag, or null. */
    public static String element(String xml, String tag) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<(?:\\w+:)?" + Pattern.quote(tag) + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?"
                + Pattern.quote(tag) + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static final Pattern CHILD = Pattern.compile("<([A-Za-z_][\\w.\\-]*)(?:\\s[^>]*)?(?:/>|>(.*?)</\\1>)",
            Pattern.DOTALL);

    /**
     * The direct children of an element's content as name -> text (CDATA unwrapped, entities
     * decoded; a child holding markup keeps it as given). Values arrive as the app writes them,
     * some unescaped, so this reads leniently.
     */
    public static Map<String, String> children(String content) {
        Map<String, String> out = new LinkedHashMap<>();
        if (content == null) {
            return out;
        }
        Matcher m = CHILD.matcher(content);
        while (m.find()) {
            String v = m.group(2) == null ? "" : m.group(2);
            out.put(m.group(1), text(v));
        }
        return out;
    }

    /** Unwraps CDATA sections and decodes the XML entities of a plain value. */
    public static String text(String v) {
        if (v.contains("<![CDATA[")) {
            StringBuilder sb = new StringBuilder();
            Matcher c = Pattern.compile("<!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL).matcher(v);
            int last = 0;
            while (c.find()) {
                sb.append(v, last, c.start()).append(c.group(1));
                last = c.end();
            }
            sb.append(v.substring(last));
            return sb.toString();
        }
        if (v.indexOf('<') >= 0) {
            return v; // nested markup (record lists, approval data): kept for the template to read
        }
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    public static String esc(Object o) {
        if (o == null) {
            return "";
        }
        return o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The 6-digit code of the 60 s (or given) step holding timeMillis, as the app's GoogleTOTPManager makes it. */
    public static String totp(String secret, long stepSeconds, long timeMillis) {
        try {
            Constructor<?> c = Class.forName(TOTP).getConstructor(String.class, long.class);
            Object gen = c.newInstance(secret, stepSeconds);
            return (String) gen.getClass().getMethod("generate", long.class).invoke(gen, timeMillis);
        } catch (Throwable appClassMissing) {
            return ownTotp(secret, stepSeconds, timeMillis);
        }
    }

    /** RFC 6238 (HMAC-SHA1, 6 digits) over an RFC 4648 Base32 secret. */
    static String ownTotp(String secret, long stepSeconds, long timeMillis) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(base32(secret), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 1000L / stepSeconds).array());
            int o = h[h.length - 1] & 0x0f;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format(Locale.US, "%06d", bin % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] base32(String s) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        String in = s.toUpperCase(Locale.US).replace("=", "").replace(" ", "");
        ByteBuffer out = ByteBuffer.allocate(in.length() * 5 / 8 + 1);
        int buffer = 0, bits = 0;
        for (char ch : in.toCharArray()) {
            int v = alphabet.indexOf(ch);
            if (v < 0) {
                throw new IllegalArgumentException("not Base32");
            }
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        byte[] r = new byte[out.position()];
        out.flip();
        out.get(r);
        return r;
    }

    /** True when code is the TOTP of the secret for the step of now or one step either side. */
    public static boolean totpMatches(String secret, String code, long now) {
        if (secret == null || code == null) {
            return false;
        }
        for (int d = -1; d <= 1; d++) {
            if (code.equals(totp(secret, 60L, now + d * 60000L))) {
                return true;
            }
        }
        return false;
    }

    /** SHA256withRSA signature (Base64) of the UTF-8 message, checked with a Base64 X.509 RSA public key. */
    public static boolean signatureMatches(String publicKeyB64, String message, String signatureB64) {
        if (publicKeyB64 == null || message == null || signatureB64 == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKeyB64)));
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(message.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getMimeDecoder().decode(signatureB64));
        } catch (Exception e) {
            return false;
        }
    }
}
