/*
 * Turns a click on the view it is attached to into a call to the fragment's canGoForwardForSuper,
 * with no checks of its own.
 */
package hu.galneto.otpdirekt.functions.transfers.foreign;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

    final ForeignCurrencyTransferFragment fragment;

    ForwardClickListener(ForeignCurrencyTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.canGoForwardForSuper();
    }
}
