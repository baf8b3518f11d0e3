/*
 * Payment screen that switches between a Díjnet list and a CsekkRendező list using the activity's
 * shared tab bar. onCreateView inflates the frame, shows the tab bar and QR button, binds the tab
 * listener, rebuilds both tabs with new list fragments and places the list for selectedTab. After
 * that, each tab selection swaps the matching list into the content_payment frame through the
 * child fragment manager. Both lists receive this fragment as their OnDetailItemClickedListener,
 * and onDetailItemClicked hides the tab bar and the floating menus.
 */
package hu.galneto.otpdirekt.functions.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;
import com.google.android.material.tabs.TabLayout;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoList;
import hu.galneto.otpdirekt.functions.transfers.tavszamladijnet.DijnetList;
import hu.galneto.otpdirekt.util.GUIUtil;

public class PaymentFragment extends SmartBankFragment implements OnDetailItemClickedListener {


    private TabLayout paymentTabs;
    private DijnetList dijFragment;
    private CsekkrendezoList csekkrendezoListFragment;
    FrameLayout frameContainer;
    /**
     * 0 shows the Díjnet list and 1 the CsekkRendező list, as setCurrentTabFragment maps them.
     */
    int selectedTab = 0;

    public static PaymentFragment newInstance() {
        Bundle args = new Bundle();

        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored instance starts again on the Díjnet tab.
            selectedTab = 0;
        }
    }

    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.payment.title", "Számlafizetés");
    }

    @Override
    public boolean needCollapsingToolbar() {
        return false;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tab bar belongs to the activity, so its tabs are cleared here rather than left for
        // the next screen.
        paymentTabs.removeAllTabs();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment, container, false);
        ((SBInnerFrameActivity) getActivity()).getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payment.title", "Számlafizetés"));
        paymentTabs = SBInnerFrameActivity.getContext().getTabs();
        paymentTabs.setVisibility(View.VISIBLE);
        SBInnerFrameActivity.getContext().getFam_qr().setVisibility(View.VISIBLE);
        frameContainer = (FrameLayout) v.findViewById(R.id.content_payment);
        bindWidgetsWithAnEvent();
        // The listener is bound first, and setupTabLayout creates both lists before adding the
        // tabs, so a selection event raised while adding finds a list to show.
        setupTabLayout();
        setCurrentTabFragment(selectedTab);
        return v;
    }

    private void bindWidgetsWithAnEvent() {
        paymentTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // get the tab's position and replace framelayout with
                // corresponding fragment
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setCurrentTabFragment(int tabPosition) {
        // Positions other than 0 and 1 leave the frame unchanged.
        switch (tabPosition) {
            case 0:
                replaceFragment(dijFragment);
                break;
            case 1:
                replaceFragment(csekkrendezoListFragment);
                break;
        }
    }

    /**
     * Uses the activity's fragment manager, not the child manager that replaceFragment uses.
     */
    public FragmentTransaction getFragmentTransaction() {
        return getActivity().getSupportFragmentManager().beginTransaction();
    }

    private void setupTabLayout() {
        // Clearing first stops a re-created view from adding a second pair of tabs to the shared
        // bar.
        paymentTabs.removeAllTabs();
        dijFragment = new DijnetList(this);
        csekkrendezoListFragment = new CsekkrendezoList(this);

        paymentTabs.addTab(paymentTabs
                .newTab()
                .setText(GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers.dijnet", "Díjnet")), true);

        paymentTabs.addTab(paymentTabs
                .newTab()
                .setText(GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers.csekkrendezo", "CsekkRendező")));
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // No back-stack entry is added, so Back does not step through tab switches; the commit
        // runs asynchronously.
        transaction.replace(R.id.content_payment, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
        return new SBInnerFrameActivity.LogoClickListener() {
            public void onLogoClick() {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        };
    }

    @Override
    public MenuEnum neededTAB() {
        return MenuEnum.Payment;
    }

    @Override
    public void onDetailItemClicked() {
        // Hides the tab bar and both floating menus so the opened details have the whole screen.
        SBInnerFrameActivity.getContext().getTabs().setVisibility(View.GONE);
        SBInnerFrameActivity.getContext().getFam().setVisibility(View.GONE);
        SBInnerFrameActivity.getContext().getFam_qr().setVisibility(View.GONE);
    }
}
