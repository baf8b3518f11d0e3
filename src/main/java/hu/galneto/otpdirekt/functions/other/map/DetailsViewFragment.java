/*
 * Fragment that shows a DetailsView for an ATM or a branch passed in its arguments under the keys
 * "Atm" and "Branch". onCreateView builds the panel from those arguments, records a screen view
 * with PiwikHelper, and returns the panel. The fragment reports an empty list of action-bar items
 * of its own.
 */
package hu.galneto.otpdirekt.functions.other.map;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.functions.other.map.search.atm.ATM;
import hu.galneto.otpdirekt.functions.other.map.search.branch.Branch;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;

import java.util.ArrayList;
import java.util.List;

public class DetailsViewFragment extends SmartBankFragment {

    @Override
    public void init() {
    }

    DetailsView detailsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        detailsView = new DetailsView(getActivity());

        // This is null here because nothing has been inflated yet. It remains the return value
        // when the arguments contain neither key.
        LinearLayout view = detailsView.getInflatedView();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            Parcelable atm = bundle.getParcelable("Atm");
            Parcelable branch = bundle.getParcelable("Branch");
            if (atm != null) {
                detailsView.uploadFieldsWithActualData((ATM) atm);
                view = detailsView.getInflatedView();
            }
            // If both keys are present, the branch panel replaces the ATM panel because it is
            // built last.
            if (branch != null) {
                detailsView.uploadFieldsWithActualData((Branch) branch);
                view = detailsView.getInflatedView();
            }
        }

        PiwikHelper.getInstance().trackScreen(getContext(), "terkepes_kereso", "reszletes_oldal");

        return view;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.detailedData", "Részletes adatok");
    }

    @Override
    public List<ActionBarMenuItem> getActionBarItemsForFragment() {
        return new ArrayList<ActionBarMenuItem>();
    }

    /**
     * Used together with the empty list returned by getActionBarItemsForFragment.
     */
    @Override
    public boolean hasOwnActionBarItems() {
        return true;
    }
}
