package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.*;

import android.view.View;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

/** A mobile top-up paid from the card's account (form, summary, SMS approval, result). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class MobilePrepaidTest {

    @After
    public void logout() {
        InnerApp.close();
    }

    @Test
    public void topUpIsPaidFromTheCard() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.MobilePrepaid);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isSzolgaltato") != null, 10000));
        View root = a.getWindow().getDecorView();
        ((SBCustomItemSelector) InnerApp.component(root, "p1isSzolgaltato")).setSelection(1); // the first provider
        InnerApp.waitFor(() -> false, 300);
        SBCustomItemSelector amount = (SBCustomItemSelector) InnerApp.component(root, "p1isAmount");
        assertTrue(InnerApp.waitFor(() -> amount.getValueSpinner().getCount() > 1, 5000));
        amount.setSelection(1);
        InnerApp.type(root, "p1isPhoneNumber", "+36201234567");
        InnerApp.click(a, "Tovább");
        InnerApp.click(a, "Jóváhagyás");
        InnerApp.approveBySms();
        assertTrue(InnerApp.waitFor(() -> InnerApp.withText(a.getWindow().getDecorView(), "Sikeres tranzakció!") != null, 10000));
        // the first amount of the first provider (Telekom: 1 000 Ft)
        assertEquals(0, new BigDecimal("253300").compareTo(InnerApp.store().customer("12345678").account(InnerApp.MAIN).balance));
        assertTrue(InnerApp.store().customer("12345678").submitted.get(0).partnerAccount.endsWith("201234567"));
    }

    /** Next without a provider picked: a message says to pick one (its selector has no place for it). */
    @Test
    public void missingProviderIsToldOnNext() {
        SBInnerFrameActivity a = InnerApp.open(MenuEnum.MobilePrepaid);
        assertTrue(InnerApp.waitFor(() -> InnerApp.component(a.getWindow().getDecorView(), "p1isSzolgaltato") != null, 10000));
        InnerApp.type(a.getWindow().getDecorView(), "p1isPhoneNumber", "+36201234567");
        InnerApp.click(a, "Tovább");
        String message = hu.galneto.otpdirekt.communication.OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.transfer.mobileprepaid.errors.chooseCarrier");
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(alert), alert != null && alert.isShowing()
                && InnerApp.texts(alert.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(message)));
    }
}
