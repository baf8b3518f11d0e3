package hu.galneto.otpdirekt.communication.input;

import android.content.Context;
import android.util.Log;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerPreferences;

/**
 * Sets the identification fields while the object is being built. forcePKMToken() is called from
 * this constructor, so an override runs before the subclass's own fields are initialised.
 */
public class InputAncestorWithPKMToken extends InputAncestor {

    public InputAncestorWithPKMToken(Context context) {
        String regazon = PartnerPreferences.getRegazon(context);
        // A logged-in session identifies with its bank token in the mobile workflow. Otherwise, or
        // when a subclass forces it, the request starts a new PKM workflow.
        if (Identity.isLoggedIn() && !forcePKMToken()) {
            setObject("isMobilalkalmazasToken", Session.getMobilalkalmazasToken());
            setObject("isIdentificationMode", "BANKTOKENALAPU");
            setObject("isSecretData", Session.getBejelentkezesiAdatok().getBanktoken());
            setObject("isIdentificationData", Identity.getIsIdentificationData());
            setObject("isInitialAccount", Identity.getIsInitialAccount());
            setObject("isClientCode", "MOBILALKALMAZAS");
            mobilalkalmazasWorkflowType = InputAncestor.WORKFLOW_TYPE.MOBILALKALMAZAS;
        } else {
            setObject("isClientCode", "PKM");
            mobilalkalmazasWorkflowType = InputAncestor.WORKFLOW_TYPE.STARTWORKFLOW;
            Log.e("inputancestor PKM", "context:" + context);
            // the stored registration id is only sent when one is present
            if (regazon != null && !regazon.equals("")) {
                setObject("isIdentificationData", regazon);
            }
        }
    }

    /**
     * Subclasses may override this to force identification via the PKM token
     * even when logged in.
     *
     * @return true when identification via the PKM token is forced
     */
    public boolean forcePKMToken() {
        return false;
    }
}
