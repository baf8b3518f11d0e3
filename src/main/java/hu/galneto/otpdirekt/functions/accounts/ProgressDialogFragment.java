package hu.galneto.otpdirekt.functions.accounts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import hu.galneto.otpdirekt.communication.output.output_000.Output_000;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * Progress dialog shown while GetSzamlakForAccountsTask loads the account list. It starts the task
 * once, survives rotation, and hands the result to its target AccountsFragment.
 */
public class ProgressDialogFragment extends DialogFragment {

	public static final String TAG = "AccountsProgressDialogFragment";

	private GetSzamlakForAccountsTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setCancelable(false);
		if (task == null) {
			task = new GetSzamlakForAccountsTask();
			task.setProgressDialogFragment(this);
			task.execute();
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
	 * Called by the task with the loaded account list (null on failure).
	 */
	public void taskFinished(Output_000 output) {
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
		Fragment target = getTargetFragment();
		if (target instanceof AccountsFragment) {
			((AccountsFragment) target).onAccountsLoaded(output);
		}
		task = null;
	}
}
