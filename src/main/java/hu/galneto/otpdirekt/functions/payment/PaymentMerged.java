/*
 * Díjnet list variant titled as the payment screen. Opening an item's details hides the activity's
 * shared tab bar and QR button. When asked for its tab, it selects the first tab of that bar
 * before reporting Payment.
 */
package hu.galneto.otpdirekt.functions.payment;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.tavszamladijnet.DijnetList;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public class PaymentMerged extends DijnetList {

    @Override
    public List<?> getDetailsComponentsForCheckedItem() {
        // These controls belong to the activity, so they are hidden before the ancestor builds the
        // details.
        SBInnerFrameActivity.getContext().getTabs().setVisibility(View.GONE);
        SBInnerFrameActivity.getContext().getFam_qr().setVisibility(View.GONE);
        return super.getDetailsComponentsForCheckedItem();
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.payment.title", "Számlafizetés");
    }

    @Override
    public MenuEnum neededFAB() {
        return MenuEnum.Payment;
    }


    @Override
    public MenuEnum neededTAB() {
        // getTabAt(0) returns null when the shared bar holds no tabs; then nothing is selected and
        // Payment is still returned.
        TabLayout.Tab tab = SBInnerFrameActivity.getContext().getTabs().getTabAt(0);
        if (tab != null)
            tab.select();

        return MenuEnum.Payment;
    }
}
