/*
 * Loads ATM and currency data for the main page in the background for one location and a list of
 * currencies. The fragment's progress indicator is switched on before the call and off afterwards,
 * and then the results and an alert check are passed to the fragment.
 */
package hu.galneto.otpdirekt.functions.login;

import android.location.Location;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageObject;

import java.util.Arrays;
import java.util.List;

public class MainCurrencyAndATMTask extends AsyncTask<String, Void, List<MainPageObject>> {

    private LoginFragment loginFragment;
    private Location location;
    private String currency;


    public MainCurrencyAndATMTask(LoginFragment loginFragment, Location location, String currency) {
        this.loginFragment = loginFragment;
        this.location = location;
        this.currency = currency;
    }

    @Override
    protected void onPreExecute() {
        loginFragment.showCurrencyAndATMProgress(true);
    }

    /**
     * The execute arguments are ignored; every input comes from the constructor.
     */
    @Override
    protected List<MainPageObject> doInBackground(String... params) {

        // Without a location, both coordinates are sent as "0", and onPostExecute tells the
        // fragment so through the location == null flag.
        String latitude = "0";
        String longitude = "0";

        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        // "#" separates currencies, so "EUR#USD" becomes [EUR, USD]. Arrays.asList returns a
        // fixed-size list.
        List<String> currencies = Arrays.asList(currency.split("#"));

        List<MainPageObject> output = OTPCommunicationFactory.searchInstance().mainPageQuery(latitude, longitude, currencies);
        return output;
    }

    @Override
    protected void onPostExecute(List<MainPageObject> result) {

        loginFragment.showCurrencyAndATMProgress(false);
        loginFragment.setCurrenciesAndATMs(result, location == null);
        loginFragment.showAlertMessageIfNeeded();
    }


}
