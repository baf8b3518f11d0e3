/*
 * Base for a list-pane fragment that keeps a reference to its SBDetailsAncestor, so subclasses can
 * call back into it. onCreateView only stores the inflater and returns no view.
 */
package hu.galneto.otpdirekt.framework.customGUI.listUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;

public class SBDetailsLeftFragment extends SmartBankFragment {
    protected LinearLayout rootView;
    protected LayoutInflater inflater;
    private final SBDetailsAncestor container;

    public SBDetailsAncestor getContainer() {
        return container;
    }

    /**
     * Fragments recreated by the system use this constructor, so getContainer returns null after
     * such a recreation.
     */
    public SBDetailsLeftFragment() {
        this.container = null;
    }

    public SBDetailsLeftFragment(SBDetailsAncestor container) {
        this.container = container;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        return null;
    }

    @Override
    public void init() {

    }
}
