package hu.galneto.otpdirekt.functions.payrequest.calls;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

/**
 * Ezen típus segítségével történik a kifizetési kérelem lekérdezést lebonyolító aszinkron task zárását követő eseménykezelés.
 */
public interface PayRequestResponse {

    /**
     * Ez a metódus indul el, ha az aszinkron web service hívás lezárult.
     * @param _result A web service output complex-e.
     */
    void processFinish(OutputAncestor _result);
}
