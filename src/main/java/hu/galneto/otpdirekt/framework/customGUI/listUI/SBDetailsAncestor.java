/*
 * Hosts a list pane and, when the isMobile resource is false, a details pane beside it. A list
 * fragment is added into the list container through setListView. setDetailFragment either switches
 * the whole activity content (mobile) or adds the detail into the details pane. The last detail is
 * kept in loadedDetail, saved with the fragment manager and shown again after recreation.
 * onCreateView must run before the other methods, since they use rootView, listView and
 * detailsPage.
 */
package hu.galneto.otpdirekt.framework.customGUI.listUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

public class SBDetailsAncestor extends SmartBankFragment {
    protected FrameLayout rootView;
    protected LayoutInflater inflater;
    protected LinearLayout listView;
    protected LinearLayout detailsPage;
    protected ScrollView detailsScroll;
    private int lastFragmentId = 1000;
    private Fragment loadedDetail;

    @Override
    public void init() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.util.details", "Részletek");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.rootView = ((FrameLayout)this.inflater.inflate(R.layout.sbdetailsancestorlayout, null));
        this.listView = ((LinearLayout)this.rootView.findViewById(android.R.id.list));
        // detailsPage is looked up only on non-mobile layouts and stays null on mobile.
        if(!getResources().getBoolean(R.bool.isMobile)){
            detailsPage = (LinearLayout)this.rootView.findViewById(R.id.detailspage);
            rightProgressVisible(false);
        }
        if (savedInstanceState != null) {
            // This reads the fragment that onSaveInstanceState stored under the same key.
            loadedDetail = getFragmentManager().getFragment(savedInstanceState,"loadedDetail");
            if(loadedDetail != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // When present, the details container gets the fixed id 111, the same one
                // setDetailFragment adds details under, before the restored fragment is shown.
                if (detailsPage != null) {
                    detailsPage.setId(111);
                }
                ft.show(loadedDetail).commit();
            }
        }
        return this.rootView;
    }

    public void setListView(Fragment fragment){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A fixed id is given so the transaction can target the container by id.
        // commitAllowingStateLoss lets this run after state was saved, but the add may then be
        // lost when the fragment is restored.
        listView.setId(123510);
        ft.add(listView.getId(), fragment,"fragment");
        ft.commitAllowingStateLoss();
        leftProgressVisible(false);
    }

    public void setDetailFragment(SmartBankFragment fragment){
        // The detail is recorded before the branch, so it is saved in both mobile and non-mobile
        // modes.
        loadedDetail = fragment;
        System.out.println("open detail");
        if (getResources().getBoolean(R.bool.isMobile)) {
            // The cast follows the login state. The hosting activity must be SBInnerFrameActivity
            // when logged in and SBOuterFrameActivity otherwise, or a ClassCastException is
            // thrown.
            if (Identity.isLoggedIn()) {
                ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(fragment, this);
            } else {
                ((SBOuterFrameActivity) getActivity()).switchContentWithBackListener(fragment, this);
            }
        } else {
            rightProgressVisible(false);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The previous detail is found by its fixed tag and removed in the same transaction as
            // the new add. For example, opening A and then B leaves only B in the pane.
            Fragment oldFragment = fm.findFragmentByTag("PartnerOfferDetailFragment");
            if(oldFragment!=null){
                ft.remove(oldFragment);
            }
            // Detail fragments are always added under id 111, the same id the restore path in
            // onCreateView sets.
            detailsPage.setId(111);
            ft.add(detailsPage.getId(),fragment,"PartnerOfferDetailFragment");
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment throws IllegalStateException when the fragment is not attached to this
        // manager. Catching it lets state saving go on without the detail.
        try {
            if (loadedDetail != null) {
                getFragmentManager().putFragment(outState, "loadedDetail", loadedDetail);
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void openDetails(LinearLayout detailitem){
        System.out.println("showdetails");
    }

    /**
     * The list progress bar is cast without a null check, so the layout must contain listprogress.
     */
    public void leftProgressVisible(boolean isVisible){
        ((ProgressBar)rootView.findViewById(R.id.listprogress)).setVisibility(!isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * The detailsProgress bar may be absent from a layout, so a missing bar is skipped.
     */
    public void rightProgressVisible(boolean isVisible){
        ProgressBar pb = (ProgressBar)rootView.findViewById(R.id.detailsProgress);
        System.out.println("detailprogress:"+pb);
        if(pb != null)
            pb.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
    }
}
