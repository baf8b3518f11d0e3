/*
 * Declares an Activity subclass with no members of its own.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.app.Activity;

public class ChequeActivity extends Activity {
}
