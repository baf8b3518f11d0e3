/*
 * Callback for a card's activate button, passing its reference number and activeSwitch.
 */
package hu.galneto.otpdirekt.functions.simple;

public interface SimpleCardButtonClickListener {

    void activateButtonClicked(String referenceNumber, int activeSwitch);
}
