/*
 * Screen for switching off QR approval. It reuses the access-disable layout, but its button starts
 * an approval workflow with an Input_QRTOKENREGUNREG_UNREG request instead of running a task. The
 * fragment is its own ApprovalWorkflowCallback: onCreate builds the ApprovalWorkflowClass with
 * this, and the outcome comes back through approvalWorkflowResult. That method shows the message
 * and, after a success on phone layouts, pops the back stack.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_QRTOKENREGUNREG_UNREG;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Letiltás
 */
public class DisableQRApprovalFragment extends SmartBankFragment implements ApprovalWorkflowCallback {

    /**
     * Created in onCreate, which runs before onCreateView attaches the click listener that uses
     * it.
     */
    private ApprovalWorkflowClass approvalWorkflowClass;

    @Override
    public void init() {
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.qrapproval.button.deregistration", "mobilalkalmazas.ui.qrapproval.button.deregistration");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        approvalWorkflowClass = new ApprovalWorkflowClass(this);
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        // Returns the fragment manager this fragment is attached to, not its child fragment
        // manager.
        return getFragmentManager();
    }

    /**
     * Letiltás visszatérési érték feldolgozása.
     *
     * @param moAncestor Üzenet
     */
    @Override
    public void approvalWorkflowResult(OutputAncestor moAncestor) {
        // The message is shown for both success and error. The host activity must be an
        // SBInnerFrameActivity, or the cast throws.
        GUIUtil.showAlert(getActivity(), moAncestor.getWholeMessage(), ((SBInnerFrameActivity) getActivity()).getSupportFragmentManager());
        // When the isMobile resource is false, the screen stays open after success; on phone
        // layouts it is removed from the back stack.
        if (!moAncestor.isError() && getResources().getBoolean(R.bool.isMobile)) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor moAncestor, int serverReplyId, int requestCode) {
        // Returns true for every reply id and request code, without looking at the result.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.settings_disable_access, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tv = (TextView) rootView.findViewById(R.id.textViewDisableAccess);
        tv.setText(getInfoMessage());

        SBButton disableButton = (SBButton) rootView.findViewById(R.id.buttonDisableAccess);
        disableButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.qrapproval.button.deregistration", "Letiltás"));

        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new, empty deregistration input to the workflow.
                approvalWorkflowClass.createWorkflowTaskFragment(new Input_QRTOKENREGUNREG_UNREG());
            }
        });

        return rootView;
    }

    /**
     * This is static, so other classes can get the same text without an instance of this fragment.
     */
    public static String getInfoMessage() {
        return GUIUtil.getValue("mobilalkalmazas.ui.qrapproval.deregistration", "QR jóváhagyás letiltás info szöveg");
    }

}
