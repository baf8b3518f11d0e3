/*
 * Shows the transactions of the selected account for a chosen date range and lets the user open
 * one for details or follow-up actions. initComponents builds an account selector, a header row
 * whose tap opens a popup of four ranges, and a list container, then loads the today range. Each
 * range choice, account change or custom-search result stores fromDateToBundle and toDateToBundle
 * and calls loadTransactions, whose TransactionCheckAsyncTask callback either shows a message or
 * hands the records to populateList, which sorts them and adds one tappable row each. Tapping a
 * row remembers it in lastClickedRecord and opens the detail activity with request code 2, and
 * onTheActivityResult routes that result to an approval list, a result page or another function's
 * page.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactioncheck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.CustomTransactionSearchActivity;
import hu.galneto.otpdirekt.framework.FragmentTag;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.ResultCode;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentsContainerFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBAccountSelector;
import hu.galneto.otpdirekt.framework.customGUI.smsdialog.SmsCodeEntryDialog;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.WorkflowListener;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TransactionCheckFragment extends SBComponentsContainerFragment implements SBAccountSelector.onAccountSelectedListener, WorkflowListener {

    /**
     * Created in initComponents; rebuilt with fresh accounts from getSzamlak when the custom
     * search reports an account change.
     */
    SBAccountSelector accountSelector;
    /**
     * Rows of the interval popup, reassigned from a new inflation each time the popup opens, which
     * is why setIntervalOnClickListeners attaches their listeners again every time.
     */
    LinearLayout intervalFullRow1, intervalFullRow2, intervalFullRow3, intervalFullRow4, intervalFullRow5;
    private LinearLayout listContainer;
    /**
     * Record of the row tapped last; onTheActivityResult reads its id or name for request code 2,
     * so it has to be set before the detail activity returns.
     */
    public Record_TRANZAKCIOKLEKERDEZESE lastClickedRecord;
    /**
     * Index into INTERVALS of the chosen range (0 today, 1 last two weeks, 2 current month, 3
     * custom); it also picks the marked row and pipe when the popup opens.
     */
    private int actualIntervalRow = 0;
    private int actualOrderRow = 0;
    /**
     * Set to this fragment in initComponents and used for getActivity in the message builders and
     * page switches.
     */
    Fragment context;
    /**
     * Range of the last load, kept so an account change or a custom search that returns no dates
     * reuses it.
     */
    Date fromDateToBundle, toDateToBundle;
    /**
     * Created anew on every tap on the header row and null until the first tap, which is why
     * loadFirst checks it before dismissing.
     */
    PopupWindow intervalPopupWindow;
    /**
     * Extra keys under which the custom search activity returns its from and to dates as strings.
     */
    private final String RECEIVED_DATE_FROM = "dateFromDetail";
    private final String RECEIVED_DATE_TO = "dateToDetail";
    TextView intervalTV, intervalTV1,intervalTV2,intervalTV3,intervalTV4,intervalTV5;

    public PopupWindow getIntervalPopupWindow() {
        return intervalPopupWindow;
    }

    /**
     * The first selection event is skipped because initComponents loads the today range itself;
     * later events reload the stored range, or fall back to loadFirst when neither date is stored.
     */
    @Override
    public void onAccountSelected(Szamla szamla, int accountIndex) {

        if (firstAccountSelect){
            firstAccountSelect = false;
        }else{
            if(fromDateToBundle == null && toDateToBundle == null ){
                loadFirst();
            }else{
                loadTransactions(fromDateToBundle, toDateToBundle);
           }
        }
    }

    /**
     * Holds the header row and the list wrapper in display order and is handed to the base class
     * through getComponentArraysList.
     */
    List<Object> allComponentList = new ArrayList<>();
    /**
     * Items of the last answer; each answer replaces this list instead of adding to it.
     */
    ArrayList<TransactionCheckListItem> transactionListItems = new ArrayList<>();
    /**
     * Cleared by the first onAccountSelected call so only that first event is skipped.
     */
    boolean firstAccountSelect = true;
    /**
     * Last accountChange extra from the custom search; a missing extra counts as true.
     */
    boolean accountChangeHappened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmsCodeEntryDialog smsDialog;
        smsDialog = (SmsCodeEntryDialog) getFragmentManager().findFragmentByTag(FragmentTag.SMS_APPROVE.getValue());
        if(smsDialog != null){
            smsDialog.setTargetFragment(this, RequestCode.APPROVE_FRAGMENT.getValue());
            smsDialog.setWorkFlowListener(this);
        }
    }

    @Override
    public List<?> getComponentArraysList() {
        return allComponentList;
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_TRANZAKCIOKLEKERDEZESE;
    }

    @Override
    public void initComponents(LinearLayout employeeList, LinearLayout accountSelectorLayout) {
        context = this;

        // A rebuild starts from the today range again, matching what loadFirst sets below.
        actualIntervalRow = 0;

        allComponentList = new ArrayList<>();
        accountSelector = new SBAccountSelector(getActivity(), this.getSzamlak(), this);
        accountSelector.setComponentId("accountSelector");
        accountSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.selectedAccount", "Kiválasztott számla"));
        accountSelector.setBalanceTitle(GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.amount", "Egyenleg"));
        accountSelectorLayout.addView(accountSelector);
        accountSelector.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) employeeList.getLayoutParams();
        // The content area is pushed down 120 dp so it starts below the account selector placed
        // above it.
        int dpAccountSelector = GUIUtil.getDp(getActivity(), 120);
        contentParams.setMargins(0,dpAccountSelector,0,0);

        /**
         *
         *            RELATÍV LAYOUT INICIALIZÁLÁSA
         */
        RelativeLayout.LayoutParams fullRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams buttonLayoutLParams;
        RelativeLayout.LayoutParams textViewLayoutParams;

        /**
         * RELATÍV LAYOUT KONTÉNER LÉTREHOZÁSA
         */
        LinearLayout relativeLayoutLine = new LinearLayout(getActivity());
        RelativeLayout rLayoutweek1 = new RelativeLayout(getActivity());

        textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout r1 = new LinearLayout(getActivity());

        intervalTV = new TextView(getActivity());
        ImageView downF = new ImageView(getActivity());

        downF.setImageResource(R.drawable.ic_action_ic_arrow_drop_down_gray_24px_1);
        downF.setScaleX(0.7f);
        downF.setScaleY(0.7f);
        r1.setGravity(Gravity.CENTER_VERTICAL);

        r1.addView(intervalTV, textViewLayoutParams);
        r1.addView(downF, textViewLayoutParams);

        // Both paddings are converted from dp to pixels for the screen density, e.g. 20 dp becomes
        // 60 px at density 3; the 20 dp goes to the bottom and 8 dp to the left of the header row.
        int buttonHeightPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        int paddingLeftPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        r1.setPadding(paddingLeftPx, 0, 0, buttonHeightPx);

        buttonLayoutLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView orderImg = new ImageView(getActivity());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            buttonLayoutLParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        buttonLayoutLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        orderImg.setImageResource(R.drawable.ic_sort);

        // Each tap inflates a new popup, so the row views, their listeners and the mark on the
        // current range are all set up again.
        r1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext()
                        .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.transaction_relative, null);

                intervalPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                intervalPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                intervalPopupWindow.setOutsideTouchable(true);
                intervalPopupWindow.setTouchable(true);
                if (Build.VERSION.SDK_INT >= 21) {
                    intervalPopupWindow.setElevation(7);
                }

                intervalTV1 = (TextView) popupView.findViewById(R.id.row1);
                intervalTV2 = (TextView) popupView.findViewById(R.id.row2);
                intervalTV4 = (TextView) popupView.findViewById(R.id.row4);
                intervalTV5 = (TextView) popupView.findViewById(R.id.row5);

                intervalFullRow1 = (LinearLayout) popupView.findViewById(R.id.fullRow1);
                intervalFullRow2 = (LinearLayout) popupView.findViewById(R.id.fullRow2);

                intervalFullRow4 = (LinearLayout) popupView.findViewById(R.id.fullRow4);
                intervalFullRow5 = (LinearLayout) popupView.findViewById(R.id.fullRow5);

                // Popup rows 1, 2, 4 and 5 carry INTERVALS 0 to 3 in that order, so from the third
                // entry on the row number and the interval index differ.
                intervalTV1.setText(INTERVALS[0]);
                intervalTV2.setText(INTERVALS[1]);

                intervalTV4.setText(INTERVALS[2]);
                intervalTV5.setText(INTERVALS[3]);

                // pipeList is indexed like INTERVALS, so actualIntervalRow chooses the marker to
                // show; the current month (index 2) shows pipe4.
                ArrayList<ImageView> pipeList = new ArrayList<>();
                pipeList.add((ImageView) popupView.findViewById(R.id.pipe1));
                pipeList.add((ImageView) popupView.findViewById(R.id.pipe2));

                pipeList.add((ImageView) popupView.findViewById(R.id.pipe4));
                pipeList.add((ImageView) popupView.findViewById(R.id.pipe5));

                pipeList.get(actualIntervalRow).setVisibility(View.VISIBLE);

                // Besides the pipe, the row of the current range is shaded light gray and its
                // label set bold.
                switch (actualIntervalRow) {
                    case 0:
                        intervalFullRow1.setBackgroundColor(getResources().getColor(R.color.lightgray));
                        intervalTV1.setTypeface(Typeface.DEFAULT_BOLD);
                        break;
                    case 1:
                        intervalFullRow2.setBackgroundColor(getResources().getColor(R.color.lightgray));
                        intervalTV2.setTypeface(Typeface.DEFAULT_BOLD);
                        break;
                    case 2:
                        intervalFullRow4.setBackgroundColor(getResources().getColor(R.color.lightgray));
                        intervalTV4.setTypeface(Typeface.DEFAULT_BOLD);
                        break;
                    case 3:
                        intervalFullRow5.setBackgroundColor(getResources().getColor(R.color.lightgray));
                        intervalTV5.setTypeface(Typeface.DEFAULT_BOLD);
                        break;
                }
                setIntervalOnClickListeners();
                // A negative y offset equal to the header's height places the popup over the
                // header instead of below it.
                intervalPopupWindow.showAsDropDown(view, 0, -view.getHeight());
            }
        });

        relativeLayoutLine.addView(rLayoutweek1, fullRowParams);
        rLayoutweek1.addView(r1, textViewLayoutParams);
        /**
         * RELATÍV LAYOUT INICIALIZÁLÁSVÉGE *
         */


        LinearLayout genElem = new LinearLayout(getActivity());
        // listContainer holds either transaction rows or a single message; every load clears it
        // first.
        listContainer = new LinearLayout(getActivity());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams listParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        genElem.addView(listContainer, listParameters);

        relativeLayoutLine.setLayoutParams(fullRowParams);
        genElem.setLayoutParams(fullRowParams);

        allComponentList.add(relativeLayoutLine);
        allComponentList.add(genElem);
        loadFirst();

    }

    /**
     * Labels in interval index order, looked up through GUIUtil with Hungarian defaults when the
     * fragment instance is constructed.
     */
    private final String[] INTERVALS = new String[]{GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.today", "Mai nap"),
            GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.lastTwoWeeks", "Elmúlt két hét"),
            GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.actualMonth", "Aktuális hónap"),
            GUIUtil.getValue("mobilalkalmazas.ui.util.spinner.timeinterval", "Egyedi")};

    /**
     * Lista itemek onclick-jeinek inicializálása
     */
    private void setIntervalOnClickListeners() {

        intervalFullRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The today row relies on loadFirst, which also resets the label, the index and
                // the popup.
                loadFirst();
            }
        });

        intervalFullRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intervalTV.setText(INTERVALS[1]);
                intervalPopupWindow.dismiss();
                intervalFullRow2.setBackgroundColor(getResources().getColor(R.color.lightgray));
                actualIntervalRow = 1;
                // Both ends are cut to midnight of the current day and the start then moves back
                // 14 days: on the 20th the range runs from the 6th to the 20th, and on the 5th
                // after a 31-day month the start becomes the 22nd of that previous month.
                Calendar calendarTo = Calendar.getInstance();
                Calendar calendarFrom = Calendar.getInstance();
                calendarTo.set(Calendar.HOUR_OF_DAY, 0);
                calendarTo.set(Calendar.MINUTE, 0);
                calendarTo.set(Calendar.SECOND, 0);

                calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
                calendarFrom.set(Calendar.MINUTE, 0);
                calendarFrom.set(Calendar.SECOND, 0);
                calendarFrom.add(Calendar.DAY_OF_MONTH, -14);

                fromDateToBundle = calendarFrom.getTime();
                toDateToBundle = calendarTo.getTime();

                loadTransactions(fromDateToBundle, toDateToBundle);
            }
        });

        intervalFullRow4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intervalTV.setText(INTERVALS[2]);
                intervalPopupWindow.dismiss();
                actualIntervalRow = 2;
                intervalFullRow4.setBackgroundColor(getResources().getColor(R.color.lightgray));
                // The start is moved to day 1 of the month at midnight and the end is today's
                // midnight, so on the 17th the range is the 1st to the 17th, and on the 1st both
                // ends fall on the same day.
                Calendar calendarTo = Calendar.getInstance();
                Calendar calendarFrom = Calendar.getInstance();
                calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
                calendarFrom.set(Calendar.MINUTE, 0);
                calendarFrom.set(Calendar.SECOND, 0);

                calendarTo.set(Calendar.HOUR_OF_DAY, 0);
                calendarTo.set(Calendar.MINUTE, 0);
                calendarTo.set(Calendar.SECOND, 0);
                calendarFrom.set(Calendar.DATE,1);


                fromDateToBundle = calendarFrom.getTime();
                toDateToBundle = calendarTo.getTime();

                loadTransactions(fromDateToBundle, toDateToBundle);
            }
        });

        intervalFullRow5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intervalTV.setText(INTERVALS[3]);
                intervalPopupWindow.dismiss();
                actualIntervalRow = 3;
                intervalFullRow5.setBackgroundColor(getResources().getColor(R.color.lightgray));
                // Started from the activity, not from this fragment, so the result reaches the
                // activity's onActivityResult with request code 1; onTheActivityResult is public
                // and is where code 1 is handled.
                Intent intent = new Intent(getActivity(), CustomTransactionSearchActivity.class);
                getActivity().startActivityForResult(intent, 1);

            }
        });
    }

    /**
     * Sets the today range: label and index reset to entry 0, any open popup closed, and both ends
     * set to midnight of the current day before loading.
     */
    private void loadFirst() {
        intervalTV.setText(INTERVALS[0]);
        actualIntervalRow = 0;
        if (intervalPopupWindow != null)
            intervalPopupWindow.dismiss();
        Calendar calendarTo = Calendar.getInstance();
        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        calendarFrom.set(Calendar.SECOND, 0);
        fromDateToBundle = calendarFrom.getTime();
        calendarTo.set(Calendar.HOUR_OF_DAY, 0);
        calendarTo.set(Calendar.MINUTE, 0);
        calendarTo.set(Calendar.SECOND, 0);
        toDateToBundle = calendarTo.getTime();
        loadTransactions(fromDateToBundle, toDateToBundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onTheActivityResult(requestCode, resultCode, data);
    }

    public void onTheActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1:

                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK the intent must carry extras. After an enquiry both dates
                    // arrive as strings that DateUtil parses.
                    String dateFromStr = data.getExtras().getString(RECEIVED_DATE_FROM, null);
                    String dateToStr = data.getExtras().getString(RECEIVED_DATE_TO, null);

                    // Back returns no dates: the range and the list shown stay.
                    if (dateFromStr != null) {
                        fromDateToBundle = DateUtil.inputDateFormat(dateFromStr);
                        toDateToBundle = DateUtil.inputDateFormat(dateToStr);
                    }
                    // A missing accountChange extra is treated as a change, so the selector is
                    // rebuilt from getSzamlak.
                    accountChangeHappened = data.getBooleanExtra("accountChange", true);
                    if (accountChangeHappened) {
                        if (accountSelector != null) {
                            accountSelector.createAccounts(this.getSzamlak());
                        }
                    }
                    // A reload happens only when new dates arrived; otherwise the rows shown stay
                    // even after the selector has been rebuilt.
                    if (dateFromStr != null) {
                        loadTransactions(fromDateToBundle, toDateToBundle);
                    }

                }
                break;
            // Results of TransactionCheckDetailActivity, started from a row tap.
            case 2:
                // Result code 111 replaces this page with the default result page, built from the
                // resultBundle extra.
                if (resultCode == 111) {
                    SBDeafultResultPage sbDefaultResultPage = new SBDeafultResultPage();

                    Bundle bundle = data.getExtras().getBundle("resultBundle");

                    sbDefaultResultPage.setArguments(bundle);

                    SBInnerFrameActivity parent = (SBInnerFrameActivity) getContext();

                    parent.switchContent(sbDefaultResultPage);
                } else {
                    if (data != null && data.getExtras() != null) {
                        // trIDKey only decides the branch; the id passed to the approval list
                        // comes from lastClickedRecord.
                        String transactionId = data.getExtras().getString("trIDKey");
                        if (transactionId != null) {
                            transactionId = lastClickedRecord.getTransactionId();
                            TransactionApproveList transactionApproveToList = new TransactionApproveList();
                            Bundle bundle = new Bundle();
                            bundle.putString("transactionId", transactionId);
                            transactionApproveToList.setArguments(bundle);
                            ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(transactionApproveToList, TransactionCheckFragment.this);

                        } else {
                            // Without trIDKey the tapped record's transaction name picks the page
                            // that receives the extras: INPUT_029NORMAL or INPUT_035NORMAL lead to
                            // DomesticTransfer, INPUT_PREPAIDFELTOLTES to MobilePrepaid,
                            // INPUT_AUTOPALYAMATRICAVASARLAS to MotorwayTicket, and any other name
                            // changes nothing.
                            String val = lastClickedRecord.getTransactionName();
                            if (val.equals(InputType.INPUT_029NORMAL.getTemplateName()) || val.equals(InputType.INPUT_035NORMAL.getTemplateName())) {
                                if (data != null && data.getExtras() != null) {
                                    SBInnerFrameActivity parent = (SBInnerFrameActivity) context.getActivity();
                                    parent.switchToPage(MenuEnum.DomesticTransfer, data.getExtras());
                                }
                            } else {
                                if (val.equals(InputType.INPUT_PREPAIDFELTOLTES.getTemplateName())) {
                                    if (data != null && data.getExtras() != null) {
                                        SBInnerFrameActivity parent = (SBInnerFrameActivity) context.getActivity();
                                        parent.switchToPage(MenuEnum.MobilePrepaid, data.getExtras());
                                    }
                                } else {
                                    if (val.equals(InputType.INPUT_AUTOPALYAMATRICAVASARLAS.getTemplateName())) {
                                        if (data != null && data.getExtras() != null) {
                                            SBInnerFrameActivity parent = (SBInnerFrameActivity) context.getActivity();
                                            parent.switchToPage(MenuEnum.MotorwayTicket, data.getExtras());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Works on a copied list of records, so sorting leaves transactionListItems in the answer's
     * order.
     */
    private void populateList(List<TransactionCheckListItem> transactionListItems) {
        listContainer.removeAllViews();
        // An empty list leaves the container empty; loadTransactions shows the no-result message
        // before this could happen.
        if(transactionListItems.size() <= 0){
            return;
        }
        if (listContainer != null) {
            listContainer.removeAllViews();
            List<Record_TRANZAKCIOKLEKERDEZESE> records = new ArrayList<>();
            for (TransactionCheckListItem item : transactionListItems) {
                records.add(item.getRecord_tranzakciolekerdezese());
            }
            // newest first
            Collections.sort(records, new Comparator<Record_TRANZAKCIOKLEKERDEZESE>() {
                @Override
                public int compare(Record_TRANZAKCIOKLEKERDEZESE lhs, Record_TRANZAKCIOKLEKERDEZESE rhs) {
                    // Arguments are swapped to get descending order of getDate: records dated 3, 1
                    // and 2 end up as 3, 2, 1.
                    return rhs.getDate().compareTo(lhs.getDate());
                }
            });

            createRecords(records);
        }
    }

    private void createRecords(List<Record_TRANZAKCIOKLEKERDEZESE> records) {
        // Rows are appended in the sorted order, so the newest sits at the top of the container.
        for (int i = 0; i < records.size(); i++) {
            addTransactionsToContainer(records.get(i), i);
        }
    }

    /**
     * Inflates one list row, fills name, date, state and amount from the record and makes the row
     * open the detail activity.
     */
    private void addTransactionsToContainer(final Record_TRANZAKCIOKLEKERDEZESE record, int orderNumber) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View one_row = inflater
                .inflate(R.layout.transaction_check_list_item, null);
        TextView transactionName = (TextView) one_row.findViewById(R.id.transactionNameTV);
        TextView dateTV = (TextView) one_row.findViewById(R.id.dateTV);
        TextView balanceTV = (TextView) one_row.findViewById(R.id.balanceTV);
        TextView transactionStateTV = (TextView) one_row.findViewById(R.id.tvTransactionType);

        if (record != null) {

            // The display name is looked up under mw.funkcio. plus the raw name, with the raw name
            // as fallback, and double spaces are removed; if the result is still
            // UTASBIZTOSITASKARBANTARTAS it gets a fixed Hungarian label.
            String transName = GUIUtil.getValue("mw.funkcio." + record.getTransactionName(), record.getTransactionName());
            transName = GUIUtil.removeDoubleSpaces(transName);
            if (transName.equals("UTASBIZTOSITASKARBANTARTAS")) {
                transName = "Utasbiztosítás igénylés";
            }
            transactionName.setText(transName);
            dateTV.setText(DateUtil.inputDateFormat(record.getDate()));
            transactionStateTV.setText(record.getTransactionState());
            // The currency falls back to the session's selected account when the record carries
            // none or an empty one.
            String deviza = Session.selectedAccount.getDevizanem_out();
            if (record.getDeviza() != null && !"".equals(record.getDeviza())) {
                deviza = record.getDeviza();
            }
            // A missing or zero sum leaves the amount empty; for HUF, compared without case, the
            // formatter gets false as its second argument, for any other currency true.
            if (record.getSum() != null && record.getSum().doubleValue() != 0d) {
                if (deviza.toLowerCase().equals("huf")) {
                    balanceTV.append(FormatUtil.formatAmountWithCurrency(record.getSum(), false, deviza));
                } else {
                    balanceTV.append(FormatUtil.formatAmountWithCurrency(record.getSum(), true, deviza));
                }
            } else {
                balanceTV.setText("");
            }

        }
        // The row is tappable even when record is null; such a tap stores null in
        // lastClickedRecord.
        one_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastClickedRecord = record;

                Intent i = new Intent(getActivity(), TransactionCheckDetailActivity.class);
                i.putExtra("transactionRecordParcelable", lastClickedRecord);
                // Started from the fragment, so the result comes back through onActivityResult as
                // request code 2.
                startActivityForResult(i, 2);
            }
        });


        listContainer.addView(one_row);
    }

    /**
     * Replaces the whole list with one centered message, used for communication failures.
     */
    private void showErrorMessage(String serviceCallAnswer) {
        LinearLayout errorLayout = new LinearLayout(context.getActivity());
        TextView errorMessage = new TextView(context.getActivity());
        LinearLayout.LayoutParams paramsForTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        errorMessage.setGravity(Gravity.CENTER);
        errorMessage.setText(serviceCallAnswer);
        errorLayout.addView(errorMessage, paramsForTV);
        listContainer.removeAllViews();
        listContainer.addView(errorLayout, paramsForTV);
    }

    private void showNoResultMessage() {
        LinearLayout errorLayout = new LinearLayout(context.getActivity());
        TextView errorMessage = new TextView(context.getActivity());
        LinearLayout.LayoutParams paramsForTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        errorMessage.setGravity(Gravity.CENTER);
        String defaultText = GUIUtil.getValue("mobilalkalmazas.ui.errors.noTransactionDuringTime", "A kiválasztott számlán, a lekérdezett időszakban nem történt tranzakció.");
        // Both branches read the same key with the same default, so the text is the same for every
        // range.
        errorMessage.setText(actualIntervalRow != 0 ? GUIUtil.getValue("mobilalkalmazas.ui.errors.noTransactionDuringTime", "A kiválasztott számlán, a lekérdezett időszakban nem történt tranzakció.") : defaultText);
        errorLayout.addView(errorMessage, paramsForTV);
        listContainer.removeAllViews();
        listContainer.addView(errorLayout, paramsForTV);
    }

    /**
     * Runs on AsyncTask's thread pool executor, so several loads can be in flight at once; each
     * answer rebuilds the list from scratch.
     */
    public void loadTransactions(Date knownFrom, Date knownTo){
        TransactionCheckAsyncTask aTask = new TransactionCheckAsyncTask(getContext(), knownFrom, knownTo, new TransactionCheckAsyncTask.AsyncResponse() {
            @Override
            public void processFinish(OutputAncestor answer) {
                // A null answer is treated as a communication failure and shown with the GUIUtil
                // error text.
                if (answer != null) {
                    Output_TRANZAKCIOKLEKERDEZESE ans = (Output_TRANZAKCIOKLEKERDEZESE) answer;
                    // An empty answer shows the no-result message here and again below, because
                    // the rebuilt list then stays empty.
                    if (ans.getRecords() == null || ans.getRecords().size() <= 0) {
                        showNoResultMessage();
                    }

                    if (transactionListItems == null) {
                        transactionListItems = new ArrayList<>();
                    } else {
                        // Replacing the list on each answer keeps rows from an earlier range or
                        // account from mixing in.
                        transactionListItems = new ArrayList<>();
                        if (ans.getRecords() != null) {
                            for (Record_TRANZAKCIOKLEKERDEZESE record : ans.getRecords()) {
                                transactionListItems.add(new TransactionCheckListItem(record, getActivity()));
                            }
                        }
                    }
                    if (transactionListItems.size() <= 0) {
                        showNoResultMessage();
                    } else {
                        populateList(transactionListItems);
                    }
                } else {
                    showErrorMessage(GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Hiba a kommunikációban! Kérjük, ellenőrizze az internet hozzáférését!"));
                }
            }
        });
        aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.title", "Tranzakciók ellenőrzése");
    }

    /**
     * This fragment is the SMS dialog's workflow listener (see onCreate); only a CONFIRMED
     * callback acts, opening the approval list for the output's transaction id, while step and
     * other keys are ignored.
     */
    @Override
    public void workflowTaskCallback(OutputAncestor output, int step, int callbackKey) {

        if (callbackKey == ResultCode.CONFIRMED.getValue()) {
            TransactionApproveList transactionApproveToList = new TransactionApproveList();
            Bundle bundle = new Bundle();
            bundle.putString("transactionId", output.getTransactionId());
            transactionApproveToList.setArguments(bundle);
            ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(transactionApproveToList, TransactionCheckFragment.this);
        }
    }

    /**
     * Left empty: the data is fetched by loadTransactions, started from initComponents.
     */
    @Override
    public void downloadNecessaryData() {

    }

    @Override
    public void init() {
    }

    @Override
    public boolean isProgressDialog() {
        return true;
    }

}
