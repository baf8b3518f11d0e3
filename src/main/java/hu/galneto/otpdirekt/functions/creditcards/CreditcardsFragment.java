/*
 * Loads the customer's cards on a background AsyncTask, sorts them into credit cards and the rest
 * by isCreditCard, and shows them in a RecyclerView through a CreditcardListAdapter_new. Block and
 * activate buttons in the adapter open a decision alert. On confirm, an input object goes to the
 * ApprovalWorkflowClass. The workflow answers through approvalWorkflowResult, which either opens
 * the adapter's details page or builds a result page. onCreate must run before onCreateView,
 * because the adapter and the confirm handlers both use the workflow object that onCreate makes.
 * listItems is shared by the loader, the adapter and gotoResultPage.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_KAKTV_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_KTILT_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_WEBKARTYAADATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreditcardsFragment extends SmartBankFragment implements ApprovalWorkflowCallback {

    public static final String OUTPUT_PARCEL_STR = "OUTPUT_CREDITCARDS_PARCELABLE_STR";
    public static final String VIRTUAL_CARD = "Virtu\u0102\u02c7lis";

    public static final int KALIM_FRAGMENT = 0;
    public static final String KALIM_FRAGMENT_TAG = "kalim";
    public static final int KAKTV_FRAGMENT = 1;
    public static final String KAKTV_FRAGMENT_TAG = "kaktv";
    public static final int KTILT_FRAGMENT = 2;
    public static final String KTILT_FRAGMENT_TAG = "ktilt";

    public static final int APPROVAL_TYPE_KTILT = 1;
    public static final int APPROVAL_TYPE_CVC = 2;

    static volatile Double oldVasarlasnapilimit;
    static volatile Double oldAtmLimit;
    protected LinearLayout detailsPage;
    ArrayList<CreditcardListItem_new> listItems;
    protected CreditcardListAdapter_new listAdapter;
    protected FrameLayout rootView;
    protected RecyclerView recyclerView;
    protected LayoutInflater inflater;
    private ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> records;
    /**
     * Together with vasarlasLimitToChangeLimit and ccNumberToChangeLimit, this is written into the
     * matching list item when a result page reports SIKER.
     */
    private double keszpenzLimitToChangeLimit;
    private double vasarlasLimitToChangeLimit;
    private int oldPosition;
    private boolean listItemsAlreadyLoaded = false;
    private boolean detailsAlreadyLoaded = false;
    protected List<?> detailComponentsArrayList = null;
    protected boolean shownPopup = false;
    private String ccNumberToChangeLimit = null;

    private ApprovalWorkflowClass approvalWorkflowClass = null;
    /**
     * Set just before a workflow starts, so the type of the running approval can be read while it
     * runs.
     */
    public int approvalType = 0;

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.creditcards", "Bankk\u0102\u02c7rty\u0102\u02c7k");
    }

    @Override
    public void init() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in onCreateView, so it already exists when getListAdapter hands it
        // to the adapter and when a confirm click starts a task.
        approvalWorkflowClass = new ApprovalWorkflowClass(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = (FrameLayout) inflater.inflate(R.layout.sblistancestorlayout, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        detailsPage = (LinearLayout) rootView.findViewById(R.id.detailspage);
        // Runs on each view creation, so rebuilding the view reloads the cards. The saved state is
        // passed as the task parameter, but doInBackground does not read it.
        createItemsLoader(savedInstanceState);

        return rootView;
    }

    @Override
    public boolean needCollapsingToolbar() {
        return false;
    }

    public void createItemsLoader(Bundle savedInstanceState) {
        new ItemsLoader(this).execute(savedInstanceState);
    }

    public void fillListView() {
        // The adapter is fetched before the layout manager is set; getListAdapter builds it on
        // first use around the list the loader just filled.
        CreditcardListAdapter_new adapter = getListAdapter();

        LinearLayoutManager curLayoutManager = new LinearLayoutManager(getActivity());
        getListView().setLayoutManager(curLayoutManager);
        getListView().setAdapter(adapter);
    }

    protected String getNoResultMessage() {
        return GUIUtil.getValue("mobilalkalmazas.ui.errors.search.noresults", "Nincs megjelenítendő találat");
    }

    protected void onListItemsLoaded() {
        //do nothing
    }

    /**
     * The argument is ignored, since the card query takes no input. That is why
     * getInputForItemsLoad can return null.
     */
    public OutputAncestor getItemsCallToMW(Input_OTPUGYFELKARTYALEKERDEZES otpugyfelkartyalekerdezes) {

        return OTPCommunicationFactory.communicationInstance().getBankkartyak();

    }

    public boolean setListItems(OutputAncestor output) {
        Output_OTPUGYFELKARTYALEKERDEZES outAncestor = (Output_OTPUGYFELKARTYALEKERDEZES) output;
        // outAncestor is the same reference as output, so the null check on output short-circuits
        // before getKartyak is called. A null or empty card list reports failure, and ItemsLoader
        // turns that into -1.
        if (output == null || outAncestor.getKartyak() == null || outAncestor.getKartyak().size() <= 0)
            return false;
        listItems = new ArrayList<CreditcardListItem_new>();
        List<CreditcardListItem_new> listItemsBank = new ArrayList<>();
        List<CreditcardListItem_new> listItemsCredit = new ArrayList<>();

        // Keeps the raw records alongside the wrapped list items.
        records = (ArrayList<Record_OTPUGYFELKARTYALEKERDEZES>) outAncestor.getKartyak();
        for (Record_OTPUGYFELKARTYALEKERDEZES item : ((Output_OTPUGYFELKARTYALEKERDEZES) output).getKartyak()) {
            if (item.isCreditCard())
                listItemsCredit.add(new CreditcardListItem_new(item));
            else
                listItemsBank.add(new CreditcardListItem_new(item));
        }

        // Credit items are added before the others. For credit C1, C2 and bank B1, listItems
        // becomes [C1, C2, B1], and the reversal in ItemsLoader turns it into [B1, C2, C1].
        if (listItemsCredit.size() > 0) {
            new CreditcardListItem_new().setSeparator(GUIUtil.getValue("mobilalkalmazas.ui.phoneNumbers.creditCards", "HITELKÁRTYÁK"));
            listItems.addAll(listItemsCredit);
        }

        if (listItemsBank.size() > 0) {
            new CreditcardListItem_new().setSeparator(GUIUtil.getValue("mobilalkalmazas.ui.phoneNumbers.phoneNumbers", "BANKKÁRTYÁK"));
            listItems.addAll(listItemsBank);
        }

        if (listItemsBank.size() == 0 && listItemsCredit.size() == 0)
            return false;

        return true;
    }

    public void setListItems(ArrayList<CreditcardListItem_new> items) {
        listItems = items;
    }

    public RecyclerView getListView() {
        return recyclerView;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public int getListItemResource() {
        return R.layout.listitem_creditcards;
    }

    public boolean needsReverseList() {
        return true;
    }

    protected boolean goBackIfListEmpty() {
        return false;
    }

    public ArrayList<CreditcardListItem_new> getListItems() {
        return listItems;
    }

    protected CreditcardListAdapter_new getListAdapter() {
        // Built once and then reused, so the adapter keeps the list reference that getListItems
        // held when it was created. fillListView only calls this after loading, so that is the
        // loaded list.
        if (listAdapter == null)
            listAdapter = new CreditcardListAdapter_new(this, getListItems(), new CreditcardOnButtonClickListener() {
                @Override
                public void blockButtonClicked(Record_OTPUGYFELKARTYALEKERDEZES record, boolean block) {
                    // true means block, false means activate; both receive the card number of the
                    // clicked record.
                    if (block)
                        letiltas(record.getKartyaszam());
                    else
                        activate(record.getKartyaszam());
                }

                @Override
                public void limitChangeButtonClicked(Record_OTPUGYFELKARTYALEKERDEZES record) {
                }

            }, approvalWorkflowClass);

        return listAdapter;
    }

    protected void letiltas(String sajatbankkartyaszam) {

        // Nothing is sent until the user confirms. The confirm listener builds the request and
        // hands it to the workflow, and the outcome comes back through approvalWorkflowResult.
        GUIUtil.showDecisionAlert(getActivity(),
                GUIUtil.getValue("mobilalkalmazas.ui.phoneNumbers.sureDisableCard", "Biztos abban, hogy letiltja kártyáját? Felhívjuk szíves figyelmét, hogy a kártya letiltása díj terhelését vonja maga után. Az elődkártya letiltása nem előfeltétele a cserekártya aktiválásának, az elődkártya lejáratkor automatikusan megszűnik."),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // KTILT_MODOSITAS
                        Input_KTILT_MODOSITAS input = new Input_KTILT_MODOSITAS(sajatbankkartyaszam);
                        approvalType = APPROVAL_TYPE_KTILT;
                        approvalWorkflowClass.createWorkflowTaskFragment(input);
                    }
                },
                getActivity().getSupportFragmentManager());

    }

    protected void activate(String sajatbankkartyaszam) {
        // Same flow as letiltas, but with the activation input and its own confirmation text.
        GUIUtil.showDecisionAlert(getActivity(),
                GUIUtil.getValue("mobilalkalmazas.ui.phoneNumbers.sureActivateCard", "Biztos benne, hogy aktiv\u0102\u02c7lja k\u0102\u02c7rty\u0102\u02c7j\u0102\u02c7t?"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //KAKTV_MODOSITAS
                        Input_KAKTV_MODOSITAS input = new Input_KAKTV_MODOSITAS(sajatbankkartyaszam);
                        approvalType = APPROVAL_TYPE_KTILT;
                        approvalWorkflowClass.createWorkflowTaskFragment(input);
                    }
                },
                getActivity().getSupportFragmentManager());
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        // Supplies the fragment manager that the ApprovalWorkflowCallback interface asks for.
        return getFragmentManager();
    }

    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        // A card-data output updates the adapter's details page in place. Any other output, such
        // as a block or activate answer, leaves the list and opens the result page.
        if (output instanceof Output_WEBKARTYAADATOKLEKERDEZES) {
            listAdapter.showDetailsPage((Output_WEBKARTYAADATOKLEKERDEZES) output);
        } else {
            gotoResultPage(output);
        }
    }

    public void gotoResultPage(OutputAncestor output) {
        SBDeafultResultPage resultPage = new SBDeafultResultPage();
        Bundle args = new Bundle();
        args.putString("TR_ID", output.getTransactionId());
        // The first default message becomes the initial message. In every case but SIKER, the
        // switch below replaces it with the text cut from getMessages.
        if (!output.getDefaultMessages().isEmpty())
            args.putString("message", output.getDefaultMessages().get(0));
        // The bit ids are OR-ed into one int, so the result page shows both the Transactions and
        // History buttons.
        int buttons = SBDeafultResultPage.ResultButton.Transactions.getId() | SBDeafultResultPage.ResultButton.History.getId();
        args.putInt("buttonIds", buttons);
        int transferType = SBDeafultResultPage.TransferType.CARDS.getId();
        args.putInt("transferType", transferType);

        List<String> defaultMessages = output.getDefaultMessages();
        // With no default messages, no resultType is put into the bundle.
        if (defaultMessages.size() > 0) {
            switch (defaultMessages.get(0)) {
                case "SIKER":
                    args.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());

                    for (int i = 0; i < listItems.size(); i++) {
                        // Card numbers are compared with dashes and spaces removed; "1234-5678
                        // 9012" becomes "123456789012". Every matching item gets the new cash and
                        // daily limits.
                        if (listItems.get(i).getKartyaszam().toString().replace("-", "").replace(" ", "").equals(ccNumberToChangeLimit)) {
                            listItems.get(i).setCashLimit(keszpenzLimitToChangeLimit);
                            listItems.get(i).setNapiLimit(vasarlasLimitToChangeLimit);
                        }
                    }

                    break;

                case "PARKOLAS":
                    args.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                    args.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;

                // Treated the same as PARKOLAS: a PARKOLO result page with the server messages.
                case "ALAIRASSZUKSEGES":
                    args.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                    args.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;

                // Any other first message, for example an unknown code, shows a SIKERTELEN page.
                default:
                    args.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                    args.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;
            }
        }
        // Arguments must be set before the page is shown. The cast assumes the host activity is an
        // SBInnerFrameActivity.
        resultPage.setArguments(args);
        ((SBInnerFrameActivity) getActivity()).switchContent(resultPage);


    }


    public Input_OTPUGYFELKARTYALEKERDEZES getInputForItemsLoad() {
        return null;
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, int requestCode, int resultCode) {
        return true;
    }

    /**
     * Osztály az első listabetöltésre
     */
    protected class ItemsLoader extends AsyncTask<Bundle, Void, Integer> {

        /**
         * Data loading goes through this reference, while list ordering and UI calls use the
         * enclosing fragment.
         */
        protected CreditcardsFragment fragment;
        PowerManager.WakeLock wakeLock;

        public ItemsLoader(CreditcardsFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog stays open until onPostExecute hides it on every path.
            GUIUtil.showProgressDialog(getContext());

            if (getActivity() != null) {
                PowerManager pm = (PowerManager) getActivity().getApplicationContext()
                        .getSystemService(Context.POWER_SERVICE);
                // FULL_WAKE_LOCK keeps the screen and CPU on during the load; ON_AFTER_RELEASE
                // resets the user activity timer on release, so the screen does not dim right
                // away. The lock is only taken when an activity is attached.
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        "WAKELOCK");
                wakeLock.acquire();
            }
        }

        @Override
        protected Integer doInBackground(Bundle... params) {

            // Runs off the main thread, so the network call does not block the UI. A false return
            // from setListItems becomes -1.
            OutputAncestor output = fragment.getItemsCallToMW(fragment.getInputForItemsLoad());
            if (!fragment.setListItems(output))
                return -1;

            // Sorting would rely on CreditcardListItem_new being Comparable. Here needsReverseList
            // returns true, so the credit-then-bank order is reversed instead.
            if (CreditcardsFragment.this.needsReverseList())
                Collections.reverse(getListItems());
            else
                Collections.sort(getListItems());

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // wakeLock is null when no activity was attached in onPreExecute, so there is nothing
            // to release.
            if (wakeLock != null)
                wakeLock.release();
            // A fragment detached during the load touches no views; the dialog is still hidden so
            // it does not stay on screen.
            if (getActivity() == null) {
                GUIUtil.hideProgressDialog();
                return;
            }
            // Set even on failure, before the onListItemsLoaded hook runs.
            listItemsAlreadyLoaded = true;
            onListItemsLoaded();
            GUIUtil.hideProgressDialog();
            if (result == -1) {
                // The no-result alert is skipped when another alert is already showing or
                // shownPopup is set, so two dialogs do not stack.
                if (!GUIUtil.isAlertShowing(getActivity().getSupportFragmentManager()) && !shownPopup)
                    GUIUtil.showAlert(getActivity(), getNoResultMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // goBackIfListEmpty returns false here, so closing the alert keeps the
                            // user on this screen unless a subclass overrides it.
                            if (goBackIfListEmpty()) {
                                if (getActivity() != null)
                                    getActivity().onBackPressed();
                            }

                        }
                    }, getActivity().getSupportFragmentManager());

                // Non-mobile layouts hide the dialog a second time after the alert is shown.
                if (!getResources().getBoolean(R.bool.isMobile))
                    GUIUtil.hideProgressDialog();
            } else if (result == -2) {
                // ilyenkor nem csinál semmit
            } else {
                // Only a successful load binds the adapter, so the list stays unbound after a
                // failed load.
                fillListView();
            }
        }
    }
}
