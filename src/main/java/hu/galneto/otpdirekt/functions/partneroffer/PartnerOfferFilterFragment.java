/*
 * Shows one switch per offer category so the user can filter the offer list held by
 * PartnerOffersListLeftFragment. On the first build the switch list is empty: the distinct
 * categories are collected from all offers and each gets a switch, set on. On later builds the
 * switches are recreated from the kept list, with titles and on/off states copied. Every toggle
 * updates the switch's value and then passes the current switchList to
 * listLeftFragment.refreshAfterFilter.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PartnerOfferFilterFragment extends SmartBankFragment {

    /**
     * A set, so a category shared by several offers yields one switch. The switch order follows
     * HashSet iteration, not the order of the offers.
     */
    private HashSet<String> categoryList = new HashSet<>();

    /**
     * Holds the same list object the caller passed in, until a rebuild replaces it with a new one.
     */
    private List<SBSwitch> switchList = new ArrayList<>();
    protected LinearLayout rootView;
    private List<Offer> offers;
    private PartnerOffersListLeftFragment listLeftFragment;

    /**
     * Starts with no offers, no switches and no list fragment to refresh.
     */
    public PartnerOfferFilterFragment() {
        this(new ArrayList<Offer>(), new ArrayList<SBSwitch>(), null);
    }

    public PartnerOfferFilterFragment(List<Offer> offers, List<SBSwitch> switchList, PartnerOffersListLeftFragment listLeftFragment) {
        super();
        this.offers = offers;
        this.listLeftFragment = listLeftFragment;
        this.switchList = switchList;
    }

    @Override
    public void init() {

    }

    @Override
    public boolean isPartnerProgramFragment() {
        return true;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.filterOffers", "Ajánlatok szűrése");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(
                R.layout.partner_intrest_list, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SBTextView descriptionTextView = (SBTextView) rootView.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(GUIUtil.getValue("", ""));

        // Switches are built each time the view is created, so a recreated view either rebuilds
        // from the kept switches or, if none exist, from the offers.
        setCategoryList(offers);

        return rootView;
    }

    @Override
    public List<ActionBarMenuItem> getActionBarItemsForFragment() {
        // Returns an empty list while hasOwnActionBarItems returns true, so this screen supplies
        // its own action bar items, and that set is empty.
        List<ActionBarMenuItem> items = new ArrayList<ActionBarMenuItem>();
        return items;
    }

    @Override
    public boolean hasOwnActionBarItems() {
        return true;
    }

    public HashSet<String> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Offer> offers) {
        // The offers parameter is read only in this first-build branch.
        if (switchList.size() == 0) {
            categoryList = new HashSet<>();
            for (int i = 0; i < offers.size(); i++) {
                Offer offer = offers.get(i);
                // For example, offers with categories [A, B] and [B, C] give the set {A, B, C}, so
                // three switches are created.
                categoryList.addAll(offer.getCategories());
            }

            for (final String category : categoryList) {

                final SBSwitch sw = new SBSwitch(getActivity());
                sw.setTitle(category);
                sw.setValue(true);
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The value is set before the refresh so that refreshAfterFilter reads the
                        // new state.
                        sw.setValue(isChecked);
                        listLeftFragment.refreshAfterFilter(switchList);
                    }
                });

                // Added to the list passed into the constructor, so the caller's list holds these
                // same switches.
                switchList.add(sw);
                ((LinearLayout) rootView.findViewById(R.id.interestLinearLayout)).addView(sw);
            }
        } else {
            // rebuild the switches from the previously kept states
            List<SBSwitch> tempSwitchList = new ArrayList<>();
            for (int i = 0; i < switchList.size(); i++) {

                final SBSwitch sw = new SBSwitch(getActivity());
                // The title and value are copied from the old switch, because the old switch views
                // belonged to the previous layout.
                sw.setTitle(switchList.get(i).getTitleLabel().getText().toString());
                sw.setValue(switchList.get(i).getValue());
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        sw.setValue(isChecked);
                        // Reads the switchList field when fired. After the assignment below, that
                        // field is the rebuilt list.
                        listLeftFragment.refreshAfterFilter(switchList);
                    }
                });
                ((LinearLayout) rootView.findViewById(R.id.interestLinearLayout)).addView(sw);
                tempSwitchList.add(sw);
            }
            // The caller's list keeps the old switch objects. The new ones reach the caller
            // through refreshAfterFilter calls.
            switchList = tempSwitchList;
        }

    }
}
