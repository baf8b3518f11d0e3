/*
 * Callback through which CompanyNameSearchAsyncTask delivers the raw output, the parsed address
 * and the company rows when it finishes.
 */
package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.functions.purchase.motorwayticket.CompanyAddress;

import java.util.List;

public interface CompanyNameSearchResponse {
    void processFinish(OutputAncestor output, CompanyAddress companyAddress, List<CompanyItem> recordList);
}
