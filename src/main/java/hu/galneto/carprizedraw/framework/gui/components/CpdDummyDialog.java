package hu.galneto.carprizedraw.framework.gui.components;

import androidx.fragment.app.DialogFragment;

/**
 * Empty dialog that closes as soon as it is shown: showing and removing a window makes older
 * runtimes redraw the screen.
 */
public class CpdDummyDialog extends DialogFragment {

	@Override
	public void onResume() {
		super.onResume();
		dismissAllowingStateLoss();
	}
}
