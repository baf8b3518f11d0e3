/*
 * Reuses the phone-number transfer screen with the shared transfer title and the Transfer menu
 * entry, and ties it to the activity's transfer tabs. Each time its view or a step's component
 * list is built, it selects the first tab or sets whether the tabs are visible.
 */
package hu.galneto.otpdirekt.functions.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.transfertophonenumber.PhoneNumberTransferFragment;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MBeanUtil;

import java.util.List;

public class TransferMerged extends PhoneNumberTransferFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getTabAt returns null when no tab exists at that index, so the first tab is selected
        // only if the tab bar has already been filled.
        TabLayout.Tab tab = SBInnerFrameActivity.getContext().getTransferTabs().getTabAt(0);
        if (tab!=null) {
            tab.select();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.transfer.title","Pénzküldés");
    }

    @Override
    public MenuEnum neededTAB() {
        return MenuEnum.Transfer;
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout idGroupComponentList, LinearLayout _selectedNoteLayout) {
        displayTabs();
        return  super.getComponentArraysListForStepOne(idGroupComponentList, _selectedNoteLayout);

    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        displayTabs();
        return super.getComponentArraysListForStepTwo();
    }

    /**
     * The tab bar is shown when MBeanUtil.isLakossagi() is true and removed from the layout (GONE)
     * otherwise. Step one and step two both call this, so it is checked again at each step.
     */
    public void displayTabs() {
        if (MBeanUtil.isLakossagi()) {
            SBInnerFrameActivity.getContext().getTransferTabs().setVisibility(View.VISIBLE);
        } else {
            SBInnerFrameActivity.getContext().getTransferTabs().setVisibility(View.GONE);
        }
    }


}
