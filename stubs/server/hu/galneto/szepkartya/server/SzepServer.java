// Stand-in for the benefit-card servers (part 6): the card portal's SOAP search (ElfKeres), its image host, and the bank middleware's balance query.
package hu.galneto.szepkartya.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;

/**
 * One HTTP server on localhost for the benefit-card app:
 * <ul>
 * <li>/wsm/ - the portal's search (SOAP, Basic auth): city list, places by coordinate and radius, by city
 * (postal code pattern with '?' wildcards), one place's details. Answers in ISO-8859-2, as the app reads them.</li>
 * <li>/kepek/ID_N.png - the portal's photos (a small solid PNG per place and photo).</li>
 * <li>/homebank/mobilalkalmazas/certificate - the bank's certificate (PEM) whose key encrypts the card data.</li>
 * <li>/mwaccesspublic/mwaccess - the bank middleware: startWorkflow (template SZEPKARTYASZAMLATORTENET, arguments
 * encoded as the app's ArgumentEncoder does) answers TEMPLATE;TRID;HOST, pollWorkflow answers "in progress" once and
 * then the Base64 answer: the card's three pocket balances and its history in the asked period.</li>
 * </ul>
 * start() sets the system property szepkartya.baseurl that the app's Settings reads.
 */
public final class SzepServer {

    /** A place that accepts the card. */
    static final class Place {
        final long id;
        final String name, zip, city, street, phone, email, web, category, description, services;
        final double lat, lon;
        final boolean szallas, vendeglatas, rekreacio, prepaid;
        final int photos;

        Place(long id, String name, String zip, String city, String street, double lat, double lon, String pockets,
              String phone, String email, String web, String category, String description, String services, boolean prepaid, int photos) {
            this.id = id; this.name = name; this.zip = zip; this.city = city; this.street = street; this.lat = lat; this.lon = lon;
            this.szallas = pockets.contains("S"); this.vendeglatas = pockets.contains("V"); this.rekreacio = pockets.contains("R");
            this.phone = phone; this.email = email; this.web = web; this.category = category; this.description = description;
            this.services = services; this.prepaid = prepaid; this.photos = photos;
        }
    }

    /** A card: its last 10 digits, 3-digit code, pocket balances (accommodation, catering, leisure) and history. */
    static final class Card {
        final String code;
        final long[] balances;
        final boolean blocked;
        final List<String[]> history = new ArrayList<>(); // {yyyy.MM.dd, counterparty, amount, pocket}

        Card(String code, boolean blocked, long... balances) {
            this.code = code; this.blocked = blocked; this.balances = balances;
        }
    }

    static final List<Place> PLACES = new ArrayList<>();
    static final Map<String, Card> CARDS = new LinkedHashMap<>();
    /** Cities listed besides those of the places. */
    static final String[][] MORE_CITIES = {{"Szeged", "6720"}, {"Pécs", "7621"}, {"Budapest", "1011"}};

