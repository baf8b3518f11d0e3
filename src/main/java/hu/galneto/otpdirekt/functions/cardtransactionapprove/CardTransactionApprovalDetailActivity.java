/*
 * Shows the details of one card transaction waiting for approval and lets the user approve or
 * reject it. onCreate reads the record from the intent extras, wraps it in listItem, builds the
 * component list and renders it into the container. Each button opens a yes/no dialog. On "yes", a
 * workflow is started with an Input_ACSTRANZAKCIOJOVAHAGYASA carrying the record's 3DS server
 * transaction id and APPROVE or REJECT. The workflow's callback packs a result bundle, sets result
 * code 2 and finishes the activity. listItem must be assigned before
 * getDetailsComponentsForCheckedItem runs, because that method reads the record from it.
 */
package hu.galneto.otpdirekt.functions.cardtransactionapprove;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_ACSTRANZAKCIOJOVAHAGYASA;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CardTransactionApprovalDetailActivity extends AppCompatActivity implements ApprovalWorkflowCallback {
    public static final String TR_ID_KEY = "trIDKey";
    /**
     * Set through setOnLogoClickListener; when that method is given null, it falls back to the
     * no-op defaultListener.
     */
    public LogoClickListener logoClickListener;
    public LogoClickListener defaultListener = () -> {
    };
    private CardTransactionApprovalListItem listItem;
    private LinearLayout container;
    /**
     * Holds this activity. It is assigned in onCreate before any component is built, because the
     * buttons, the title view and the LayoutInflater are all created from it.
     */
    private AppCompatActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_transaction_approval_details_activity);

        container = findViewById(R.id.container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This must come before getDetailsComponentsForCheckedItem and loadItemsIntoPage, which
        // read context; if it were null, component construction would fail.
        context = this;
        ((CardTransactionApprovalDetailActivity) getActivity()).setOnLogoClickListener(getLogoClicklistener());

        ActionBar actionBar = getSupportActionBar();
        // The title text is looked up by key through GUIUtil.getValue, with the given Hungarian
        // text as the fallback.
        getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.util.details", "Részletek"));

        // initComponents runs only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            initComponents();
        }

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The toolbar's navigation icon closes the screen the same way as the back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Launching this activity without extras throws a NullPointerException here instead of
        // failing later.
        Bundle extras = Objects.requireNonNull(getIntent().getExtras());

        // The caller must put the record under the key "transactionRecordParcelable".
        Record_ACSTRANZAKCIOKLEKERDEZESE transactionRecord = extras.getParcelable("transactionRecordParcelable");

        // listItem is set here because the next line reads the record back through it.
        listItem = new CardTransactionApprovalListItem(transactionRecord);

        List<?> componentsForCheckedItem = getDetailsComponentsForCheckedItem();
        // Component errors such as NoSBComponentException or NoComponentIdException are printed
        // and swallowed, so the screen may stay empty instead of crashing.
        try {
            loadItemsIntoPage(componentsForCheckedItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null listener turns the up arrow on. Null installs the no-op default and, on layouts
     * where isLand is true, turns the up arrow off. In both cases the options menu is invalidated
     * so the toolbar is redrawn.
     */
    public void setOnLogoClickListener(LogoClickListener listener) {
        if (listener != null) {
            this.logoClickListener = listener;
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        } else {
            this.logoClickListener = defaultListener;
            if (getResources().getBoolean(R.bool.isLand)) {
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            }
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * The returned listener casts the activity returned by getActivity() to SBInnerFrameActivity
     * and asks it to switch to the CardTransactionApproval menu page.
     */
    public LogoClickListener getLogoClicklistener() {
        CardTransactionApprovalDetailActivity activity = this;
        return () -> {
            SBInnerFrameActivity sbInner = (SBInnerFrameActivity) activity.getActivity();
            sbInner.switchToPage(MenuEnum.CardTransactionApproval);
        };
    }

    /**
     * On non-mobile layouts where list_layout_isunder is true, titled rows are set to vertical
     * orientation so each title sits above its value. Non-mobile layouts also clear the container
     * first, so a reload replaces the rows instead of appending to them. On mobile, the generated
     * views are added to whatever the container already holds.
     */
    protected void loadItemsIntoPage(List<?> components) throws NoSBComponentException, NoComponentIdException {
        if (!getResources().getBoolean(R.bool.isMobile)) {
            if (getResources().getBoolean(R.bool.list_layout_isunder)) {
                for (Object component : components) {
                    if (component instanceof SBTitledTextView) {
                        ((SBTitledTextView) component).setComponentOrientation(LinearLayout.VERTICAL);
                    }
                }
            }
        }

        if (!getResources().getBoolean(R.bool.isMobile)) {
            container.removeAllViews();
        }

        // The generated views appear in the container in the order of the list.
        SBComponentGenerator.generateViewByComponentArrays(container, components, LayoutInflater.from(context));
    }

    public void initComponents() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This activity becomes SeonHelper's visual context every time it returns to the
        // foreground.
        SeonHelper.visualContext = this;
    }

    @Override
    public void onBackPressed() {
        // Only finishes the activity; a result set earlier by a workflow callback is delivered to
        // the caller when it closes.
        finish();
    }

    /**
     * Returns the components in display order: title, date, merchant, amount, hidden card number,
     * transaction id, then the approve and reject buttons.
     */
    public List<?> getDetailsComponentsForCheckedItem() {
        List<Object> components = new ArrayList<>();
        Record_ACSTRANZAKCIOKLEKERDEZESE transactionRecord = listItem.getTransactionRecord();
        SBTextView capitalTitle = new SBTextView(context, SBTextView.Type.GREEN);
        SBTitledTextView transactionDate = new SBTitledTextView(getActivity());
        SBTitledTextView merchantAccountName = new SBTitledTextView(getActivity());
        SBTitledTextView transactionAmount = new SBTitledTextView(getActivity());
        SBTitledTextView cardNumber = new SBTitledTextView(getActivity());
        SBTitledTextView transactionId = new SBTitledTextView(getActivity());

        capitalTitle.setComponentId("capitalTitle");
        capitalTitle.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactiondetails", "Tranzakció részletei"));
        transactionDate.setComponentId("transactionDate");
        transactionDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.label.startDate", "Tranzakció időpontja"));
        merchantAccountName.setComponentId("merchantName");
        merchantAccountName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.label.merchantName", "Kereskedő"));
        transactionAmount.setComponentId("amount");
        transactionAmount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.label.amount", "Összeg"));
        cardNumber.setComponentId("cardNumber");
        cardNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.label.cardNumber", "Kártyaszám"));
        transactionId.setComponentId("transactionId");
        transactionId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.label.transactionId", "Tranzakció azonosító"));

        //value fields
        transactionDate.setValue(transactionRecord.getStartDate());
        merchantAccountName.setValue(transactionRecord.getMerchantName());
        // The amount arrives as a string and is parsed to a double, for example "12500" becomes
        // 12500.0, before it is formatted with the record's currency code. A non-numeric amount
        // throws a NumberFormatException, which is thrown outside onCreate's try block.
        transactionAmount.setValue(FormatUtil.formatAmountWithCurrency(
                Double.parseDouble(transactionRecord.getAmount()),
                false,
                transactionRecord.getCurrencyCode()
        ));
        cardNumber.setValue(transactionRecord.getCardNumber());
        // This 3DS server transaction id is the same value that approval() and rejection() send to
        // the server.
        transactionId.setValue(transactionRecord.getThreeDSServerTransId());

        // the card number row is kept hidden
        cardNumber.setVisibility(View.GONE);

        components.add(capitalTitle);
        components.add(transactionDate);
        components.add(merchantAccountName);
        components.add(transactionAmount);
        // The card number row is still added while GONE, so it stays in the view hierarchy but
        // takes no space on screen.
        components.add(cardNumber);
        components.add(transactionId);

        //buttons
        //approve
        SBButton approve = new SBButton(context, SBButton.Type.BLUE);
        approve.setComponentId("approve_button");
        approve.setText(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.button.approval", "Jóváhagyás"));
        // Tapping the button only opens the confirmation dialog; nothing is sent until the user
        // confirms.
        approve.setOnClickListener(view -> {
            showApprovalPopup();
        });
        components.add(approve);

        //reject
        SBButton rejection = new SBButton(context);
        // The reject button is styled by hand: white background, bluePressed text,
        // sans-serif-medium at 15sp.
        rejection.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        rejection.setTextColor(getActivity().getResources().getColor(R.color.bluePressed));
        rejection.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        rejection.setTextSize(15f);
        rejection.setComponentId("reject_button");
        rejection.setText(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.button.rejection", "Elutasítás"));
        rejection.setOnClickListener(v -> {
            showRejectionPopup();
        });
        components.add(rejection);

        return components;
    }

    private void showApprovalPopup() {
        // The positive button runs approval() and the negative button dismisses the dialog; any
        // other button id is ignored.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        approval();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.popup.approve", "Biztosan jóvá akarja hagyni a tranzakciót?"))
                .setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen"), dialogClickListener)
                .setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem"), dialogClickListener).show();
    }

    private void showRejectionPopup() {
        // Same dialog handling as in showApprovalPopup, except that the positive button runs
        // rejection().
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        rejection();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(GUIUtil.getValue("mobilalkalmazas.ui.cardTransactionApproval.details.popup.reject", "Biztosan meg akarja szakítani a tranzakciót?"))
                .setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen"), dialogClickListener)
                .setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem"), dialogClickListener).show();
    }

    private void approval() {
        // The workflow gets its own anonymous callback, so results arrive here and not in the
        // activity's empty approvalWorkflowResult.
        ApprovalWorkflowClass approvalWorkflowClass = new ApprovalWorkflowClass(new ApprovalWorkflowCallback() {
            @Override
            public Activity getActivity() {
                return CardTransactionApprovalDetailActivity.this;
            }

            @Override
            public FragmentManager getCustomFragmentManager() {
                return getSupportFragmentManager();
            }

            @Override
            public boolean workflowTaskCallbackBridge(OutputAncestor pOutput, int requestCode, int resultCode) {
                return true;
            }

            @Override
            public void approvalWorkflowResult(OutputAncestor pOutput) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putBoolean("isApprove", true);
                bundle.putString("TR_ID", pOutput.getTransactionId());
                bundle.putInt("transferType", SBDeafultResultPage.TransferType.CARD_TRANSFER_APPROVAL.getId());

                // The outcome is chosen by the first default message. "SIKER" maps to SIKER.
                // "PARKOLAS" or "ALAIRASSZUKSEGES" map to PARKOLO with a shortened message.
                // Anything else maps to SIKERTELEN with a message. For example,
                // ["ALAIRASSZUKSEGES"] yields the PARKOLO id plus cutMessage(getMessages()). If
                // the list is empty, no resultType is put at all.
                List<String> defaultMessages = pOutput.getDefaultMessages();
                if (defaultMessages.size() > 0) {
                    String isSiker = defaultMessages.get(0);
                    switch (isSiker) {
                        case "SIKER":
                            bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
                            break;
                        case "PARKOLAS":
                        case "ALAIRASSZUKSEGES":
                            bundle.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                            bundle.putString("message", FormatUtil.cutMessage(pOutput.getMessages()));
                            break;
                        default:
                            bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                            bundle.putString("message", FormatUtil.cutMessage(pOutput.getMessages()));
                            break;
                    }
                }

                resultIntent.putExtra("resultBundle", bundle);
                // The caller receives result code 2 and reads the outcome from the "resultBundle"
                // extra.
                setResult(2, resultIntent);
                // Closes the detail screen right after the result is set, so the caller can show
                // it.
                onBackPressed();
            }

            @Override
            public SmartBankFragment getSmartBankFragment() {
                return null;
            }
        });

        String transactionId = listItem.getTransactionRecord().getThreeDSServerTransId();
        Input_ACSTRANZAKCIOJOVAHAGYASA input = new Input_ACSTRANZAKCIOJOVAHAGYASA(transactionId, Input_ACSTRANZAKCIOJOVAHAGYASA.ApproveOrReject.APPROVE);

        // Starts the request through a workflow fragment; the outcome comes back through the
        // approvalWorkflowResult defined above.
        approvalWorkflowClass.createWorkflowTaskFragment(input);
    }

    private void rejection() {
        // Mirrors approval() with three differences: it sends REJECT, it puts no TR_ID, and it
        // decides the outcome only from isSiker(), with no PARKOLO case.
        ApprovalWorkflowClass approvalWorkflowClass = new ApprovalWorkflowClass(new ApprovalWorkflowCallback() {
            @Override
            public Activity getActivity() {
                return CardTransactionApprovalDetailActivity.this;
            }

            @Override
            public FragmentManager getCustomFragmentManager() {
                return getSupportFragmentManager();
            }

            @Override
            public boolean workflowTaskCallbackBridge(OutputAncestor pOutput, int requestCode, int resultCode) {
                return true;
            }

            @Override
            public void approvalWorkflowResult(OutputAncestor pOutput) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isApprove", false);
                bundle.putInt("transferType", SBDeafultResultPage.TransferType.CARD_TRANSFER_APPROVAL.getId());
                // Success maps to SIKER. Any failure maps to SIKERTELEN and adds a shortened
                // server message under "message".
                if (pOutput.isSiker()) {
                    bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
                } else {
                    bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                    bundle.putString("message", FormatUtil.cutMessage(pOutput.getMessages()));
                }
                resultIntent.putExtra("resultBundle", bundle);
                setResult(2, resultIntent);
                onBackPressed();
            }

            @Override
            public SmartBankFragment getSmartBankFragment() {
                return null;
            }
        });

        String transactionId = listItem.getTransactionRecord().getThreeDSServerTransId();
        Input_ACSTRANZAKCIOJOVAHAGYASA input = new Input_ACSTRANZAKCIOJOVAHAGYASA(transactionId, Input_ACSTRANZAKCIOJOVAHAGYASA.ApproveOrReject.REJECT);

        approvalWorkflowClass.createWorkflowTaskFragment(input);
    }

    /**
     * The activity's own ApprovalWorkflowCallback methods. approval() and rejection() pass
     * anonymous callbacks instead, so these are not the ones that receive workflow results.
     */
    @Override
    public FragmentManager getCustomFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor pOutput, int requestCode, int resultCode) {
        return true;
    }

    @Override
    public void approvalWorkflowResult(OutputAncestor pOutput) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public SmartBankFragment getSmartBankFragment() {
        return null;
    }

    /**
     * A single-method callback; it is installed with setOnLogoClickListener and built by
     * getLogoClicklistener.
     */
    public interface LogoClickListener {
        void onLogoClick();

    }
}
