/*
 * Callback for the delete confirmation; SimpleCardFragment implements it to start deletion.
 */
package hu.galneto.otpdirekt.functions.simple;

public interface SimpleDialogListener {
    void deleteButtonClicked();
}
