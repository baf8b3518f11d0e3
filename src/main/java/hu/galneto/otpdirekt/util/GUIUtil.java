/*
 * Static helpers for the app's Android UI: one shared translucent progress overlay, alert and
 * decision dialogs with localized default texts, orientation locking, keyboard hiding, a height
 * animation, and small drawing and unit conversions. Dialog state lives in static fields. dialog
 * holds the progress overlay between show and hide, and customDecisionDialog holds the last shown
 * View-listener custom dialog. isAlertShowing is set when an alert or decision alert opens and is
 * cleared by its buttons. showDecisionAlert calls lockOrientation before showing, and each of its
 * buttons calls unlockOrientation, so the two stay paired. Texts are looked up through getValue,
 * which falls back to the given default.
 */
package hu.galneto.otpdirekt.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.motorwayticketdialog.SBListDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class GUIUtil {
	
	public static String ALERTDIALOG_TAG = "alertdialog";
	
	/**
	 * Returns the translation for key from the language instance, or defaultValue when the lookup
	 * returns null, returns the key itself, or throws; e.g. getValue("x.y", "Ok") yields "Ok" if
	 * the catalogue echoes "x.y" back.
	 */
	public static String getValue(String key, String defaultValue){
        try {
            ILanguageProperties langProperties = OTPCommunicationFactory.languageInstance();
            String mVals = langProperties.getMessage(key);
            if(mVals != null && !mVals.equals(key))
                defaultValue = mVals;
        }catch (Exception e){e.printStackTrace();}
        return defaultValue;
    }
	
	/**
	 * Set true by the showAlert variants that build dialogs here and by showDecisionAlert; cleared
	 * only from their button handlers, since those dialogs are non-cancelable.
	 */
	private static boolean isAlertShowing = false;
	/**
	 * The single progress overlay; non-null from its creation in showProgressDialog until
	 * hideProgressDialog clears it.
	 */
	public static Dialog dialog;
    /**
     * Set in the onShow of the View.OnClickListener showCustomDecisionDialog so callers can reach
     * and dismiss it, because that variant's OK button does not dismiss on its own.
     */
    public static Dialog customDecisionDialog;

	/**
	 * Creates the overlay only when none exists, so repeated calls before hideProgressDialog show
	 * the same dialog again instead of stacking new ones; exceptions, for example from a context
	 * whose window is gone, are printed and swallowed.
	 */
	public static void showProgressDialog(Context con) {
		try {
			if(dialog == null){
				EQLLogger.logDebug("showProgressBar create");
				dialog = new Dialog(con, android.R.style.Theme_Translucent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Alpha 176 of 255 gives a roughly 70% opaque dark grey backdrop over the
				// translucent theme.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(176, 32, 32, 32)));
				dialog.setContentView(R.layout.progressbar);

				// Back press cannot close the overlay; only hideProgressDialog removes it.
				dialog.setCancelable(false);
			}
			EQLLogger.logDebug("showProgressBar show elott");
			dialog.show();
			EQLLogger.logDebug("showProgressBar show utan");
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void hideProgressDialog() {
		try{
			if(dialog != null){
				// The field is cleared before dismissing, so code run by the dismiss listener, or
				// any later showProgressDialog, builds a fresh dialog rather than reusing the one
				// being dismissed.
				Dialog shown = dialog;
				dialog = null;
				shown.dismiss();
			}
		} catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * Returns the static flag, so it reflects alerts opened from any screen.
	 */
	public static boolean isAlertShowing(FragmentManager fragmentManager){
		return isAlertShowing;
	}

	/**
	 * Lists the tickets in a non-cancelable SBListDialog whose neutral button is the only way this
	 * method provides to dismiss it.
	 */
	public static void motorWayTicketDialog(Context context,ArrayList<PurchasedMotorwayTicket> dataSource){
		final SBListDialog bankDialog =  new SBListDialog(context, dataSource);

		bankDialog.setTitle("Ön már rendelkezik érvényes autópálya-matricával.Biztosan folytatni kívánja a tranzakciót?");

		bankDialog.setNeutralButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bankDialog.dismiss();
			}
		});
		bankDialog.setCancelable(false);
		bankDialog.show();
	}

	/**
	 * The message is parsed as HTML, so literal '<' and '&' must be escaped. A null or empty
	 * negButtonStr means no negative button is added.
	 */
	public static void showAlert(final Context context, String title, String msgString, String posButtonStr ,final OnClickListener positiveOnClick, String negButtonStr, final OnClickListener negativeOnClickListener){
		// Set before building, so the flag already reads true while the dialog is being created;
		// the button handlers below reset it.
		isAlertShowing = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			if(msgString != null) {
				// Html.fromHtml renders tags such as <b> as styling and removes them from the
				// visible text.
				builder.setMessage(Html.fromHtml(msgString));
			}
			
			if(title != null && !title.equals(""))
				builder.setTitle(title);

			// Only null becomes "Ok"; an empty label is passed through as is.
			if (posButtonStr == null )
				posButtonStr = "Ok";

			builder.setPositiveButton(posButtonStr, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is cleared before the caller's listener runs, so a listener that
					// opens another alert sets it true again afterwards.
					isAlertShowing = false;
					if(positiveOnClick != null)
						positiveOnClick.onClick(dialog, which);
				}
			});
			
			if(negButtonStr != null && !negButtonStr.equals(""))
				builder.setNegativeButton(negButtonStr, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isAlertShowing = false;
                        if (negativeOnClickListener != null) {
                            negativeOnClickListener.onClick(dialog, which);
                        }
					}
				});

			// Non-cancelable, so back press and outside taps cannot close the dialog without going
			// through a button handler that resets the flag.
			AlertDialog alertDialog = builder.setCancelable(false).create();

			// The button views exist only once the dialog is shown, so recolouring happens in
			// onShow rather than on the builder.
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button nbutton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
					Button pbutton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					nbutton.setTextColor(context.getResources().getColor(R.color.blue));
					pbutton.setTextColor(context.getResources().getColor(R.color.blue));
				}
			});

			alertDialog.show();
	}


    /**
     * Single-button form taking a View.OnClickListener; since a dialog button click has no View to
     * pass, the listener is called with null.
     */
    public static void showAlert(final Context context, String title, String msgString, String posButtonStr ,final View.OnClickListener positiveOnClick){
        isAlertShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if(msgString != null) {
            builder.setMessage(Html.fromHtml(msgString));
        }

        if(title != null && !title.equals(""))
            builder.setTitle(title);

        if(posButtonStr == null)
            posButtonStr = "Ok";

        builder.setPositiveButton(posButtonStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isAlertShowing = false;
                if(positiveOnClick != null)
                    positiveOnClick.onClick(null);
            }
        });
        AlertDialog alertDialog = builder.setCancelable(false).create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button pbutton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        Button nbutton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);

                        nbutton.setTextColor(context.getResources().getColor(R.color.blue));
                        pbutton.setTextColor(context.getResources().getColor(R.color.blue));
                    }
                });

        alertDialog.show();
    }
	

	/**
	 * Passes an empty negative label, so the dialog gets only the positive button.
	 */
	public static void showAlert(Context context, String title, String msgString, String posButtonStr ,final OnClickListener positiveOnClick){
		
		showAlert(context, title, msgString, posButtonStr, positiveOnClick, "", null);
	}
	
	/**
	 * The three nulls select the six-argument View.OnClickListener overload, giving an "Ok" button
	 * with no callback; the FragmentManager argument is not passed on.
	 */
	public static void showAlert( Context context, String title,String msgString,FragmentManager fragmentManager){
		showAlert(context, title, msgString, null, null, null);
	}
	/**
	 * Title-less form; resolves to the four-argument overload above.
	 */
	public static void showAlert( Context context, String msgString,FragmentManager fragmentManager){
		showAlert(context, null, msgString, fragmentManager);
		
	}
	
	/**
	 * Title-less form of the six-argument overload below, with the default "Ok" label.
	 */
	public static void showAlert( Context context, String msgString, View.OnClickListener positiveOnClick, FragmentManager fragmentManager){
		showAlert(context, null, msgString, positiveOnClick, null, fragmentManager);
	}
	
	/**
	 * Reorders the arguments into the five-argument View.OnClickListener overload.
	 */
	public static void showAlert( Context context, String title, String msgString,final View.OnClickListener positiveOnClick,String posButton,FragmentManager fragmentManager){
		showAlert(context, title, msgString, posButton, positiveOnClick);
	}
	
	/**
	 * Two-button confirmation whose labels default to localized "ok" and "cancel" texts.
	 * Orientation is locked here and released in either button handler, and each handler calls its
	 * listener with a null view before clearing the flag and unlocking.
	 */
	public static void showDecisionAlert(Activity context, String msgString,final View.OnClickListener okClickListener,final View.OnClickListener cancelClickListener, String okButton, String cancelButton,FragmentManager fragmentManager){
		lockOrientation(context); // lockolja az orientációt

		isAlertShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Both branches build the same dialog, except that a null message leaves the message area
		// out instead of passing null to Html.fromHtml.
		if(msgString != null) {
			AlertDialog alertDialog = builder.setMessage(Html.fromHtml(msgString)).setPositiveButton(okButton == null? getValue("mobilalkalmazas.ui.common.ok", "Ok"): okButton, new OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(okClickListener != null){
						okClickListener.onClick(null);
					}
					isAlertShowing = false;
					unlockOrientation(context); // feloldja az orientáció lockolást
				}

			}).setNegativeButton(cancelButton == null?getValue("mobilalkalmazas.ui.common.cancel", "Mégse"): cancelButton, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(cancelClickListener != null){
						cancelClickListener.onClick(null);
					}
					isAlertShowing = false;
					unlockOrientation(context); // feloldja az orientáció lockolást
				}
			}).setCancelable(false).create();

			alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					Button nbutton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
					Button pbutton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					nbutton.setTextColor(context.getResources().getColor(R.color.blue));
					pbutton.setTextColor(context.getResources().getColor(R.color.blue));
				}
			});

			alertDialog.show();
		}else{
			AlertDialog alertDialog = builder.setPositiveButton(okButton == null? getValue("mobilalkalmazas.ui.common.ok", "Ok"): okButton, new OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(okClickListener != null){
						okClickListener.onClick(null);
					}
					isAlertShowing = false;
					unlockOrientation(context); // feloldja az orientáció lockolást
				}

			}).setNegativeButton(cancelButton == null? getValue("mobilalkalmazas.ui.common.cancel", "Mégse") : cancelButton, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(cancelClickListener != null){
						cancelClickListener.onClick(null);
					}
					isAlertShowing = false;
					unlockOrientation(context); // feloldja az orientáció lockolást
				}
			}).setCancelable(false).create();

			alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					Button nbutton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
					Button pbutton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					nbutton.setTextColor(context.getResources().getColor(R.color.blue));
					pbutton.setTextColor(context.getResources().getColor(R.color.blue));
				}
			});

			alertDialog.show();
		}
	}
	
	/**
	 * Uses the default labels and no cancel callback, so cancel only closes the dialog, clears the
	 * flag and unlocks orientation.
	 */
	public static void showDecisionAlert(Activity context, String msgString,final View.OnClickListener okClickListener,FragmentManager fragmentManager){
		showDecisionAlert(context, msgString,okClickListener, null, null, null, fragmentManager);
	}
	
	/**
	 * Uses the platform AlertDialog with a custom content view. The builder's positive listener
	 * runs and the dialog then dismisses itself, while the negative button cancels it. The
	 * returned dialog is already shown.
	 */
	public static Dialog showCustomDecisionDialog(Context context, String title, View view, String okButton, String cancelButton,final OnClickListener okClickListener, final View.OnTouchListener touchListener){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(okButton, okClickListener).setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		
		final Dialog dialog = builder.create();

		dialog.show();
		
		return dialog;
	}

	/**
	 * Here the OK button gets the View listener through setOnClickListener in onShow, which
	 * replaces the dialog's own click handling. A click therefore does not dismiss the dialog, and
	 * the caller must close it, for example through customDecisionDialog.
	 */
	public static Dialog showCustomDecisionDialog(Context context, String title, View view, String okButton, String cancelButton,final View.OnClickListener okClickListener, final View.OnTouchListener touchListener){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		// The null listener only creates the positive button now; its real handler is attached
		// after show, once the button exists.
		builder.setPositiveButton(okButton, null).setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});


		final Dialog dialog = builder.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				android.app.AlertDialog d = (android.app.AlertDialog)dialog;
				Button theButton = d.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
				theButton.setOnClickListener(okClickListener);



				Button nbutton = d.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
				Button pbutton = d.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
				nbutton.setTextColor(context.getResources().getColor(R.color.blue));
				pbutton.setTextColor(context.getResources().getColor(R.color.blue));
				customDecisionDialog = (Dialog)dialog;


			}
		});
		dialog.show();

		return dialog;
	}
	
	/**
	 * Builds through customDecisionDialog and then shows it; the onShowListener, if given, runs
	 * once the buttons exist.
	 */
	public static Dialog showCustomDecisionDialog(final Context context, String title, View view, String okButton, String cancelButton,final OnClickListener okClickListener, final View.OnTouchListener touchListener,final DialogInterface.OnShowListener onShowListener){
		final Dialog dialog = customDecisionDialog(context, title, view, okButton, cancelButton, okClickListener, touchListener, onShowListener);
		dialog.show();
		 
		return dialog;
	}
	
	/**
	 * Builds without showing, so callers can adjust the dialog first; a null onShowListener leaves
	 * no show listener set.
	 */
	public static Dialog customDecisionDialog(Context context, String title, View view, String okButton, String cancelButton,final OnClickListener okClickListener, final View.OnTouchListener touchListener,final DialogInterface.OnShowListener onShowListener){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(okButton, okClickListener).setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Dialog dialog = builder.create();
		
		if(onShowListener != null){
			dialog.setOnShowListener(onShowListener);
		}
		
		return dialog;
	}
	
	/**
	 * Shows a title-less alert with the localized insecure-network text, or its Hungarian default.
	 */
	public static void showNotSecureNetworkError( Context context, FragmentManager fragmentManager){
		showAlert(context, getValue("mobilalkalmazas.mw.COMMUNICATIONERROR", "Hiba a kommunikációban! A kiválasztott WIFI hálózat a SmartBank használatához nem megfelelő."), fragmentManager);
	}
	
	/**
	 * Passes a null FragmentManager to the overload below.
	 */
	public static void showNoNetworkError(Context context){
		showNoNetworkError(context, null);
	}

	public static void showNoNetworkError( Context context, FragmentManager fragmentManager){
		showAlert(context, getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Hiba a kommunikációban! Ellenőrizze internethozzáférését!"), fragmentManager);
	}
	
	/**
	 * Returns true only when the view exists and the catalogue holds a real translation for
	 * varname; otherwise, including on any exception, the label keeps its text and false is
	 * returned.
	 */
	public static boolean setLabelTextTo(Activity activity, int textViewResId, String varname){
		boolean ok = false;
		try {
			
			TextView tv = (TextView)activity.findViewById(textViewResId);
			if(tv != null){
				ILanguageProperties languageProperties = OTPCommunicationFactory.languageInstance();
				String msg = languageProperties.getMessage(varname);
				if(msg != null && ! msg.equals(varname)){
					// The regex matches a literal backslash followed by n, so a translation stored
					// as a\nb with those two characters becomes two lines.
					msg = msg.replaceAll("\\\\n", "\n");
					tv.setText(msg);
					ok = true;
				}
			}
		} catch (Exception e){
			
		}
		
		return ok;
	}
	
	/**
	 * A null context or view makes this a no-op; flags 0 hides the keyboard without restriction.
	 */
	public static void hideSoftKeyboard(Context context, View view){
		if (context != null && view!= null){
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

    /**
     * When the isMobile boolean resource is true nothing is locked; unlockOrientation makes the
     * same check, so a lock and its unlock always take the same path.
     */
    public static void lockOrientation(Activity activity){
        if(activity.getResources().getBoolean(R.bool.isMobile)){
            return;
        }
        // Display.getSize, used by the newer path, exists from API 13.
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            lockOrientationNew(activity);
        } else {
            lockOrientationOld(activity);
        }
    }
    /**
     * Picks the constant that keeps the screen as it is now, from the rotation and whether the
     * display is wider than tall. Rotation 0 at 1080x1920 gives PORTRAIT, rotation 270 at
     * 1920x1080 gives REVERSE_LANDSCAPE, and rotation 90 at 800x1280 gives REVERSE_PORTRAIT.
     */
    @TargetApi(13)
    private static void lockOrientationNew(Activity activity) {
        // Locks the orientation matching the current rotation and screen size

        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Rotations 0 and 180 keep the device's natural axis; a wide screen there means a
        // landscape-natural device, so 0 keeps the default LANDSCAPE and 180 becomes
        // REVERSE_LANDSCAPE.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if (size.x > size.y) {
                if (rotation != Surface.ROTATION_0) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                orientation = rotation == Surface.ROTATION_0
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        } else if (size.x > size.y) {
            // Rotated by 90 or 270 with a wide screen: 90 keeps the default LANDSCAPE, and 270 is
            // reversed.
            if (rotation != Surface.ROTATION_90) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else {
            orientation = rotation == Surface.ROTATION_90
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        activity.setRequestedOrientation(orientation);
    }
    /**
     * Older-API path using the deprecated Display.getOrientation, which returns a rotation value;
     * any exception is printed and the orientation is left unlocked.
     */
    private static void lockOrientationOld(Activity activity){

        try {
            int orientation = activity.getResources().getConfiguration().orientation;
            int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
            // These start as the LANDSCAPE (0) and PORTRAIT (1) constants. From API 9, where
            // reverse orientations exist, they become REVERSE_LANDSCAPE and REVERSE_PORTRAIT
            // respectively.
            int landscape = 0, reverseLandscape = 1;
            if (android.os.Build.VERSION.SDK_INT > 8) {
                landscape = getReverseOrientation(true);
                reverseLandscape = getReverseOrientation(false);
            }
            // Rotations 0/90 and 180/270 are paired, and within each pair the current
            // configuration orientation selects the value to request; other combinations request
            // nothing.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(reverseLandscape);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(landscape);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Clears the requested orientation so the system and sensor choose it again.
     */
    public static void unlockOrientation(Activity activity){
        if(activity.getResources().getBoolean(R.bool.isMobile)){
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

	public static void hideSoftKeyboard(View view){
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

    public static void hideSoftKeyboard(Activity activity){
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
	
	/**
	 * Returns an unstarted 400 ms Animation that either grows view from 1 px to its measured
	 * height, or shrinks it to zero and then hides it. The caller must start it, e.g. with
	 * view.startAnimation.
	 */
	public static Animation expand(final View view, final boolean expand){
		final int initialHeight;
		try {
			// getDeclaredMethod finds onMeasure only when the view's own runtime class declares
			// it; otherwise the exception is printed and the height from the last measure pass is
			// used.
			Method m = view.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
			m.setAccessible(true);
			m.invoke(
				view, 
				MeasureSpec.makeMeasureSpec(
					0,
					MeasureSpec.UNSPECIFIED), 
				MeasureSpec.makeMeasureSpec(
	                ((View) view.getParent()).getMeasuredWidth(), 
	                MeasureSpec.AT_MOST)
	        );
		} catch (Exception ex) {
			ex.printStackTrace();
		}
 
		initialHeight = view.getMeasuredHeight();
 
		// Expanding starts from 1 px; collapsing starts from the full measured height.
		if(expand)
			view.getLayoutParams().height = 1;
		else
	        view.getLayoutParams().height = initialHeight;
		
        view.setVisibility(View.VISIBLE);
 
        Animation mAnim = new Animation() 
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
            	// Height is linear in interpolatedTime before truncation: with initialHeight 200
            	// and t 0.25, it is 50 when expanding and 150 when collapsing.
            	int height = 0;
            	if(expand)
            		height = (int)(initialHeight * interpolatedTime);
            	else
            		height = (int)(initialHeight * (1 - interpolatedTime));
            	
            	view.getLayoutParams().height = height;
            	
                view.requestLayout();
 
                // Only the final collapse frame hides the view, so it drops out of layout once its
                // height reaches 0.
                if(interpolatedTime == 1 && !expand)
                	view.setVisibility(View.GONE);
            }
 
            // Tells the framework the animation changes layout bounds, so it is redrawn beyond the
            // view's old area.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
 
        
        mAnim.setDuration(400);
        return mAnim;
    }
	
	/**
	 * Attaches only to the overlay that exists now; with none it does nothing, and an overlay
	 * recreated later does not carry the listener.
	 */
	public static void addProgressDialogDismissListener(OnDismissListener listener){
		if(dialog != null)
			dialog.setOnDismissListener(listener);
	}
	
	/**
	 * Converts dp to pixels despite the name: 16 dp at density 2.0 gives 32, with fractions
	 * truncated.
	 */
	public static int getDp(Context context, int dp){
		float scale = context.getResources().getDisplayMetrics().density;
		
		return (int)((float) dp*scale);
	}
	
	/**
	 * Converts pixels to dp: 45 px at density 1.5 gives 30, with fractions truncated toward zero.
	 */
	public static int getPx(Context context, int px){
		float scale = context.getResources().getDisplayMetrics().density;
		
		return (int) ((float) px / scale);
	}


	/**
	 * helyben elkészíti a szöveges, kör alakú ikont
	 * @param context
	 * @param text a kirajzolt szöveg
	 * @param width az ikon szélessége és magassága
	 * @param bgcolor a belső kör színe
	 * @param strokecolor a keret és a szöveg színe
	 * @param textSize
	 * @param strokensize a keret vastagsága
	 * @return
	 */
	public static Drawable createCharactersDrawable(Context context, String text, int width, int bgcolor, int strokecolor, int textSize, int strokensize){

		// Draws on a width-by-width bitmap: a full strokecolor disc, then a bgcolor disc of radius
		// (width-strokensize)/2 on top, leaving a ring. Width 100 and strokensize 10 give an inner
		// radius of 45 and a 5 px ring.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Align.CENTER);
		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		paint.setColor(strokecolor);
		canvas.drawCircle(width/2, width/2, width/2 , paint);
		paint.setColor(bgcolor);
		canvas.drawCircle(width/2, width/2, (width-strokensize)/2 , paint);
		paint.setColor(strokecolor);
		int xPos = (canvas.getWidth() / 2);
		// ascent is negative, so subtracting half of descent+ascent moves the baseline down to
		// centre the glyphs; ascent -30 and descent 8 on a 100 px canvas give a baseline of 61.
		int yPos = (int) ((canvas.getHeight() / 2) - (paint.descent() + paint.ascent()) / 2) ;
		canvas.drawText(text, xPos, yPos, paint);

		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Trims the ends, then replaces each run of two or more whitespace characters with one space;
	 * single tabs or newlines stay, so "  a   b\tc " becomes "a b\tc". A null argument throws.
	 */
	public static String removeDoubleSpaces(String s){
		String result = "";
		s = s.trim();
		result = s.replaceAll("\\s{2,}", " ");
		return result;
	}
	
	/**
	 * Returns REVERSE_LANDSCAPE for true and REVERSE_PORTRAIT for false; both constants exist only
	 * from API 9, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static int getReverseOrientation(boolean reverseLandscape) {
		return reverseLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	}

	/**
	 * Applies fixed styling: a bold title at size 14, and a bold value at size 15 in the
	 * textPrimary colour.
	 */
	public static void setTitledTextViewToThreeStepPageTwo(Context context,SBTitledTextView titledTextView) {
		titledTextView.setTitleLabelTextSize(14);
		titledTextView.setTitleLabelTypeface(Typeface.BOLD);
		titledTextView.setValueLabelTextSize(15);
		titledTextView.setValueLabelTypeface(Typeface.BOLD);
		titledTextView.setValueLabelTextColor(context.getResources().getColor(R.color.textPrimary));
	}
	
}
