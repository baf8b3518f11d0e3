/*
 * Looks up companies by name and tax number through the web service on a background thread, with a
 * progress dialog shown while the call runs. onPreExecute shows the dialog and doInBackground
 * builds the input and sends it. onPostExecute hides the dialog, turns a successful reply into a
 * list of CompanyItem rows and a CompanyAddress, and hands them to the delegate together with the
 * raw output. When isSiker is false, the delegate still gets the output, an empty list and an
 * empty address, and an alert follows.
 */
package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.Input_AUTOPALYAMATRICACEGESLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_AUTOPALYAMATRICACEGESLEKERDEZES;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.functions.purchase.motorwayticket.CompanyAddress;
import hu.galneto.otpdirekt.functions.purchase.motorwayticket.Record_AUTOPALYACEGESLEKERDEZES;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyNameSearchAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {
    private Context mContext;
    private String companyName;
    private String taxNumber;

    /**
     * Receives the result on the UI thread; onPostExecute calls it on every completion, so it must
     * be set.
     */
    private CompanyNameSearchResponse delegate = null;

    public CompanyNameSearchAsyncTask(Context mContext, String companyName, String taxNumber, CompanyNameSearchResponse delegate) {
        this.mContext = mContext;
        this.companyName = companyName;
        this.taxNumber = taxNumber;
        this.delegate = delegate;
    }

    @Override
    protected OutputAncestor doInBackground(Void... voids) {
        // Runs on the worker thread; whatever sendMessage returns is passed unchanged to
        // onPostExecute.
        Input_AUTOPALYAMATRICACEGESLEKERDEZES input = new Input_AUTOPALYAMATRICACEGESLEKERDEZES(companyName, taxNumber);
        return WebServiceCall.sendMessage(input);
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        GUIUtil.hideProgressDialog();
        // These defaults are what the delegate receives on failure: an empty list and a freshly
        // constructed address.
        List<CompanyItem> records = new ArrayList<>();
        CompanyAddress companyAddress = new CompanyAddress();
        Output_AUTOPALYAMATRICACEGESLEKERDEZES outputAncestor = new Output_AUTOPALYAMATRICACEGESLEKERDEZES();
        if (output.isSiker()) {
            // A successful reply is cast to the company lookup output type; any other subtype
            // would raise ClassCastException here.
            outputAncestor = (Output_AUTOPALYAMATRICACEGESLEKERDEZES) output;
            if (outputAncestor.getRecords().size() > 0) {
                // Each record becomes one CompanyItem with name, tax number and group tax number,
                // in reply order; for example, three records give a three-item list.
                for (int i = 0; i < outputAncestor.getRecords().size(); i++) {
                    Record_AUTOPALYACEGESLEKERDEZES record = (Record_AUTOPALYACEGESLEKERDEZES) outputAncestor.getRecords().get(i);
                    records.add(new CompanyItem(record.getName(), record.getTaxNumber(), record.getGroupTaxNumber()));
                }
            }
            // Only non-null fields are copied, so any part missing from the reply keeps the value
            // the new CompanyAddress started with.
            if (outputAncestor.getCountry() != null) {
                companyAddress.setCountry(outputAncestor.getCountry());
            }
            if (outputAncestor.getCity() != null) {
                companyAddress.setCity(outputAncestor.getCity());
            }
            if (outputAncestor.getStreet() != null) {
                companyAddress.setStreet(outputAncestor.getStreet());
            }
            if (outputAncestor.getPostalCode() != null) {
                companyAddress.setPostalCode(outputAncestor.getPostalCode());
            }
            if (outputAncestor.getHouseNumber() != null) {
                companyAddress.setHouseNumber(outputAncestor.getHouseNumber());
            }
            if (outputAncestor.getDoorNumber() != null) {
                companyAddress.setDoorNumber(outputAncestor.getDoorNumber());
            }
            if (outputAncestor.getFloor() != null) {
                companyAddress.setFloor(outputAncestor.getFloor());
            }
            if (outputAncestor.getStairCase() != null) {
                companyAddress.setStairCase(outputAncestor.getStairCase());
            }
            if (outputAncestor.getUtca() != null) {
                companyAddress.setUtca(outputAncestor.getUtca());
            }
            if (outputAncestor.getJellege() != null) {
                companyAddress.setJellege(outputAncestor.getJellege());
            }
        }
        // The delegate runs before the alert, on success and failure alike, so it has to check
        // output.isSiker itself.
        delegate.processFinish(output, companyAddress, records);
        // On failure, a fixed message is shown after the delegate has already been called.
        if (!output.isSiker()) {
            GUIUtil.showAlert(mContext, "", "Kérjük ismételje meg a keresést később, vagy keresse fel Ügyfélszolgálatunkat.", null);
        }
    }
}
