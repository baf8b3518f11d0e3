// Stand-in for the exchange-rate, ATM/branch/acceptance-point locator and place-details services.
package hu.galneto.otpdirekt.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * HTTP services on localhost answering from a small data set:
 * <ul>
 * <li>rates: getValidDays?refDate=yyyy/MM/dd (the versions published in the ten days up to it, JSON) and
 * valto?refDate=..&amp;ver=N (the rates of that version, JSON); weekends and days before FIRST_DAY have none;</li>
 * <li>locator (kereso/...): ATMs, branches, acceptance points within the radius of a position
 * (XML, nearest first), by county / city, city lists, service lists; start page (mainPageQuery):
 * nearest ATM and branch and the chosen currencies' rates;</li>
 * <li>place details (maps/api/place/details/json?reference=R): the position of a known place;</li>
 * <li>the external wallet's pairing confirmation page (x/login/direct/ID): its link (ID?ok) confirms the
 * middleware's pairing request ID (OtherTemplates);</li>
 * <li>the successor internet bank's sign-up page (dsp/regisztracio?kod=CODE): opening it takes the
 * secure code the middleware's DSZREGISZTRACIO gave (OtherTemplates);</li>
 * <li>partner logos (logo/NAME.png): a small picture.</li>
 * </ul>
 * start() sets the system property otpdirekt.services.url that the app's locator and rate classes read.
 */
public final class LocatorAndRatesServer {

    public static final String MOBILE = "/portal/do/services/mobile/";
    public static final String PLACES = "/maps/api/place/details/json";
    /** The external wallet's pairing confirmation page (the id of the pairing request follows). */
    public static final String WALLET_CONFIRM = "/x/login/direct/";
    /** The successor internet bank's sign-up page (the login's ujDSPInternetbankRegisztracioURL). */
    public static final String NEW_BANK_SIGN_UP = "/dsp/regisztracio";

    /** Mid rates (HUF) and quoting units of the currencies. */
    static final Map<String, double[]> RATES = new LinkedHashMap<>();
    static {
        RATES.put("EUR", new double[]{392.50, 1});
        RATES.put("USD", new double[]{361.20, 1});
        RATES.put("CHF", new double[]{410.80, 1});
        RATES.put("GBP", new double[]{458.30, 1});
        RATES.put("JPY", new double[]{238.40, 100});
        RATES.put("PLN", new double[]{91.70, 1});
        RATES.put("CZK", new double[]{15.65, 1});
        RATES.put("RON", new double[]{78.90, 1});
    }
    /** Versions published each day (hh:mm:ss); rates move a little with the day and the version. */
    static final String[] VERSION_TIMES = {"07:00:00", "11:30:00", "15:00:00"};
    static final Calendar FIRST_DAY = new GregorianCalendar(2020, Calendar.JANUARY, 1);

