/*
 * A placeholder SmartBankFragment that only inflates the sbdummy_loader layout, with an empty
 * title and nothing to initialise.
 */
package hu.galneto.otpdirekt.framework.customGUI.helpers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;

public class DummySBFragment extends SmartBankFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout parameters on the layout's root are not applied against a
        // container.
        View view = inflater.inflate(R.layout.sbdummy_loader, null);

        return view;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void init() {

    }
}
