/*
 * Shows a card selector and, below it, the card transactions waiting for approval on the chosen
 * card. Cards come from the session through a background task. If any exist, the selector is
 * filled and an initial card is picked: the first card, or the one whose number ends with the
 * "cardno" of a scanned QR payload. The selector's listener records the chosen card and requests
 * its transactions. Each request takes a new counter value so only the latest response is drawn.
 * Rows are sorted by start date and open a detail activity for result. Its answer either shows a
 * result page or reloads the list.
 */
package hu.galneto.otpdirekt.functions.cardtransactionapprove;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbevex.otpdirekt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_ACSTRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.ResultCode;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentsContainerFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCardSelector;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.WorkflowListener;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionApproveList;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckAsyncTask;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardTransactionApprovalFragment extends SBComponentsContainerFragment implements WorkflowListener {


    /**
     * Components handed to the container framework through getComponentArraysList. initComponents
     * replaces this list each time it runs, so it holds only the current top container.
     */
    List<Object> allComponentList = new ArrayList<Object>();
    ArrayList<CardTransactionApprovalListItem> listItems = new ArrayList<CardTransactionApprovalListItem>();
    private LinearLayout listContainer;
    Fragment context;
    SBCardSelector cardSelector;
    /**
     * Cards copied from the session by CardWorkflowTask, which swaps in a new list on each run.
     * The list stays empty when the session has no cards.
     */
    private ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> kartyak = new ArrayList<>();
    /**
     * Card number whose transactions were requested last. It is put back into the selector when
     * components are rebuilt, and it is reused for the reload after the detail screen returns.
     */
    private String lastSelectedCard;
    /**
     * Record of the row tapped last, sent as the parcelable extra to the detail activity.
     */
    public Record_ACSTRANZAKCIOKLEKERDEZESE lastClickedRecord;
    /**
     * Request counter that only grows. Each loadTransactions call keeps its own value, and a
     * callback whose value is no longer current draws nothing.
     */
    private int transactionRequestId;
    /**
     * Set only by the background task, and only when the session holds at least one card. Once it
     * is true, later initComponents calls skip the task and refill the selector straight from
     * kartyak.
     */
    boolean isCardLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public List<?> getComponentArraysList() {
        return allComponentList;
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_ACSTRANZAKCIOKLEKERDEZESE;
    }

    @Override
    public void initComponents(LinearLayout mainLayout, LinearLayout componentsButtonContainer) {
        context = this;
        allComponentList = new ArrayList<>();
        // The flag is read once, so starting the task here and restoring the selector at the end
        // follow the same decision, even if the background task sets the flag in between.
        boolean cardsAlreadyLoaded = isCardLoaded;
        if (!cardsAlreadyLoaded) {
            CardWorkflowTask cardWorkflowTask = new CardWorkflowTask();
            cardWorkflowTask.execute();
        }

        cardSelector = new SBCardSelector(getActivity());
        cardSelector.setComponentId("cardSelector");
        // Choosing a card stores its number first and then loads that card's transactions, so a
        // later reload goes to the same card.
        cardSelector.setOnCardSelectedListener(cardData -> {
            lastSelectedCard = cardData.getKartyaszam();
            loadTransactions(lastSelectedCard);
        });
        componentsButtonContainer.addView(cardSelector);
        cardSelector.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        RelativeLayout.LayoutParams tableParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        tableParams.setMargins(0, GUIUtil.getDp(getActivity(), 120), 0, 0);
        LinearLayout topContainer = new LinearLayout(getActivity());
        // One vertical container holds, in turn, the transaction rows, the no-result message or
        // the error message. Each of those first removes whatever is shown.
        listContainer = new LinearLayout(getActivity());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topContainer.addView(listContainer, listContainerLayoutParams);
        allComponentList.add(topContainer);
        // On a rebuild the cards are already in memory, so the selector is filled at once and set
        // back to the card chosen before, without a session round trip.
        if (cardsAlreadyLoaded) {
            cardSelector.createCards(kartyak, Session.getSzamlak().getSzamlak());
            cardSelector.setCard(lastSelectedCard);
        }
    }

    /**
     * Reads the session's cards off the UI thread while a progress dialog shows and the screen
     * orientation is locked. On completion it warns when there are no cards, or fills the selector
     * and selects the initial card.
     */
    private class CardWorkflowTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The orientation stays locked until onPostExecute unlocks it and hides the dialog.
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            // With no cards, an alert is shown whose button switches the inner frame to the
            // Accounts page.
            if (kartyak.size() == 0) {
                GUIUtil.showAlert(getContext(), GUIUtil.getValue("mobilalkalmazas.ui.errors.noCardsForType", "Nincs kártya a számlakörben."),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                            }
                        }, getFragmentManager());
            }
            // The flag is true only when at least one card was copied, so kartyak.get(0) in
            // setFirstSelectedCard has an element to read.
            if (isCardLoaded) {
                cardSelector.createCards(kartyak, Session.getSzamlak().getSzamlak());
                // The initial card must be worked out before setCard, which selects it by number.
                setFirstSelectedCard();
                cardSelector.setCard(lastSelectedCard);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Output_OTPUGYFELKARTYALEKERDEZES cards = Session.getCards();
            // A new list is made on every run, so cards from an earlier run never repeat.
            kartyak = new ArrayList<>();
            if (cards != null && cards.getKartyak() != null && cards.getKartyak().size() != 0) {
                isCardLoaded = true;
                for (Record_OTPUGYFELKARTYALEKERDEZES card : Session.getCards().getKartyak()) {
                        kartyak.add(card);
                }
            }

            return null;
        }
    }

    /**
     * With no "SCAN_RESULT" argument, or an empty one, the first card is chosen. Otherwise the
     * choice comes from the scanned payload.
     */
    private void setFirstSelectedCard() {
        if (getArguments() == null || getArguments().getString("SCAN_RESULT") == null || getArguments().getString("SCAN_RESULT").equals("")) {
            lastSelectedCard = kartyak.get(0).getKartyaszam();
        } else {
            findTheCardThatNeeded();
        }
    }

    /**
     * Parses "SCAN_RESULT" as a JSON object of string keys to string values and reads "cardno". A
     * missing or empty "cardno" falls back to the first card. Otherwise each card whose number
     * ends with "cardno" is taken, and the last match wins. For example, "cardno" "1234" with
     * cards ending in 5678 and 1234 picks the second. If nothing matches, lastSelectedCard keeps
     * its earlier value.
     */
    private void findTheCardThatNeeded() {
        String qrInfos = getArguments().getString("SCAN_RESULT");
        if (qrInfos == null || qrInfos.equals("")) {
            lastSelectedCard = kartyak.get(0).getKartyaszam();
            return;
        }
        Gson gson = new Gson();
        Type mapType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> qrInfoJson = gson.fromJson(qrInfos, mapType);
        if (qrInfoJson == null || qrInfoJson.get("cardno") == null || qrInfoJson.get("cardno").toString().equals("")) {
            lastSelectedCard = kartyak.get(0).getKartyaszam();
            return;
        }
        for (Record_OTPUGYFELKARTYALEKERDEZES record : kartyak) {
            if (record.getKartyaszam().endsWith(qrInfoJson.get("cardno").toString())) {
                lastSelectedCard = record.getKartyaszam();
            }
        }
    }

    /**
     * Hands over to the public handler so the same logic can be reached without this override.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onTheActivityResult(requestCode, resultCode, data);
    }

    /**
     * For request code CARD_TRANSACTION_APPROVAL_REQUEST_CODE (2777, the code the detail screen is
     * started with): result code 2 with a "resultBundle" (the decision) shows the default result
     * page built from it, whose button opens this list again; a "trIDKey" string extra reloads the
     * list. All other results are ignored.
     */
    public void onTheActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.CARD_TRANSACTION_APPROVAL_REQUEST_CODE && resultCode == 2 && data != null && data.getBundleExtra("resultBundle") != null) {
            SBDeafultResultPage resultPage = new SBDeafultResultPage();
            resultPage.setArguments(data.getBundleExtra("resultBundle"));
            ((SBInnerFrameActivity) getActivity()).switchContent(resultPage);
        } else if (requestCode == Constants.CARD_TRANSACTION_APPROVAL_REQUEST_CODE && data != null && data.getExtras() != null && data.getExtras().getString("trIDKey") != null) {
            loadTransactions(lastSelectedCard);
        }
    }

    /**
     * Takes the records out of the list items, sorts them by start date and draws them in that
     * order. An empty list only clears the container.
     */
    private void populateList(List<CardTransactionApprovalListItem> listItems) {
        listContainer.removeAllViews();
        if (listItems.size() <= 0) return;

        if (listContainer != null) {
            listContainer.removeAllViews();
            List<Record_ACSTRANZAKCIOKLEKERDEZESE> dates = new ArrayList<>();
            for (CardTransactionApprovalListItem listItem : listItems) {
                dates.add(listItem.getTransactionRecord());
            }
            if (dates.size() > 0) {
                // Records without a start date come first. The rest are compared as strings in
                // reverse, so "b" comes before "a". This is newest first only when the date text
                // sorts that way.
                Collections.sort(dates, (o1, o2) ->
                {
                    if (o1.getStartDate() == null) {
                        return o2.getStartDate() == null ? 0 : -1;
                    }
                    if (o2.getStartDate() == null) {
                        return 1;
                    }
                    return o2.getStartDate().compareTo(o1.getStartDate());
                });

            }
            // Each sorted record becomes one row, and its position is passed along as the id.
            createRecords(dates);
        }
    }

    private void createRecords(List<Record_ACSTRANZAKCIOKLEKERDEZESE> dates) {
        for (int i = 0; i < dates.size(); i++) {
            addTransactionsToContainer(dates.get(i), i);
        }
    }

    /**
     * Inflates one listitem_default row showing the merchant, the amount formatted with its
     * currency, and the start date. A click stores the record and starts the detail activity with
     * it as the "transactionRecordParcelable" extra.
     */
    private void addTransactionsToContainer(Record_ACSTRANZAKCIOKLEKERDEZESE record, final int id) {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(context.getActivity().LAYOUT_INFLATER_SERVICE);
        View listItem = mInflater.inflate(R.layout.listitem_default, null);

        TextView topTxt = listItem.findViewById(R.id.textupperleft);
        TextView rightTxt = listItem.findViewById(R.id.textlowerright);
        TextView bottomTxt = listItem.findViewById(R.id.textlowerleft);

        if (record != null) {
            topTxt.setText(record.getMerchantName());
            // The amount text is parsed as a double before it is formatted with the record's
            // currency code.
            rightTxt.setText(FormatUtil.formatAmountWithCurrency(Double.valueOf(Double.parseDouble(record.getAmount())), false, record.getCurrencyCode()));
            bottomTxt.setText(record.getStartDate());
        }

        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastClickedRecord = record;
                Intent intent = new Intent(getActivity(), CardTransactionApprovalDetailActivity.class);
                intent.putExtra("transactionRecordParcelable", lastClickedRecord);
                // The activity starts the detail screen with the request code that
                // onTheActivityResult checks.
                getActivity().startActivityForResult(intent, Constants.CARD_TRANSACTION_APPROVAL_REQUEST_CODE);
            }
        });

        listContainer.addView(listItem);
    }

    /**
     * Replaces the list content with a single centered line of text, such as the communication
     * error below.
     */
    private void showErrorMessage(String message) {
        LinearLayout errorMessageLayout = new LinearLayout(context.getActivity());
        TextView errorMessageText = new TextView(context.getActivity());
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorMessageText.setGravity(Gravity.CENTER);
        errorMessageText.setText(message);
        errorMessageLayout.addView(errorMessageText, topParams);
        listContainer.removeAllViews();
        listContainer.addView(errorMessageLayout, topParams);
    }


    /**
     * Replaces the list content with the localized "no transactions to approve" line.
     */
    private void showNoResultMessage() {
        LinearLayout noResultLayout = new LinearLayout(context.getActivity());
        TextView noResultText = new TextView(context.getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noResultText.setGravity(Gravity.CENTER);
        noResultText.setText(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.noResult", "Önnek jelenleg nincs jóváhagyandó tranzakciója."));
        noResultLayout.addView(noResultText, param);
        listContainer.removeAllViews();
        listContainer.addView(noResultLayout, param);
    }

    /**
     * Requests the approval-pending transactions of one card on the thread pool. Example: card A
     * gets id 1 and card B then gets id 2. If A's answer comes in after that, 1 differs from 2 and
     * it is dropped. A null output shows the communication error. Otherwise the records become
     * list items, which are drawn, or the no-result message is shown when there are none.
     */
    public void loadTransactions(String cardNumber) {
        final int requestId = ++transactionRequestId;
        ACSTranzakciokLekerdezeseAsyncTask task = new ACSTranzakciokLekerdezeseAsyncTask(getContext(), cardNumber, new TransactionCheckAsyncTask.AsyncResponse() {
            @Override
            public void processFinish(OutputAncestor output) {
                if (requestId != transactionRequestId) {
                    return;
                }
                if (output != null) {
                    Output_ACSTRANZAKCIOKLEKERDEZESE recordOutput = (Output_ACSTRANZAKCIOKLEKERDEZESE) output;
                    if (recordOutput.getRecords() == null || recordOutput.getRecords().size() <= 0) {
                        showNoResultMessage();
                    }
                    // The item list is rebuilt from this response alone, one list item per record,
                    // so rows from an earlier card never carry over.
                    if (listItems == null) {
                        listItems = new ArrayList<>();
                    } else {
                        listItems = new ArrayList<>();
                        if (recordOutput.getRecords() != null) {
                            for (Record_ACSTRANZAKCIOKLEKERDEZESE record : recordOutput.getRecords()) {
                                listItems.add(new CardTransactionApprovalListItem(record));
                            }
                        }
                    }
                    // A response with null or no records ends up here with an empty list and shows
                    // the no-result message.
                    if (listItems.size() <= 0) {
                        showNoResultMessage();
                    } else {
                        populateList(listItems);
                    }
                } else {
                    showErrorMessage(GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Hiba a kommunikációban! Kérjük, ellenőrizze az internet hozzáférését!"));
                }
            }
        });
        // The thread pool lets this request run next to other AsyncTasks instead of waiting behind
        // them on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public boolean isProgressDialog() {
        return true;
    }


    @Override
    public void downloadNecessaryData() {

    }

    @Override
    public void init() {

    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.cardTransactionApproval", "Kártyás tranzakció jóváhagyása");
    }

    /**
     * Only the CONFIRMED state has an effect. It opens TransactionApproveList with the output's
     * transaction id as the "transactionId" argument, and this fragment is registered as its back
     * listener.
     */
    @Override
    public void workflowTaskCallback(OutputAncestor output, int currentTaskId, int state) {
        if (state == ResultCode.CONFIRMED.getValue()) {
            TransactionApproveList transactionApproveList = new TransactionApproveList();
            Bundle bundle = new Bundle();
            bundle.putString("transactionId", output.getTransactionId());
            transactionApproveList.setArguments(bundle);
            ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(transactionApproveList, this);
        }
    }
}
