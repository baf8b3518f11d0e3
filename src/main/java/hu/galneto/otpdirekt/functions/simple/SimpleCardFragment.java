/*
 * Shows the user's cards with their Simple transfer status, and lets each card be sent to Simple
 * or the whole Simple registration be deleted. onCreateView starts CardWorkflowTask, which checks
 * the session's card list in the background. When cards exist, SimpleKartyaStatuszLekerdezes
 * fetches their statuses, fills simpleCards and the e-mail text, and builds the list with this
 * fragment as the button listener. A card click or a delete confirmation sets one of two flags and
 * starts an approval workflow. approvalWorkflowResult then reads those flags to either mark the
 * row as waiting, or handle the delete success or failure.
 */
package hu.galneto.otpdirekt.functions.simple;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import hu.galneto.otpdirekt.communication.input.simpleapp.Input_OTPSIMPLEKARTYAKULDES;
import hu.galneto.otpdirekt.communication.input.simpleapp.Input_SIMPLEREGTORLES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.simpleapp.Output_OTPSIMPLEKARTYASTATUSZ;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class SimpleCardFragment extends SmartBankFragment implements ApprovalWorkflowCallback, SimpleCardButtonClickListener, SimpleDialogListener {
    /**
     * Created in onCreate with this fragment as its callback, so it exists before any button can
     * be clicked; results come back through approvalWorkflowResult.
     */
    private ApprovalWorkflowClass approvalWorkflowClass = null;
    SimpleCardRecyclerAdapter adapter;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Adapter position of the last card whose send button was clicked; approvalWorkflowResult
     * marks exactly this row as waiting.
     */
    private int updatePosition = 0;
    /**
     * Set only by the background task, when the session reports a non-empty card list; it gates
     * the status request.
     */
    boolean isCardLoaded = false;
    /**
     * The same list object is handed to the adapter, so updateList's in-place status change shows
     * after notifyDataSetChanged without rebuilding the adapter.
     */
    List<SimpleCard> simpleCards = new ArrayList<>();
    TextView tvSimpleMessage;
    RecyclerView recyclerView;
    List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<>();

    /**
     * Container made visible only once a status response has arrived and the list is built.
     */
    LinearLayout linearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        approvalWorkflowClass = new ApprovalWorkflowClass(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_simpleapp_cards_list, null);
        // Paired with onDestroy, which hides the same logo again.
        SBInnerFrameActivity.getContext().getSimpleToolbarLogo().setVisibility(View.VISIBLE);

        tvSimpleMessage = (TextView) root.findViewById(R.id.tvSimpleEmail);

        ((TextView) root.findViewById(R.id.simple_card_title)).setText(GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.tableTitle","Kártyák"));

        recyclerView = (RecyclerView) root.findViewById(R.id.simpleCardRecyclerView);
        ((SBInnerFrameActivity) getActivity()).changeMenuItemsSimpleApp(false, false, this);

        linearLayout = (LinearLayout) root.findViewById(R.id.conta);
        // Collapsed state with a peek height of 0 keeps the bottom sheet fully out of sight until
        // something expands it.
        mBottomSheetBehavior = BottomSheetBehavior.from(root.findViewById(R.id.bottom_sheet));
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setPeekHeight(0);

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState){
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Runs on AsyncTask's default executor; onPreExecute and onPostExecute run on the main
        // thread.
        new CardWorkflowTask().execute();

        return root;
    }

    /**
     * Loads the card list for the status request; the orientation lock and progress dialog set in
     * onPreExecute are released in onPostExecute.
     */
    private class CardWorkflowTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(final Void result) {
            GUIUtil.unlockOrientation(getActivity());

            GUIUtil.hideProgressDialog();

            // With no cards loaded, no status request is sent and the list is never built.
            if(isCardLoaded)
                SimpleKartyaStatuszLekerdezes(tvSimpleMessage, getCards());
        }

        @Override
        protected Void doInBackground(Void... v) {
            Session.getCards();
            // Reset on every run, so cards from an earlier run never carry over.
            cards = new ArrayList<>();

            // Each getCards() call is repeated here, so a null or empty result at any step leaves
            // isCardLoaded false and cards empty.
            if(Session.getCards() != null && Session.getCards().getKartyak() != null && Session.getCards().getKartyak().size() != 0){
                isCardLoaded = true;
                for(Record_OTPUGYFELKARTYALEKERDEZES card : Session.selectedAccount.getBankkartyak())
                    cards.add(card);
            }
            return null;
        }
    }

    /**
     * Prefers the session's current card list and replaces the field with it; if the session has
     * none, it returns whatever the background task collected.
     */
    private synchronized List<Record_OTPUGYFELKARTYALEKERDEZES> getCards(){
        if(Session.getCards() != null)
            cards = Session.getCards().getKartyak();
        return cards;
    }

    /**
     * Shows a progress dialog that is hidden only in the Output_OTPSIMPLEKARTYASTATUSZ branch of
     * the response.
     */
    private synchronized void SimpleKartyaStatuszLekerdezes(TextView tvSimpleMessage, List<Record_OTPUGYFELKARTYALEKERDEZES> cards){
        GUIUtil.showProgressDialog(getContext());

        OtpSimpleKartyaStatuszAsyncTask statusTask = new OtpSimpleKartyaStatuszAsyncTask(getContext(), cards, new OtpSimpleKartyaStatuszAsyncTask.OtpSimpleKartyaStatuszAsyncResponse() {
            @Override
            public void processFinish(OutputAncestor output) {
                if (output instanceof Output_OTPSIMPLEKARTYASTATUSZ) {
                    Output_OTPSIMPLEKARTYASTATUSZ outputOTPSIMPLEKARTYASTATUSZ = new Output_OTPSIMPLEKARTYASTATUSZ();
                    outputOTPSIMPLEKARTYASTATUSZ = (Output_OTPSIMPLEKARTYASTATUSZ) output;
                    simpleCards = outputOTPSIMPLEKARTYASTATUSZ.getSimpleCards();
                    tvSimpleMessage.setText(outputOTPSIMPLEKARTYASTATUSZ.getSimpleEmail());

                    setupRecyclerView(simpleCards);

                    GUIUtil.hideProgressDialog();
                    linearLayout.setVisibility(View.VISIBLE);

                    // True only after a send click, so a reload following an activation repeats
                    // the approval reminder.
                    if(isCardBeingActivated){
                        GUIUtil.showAlert(SimpleCardFragment.this.getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.send.poup","Az átadás csak akkor lesz sikeres, ha Ön azt a Simple felhasználói fiókjába belépve jóváhagyja."), getFragmentManager());
                    }
                }
            }
        });
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // queueing behind them on the serial default executor.
        statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void deleteSimpleRegistrationClick(){
        // The sheet is given this fragment, which implements SimpleDialogListener and so receives
        // deleteButtonClicked.
        new SimpleBottomSheetFragment(this).show(getFragmentManager(), "Simple delete dialog");
    }

    /**
     * Builds a new adapter on each call, with this fragment as both button listener and workflow
     * callback, over the given list reference.
     */
    public void setupRecyclerView(List<SimpleCard> liste) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SimpleCardRecyclerAdapter(getContext(), liste, this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, int acl, int transferType) {
        // Always returns true, whatever output, acl or transferType it receives.
        return true;
    }

    /**
     * Requires setupRecyclerView to have run, so adapter is set, and a valid position; otherwise
     * it throws. The new status makes the adapter draw a grey, disabled button for that row.
     */
    public synchronized void updateList(int position) {
        simpleCards.get(position).setStatus("JOVAHAGYASRAVAR");
        adapter.notifyDataSetChanged();
    }

    /**
     * Together with isCardBeingActivated, records which action started the pending workflow: each
     * click handler sets one true and the other false. Both are false before any click, so
     * approvalWorkflowResult then does nothing.
     */
    private boolean isAccountDeleteClicked = false;
    private boolean isCardBeingActivated = false;

    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        // A successful send marks the clicked row as waiting and shows the approval reminder; a
        // failed send changes nothing here.
        if(!isAccountDeleteClicked && isCardBeingActivated && output.isSiker() && isCardBeingActivated){
            updateList(updatePosition);
            GUIUtil.showAlert(SimpleCardFragment.this.getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.send.poup", "Az átadás csak akkor lesz sikeres, ha Ön azt a Simple felhasználói fiókjába belépve jóváhagyja."), getFragmentManager());
        }

        // After a delete, success leaves for the SimpleApp menu page, and failure shows a dialog
        // that re-checks the registration.
        if(!isCardBeingActivated && isAccountDeleteClicked){
            if(output.isSiker())
                SBInnerFrameActivity.getContext().switchToPage(MenuEnum.SimpleApp);
            else
                deleteInformDialog();
        }
    }

    private void deleteInformDialog() {
        String message = GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.delete", "Sikertelen törlés.");
        String okButton = GUIUtil.getValue("mobilalkalmazas.ui.settings.buttonok", "Rendben");

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        // Not cancelable, so the only way out is the OK button, which always triggers
        // regellenorzes.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        regellenorzes();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Re-checks the Simple registration. Only the exact whole message "REGISZTRACIOSZUKSEGES"
     * replaces the content with SimpleAppFragment; any other answer leaves this page in place.
     */
    private synchronized void regellenorzes() {
        SimpleRegEllenorzesAsyncTask asynTask = new SimpleRegEllenorzesAsyncTask(getContext(), new SimpleRegEllenorzesAsyncTask.SimpleRegAsyncResponse() {
            @Override
            public void processFinish(OutputAncestor ancestor) {
                if (ancestor.getWholeMessage().equals("REGISZTRACIOSZUKSEGES")) {
                    SBInnerFrameActivity.getContext().switchContent(new SimpleAppFragment());
                }
            }
        });
        asynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the arguments for the shared result page from a workflow output and switches to it.
     * resultType and the trimmed message are set only when the default message list is non-empty.
     */
    public void gotoResultPage(OutputAncestor output) {
        SBDeafultResultPage resultPage = new SBDeafultResultPage();
        Bundle bundle = new Bundle();
        bundle.putString("TR_ID", output.getTransactionId());

        List<String> defaults = output.getDefaultMessages();

        if (!defaults.isEmpty())
            bundle.putString("message", defaults.get(0));

        // Both button ids are merged with bitwise OR into one int, so a single argument carries
        // both buttons.
        int buttonIds = SBDeafultResultPage.ResultButton.Transactions.getId()
                | SBDeafultResultPage.ResultButton.History.getId();

        bundle.putInt("buttonIds", buttonIds);
        bundle.putInt("transferType", SBDeafultResultPage.TransferType.SIMPLEAPP.getId());

        List<String> wholeMessage = output.getDefaultMessages();

        if (wholeMessage.size() > 0) {
            // PARKOLAS and ALAIRASSZUKSEGES both map to the PARKOLO result type and SIKER to
            // SIKER; any other first message maps to SIKERTELEN. In every case the message is
            // replaced by the trimmed full message.
            switch (wholeMessage.get(0)) {
                case "PARKOLAS":
                    bundle.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                    bundle.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;
                case "SIKER":
                    bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
                    bundle.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;
                case "ALAIRASSZUKSEGES":
                    bundle.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                    bundle.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;
                default:
                    bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                    bundle.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;
            }
        }

        resultPage.setArguments(bundle);

        ((SBInnerFrameActivity) getContext()).switchContent(resultPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SBInnerFrameActivity.getContext().getSimpleToolbarLogo().setVisibility(View.GONE);
    }

    @Override
    public void activateButtonClicked(String cardNumber, int position) {
        // The position and flags must be set before the workflow starts, because
        // approvalWorkflowResult reads them when the result comes back.
        updatePosition = position;
        isAccountDeleteClicked = false;
        isCardBeingActivated = true;

        // cardNumber is the masked number the adapter passes in.
        Input_OTPSIMPLEKARTYAKULDES card = new Input_OTPSIMPLEKARTYAKULDES(cardNumber);
        approvalWorkflowClass.createWorkflowTaskFragment(card);
    }

    @Override
    public void deleteButtonClicked() {
        isAccountDeleteClicked = true;
        isCardBeingActivated = false;

        Input_SIMPLEREGTORLES simpleDelete = new Input_SIMPLEREGTORLES();
        approvalWorkflowClass.createWorkflowTaskFragment(simpleDelete);
    }

    @Override
    public void init() {
    }
}
