/*
 * Contract for the place search service. It offers city, county and service-type lists. It also
 * queries ATMs, branches, PayPass points and mixed results, either around a coordinate with a
 * radius or by city and county. The overloads that take a district parameter are deprecated.
 */
package hu.galneto.otpdirekt.functions.other.map;

import android.os.Parcelable;

import hu.galneto.otpdirekt.functions.other.map.search.atm.ATM;
import hu.galneto.otpdirekt.functions.other.map.search.branch.Branch;
import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageObject;
import hu.galneto.otpdirekt.functions.other.map.search.paypass.PayPass;

import java.util.List;

public interface OTPSearch {

    /**
     * Preset values for the int radius parameter of the coordinate searches. The second value is
     * five times the first.
     */
    public static final int searchRadius = 1000; // KÖZELI KERESESI sugár
    public static final int searchRadiusIfCar = 5000; // KÖZELI KERESESI sugár autó esetén

    public List<String> getCities(CitySearchType cityServiceType);


    public List<String> getCitiesForCounty(CitySearchType cityServiceType, String county);


    public ISearchList getCounties();


    public ISearchList getResidentalServices();


    public ISearchList getBusinessServices();


    public ISearchList getPaypassServices();


    public List<MainPageObject> mainPageQuery(String city, String county, List<String> servicesKey);


    public List<ATM> findATM(Double latitude, Double longitude, int radius);


    public List<PayPass> findPayPass(Double latitude, Double longitude, int radius);


    public List<Branch> findBranch(Double latitude, Double longitude, int radius);


    /**
     * Returns ATMs and branches together in one Parcelable list, so callers tell them apart with
     * instanceof.
     */
    public List<Parcelable> findAtmAndBranch(Double latitude, Double longitude, int radius);


    /**
     * The non-deprecated replacement drops the district parameter and keeps the rest in the same
     * order.
     */
    @Deprecated
    public List<ATM> findATM(String city, String county, String distinct, boolean euro, String access);


    public List<ATM> findATM(String city, String county, boolean euro, String access);


    /**
     * The replacement drops district and swaps the order of fiok and openBank, so callers that
     * move over must reorder those arguments.
     */
    @Deprecated
    public List<Branch> findBranch(String city, String county, String distinct, String service, String fiok, String openBank);


    public List<Branch> findBranch(String city, String county, String service, String openBank, String fiok);


    /**
     * The replacement drops district and takes a service and a Saturday flag instead of euro and
     * access.
     */
    @Deprecated
    public List<PayPass> findPayPass(String city, String county, String distinct, String euro, String access);


    public List<PayPass> findPayPass(String city, String county, String service, String openOnSaturdayOrNot);
}
