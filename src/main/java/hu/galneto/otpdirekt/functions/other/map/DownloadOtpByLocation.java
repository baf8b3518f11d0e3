/*
 * Background task that fetches ATMs, branches or both within a radius of a coordinate, then hands
 * the results to a MapFragment. doInBackground chooses the service call by otpSearchType and
 * collects the results into one list. onPostExecute runs on the UI thread: it first calls
 * finishedQuerying with the centre location, then splits the list by type into the fragment's data
 * containers, then calls putDataOnMap. A Paypass search returns an empty list and sets no
 * container.
 */
package hu.galneto.otpdirekt.functions.other.map;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.functions.other.map.search.atm.ATM;
import hu.galneto.otpdirekt.functions.other.map.search.branch.Branch;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DownloadOtpByLocation extends AsyncTask<String, Void, List<? extends Parcelable>> {

    /**
     * Every post-execute call goes to this fragment. It is held for the task's whole lifetime.
     */
    private MapFragment activityReference;

    private Double latitude;
    private Double longitude;
    /**
     * Passed unchanged to the find calls. OTPSearch defines searchRadius and searchRadiusIfCar as
     * preset values.
     */
    private int radius;
    private Location centreLocation;

    private CitySearchType otpSearchType;


    /**
     * centreLocation is only passed back through finishedQuerying. The search itself uses latitude
     * and longitude.
     */
    public DownloadOtpByLocation(MapFragment activityReference, Context callerView, Double latitude,
                                 Double longitude, int radius, boolean querySearchOrNot,
                                 CitySearchType otpSearchType, Location centreLocation) {
        this.activityReference = activityReference;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.centreLocation = centreLocation;
        this.otpSearchType = otpSearchType;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected void onPostExecute(List<? extends Parcelable> result) {
        activityReference.finishedQuerying(centreLocation);
        // Only the ATM case clears the existing markers before it replaces data. The other cases
        // only set their containers.
        if (otpSearchType.equals(CitySearchType.ATM)) {
            List<ATM> atmDataContainer = new ArrayList<ATM>();
            // The instanceof check keeps only ATMs, so any other element type in the result is
            // dropped.
            for (Parcelable p : result) {
                if (p instanceof ATM) {
                    atmDataContainer.add((ATM) p);
                }
            }
            activityReference.clearMarkers();
            activityReference.setAtmDataContainer(atmDataContainer);
        } else if (otpSearchType.equals(CitySearchType.Branch)) {
            List<Branch> branchDataContainer = new ArrayList<Branch>();
            for (Parcelable p : result) {
                if (p instanceof Branch) {
                    branchDataContainer.add((Branch) p);
                }
            }
            activityReference.setBranchDataContainer(branchDataContainer);
        } else if (otpSearchType.equals(CitySearchType.AtmAndBranch)) {
            ArrayList<ATM> atmDataContainer = new ArrayList<ATM>();
            ArrayList<Branch> branchDataContainer = new ArrayList<Branch>();
            // Every element that is not an ATM is cast to Branch, so findAtmAndBranch must return
            // only these two types.
            for (Object p : result) {
                if (p instanceof ATM) {
                    atmDataContainer.add((ATM) p);
                } else {
                    branchDataContainer.add((Branch) p);
                }
            }
            activityReference.setAtmDataContainer(atmDataContainer);
            activityReference.setBranchDataContainer(branchDataContainer);
        }
        // Checked exceptions from putDataOnMap are printed and swallowed. The finally block still
        // runs the base onPostExecute.
        try {
            activityReference.putDataOnMap();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            super.onPostExecute(result);
        }
    }


    @Override
    protected List<? extends Parcelable> doInBackground(String... params) {

        List<ATM> lATM;
        List<Branch> lBranch;
        List<Parcelable> lBranchandATM;
        // A raw list lets ATMs, branches and mixed Parcelables share one return value. Each case
        // starts a fresh list before filling it.
        LinkedList parcelableList = new LinkedList();

        try {
            if (otpSearchType.equals(CitySearchType.ATM)) {
                parcelableList = new LinkedList();
                lATM = OTPCommunicationFactory.searchInstance().findATM(latitude, longitude, radius);
                // A null service result gives an empty list instead of null, so onPostExecute can
                // always iterate.
                if (lATM != null) {
                    for (ATM atm : lATM) {
                        parcelableList.add(atm);
                    }
                }
                return parcelableList;
            } else if (otpSearchType.equals(CitySearchType.Branch)) {
                parcelableList = new LinkedList();
                lBranch = OTPCommunicationFactory.searchInstance().findBranch(latitude, longitude, radius);
                if (lBranch != null) {
                    for (Branch branch : lBranch) {
                        parcelableList.add(branch);
                    }
                }
                return parcelableList;
            } else if (otpSearchType.equals(CitySearchType.AtmAndBranch)) {
                parcelableList = new LinkedList();
                lBranchandATM = OTPCommunicationFactory.searchInstance().findAtmAndBranch(latitude, longitude, radius);
                if (lBranchandATM != null) {
                    for (Parcelable pa : lBranchandATM) {
                        parcelableList.add(pa);
                    }
                }
                return parcelableList;
            } else {
                return parcelableList;
            }
        } catch (NullPointerException e) {
            // After a NullPointerException in any search, the stack trace is printed and an empty
            // list is returned instead.
            e.printStackTrace();
        }
        return new LinkedList();
    }
}
