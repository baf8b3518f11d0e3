package hu.galneto.otpdirekt.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_ALAIRASKULDES;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.parser.Parser_KMR3DREG;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.AdvancedAccountHistoryActivity;
import hu.galneto.otpdirekt.framework.CustomTransactionSearchActivity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckDetailActivity;
import hu.galneto.otpdirekt.payments.InnerApp;
import hu.galneto.otpdirekt.server.MwCall;
import hu.galneto.otpdirekt.server.MwStore;
import hu.galneto.otpdirekt.server.MwWire;

/**
 * The account pages' jobs that change the bank's state, on the middleware stand-in (demo customer logged in):
 * each runs through the app's screens from its menu and checks the new state on the server and in
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class AccountPagesBankTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    private static MwStore.Customer demo() {
        return InnerApp.store().customer("12345678");
    }

    /** The business customer, who signs transfers, and the inner app on its signing page. */
    private static MwStore.Customer firm() {
        return InnerApp.store().customer("11223344");
    }

    private static SBInnerFrameActivity openSigning() {
        return InnerApp.open(MenuEnum.TransactionSign, "11223344", "Jelszo34", "1177301611223346", "Kovács Péter");
    }

    /** Home first (it selects the first account, as the deposit pages expect), then the page. */
    private static SBInnerFrameActivity fromHome(MenuEnum page) {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        assertTrue(InnerApp.waitFor(() -> Session.selectedAccount != null, 10000));
        a.switchToPage(page);
        InnerApp.loaded(a); // the account list's texts (a deposit's amount) are gone with it
        return a;
    }

    private static boolean shows(Activity a, String text) {
        return InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), text) != null, 10000);
    }

    /** Clicks the button with this text in the dialog on top. */
    private static void inDialog(String text) {
        assertTrue("no dialog button " + text + " in " + (ShadowDialog.getLatestDialog() == null ? null
                : InnerApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())), InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && InnerApp.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 10000));
        InnerApp.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** Clicks the list row holding this text (the row, not the text, takes the click). */
    private static void clickRow(Activity a, String text) {
        assertTrue("no row " + text, shows(a, text));
        View v = InnerApp.withText(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Picks the first real item (after "please select") of a selector once its items have come. */
    private static void pickFirst(Activity a, String id) {
        assertTrue(id, InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), id) != null, 10000));
        SBCustomItemSelector s = (SBCustomItemSelector) InnerApp.component(a.getWindow().getDecorView(), id);
        assertTrue(id, InnerApp.waitFor(() -> s.getValueSpinner().getAdapter().getCount() > 1, 10000));
        s.getValueSpinner().setSelection(1);
        InnerApp.waitFor(() -> false, 1000); // its listener starts the next selector's query
    }

    @Test
    public void cardIsBlockedAtOnceAndUnblockedAfterApproval() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Creditcards);
        InnerApp.click(a, "Részletek"); // the web card 5101-2112-9876-5439
        InnerApp.click(a, "Letiltás");
        inDialog("Rendben");
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertEquals("TILTOTT", demo().cards.get(1).status);

        a.switchToPage(MenuEnum.Creditcards);
        InnerApp.click(a, "Részletek");
        InnerApp.click(a, "Aktiválás"); // a blocked card offers only activation
        inDialog("Rendben");
        InnerApp.approveBySms();
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertEquals("AKTIV", demo().cards.get(1).status);
    }

    /** The eye button of a web card: after the approval its expiry and CVC show and the progress dialog closes.
     *  With texts measured as on a phone each card row takes the list's width, the eye is on the window, no list spinner stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void webCardDataShowAfterApproval() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Creditcards);
        assertTrue(InnerApp.waitFor(() -> a.findViewById(com.obbevex.otpdirekt.R.id.eyeView) != null
                && InnerApp.onWindow(a.findViewById(com.obbevex.otpdirekt.R.id.eyeView)), 10000)); // its image: a finger's target
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(com.obbevex.otpdirekt.R.id.recyclerView);
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        assertEquals(list.getWidth(), list.getChildAt(1).getWidth()); // the plastic card's too
        assertFalse("no list spinner over the cards", a.findViewById(com.obbevex.otpdirekt.R.id.listprogress).isShown());
        a.findViewById(com.obbevex.otpdirekt.R.id.eyeView).performClick();
        InnerApp.approveBySms();
        assertTrue(shows(a, demo().cards.get(1).expiry + " CVC:" + demo().cards.get(1).cvc2));
        // the progress dialog (its wheel) closes; other notices (the bill alert) may come meanwhile
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d.findViewById(com.obbevex.otpdirekt.R.id.progressBar) != null), 10000));
    }

    /** A card's new telecode: its check page's show/hide toggle has its eye from the start and unmasks the code; the approval sets it,
     *  and its result page leads to the bank cards alone. */
    @Test
    public void telecodeIsChangedAfterApproval() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Creditcards);
        InnerApp.click(a, "Részletek");
        InnerApp.click(a, "Telekód módosítás");
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isUjTelekodagain") != null, 10000));
        InnerApp.type(a.getWindow().getDecorView(), "p1isUjTelekod", "456");
        InnerApp.type(a.getWindow().getDecorView(), "p1isUjTelekodagain", "456");
        InnerApp.click(a, "Tovább");
        assertTrue(InnerApp.waitFor(() -> a.findViewById(com.obbevex.otpdirekt.R.id.telecoderighticon) != null
                && InnerApp.onWindow(a.findViewById(com.obbevex.otpdirekt.R.id.telecoderighticon)), 10000));
        a.findViewById(com.obbevex.otpdirekt.R.id.telecoderighticon).performClick();
        assertTrue(shows(a, "456"));
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertEquals("456", demo().cards.get(1).phoneCode);
        assertEquals("Bankkártyák", ((TextView) a.findViewById(com.obbevex.otpdirekt.R.id.primaryButton)).getText().toString());
        assertTrue(!a.findViewById(com.obbevex.otpdirekt.R.id.secondaryButton).isShown() && !a.findViewById(com.obbevex.otpdirekt.R.id.pdfShareButton).isShown());
    }

    /** The internet security code's registration answered with an error: the output keeps it, so the result page tells the failure. */
    @Test
    public void threeDSecureRegistrationKeepsTheBanksError() {
        assertTrue(new Parser_KMR3DREG().parseData(MwCall.answer("NEMLETEZOKARTYA", null)).isError());
    }

    @Test
    public void cardLimitChangeAfterApproval() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Creditcards);
        InnerApp.click(a, "Részletek");
        assertTrue(InnerApp.waitFor(() -> a.findViewById(com.obbevex.otpdirekt.R.id.infoButton) != null && InnerApp.onWindow(a.findViewById(com.obbevex.otpdirekt.R.id.infoButton)), 10000)); // it shows its image
        InnerApp.click(a, "Limit módosítása");
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.obbevex.otpdirekt.R.id.buyDailyLimit) != null, 10000));
        InnerApp.waitFor(() -> false, 500); // the dialog sets its buttons' handlers once shown
        Dialog d = ShadowDialog.getLatestDialog();
        ((SBTitledEditText) d.findViewById(com.obbevex.otpdirekt.R.id.buyDailyLimit)).getValueEditText().setText("300000");
        inDialog("Módosítás");
        inDialog("Rendben");
        InnerApp.approveBySms();
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertEquals(0, new BigDecimal("300000").compareTo(demo().cards.get(1).purchaseLimit));

        a.switchToPage(MenuEnum.Creditcards);
        assertTrue("the list shows the new limit", shows(a, "300 000 Ft"));
    }

    /** The history of an account without items after one with items, then a new sort: the other account's items do not come back. */
    @Test
    public void sortAfterAnAccountWithoutItemsShowsNoOtherItems() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.AccountHistory);
        assertTrue(shows(a, "Lakásszövetkezet"));
        ((View) a.findViewById(com.obbevex.otpdirekt.R.id.accountSelectorCard).getParent()).performClick();
        View row = InnerApp.withText(a.findViewById(com.obbevex.otpdirekt.R.id.otherAccounts), "Deviza számla");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(shows(a, "Az elmúlt 14 napban a kiválasztott számlán forgalmazás nem történt."));
        View interval = InnerApp.withText(a.getWindow().getDecorView(), "Utolsó 10 tranzakció");
        ((ViewGroup) interval.getParent().getParent()).getChildAt(1).performClick(); // the sort icon beside the interval
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.obbevex.otpdirekt.R.id.fullRow2).performClick();
        assertNull(InnerApp.withText(a.getWindow().getDecorView(), "Lakásszövetkezet"));
        assertTrue(shows(a, "Az elmúlt 14 napban a kiválasztott számlán forgalmazás nem történt."));
    }

    /** The history's detailed search, recreated as the phone turns: its filters and Query are there again, with the traffic type picked. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historySearchIsBuiltAgainWhenRecreated() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.AccountHistory);
        assertTrue(shows(a, "Lakásszövetkezet"));
        ((View) InnerApp.withText(a.getWindow().getDecorView(), "Utolsó 10 tranzakció").getParent()).performClick();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.obbevex.otpdirekt.R.id.fullRow4).performClick(); // "Részletes keresés"
        org.robolectric.android.controller.ActivityController<AdvancedAccountHistoryActivity> c = Robolectric.buildActivity(AdvancedAccountHistoryActivity.class, InnerApp.started(a, AdvancedAccountHistoryActivity.class)).setup();
        assertNotNull(InnerApp.withText(c.get().getWindow().getDecorView(), "Lekérdezés"));
        ((hu.galneto.otpdirekt.framework.customGUI.components.SBSelector) InnerApp.component(c.get().getWindow().getDecorView(), "typeSelector")).setSelection(1);
        c.recreate();
        assertNotNull("Query after the turn", InnerApp.withText(c.get().getWindow().getDecorView(), "Lekérdezés"));
        InnerApp.click(c.get(), "Lekérdezés");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(c.get()).getResultCode());
        assertNotNull(Shadows.shadowOf(c.get()).getResultIntent().getStringExtra("dateFrom"));
        assertEquals("the pick made before the turn", "terheles", Shadows.shadowOf(c.get()).getResultIntent().getStringExtra("trafficType"));
    }

    /** The transaction check's detailed search, recreated as the phone turns: its filters and Query are there again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void transactionSearchIsBuiltAgainWhenRecreated() {
        org.robolectric.android.controller.ActivityController<CustomTransactionSearchActivity> c = openTransactionSearch(InnerApp.open(MenuEnum.TransactionCheck));
        c.recreate();
        assertNotNull("Query after the turn", InnerApp.withText(c.get().getWindow().getDecorView(), "Lekérdezés"));
        InnerApp.click(c.get(), "Lekérdezés");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(c.get()).getResultCode());
        assertNotNull(Shadows.shadowOf(c.get()).getResultIntent().getStringExtra("dateFromDetail"));
    }

    /** Another account picked on the transaction check's detailed search, then back: the page shows that account, its list stays. */
    @Test
    public void transactionSearchLeftByBackTellsTheAccountChange() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.TransactionCheck);
        org.robolectric.android.controller.ActivityController<CustomTransactionSearchActivity> c = openTransactionSearch(a);
        ((View) c.get().findViewById(com.obbevex.otpdirekt.R.id.accountSelectorCard).getParent()).performClick();
        View row = InnerApp.withText(c.get().findViewById(com.obbevex.otpdirekt.R.id.otherAccounts), "Deviza számla");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        Intent result = Shadows.shadowOf(c.get()).getResultIntent();
        assertNotNull("the result has its extras", result);
        assertTrue(result.getBooleanExtra("accountChange", false));
        Shadows.shadowOf(a).receiveResult(c.getIntent(), Shadows.shadowOf(c.get()).getResultCode(), result);
        assertTrue("the page shows the account picked", shows(a, "Deviza számla"));
    }

    /** The transaction check's detailed search left by back: the page and its list stay, no spinner is left over them. */
    @Test
    public void transactionSearchLeftByBackLeavesThePage() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.TransactionCheck);
        assertTrue(shows(a, "Tankolási megbízás"));
        org.robolectric.android.controller.ActivityController<CustomTransactionSearchActivity> c = openTransactionSearch(a);
        c.get().onBackPressed();
        Shadows.shadowOf(a).receiveResult(c.getIntent(), Shadows.shadowOf(c.get()).getResultCode(), Shadows.shadowOf(c.get()).getResultIntent());
        InnerApp.waitFor(() -> false, 3000);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertFalse("a spinner over the page", spinner != null && spinner.isShowing());
        assertTrue(shows(a, "Tankolási megbízás"));
    }

    private static org.robolectric.android.controller.ActivityController<CustomTransactionSearchActivity> openTransactionSearch(SBInnerFrameActivity a) {
        assertTrue(shows(a, "Mai nap"));
        ((View) InnerApp.withText(a.getWindow().getDecorView(), "Mai nap").getParent()).performClick();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.obbevex.otpdirekt.R.id.fullRow5).performClick(); // "Egyedi"
        org.robolectric.android.controller.ActivityController<CustomTransactionSearchActivity> c = Robolectric.buildActivity(CustomTransactionSearchActivity.class, InnerApp.started(a, CustomTransactionSearchActivity.class)).setup();
        assertNotNull(InnerApp.withText(c.get().getWindow().getDecorView(), "Lekérdezés"));
        return c;
    }

    @Test
    public void depositIsBrokenBackToTheAccount() {
        BigDecimal before = demo().account(InnerApp.MAIN).balance;
        SBInnerFrameActivity a = fromHome(MenuEnum.DepositList);
        clickRow(a, "500 000 Ft");
        assertTrue("the continuous deposit's details", shows(a, "A betét újra lekötésre kerül.") && shows(a, "AKTIV"));
        InnerApp.click(a, "Feltörés");
        inDialog("Rendben");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> demo().deposits.isEmpty(), 10000));
        assertEquals(0, before.add(new BigDecimal("500000")).compareTo(demo().account(InnerApp.MAIN).balance));

        a.switchToPage(MenuEnum.DepositList);
        InnerApp.waitFor(() -> false, 3000);
        assertNull("the deposit is gone from the list", InnerApp.withText(a.getWindow().getDecorView(), "500 000 Ft"));
    }

    @Test
    public void newDepositLeavesTheAccount() {
        SBInnerFrameActivity a = fromHome(MenuEnum.NewDeposit);
        assertTrue(shows(a, "Fix kamatozású lekötés"));
        InnerApp.type(a.getWindow().getDecorView(), "p1isAmountForBind", "50000");
        InnerApp.click(a, "Tovább");
        assertTrue("interest on the summary", shows(a, "125 Ft")); // 50 000 * 3% / 12
        assertTrue("term and placement in words", InnerApp.texts(a.getWindow().getDecorView()).containsAll(java.util.List.of("1 hónap ", "Egyszeri")));
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertEquals(2, demo().deposits.size());
        assertEquals(0, new BigDecimal("50000").compareTo(demo().deposits.get(1).amount));
        assertEquals(0, new BigDecimal("204300").compareTo(demo().account(InnerApp.MAIN).balance));

        a.switchToPage(MenuEnum.DepositList);
        assertTrue("the list shows the new deposit", shows(a, "50 000 Ft"));
        a.switchToPage(MenuEnum.TransactionCheck);
        assertTrue("Transaction check lists it with its amount", InnerApp.waitFor(() -> a.findViewById(com.obbevex.otpdirekt.R.id.transactionNameTV) != null
                && "Betétlekötés".contentEquals(((TextView) a.findViewById(com.obbevex.otpdirekt.R.id.transactionNameTV)).getText())
                && "50 000 Ft".contentEquals(((TextView) a.findViewById(com.obbevex.otpdirekt.R.id.balanceTV)).getText()), 10000));
    }

    @Test
    public void newFundsDepositChecksTheSavingsFirst() {
        SBInnerFrameActivity a = fromHome(MenuEnum.NewDeposit);
        assertTrue(shows(a, "Fix kamatozású lekötés"));
        ((SBCustomItemSelector) InnerApp.component(a.getWindow().getDecorView(), "p1isInterestMode")).getValueSpinner().setSelection(1);
        assertTrue(shows(a, "Új forrás lekötés"));
        ((SBSwitch) InnerApp.component(a.getWindow().getDecorView(), "p1savingsBalanceSwitch")).setValue(true);
        // savings grew since the reference date (the salary came 12 days ago): the customer may bind
        assertTrue(InnerApp.waitFor(() -> InnerApp.texts(a.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.startsWith("Ön jogosult (Új forrás lekötés) lekötésre.") && t.contains("100 000 HUF")), 10000));
    }

    @Test
    public void appointmentIsBookedAndThenOnlyCancellable() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Appointment);
        String[] ids = {"p1T\u00c9MA", "p1MEGYE", "p1TELEP\u00dcL\u00c9S", "p1BANKFI\u00d3K", "p1SZABAD NAPOK", "p1ID\u0150PONTOK"};
        for (String id : ids) {
            pickFirst(a, id);
        }
        // a late answer of a selector's query may refill it after its pick: pick again from there
        for (int i = 0; i < ids.length; i++) {
            if (((SBCustomItemSelector) InnerApp.component(a.getWindow().getDecorView(), ids[i])).getValueSpinner().getSelectedItemPosition() != 1) {
                for (int j = i; j < ids.length; j++) {
                    pickFirst(a, ids[j]);
                }
            }
        }
        InnerApp.type(a.getWindow().getDecorView(), "p1isEmailNotifierAddress", "minta.maria@example.com");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertEquals(1, demo().appointments.size());
        assertEquals("Nádor utcai fiók", demo().appointments.get(0).branch.name);

        a.switchToPage(MenuEnum.Appointment); // a booked customer may only cancel
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && InnerApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(t -> t.contains("érvényes foglalással")), 10000));
    }

    /** A county with one settlement (its city comes as one element, not a list) is offered with the others. */
    @Test
    public void aCountyWithOneSettlementIsOffered() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Appointment);
        MwStore.Branch b = new MwStore.Branch();
        b.id = "106";
        b.code = "F106";
        b.siteId = "S106";
        b.countyId = "13";
        b.countyName = "Pest";
        b.cityId = "30";
        b.cityName = "Szentendre";
        b.name = "Szentendrei fiók";
        b.address = "2000 Szentendre, Dumtsa Jenő u. 1.";
        InnerApp.store().branches.add(b);
        pickFirst(a, "p1T\u00c9MA");
        SBCustomItemSelector counties = (SBCustomItemSelector) InnerApp.component(a.getWindow().getDecorView(), "p1MEGYE");
        assertTrue(InnerApp.waitFor(() -> counties.getValueSpinner().getAdapter().getCount() > 1, 10000));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 1; i < counties.getValueSpinner().getAdapter().getCount(); i++) {
            names.add(((hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem) counties.getValueSpinner().getAdapter().getItem(i)).getValue());
        }
        assertEquals(java.util.Arrays.asList("Budapest", "Hajdú-Bihar", "Pest"), names);
    }

    @Test
    public void bookedAppointmentShowsAndIsCancelled() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.Accounts);
        MwStore.Appointment booked = new MwStore.Appointment();
        booked.id = "A1";
        booked.branch = InnerApp.store().branches.get(0);
        booked.topic = InnerApp.store().topics.get(0);
        booked.time = AccountTemplates_days(3);
        booked.email = "minta.maria@example.com";
        demo().appointments.add(booked);
        a.switchToPage(MenuEnum.Appointment);
        assertTrue(InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && InnerApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(t -> t.contains("érvényes foglalással")), 10000));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue("the booked slot shows", shows(a, "1051 Budapest, Nádor u. 16."));
        InnerApp.click(a, "Lemondás");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertTrue(demo().appointments.isEmpty());
    }

    private static java.util.Date AccountTemplates_days(int d) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, d);
        c.set(java.util.Calendar.HOUR_OF_DAY, 10);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** On the signing list: ticks the (only) transaction and confirms the action. */
    private static void signAction(SBInnerFrameActivity a, String action) {
        assertTrue(InnerApp.waitFor(() -> a.findViewById(com.obbevex.otpdirekt.R.id.checkBoxTransactionSign) != null, 10000));
        a.findViewById(com.obbevex.otpdirekt.R.id.checkBoxTransactionSign).performClick();
        InnerApp.click(a, action);
        assertTrue(InnerApp.waitFor(() -> a.findViewById(com.obbevex.otpdirekt.R.id.textViewConfirm) != null, 10000));
        a.findViewById(com.obbevex.otpdirekt.R.id.textViewConfirm).performClick();
    }

    @Test
    public void secondSignatureRunsTheTransfer() {
        SBInnerFrameActivity a = openSigning();
        signAction(a, "Aláírás");
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertTrue(InnerApp.texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Az aláírás sikeresen megtörtént!")));
        assertEquals("SIKER", firm().submitted.get(0).status);
        assertEquals(0, new BigDecimal("975000").compareTo(firm().account("1177301611223346").balance)); // 1 000 000 - 25 000
    }

    @Test
    public void ownSignatureIsWithdrawn() {
        SBInnerFrameActivity a = openSigning();
        firm().submitted.get(0).signaturesNeeded = 3; // a first own signature leaves it waiting
        signAction(a, "Aláírás");
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertEquals(2, firm().submitted.get(0).signatures.size());
        assertEquals("ALAIRASSZUKSEGES", firm().submitted.get(0).status);

        a.switchToPage(MenuEnum.TransactionSign);
        signAction(a, "Visszavonás");
        assertTrue(shows(a, "Sikeres tranzakció!"));
        assertEquals("VISSZAVONT", firm().submitted.get(0).signatures.get(1).state);
    }

    /** After a PIN login (the device's one-time code, signed with its key) the signature carries that code. */
    @Test
    public void signatureAfterAPinLoginRunsTheTransfer() throws Exception {
        openSigning();
        java.security.KeyPair kp = java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair();
        MwStore.Device d = new MwStore.Device();
        d.appId = "APP-FIRM";
        d.publicKey = java.util.Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
        d.accessToken = "GEZDGNBVGY3TQOJQ";
        firm().devices.add(d);
        String code = MwWire.totp(d.accessToken, 60L, InnerApp.store().now());
        java.security.Signature sig = java.security.Signature.getInstance("SHA256withRSA");
        sig.initSign(kp.getPrivate());
        sig.update(code.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Identity.setAuthMode(Identity.AuthMode.PIN); // as the PIN pad sets it
        assertTrue(OTPCommunicationFactory.communicationInstance().call_MOBILBEJELENTKEZES(new Input_MOBILBEJELENTKEZES(
                d.appId, "11223344", java.util.Base64.getEncoder().encodeToString(sig.sign()), code, false, true)).isSiker());
        OTPCommunicationFactory.communicationInstance().call_ALAIRASKULDES(
                new Input_ALAIRASKULDES(java.util.List.of(firm().submitted.get(0).id), false));
        assertEquals("SIKER", firm().submitted.get(0).status);
    }

    private static boolean alertSays(String text) {
        boolean shown = InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && InnerApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 10000);
        if (shown) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        return shown;
    }

    @Test
    public void signingNeedsASelectionAndSkipsWhatIsAlreadySigned() {
        SBInnerFrameActivity a = openSigning();
        firm().submitted.get(0).signaturesNeeded = 3;
        assertTrue(InnerApp.waitFor(() -> a.findViewById(com.obbevex.otpdirekt.R.id.checkBoxTransactionSign) != null, 10000));
        InnerApp.click(a, "Aláírás"); // nothing ticked
        assertTrue(alertSays("Nincs kiválasztott tranzakció."));

        signAction(a, "Aláírás");
        assertTrue(shows(a, "Sikeres tranzakció!"));
        a.switchToPage(MenuEnum.TransactionSign);
        assertTrue(InnerApp.waitFor(() -> a.findViewById(com.obbevex.otpdirekt.R.id.checkBoxTransactionSign) != null, 10000));
        a.findViewById(com.obbevex.otpdirekt.R.id.checkBoxTransactionSign).performClick();
        InnerApp.click(a, "Aláírás"); // signed by this user already: the app drops it instead of sending it
        assertTrue(alertSays("Az Ön által már aláírt tranzakciók kijelölését megszüntettük."));
        assertEquals(2, firm().submitted.get(0).signatures.size());
    }

    @Test
    public void waitingFuelOrderIsRevoked() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.TransactionCheck);
        assertTrue(shows(a, "Tankolásra vár"));
        clickRow(a, "Tankolási megbízás");
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) { // skip the permission requests
            i = Shadows.shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(i);
        TransactionCheckDetailActivity d = Robolectric.buildActivity(TransactionCheckDetailActivity.class, i).setup().get();
        InnerApp.click(d, "Visszavonás");
        assertTrue(InnerApp.waitFor(() -> "TOROLT".equals(demo().submitted.get(0).status), 10000));

        a.switchToPage(MenuEnum.TransactionCheck);
        assertTrue("the list shows it deleted", shows(a, "Törölt"));
    }
}
