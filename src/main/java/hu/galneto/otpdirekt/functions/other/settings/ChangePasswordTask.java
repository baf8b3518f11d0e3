/*
 * Validates a password change and reports its outcome. startChangePasswordTask saves the new
 * secret in the static newSecretData, then start checks the three fields locally. Valid input is
 * handed to the approval workflow as a task fragment. Invalid input goes straight back to the
 * workflow callback as an OutputAncestor holding error messages. endWork turns a result into an
 * alert; on success it copies newSecretData into the login data and closes the password screen.
 * Because endWork reads newSecretData, startChangePasswordTask must run first.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELTITKOSADATMODOSITAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

/**
 * Jelszó változtatás applicationActionClass elindítása.
 */
public class ChangePasswordTask {

    /**
     * Holds the new secret from startChangePasswordTask until endWork stores it. Starting a second
     * change before the first one ends overwrites it.
     */
    public static String newSecretData;

    /**
     * Jelszó változtatás applicationActionClass elindítása.
     */
    public static void startChangePasswordTask(SmartBankFragment sbFragment, ApprovalWorkflowClass awc, Input_OTPUGYFELTITKOSADATMODOSITAS pwci) {
        // This is saved before validation, so it is set even when start rejects the input.
        newSecretData = pwci.getNewSecretData();
        start(pwci, awc);
    }

    public static void endWork(OutputAncestor moAncestor, SmartBankFragment sbFragment) {
        StringBuffer message = new StringBuffer();
        // A null result is treated as a communication failure rather than a rejected change.
        if (moAncestor == null) {
            message.append(GUIUtil.getValue("mobilalkalmazas.ui.settings.communicationerror", "Hiba a kommunikációban! Ellenőrizze internethozzáférését!"));
            GUIUtil.showAlert(sbFragment.getActivity(), message.toString(), sbFragment.getActivity().getSupportFragmentManager());
        } else {
            if (moAncestor.isError()) {
                // The messages are joined with newlines. If the list is empty, the result is "",
                // so the generic failure text is shown instead.
                message.append(concatenateErrors(moAncestor.getMessages()));
                if (message.length() == 0) {
                    message.append(GUIUtil.getValue("mobilalkalmazas.ui.settings.changefailed", "Sikertelen jelszóváltoztatás!"));
                }
                GUIUtil.showAlert(sbFragment.getActivity(), message.toString(), sbFragment.getActivity().getSupportFragmentManager());
            } else {
                // The login data is updated only on success. It keeps the current identification
                // flag and replaces only the secret.
                Identity.setLoginData(newSecretData, Identity.getIsIdentificationData());
                message.append(GUIUtil.getValue("mobilalkalmazas.ui.settings.passwordchanged", "A jelszó sikeresen megváltoztatva."));
                GUIUtil.showAlert(sbFragment.getActivity(), message.toString(), sbFragment.getActivity().getSupportFragmentManager());
                // Any fragment other than a PasswordChangeFragment must be a SettingsFragment, or
                // the cast below throws ClassCastException.
                if (sbFragment instanceof PasswordChangeFragment) {
                    ((PasswordChangeFragment) sbFragment).backPressed();
                } else {
                    ((SettingsFragment) sbFragment).hidePasswordChangeDialog();
                }
            }
        }
    }

    /**
     * Üzenetek feldolgozása
     *
     * @param singleMessageList Üzenetek
     */
    private static String concatenateErrors(List<OutputMessage> singleMessageList) {
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        // No separator is added before the first message. For example, messages "A" and "B" give
        // "A\nB", and a single message gives just that message.
        for (OutputMessage sm : singleMessageList) {
            if (first) {
                first = false;
            } else {
                sb.append("\n");
            }
            sb.append(sm.getMessage());
        }
        return sb.toString();
    }

    /**
     * Jelszóváltoztatás applicationTask elindítása.
     */
    private static void start(Input_OTPUGYFELTITKOSADATMODOSITAS pwc, ApprovalWorkflowClass awc) {
        // Every failed check adds its own message instead of stopping at the first, so one alert
        // can show up to three errors.
        OutputAncestor ancestor = new OutputAncestor();
        String oldPassword = pwc.getSecretData();
        String newPassword = pwc.getNewSecretData();
        String newPasswordAgain = pwc.getConfirmNewSecretData();
        boolean isError = false;
        // Both the current and the new password need at least 6 characters. For example, a
        // 5-character current password adds the first error.
        if (oldPassword == null || "".equals(oldPassword) || oldPassword.length() < 6) {
            ancestor.addMessage(new OutputMessage(OutputMessage.Severity.ERROR, GUIUtil.getValue("mobilalkalmazas.ui.passwordChanging.oldError", "A megadott jelenlegi jelszó nem megfelelő.")));
            isError = true;
        }
        if (newPassword == null || "".equals(newPassword) || newPassword.length() < 6) {
            ancestor.addMessage(new OutputMessage(OutputMessage.Severity.ERROR, GUIUtil.getValue("mobilalkalmazas.ui.passwordChanging.formatIncorrectNew", "Az új jelszó formátuma nem megfelelő.")));
            isError = true;
        }
        // The confirmation must equal the new password exactly. A null confirmation always fails
        // this check.
        if (newPasswordAgain == null || !newPasswordAgain.equals(newPassword)) {
            ancestor.addMessage(new OutputMessage(OutputMessage.Severity.ERROR, GUIUtil.getValue("mobilalkalmazas.ui.passwordChanging.newError", "Az új jelszavak nem egyeznek meg.")));
            isError = true;
        }
        // Only input that passes all checks reaches the workflow's task. Otherwise the errors go
        // through the same callback that receives workflow results, so one handler sees both local
        // and server errors.
        if (!isError) {
            awc.createWorkflowTaskFragment(pwc);
        } else {
            awc.getCallback().approvalWorkflowResult(ancestor);
        }
    }
}
