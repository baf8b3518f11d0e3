/*
 * Hands each forward-button click to the fragment it was built with by calling
 * canGoForwardForSuper.
 */
package hu.galneto.otpdirekt.functions.transfers.domestic;

import android.view.View;

class ForwardButtonClickListener implements View.OnClickListener {

	final DomesticTransferFragment fragment;
	
	ForwardButtonClickListener(DomesticTransferFragment f) {
		this.fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		fragment.canGoForwardForSuper();
	}
}
