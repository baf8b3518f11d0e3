/*
 * Runs one web-service request off the UI thread and hands the reply back on the main thread.
 * onPreExecute shows a progress dialog, doInBackground sends an Input_OTPSIMPLEKARTYASTATUSZ built
 * from the card list and returns the resulting OutputAncestor, and onPostExecute passes that
 * result to the delegate. The progress dialog is not hidden here, so hiding it is left to the
 * delegate's processFinish.
 */
package hu.galneto.otpdirekt.functions.simple;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.input.simpleapp.Input_OTPSIMPLEKARTYASTATUSZ;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class OtpSimpleKartyaStatuszAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    /**
     * Called without a null check in onPostExecute, so it must be set before the task finishes;
     * the constructor sets it.
     */
    public OtpSimpleKartyaStatuszAsyncResponse delegate = null;
    Context mContext;
    List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<>();

    public OtpSimpleKartyaStatuszAsyncTask(Context context, List<Record_OTPUGYFELKARTYALEKERDEZES> cards, OtpSimpleKartyaStatuszAsyncResponse delegate) {
        mContext = context;
        this.cards = cards;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected OutputAncestor doInBackground(Void... params) {
        return WebServiceCall.sendMessage(new Input_OTPSIMPLEKARTYASTATUSZ(cards));
    }

    @Override
    protected void onPostExecute(OutputAncestor result) {
        delegate.processFinish(result);
    }

    public interface OtpSimpleKartyaStatuszAsyncResponse {
        void processFinish(OutputAncestor output);
    }

}
