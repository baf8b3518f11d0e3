/*
 * Eager singleton that holds a fixed key-to-name table of counties keyed "1" to "20". The table is
 * filled into the inherited map on first use. allString returns the names ordered by numeric key,
 * so "10" comes after "9" instead of after "1".
 */
package hu.galneto.otpdirekt.functions.other.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Counties extends SearchListAncestor {

    private Counties() {
    }


    /**
     * Created when the class loads. The private constructor keeps this the only instance.
     */
    private static Counties instance = new Counties();


    public static Counties instance() {
        return instance;
    }


    @Override
    protected void initMapIfNeeded() {
        // The table is filled only once. The inherited map field stays null until this runs.
        if (map == null) {
            map = new HashMap<String, String>();

            map.put("1", "Budapest");
            map.put("2", "Bács-Kiskun megye");
            map.put("3", "Baranya megye");
            map.put("4", "Békés megye");
            map.put("5", "Borsod-Abaúj-Zemplén megye");
            map.put("6", "Csongrád megye");
            map.put("7", "Fejér megye");
            map.put("8", "Győr-Moson-Sopron megye");
            map.put("9", "Hajdú-Bihar megye");
            map.put("10", "Heves megye");
            map.put("11", "Jász-Nagykun-Szolnok megye");
            map.put("12", "Komárom-Esztergom megye");
            map.put("13", "Nógrád megye");
            map.put("14", "Pest megye");
            map.put("15", "Somogy megye");
            map.put("16", "Szabolcs-Szatmár-Bereg megye");
            map.put("17", "Tolna megye");
            map.put("18", "Vas megye");
            map.put("19", "Veszprém megye");
            map.put("20", "Zala megye");

        }
    }


    // Values ordered by their numeric keys
    @Override
    public List<String> allString() {
        initMapIfNeeded();

        List<String> string = new ArrayList<String>();
        List<Integer> integers = new ArrayList<Integer>();

        // Keys are sorted as integers because String order would put "10" before "2". Every key
        // must be a plain decimal number, or parseInt throws.
        for (String key : map.keySet()) {
            integers.add(new Integer(Integer.parseInt(key)));
        }

        Collections.sort(integers);

        for (Integer integer : integers) {
            // Converting the integer back with toString finds the entry only because no key has a
            // leading zero or a sign.
            string.add(map.get(integer.toString()));
        }
        return string;
    }
}
