/*
 * Abstract base for screens shown by the inner frame activity, giving default answers to what the
 * host asks of a fragment: animations, back button, toolbar style, tab and floating button, action
 * bar items and input type. Subclasses must provide a title, an init step and their view, and can
 * override any of the other defaults. A static account list is shared by every instance and
 * replaced through setAccounts.
 */
package hu.galneto.otpdirekt.framework.customGUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

import java.util.List;

public abstract class SmartBankFragment extends Fragment {

    /**
     * Static, so one list serves all fragments: after setAccounts, getSzamlak returns the new list
     * on every instance. It is null until setAccounts is called.
     */
    protected static List<Szamla> accounts;

    public List<Szamla> getSzamlak(){
        return accounts;
    }

    public static void setAccounts(List<Szamla> szamlak){
        accounts = szamlak;
    }

    public boolean isProgressDialog(){
        return false;
    }

    /**
     * Both animation getters return -1 unless a subclass overrides them.
     */
    public int getOutAnimation() {
        return -1;
    }

    public int getInAnimation() {
        return -1;
    }

    public boolean needBackButton(){
        return false;
    }

    public abstract String getTitle();

    public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
        return null;
    }

    public abstract void init();

    public boolean needCollapsingToolbar(){
        return true;
    }

    /**
     * Return null unless a subclass names a menu entry.
     */
    public MenuEnum neededTAB() {
        return null;
    }

    public MenuEnum neededFAB() {
        return null;
    }

    public boolean isPartnerProgramFragment(){
        return false;
    }

    public boolean returnToAccountsIfWrongChosen() {
        return false;
    }
    public boolean hasOwnActionBarItems() {
        return false;
    }

    public List<ActionBarMenuItem> getActionBarItemsForFragment() {
        return null;
    }

    public SmartBankFragment getSmartBankFragment(){
        return this;
    }

    public InputType getInputType() {
        return null;
    }


    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
