package hu.galneto.otpdirekt.functions.freud;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_CLIENTFRAUDLOGIN;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Reports the login of a registered profile (app id, haz, access token) with its fraud context
 * (Input_CLIENTFRAUDLOGIN always carries it) in the background. When the middleware refuses it,
 * its message is shown; a connection error stays silent, as the login goes on without it.
 */
public class ClientFraudLoginAsyncTask extends AsyncTask<Void, Void, OutputAncestor> {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final SBOuterFrameActivity activity;
    private final String appId;
    private final String haz;
    private final String accessToken;

    public ClientFraudLoginAsyncTask(Context context, FragmentManager fragmentManager, SBOuterFrameActivity activity,
                                     String appId, String haz, String accessToken) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.appId = appId;
        this.haz = haz;
        this.accessToken = accessToken;
    }

    @Override
    protected OutputAncestor doInBackground(Void... voids) {
        Input_CLIENTFRAUDLOGIN input = new Input_CLIENTFRAUDLOGIN(appId, haz, accessToken);
        return OTPCommunicationFactory.communicationInstance().call_CLIENTFRAUDLOGIN(input);
    }

    @Override
    protected void onPostExecute(OutputAncestor output) {
        if (output == null || output.isSiker() || WSUtil.isConnectionError()) {
            return;
        }
        String message = output.getWholeMessage();
        if (message != null && !message.isEmpty() && activity != null && !activity.isFinishing()
                && fragmentManager != null) {
            GUIUtil.showAlert(context != null ? context : activity, message, fragmentManager);
        }
    }
}
