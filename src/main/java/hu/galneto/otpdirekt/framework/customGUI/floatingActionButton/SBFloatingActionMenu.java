/*
 * Lets the floating menu's main button use one colour and icon while open and another while
 * closed, and optionally shows a backdrop view while the menu is open. On the first open or close,
 * any colour still 0 and any icon still null is filled from the button's current normal colour and
 * icon, so unset values keep the button's existing look. After the parent call, the stored colour
 * and icon for the new state are applied, and the backdrop is shown or hidden. Tapping the
 * backdrop closes the menu.
 */
package hu.galneto.otpdirekt.framework.customGUI.floatingActionButton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

public class SBFloatingActionMenu extends FloatingActionMenu {

    /**
     * Zero means "not set", so the next open or close replaces it with the current normal colour;
     * a real colour value of 0 cannot be kept.
     */
    private int menuButtonColorWhenOpened = 0;
    /**
     * No setter exists for the closed values, so they always come from the button's state at the
     * first open or close.
     */
    private int menuButtonColorWhenClosed = 0;
    private Drawable menuButtonIconWhenOpened = null;
    private Drawable menuButtonIconWhenClosed = null;
    /**
     * Optional; while null, open and close skip the visibility change.
     */
    private View backgroundView;

    public SBFloatingActionMenu(Context context) {
        super(context);
    }

    public SBFloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SBFloatingActionMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void open(boolean animate) {
        // Filled before super.open, so the captured values are those the button had before it
        // opened.
        if (menuButtonColorWhenOpened == 0) {
            menuButtonColorWhenOpened = getMenuButtonColorNormal();
        }
        if (menuButtonColorWhenClosed == 0) {
            menuButtonColorWhenClosed = getMenuButtonColorNormal();
        }

        if (menuButtonIconWhenOpened == null) {
            menuButtonIconWhenOpened = getMenuIconView().getDrawable();
        }
        if (menuButtonIconWhenClosed == null) {
            menuButtonIconWhenClosed = getMenuIconView().getDrawable();
        }

        super.open(animate);

        // Applied after the parent open, so these values are what the button shows once it is
        // open.
        setMenuButtonColorNormal(menuButtonColorWhenOpened);
        getMenuIconView().setImageDrawable(menuButtonIconWhenOpened);

        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void close(boolean animate) {
        if (menuButtonColorWhenOpened == 0) {
            menuButtonColorWhenOpened = getMenuButtonColorNormal();
        }
        if (menuButtonColorWhenClosed == 0) {
            menuButtonColorWhenClosed = getMenuButtonColorNormal();
        }

        if (menuButtonIconWhenOpened == null) {
            menuButtonIconWhenOpened = getMenuIconView().getDrawable();
        }
        if (menuButtonIconWhenClosed == null) {
            menuButtonIconWhenClosed = getMenuIconView().getDrawable();
        }

        super.close(false);

        setMenuButtonColorNormal(menuButtonColorWhenClosed);
        getMenuIconView().setImageDrawable(menuButtonIconWhenClosed);

        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    /**
     * Read on every open, so a new value takes effect at the next open; passing 0 makes the next
     * call fall back to the current normal colour.
     */
    public void setMenuButtonColorWhenOpened(int menuButtonColorWhenOpened) {
        this.menuButtonColorWhenOpened = menuButtonColorWhenOpened;
    }

    public void setMenuButtonIconWhenOpened(Drawable menuButtonIconWhenOpened) {
        this.menuButtonIconWhenOpened = menuButtonIconWhenOpened;
    }

    /**
     * view must not be null, because the listener is set on it directly.
     */
    public void setMenuBackgroundView(View view) {
        this.backgroundView = view;
        this.backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through close also hides the backdrop again.
                close(true);
            }
        });
    }
}
