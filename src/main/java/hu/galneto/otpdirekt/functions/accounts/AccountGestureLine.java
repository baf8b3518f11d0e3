/*
 * Builds one menu line for the account gesture: a fixed-width grey title and an arrow image in one
 * row, mirrored for the left and right sides. It also holds the menu to open and the selected and
 * ready flags that AccountGestureLayout sets and reads during a drag. These flags are plain fields
 * that do not change the views; after construction, only setColor changes how the line looks.
 */
package hu.galneto.otpdirekt.functions.accounts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;

public class AccountGestureLine {
	private MenuEnum menuToLoadOnChoose;
	/**
	 * Set to OuterMenuEnum.Login until setOuterMenuToLoadOnChoose replaces it.
	 */
	private OuterMenuEnum outerMenuToLoadOnChoose;
	private boolean isStripeSelected;
	private LinearLayout layout;
	private ImageView gestureArrow;
	private SBTextView titleTV;
	private boolean isReadyToEnterMenu;
	/**
	 * Stays zero until setColor is called, because the constructor colours the title from a
	 * resource instead.
	 */
	int color;
	
	public AccountGestureLine(LinearLayout stripeParent, String gestureName, boolean isLeft, boolean isSelected, MenuEnum menuToLoadOnChoose) {
		this.menuToLoadOnChoose = menuToLoadOnChoose;
		this.outerMenuToLoadOnChoose = OuterMenuEnum.Login;
		// Only the starting value; AccountGestureLayout overwrites it on every move.
		this.isStripeSelected = isSelected;
		Context context = stripeParent.getContext();
		LinearLayout lineLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams_hc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams_hc.gravity = Gravity.CENTER_VERTICAL;
		lineLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		lineLinearLayout.setLayoutParams(layoutParams_hc);
		titleTV = new SBTextView(context);
		// The title width comes from accounts_stripe_textwidth, and its left and right margins,
		// set below, use accounts_stripevisiblewidth.
		LinearLayout.LayoutParams layoutParams_hcc = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.accounts_stripe_textwidth), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_hcc.gravity = Gravity.CENTER_VERTICAL;
		// Resources flagged as mobile get the medium text size; all others get the large size.
		boolean bMobile = context.getResources().getBoolean(R.bool.isMobile);
		if (bMobile) {
			titleTV.setTextSize(SBTextSize.MEDIUM);
		} else {
			titleTV.setTextSize(SBTextSize.LARGE);
		}
		if (isLeft) {
			titleTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			titleTV.setGravity(Gravity.CENTER_VERTICAL);
		}
		int titleMargin = context.getResources().getDimensionPixelSize(R.dimen.accounts_stripevisiblewidth);
		layoutParams_hcc.setMargins(titleMargin, 0, titleMargin, 0);
		titleTV.setLayoutParams(layoutParams_hcc);
		titleTV.setValue(gestureName);
		titleTV.setTextColor(context.getResources().getColor(R.color.SBTextGrey));
		gestureArrow = new ImageView(context);
		// On the left side, the arrow comes before the right-aligned title. On the right side, the
		// title comes first, then the arrow, in a left-aligned row. The gravity set here replaces
		// the one set on the row earlier.
		if (isLeft) {
			gestureArrow.setImageResource(R.drawable.gesztus_nyil_bal);
			lineLinearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			lineLinearLayout.addView(gestureArrow);
			lineLinearLayout.addView(titleTV);
		} else {
			gestureArrow.setImageResource(R.drawable.gesztus_nyil);
			lineLinearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL );
			lineLinearLayout.addView(titleTV);
			lineLinearLayout.addView(gestureArrow);
		}
		this.layout = lineLinearLayout;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		// Forces full opacity whatever alpha the given colour carries, so 0x80FF0000 is drawn as
		// opaque red.
		titleTV.setTextColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
	}

	public boolean isStripeSelected() {
		return isStripeSelected;
	}

	public void setStripeSelected(boolean isStripeSelected) {
		this.isStripeSelected = isStripeSelected;
	}

	public MenuEnum getMenuToLoadOnChoose() {
		return menuToLoadOnChoose;
	}

	public void setMenuToLoadOnChoose(MenuEnum menuToLoadOnChoose) {
		this.menuToLoadOnChoose = menuToLoadOnChoose;
	}

	public boolean isReadyToEnterMenu() {
		return isReadyToEnterMenu;
	}

	public void setReadyToEnterMenu(boolean isReadyToEnterMenu) {
		this.isReadyToEnterMenu = isReadyToEnterMenu;
	}

	public SBTextView getTitleTV() {
		return titleTV;
	}

	public OuterMenuEnum getOuterMenuToLoadOnChoose() {
		return outerMenuToLoadOnChoose;
	}

	public void setOuterMenuToLoadOnChoose(OuterMenuEnum outerMenuToLoadOnChoose) {
		this.outerMenuToLoadOnChoose = outerMenuToLoadOnChoose;
	}
	
	
	
}
