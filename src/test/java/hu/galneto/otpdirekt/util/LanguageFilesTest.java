package hu.galneto.otpdirekt.util;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The English dictionary holds every key of the Hungarian one, read as the app reads its bundled files. */
@RunWith(RobolectricTestRunner.class)
public class LanguageFilesTest {

    private static Map<String, String> dictionary(String language) throws Exception {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = ResourceUtil.getResource("language_" + language + ".txt")) {
            LanguageProperties.inputStreamReadToMap(in, language, map);
        }
        return map;
    }

    @Test
    public void englishHasEveryHungarianKey() throws Exception {
        assertEquals(new TreeSet<>(dictionary("hu").keySet()), new TreeSet<>(dictionary("en").keySet()));
    }
}
