package hu.galneto.otpdirekt.functions.simple;

import android.content.Context;
import android.os.AsyncTask;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_SIMPLEREGELLENORZES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Asks whether the customer's wallet registration is paired (SIMPLEREGELLENORZES) off the UI
 * thread and hands the answer to the delegate on the UI thread; the delegate hides the progress
 * dialog shown here.
 */
public class SimpleRegEllenorzesAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    public SimpleRegAsyncResponse delegate;
    Context mContext;

    public SimpleRegEllenorzesAsyncTask(Context context, SimpleRegAsyncResponse delegate) {
        mContext = context;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        GUIUtil.showProgressDialog(mContext);
    }

    @Override
    protected OutputAncestor doInBackground(Void... params) {
        return OTPCommunicationFactory.communicationInstance().call_SIMPLEREGELLENORZES(new Input_SIMPLEREGELLENORZES());
    }

    @Override
    protected void onPostExecute(OutputAncestor result) {
        delegate.processFinish(result);
    }

    public interface SimpleRegAsyncResponse {
        void processFinish(OutputAncestor output);
    }
}
