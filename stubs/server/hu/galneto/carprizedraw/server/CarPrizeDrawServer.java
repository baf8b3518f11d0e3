// Stand-in for the car prize draw query service: answers GET ?sorszamok=... from a small table of draws.
package hu.galneto.carprizedraw.server;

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
 * Draw-query service on localhost. A book number that appears in a draw's list of drawn numbers has won
 * (group kisorsolt), unless its prize is still unclaimed (group nemAtvett); any other valid number has not
 * won (group nemNyertek). Valid numbers have 9 digits; a request with another one is answered 400.
 * start() sets the system property carprizedraw.baseurl that the app's AppSettings reads.
 */
public final class CarPrizeDrawServer {

    public static final String PATH = "/portal/do/services/mobile/kereso/carPrizeDraw";

    /** Draw date -> the book numbers drawn that day, in date order. */
    static final Map<String, List<String>> DRAWS = new LinkedHashMap<>();
    /** Drawn numbers whose prize has not been collected yet. */
    static final Set<String> UNCLAIMED = new HashSet<>();
    static {
        DRAWS.put("2025.03.14", List.of("000000000", "123456789", "222333444"));
        DRAWS.put("2025.06.13", List.of("111111111", "555666777"));
        DRAWS.put("2025.09.12", List.of("123456789", "987654321"));
        UNCLAIMED.addAll(List.of("111111111", "987654321"));
    }

    private static HttpServer server;

    private CarPrizeDrawServer() {
    }

    /** Starts the service once per class loader (port from -Dcarprizedraw.port, else 8087, else any free one). */
    public static synchronized String start() {
        if (server == null) {
            try {
                int port = Integer.getInteger("carprizedraw.port", 8087);
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                } catch (BindException e) {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                }
                server.createContext(PATH, CarPrizeDrawServer::handle);
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("draw-query service not started", e);
            }
        }
        String url = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("carprizedraw.baseurl", url);
        return url;
    }

    private static void handle(HttpExchange ex) throws IOException {
        // an answer over the network takes a moment (-Dcarprizedraw.latency=MS); the app dismisses its
        // progress dialog only once that dialog is on screen
        try {
            Thread.sleep(Integer.getInteger("carprizedraw.latency", 200));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int status = 200;
        String body;
        String query = ex.getRequestURI().getRawQuery();
        List<String> numbers = new ArrayList<>();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("sorszamok=")) {
                    for (String n : URLDecoder.decode(param.substring(10), StandardCharsets.UTF_8).split(",")) {
                        if (!n.trim().isEmpty()) numbers.add(n.trim());
                    }
                }
            }
        }
        if (!"GET".equals(ex.getRequestMethod())) {
            status = 405;
            body = "only GET";
        } else if (numbers.isEmpty() || numbers.stream().anyMatch(n -> !n.matches("\\d{9}"))) {
            status = 400;
            body = "sorszamok: one or more 9-digit savings book numbers, comma separated";
        } else {
            body = answer(numbers);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (status == 200 ? "text/xml" : "text/plain") + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The XML answer: one group per result that has books, each book with its message and draw dates. */
    static String answer(List<String> numbers) {
        Map<String, StringBuilder> groups = new LinkedHashMap<>();
        for (String g : List.of("kisorsolt", "nemAtvett", "nemNyertek")) groups.put(g, new StringBuilder());
        for (String n : new LinkedHashSet<>(numbers)) {
            List<String> dates = new ArrayList<>();
            DRAWS.forEach((date, drawn) -> { if (drawn.contains(n)) dates.add(date); });
            String group = dates.isEmpty() ? "nemNyertek" : UNCLAIMED.contains(n) ? "nemAtvett" : "kisorsolt";
            String text = dates.isEmpty() ? "A(z) " + n + " sorszámú betétkönyvet eddig nem sorsolták ki."
                    : UNCLAIMED.contains(n) ? "A(z) " + n + " sorszámú betétkönyv nyert,<br/>de a nyereményt még nem vették át."
                    : "Gratulálunk!<br/>A(z) " + n + " sorszámú betétkönyv nyert.";
            StringBuilder b = groups.get(group).append("    <betetkonyv sorszam=\"").append(n).append("\">\n")
                    .append("      <szoveg>").append(escape(text)).append("</szoveg>\n");
            if (!dates.isEmpty()) {
                b.append("      <sorsolasok>\n");
                for (String d : dates) b.append("        <sorsolas>").append(d).append("</sorsolas>\n");
                b.append("      </sorsolasok>\n");
            }
            b.append("    </betetkonyv>\n");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sorsolasEredmeny>\n");
        groups.forEach((group, books) -> {
            if (books.length() == 0) return;
            xml.append("  <").append(group).append(">\n").append(books);
            if (group.equals("kisorsolt")) xml.append("    <megjegyzes>A nyeremény átvételéről levélben értesítjük.</megjegyzes>\n");
            if (group.equals("nemAtvett")) xml.append("    <megjegyzes>A nyeremény a sorsolástól számított egy évig vehető át bármely fiókunkban.</megjegyzes>\n");
            xml.append("  </").append(group).append(">\n");
        });
        return xml.append("</sorsolasEredmeny>\n").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
