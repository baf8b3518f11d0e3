package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.TransactionDetailsActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchDateSelector;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.server.MwStore;
import hu.galneto.otpdirekt.util.DateUtil;

/** Forint transfer (form, summary, SMS approval, result; with a date), the result as PDF, a history item repeated. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class DomesticTransferTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    /** Fills the form, goes on to the summary and asks for approval there. */
    private SBInnerFrameActivity transfer(String amount) {
        return transfer(amount, null);
    }

    /** The same with the transfer date set to this day (none: no date). */
    private SBInnerFrameActivity transfer(String amount, Calendar day) {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.DomesticTransfer);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
        View root = a.getWindow().getDecorView();
        if (day != null) {
            ((SBSwitchDateSelector) InnerApp.component(root, "p1isTransferDate")).setValue(day);
        }
        InnerApp.type(root, "p1isTransferAmount", amount);
        InnerApp.type(root, "p1isTargetAccount", "11773016-99990000");
        InnerApp.type(root, "p1isGranteeName", "Teszt Tamás");
        InnerApp.type(root, "p1isNarration1", "Kölcsön");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás"); // on the summary
        assertTrue(InnerApp.texts(a.getWindow().getDecorView()).contains("Teszt Tamás"));
        return a;
    }

    @Test
    public void transferMovesTheMoney() {
        int reports = hu.galneto.otpdirekt.server.FraudTemplates.received().size();
        SBInnerFrameActivity a = transfer("15000");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertTrue("the transfer carries the fraud context the login asks for", hu.galneto.otpdirekt.server.FraudTemplates.received().size() > reports);
        assertEquals(0, new BigDecimal("239300").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));
        assertEquals(0, new BigDecimal("25000").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
        assertEquals("Teszt Tamás", InnerApp.store().customer("12345678").submitted.get(0).partnerName);
    }

    /** With the login's AFIR switch the form offers the instant transfer by secondary id: a phone number finds its owner's account. */
    @Test
    public void aPhoneNumberAsSecondaryIdSendsAnInstantTransfer() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.DomesticTransfer);
        View root = InnerApp.secondaryIdForm(a, "3000");
        InnerApp.type(root, "p1isProxyValue", "+36201112222"); // Teszt Tamás's phone
        InnerApp.type(root, "p1isNarration1", "Mozi");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("13000").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
        assertEquals("Teszt Tamás", InnerApp.store().customer("12345678").submitted.get(0).partnerName);
    }

    /** An e-mail address whose top-level domain has four letters is a valid secondary id: it finds its owner's account. */
    @Test
    public void anEmailWithALongTopLevelDomainAsSecondaryIdSendsAnInstantTransfer() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.DomesticTransfer);
        InnerApp.store().customer("87654321").email = "teszt.tamas@example.info";
        View root = InnerApp.secondaryIdForm(a, "3000");
        ((hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector) InnerApp.component(root, "p1isProxy")).setSelection(1); // E-mail
        shadowOf(Looper.getMainLooper()).idle();
        InnerApp.type(root, "p1isProxyValue", "teszt.tamas@example.info");
        InnerApp.type(root, "p1isNarration1", "Mozi");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("13000").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
    }

    /** Teszt Tamás's registration awaits activation: as his login reports it, the app asks for an SMS code (JOVAHAGYOSMSKERES) and approves with it. */
    @Test
    public void aRegistrationAwaitingActivationIsApprovedByTheSmsCodeAskedFor() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.DomesticTransfer, "87654321", "Jelszo45", InnerApp.OTHER, "Teszt Tamás");
        hu.galneto.otpdirekt.server.MwStore.Device d = new hu.galneto.otpdirekt.server.MwStore.Device();
        d.appId = "registered";
        InnerApp.store().customer("87654321").devices.add(d);
        hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES login = hu.galneto.otpdirekt.communication.OTPCommunicationFactory
                .communicationInstance().call_MOBILBEJELENTKEZES(new hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES("87654321", "Jelszo45", false));
        // as the login page keeps the login's registration state and approval device (LoginFragment.approvalWorkflowResult)
        hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper.checkStatusChanged("87654321", login.getRegisztracioStatusz(), login.getJovahagyoEszkoz());
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTransferAmount") != null, 10000));
        View root = a.getWindow().getDecorView();
        InnerApp.type(root, "p1isTransferAmount", "4000");
        InnerApp.type(root, "p1isTargetAccount", "11773016-12345676");
        InnerApp.type(root, "p1isGranteeName", "Minta Mária");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        assertTrue("the app asks for a code", InnerApp.waitFor(() -> InnerApp.store().smsOutbox.size() == 2, 10000));
        android.app.Dialog sms = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView code = sms.findViewById(com.obbevex.otpdirekt.R.id.smsdialog_password), desc = sms.findViewById(com.obbevex.otpdirekt.R.id.smsdialog_desc_paste);
        code.setText("00000000"); // mistyped
        sms.findViewById(com.obbevex.otpdirekt.R.id.smsdialog_okbutton).performClick();
        assertTrue("the dialog stays for another try", InnerApp.waitFor(() -> desc.getText().toString().startsWith("Nem található"), 10000));
        code.setText(InnerApp.store().lastSms().code);
        sms.findViewById(com.obbevex.otpdirekt.R.id.smsdialog_okbutton).performClick();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        assertEquals(0, new BigDecimal("6000").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
    }

    /** A transfer with a date goes as 035NORMAL: approved as the others, listed with its transfer date as the value date (erteknap). */
    @Test
    public void aDatedTransferIsApprovedAndListedWithItsDate() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 11);
        SBInnerFrameActivity a = transfer("3000", day);
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        MwStore.Submitted s = InnerApp.store().customer("12345678").submitted.get(0);
        assertEquals("035NORMAL", s.template);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(day.getTime()), s.params.get("erteknap"));
    }

    /** The transfer date is one date: the picker's OK sets it (the selector shows no "to" date). */
    @Test
    public void theTransferDateIsPickedOnThePicker() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.DomesticTransfer);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isTransferDate") != null, 10000));
        SBSwitchDateSelector date = (SBSwitchDateSelector) InnerApp.component(a.getWindow().getDecorView(), "p1isTransferDate");
        assertTrue(InnerApp.waitFor(() -> InnerApp.onWindow(date.findViewById(android.R.id.button1)), 10000)); // under its title, not beside it 0 wide
        View forms = InnerApp.component(a.getWindow().getDecorView(), "sbTemplateSelector").getView(); // the saved forms' list
        assertFalse(forms.findViewById(com.obbevex.otpdirekt.R.id.edittext).isShown()); // its spare spinner: no 0 wide tap target beside the list
        date.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 11);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateUtil.textMonth(day.getTime()), date.getValue());
    }

    @Test
    public void notEnoughMoneyIsRefused() {
        SBInnerFrameActivity a = transfer("500000"); // more than balance + credit line (354 300)
        assertNull("no approval code is sent", InnerApp.store().lastSms());
        assertFalse(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 3000));
        assertEquals(0, new BigDecimal("10000").compareTo(InnerApp.store().customer("87654321").account(InnerApp.OTHER).balance));
    }

    @Test
    public void resultPageSharesAPdfReceipt() throws Exception {
        SBInnerFrameActivity a = transfer("2000");
        InnerApp.approveBySms();
        InnerApp.click(a, "Megosztás");
        Intent[] sent = new Intent[1];
        assertTrue(InnerApp.waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && Intent.ACTION_SEND.equals(i.getAction())) {
                sent[0] = i;
            }
            return sent[0] != null;
        }, 10000));
        assertEquals("application/pdf", sent[0].getType());
        Uri uri = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        File pdf = new File(a.getExternalFilesDir(null), uri.getLastPathSegment());
        assertTrue(pdf.toString(), pdf.isFile());
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void historyItemIsRepeated() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.AccountHistory);
        InnerApp.clickRow(a, "Lakásszövetkezet");
        Intent detail = InnerApp.started(a, TransactionDetailsActivity.class);
        assertNotNull("the details open", detail);
        TransactionDetailsActivity d = Robolectric.buildActivity(TransactionDetailsActivity.class, detail).setup().get();
        // each value shows under its title (it lay beside a full-width title, 0 wide)
        assertTrue(InnerApp.waitFor(() -> InnerApp.onWindow(InnerApp.withText(d.getWindow().getDecorView(), "Napközbeni átutalás")), 10000));
        InnerApp.click(d, "Megismétlem");
        shadowOf(a).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        InnerApp.click(a, "Tovább"); // the form filled from the item: its account passes the check digits
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Adatok ellenőrzése") != null, 10000));
        assertTrue(InnerApp.texts(a.getWindow().getDecorView()).contains("12001101-12345676"));
    }
}
