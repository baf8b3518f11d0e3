package hu.galneto.otpdirekt.functions;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

/** The account pages (accounts, cards, deposits, appointments, mailbox, signing) in demo mode (simulated server answering from Test_XML), opened through the inner menu ids. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class AccountPagesDemoTest {

    private SBInnerFrameActivity inner;

    /** Demo login as the outer frame does it (simulated server, HB_BEJELENTKEZES answer), then the inner frame. */
    @Before
    public void demoLogin() throws Exception {
        Robolectric.buildActivity(SBOuterFrameActivity.class).create();
        OTPCommunicationFactory.communicationInstance().setSimulateServer(true);
        Identity.setLoginData("654321", "1234567");
        Input_HB_BEJELENTKEZES login = new Input_HB_BEJELENTKEZES("1234567", "654321");
        login.getParser().parseData(login.generateTestXml());
        inner = Robolectric.buildActivity(SBInnerFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SBInnerFrameActivity.class)).setup().get();
        hu.galneto.otpdirekt.payments.InnerApp.landed(inner);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
    }

    /** Opens the page from the inner menu, lets its (simulated) calls finish and returns its texts. */
    private String open(MenuEnum page) throws InterruptedException {
        inner.switchToPage(page);
        settle();
        return screen();
    }

    private String screen() {
        StringBuilder sb = new StringBuilder();
        texts(inner.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** A finger can reach v: it has a size and lies in the window. */
    private static boolean onWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth() && at[1] < v.getRootView().getHeight();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void homeShowsAccountBoxesWithBalances() throws Exception {
        String home = screen();
        assertTrue(home, home.contains("Demo folyószámla") && home.contains("11773016-99999999"));
    }

    @Test
    public void mailboxListsMessages() throws Exception {
        assertTrue(open(MenuEnum.Mailbox).contains("Értesítés a kártya lejáratáról"));
    }

    @Test
    public void transactionCheckListsSubmittedTransactions() throws Exception {
        assertTrue(open(MenuEnum.TransactionCheck).contains("45 000 Ft"));
        // the list's rows go one under another on the window (they lay side by side, past its right edge)
        View row = hu.galneto.otpdirekt.payments.InnerApp.withText(inner.getWindow().getDecorView(), "45 000 Ft");
        assertTrue(hu.galneto.otpdirekt.payments.InnerApp.waitFor(() -> hu.galneto.otpdirekt.payments.InnerApp.onWindow(row), 10000));
    }

    @Test
    public void transactionSignListsTransactionsToSign() throws Exception {
        assertTrue(open(MenuEnum.TransactionSign).contains("Beszállító Bt."));
    }

    @Test
    public void cardApprovalListsPendingCardTransactions() throws Exception {
        assertTrue(open(MenuEnum.CardTransactionApproval).contains("Példa Webáruház"));
    }

    /** The detail screen's decision (result 2 with "resultBundle") shows the result page in place of the list. */
    @Test
    public void cardApprovalDecisionShowsTheResultPage() throws Exception {
        open(MenuEnum.CardTransactionApproval);
        View row = hu.galneto.otpdirekt.payments.InnerApp.withText(inner.getWindow().getDecorView(), "Példa Webáruház");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Bundle result = new Bundle();
        result.putInt("transferType", SBDeafultResultPage.TransferType.CARD_TRANSFER_APPROVAL.getId());
        result.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
        Shadows.shadowOf(inner).receiveResult(Shadows.shadowOf(inner).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("resultBundle", result));
        settle();
        assertTrue(String.valueOf(inner.getSmartBankFragment()), inner.getSmartBankFragment() instanceof SBDeafultResultPage);
    }

    /** Back from the approval list its workflow opened, the card purchase approval page shows its card's transactions again. */
    @Test
    public void cardApprovalShowsItsCardAgainAfterBack() throws Exception {
        open(MenuEnum.CardTransactionApproval);
        ((hu.galneto.otpdirekt.functions.cardtransactionapprove.CardTransactionApprovalFragment) inner.getSmartBankFragment())
                .workflowTaskCallback(new hu.galneto.otpdirekt.communication.output.OutputAncestor(), 0, hu.galneto.otpdirekt.framework.ResultCode.CONFIRMED.getValue());
        settle();
        inner.onBackPressed();
        settle();
        assertTrue(screen(), screen().contains("Példa Webáruház"));
    }

    /** The card purchase approval's card selector: the list shows only after a tap on the card, and a pick selects that card and closes it. */
    @Test
    public void cardSelectorPicksACard() throws Exception {
        open(MenuEnum.CardTransactionApproval);
        ViewGroup list = inner.findViewById(com.obbevex.otpdirekt.R.id.otherCards);
        View selector = list;
        while (!(selector instanceof hu.galneto.otpdirekt.framework.customGUI.components.SBCardSelector)) selector = (View) selector.getParent();
        assertTrue(screen(), onWindow(inner.findViewById(com.obbevex.otpdirekt.R.id.cardSelectorCard)));
        for (int pick : new int[] {1, 0}) {
            assertTrue(screen(), !list.isShown());
            ((View) inner.findViewById(com.obbevex.otpdirekt.R.id.cardSelectorCard).getParent()).performClick();
            assertTrue(screen(), list.isShown());
            CharSequence number = ((TextView) list.getChildAt(pick).findViewById(com.obbevex.otpdirekt.R.id.cardNumber)).getText();
            list.getChildAt(pick).performClick();
            settle(); // the list's closing and the card's transactions
            assertTrue(screen(), !list.isShown() && inner.findViewById(com.obbevex.otpdirekt.R.id.cardSelectorCard).isShown());
            assertTrue(screen(), number.toString().equals(hu.galneto.otpdirekt.util.FormatUtil.formatCardNumber(((hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES) ((hu.galneto.otpdirekt.framework.customGUI.components.SBCardSelector) selector).getValue()).getKartyaszam())));
        }
    }

    @Test
    public void cardsShowLimits() throws Exception {
        String cards = open(MenuEnum.Creditcards);
        // a plastic card has no expiry/CVC row: its label and eye sit in the hidden secretLayout
        assertTrue(cards, cards.contains("4111-1111-1111-1111") && !cards.contains("Érvényes/CVC"));
    }

    @Test
    public void depositsListed() throws Exception {
        inner.switchToPage(MenuEnum.DepositList); // (an earlier test's history call may still hold the queue)
        assertTrue(hu.galneto.otpdirekt.payments.InnerApp.waitFor(() -> screen().contains("500 000 Ft"), 15000));
    }

    /** A pick in the account history's selector switches the account and leaves the selector to pick again (back to the first);
     *  the list shows only after a tap on the card, and a pick closes it. */
    @Test
    public void accountSelectorStaysAfterAPick() throws Exception {
        open(MenuEnum.AccountHistory);
        assertTrue(screen(), onWindow(inner.findViewById(com.obbevex.otpdirekt.R.id.accountSelectorCard)));
        for (String account : new String[] {"Demo devizaszámla", "Demo folyószámla"}) {
            assertTrue(screen(), !inner.findViewById(com.obbevex.otpdirekt.R.id.otherAccounts).isShown());
            ((View) inner.findViewById(com.obbevex.otpdirekt.R.id.accountSelectorCard).getParent()).performClick();
            assertTrue(screen(), inner.findViewById(com.obbevex.otpdirekt.R.id.otherAccounts).isShown());
            View row = hu.galneto.otpdirekt.payments.InnerApp.withText(inner.findViewById(com.obbevex.otpdirekt.R.id.otherAccounts), account);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the list's closing
            hu.galneto.otpdirekt.payments.InnerApp.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000); // the account's history
            assertTrue(screen(), inner.findViewById(com.obbevex.otpdirekt.R.id.accountSelectorCard).isShown());
        }
    }

    @Test
    public void latestTransactionsOpenAgainAfterClosing() throws Exception {
        View box = inner.findViewById(com.obbevex.otpdirekt.R.id.lastTransactions), list = box.findViewById(com.obbevex.otpdirekt.R.id.otherAccounts);
        View label = box.findViewById(com.obbevex.otpdirekt.R.id.labelTV);
        assertTrue(screen(), !box.findViewById(com.obbevex.otpdirekt.R.id.progressBar).isShown()); // it loads only when opened
        ((View) label.getParent()).performClick();
        settle(); // the account's history, then the opening
        assertTrue(screen(), list.isShown());
        ((View) label.getParent()).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the list's closing
        assertTrue(screen(), label.isShown() && !list.isShown());
        ((View) label.getParent()).performClick();
        assertTrue(screen(), list.isShown());
    }

    @Test
    public void appointmentFormOpens() throws Exception {
        assertTrue(open(MenuEnum.Appointment).contains("Tovább"));
    }
}
