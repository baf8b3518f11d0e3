/*
 * Screen that checks the pairing state as soon as its view is built and then either explains how
 * to pair or moves on to SimpleCardFragment. The check runs on a background task; its callback
 * hides the progress dialog and picks the layout from the first default message and the success
 * flag. The pairing button starts an approval workflow with an Input_SIMPLEREGMENTES, and a
 * successful workflow result opens SimpleWebViewFragment at simple_url plus the returned
 * transaction id. The toolbar logo is shown in onCreateView and hidden again in onDestroy.
 */
package hu.galneto.otpdirekt.functions.simple;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.simpleapp.Input_SIMPLEREGMENTES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.SimplePromoUtil;

public class SimpleAppFragment extends SmartBankFragment implements ApprovalWorkflowCallback {

    public static String actualTransactionId = "";
    /**
     * Package name handed to the store navigation by the download button.
     */
    public final static String simpleApp = "com.otpmobil.simple";

    /**
     * Base of the confirmation page. The workflow's transaction id is appended to it, so an id
     * "abc" gives ".../x/login/direct/abc".
     */
    // The wallet's confirmation page; on this machine the services stand-in serves it.
    public final static String simple_url = System.getProperty("otpdirekt.services.url", "https://confirm.simple.hu") + "/x/login/direct/";
    /**
     * Reads the same system property as simple_url, so when that property is set both bases
     * resolve to the same address.
     */
    public final static String demo_url = System.getProperty("otpdirekt.services.url", "https://dconfirm.simple.hu") + "/x/login/direct/";
    private ApprovalWorkflowClass approvalWorkflowClass = null;

    boolean isCardLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate with this fragment as its ApprovalWorkflowCallback, so it already
        // exists when the pairing button can first be clicked.
        approvalWorkflowClass = new ApprovalWorkflowClass(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_app, null);

        RelativeLayout simpleLayout = (RelativeLayout) view.findViewById(R.id.simple_layout);
        TextView tvSimpleMessage = (TextView) view.findViewById(R.id.tvSimpleMessage);

        SBButton registrationButton = (SBButton) view.findViewById(R.id.btnSimpleRegistration);
        registrationButton.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.noReg.pair.button", "Párosítás"));
        SBButton btnDownload = (SBButton) view.findViewById(R.id.btnSimpleDownload);
        btnDownload.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.noReg.download.button", "Simple alkalmazás letöltése"));

        // Paired with the GONE in onDestroy; the logo stays visible for as long as this fragment
        // lives.
        SBInnerFrameActivity.getContext().getSimpleToolbarLogo().setVisibility(View.VISIBLE);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimplePromoUtil.navigateToStore(getContext(), simpleApp);
            }
        });

        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleRegistration();
            }
        });

        // Starts a new check each time the view is created, so returning to this fragment from the
        // back stack queries the state again.
        simpleRegellenorzes(simpleLayout, tvSimpleMessage, btnDownload);

        return view;
    }

    private void simpleRegistration() {
        Input_SIMPLEREGMENTES input = new Input_SIMPLEREGMENTES();
        approvalWorkflowClass.createWorkflowTaskFragment(input);
    }

    private void simpleRegellenorzes(RelativeLayout simpleLayout, TextView tvSimpleMessage, SBButton btnDownload) {
        SimpleRegEllenorzesAsyncTask simpleRegEllenorzesAsyncTask = new SimpleRegEllenorzesAsyncTask(getContext(), new SimpleRegEllenorzesAsyncTask.SimpleRegAsyncResponse() {
            @Override
            public void processFinish(OutputAncestor output) {
                GUIUtil.hideProgressDialog();
                // Only the first default message decides this branch. With one of the three listed
                // codes the pairing layout appears; if the wallet app is missing an extra line is
                // appended, otherwise the download button is removed because it is not needed.
                if (output.getDefaultMessages() != null && output.getDefaultMessages().get(0) != null) {
                    if (output.getDefaultMessages().get(0).equals("REGISZTRACIOSZUKSEGES") || output.getDefaultMessages().get(0).equals("JOVAHAGYASSZUKSEGES") || output.getDefaultMessages().get(0).equals("REGISZTRACIOJOVAHAGYAS")) {
                        simpleLayout.setVisibility(View.VISIBLE);
                        String noRegText = GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.noReg.text", "Ön még nem párosította Simple felhasználói fiókját az OTPdirekttel, vagy még nem rendelkezik Simple regisztrációval.");
                        tvSimpleMessage.setText(noRegText);
                        if (!SimplePromoUtil.isSimpleAppInstalled(getContext())) {
                            String noSimpleAppText = GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.noReg.android.noApp.text", "Amennyiben már rendelkezik Simple by OTP felhasználói fiókkal, kártyáit könnyedén regisztrálhatja a SmartBank segítségével.");
                            tvSimpleMessage.append("\n" + noSimpleAppText);
                        } else {
                            btnDownload.setVisibility(View.GONE);
                        }
                    }
                }

                // Checked independently of the message branch above, so a successful result
                // switches to the card screen even if that branch also ran.
                if (output.isSiker()) {
                    SBInnerFrameActivity.getContext().switchContent(new SimpleCardFragment());
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets the check run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        simpleRegEllenorzesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the logo that onCreateView showed, so other screens do not inherit it.
        SBInnerFrameActivity.getContext().getSimpleToolbarLogo().setVisibility(View.GONE);
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        if (output.isSiker()) {
            // Only a successful result navigates; on failure the fragment stays as it is.
            SBInnerFrameActivity.getContext().switchContent(new SimpleWebViewFragment(simple_url + output.getTransactionId()));
        }
    }

    @Override
    public void init() {

    }

    @Override
    public String getTitle() {
        // A single space rather than an empty title.
        return " ";
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, int ws, int rc) {
        // Returns true for every output, ws and rc without inspecting them.
        return true;
    }

}
