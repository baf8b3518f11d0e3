/*
 * Check-sorter list variant titled as the payment screen. Opening an item's details hides the
 * activity's shared tab bar and QR button. When asked for its tab, it selects the second tab of
 * that bar before reporting Payment.
 */
package hu.galneto.otpdirekt.functions.payment;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoList;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public class CsekkRendezoMerged extends CsekkrendezoList {

    @Override
    public List<?> getDetailsComponentsForCheckedItem() {
        // The tab bar and QR button belong to the activity, so they are hidden before the ancestor
        // builds the details.
        SBInnerFrameActivity.getContext().getTabs().setVisibility(View.GONE);
        SBInnerFrameActivity.getContext().getFam_qr().setVisibility(View.GONE);
        return super.getDetailsComponentsForCheckedItem();
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.payment.title", "Számlafizetés");
    }

    @Override
    public MenuEnum neededTAB() {
        // getTabAt returns null when the bar holds fewer than two tabs; then nothing is selected
        // and Payment is still returned.
        TabLayout.Tab tab = SBInnerFrameActivity.getContext().getTabs().getTabAt(1);
        if (tab != null)
            tab.select();

        return MenuEnum.Payment;
    }

    @Override
    public MenuEnum neededFAB() {
        return MenuEnum.Payment;
    }
}
