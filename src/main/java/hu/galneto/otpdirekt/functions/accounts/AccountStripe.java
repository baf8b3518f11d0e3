/*
 * Builds one row of the accounts swipe menu: a title label beside a narrow colored bar, mirrored
 * depending on which side the row sits on, plus the menu the row opens. Color, selection and
 * readiness are all pushed in from outside. setStripeSelected recolors through setColor and keeps
 * the current alpha, while setReadyToEnterMenu only stores a flag that the container reads on
 * release. The caller adds getLayout() to a view tree; the parent passed in supplies only the
 * context and resources.
 */
package hu.galneto.otpdirekt.functions.accounts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.components.SBTextSize;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;

public class AccountStripe {

    private LinearLayout layout;
    private View colorStripe;
    private SBTextView titleTV;
    private boolean isStripeSelected;
    private int colorBlue;
    /**
     * Last color passed to setColor, alpha included; it stays 0 until the first setColor, so
     * calling setStripeSelected before any setColor produces a fully transparent color.
     */
    int color;
    /**
     * Only stored here; the container rewrites it on every horizontal move and reads it on release
     * to decide whether to navigate.
     */
    private boolean isReadyToEnterMenu;
    private MenuEnum menuToLoadOnChoose;

    private int colorGreen;

    /**
     * isLeft mirrors the row and isLast drops the bottom gap; isSelected only seeds the flag and
     * does not recolor anything. Nothing is added to parent, whose context supplies the resources.
     */
    public AccountStripe(LinearLayout parent, String title, boolean isLeft, boolean isLast, boolean isSelected, MenuEnum menuToLoadOnChoose) {
        this.menuToLoadOnChoose = menuToLoadOnChoose;
        this.colorBlue = parent.getContext().getResources().getColor(R.color.SBTextBlue);
        this.colorGreen = parent.getContext().getResources().getColor(R.color.GreenOTP);
        this.isStripeSelected = isSelected;
        Context context = parent.getContext();

        LinearLayout stripeLayout = new LinearLayout(context);
        stripeLayout.setBackgroundResource(R.drawable.account_stripe_colortransition);

        // Zero height with weight 0.33 lets three rows in a vertical LinearLayout split its height
        // roughly equally.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        ll.weight = 0.33f;
        // Every row except the last keeps a bottom gap, so no gap trails after the column.
        if (!isLast) {
            ll.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.accounts_stripe_bottommargin);
        } else {
            ll.bottomMargin = 0;
        }
        stripeLayout.setLayoutParams(ll);

        titleTV = new SBTextView(context);
        LinearLayout.LayoutParams textLL = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.accounts_stripe_textwidth),
                LinearLayout.LayoutParams.MATCH_PARENT);
        textLL.gravity = Gravity.CENTER_VERTICAL;
        titleTV.setTextSize(SBTextSize.MEDIUM);
        if (isLeft) {
            titleTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            titleTV.setGravity(Gravity.CENTER_VERTICAL);
        }
        titleTV.setLayoutParams(textLL);
        titleTV.setValue(title);
        titleTV.setTextColor(context.getResources().getColor(R.color.SBTextBlue));

        colorStripe = new View(context);
        colorStripe.setBackgroundResource(R.drawable.framedwhitebox);
        LinearLayout.LayoutParams vLP;
        vLP = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.accounts_stripecolorwidth),
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Left rows put the text first and the bar last, right-aligned, with the margin on the
        // bar's left; right rows mirror this, so the bar always sits between the margin and the
        // text.
        if (isLeft) {
            vLP.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.accounts_stripecolormargin);
            colorStripe.setLayoutParams(vLP);
            stripeLayout.setGravity(Gravity.RIGHT);
            stripeLayout.addView(titleTV);
            stripeLayout.addView(colorStripe);

        } else {
            vLP.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.accounts_stripecolormargin);
            colorStripe.setLayoutParams(vLP);
            stripeLayout.setGravity(Gravity.LEFT);
            stripeLayout.addView(colorStripe);
            stripeLayout.addView(titleTV);
        }

        layout = stripeLayout;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public View getColorStripe() {
        return colorStripe;
    }

    public int getColor() {
        return color;

    }

    /**
     * The bar takes the color with its alpha, but the title always gets the same RGB at full
     * opacity, so the label stays visible while the bar fades; for example, argb(64,r,g,b) gives
     * the label argb(255,r,g,b).
     */
    public void setColor(int color) {
        this.color = color;
        colorStripe.setBackgroundColor(color);
        titleTV.setTextColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public boolean isStripeSelected() {
        return isStripeSelected;
    }

    /**
     * Picks blue when selected and green otherwise but keeps the alpha of the current color, so a
     * row whose color has alpha 0 stays invisible after this call.
     */
    public void setStripeSelected(boolean stripeSelected) {
        isStripeSelected = stripeSelected;
        int fullColorBlue = Color.argb(Color.alpha(color), Color.red(colorBlue), Color.green(colorBlue), Color.blue(colorBlue));
        int fullColorGreen = Color.argb(Color.alpha(color), Color.red(colorGreen), Color.green(colorGreen), Color.blue(colorGreen));
        setColor(isStripeSelected ? fullColorBlue : fullColorGreen);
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

    public void setReadyToEnterMenu(boolean readyToEnterMenu) {
        isReadyToEnterMenu = readyToEnterMenu;
    }
}
