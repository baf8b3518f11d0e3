// Stand-in for the bank middleware of the main banking app (SOAP over HTTP, encoded arguments, polling) and its language-file download.
package hu.galneto.otpdirekt.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The middleware on localhost. POST {base}/mwaccesspublic122/mwaccess takes the app's SOAP
 * envelopes: startWorkflowSync (answered at once in &lt;result&gt;), startWorkflow and
 * startMobilWorkflow (answered with &lt;return&gt;TEMPLATE;TRID;HOST&lt;/return&gt;; the answer is then
 * fetched by pollWorkflow with that string). Each template is a handler (ShellTemplates,
 * AccountTemplates, PaymentTemplates register theirs) answering from the store (store()).
 * GET {base}/homebank/mobilalkalmazas/languagefileversion and languagefile?locale=xx serve the
 * language files. The benefit-card app (SzepTemplates) posts to {base}/mwaccesspublic/mwaccess
 * and fetches {base}/homebank/mobilalkalmazas/certificate.
 *
 * The port is the system property otpdirekt.mw.port, else 7401 (that of the app's second server
 * address); when that port is taken an ephemeral one is used. The app's Settings (BASEURLSTRING,
 * serverAddresses) are pointed at it. start() returns the base URL.
 */
public final class MiddlewareServer {

    public static final String MW_PATH = "/mwaccesspublic122/mwaccess";
    /** The benefit-card app's older client: the same operations, typed return/result elements. */
    public static final String SZEP_MW_PATH = "/mwaccesspublic/mwaccess";
    public static final String LANGUAGE_PATH = "/homebank/mobilalkalmazas/";
    /** The postal QR cheque's terms (a PDF), whose address the login answer gives. */
    public static final String POSTAL_TERMS_PATH = "/homebank/mobilalkalmazas/postaiqraszf.pdf";
    public static final int DEFAULT_PORT = 7401;

    /** A template's handler: the answer XML for a call. */
    public interface Template {
        String answer(MwCall call);
    }

    private static final MwStore STORE = new MwStore();
    private static final Map<String, Template> TEMPLATES = new ConcurrentHashMap<>();
    /** Answers waiting to be polled, by transaction id. */
    private static final Map<String, String> RESULTS = new ConcurrentHashMap<>();
    /** Answers built when polled (the account list and history announced by the login), by transaction id. */
    private static final Map<String, java.util.function.Supplier<String>> LATER = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static String baseUrl;

    static {
        ShellTemplates.register();
        AccountTemplates.register();
        PaymentTemplates.register();
        OtherTemplates.register();
        FraudTemplates.register(); // CLIENTFRAUDLOGIN
        SzepTemplates.register(); // SZEPKARTYASZAMLATORTENET
    }

    private MiddlewareServer() {
    }

    public static MwStore store() {
        return STORE;
    }

    public static void register(String templateName, Template t) {
        TEMPLATES.put(templateName, t);
    }

    public static boolean serves(String templateName) {
        return TEMPLATES.containsKey(templateName);
    }