    static {
        PLACES.add(new Place(1, "Duna Panzió", "1051", "Budapest", "Nádor utca 5.", 47.5003, 19.0490, "S",
                "+36 1 555 0101", "info@dunapanzio.example", "www.dunapanzio.example", "Panzió",
                "Csendes panzió a belvárosban.", "Reggeli;Wifi;Parkolás", true, 2));
        PLACES.add(new Place(2, "Kisbéka Étterem", "1051", "Budapest", "Október 6. utca 12.", 47.5017, 19.0512, "V",
                "+36 1 555 0102", "", "www.kisbeka.example", "Étterem", "Magyaros ételek.", "Házhozszállítás", false, 1));
        PLACES.add(new Place(3, "Lánchíd Kávéház", "1051", "Budapest", "Széchenyi tér 2.", 47.4985, 19.0446, "V",
                "06 1/555 0103", "kavehaz@lanchid.example", "", "Kávéház", "Sütemények és kávé.", "", false, 0));
        PLACES.add(new Place(4, "Gellérthegyi Fürdő", "1114", "Budapest", "Kelenhegyi út 4.", 47.4837, 19.0523, "R",
                "+36 1 555 0104", "furdo@gellerthegy.example", "www.gellerthegy.example", "Fürdő",
                "Termálfürdő és uszoda.", "Szauna;Masszázs;Uszoda", false, 3));
        PLACES.add(new Place(5, "Nagyerdei Strand", "4032", "Debrecen", "Nagyerdei park 1.", 47.5530, 21.6250, "R",
                "+36 52 555 105", "", "", "Strand", "Strand és élményfürdő.", "Csúszda", false, 0));
        PLACES.add(new Place(6, "Rába Szálló", "9021", "Győr", "Árpád út 34.", 47.6875, 17.6350, "SV",
                "+36 96 555 106", "recepcio@rabaszallo.example", "www.rabaszallo.example", "Szálloda",
                "Szálloda étteremmel.", "Reggeli;Konferenciaterem", true, 1));
        PLACES.add(new Place(7, "Siófoki Vitorlás Klub", "8600", "Siófok", "Kikötő 3.", 46.9090, 18.0470, "R",
                "+36 84 555 107", "", "", "Sport", "Vitorlásoktatás.", "", false, 0));
        PLACES.add(new Place(8, "Egri Vár Vendégház", "3300", "Eger", "Dobó tér 9.", 47.9040, 20.3770, "SV",
                "+36 36 555 108", "", "www.egrivendeghaz.example", "Vendégház", "", "Reggeli", true, 0));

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

    private static String days(int d) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, d);
        return new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
    }

    private static final Charset LATIN2 = Charset.forName("ISO-8859-2");
    private static HttpServer server;
    private static int lastPort;
    private static PrivateKey privateKey;
    private static String certificatePem;
    /** Transaction id -> {polls still answered "in progress", answer XML}. */
    private static final Map<String, Object[]> pending = new ConcurrentHashMap<>();
    private static int nextTrid = 1000;

    private SzepServer() {
    }

    /** Starts the server once per class loader (port -Dszepkartya.port, else 8086, else the last one, else any free one). */
    public static synchronized String start() {
        if (server == null) {
            try {
                makeKeys();
                int port = lastPort != 0 ? lastPort : Integer.getInteger("szepkartya.port", 8086);
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                } catch (BindException e) {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                }
                server.createContext("/wsm/", SzepServer::portal);
                server.createContext("/kepek/", SzepServer::image);
                server.createContext("/homebank/mobilalkalmazas/certificate", ex -> send(ex, 200, "text/plain", certificatePem.getBytes(StandardCharsets.US_ASCII)));
                server.createContext("/mwaccesspublic/mwaccess", SzepServer::middleware);
                server.setExecutor(null);
                server.start();
                lastPort = server.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException("benefit-card servers not started", e);
            }
        }
        String url = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("szepkartya.baseurl", url);
        return url;
    }

    /** Stops the server (a later start() takes the same port again). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** An RSA key pair with a self-signed certificate, made by the JDK's keytool. */
    private static void makeKeys() throws Exception {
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
        privateKey = (PrivateKey) store.getKey("bank", "changeit".toCharArray());
        Certificate cert = store.getCertificate("bank");
        certificatePem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    // ---------------------------------------------------------------- portal

    private static void portal(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            send(ex, 401, "text/plain", "Authorization required".getBytes());
            return;
        }
        String req = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = tag(req, "KERES_TIPUS");
        StringBuilder items = new StringBuilder();
        if ("TELEPULESLISTA".equals(type)) {
            Set<String> seen = new LinkedHashSet<>();
            for (Place p : PLACES) seen.add(p.city + "|" + p.zip);
            for (String[] c : MORE_CITIES) seen.add(c[0] + "|" + c[1]);
            for (String s : seen) {
                String[] c = s.split("\\|");
                items.append("<item><TELEPULES>").append(c[0]).append("</TELEPULES><IRANYITOSZAM>").append(c[1]).append("</IRANYITOSZAM></item>");
            }
        } else if ("ELFOGADOHELY_KOORDINATA".equals(type)) {
            double lat = Double.parseDouble(tag(req, "SZELESSEG_KOORD")), lon = Double.parseDouble(tag(req, "HOSSZUSAG_KOORD"));
            double radius = Double.parseDouble(tag(req, "TAVOLSAG"));
            for (Place p : PLACES)
                if (distance(lat, lon, p.lat, p.lon) <= radius && accepts(p, req, "REKREACIO_ZSEB")) items.append(item(p, false));
        } else if ("ELFOGADOHELY_TELEPULES".equals(type)) {
            String city = ou(tag(req, "TELEPULES")), zip = tag(req, "IRANYITOSZAM");
            boolean budapest = city.startsWith("Budapest");
            for (Place p : PLACES)
                if ((budapest ? p.city.equals("Budapest") : p.city.equalsIgnoreCase(city)) && zipMatches(zip, p.zip)
                        && accepts(p, req, "SZABADIDO_ZSEB")) items.append(item(p, false));
        } else if ("ELFOGADOHELY_RESZLETES".equals(type)) {
            String id = tag(req, "ELFOGADOHELY_AZONOSITO");
            for (Place p : PLACES) if (String.valueOf(p.id).equals(id)) items.append(item(p, true));
        } else {
            send(ex, 500, "text/xml; charset=ISO-8859-2", fault("Unknown request: " + type).getBytes(LATIN2));
            return;
        }
        String body = "<?xml version=\"1.0\" encoding=\"ISO-8859-2\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<ns1:ElfKeresResponse xmlns:ns1=\"urn:szepkartya\"><return>" + items + "</return></ns1:ElfKeresResponse>"
                + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        send(ex, 200, "text/xml; charset=ISO-8859-2", body.getBytes(LATIN2));
    }

    /** The app sends the pocket flags as 0/1; a place matches when it accepts one of the asked pockets. */
    private static boolean accepts(Place p, String req, String leisureTag) {
        return "1".equals(tag(req, "SZALLAS_ZSEB")) && p.szallas || "1".equals(tag(req, "VENDEGLATAS_ZSEB")) && p.vendeglatas
                || "1".equals(tag(req, leisureTag)) && p.rekreacio;
    }

    private static boolean zipMatches(String pattern, String zip) {
        if (pattern == null || pattern.length() != zip.length()) return false;
        for (int i = 0; i < zip.length(); i++) if (pattern.charAt(i) != '?' && pattern.charAt(i) != zip.charAt(i)) return false;
        return true;
    }

    private static String item(Place p, boolean details) {
        StringBuilder s = new StringBuilder("<item>");
        s.append(el("ELFOGADOHELY_AZONOSITO", String.valueOf(p.id))).append(el("ELFOGADOHELY_NEV", p.name))
                .append(el("IRANYITOSZAM", p.zip)).append(el("TELEPULES", p.city)).append(el("UTCA_HAZSZAM", p.street))
                .append(el("SZALLAS_ELFOGADAS", p.szallas ? "1" : "0")).append(el("VENDEGLATAS_ELFOGADAS", p.vendeglatas ? "1" : "0"))
                .append(el("REKREACIO_ELFOGADAS", p.rekreacio ? "1" : "0"));
        if (details) {
            s.append(el("TELEFONSZAM", p.phone)).append(el("EMAIL", p.email)).append(el("WEBOLDAL", p.web))
                    .append(el("KATEGORIA", p.category)).append(el("LEIRAS", p.description))
                    .append(el("ELORE_FIZETES", p.prepaid ? "1" : "0")).append(el("SZOLGALTATASOK", p.services));
            for (int i = 1; i <= 5; i++) s.append(el("KEP_URL_" + i, i <= p.photos ? "/kepek/" + p.id + "_" + i + ".png" : ""));
        } else {
            s.append(el("SZELESSEG_KOORD", String.valueOf(p.lat).replace('.', ','))).append(el("HOSSZUSAG_KOORD", String.valueOf(p.lon).replace('.', ',')));
        }
        return s.append("</item>").toString();
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The app sends ő/ű as the Latin-1 look-alikes õ/û. */
    private static String ou(String s) {
        return s == null ? "" : s.replace('õ', 'ő').replace('û', 'ű').replace('Õ', 'Ő').replace('Û', 'Ű');
    }

    // ---------------------------------------------------------------- images

    /** /kepek/ID_N.png of a listed place: a 64x48 PNG in a colour of its own. */
    private static void image(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        Matcher m = Pattern.compile("/kepek/(\\d+)_([1-5])\\.png").matcher(ex.getRequestURI().getPath());
        if (!m.matches() || PLACES.stream().noneMatch(p -> String.valueOf(p.id).equals(m.group(1)) && Integer.parseInt(m.group(2)) <= p.photos)) {
            send(ex, 404, "text/plain", "no such image".getBytes());
            return;
        }
        int id = Integer.parseInt(m.group(1)), n = Integer.parseInt(m.group(2));
        send(ex, 200, "image/png", png(64, 48, (id * 70) % 256, (n * 90) % 256, 160));
    }

    private static byte[] png(int w, int h, int r, int g, int b) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = (byte) r; raw[i++] = (byte) g; raw[i++] = (byte) b; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ---------------------------------------------------------------- bank middleware

    private static void middleware(HttpExchange ex) throws IOException {
        String req = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String template = tag(req, "templateName"), args = tag(req, "arguments"), poll = tag(req, "pollString");
        String xml = "text/xml; charset=UTF-8";
        if (template != null && args != null) {
            String answer;
            try {
                answer = "SZEPKARTYASZAMLATORTENET".equals(template) ? balance(decode(args)) : answer("ISMERETLENSABLON", "");
            } catch (Exception e) {
                answer = answer("HIBASPARAMETER", "");
            }
            String trid;
            synchronized (SzepServer.class) {
                trid = String.valueOf(nextTrid++);
            }
            pending.put(trid, new Object[]{1, answer});
            send(ex, 200, xml, envelope("<return xsi:type=\"xsd:string\">" + template + ";" + trid + ";localhost</return>").getBytes(StandardCharsets.UTF_8));
        } else if (poll != null) {
            String[] parts = poll.split(";");
            Object[] job = parts.length == 3 ? pending.get(parts[1]) : null;
            if (job == null) {
                send(ex, 500, xml, fault("Unknown transaction").getBytes(StandardCharsets.UTF_8));
            } else if ((Integer) job[0] > 0) {
                job[0] = (Integer) job[0] - 1;
                send(ex, 200, xml, envelope("<return xsi:type=\"xsd:string\">" + poll + "</return>").getBytes(StandardCharsets.UTF_8));
            } else {
                pending.remove(parts[1]);
                String b64 = Base64.getEncoder().encodeToString(((String) job[1]).getBytes(StandardCharsets.UTF_8));
                send(ex, 200, xml, envelope("<result xsi:type=\"xsd:base64Binary\">" + b64 + "</result>").getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(ex, 500, xml, fault("Unknown request").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reverses the app's ArgumentEncoder: Base64, then XOR with the repeating key. */
    static String decode(String encoded) {
        byte[] in = Base64.getDecoder().decode(encoded.trim()), k = "MOBILALKALMAZAS".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) in[i] ^= k[i % k.length];
        return new String(in, StandardCharsets.UTF_8);
    }

    private static String balance(String request) {
        String id = tag(request, "isIdentificationData"), secret = tag(request, "isSecretData");
        String card, code;
        try {
            card = decrypt(id.startsWith("X") ? id.substring(1) : id);
            code = decrypt(secret);
        } catch (Exception e) {
            return answer("PUBLIKUSKULCSHIBA", "");
        }
        Card c = CARDS.get(card);
        if (c == null) return answer("HIBASUGYFELAZONOSITO", "");
        if (!c.code.equals(code)) return answer("HIBASTITKOSKOD", "");
        if (c.blocked) return answer("KARTYALETILTVA", "");
        String from = tag(request, "isStartDate"), to = tag(request, "isEndDate");
        StringBuilder s = new StringBuilder();
        s.append(el("szamla_osszeg7", amount(c.balances[0]))).append(el("szamla_osszeg8", amount(c.balances[1])))
                .append(el("szamla_osszeg9", amount(c.balances[2]))).append(el("egyenleg_datum", days(0))).append(el("tir_statusz", "A"))
                .append("<resultset>");
        for (String[] h : c.history)
            if ((from == null || h[0].compareTo(from) >= 0) && (to == null || h[0].compareTo(to) <= 0))
                s.append("<record>").append(el("erteknap", h[0])).append(el("ellenoldali_nev", h[1])).append(el("osszeg", amount(Long.parseLong(h[2]))))
                        .append(el("alszamla", h[3])).append("</record>");
        return answer("SIKER", s.append("</resultset>").toString());
    }

    /** Signed, zero-padded to 12 digits, as the middleware sends amounts. */
    private static String amount(long v) {
        return (v < 0 ? "-" : "+") + String.format("%012d", Math.abs(v));
    }

    private static String decrypt(String b64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    private static String answer(String message, String payload) {
        return "<answer><messagelist><message>" + message + "</message></messagelist>" + payload + "</answer>";
    }

    // ---------------------------------------------------------------- helpers

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body>"
                + "<ns1:response xmlns:ns1=\"urn:mwaccess\">" + content + "</ns1:response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static String fault(String text) {
        return "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + esc(text) + "</faultstring></SOAP-ENV:Fault>"
                + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + esc(value == null ? "" : value) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The text of the first element named name (any attributes), or null. */
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(2).trim() : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
