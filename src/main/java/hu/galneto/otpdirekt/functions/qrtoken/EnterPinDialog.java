package hu.galneto.otpdirekt.functions.qrtoken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * Host of EnterPinView as a dialog, for layouts other than phones (EnterPinFragment on phones).
 */
public class EnterPinDialog extends DialogFragment {

	public static final String ENTER_PIN_FRAGMENT_TAG = "ENTER_PIN_FRAGMENT";

	EnterPinView pinView = null;

	public EnterPinDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pinView = new EnterPinView(getActivity(), inflater);
		pinView.setDialogFragment(this);
		return pinView.getView();
	}

	/** Null until onCreateView has run. */
	public EnterPinView getPinView() {
		return pinView;
	}
}
