package hu.galneto.otpdirekt.framework.customGUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.obbevex.otpdirekt.R;

/**
 * The full-screen, not cancelable waiting spinner (layout progressbar) over a dimmed screen.
 */
public class SBProgressDialog extends Dialog {

	public SBProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(176, 32, 32, 32)));
		setContentView(R.layout.progressbar);
		setCancelable(false);
	}
}
