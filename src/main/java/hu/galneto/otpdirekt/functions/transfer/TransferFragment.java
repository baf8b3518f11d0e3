/*
 * Hosts two transfer screens, a phone-number transfer and a card transfer, inside one container
 * and switches between them with the activity's shared TabLayout. onCreateView gets that
 * TabLayout, attaches the selection listener, and then builds both tabs and both child fragments.
 * Both fragments stay added, and each tab change hides one and shows the other. The activity's
 * fromTransfer flag is set while the view exists and cleared in onDestroy, which also removes the
 * tabs it added.
 */
package hu.galneto.otpdirekt.functions.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;
import com.google.android.material.tabs.TabLayout;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.card.CardTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.transfertophonenumber.PhoneNumberTransferFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

public class TransferFragment extends SmartBankFragment {
    /**
     * Position of the last tab the user picked, written by the tab listener; 0 is the phone-number
     * screen and 1 the card screen.
     */
    int selectedTab;
    CardTransferFragment cardTransferFragment;
    PhoneNumberTransferFragment phoneNumberTransferFragment;
    FrameLayout frameContainer;

    /**
     * Points to the activity's TabLayout, not one from this fragment's own layout, so any tab
     * changes here show in the activity.
     */
    private TabLayout transferTabs;

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Gives the fragment an empty argument bundle; it reads no arguments.
     */
    public static TransferFragment newInstance() {
        Bundle args = new Bundle();
        TransferFragment fragment = new TransferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.transfer.title", "Pénzküldés");
    }

    @Override
    public void init() {

    }

    /**
     * Removes the tabs from the shared TabLayout and clears the flag set in onCreateView, so later
     * screens do not see leftover transfer tabs or state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TabLayout tabs = transferTabs;
        if (tabs != null) {
            tabs.removeAllTabs();
        }
        SBInnerFrameActivity.getContext().setFromTransfer(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCurrentTabFragment hides and shows both child fragments, so it runs only when both
        // fields are already set.
        if (savedInstanceState != null && cardTransferFragment != null && phoneNumberTransferFragment != null) {
            setCurrentTabFragment(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means the fragment has no place in a layout, so it builds no view and
        // sets up no tabs.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_transfer, container, false);

        SBInnerFrameActivity activity = (SBInnerFrameActivity) getActivity();
        activity.getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.title", "Pénzküldés"));

        transferTabs = SBInnerFrameActivity.getContext().getTabs();
        transferTabs.setVisibility(View.VISIBLE);

        frameContainer = view.findViewById(R.id.content_transfer);
        // The listener is attached before setupTabLayout, so adding the first tab as selected
        // already sends position 0 through setCurrentTabFragment.
        bindWidgetsWithAnEvent();
        setupTabLayout();

        setRetainInstance(true);
        SBInnerFrameActivity.getContext().setFromTransfer(true);
        // Starts on position 0, the phone-number screen, whatever selectedTab held before.
        setCurrentTabFragment(0);

        return view;
    }

    private void bindWidgetsWithAnEvent() {
        transferTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                setCurrentTabFragment(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public MenuEnum neededFAB() {
        return MenuEnum.Transfer;
    }

    /**
     * Each hide and show is its own committed transaction on the activity's fragment manager. Both
     * fields must be non-null. Positions other than 0 and 1 change nothing.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                getFragmentTransaction().hide(cardTransferFragment).commit();
                getFragmentTransaction().show(phoneNumberTransferFragment).commit();
                break;
            case 1:
                getFragmentTransaction().hide(phoneNumberTransferFragment).commit();
                getFragmentTransaction().show(cardTransferFragment).commit();
                break;
        }

    }

    /**
     * Opens a new transaction each time it is called; the caller must commit it.
     */
    public FragmentTransaction getFragmentTransaction() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        return fragmentTransaction;
    }

    private void setupTabLayout() {
        // Clears the shared TabLayout first so a rebuilt view does not add a second pair of tabs.
        transferTabs.removeAllTabs();

        cardTransferFragment = new CardTransferFragment();
        phoneNumberTransferFragment = new PhoneNumberTransferFragment();
        // replace empties content_transfer and adds the card fragment, then add stacks the
        // phone-number fragment in the same container, all in one transaction, so both exist
        // before any hide or show.
        getFragmentTransaction().replace(R.id.content_transfer, cardTransferFragment).add(R.id.content_transfer, phoneNumberTransferFragment).commit();
        transferTabs.addTab(transferTabs.newTab().setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.title", "Pénzküldés")), true);
        transferTabs.addTab(transferTabs.newTab().setText(GUIUtil.getValue("mobilalkalmazas.ui.accounts.quickActionMenu.cardtocard", "OTP kártyák közötti utalás")));
    }

    /**
     * Swaps whatever fills content_transfer for the given fragment with an opening transition.
     * Nothing is added to the back stack.
     */
    public void replaceFragment(Fragment myFragment) {
        FragmentManager adapterFragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = adapterFragmentManager.beginTransaction();

        transaction.replace(R.id.content_transfer, myFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
        return new SBInnerFrameActivity.LogoClickListener() {
            @Override
            public void onLogoClick() {
                // Pressing the logo pops the activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        };
    }
}
