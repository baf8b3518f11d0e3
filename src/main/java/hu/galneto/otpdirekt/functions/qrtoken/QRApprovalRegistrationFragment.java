package hu.galneto.otpdirekt.functions.qrtoken;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;

/**
 * An information page of the QR approval flow: a title, a text and one button whose listener the
 * caller gives (e.g. open the QR reader, go back to the login page).
 */
public class QRApprovalRegistrationFragment extends SmartBankFragment {

	private String title;
	private String info;
	private String buttonCaption;
	private View.OnClickListener listener;

	public QRApprovalRegistrationFragment() {
	}

	public static QRApprovalRegistrationFragment newInstance(String title, String info, String buttonCaption, View.OnClickListener listener) {
		QRApprovalRegistrationFragment f = new QRApprovalRegistrationFragment();
		f.title = title;
		f.info = info;
		f.buttonCaption = buttonCaption;
		f.listener = listener;
		return f;
	}

	/** Shows the page in the outer frame (not logged in), without keeping the back stack. */
	public static void showRegistrationFragment(SBOuterFrameActivity activity, String title, String info, String buttonCaption, View.OnClickListener listener) {
		activity.switchContent(newInstance(title, info, buttonCaption, listener), false);
	}

	/** Shows the page in the inner frame (logged in). */
	public static void showRegistrationFragmentInner(SBInnerFrameActivity activity, String title, String info, String buttonCaption, View.OnClickListener listener) {
		activity.switchContent(newInstance(title, info, buttonCaption, listener));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(getActivity());
		titleView.setText(title);
		titleView.setTextSize(20);
		layout.addView(titleView);

		TextView infoView = new TextView(getActivity());
		infoView.setText(info);
		infoView.setPadding(0, pad, 0, pad);
		layout.addView(infoView);

		Button button = new Button(getActivity());
		button.setText(buttonCaption);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(listener);
		layout.addView(button);
		return layout;
	}

	@Override
	public String getTitle() {
		return title != null ? title : "";
	}

	@Override
	public void init() {
	}
}
