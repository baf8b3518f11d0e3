/*
 * Shows an HTML-formatted message in a retained dialog fragment, with an optional title and one or
 * two buttons. Callers set the text, title, button texts and listeners through the setters, and
 * onCreateView reads those fields once to fill the inflated layout, so setters called after the
 * view exists do not change a dialog already on screen. Retaining the instance keeps those fields
 * across activity recreation, and onDestroyView clears the dismiss listener so that case is not
 * handled as a user dismissal.
 */
package hu.galneto.otpdirekt.framework.customGUI;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;

public class SBAlertDialog extends DialogFragment {

    /**
     * Used when setText is never called; it goes through Html.fromHtml like any other text.
     */
    String text = "No dialog string";

    String okButtonText = "Ok";
    /**
     * Applied only when a cancel listener is also set; otherwise the cancel button is hidden
     * whatever this holds.
     */
    String cancelButtonText = "";
    OnClickListener okListener;
    OnClickListener cancelListener;
    private String mTitle;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps this instance, and so every field set through the setters, when the
        // activity is recreated.
        setRetainInstance(true);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setOkButtonListener(OnClickListener androidOnClickListener) {
        okListener = androidOnClickListener;
    }

    public void setCancelButtonListener(OnClickListener androidOnClickListener) {
        cancelListener = androidOnClickListener;
    }

    public void setButtonTexts(String okButtonText, String cancelButtonText) {
        this.okButtonText = okButtonText;
        this.cancelButtonText = cancelButtonText;
    }

    /**
     * Inflated with a null root, so the layout's own root layout params are not applied by the
     * inflater.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentview=inflater.inflate(R.layout.alert_dialog, null);

        // Drops the platform title bar and makes the window background transparent, so only the
        // inflated layout's styling is visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SBTextView tmpTextView = (SBTextView) contentview.findViewById(R.id.alertdialogtext);
        // LinkMovementMethod makes links inside the HTML text clickable.
        tmpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tmpTextView.setValue(Html.fromHtml(text));

        // The title view is made visible only when a title was set.
        if (mTitle != null){
            SBTextView titleView = (SBTextView) contentview.findViewById(R.id.alertdialogtitle);
            titleView.setText(mTitle);
            titleView.setVisibility(View.VISIBLE);
        }

        // Touching outside closes the dialog only if the fragment is cancelable, tying both
        // behaviours to one setting.
        getDialog().setCanceledOnTouchOutside(isCancelable());

        Button okButton = (Button) contentview.findViewById(R.id.alertdialog_okbutton);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setText(okButtonText);
        // With no listener, OK just dismisses. A supplied listener replaces this, so it must call
        // dismiss itself if the dialog should close.
        if (okListener == null) {
            okButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            okButton.setOnClickListener(okListener);
        }

        Button cancelbutton = (Button) contentview.findViewById(R.id.alertdialog_cancelbutton);
        cancelbutton.setPadding(0, 0, 0, 0);
        // No cancel listener means no cancel button; its text is set only on the path where it is
        // shown.
        if (cancelListener == null) {
            cancelbutton.setVisibility(View.GONE);
        } else {
            cancelbutton.setOnClickListener(cancelListener);
            cancelbutton.setText(cancelButtonText);
        }

        return contentview;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss listener stops the teardown of the old dialog on a configuration
        // change from being treated as a user dismissal, which would remove the retained fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

}
