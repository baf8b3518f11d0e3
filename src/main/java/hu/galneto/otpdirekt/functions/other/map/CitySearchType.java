/*
 * Place kinds a map search targets. DownloadOtpByLocation handles ATM, Branch and AtmAndBranch.
 */
package hu.galneto.otpdirekt.functions.other.map;

public enum CitySearchType {
    ATM, Branch, Paypass, AtmAndBranch
}
