/*
 * Bottom sheet that asks the user to confirm deleting the pairing. setupDialog inflates the layout
 * and fills the question and both button labels from GUIUtil.getValue, each with a built-in
 * fallback text. The delete button notifies the listener and then dismisses; cancel only
 * dismisses. A behavior callback also dismisses the fragment when the sheet is dragged down to
 * hidden.
 */
package hu.galneto.otpdirekt.functions.simple;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.obbevex.otpdirekt.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.util.GUIUtil;

public class SimpleBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Supplied through the constructor and called without a null check on delete, so it must be
     * non-null.
     */
    SimpleDialogListener mListener = null;

    public SimpleBottomSheetFragment(SimpleDialogListener listener) {
        mListener = listener;
    }

    /**
     * Dismissing on STATE_HIDDEN removes the fragment when the user swipes the sheet away, instead
     * of leaving a dialog with nothing visible.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet,
                                   int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_simple_bottom_sheet, null);
        dialog.setContentView(contentView);
        // The parent exists only after setContentView has placed the content inside the bottom
        // sheet container, which is why this lookup comes after that call.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        AppCompatTextView tvSimpleDelete = (AppCompatTextView) contentView.findViewById(R.id.tvDialogQuestion);
        String simpleDeleteText = GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.delete.popup.text", "Biztos, hogy törölni szeretné az összekötést? Ettől függetlenül a Simple-ben regisztrált kártyái megmaradnak.");
        tvSimpleDelete.setText(simpleDeleteText);

        SBButton btnSimpleDelete = (SBButton) contentView.findViewById(R.id.btnSimpleDelete);
        String btnSimpleDeleteText = GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.delete.button", "Párosítás törlése");
        btnSimpleDelete.setText(btnSimpleDeleteText);
        btnSimpleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is notified while the sheet is still
                // attached.
                mListener.deleteButtonClicked();
                dismiss();
            }
        });

        SBButton btnSimpleDeleteCancel = (SBButton) contentView.findViewById(R.id.btnSimpleDeleteCancel);
        String btnSimpleDeleteCancelText = GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse");
        btnSimpleDeleteCancel.setText(btnSimpleDeleteCancelText);
        btnSimpleDeleteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The callback is attached only when the container's behavior is a BottomSheetBehavior;
        // any other behavior leaves swipe-to-hide without the dismiss.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }
}
