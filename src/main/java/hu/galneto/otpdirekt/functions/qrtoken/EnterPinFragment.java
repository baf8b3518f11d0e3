/*
 * Shows the PIN entry screen as a fragment: onCreateView builds an EnterPinView and returns its
 * root view, and the title comes from GUIUtil with a literal fallback.
 */
package hu.galneto.otpdirekt.functions.qrtoken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

public class EnterPinFragment extends SmartBankFragment {
	
	EnterPinView pinView = null;
	
	public EnterPinFragment() {
	}

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.other.qrtoken", "QR jóváhagyás");
	}

	@Override
	public void init() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A new EnterPinView is built on each view creation, so getPinView returns null before the
		// first call.
		pinView = new EnterPinView(getActivity(), inflater);
		return pinView.getView();
	}
	
	public EnterPinView getPinView() {
		return pinView;
	}
}
