/*
 * A custom view that shows a collapsible card listing the most recent transactions of one account.
 * The first tap on the card fetches the account history on a background task, sorts it newest
 * first, keeps at most MAX_TRANSACTION rows and builds one row view per record, plus a closing row
 * with a full-history button. Later taps only open or close the list, animating its height and
 * sliding the sibling views below it. The setters for szamla, accountBox and actualFragment need
 * to be called before the card is tapped or a row is clicked, because those paths use them without
 * null checks; activity is optional and only enables the full-history button.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.output_002.Output_002;
import hu.galneto.otpdirekt.communication.output.output_002.Record_002;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.TransactionDetailsActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.accounts.AccountBox;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.text.WordUtils;

public class SBLastTransactions extends LinearLayout implements SBComponent, View.OnClickListener, Animation.AnimationListener {
    public static final int ANIMATION_DURATION = 200;
    private static final int MAX_TRANSACTION = 5; // a maximális tranzakció szám
    private Activity activity;
    private View rootView;
    private LinearLayout otherAccounts;
    private RelativeLayout mainAccount;
    private ImageView statusArrow;
    private TextView labelTV;
    private boolean isOpen;
    private String componentId;
    private RelativeLayout accountSelectorCard;
    private Szamla szamla, selectedSzamla;
    private List<Szamla> szamlaList;
    private ProgressBar progressBar;
    private SBAccountSelector.onAccountSelectedListener listener;
    private ViewGroup lastView;
    private Animation slideDown, slideUp;
    private Context context;
    private AccountBox accountBox;
    private OnOpenListener onOpenListener = null;
    private OnCloseListener onCloseListener = null;
    private boolean gotTransactionData = false;
    private SmartBankFragment actualFragment;
    private Drawable arrowGreen;
    private Drawable arrowRed;

    public SBLastTransactions(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SBLastTransactions(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SBLastTransactions(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SBLastTransactions(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }


    public void setTransactions(List<Record_002> transactions, String errorMessage) {
        createTransactions(transactions, errorMessage);
    }

    /**
     * Records and the error message are appended to otherAccounts without removing earlier rows,
     * so every call adds to what is already shown. errorMessage must not be null, since it is
     * compared with equals.
     */
    private void createTransactions(List<Record_002> list, String errorMessage) {

        // Two separate copies of the arrow drawable are made, and each one is mutated before it is
        // tinted, so the red and green colour filters do not end up on the same shared drawable
        // state.
        Drawable d = getResources().getDrawable(R.drawable.ic_call_made_white_24dp);

        arrowRed = d.getConstantState().newDrawable();
        arrowRed.mutate();
        arrowRed.setColorFilter(0xFFFF0000,
                PorterDuff.Mode.MULTIPLY);
        arrowGreen = d.getConstantState().newDrawable();
        arrowGreen.mutate();
        arrowGreen.setColorFilter(getResources().getColor(R.color.primaryGreen),
                PorterDuff.Mode.MULTIPLY);

        // An empty list with an empty error means the query worked but found no rows. The default
        // of 14 days is replaced by the session setting when it exists; a non-numeric setting
        // makes parseInt throw. Every "14" in the localized text is replaced, so with a setting of
        // 30 the default sentence reads "Az elmúlt 30 napban ...".
        if (list.size() == 0) {
            if (errorMessage.equals("")) {
                int noHistoryInterval = 14;

                if (Session.getBejelentkezesiAdatok().getMbeans() != null &&
                    Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon") != null &&
                    Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon").getNormalMbeans() != null &&
                    Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon").getNormalMbeans().get("SzamlatortenetElonezetNapokSzama") != null
                    ) {
                    noHistoryInterval = Integer.parseInt(Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon").getNormalMbeans().get("SzamlatortenetElonezetNapokSzama"));
                }
                addEmptyTextToContainer(GUIUtil.getValue("mobilalkalmazas.ui.errors.noHistoryInLast14Days","Az elmúlt 14 napban a kiválasztott számlán forgalmazás nem történt.").replace("14",String.valueOf(noHistoryInterval)));
            } else {
                addEmptyTextToContainer(errorMessage);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                addTransactionToContainer(list.get(i), i);
            }
        }
        // The full-history row is added in every case, so even an empty or failed list ends with
        // the button.
        addLastViewToList();
    }

    private void addLastViewToList() {
        View v = inflate(context, R.layout.transaction_list_item_last, null);
        SBButton totalHistoryButton = (SBButton) v.findViewById(R.id.totalHistory);
        totalHistoryButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.accounts.fullhistory","Teljes Számlatörténet"));
        totalHistoryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation only works when the hosting activity was passed in and is an
                // SBInnerFrameActivity; otherwise the click does nothing. The current account
                // number is stored in Identity first so the history page opens on that account.
                if (activity != null && activity instanceof SBInnerFrameActivity) {
                    Identity.setIsInitialAccount(SBLastTransactions.this.szamla.getAccountNumber());
                    ((SBInnerFrameActivity) activity).switchToPage(MenuEnum.AccountHistory);
                }
            }
        });
        otherAccounts.addView(v);
    }

    /**
     * Builds the view tree once from the constructor. The card is closed at the start and has no
     * rows; the rows are only built after the first tap has fetched data. Taps on rootView go to
     * this class's onClick.
     */
    private void initView() {
        isOpen = false;
        szamlaList = new ArrayList<>();
        rootView = inflate(context, R.layout.last_transactions, null);

        mainAccount = (RelativeLayout) rootView.findViewById(R.id.mainAccount);
        otherAccounts = (LinearLayout) rootView.findViewById(R.id.otherAccounts);
        accountSelectorCard = (RelativeLayout) rootView.findViewById(R.id.accountSelectorCard);
        labelTV = (TextView) rootView.findViewById(R.id.labelTV);
        statusArrow = (ImageView)rootView.findViewById(R.id.statusArrow);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rootView.setOnClickListener(this);
        addView(rootView);

        slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        slideUp.setAnimationListener(this);
        slideDown.setAnimationListener(this);

        // The colon is removed from the localized label text.
        labelTV.setText(GUIUtil.getValue("mobilalkalmazas.ui.accounts.lastTransactions","Legutóbbi tranzakciók:").replace(":",""));
    }

    public void setComponentOrientation(int orientation) {
        // findViewById on this view searches only its own children, so this needs a LinearLayout
        // with the android.R.id.content id inside this component.
        LinearLayout frame = (LinearLayout) findViewById(android.R.id.content);
        frame.setOrientation(orientation);
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public void setComponentId(String id) {
        this.componentId = id;
    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public Object getValue() {
        return this.selectedSzamla;
    }

    @Override
    public void setValue(Object selected) {
        // Any value that is not a Szamla, null included, is ignored and the previous selection is
        // kept.
        if (selected instanceof Szamla)
            this.selectedSzamla = (Szamla) selected;
    }

    @Override
    public void setTitle(String title) {
        Log.e("PLT", "nincs title");
    }

    private void addEmptyTextToContainer(String emptyMessage) {
        View v = inflate(context, R.layout.transaction_list_item_empty, null);
        ((TextView) v.findViewById(R.id.emptyTextTV)).setText(emptyMessage);
        otherAccounts.addView(v);
    }

    /**
     * Builds one row from a record: sign colour and arrow, counterparty line, formatted amount, a
     * date line that depends on the record type, and a click handler that opens the detail screen.
     */
    private void addTransactionToContainer(final Record_002 l, int order) {

        View v = inflate(context, R.layout.transaction_list_item, null);
        ImageView arrowIV = (ImageView) v.findViewById(R.id.arrowIV);
        TextView nameTV = (TextView) v.findViewById(R.id.transactionNameTV);
        TextView dateTV = (TextView) v.findViewById(R.id.dateTV);
        TextView balanceTV = (TextView) v.findViewById(R.id.balanceTV);

        // A positive amount gets a "+" prefix and green text. Zero gets no prefix and a green
        // arrow that is not flipped. A negative amount keeps the default text colour and gets the
        // red arrow, flipped upside down with setScaleY(-1). For example, 1500 shows "+" followed
        // by the formatted amount, and -1500 shows the flipped red arrow.
        if (l.getForgalom_osszege() > 0) {
            balanceTV.setTextColor(getResources().getColor(R.color.primaryGreen));
            balanceTV.setText("+");
        } else {
            balanceTV.setText("");
        }
        if (l.getForgalom_osszege() < 0) {
            arrowIV.setScaleY(-1);
            arrowIV.setImageDrawable(arrowRed);
        } else {
            arrowIV.setImageDrawable(arrowGreen);
        }

        // The name falls back in order: counterparty name, then getForgalom_tipusa, then the
        // localized default text when both are null or empty.
        String conterparty = l.getEllenoldali_nev(); //ellenoldali neve
        if (l.getEllenoldali_nev() == null || l.getEllenoldali_nev().equals("")) {

            conterparty = l.getForgalom_tipusa();
        }
        nameTV.setText(conterparty == null || conterparty.equals("") ? GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.othertransaction","Egyéb tranzakció")
                : conterparty);

        // The format flag depends on the currency of the card's own account (szamla), not on the
        // record's currency. It is false only when that currency is "huf" in any letter case.
        if (szamla.getDevizanem_out().toLowerCase().equals("huf")) {

            balanceTV.append(FormatUtil.formatAmountWithCurrency(l.getForgalom_osszege(), false, getDevizanem(l)));
        } else {
            balanceTV.append(FormatUtil.formatAmountWithCurrency(l.getForgalom_osszege(), true, getDevizanem(l)));
        }

        // The date line takes one of three branches. It uses the long-format getTranzakcio_idopont
        // when that is present, otherwise the formatted booking date. Some branches then add text
        // after it.
        String txt = "";
        // First branch: getKozlemeny1 equals the literal when lowercased. If the type is not that
        // literal either, the capitalized Kozlemeny1 is added. For example, Kozlemeny1 "VÁSÁRLÁS
        // KÁRTYÁVAL" with type "Átutalás" gives "<date> - Vásárlás Kártyával".
        if (l.getKozlemeny1() != null && l.getKozlemeny1().toLowerCase().equals("vásárlás kártyával")) {

            if (l.getTranzakcio_idopont() != null && !l.getTranzakcio_idopont().equals("")) {
                txt = DateUtil.inputDateLongFormat(l.getTranzakcio_idopont());
            } else {
                txt = DateUtil.inputDateFormat(l.getKonyvelesi_datum());
            }
            if (l.getKozlemeny1() != null && !l.getKozlemeny1().equals("") && l.getForgalom_tipusa() != null) {
                if (l.getForgalom_tipusa().toLowerCase().equals("vásárlás kártyával")) {

                    if (l.getTranzakcio_idopont() != null && !l.getTranzakcio_idopont().equals("")) {
                        txt = DateUtil.inputDateLongFormat(l.getTranzakcio_idopont());
                    } else {
                        txt = DateUtil.inputDateFormat(l.getKonyvelesi_datum());
                    }
                } else {
                    txt = txt + " - " + WordUtils.capitalizeFully(l.getKozlemeny1());
                }
            }

            dateTV.setText(txt);
        } else if (l.getForgalom_tipusa() != null && l.getForgalom_tipusa().toLowerCase().equals("vásárlás kártyával")) {
            if (l.getTranzakcio_idopont() != null && !l.getTranzakcio_idopont().equals("")) {
                txt = DateUtil.inputDateLongFormat(l.getTranzakcio_idopont());
            } else {
                txt = DateUtil.inputDateFormat(l.getKonyvelesi_datum());
            }
            if (l.getForgalom_tipusa() != null && !l.getForgalom_tipusa().equals("")) {

                if (l.getForgalom_tipusa().toLowerCase().equals("vásárlás kártyával")) {

                    if (l.getTranzakcio_idopont() != null && !l.getTranzakcio_idopont().equals("")) {
                        txt = DateUtil.inputDateLongFormat(l.getTranzakcio_idopont());
                    } else {
                        txt = DateUtil.inputDateFormat(l.getKonyvelesi_datum());
                    }
                } else {
                    txt = txt + l.getForgalom_tipusa().toLowerCase();
                }
            }
            dateTV.setText(txt);
            dateTV.setText(txt);
        } else {
            // Third branch: txt is the type with lowercasing exceptions applied, and then any
            // "otp", "atm" or "pos" substring is upper-cased, including inside words.
            txt = "";
            if (l.getForgalom_tipusa() != null && !l.getForgalom_tipusa().equals("")) {
                txt = (l.getForgalom_tipusa() != null ? FormatUtil.toLowerCaseWithExceptions(l.getForgalom_tipusa()) : l.getKozlemeny1());
                txt = txt.replace("otp", "OTP").replace("atm", "ATM").replace("pos", "POS");
            }

            // With a counterparty name, the type text is added only when the type is present and
            // is not the literal, and only when a transaction time exists. Without a time, the
            // booking date alone is shown. Without a counterparty name, only the date is shown.
            if (l.getEllenoldali_nev() != null && !l.getEllenoldali_nev().equals("")) {
                if (l.getForgalom_tipusa() == null || l.getForgalom_tipusa().toLowerCase().equals("vásárlás kártyával")) {

                    dateTV.setText(l.getTranzakcio_idopont() != null && !l.getTranzakcio_idopont().equals("") ?
                            DateUtil.inputDateLongFormat(l.getTranzakcio_idopont())
                            : DateUtil.inputDateFormat(l.getKonyvelesi_datum()));
                } else {
                    dateTV.setText(l.getTranzakcio_idopont() != null && !l.getTranzakcio_idopont().equals("") ?
                            DateUtil.inputDateLongFormat(l.getTranzakcio_idopont()) + " - " + txt
                            : DateUtil.inputDateFormat(l.getKonyvelesi_datum()));
                }
            } else {
                if (!txt.equals("")) {

                }
                dateTV.setText(l.getTranzakcio_idopont() != null && !l.getTranzakcio_idopont().equals("") ?
                        DateUtil.inputDateLongFormat(l.getTranzakcio_idopont())
                        : DateUtil.inputDateFormat(l.getKonyvelesi_datum()));
            }
        }

        // The record is final and is captured by the listener. Its fields go to the detail
        // activity as extras named after the getters, but the "Kozlemeny1" extra carries
        // getKozlemenyWhole. The activity is started through actualFragment with request code 2,
        // so that fragment gets the result.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TransactionDetailsActivity.class);
                intent.putExtra("Konyvelesi_datum", l.getKonyvelesi_datum());
                intent.putExtra("Tranzakcio_idopont", l.getTranzakcio_idopont());
                intent.putExtra("Forgalom_tipusa", l.getForgalom_tipusa());
                intent.putExtra("Forgalom_osszege", l.getForgalom_osszege());
                intent.putExtra("Devizanem", l.getDevizanem());
                intent.putExtra("Ellenoldali_nev", l.getEllenoldali_nev());
                intent.putExtra("Ellenoldali_szamlaszam", l.getEllenoldali_szamlaszam());
                intent.putExtra("Kozlemeny1", l.getKozlemenyWhole());
                actualFragment.startActivityForResult(intent, 2);
            }
        });
        otherAccounts.addView(v);
    }

    /**
     * The arrow rotation is chosen from the state before the toggle: 180 when opening, 0 when
     * closing. changeVisibilityOfAccounts then flips isOpen.
     */
    private void animateAccountSelector() {
        if (isOpen) {
            statusArrow.animate().rotation(0).start();
        } else {

            statusArrow.animate().rotation(180).start();
        }
        changeVisibilityOfAccounts(!isOpen);
    }

    /**
     * open and close only act when the state differs, so calling them more than once has no extra
     * effect.
     */
    public void close() {
        if (isOpen) {
            animateAccountSelector();
        }
    }
    public void open() {
        if (!isOpen) {
            animateAccountSelector();
        }
    }
    private void changeVisibilityOfAccounts(boolean makeVisible) {
        // isOpen is set before the animations start, so a tap during the animation already sees
        // the new state.
        isOpen = makeVisible;
        if (makeVisible) {
            expand(otherAccounts);
            startAnimateOtherViewsBelow((ViewGroup) this.getParent(), this, slideDown);
        } else {
            collapse(otherAccounts);
            startAnimateOtherViewsBelow((ViewGroup) this.getParent(), this, slideUp);
        }
    }

    /**
     * Walks up the view tree, starting the slide animation on every sibling that comes after the
     * current view in its parent's child order. For example, if this view is child 1 of a parent
     * with four children, children 2 and 3 are animated, and then the same happens one level up
     * with the parent as the new main view. The walk stops at the android.R.id.content parent or
     * at the view given by setLastView; that view's own children are not animated.
     */
    private void startAnimateOtherViewsBelow(ViewGroup parent, View main, Animation animation) {
        if (parent != null) {
            if (parent.getId() == android.R.id.content || (lastView != null && lastView == parent)) {
                return;
            }
            int size = parent.getChildCount();
            boolean isUnderMain = false;
            for (int i = 0; i < size; i++) {
                View v = parent.getChildAt(i);
                if (v == main) {
                    isUnderMain = true;
                } else {
                    if (isUnderMain) {
                        v.startAnimation(animation);
                    }
                }
            }
            if (parent.getParent() instanceof ViewGroup) {
                startAnimateOtherViewsBelow((ViewGroup) parent.getParent(), parent, animation);
            }
        }
    }

    /**
     * The view is measured at this component's exact width with no height limit to find its
     * natural height. The animation then grows it from a height of 1 up to that value.
     */
    public void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        // Make visible parent
        ((View) v.getParent()).setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows in proportion to the interpolated time. With a target of 300 px, it
                // is 150 px halfway. The last frame sets WRAP_CONTENT instead of a fixed number,
                // so rows added later still resize the list.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(ANIMATION_DURATION);
        v.startAnimation(a);
    }

    public void collapse(final View v) {
        // The starting height comes from the last measure pass, which is normally the expand call
        // or a layout pass.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With 300 px at the start, the height is 225 px at a quarter of the way. On the
                // last frame, both the view and its parent become GONE instead of taking a height
                // of zero. The height is left reduced, but expand sets it again on the next open.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    // Make gone also the parent
                    ((View) v.getParent()).setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(ANIMATION_DURATION);
        v.startAnimation(a);

        // The close listener is called as soon as the collapse animation starts, not when it ends.
        if (onCloseListener != null) {
            onCloseListener.onClosed();
        }
    }

    public void setLastView(ViewGroup lastView) {
        this.lastView = lastView;
    }

    @Override
    public void getParcelable(Bundle b) {

    }

    @Override
    public void restoreFromParcelable(Bundle b) {

    }

    /**
     * Nothing is saved or restored for this component; the string form is always "0".
     */
    @Override
    public String getParcelableString() {

        return "0";
    }

    @Override
    public void restoreFromParcelableString(String json) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The open listener runs only when the list is closed. accountBox must already be set. On the
     * first tap, rootView is disabled and the progress bar shown, so repeated taps cannot start a
     * second task while the fetch runs. onPostExecute turns rootView back on and opens the list.
     */
    @Override
    public void onClick(View v) {
        if (onOpenListener != null && !isOpen) {
            onOpenListener.onOpened();
        }
        accountBox.setBoxSelected(true);
        if (!gotTransactionData) {
            rootView.setEnabled(false);
            progressBar.setVisibility(VISIBLE);
            TempLastTransactionsTask task = new TempLastTransactionsTask();
            task.execute();
        } else {
            animateAccountSelector();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setSzamla(Szamla szamla) {
        this.szamla = szamla;
    }

    /**
     * Loads the history in doInBackground, off the main thread. onPostExecute runs on the main
     * thread and builds the rows and opens the list. The input built here holds only the date
     * range.
     */
    private class TempLastTransactionsTask extends AsyncTask<Void, Void, Output_002> {
        @Override
        protected Output_002 doInBackground(Void... voids) {

            int noHistoryInterval = 14;
            if (Session.getBejelentkezesiAdatok().getMbeans() != null &&
                Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon") != null &&
                Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon").getNormalMbeans() != null &&
                Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon").getNormalMbeans().get("SzamlatortenetElonezetNapokSzama") != null
                ) {
                String s = Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon").getNormalMbeans().get("SzamlatortenetElonezetNapokSzama");
                noHistoryInterval = Integer.parseInt(s);
            }
            // The range starts the configured number of days ago and is moved to 23:59:59 of that
            // day, and it ends now. For example, with 14 days it runs from the last second of the
            // day 14 days back until the current moment.
            Calendar from = Calendar.getInstance();
            from.add(Calendar.DAY_OF_MONTH, noHistoryInterval*-1);
            Calendar to = Calendar.getInstance();
            from.set(Calendar.HOUR_OF_DAY, 23);
            from.set(Calendar.MINUTE, 59);
            from.set(Calendar.SECOND, 59);

            Date dFrom = from.getTime();
            Date dTo = to.getTime();

            Input_002_AccountHistory input = new Input_002_AccountHistory(dFrom, dTo);
            input.setCacheable();
            input.removeProcessingModeOpening();
            Output_002 output = OTPCommunicationFactory.communicationInstance().call_002_accountHistory(input);
            return output;
        }

        @Override
        protected void onPostExecute(Output_002 output) {

            // The flag is set even when the query fails, so later taps only toggle the list and
            // never fetch again.
            gotTransactionData = true;
            progressBar.setVisibility(GONE);
            List<Record_002> displayList = new ArrayList<>();
            String error = "";
            if (output != null && !output.isError()) {
                List<Record_002> list = output.getResults();
                // Sorting swaps the arguments to get newest first. The values are compared with
                // their natural ordering, and with ObjectUtils.compare a missing time sorts after
                // all present ones.
                Collections.sort(list, new Comparator<Record_002>() {
                    public int compare(Record_002 accountset1, Record_002 accountset2) {
                        return ObjectUtils.compare(accountset2.getTranzakcio_idopont(), accountset1.getTranzakcio_idopont());
                    }
                });
                // subList keeps at most MAX_TRANSACTION records, so 8 records show the newest 5
                // and 3 records show all 3. A null output falls back to the localized load-failure
                // text, while a server error shows the message from the output.
                displayList = list.subList(0, Math.min(list.size(), MAX_TRANSACTION));
            } else {
                error = output != null ? output.getWholeMessage()
                        : GUIUtil.getValue("mobilalkalmazas.ui.errors.historyLoadFailed", "A számlatörténet lekérdezése nem sikerült.");
            }
            setTransactions(displayList, error);
            animateAccountSelector();
            rootView.setEnabled(true);
        }
    }

    /**
     * Uses the record's currency, and falls back to the globally selected account's currency only
     * when it is null, not when it is empty. The result is then converted by
     * formatCurrencyFrom3DigitToMark.
     */
    public static String getDevizanem(Record_002 l) {
        String currency = l.getDevizanem();
        if(currency == null) {
            currency = Session.selectedAccount.getDevizanem_out();
        }
        currency = FormatUtil.formatCurrencyFrom3DigitToMark(currency);
        return currency;
    }

    public interface OnOpenListener {
        public void onOpened();
    }

    public interface OnCloseListener {
        public void onClosed();
    }

    public void setAccountBox(AccountBox accountBox) {
        this.accountBox = accountBox;
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Runs the same path as a real tap, including the first-time fetch.
     */
    public void performTap() {
        rootView.performClick();
    }

    public void setActualFragment(SmartBankFragment fragment) {
        this.actualFragment = fragment;
    }
}
