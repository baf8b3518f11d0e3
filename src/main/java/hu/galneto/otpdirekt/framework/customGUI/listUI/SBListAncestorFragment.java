/*
 * Base fragment that loads a list of items through subclass hooks and shows a details page for the
 * row the user taps. onCreateView inflates the layout once and starts ItemsLoader, which either
 * restores the list from the saved bundle or fetches, reverses or sorts it, then attaches the
 * adapter. A row click goes through onClickItem, which stores the position and starts
 * SelectedItemLoader. That task fetches details in the background, then calls setDetailsItem,
 * getDetailsComponentsForCheckedItem and loadItemsIntoPage in that order. The isMobile resource
 * decides whether the details page replaces the list or is shown beside it.
 */
package hu.galneto.otpdirekt.framework.customGUI.listUI;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ItemsAncestor is the request type passed to the list call and GLI is the row type held by the
 * adapter; ItemsLoader sorts GLI rows by their natural ordering.
 */
public abstract class SBListAncestorFragment<ItemsAncestor extends InputAncestor, GLI extends GenericListItem> extends SmartBankFragment implements onRecyclerViewItemClick {


    public abstract ItemsAncestor getInputForItemsLoad();

    /**
     * Called from ItemsLoader.doInBackground, so it runs off the UI thread and must not touch
     * views.
     */
    public abstract OutputAncestor getItemsCallToMW(ItemsAncestor input);

    public abstract InputAncestor getInputForDetailsLoad();

    /**
     * Called from SelectedItemLoader.doInBackground off the UI thread, only when
     * getInputForDetailsLoad returned non-null.
     */
    public abstract OutputAncestor getDetailsCallToMW(InputAncestor input);

    /**
     * The returned list is reversed or sorted in place, saved into the bundle, and handed to the
     * adapter, so it must be the live, mutable list.
     */
    public abstract ArrayList<GLI> getListItems();

    public abstract void setListItems(ArrayList<GLI> lista);

    /**
     * Returning false makes ItemsLoader report -1 (no results) or -2 (not registered) instead of
     * showing the list.
     */
    public abstract boolean setListItems(OutputAncestor ancestor);

    public abstract void setDetailsItem(OutputAncestor ancestor);

    public abstract void init();

    /**
     * The returned objects are turned into views by SBComponentGenerator inside detailsPage.
     */
    public abstract List<?> getDetailsComponentsForCheckedItem();

    /**
     * Both flags are written to the saved state; when listItemsAlreadyLoaded comes back true, the
     * next ItemsLoader restores rows from the bundle instead of calling the items hook.
     */
    private boolean listItemsAlreadyLoaded = false;
    private boolean detailsAlreadyLoaded = false;

    protected LinearLayout detailsPage;

    protected boolean shownPopup = false;
    /**
     * Kept across view recreation: once set, onCreateView returns this same view rather than
     * inflating and loading again.
     */
    protected FrameLayout rootView;
    protected RecyclerView recyclerView;
    protected LayoutInflater inflater;
    protected List<?> detailComponentsArrayList = null;
    protected GenericListAdapter<GLI> listAdapter;

    /**
     * Index into the adapter; a negative value makes getCheckedItem return null.
     */
    protected int selectedPostition = 0;
    /**
     * Cached here so the back listener still has an activity when getActivity() returns null.
     */
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        this.inflater = inflater;
        activity = getActivity();