    /** county key (see Counties), city, district, address, lat, lng, euro, access */
    static final String[][] ATMS = {
            {"1", "Budapest", "V.", "Nádor u. 6.", "47.5005", "19.0490", "true", "SZ_HOZZAFER-0-24"},
            {"1", "Budapest", "V.", "Deák Ferenc tér 1.", "47.4977", "19.0549", "false", "SZ_HOZZAFER-0-24"},
            {"1", "Budapest", "VI.", "Andrássy út 20.", "47.5030", "19.0600", "false", "SZ_HOZZAFER-nyitv. tart."},
            {"1", "Budapest", "I.", "Fő u. 10.", "47.5041", "19.0387", "true", "SZ_HOZZAFER-zárt"},
            {"1", "Budapest", "XI.", "Bartók Béla út 40.", "47.4790", "19.0470", "false", "SZ_HOZZAFER-0-24"},
            {"9", "Debrecen", null, "Piac u. 16.", "47.5305", "21.6250", "false", "SZ_HOZZAFER-0-24"},
            {"6", "Szeged", null, "Kárász u. 9.", "46.2525", "20.1480", "true", "SZ_HOZZAFER-0-24"},
    };
    /** id, county key, city, zip, address, lat, lng, phone, atm, residential service refs, business refs */
    static final String[][] BRANCHES = {
            {"101", "1", "Budapest", "1051", "Nádor u. 16.", "47.5010", "19.0480", "+36 1 111 1111", "true", "1,2,3", "1,2"},
            {"102", "1", "Budapest", "1061", "Andrássy út 12.", "47.5025", "19.0585", "+36 1 222 2222", "true", "1,2", "1"},
            {"103", "1", "Budapest", "1114", "Bartók Béla út 43.", "47.4787", "19.0462", "+36 1 333 3333", "false", "1", ""},
            {"104", "9", "Debrecen", "4024", "Piac u. 20.", "47.5310", "21.6255", "+36 52 444 444", "true", "1,3", "1,2"},
            {"105", "6", "Szeged", "6720", "Kárász u. 5.", "46.2530", "20.1475", "+36 62 555 555", "true", "1,2", "2"},
    };
    static final String[][] RESIDENTIAL_SERVICES = {{"1", "Számlanyitás"}, {"2", "Hitelügyintézés"}, {"3", "Széf"}};
    static final String[][] BUSINESS_SERVICES = {{"1", "Vállalati számlavezetés"}, {"2", "Vállalati hitelezés"}};
    /** product, shop, county key, zip, city, street, lat, lng */
    static final String[][] ACCEPTANCE_POINTS = {
            {"Érintéses fizetés", "Demo Kávézó", "1", "1051", "Budapest", "Nádor u. 1.", "47.4990", "19.0480"},
            {"Érintéses fizetés", "Demo Pékség", "1", "1061", "Budapest", "Andrássy út 3.", "47.5012", "19.0560"},
            {"Mobil fizetés", "Demo Könyvesbolt", "6", "6720", "Szeged", "Kárász u. 2.", "46.2522", "20.1483"},
    };
    /** place reference -> lat, lng */
    static final Map<String, double[]> PLACES_BY_REF = new LinkedHashMap<>();
    static {
        PLACES_BY_REF.put("budapest-deak-ter", new double[]{47.4977, 19.0549});
        PLACES_BY_REF.put("debrecen-piac-utca", new double[]{47.5305, 21.6250});
        PLACES_BY_REF.put("szeged-karasz-utca", new double[]{46.2525, 20.1480});
    }

    private static HttpServer server;

    private LocatorAndRatesServer() {
    }

