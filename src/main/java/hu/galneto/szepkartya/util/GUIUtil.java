/*
 * Static helpers for the UI: setting view text, one shared progress dialog, alert dialogs that can
 * open system settings, hiding the keyboard and a few Hungarian letter substitutions.
 * showProgressBar and hideProgressBar share the static dialog field, so a hide closes whatever
 * dialog the last show created.
 */
package hu.galneto.szepkartya.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obbevex.otpdirekt.R;

public class GUIUtil {
	/**
	 * Returns true only when the view was found and matched a branch; a missing id or any
	 * exception gives false.
	 */
	public static boolean setLabelText(Activity activity, int viewID, String text) {
		boolean succeeded = false;
		try {
			View view = activity.findViewById(viewID);
			// EditText is tested first because it is also a TextView; it gets the text as a hint,
			// not as content.
			if (view instanceof EditText) {
				EditText label = (EditText) view;
				label.setHint(text);
				succeeded = true;
			} else if (view instanceof TextView && !(view instanceof ToggleButton)) {
				TextView label = (TextView) view;
				label.setText(text);
				succeeded = true;
			} else if (view instanceof ToggleButton) {
				ToggleButton label = (ToggleButton) view;
				label.setTextOn(text);
				label.setTextOff(text);
				label.setText(text);
				succeeded = true;
			}  else if (view instanceof Button) {
			Button label = (Button) view;
			label.setText(text);
			succeeded = true;
		}  
		} catch (Exception e) {
			
		}
		return succeeded;
		
	} 
	
	/**
	 * Shared by all callers; null means no dialog is open.
	 */
	public static ProgressDialog dialog;
	
	public static void showProgressBar(Context contex) {
		try {
			// Reuses an existing dialog, so a second show before a hide shows the same dialog
			// again.
			if (dialog == null) {
				dialog = new ProgressDialog(contex); 
				dialog.setIndeterminate(true);
				// The context is cast to Activity, and any failure here is only logged.
				dialog.setIndeterminateDrawable(((Activity) contex).getResources().getDrawable(R.drawable.progress));
				dialog.setCancelable(false);
				dialog.setMessage( contex.getResources().getString(R.string.loading));
			}
			dialog.show();
		
		} catch (Exception e) {
			Log.i("dialog error", e.toString());
		}
	}
	
	public static void hideProgressBar() {
		 try {
			 if (dialog != null) {
				 ProgressDialog shown = dialog;
				 // The field is cleared before dismiss, so even if dismiss throws, the next show
				 // builds a new dialog.
				 dialog = null;
				 shown.dismiss();
			 }
		} catch (Exception e) {
		}
	}
	
	public static void showAlert(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg)
		       .setCancelable(false)
		       .setNegativeButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                
		           }
		       
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	/**
	 * The positive button opens the system wireless settings screen and the negative one only
	 * closes the dialog.
	 */
	public static void showNoNetworkError(final Context context) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setMessage(context.getResources().getString(R.string.noconnection));
		
		ad.setPositiveButton(context.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				
			}
		});
			
		ad.setNegativeButton(context.getResources().getString(R.string.ok), null);
		     
		ad.create().show();
	}
	
	/**
	 * The dialog can be cancelled; the positive button opens the location source settings screen
	 * and the negative one cancels.
	 */
	public static void showNoGPSError(final Context context) {
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);
		alertbuilder.setMessage(context.getResources().getString(R.string.nogps))
		       .setCancelable(true)
		       .setPositiveButton("Igen", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
       
		        	   context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		        	   
                
		           }
		       })
		       .setNegativeButton("nem", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		alertbuilder.show();
	}
	
	
	
	public static void showNotCorrectCity(final Context context) {
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);
		alertbuilder
				.setMessage(
						context.getResources().getString(R.string.notcorrectcity))
				.setCancelable(true)
				
				.setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertbuilder.show();
	}
	
	/**
	 * Hides the soft keyboard for the window that holds requestView.
	 */
	public static void hideSoftKeyboard(Context context, View requestView) {
	    InputMethodManager imm =
	    		(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(requestView.getWindowToken(), 0);
	}
	
	public static String changeSpecialOU(String oustring){
		oustring=oustring.replace("û", "ű");
		oustring=oustring.replace("õ", "ő");
		
		// "û".toUpperCase() is Û, so the uppercase forms are handled as well; changeBackSpecialOU
		// reverses these four mappings.
		oustring=oustring.replace("û".toUpperCase(), "Ű");
		oustring=oustring.replace("õ".toUpperCase(), "Ő");
		
		return oustring;
	}
	
	public static String changeBackSpecialOU(String oustring){
		oustring=oustring.replace("ű", "û");
		oustring=oustring.replace("ő", "õ");
		
		oustring=oustring.replace("Ű","û".toUpperCase() );
		oustring=oustring.replace("Ő","õ".toUpperCase() );
		
		return oustring;
	}
	
	/**
	 * Only the listed lowercase letters are replaced, for example "ő" and "ö" both become "o";
	 * uppercase accented letters are left as they are.
	 */
	public static String removeSpecialCharsFromString(String str){
		
		str = str.replace("ü", "u");
		str = str.replace("ű", "u");
		str = str.replace("ú", "u");
		
		str = str.replace("ő", "o");
		str = str.replace("ö", "o");
		str = str.replace("ó", "o");

		str = str.replace("é", "e");
		str = str.replace("á", "a");
		str = str.replace("í", "i");
		
		return str;
		
	}
	
	/**
	 * Shows a dialog for exit from the application.
	 * 
	 * @param context The activity to finish.
	 */
	public static void exitDialog(final Activity context) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setMessage(context.getResources().getString(R.string.exitdialogstring));
		
		// Yes finishes the given activity; No has no listener and just closes the dialog.
		ad.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.finish();
			}
		});
			
		ad.setNegativeButton(context.getResources().getString(R.string.no), null);
		     
		ad.create().show();
	}
	
}
