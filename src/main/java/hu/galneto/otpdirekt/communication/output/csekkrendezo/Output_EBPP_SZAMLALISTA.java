/*
 * Carries the bill list of one response with its registration status. It builds an HTML alert that
 * counts unpaid bills per provider, checks whether every bill's provider appears in a given
 * provider list, and decides from the status code whether the user counts as registered.
 */
package hu.galneto.otpdirekt.communication.output.csekkrendezo;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public class Output_EBPP_SZAMLALISTA extends OutputAncestor {

    private String registrated = "registrated";
    private String RegisztracioStatusz;
    private List<Csekkrendezo> szamlak;

    public String isRegistrated() {
        return registrated;
    }

    public void setRegistrated(String registrated) {
        this.registrated = registrated;
    }

    public List<Csekkrendezo> getSzamlak() {
        return this.szamlak;
    }

    public void setSzamlak(List<Csekkrendezo> szamlak) {
        this.szamlak = szamlak;
    }

    public String getRegisztracioStatusz() {
        return this.RegisztracioStatusz;
    }

    public void setRegisztracioStatusz(String registrationStatus) {
        this.RegisztracioStatusz = registrationStatus;
    }

    public static final String BREAK_LINE = "<br />";

    /**
     * Needs non-null providers and szamlak lists. A bill counts when getStatusz returns
     * NEM_RENDEZETT_VALUE, meaning raw code "41", and its provider id equals the provider's. For
     * example, 2 unpaid bills from provider X add the text "Önnek 2 fizetendő számlája van X
     * szolgáltatótól." followed by "<br /> <br />". With no matches, only the opening "<br />" is
     * returned.
     */
    public String getAlertMessageFromBills(List<Szolgaltato> providers) {
        String alertMessage = BREAK_LINE;

        for (Szolgaltato provider : providers) {
            String providerId = provider.getAzonosito();
            int count = 0;
            for (Csekkrendezo bill : szamlak) {
                if (bill.getStatusz().equals(Csekkrendezo.NEM_RENDEZETT_VALUE) && bill.getSzolgaltatoazonosito().equals(providerId)) {
                    count++;
                }
            }
            if (count != 0) {
                //  - "Önnek {0} fizetendő számlája van {1} szolgáltatótól.";
                String message = GUIUtil.getValue("mobilalkalmazas.wtebpp.youHaveXbill", "Önnek {0} fizetendő számlája van {1} szolgáltatótól.");
                // Literal replace of both placeholders rather than MessageFormat, so the resource
                // text must use exactly "{0}" and "{1}".
                message = message.replace("{0}", "" + count);
                message = message.replace("{1}", "" + provider.getNev());
                message += BREAK_LINE + " " + BREAK_LINE;

                alertMessage += message;
            }
        }
        if (!alertMessage.equals(BREAK_LINE)) {
            // The trailing " <br />" is 7 characters, so one "<br />" remains at the end. The
            // earlier equals check keeps a lone opening tag from being cut short.
            return alertMessage.substring(0, alertMessage.length() - 7);// cuts the trailing " <br />"
        }
        //else empty, visszatérünk vele.
        return alertMessage;
    }

    /**
     * Returns false for a null or empty provider list. Otherwise it returns true only when each
     * bill's provider id, which must not be null, matches some provider; an empty bill list
     * therefore yields true. szamlak must not be null.
     */
    public boolean hasAllProvider(List<Szolgaltato> providers) {
        if (providers == null || providers.size() == 0) {
            return false;
        }

        for (Csekkrendezo bill : this.szamlak) {
            if (!hasProvider(providers, bill.getSzolgaltatoazonosito())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false on a null id or missing providers. Each provider's getAzonosito must be
     * non-null, because equals is called on it.
     */
    private boolean hasProvider(List<Szolgaltato> providers, String id) {
        if (providers == null || providers.size() == 0 || id == null) {
            return false;
        }

        for (Szolgaltato provider : providers) {
            if (provider.getAzonosito().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null status or for either of the two codes below. Any other status
     * string counts as registered.
     */
    public boolean isRegisteredForCsekkRendezo() {
        if (this.RegisztracioStatusz == null) {
            return false;
        }


        if (this.RegisztracioStatusz.equals("NEMLETEZOREGISZTRACIO")
                || this.RegisztracioStatusz.equals("WEBTARHIBA1101")) {
            return false;
        } else {
            return true;
        }
    }

}
