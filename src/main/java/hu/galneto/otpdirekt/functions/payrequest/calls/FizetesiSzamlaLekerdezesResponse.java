package hu.galneto.otpdirekt.functions.payrequest.calls;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

/**
 * Callback for PayRequestLekerdezesAsync. It runs on the UI thread from onPostExecute, before any
 * error alert is shown.
 */
public interface FizetesiSzamlaLekerdezesResponse {
    
    /**
     * Kifizetési kérelem számlasorok lekérdezését lebonyolító aszinkron async task lezárultát kezelő metódus.
     * @param _result Az aszinkron lekérdezés eredménye, output complex formájában.
     */
    void processFinish(OutputAncestor _result);
}