    /** Announces an answer that is built each time the client polls id (e.g. trId000 of the login). */
    public static void later(String transactionId, java.util.function.Supplier<String> answer) {
        LATER.put(transactionId, answer);
    }

    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        int port = Integer.getInteger("otpdirekt.mw.port", DEFAULT_PORT);
        InetAddress lo = InetAddress.getLoopbackAddress();
        try {
            try {
                server = HttpServer.create(new InetSocketAddress(lo, port), 0);
            } catch (BindException taken) {
                server = HttpServer.create(new InetSocketAddress(lo, 0), 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException("middleware stand-in cannot listen", e);
        }
        server.createContext("/", MiddlewareServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mw-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("otpdirekt.mw.url", baseUrl);
        pointAppAt(baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** Points the app's Settings at this server (looked up by name: the main app may not be compiled). */
    static void pointAppAt(String url) {
        try {
            Class<?> settings = Class.forName("hu.galneto.otpdirekt.util.Settings");
            Field base = settings.getField("BASEURLSTRING");
            if (!url.equals(base.get(null))) {
                base.set(null, url);
            }
            String[] addresses = (String[]) settings.getField("serverAddresses").get(null);
            for (int i = 0; i < addresses.length; i++) {
                addresses[i] = url;
            }
        } catch (Throwable notThere) {
            // the app is not on the class path: nothing to point
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ((path.equals(MW_PATH) || path.equals(SZEP_MW_PATH)) && "POST".equals(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String reply = soap(body);
                if (reply != null && path.equals(SZEP_MW_PATH)) reply = SzepTemplates.typed(reply);
                send(ex, reply == null ? 400 : 200, "text/xml; charset=UTF-8", reply == null ? "bad request" : reply);
            } else if (path.equals(LANGUAGE_PATH + "certificate")) { // the benefit-card app's certificate: encrypts the card data
                send(ex, 200, "text/plain", SzepTemplates.certificatePem());
            } else if (path.equals(POSTAL_TERMS_PATH)) {
                send(ex, 200, "application/pdf", new String(PaymentTemplates.pdf(new String[]{"Postai QR csekkfizetes", "Altalanos Szerzodesi Feltetelek",
                        "A befizetes a csekken szereplo osszeggel, a valasztott kartya terhere tortenik."}), StandardCharsets.US_ASCII));
            } else if (path.equals(LANGUAGE_PATH + "languagefileversion")) {
                send(ex, 200, "text/plain; charset=UTF-8", "version=" + STORE.languageVersion);
            } else if (path.equals(LANGUAGE_PATH + "languagefile")) {
                String lang = query(ex.getRequestURI(), "locale");
                String text = languageFile(lang == null ? "hu" : lang);
                if (text == null) {
                    send(ex, 404, "text/plain", "no language file");
                } else {
                    send(ex, 200, "text/plain; charset=UTF-8", text);
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t));
        }
    }

    /** The language file: the store's copy, else the app's bundled assets/language_xx.txt. */
    static String languageFile(String lang) throws IOException {
        String s = STORE.languageFiles.get(lang);
        if (s != null) {
            return s;
        }
        for (String dir : new String[]{"src/main/assets", System.getProperty("user.dir") + "/src/main/assets"}) {
            Path p = Paths.get(dir, "language_" + lang + ".txt");
            if (Files.isRegularFile(p)) {
                return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            }
        }
        // the same class-path file the app reads its bundled dictionary from (ResourceUtil: assets/language_xx.txt)
        try (InputStream in = MiddlewareServer.class.getClassLoader().getResourceAsStream("assets/language_" + lang + ".txt")) {
            return in == null ? null : new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** Handles one SOAP envelope; null when it is none of the four operations. */
    static String soap(String body) {
        if (body.contains("pollWorkflow")) {
            String poll = MwWire.element(body, "pollString");
            String[] parts = poll == null ? new String[0] : poll.trim().split(";");
            if (parts.length < 2) {
                return null;
            }
            String id = parts[1];
            // an announced answer (the login's account list) is built anew at each poll, so a refresh
            // that polls the same id again sees the store as it is now
            java.util.function.Supplier<String> later = LATER.get(id);
            String answer = later != null ? later.get() : RESULTS.get(id);
            if (answer == null) {
                answer = MwCall.answer("NEMLETEZOTRANZAKCIO", null);
            }
            return envelope("pollWorkflowResponse", "<result>" + MwWire.encodeAnswer(answer) + "</result>");
        }
        MwCall.Kind kind = body.contains("startWorkflowSync") ? MwCall.Kind.SYNC
                : body.contains("startMobilWorkflow") ? MwCall.Kind.MOBIL
                : body.contains("startWorkflow") ? MwCall.Kind.ASYNC : null;
        String template = MwWire.element(body, "templateName");
        String args = MwWire.element(body, "arguments");
        if (kind == null || template == null || args == null) {
            return null;
        }
        template = template.trim();
        String xml = MwWire.decodeArguments(args);
        Map<String, String> vars = MwWire.children(MwWire.element(xml, "Variables"));
        String technical = MwWire.element(xml, "TechnicalInfo");
        String id = kind == MwCall.Kind.SYNC ? null : STORE.newId();
        MwCall call = new MwCall(template, vars, technical, kind, id, STORE);
        String answer = run(call);
        if (kind == MwCall.Kind.SYNC) {
            return envelope("startWorkflowSyncResponse", "<result>" + MwWire.encodeAnswer(answer) + "</result>");
        }
        if (template.equals("JOVAHAGYASKULDES") && answer.contains("<transactionid>")) {
            id = MwWire.element(answer, "transactionid"); // an approval answers under the id of the command it approved
        }
        RESULTS.put(id, answer);
        return envelope(kind == MwCall.Kind.MOBIL ? "startMobilWorkflowResponse" : "startWorkflowResponse",
                "<return>" + MwWire.esc(template) + ";" + id + ";localhost</return>");
    }

    static String run(MwCall call) {
        Template t = TEMPLATES.get(call.template);
        if (t == null) {
            System.err.println("middleware stand-in: no handler for template " + call.template);
            return call.error("NEMTAMOGATOTTMUVELET");
        }
        FraudTemplates.workflowContext(call);
        try {
            return t.answer(call);
        } catch (MwCall.NoSession e) {
            return call.noSession();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return call.error("HIBASBEMENET");
        }
    }

    private static String envelope(String op, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><mw:" + op + " xmlns:mw=\"urn:mwaccess\">" + content + "</mw:" + op
                + "></soapenv:Body></soapenv:Envelope>";
    }

    private static String query(URI uri, String name) {
        String q = uri.getRawQuery();
        if (q == null) {
            return null;
        }
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
