package hu.galneto.otpdirekt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.galneto.otpdirekt.communication.GoogleTOTPManager;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_000;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.parser.XmlToJson;
import hu.galneto.otpdirekt.communication.webservice.ArgumentEncoder;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;

/** Rules of the communication layer (template names, encoding, one-time codes, HTTP, XML). */
@RunWith(RobolectricTestRunner.class)
public class CommunicationRulesTest {

    /** Every concrete input class the app can send has its template; a missing one would end the app. */
    @Test
    public void everySentInputHasATemplate() throws Exception {
        for (InputType t : InputType.values()) {
            Class<?> c = t.getInputClass();
            assertTrue(c.getName(), InputAncestor.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()));
            assertEquals(t, InputType.getInputTypeByClass(c));
        }
        assertEquals("MOBIL_BEJELENTKEZES", InputType.getInputTypeByClass(Input_MOBILBEJELENTKEZES.class).getTemplateName());
        assertEquals("000", new Input_000().getTemplateName());
        assertEquals("002", InputType.INPUT_002.getTemplateName());
        assertNull(InputType.getInputTypeByClass(String.class));
    }

    @Test
    public void argumentEncoderIsReversibleAndDeterministic() {
        String xml = "<StartWorkflow><TemplateName>000</TemplateName><v>árvíztűrő</v></StartWorkflow>";
        String enc = ArgumentEncoder.encrypt(xml);
        assertEquals(enc, ArgumentEncoder.encrypt(xml));
        assertNotEquals(xml, enc);
        assertEquals(xml, ArgumentEncoder.decrypt(enc));
        assertNotEquals(enc, ArgumentEncoder.encrypt(xml, "12345678"));
    }

    /** RFC 6238 SHA-1 test vector (secret "12345678901234567890"), 6 digits of 94287082 at 59 s with a 30 s step. */
    @Test
    public void totpFollowsRfc6238() {
        String secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
        assertEquals("287082", new GoogleTOTPManager.GoogleTOTPGenerator(secret, 30).generate(59_000L));
        GoogleTOTPManager.GoogleTOTPGenerator g = new GoogleTOTPManager.GoogleTOTPGenerator(secret, 60);
        assertEquals(g.generate(60_000L), g.generate(119_999L));
        assertNotEquals(g.generate(60_000L), g.generate(120_000L));
    }

    @Test
    public void wsUtilPostsBodiesAndGetsWithoutAndReportsUnreachableServers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] in;
            try (InputStream is = ex.getRequestBody()) { in = is.readAllBytes(); }
            byte[] out = (ex.getRequestMethod() + ":" + ex.getRequestHeaders().getFirst("Content-Type") + ":"
                    + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            assertEquals("POST:text/xml; charset=UTF-8:<a/>", WSUtil.getDataFromUrl(url, "<a/>"));
            assertFalse(WSUtil.isConnectionError());
            assertEquals("GET:null:", WSUtil.getDataFromUrl(url, null));
        } finally {
            server.stop(0);
        }
        assertNull(WSUtil.getDataFromUrl("http://127.0.0.1:1/none", "<a/>"));
        assertTrue(WSUtil.isConnectionError());
        assertEquals("<![CDATA[x]]]]><![CDATA[>y]]>", WSUtil.useCDATA("x]]>y"));
    }

    @Test
    public void xmlToJsonMakesArraysOfRepeatedElements() throws Exception {
        JSONObject many = new XmlToJson.Builder("<answer><list><c><id>1</id></c><c><id>2</id></c></list></answer>").build().toJson();
        assertEquals(2, many.getJSONObject("answer").getJSONObject("list").getJSONArray("c").length());
        JSONObject one = new XmlToJson.Builder("<answer><list><c><id>1</id></c></list></answer>").build().toJson();
        assertEquals("1", one.getJSONObject("answer").getJSONObject("list").getJSONObject("c").getString("id"));
        assertNotNull(one);
    }
}
