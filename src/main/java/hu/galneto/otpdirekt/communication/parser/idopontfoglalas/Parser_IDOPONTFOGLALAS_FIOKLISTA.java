/*
 * Builds the county, city and branch tree from an XML answer, not through element callbacks but by
 * converting the whole text to JSON with XmlToJson and walking answer/resultset/countylist. The
 * converted JSON holds a single child as an object and several children as an array. So each level
 * first tries getJSONArray and, on failure, rereads the same key with getJSONObject, which gives
 * nested fallbacks for one county, one city or one branch. The resulting list is set on the
 * output, error messages are added and the output is returned.
 */
package hu.galneto.otpdirekt.communication.parser.idopontfoglalas;

import android.util.Log;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_FIOKLISTA;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.XmlToJson;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.Branch;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.City;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.County;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser_IDOPONTFOGLALAS_FIOKLISTA extends ParserTemplate {

    private Output_IDOPONTFOGLALAS_FIOKLISTA output = new Output_IDOPONTFOGLALAS_FIOKLISTA();

    @Override
    public OutputAncestor parseData(String data) {
        // Runs the base text parsing first; this class overrides no element callbacks, so the
        // counties come only from the JSON pass below.
        innerParse(data);

        org.json.JSONObject jsonObj = null;
        // On any conversion failure the message is logged and jsonObj stays null.
        try {
            jsonObj = new XmlToJson.Builder(data).build().toJson();
        } catch (Exception ex) {
            Log.e("JSON exception", ex.getMessage());
            ex.printStackTrace();
        }

        // Shared by every path below, so counties appended before a later failure remain in the
        // result.
        List<County> countyList = new ArrayList<County>();
        try {
            try {
                // Throws JSONException when county is a single object, which hands control to the
                // single-county branch below. Any other failure later in this loop lands there
                // too, and counties already added stay in the list.
                JSONArray jsonArrCounty = jsonObj.getJSONObject("answer").getJSONObject("resultset").getJSONObject("countylist").getJSONArray("county");
                for (int i = 0; i < jsonArrCounty.length(); i++) {
                    County county = new County();
                    JSONObject jsonCountyItem = jsonArrCounty.getJSONObject(i);
                    // get with String.valueOf accepts whatever type the converter produced, so a
                    // numeric id 12 becomes "12"; city and branch fields use getString instead.
                    county.setCountyId(String.valueOf(jsonCountyItem.get("county_id")));
                    county.setCountyName(String.valueOf(jsonCountyItem.get("county_name")));

                    JSONArray jsonArrCity;
                    try {
                        // If the single-object reread also fails, the exception leaves the loop
                        // and reaches the single-county branch.
                        jsonArrCity = jsonArrCounty.getJSONObject(i).getJSONObject("citylist").getJSONArray("city");
                    } catch (Exception exCity) {
                        // a single city comes as one object, not an array
                        jsonArrCity = new JSONArray().put(jsonArrCounty.getJSONObject(i).getJSONObject("citylist").getJSONObject("city"));
                    }

                    List<City> cityList = new ArrayList<City>();
                    for (int ii = 0; ii < jsonArrCity.length(); ii++) {
                        City city = new City();
                        JSONObject jsonCityItem = jsonArrCity.getJSONObject(ii);

                        // Stays null when branch is a single object, so the loop below is skipped
                        // and the list holds only the branch built in the catch.
                        JSONArray jsonArrBranch = null;
                        List<Branch> branchList = new ArrayList<Branch>();
                        try {
                            jsonArrBranch = jsonArrCity.getJSONObject(ii).getJSONObject("branchlist").getJSONArray("branch");
                        } catch (Exception ex) {
                            // nem tömb hanem egy darab branch eleim van benne
                            JSONObject jsonBranchItem = jsonArrCity.getJSONObject(ii).getJSONObject("branchlist").getJSONObject("branch");

                            Branch branch = new Branch();
                            // Every branch field is required: getString throws on a missing key,
                            // and that exception abandons this whole county pass.
                            branch.setBranchId(jsonBranchItem.getString("branch_id"));
                            branch.setBranchName(jsonBranchItem.getString("branch_name"));
                            branch.setBranchAddress(jsonBranchItem.getString("branch_address"));
                            branch.setBranchCode(jsonBranchItem.getString("branch_code"));
                            branch.setBranchSiteId(jsonBranchItem.getString("branch_site_id"));
                            branchList.add(branch);
                        }

                        if (jsonArrBranch != null) {
                            for (int iii = 0; iii < jsonArrBranch.length(); iii++) {
                                JSONObject jsonBranchItem = jsonArrBranch.getJSONObject(iii);

                                Branch branch = new Branch();
                                branch.setBranchId(jsonBranchItem.getString("branch_id"));
                                branch.setBranchName(jsonBranchItem.getString("branch_name"));
                                branch.setBranchAddress(jsonBranchItem.getString("branch_address"));
                                branch.setBranchCode(jsonBranchItem.getString("branch_code"));
                                branch.setBranchSiteId(jsonBranchItem.getString("branch_site_id"));
                                branchList.add(branch);
                            }
                        }

                        // City fields are read after the branches, so a city missing city_id or
                        // city_name loses its parsed branches as well and aborts the county pass.
                        city.setCityId(jsonCityItem.getString("city_id"));
                        city.setCityName(jsonCityItem.getString("city_name"));
                        city.setBranchlist(branchList);

                        cityList.add(city);
                    }
                    // A county is appended only after all of its cities parsed.
                    county.setCitylist(cityList);
                    countyList.add(county);
                }
            } catch (Exception ex2) {
                //vhogy jött vissza ez a question, mert 1 countyt adott vissza
                JSONObject jsonObjCounty = jsonObj.getJSONObject("answer").getJSONObject("resultset").getJSONObject("countylist").getJSONObject("county");

                // Builds the lone county the same way as the array pass, with its id and name read
                // through String.valueOf.
                County county = new County();
                county.setCountyId(String.valueOf(jsonObjCounty.get("county_id")));
                county.setCountyName(String.valueOf(jsonObjCounty.get("county_name")));

                try {
                    // Worked case: for one county with one city holding two branches, the county
                    // array read above fails and this read fails too. ex3 then builds the single
                    // city, and its two branches pass through the array loop there.
                    JSONArray jsonArrCity = jsonObjCounty.getJSONObject("citylist").getJSONArray("city");
                    List<City> cityList = new ArrayList<City>();
                    for (int i = 0; i < jsonArrCity.length(); i++) {
                        City city = new City();
                        JSONObject jsonCityItem = jsonArrCity.getJSONObject(i);

                        JSONArray jsonArrBranch = null;
                        List<Branch> branchList = new ArrayList<Branch>();
                        try {
                            jsonArrBranch = jsonArrCity.getJSONObject(i).getJSONObject("branchlist").getJSONArray("branch");
                        } catch (Exception ex) {
                            // nem tömb hanem egy darab branch eleim van benne
                            JSONObject jsonBranchItem = jsonArrCity.getJSONObject(i).getJSONObject("branchlist").getJSONObject("branch");

                            Branch branch = new Branch();
                            branch.setBranchId(jsonBranchItem.getString("branch_id"));
                            branch.setBranchName(jsonBranchItem.getString("branch_name"));
                            branch.setBranchAddress(jsonBranchItem.getString("branch_address"));
                            branch.setBranchCode(jsonBranchItem.getString("branch_code"));
                            branch.setBranchSiteId(jsonBranchItem.getString("branch_site_id"));
                            branchList.add(branch);
                        }

                        if (jsonArrBranch != null) {
                            for (int ii = 0; ii < jsonArrBranch.length(); ii++) {
                                JSONObject jsonBranchItem = jsonArrBranch.getJSONObject(ii);

                                Branch branch = new Branch();
                                branch.setBranchId(jsonBranchItem.getString("branch_id"));
                                branch.setBranchName(jsonBranchItem.getString("branch_name"));
                                branch.setBranchAddress(jsonBranchItem.getString("branch_address"));
                                branch.setBranchCode(jsonBranchItem.getString("branch_code"));
                                branch.setBranchSiteId(jsonBranchItem.getString("branch_site_id"));
                                branchList.add(branch);
                            }
                        }

                        city.setCityId(jsonCityItem.getString("city_id"));
                        city.setCityName(jsonCityItem.getString("city_name"));
                        city.setBranchlist(branchList);

                        cityList.add(city);
                    }
                    county.setCitylist(cityList);
                    // If any city in this loop fails, the county is not added here and the ex3
                    // handler retries citylist as a single object, which throws for an array.
                    countyList.add(county);
                } catch (Exception ex3) {
                    //vhogy jött vissza ez a question, mert 1 citylist különben tömböt adna vissza

                    JSONObject jsonCityItem = jsonObjCounty.getJSONObject("citylist").getJSONObject("city");
                    List<City> cityList = new ArrayList<City>();

                    City city = new City();

                    JSONArray jsonArrBranch = null;
                    List<Branch> branchList = new ArrayList<Branch>();
                    try {
                        // Same single-or-array check for the branches of the lone city; a missing
                        // branchlist throws JSONException out of this handler to the outer catch.
                        jsonArrBranch = jsonCityItem.getJSONObject("branchlist").getJSONArray("branch");
                    } catch (Exception ex) {
                        // nem tömb hanem egy darab branch eleim van benne
                        JSONObject jsonBranchItem = jsonCityItem.getJSONObject("branchlist").getJSONObject("branch");

                        Branch branch = new Branch();
                        branch.setBranchId(jsonBranchItem.getString("branch_id"));
                        branch.setBranchName(jsonBranchItem.getString("branch_name"));
                        branch.setBranchAddress(jsonBranchItem.getString("branch_address"));
                        branch.setBranchCode(jsonBranchItem.getString("branch_code"));
                        branch.setBranchSiteId(jsonBranchItem.getString("branch_site_id"));
                        branchList.add(branch);
                    }

                    if (jsonArrBranch != null) {
                        for (int iii = 0; iii < jsonArrBranch.length(); iii++) {
                            JSONObject jsonBranchItem = jsonArrBranch.getJSONObject(iii);

                            Branch branch = new Branch();
                            branch.setBranchId(jsonBranchItem.getString("branch_id"));
                            branch.setBranchName(jsonBranchItem.getString("branch_name"));
                            branch.setBranchAddress(jsonBranchItem.getString("branch_address"));
                            branch.setBranchCode(jsonBranchItem.getString("branch_code"));
                            branch.setBranchSiteId(jsonBranchItem.getString("branch_site_id"));
                            branchList.add(branch);
                        }
                    }

                    city.setCityId(jsonCityItem.getString("city_id"));
                    city.setCityName(jsonCityItem.getString("city_name"));
                    city.setBranchlist(branchList);

                    cityList.add(city);

                    county.setCitylist(cityList);
                    // When reached, this path yields one county holding exactly one city.
                    countyList.add(county);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is set even when nothing was parsed, leaving the output with an empty county
        // list.
        output.setCountyList(countyList);

        addErrorMessagesToValueObject(output);

        return output;
    }

}
