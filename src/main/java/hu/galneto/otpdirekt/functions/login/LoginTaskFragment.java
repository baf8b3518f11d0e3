package hu.galneto.otpdirekt.functions.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Progress dialog that runs one LoginTask (HB_BEJELENTKEZES) and survives rotation. The login
 * arguments are the LoginTask parameters; the answer goes to the target fragment's
 * approvalWorkflowResult.
 */
public class LoginTaskFragment extends DialogFragment {

	public static final String TAG = "LoginTaskFragment";
	private static final String ARG_PARAMS = "loginParams";

	private LoginTask task;

	public static LoginTaskFragment newInstance(String[] loginParams) {
		LoginTaskFragment fragment = new LoginTaskFragment();
		Bundle args = new Bundle();
		args.putStringArray(ARG_PARAMS, loginParams);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setCancelable(false);
		if (task == null && getArguments() != null) {
			task = new LoginTask();
			task.setFragment(this);
			task.execute(getArguments().getStringArray(ARG_PARAMS));
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(GUIUtil.getValue("mobilalkalmazas.ui.common.loading", "Betöltés..."));
		dialog.setIndeterminate(true);
		return dialog;
	}

	/**
	 * Called by LoginTask with the login answer (null when the call failed).
	 */
	public void taskFinished(Output_HB_BEJELENTKEZES output) {
		task = null;
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
		Fragment target = getTargetFragment();
		if (output != null && target instanceof ApprovalWorkflowCallback) {
			((ApprovalWorkflowCallback) target).approvalWorkflowResult(output);
		}
	}
}
