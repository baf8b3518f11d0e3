// Stand-in for the benefit-card servers: the card portal's SOAP search (ElfKeres) and its image host.
package hu.galneto.szepkartya.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hu.galneto.otpdirekt.server.MwWire;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * One HTTP server on localhost for the benefit-card app:
 * <ul>
 * <li>/wsm/ - the portal's search (SOAP, Basic auth): city list, places by coordinate and radius, by city
 * (postal code pattern with '?' wildcards), one place's details. Answers in ISO-8859-2, as the app reads them.</li>
 * <li>/kepek/ID_N.png - the portal's photos (a small solid PNG per place and photo).</li>
 * </ul>
 * The card balance goes to the bank middleware's replacement (hu.galneto.otpdirekt.server.MiddlewareServer, SzepTemplates).
 * start() sets the system property szepkartya.portal that the app's Settings reads.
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

    static final List<Place> PLACES = new ArrayList<>();
    /** Cities listed besides those of the places. */
    static final String[][] MORE_CITIES = {{"Szeged", "6720"}, {"Pécs", "7621"}, {"Budapest", "1011"}};

    static {
        PLACES.add(new Place(1, "Duna Panzió", "1051", "Budapest", "Nádor utca 5.", 47.5003, 19.0490, "S",
                "+36 1 555 0101", "info@dunapanzio.example", "https://www.dunapanzio.example", "Panzió",
                "Csendes panzió a belvárosban.", "Reggeli;Wifi;Parkolás", true, 2));
        PLACES.add(new Place(2, "Kisbéka Étterem", "1051", "Budapest", "Október 6. utca 12.", 47.5017, 19.0512, "V",
                "+36 1 555 0102", "", "https://www.kisbeka.example", "Étterem", "Magyaros ételek.", "Házhozszállítás", false, 1));
        PLACES.add(new Place(3, "Lánchíd Kávéház", "1051", "Budapest", "Széchenyi tér 2.", 47.4985, 19.0446, "V",
                "06 1/555 0103", "kavehaz@lanchid.example", "", "Kávéház", "Sütemények és kávé.", "", false, 0));
        PLACES.add(new Place(4, "Gellérthegyi Fürdő", "1114", "Budapest", "Kelenhegyi út 4.", 47.4837, 19.0523, "R",
                "+36 1 555 0104", "furdo@gellerthegy.example", "https://www.gellerthegy.example", "Fürdő",
                "Termálfürdő és uszoda.", "Szauna;Masszázs;Uszoda", false, 3));
        PLACES.add(new Place(5, "Nagyerdei Strand", "4032", "Debrecen", "Nagyerdei park 1.", 47.5530, 21.6250, "R",
                "+36 52 555 105", "", "", "Strand", "Strand és élményfürdő.", "Csúszda", false, 0));
        PLACES.add(new Place(6, "Rába Szálló", "9021", "Győr", "Árpád út 34.", 47.6875, 17.6350, "SV",
                "+36 96 555 106", "recepcio@rabaszallo.example", "https://www.rabaszallo.example", "Szálloda",
                "Szálloda étteremmel.", "Reggeli;Konferenciaterem", true, 1));
        PLACES.add(new Place(7, "Siófoki Vitorlás Klub", "8600", "Siófok", "Kikötő 3.", 46.9090, 18.0470, "R",
                "+36 84 555 107", "", "", "Sport", "Vitorlásoktatás.", "", false, 0));
        PLACES.add(new Place(8, "Egri Vár Vendégház", "3300", "Eger", "Dobó tér 9.", 47.9040, 20.3770, "SV",
                "+36 36 555 108", "", "https://www.egrivendeghaz.example", "Vendégház", "", "Reggeli", true, 0));
    }

    private static final Charset LATIN2 = Charset.forName("ISO-8859-2");
    private static HttpServer server;
    private static int lastPort;

    private SzepServer() {
    }

    /** Starts the server once per class loader (port -Dszepkartya.port, else 8086, else the last one, else any free one). */
    public static synchronized String start() {
        if (server == null) {
            try {
                int port = lastPort != 0 ? lastPort : Integer.getInteger("szepkartya.port", 8086);
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                } catch (BindException e) {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                }
                server.createContext("/wsm/", SzepServer::portal);
                server.createContext("/kepek/", SzepServer::image);
                server.setExecutor(null);
                server.start();
                lastPort = server.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException("benefit-card servers not started", e);
            }
        }
        String url = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("szepkartya.portal", url);
        return url;
    }

    /** Stops the server (a later start() takes the same port again). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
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

    // ---------------------------------------------------------------- helpers

    private static String fault(String text) {
        return "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + MwWire.esc(text) + "</faultstring></SOAP-ENV:Fault>"
                + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + MwWire.esc(value) + "</" + name + ">";
    }

    /** The text of the first element named name (any attributes), or null. */
    private static String tag(String xml, String name) {
        String s = MwWire.element(xml, name);
        return s == null ? null : s.trim();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
