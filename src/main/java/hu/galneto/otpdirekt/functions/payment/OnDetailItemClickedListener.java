/*
 * Callback for an opened detail item; PaymentFragment responds by hiding the shared tab bar and
 * the floating menus.
 */
package hu.galneto.otpdirekt.functions.payment;

public interface OnDetailItemClickedListener {
    public void onDetailItemClicked();
}
