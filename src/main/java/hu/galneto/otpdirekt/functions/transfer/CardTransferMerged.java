/*
 * Extends the card transfer screen so that it appears inside the money-sending tab bar. Before the
 * inherited view is built, the second tab (index 1) of the activity's transfer tabs is selected.
 * Both step builders then show or hide that tab bar before delegating to the parent. The tab bar
 * is shown only when MBeanUtil.isLakossagi() returns true.
 */
package hu.galneto.otpdirekt.functions.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.card.CardTransferFragment;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MBeanUtil;

import java.util.List;

public class CardTransferMerged extends CardTransferFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getTabAt returns null when fewer than two tabs exist, so the selection is skipped rather
        // than failing.
        TabLayout.Tab tabBkk = SBInnerFrameActivity.getContext().getTransferTabs().getTabAt(1);
        if (tabBkk != null)
            tabBkk.select();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.transfer.title", "Pénzküldés");
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout advertisementContainer, LinearLayout infoTextPanel) {
        // Visibility is reapplied on every step build, so the tab bar follows the current
        // isLakossagi() result each time a step is redrawn.
        displayTabs();
        return super.getComponentArraysListForStepOne(advertisementContainer, infoTextPanel);
    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        displayTabs();
        return super.getComponentArraysListForStepTwo();
    }


    @Override
    public MenuEnum neededTAB() {
        return MenuEnum.Transfer;
    }


	/**
	 * GONE is used rather than INVISIBLE, so the hidden tab bar takes no layout space.
	 */
	public void displayTabs() {
        if (MBeanUtil.isLakossagi()) {
            SBInnerFrameActivity.getContext().getTransferTabs().setVisibility(View.VISIBLE);
        } else {
            SBInnerFrameActivity.getContext().getTransferTabs().setVisibility(View.GONE);
        }
	}
}
