/*
 * Collects the current password and the new password twice, then hands them to the change-password
 * task through an approval workflow. A press of the button wraps the three raw field texts in an
 * Input_OTPUGYFELTITKOSADATMODOSITAS and passes it, this fragment and the workflow object to
 * ChangePasswordTask.startChangePasswordTask. As the ApprovalWorkflowCallback, the fragment
 * supplies its fragment manager, accepts every bridge callback, and forwards the final output to
 * ChangePasswordTask.endWork.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELTITKOSADATMODOSITAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.GUIUtil;

public class PasswordChangeFragment extends SmartBankFragment implements ApprovalWorkflowCallback {
    /**
     * This stays null until onCreateView runs, and a new instance is created each time the view is
     * rebuilt.
     */
    private ApprovalWorkflowClass approvalWorkflowClass;

    @Override
    public void init() {

    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.settings.passwordchange", "Jelszó módosítása");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast to LinearLayout is needed because the change button is appended to this root
        // with addView below.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.settings_password_change, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final EditText sbEditTextOldPassword = (EditText) view.findViewById(R.id.sbEditTextOldPassword);
        sbEditTextOldPassword.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.oldpassword", "Jelenlegi jelszó"));
        final EditText sbEditTextNewPassword = (EditText) view.findViewById(R.id.sbEditTextNewPassword);
        sbEditTextNewPassword.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.newpassword", "Új jelszó"));
        final EditText sbEditTextNewPasswordAgain = (EditText) view.findViewById(R.id.sbEditTextNewPasswordAgain);
        sbEditTextNewPasswordAgain.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.newpasswordagain", "Új jelszó újra"));

        // The button is created in code rather than in the layout, so it ends up as the last
        // child, after the three fields.
        SBButton buttonChange = new SBButton(getActivity());
        buttonChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The texts are read when the button is clicked, not when the view is built, so
                // they hold whatever was typed at that moment.
                String oldPassword = sbEditTextOldPassword.getText().toString();
                String newPassword = sbEditTextNewPassword.getText().toString();
                String newPasswordAgain = sbEditTextNewPasswordAgain.getText().toString();

                Input_OTPUGYFELTITKOSADATMODOSITAS input = new Input_OTPUGYFELTITKOSADATMODOSITAS(oldPassword, newPassword, newPasswordAgain);
                ChangePasswordTask.startChangePasswordTask(PasswordChangeFragment.this, approvalWorkflowClass, input);
            }
        });
        buttonChange.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.modify", "Módosítás"));

        view.addView(buttonChange);

        // This is assigned after the listener is registered, which works because the listener
        // reads the field only when clicked, by which time this line has run.
        approvalWorkflowClass = new ApprovalWorkflowClass(this);

        return view;
    }

    /**
     * Leaves the screen through the hosting activity's back handling.
     */
    public void backPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, int requestCode, int resultCode) {
        return true;
    }

    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        ChangePasswordTask.endWork(output, this);
    }
}