        // Re-creating the view of a fragment that already has one; if the details page was open,
        // the title, back button and hidden list are put back.
        if (((rootView) != null)) {
            if (detailsPage.getVisibility() == View.VISIBLE) {
                ((SBInnerFrameActivity) getActivity()).setTitle(getDetialsTitle());
                ((SBInnerFrameActivity) getActivity()).showBackButton();
                // Posted to the view's queue so it runs later on the UI thread, and is skipped if
                // the fragment has been detached by then.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getActivity() instanceof SBInnerFrameActivity)
                        ((SBInnerFrameActivity) getActivity()).setOnLogoClickListener(onBackPressed());

                    }
                });
                recyclerView.setVisibility(View.GONE);
                detailsPage.setVisibility(View.VISIBLE);
            }

            return rootView;
        }

        rootView = (FrameLayout) inflater.inflate(R.layout.sblistancestorlayout, null);
        recyclerView=rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        detailsPage = rootView.findViewById(R.id.detailspage);


        // The bundle is passed on so ItemsLoader can restore the list instead of fetching it
        // again.
        createItemsLoader(savedInstanceState);
        return rootView;

    }

    public void createItemsLoader(Bundle savedInstanceState) {

        new ItemsLoader(this).execute(savedInstanceState);

    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
            // These keys are read back by ItemsLoader.doInBackground.
            outState.putParcelableArrayList("list", getListItems());
            outState.putInt("selectedItem", selectedPostition);
            outState.putBoolean("listItemsAlreadyLoaded", listItemsAlreadyLoaded);
            outState.putBoolean("detailsAlreadyLoaded", detailsAlreadyLoaded);
        if(detailsAlreadyLoaded);
        super.onSaveInstanceState(outState);

    }

    /**
     * Returns the whole GenericListItem of the selected item
     *
     * @return item of GenericListItem type, or null if no item is selected
     */
    @SuppressWarnings({"unchecked", "rawtypes", "rawtypes"})
    public GLI getCheckedItem() {
        if (selectedPostition < 0)
            return null;

        return (GLI) getListAdapter().getItem(selectedPostition);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public RecyclerView getListView() {
        return recyclerView;
    }

    protected GenericListAdapter<GLI> getListAdapter() {
        // Created lazily with the current list and this fragment as the click callback, so later
        // calls reuse the first adapter.
        if (listAdapter == null) {
            listAdapter = new GenericListAdapter<GLI>(getActivity(), getListItems(),this);
        }
        return listAdapter;
    }

    /**
     * Clears detailsAlreadyLoaded, and on phones swaps the list for the details page before
     * loading. If the fragment is detached, it returns without starting a load.
     */
    public void listItemClick(int position) {
        detailsAlreadyLoaded = false;
        if (this.getResources().getBoolean(R.bool.isMobile)) {
            if (getActivity() == null) {
                return;
            }
            ((SBInnerFrameActivity) getActivity()).setTitle(getDetialsTitle());
            ((SBInnerFrameActivity) getActivity()).showBackButton();
            ((SBInnerFrameActivity) getActivity()).setOnLogoClickListener(onBackPressed());
            recyclerView.setVisibility(View.GONE);
            detailsPage.setVisibility(View.VISIBLE);

            SelectedItemLoader selectedItemLoader = new SelectedItemLoader();
            selectedItemLoader.execute();

        } else {
            SelectedItemLoader selectedItemLoader = new SelectedItemLoader();
            selectedItemLoader.execute();
        }
    }

    /**
     * The listener switches to the Accounts page rather than back to the list, using the cached
     * activity first.
     */
    protected SBInnerFrameActivity.LogoClickListener onBackPressed() {
        return new SBInnerFrameActivity.LogoClickListener() {
            public void onLogoClick() {
                if (activity != null) {
                    ((SBInnerFrameActivity) activity).switchToPage(MenuEnum.Accounts);
                }else {
                    ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                }
            }
        };
    }

    /**
     * Invoked through onRecyclerViewItemClick; the position is stored first because
     * getInputForDetailsLoad and getCheckedItem read selectedPostition.
     */
    public void onClickItem(int position) {
        selectedPostition = position;
        listItemClick(position);
    }

    public String getDetialsTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.util.details", "Részletek");
    }

    protected String getNoResultMessage() {
        return GUIUtil.getValue("mobilalkalmazas.ui.errors.search.noresults", "Nincs megjeleníthető találat");
    }

    protected void loadItemsIntoPage(List<?> items) throws NoSBComponentException,
            NoComponentIdException {
        // On tablets whose layout puts details under the list, titled text views are switched to
        // vertical orientation.
        if (!this.getResources().getBoolean(R.bool.isMobile) && this.getResources().getBoolean(R.bool.list_layout_isunder)) {
            for (Object object : detailComponentsArrayList) {
                if (object instanceof SBTitledTextView)
                    ((SBTitledTextView) object).setComponentOrientation(LinearLayout.VERTICAL);
            }
        }

        getListAdapter().notifyDataSetChanged();
        // The progress bar is inside detailsPage on phones and in the root view otherwise.
        ProgressBar pg = (this.getResources().getBoolean(R.bool.isMobile)) ? detailsPage
                .findViewById(android.R.id.progress) : rootView
                .findViewById(android.R.id.progress);
        pg.setVisibility(View.GONE);
        // Only tablets clear the old details here; on phones the progress bar lives inside
        // detailsPage and would be removed with it.
        if (!this.getResources().getBoolean(R.bool.isMobile)) {
            detailsPage.removeAllViews();
        }
        SBComponentGenerator.generateViewByComponentArrays(detailsPage,
                detailComponentsArrayList, inflater);

        if (!this.getResources().getBoolean(R.bool.isMobile)) {
            if (hasDetailsActionBarItems())
                ((SBInnerFrameActivity) getActivity())
                        .setActualActionBarItems(getActionBarItemsForDetails());
        }

        // Set last, so it stays false if view generation throws.
        detailsAlreadyLoaded = true;
    }

    /**
     * Subclasses override this to decide between the -1 and -2 failure codes in ItemsLoader.
     */
    protected boolean isRegistered() {
        return true;
    }

    protected void showRegMessage() {

    }

    protected void onListItemsLoaded() {
    }

    @SuppressWarnings({"unchecked"})
    public class ItemsLoader extends AsyncTask<Bundle, Void, Integer> {
        protected SBListAncestorFragment<ItemsAncestor, GLI> fragment;
        PowerManager.WakeLock wakeLock;

        public ItemsLoader(SBListAncestorFragment<ItemsAncestor, GLI> fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            ProgressBar progressBar = (ProgressBar) fragment.getRootView().findViewById(
                    R.id.listprogress);
            progressBar.setVisibility(View.VISIBLE);
            // When the fragment is detached no wake lock is taken, which is why onPostExecute
            // checks it for null.
            if (getActivity() != null) {
                PowerManager pm = (PowerManager) getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "WAKELOCK");
                wakeLock.acquire();
            }
        }

        /**
         * Returns the restored selected position, or -1 if nothing was loaded
         * and -2 if the user is not registered.
         */
        @Override
        protected Integer doInBackground(Bundle... params) {
            // Result codes: for example, a restored bundle with selectedItem 3 returns 3, a fresh
            // successful load returns 0, and a failed load returns -1 (or -2 when isRegistered is
            // false).
            int selectedItem = 0;
            // A null bundle means first creation, so the list is fetched through the hooks.
            if (params[0] != null ? params[0].getBoolean("listItemsAlreadyLoaded") : false) {
                ArrayList<GLI> lista = params[0].getParcelableArrayList("list");
                fragment.setListItems(lista);
                selectedItem = params[0].getInt("selectedItem", 0);
                detailsAlreadyLoaded = params[0].getBoolean("detailsAlreadyLoaded");

            } else {

                OutputAncestor ancestor = fragment.getItemsCallToMW(fragment.getInputForItemsLoad());
                boolean ok = fragment.setListItems(ancestor);
                if (ok) {
                    // The default needsReverseList is true, so rows are reversed; overriding it to
                    // false sorts them instead.
                    if (needsReverseList()) {
                        Collections.reverse(getListItems());
                    } else {
                        Collections.sort(getListItems());
                    }
                } else {
                    selectedItem = (isRegistered()) ? -1 : -2;
                }
            }
            return selectedItem;
        }

        @Override
        protected void onPostExecute(Integer selectedItem) {
            // Released before the detached check, so the lock is never kept when the fragment is
            // gone.
            if (wakeLock != null) {
                wakeLock.release();
            }

            if (getActivity() == null) {
                return;
            }
            listItemsAlreadyLoaded = true;
            onListItemsLoaded();
            ProgressBar progressBar = (ProgressBar) fragment.getRootView().findViewById(
                    R.id.listprogress);
            progressBar.setVisibility(View.GONE);
            // No results: an alert is shown unless one is already showing or shownPopup is set,
            // and its handler leaves the page when goBackIfListEmpty allows.
            if (selectedItem == -1) {
                if (!GUIUtil.isAlertShowing(getActivity().getSupportFragmentManager())
                        && !shownPopup) {
                    GUIUtil.showAlert(getActivity(), getNoResultMessage(),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (goBackIfListEmpty() && getActivity() != null) {
                                        if (getActivity() instanceof SBInnerFrameActivity) {
                                            ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                                        }else {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                }
                            }, getActivity().getSupportFragmentManager());
                }

                // On tablets the empty details pane is cleared and its progress bar hidden.
                if (!getResources().getBoolean(R.bool.isMobile)) {
                    ProgressBar pg = rootView.findViewById(android.R.id.progress);
                    detailsPage.removeAllViews();
                    pg.setVisibility(View.GONE);
                }

            } else if (selectedItem == -2) {
                showRegMessage();
            } else {
                // The adapter and layout manager are attached only on success, so after a failure
                // the RecyclerView has no adapter.
                selectedPostition = selectedItem;
                GenericListAdapter listAdapter = fragment.getListAdapter();
                listAdapter.setListItemTextSizes(SBTextSize.SMALL, SBTextSize.MICRO, SBTextSize.MICRO, SBTextSize.SMALL);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                fragment.getListView().setLayoutManager(llm);
                fragment.getListView().setAdapter(listAdapter);
            }
        }
    }

    protected boolean goBackIfListEmpty() {

        return true;
    }


    /**
     * Fetches the details of the selected row and builds the details page from them.
     */
    private class SelectedItemLoader extends AsyncTask<Void, Void, OutputAncestor> {

        @Override
        protected void onPreExecute() {
            ProgressBar pg;
            if (getResources().getBoolean(R.bool.isMobile)) {
                pg = detailsPage.findViewById(android.R.id.progress);
            } else {
                pg = rootView.findViewById(android.R.id.progress);
                // On tablets the previous row's details are cleared before the new load starts.
                detailsPage.removeAllViews();
            }
            pg.setVisibility(View.VISIBLE);
        }

        @Override
        protected OutputAncestor doInBackground(Void... voids) {
            InputAncestor input = getInputForDetailsLoad();
            // With no input no call is made, and setDetailsItem receives null.
            if (input != null) {
                return getDetailsCallToMW(input);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(OutputAncestor output) {
            if (getActivity() == null) {
                return;
            }
            // Generator exceptions are only printed, so the page stays as it was and
            // detailsAlreadyLoaded is not set.
            try {
                setDetailsItem(output);
                detailComponentsArrayList = getDetailsComponentsForCheckedItem();
                loadItemsIntoPage(detailComponentsArrayList);

            } catch (NoSBComponentException e) {
                e.printStackTrace();
            } catch (NoComponentIdException e) {
                e.printStackTrace();
            }

        }
    }

    public List<ActionBarMenuItem> getActionBarItemsForDetails() {
        return null;
    }

    public boolean hasDetailsActionBarItems() {
        return false;
    }

    public boolean needCollapsingToolbar() {
        return false;
    }

    /**
     * true reverses the loaded rows; false sorts them by GLI's natural ordering.
     */
    public boolean needsReverseList(){
        return true;
    }

    public int getListItemResource() {
        return R.layout.listitem_default;
    }


}