    /** Starts the services once per class loader (port from -Dotpdirekt.services.port, else 8094, else a free one). */
    public static synchronized String start() {
        if (server == null) {
            try {
                int port = Integer.getInteger("otpdirekt.services.port", 8094);
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                } catch (BindException e) {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                }
                server.createContext(MOBILE, LocatorAndRatesServer::handleMobile);
                server.createContext(PLACES, LocatorAndRatesServer::handlePlaces);
                server.createContext(WALLET_CONFIRM, LocatorAndRatesServer::handleWalletConfirm);
                server.createContext("/logo/", LocatorAndRatesServer::handleLogo);
                server.createContext(NEW_BANK_SIGN_UP, LocatorAndRatesServer::handleNewBankSignUp);
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("locator and rate services not started", e);
            }
        }
        String url = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("otpdirekt.services.url", url);
        return url;
    }

    static Map<String, List<String>> query(HttpExchange ex) {
        Map<String, List<String>> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null)
            return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty())
                continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    static String one(Map<String, List<String>> q, String k) {
        List<String> l = q.get(k);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    static void answer(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static void handleMobile(HttpExchange ex) throws IOException {
        try {
            String service = ex.getRequestURI().getPath().substring(MOBILE.length());
            Map<String, List<String>> q = query(ex);
            switch (service) {
                case "getValidDays": answer(ex, 200, "application/json", validDays(one(q, "refDate"))); return;
                case "valto": answer(ex, 200, "application/json", rates(one(q, "refDate"), one(q, "ver"))); return;
                case "mainPageQuery": answer(ex, 200, "text/xml", mainPage(q)); return;
                default:
                    if (service.startsWith("kereso/")) {
                        String xml = locator(service.substring("kereso/".length()), q);
                        if (xml != null) {
                            answer(ex, 200, "text/xml", xml);
                            return;
                        }
                    }
                    answer(ex, 404, "text/plain", "unknown service " + service);
            }
        } catch (IllegalArgumentException e) {
            answer(ex, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    static void handlePlaces(HttpExchange ex) throws IOException {
        String ref = one(query(ex), "reference");
        double[] p = ref == null ? null : PLACES_BY_REF.get(ref);
        if (p == null) {
            answer(ex, 200, "application/json", "{\"status\":\"NOT_FOUND\"}");
            return;
        }
        answer(ex, 200, "application/json", String.format(Locale.ROOT,
                "{\"status\":\"OK\",\"result\":{\"geometry\":{\"location\":{\"lat\":%.6f,\"lng\":%.6f}}}}", p[0], p[1]));
    }

    static void handleWalletConfirm(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring(WALLET_CONFIRM.length());
        if (id.isEmpty()) {
            answer(ex, 404, "text/html", "<html><body><p>Pairing request missing.</p></body></html>");
            return;
        }
        if (ex.getRequestURI().getQuery() == null) { // the page asks; its link stands for the customer confirming the pairing in the wallet
            answer(ex, 200, "text/html", "<html><body><h3>Wallet pairing</h3><p>Pair your cards with the wallet (request " + id.replace("<", "&lt;")
                    + ")?</p><p><a href=\"" + id.replace("\"", "") + "?ok\">Confirm</a></p></body></html>");
            return;
        }
        if (!OtherTemplates.confirmWalletPairing(id)) {
            answer(ex, 404, "text/html", "<html><body><p>Unknown pairing request.</p></body></html>");
            return;
        }
        answer(ex, 200, "text/html", "<html><body><h3>Wallet pairing</h3><p>Request " + id.replace("<", "&lt;")
                + " confirmed: your cards can now be sent to the wallet.</p></body></html>");
    }

    static void handleNewBankSignUp(HttpExchange ex) throws IOException {
        List<String> code = query(ex).get("kod");
        String name = code == null ? null : OtherTemplates.confirmNewBankSignUp(code.get(0));
        if (name == null) {
            answer(ex, 404, "text/html", "<html><body><p>Unknown or used secure code.</p></body></html>");
            return;
        }
        answer(ex, 200, "text/html", "<html><body><h3>New internet bank</h3><p>" + name.replace("<", "&lt;")
                + ", your sign-up goes on here.</p></body></html>");
    }

    /** A 16x16 orange PNG (every partner's logo). */
    static void handleLogo(HttpExchange ex) throws IOException {
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN4Ua5EEmIY1TCqYfhqAABzooEQaMUgBQAAAABJRU5ErkJggg==");
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(png);
        }
    }

    // ---------------------------------------------------------------- rates

    static Calendar day(String refDate) {
        if (refDate == null)
            throw new IllegalArgumentException("refDate missing");
        String[] p = refDate.split("/");
        if (p.length != 3)
            throw new IllegalArgumentException("refDate must be yyyy/MM/dd: " + refDate);
        return new GregorianCalendar(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
    }

    /** Rates are published on working days; today only the versions whose time has come. */
    static boolean published(Calendar day, int version) {
        int dow = day.get(Calendar.DAY_OF_WEEK);
        if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY || day.before(FIRST_DAY))
            return false;
        Calendar now = Calendar.getInstance();
        Calendar at = (Calendar) day.clone();
        String[] t = VERSION_TIMES[version - 1].split(":");
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(t[1]));
        return !at.after(now);
    }

    /** The publications of the ten days up to refDate (so a weekend or early morning falls back to the day before). */
    static String validDays(String refDate) {
        Calendar c = day(refDate);
        c.add(Calendar.DAY_OF_MONTH, -9);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < 10; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String d = String.format(Locale.ROOT, "%04d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            for (int v = 1; v <= VERSION_TIMES.length; v++) {
                if (!published(c, v))
                    continue;
                if (sb.length() > 1)
                    sb.append(',');
                sb.append("{\"ver\":").append(v).append(",\"datum\":\"").append(d).append("\",\"ido\":\"").append(VERSION_TIMES[v - 1]).append("\"}");
            }
        }
        return sb.append(']').toString();
    }

    /** The mid rate of a currency on a day in a version: the base moved by up to +-2 %. */
    static double mid(String currency, Calendar day, int version) {
        double base = RATES.get(currency)[0];
        long n = day.get(Calendar.YEAR) * 400L + day.get(Calendar.DAY_OF_YEAR) * 3L + version + currency.hashCode();
        double move = ((Math.floorMod(n * 7919L, 401L)) - 200) / 10000.0;
        return Math.round(base * (1 + move) * 100) / 100.0;
    }

    static String rates(String refDate, String ver) {
        Calendar c = day(refDate);
        int v;
        try {
            v = Integer.parseInt(ver);
        } catch (NumberFormatException | NullPointerException e) {
            throw new IllegalArgumentException("ver missing");
        }
        if (v < 1 || v > VERSION_TIMES.length || !published(c, v))
            throw new IllegalArgumentException("no such version");
        // kind -> factor on the mid rate: k = mid, c = cheque, v = cash (valuta), d = transfer (deviza)
        String[] kinds = {"kozep", "cvetel", "celad", "vvetel", "velad", "dvetel", "delad"};
        double[] factors = {1, 0.97, 1.03, 0.96, 1.04, 0.98, 1.02};
        StringBuilder sb = new StringBuilder("{");
        for (int k = 0; k < kinds.length; k++) {
            if (k > 0)
                sb.append(',');
            sb.append('"').append(kinds[k]).append("\":{");
            boolean first = true;
            for (Map.Entry<String, double[]> e : RATES.entrySet()) {
                if (!first)
                    sb.append(',');
                first = false;
                double rate = Math.round(mid(e.getKey(), c, v) * factors[k] * 100) / 100.0;
                sb.append(String.format(Locale.ROOT, "\"%s\":{\"rate\":%.2f,\"multi\":%d}", e.getKey(), rate, (int) e.getValue()[1]));
            }
            sb.append('}');
        }
        return sb.append('}').toString();
    }

    // ---------------------------------------------------------------- locator

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static double num(Map<String, List<String>> q, String k) {
        String v = one(q, k);
        if (v == null)
            throw new IllegalArgumentException(k + " missing");
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(k + " is not a number: " + v);
        }
    }

    static String attr(String name, String value) {
        if (value == null)
            return "";
        return " " + name + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"";
    }

    /** Rows within the radius of (lat, lng), nearest first, each with its distance appended. */
    static List<String[]> near(String[][] rows, int latCol, double lat, double lng, double radius) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : rows) {
            double d = distance(lat, lng, Double.parseDouble(r[latCol]), Double.parseDouble(r[latCol + 1]));
            if (d <= radius) {
                String[] x = Arrays.copyOf(r, r.length + 1);
                x[r.length] = String.valueOf(Math.round(d));
                found.add(x);
            }
        }
        found.sort(Comparator.comparingDouble(x -> Double.parseDouble(x[x.length - 1])));
        return found;
    }

    /** Rows of the county / city asked (Budapest districts are matched by the ATM's district). */
    static List<String[]> inPlace(String[][] rows, int countyCol, int cityCol, Integer districtCol, Map<String, List<String>> q) {
        String county = one(q, "megye"), city = one(q, "varos"), district = one(q, "kerulet");
        List<String[]> found = new ArrayList<>();
        for (String[] r : rows) {
            if (county != null && !"-1".equals(county) && !county.equals(r[countyCol]))
                continue;
            if (city != null && !city.equalsIgnoreCase(r[cityCol]))
                continue;
            if (district != null && districtCol != null && !district.equals(r[districtCol]))
                continue;
            found.add(r);
        }
        return found;
    }

    static String atmXml(String[] a, String addressAttr, String accessAttr) {
        return "<atm" + attr("megye", a[0]) + attr("varos", a[1]) + attr("kerulet", a[2]) + attr(addressAttr, a[3])
                + attr("lat", a[4]) + attr("lng", a[5]) + attr("eur", a[6]) + attr(accessAttr, a[7])
                + (a.length > 8 ? attr("tavolsag", a[8]) : "") + "/>\n";
    }

    static String branchXml(String[] b) {
        StringBuilder sb = new StringBuilder("<fiok" + attr("id", b[0]) + attr("megye", b[1]) + attr("varos", b[2]) + attr("irsz", b[3])
                + attr("cim", b[4]) + attr("lat", b[5]) + attr("lng", b[6]) + attr("tel", b[7]) + attr("atm", b[8])
                + attr("nyH", "8:00-17:00") + attr("nyK", "8:00-16:00") + attr("nySze", "8:00-16:00") + attr("nyCs", "8:00-18:00")
                + attr("nyP", "8:00-15:00") + attr("nySzo", "-") + attr("nyV", "-") + (b.length > 11 ? attr("tavolsag", b[11]) : "") + ">\n");
        for (String ref : b[9].split(","))
            if (!ref.isEmpty())
                sb.append(" <lakossagiSzolgaltatas").append(attr("ref", ref)).append("/>\n");
        for (String ref : b[10].split(","))
            if (!ref.isEmpty())
                sb.append(" <vallalatiSzolgaltatas").append(attr("ref", ref)).append("/>\n");
        return sb.append("</fiok>\n").toString();
    }

    static String serviceDefinitions() {
        StringBuilder sb = new StringBuilder("<szolgaltatasok>\n");
        for (String[] s : RESIDENTIAL_SERVICES)
            sb.append("<lakossagiSzolgaltatas").append(attr("id", s[0])).append('>').append(s[1]).append("</lakossagiSzolgaltatas>\n");
        for (String[] s : BUSINESS_SERVICES)
            sb.append("<vallalatiSzolgaltatas").append(attr("id", s[0])).append('>').append(s[1]).append("</vallalatiSzolgaltatas>\n");
        return sb.append("</szolgaltatasok>\n").toString();
    }

    static String acceptanceXml(String[] p) {
        return "<elfogadohely" + attr("termek", p[0]) + attr("uzlet", p[1]) + attr("megye", p[2]) + attr("iranyito", p[3])
                + attr("varos", p[4]) + attr("utca", p[5]) + attr("lat", p[6]) + attr("lng", p[7])
                + (p.length > 8 ? attr("tavolsag", p[8]) : "") + "/>\n";
    }

    static String cityList(String[][] rows, int countyCol, int cityCol) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<varosok>\n");
        Set<String> seen = new HashSet<>();
        int id = 1;
        for (String[] r : rows)
            if (seen.add(r[cityCol]))
                sb.append("<varos").append(attr("id", String.valueOf(id++))).append(attr("megye", r[countyCol])).append('>').append(r[cityCol]).append("</varos>\n");
        return sb.append("</varosok>\n").toString();
    }

    static String locator(String service, Map<String, List<String>> q) {
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        StringBuilder sb = new StringBuilder(head);
        switch (service) {
            case "atmLocatorGPS":
                sb.append("<atmek>\n");
                for (String[] a : near(ATMS, 4, num(q, "szelesseg"), num(q, "hosszusag"), num(q, "tavolsag")))
                    sb.append(atmXml(a, "addr", "hozzaferes"));
                return sb.append("</atmek>\n").toString();
            case "atmLocator":
                sb.append("<atmek>\n");
                for (String[] a : inPlace(ATMS, 0, 1, 2, q))
                    sb.append(atmXml(a, "addr", "hozzaferes"));
                return sb.append("</atmek>\n").toString();
            case "branchLocatorGPS":
                sb.append("<fiokok>\n");
                for (String[] b : near(BRANCHES, 5, num(q, "szelesseg"), num(q, "hosszusag"), num(q, "tavolsag")))
                    sb.append(branchXml(b));
                return sb.append("</fiokok>\n").toString();
            case "branchLocator":
                sb.append("<fiokok>\n").append(serviceDefinitions());
                String res = one(q, "lakossagi"), bus = one(q, "vallalati");
                for (String[] b : inPlace(BRANCHES, 1, 2, null, q)) {
                    if (res != null && !Arrays.asList(b[9].split(",")).contains(res))
                        continue;
                    if (bus != null && !Arrays.asList(b[10].split(",")).contains(bus))
                        continue;
                    sb.append(branchXml(b));
                }
                return sb.append("</fiokok>\n").toString();
            case "mapSearcher": {
                double lat = num(q, "lat"), lng = num(q, "lng"), radius = num(q, "distance");
                sb.append("<talalatok>\n").append(serviceDefinitions());
                for (String[] a : near(ATMS, 4, lat, lng, radius))
                    sb.append(atmXml(a, "cim", "hozzafer"));
                for (String[] b : near(BRANCHES, 5, lat, lng, radius))
                    sb.append(branchXml(b));
                return sb.append("</talalatok>\n").toString();
            }
            case "paypassLocatorGPS":
                sb.append("<elfogadohelyek>\n");
                for (String[] p : near(ACCEPTANCE_POINTS, 6, num(q, "szelesseg"), num(q, "hosszusag"), num(q, "tavolsag")))
                    sb.append(acceptanceXml(p));
                return sb.append("</elfogadohelyek>\n").toString();
            case "paypassLocator": {
                sb.append("<elfogadohelyek>\n");
                String product = one(q, "termek");
                for (String[] p : inPlace(ACCEPTANCE_POINTS, 2, 4, null, q))
                    if (product == null || product.equals(p[0]))
                        sb.append(acceptanceXml(p));
                return sb.append("</elfogadohelyek>\n").toString();
            }
            case "productListPaypass": {
                sb.append("<termekek>\n");
                Set<String> seen = new LinkedHashSet<>();
                for (String[] p : ACCEPTANCE_POINTS)
                    if (seen.add(p[0]))
                        sb.append("<elfogadohelyTipus>").append(p[0]).append("</elfogadohelyTipus>\n");
                return sb.append("</termekek>\n").toString();
            }
            case "cityListATM": return cityList(ATMS, 0, 1);
            case "cityListBranch": return cityList(BRANCHES, 1, 2);
            case "cityListPaypass": return cityList(ACCEPTANCE_POINTS, 2, 4);
            default: return null;
        }
    }

    /** Nearest ATM and branch to lat/lng and today's last rates of the currencies asked. */
    static String mainPage(Map<String, List<String>> q) {
        double lat = num(q, "lat"), lng = num(q, "lng");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fooldal>\n<statusz>OK</statusz>\n");
        List<String[]> atms = near(ATMS, 4, lat, lng, Double.MAX_VALUE);
        if (!atms.isEmpty()) {
            String[] a = atms.get(0);
            sb.append("<atm").append(attr("varos", a[1])).append(attr("cim", a[3])).append(attr("tavolsag", a[8])).append("/>\n");
        }
        List<String[]> branches = near(BRANCHES, 5, lat, lng, Double.MAX_VALUE);
        if (!branches.isEmpty()) {
            String[] b = branches.get(0);
            sb.append("<fiok").append(attr("varos", b[2])).append(attr("cim", b[4])).append(attr("tavolsag", b[11])).append("/>\n");
        }
        Calendar today = new GregorianCalendar();
        today.set(Calendar.HOUR_OF_DAY, 0);
        int v = 0;
        for (int back = 0; back < 10 && v == 0; back++) {
            for (int k = VERSION_TIMES.length; k >= 1 && v == 0; k--)
                if (published(today, k))
                    v = k;
            if (v == 0)
                today.add(Calendar.DAY_OF_MONTH, -1);
        }
        sb.append(String.format(Locale.ROOT, "<ido>%04d.%02d.%02d</ido>\n", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
        sb.append("<arfolyamok>\n");
        String currencies = one(q, "currencies");
        for (String c : currencies == null ? new String[0] : currencies.split(",")) {
            if (!RATES.containsKey(c))
                continue;
            double mid = mid(c, today, v);
            sb.append("<arfolyam").append(attr("deviza", c)).append('>')
                    .append(String.format(Locale.ROOT, "<deviza-vetel>%.2f</deviza-vetel><deviza-eladas>%.2f</deviza-eladas>", mid * 0.98, mid * 1.02))
                    .append("</arfolyam>\n");
        }
        sb.append("</arfolyamok>\n<uzenetek>\n</uzenetek>\n");
        return sb.append("</fooldal>\n").toString();
    }
}
