/*
 * Fragment subclass whose three overrides do nothing: getTitle and onCreateView return null and
 * init has an empty body, so it supplies neither a title nor a view.
 */
package hu.galneto.otpdirekt.functions.payrequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;

public class PayRequestAccountBlockFragment extends SmartBankFragment {
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void init() {

    }
}
