/*
 * Reads the bundled countries JSON asset into a string and turns that string into Country objects.
 * loadJSONFromAsset returns null when the asset cannot be opened or read. loadCountries first
 * parses the text into a JSONArray, then hands its string form to Gson with a list type token.
 */
package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MotorwayTicketUtil {

    private static final String COUNTRIES_FILE_HU = "countries_hu.json";

    public static String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            Context applicationContext = context.getApplicationContext();
            InputStream is = applicationContext.getAssets().open(COUNTRIES_FILE_HU);
            // The buffer is sized from available(), the content is read with a single read call,
            // and the bytes are decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static List<Country> loadCountries(String jsonData) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Country> at run time,
        // so Gson builds Country elements rather than maps.
        Type collectionType = new TypeToken<ArrayList<Country>>() {
        }.getType();
        Gson gson = new GsonBuilder().create();
        List<Country> country = gson.fromJson(jsonArray.toString(), collectionType);
        return country;
    }

}
