/*
 * Builds a vertical column of three AccountStripe rows and drives them from drag gestures. The
 * vertical offset decides how strongly each row is matched, and the horizontal offset shifts the
 * rows and fades their colors in. onMotionMoveX rewrites margins, selection, readiness and color
 * for all three rows on each move. onMotionUp then either starts the chosen row's background
 * animation and switches the hosting activity to that row's menu after 250 ms, or slides every row
 * back to zero offset and fades its bar out. The right column's first and third rows depend on the
 * session's contract type.
 */
package hu.galneto.otpdirekt.functions.accounts;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.util.GUIUtil;

public class AccountStripesContainer {

    /**
     * Pixel distance between neighbouring row centres used by calculateYPercentage; it is read
     * from a dimension resource in the constructor, so it is an instance field.
     */
    private final float Y_DIFF;

    /**
     * Fraction of maxMargin the horizontal drag must cover for moveProgress to reach 1.
     */
    private static final float MOVEDIFF = 0.7f;

    LinearLayout parent;
    LinearLayout container;
    AccountStripe firstStripe;
    AccountStripe secondStripe;
    AccountStripe thirdStripe;

    boolean isLeft;
    /**
     * Scale for horizontal drags: moveProgress is abs(moveValueX) divided by maxMargin * MOVEDIFF.
     */
    int maxMargin;

    int colorBlue;
    int colorGreen;

    public AccountStripesContainer(final LinearLayout parent, int width, boolean isLeft, int margin) {
        Y_DIFF = parent.getResources().getDimensionPixelSize(R.dimen.accounts_stripe_ydiff);
        this.parent = parent;
        this.isLeft = isLeft;
        this.maxMargin = margin;
        LinearLayout.LayoutParams lP;
        lP = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container = new LinearLayout(parent.getContext());
        container.setLayoutParams(lP);
        container.setOrientation(LinearLayout.VERTICAL);

        // The left column always gets the same three menus; in both columns the middle row is
        // built with its selected flag set.
        if (isLeft) {
            firstStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.accountdetails", "Számla részletes adatai"), isLeft, false, false, MenuEnum.AccountDetails);
            secondStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.accounthistory", "Számlatörténet"), isLeft, false, true, MenuEnum.AccountHistory);
            thirdStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.title", "Tranzakciók ellenőrzése"), isLeft, true, false, MenuEnum.TransactionCheck);
        } else {
            // Calling equalsIgnoreCase on the literal keeps a null contract type from throwing;
            // null or any other value takes the non-LAKOSSAGI rows.
            boolean isLakossagiSzerzodes = "LAKOSSAGI".equalsIgnoreCase(Session.getBejelentkezesiAdatok().getSzerzodesTipus());
            if (isLakossagiSzerzodes) {
                firstStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.cardtocard", "Kártyafedezeti utalás"), isLeft, false, false, MenuEnum.CardToCardTransfer);
            } else {
                firstStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.transactionsign", "Aláírandó tranzakciók"), isLeft, false, false, MenuEnum.TransactionSign);
            }
            secondStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.domestic", "Belföldi forint átutalás"), isLeft, false, true, MenuEnum.DomesticTransfer);
            if (isLakossagiSzerzodes) {
                thirdStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.mobil", "Mobil feltöltés"), isLeft, true, false, MenuEnum.MobilePrepaid);
            } else {
                thirdStripe = new AccountStripe(container, GUIUtil.getValue("mobilalkalmazas.ui.accounts.slide.futuretransfers", "Jövőbeli utalások"), isLeft, true, false, MenuEnum.FutureTransfers);
            }
        }

        container.addView(firstStripe.getLayout());
        container.addView(secondStripe.getLayout());
        container.addView(thirdStripe.getLayout());

        // Endpoints for color blending: green at zero vertical match, blue at full match.
        colorBlue = parent.getContext().getResources().getColor(R.color.SBTextBlue);
        colorGreen = parent.getContext().getResources().getColor(R.color.GreenOTP);
    }

    /**
     * Index 2 feeds the first row (centre at +2*Y_DIFF), 1 the second (centre 0) and 0 the third
     * (centre -2*Y_DIFF), so y is the vertical offset measured from the middle row.
     */
    public void onMotionMoveX(int moveValueX, int y) {
        float firstStripeY = calculateYPercentage(2, y);
        float secondStripeY = calculateYPercentage(1, y);
        float thirdStripeY = calculateYPercentage(0, y);

        // Integer arithmetic runs before the float conversion: moveValueX 100 gives -100/5*2 =
        // -40, and 12 gives -2*2 = -4 because the division truncates first.
        float valToSetDiff = -moveValueX / 5 * 2;

        // With maxMargin 200 the divisor is 140, so a drag of 105 gives 0.75 and a drag of 140 or
        // more gives at least 1.
        float moveProgress = (Math.abs((float) moveValueX)) / (((float) maxMargin * MOVEDIFF));
        // Each row is offset by valToSetDiff times (1 - its match): the matched row (match 1)
        // stays put and rows with match 0 shift the full amount. With valToSetDiff -40, a left
        // column gets rightMargin 40.
        setDesiredMargin((LinearLayout.LayoutParams) firstStripe.getLayout().getLayoutParams(), valToSetDiff - (valToSetDiff * firstStripeY));
        setDesiredMargin((LinearLayout.LayoutParams) secondStripe.getLayout().getLayoutParams(), valToSetDiff - (valToSetDiff * secondStripeY));
        setDesiredMargin((LinearLayout.LayoutParams) thirdStripe.getLayout().getLayoutParams(), valToSetDiff - (valToSetDiff * thirdStripeY));

        // A row counts as selected only on a full match; the setColor calls at the end overwrite
        // the color this step applies, so only the flag survives.
        firstStripe.setStripeSelected(firstStripeY >= 1f);
        secondStripe.setStripeSelected(secondStripeY >= 1f);
        thirdStripe.setStripeSelected(thirdStripeY >= 1f);

        firstStripe.setReadyToEnterMenu(stripeSelectedToEnterPage(moveProgress, firstStripeY));
        secondStripe.setReadyToEnterMenu(stripeSelectedToEnterPage(moveProgress, secondStripeY));
        thirdStripe.setReadyToEnterMenu(stripeSelectedToEnterPage(moveProgress, thirdStripeY));

        // Alpha follows drag progress capped at 1 (progress 0.5 gives alpha 127). Each channel
        // blends from green to blue by the row's match, so a match of 0.5 gives the midpoint of
        // the two colors.
        int firstStripeFullColor = Color.argb((int) (255 * (moveProgress > 1f ? 1f : moveProgress)),
                (int) (Color.red(colorGreen) * (1 - firstStripeY) + Color.red(colorBlue) * firstStripeY),
                (int) (Color.green(colorGreen) * (1 - firstStripeY) + Color.green(colorBlue) * (firstStripeY)),
                (int) (Color.blue(colorGreen) * (1 - firstStripeY) + Color.blue(colorBlue) * firstStripeY));
        int secondStripeFullColor = Color.argb((int) (255 * (moveProgress > 1f ? 1f : moveProgress)),
                (int) (Color.red(colorGreen) * (1 - secondStripeY) + Color.red(colorBlue) * secondStripeY),
                (int) (Color.green(colorGreen) * (1 - secondStripeY) + Color.green(colorBlue) * (secondStripeY)),
                (int) (Color.blue(colorGreen) * (1 - secondStripeY) + Color.blue(colorBlue) * secondStripeY));
        int thirdStripeFullColor = Color.argb((int) (255 * (moveProgress > 1f ? 1f : moveProgress)),
                (int) (Color.red(colorGreen) * (1 - thirdStripeY) + Color.red(colorBlue) * thirdStripeY),
                (int) (Color.green(colorGreen) * (1 - thirdStripeY) + Color.green(colorBlue) * (thirdStripeY)),
                (int) (Color.blue(colorGreen) * (1 - thirdStripeY) + Color.blue(colorBlue) * thirdStripeY));

        firstStripe.setColor(firstStripeFullColor);
        secondStripe.setColor(secondStripeFullColor);
        thirdStripe.setColor(thirdStripeFullColor);
    }

    /**
     * Returns true only when the capped drag progress times the row's match exceeds 0.75, so each
     * factor must itself exceed 0.75. Progress 1 with match 0.8 passes; progress 0.9 with match
     * 0.8 gives 0.72 and fails.
     */
    private boolean stripeSelectedToEnterPage(float stripeProgress, float wholeStripeProgress) {
        if ((stripeProgress > 1f ? 1f : stripeProgress) * wholeStripeProgress > 0.75f) {
            return true;
        }
        return false;
    }

    /**
     * Uses a fixed threshold of 150: above it picks the first row, below it the third, and only
     * exactly 150 picks the middle row. Each branch clears the other two rows.
     */
    public void onMotionMoveY(int y) {
        if (y > 150) {
            firstStripe.setStripeSelected(true);
            secondStripe.setStripeSelected(false);
            thirdStripe.setStripeSelected(false);
        } else if (y < 150) {
            firstStripe.setStripeSelected(false);
            secondStripe.setStripeSelected(false);
            thirdStripe.setStripeSelected(true);
        } else {
            firstStripe.setStripeSelected(false);
            secondStripe.setStripeSelected(true);
            thirdStripe.setStripeSelected(false);
        }
    }

    /**
     * Returns the signed offset in the same sense setDesiredMargin received it: a left column
     * stores it negated in rightMargin, so negating it again recovers the value.
     */
    private int getDesiredMargin(LinearLayout.LayoutParams layoutParams) {
        if (isLeft) {
            return -layoutParams.rightMargin;
        }
        return layoutParams.leftMargin;
    }

    /**
     * Left columns move through the right margin with the sign flipped, and right columns through
     * the left margin; the float is truncated to int.
     */
    private void setDesiredMargin(LinearLayout.LayoutParams layoutParams, float value) {
        if (isLeft) {
            layoutParams.rightMargin = (int) -value;
        } else {
            layoutParams.leftMargin = (int) value;
        }
    }

    /**
     * Casts the row's background to AnimationDrawable, so the row's background resource must be an
     * animation list. It then posts the page switch 250 ms later on a Handler tied to the calling
     * thread's Looper.
     */
    private void animateChosenStripe(final AccountStripe stripe, final SBInnerFrameActivity frame) {
        ((AnimationDrawable) stripe.getLayout().getBackground()).start();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.switchToPage(stripe.getMenuToLoadOnChoose());
            }
        }, 250l);
    }

    /**
     * Rows are checked first, second, third, so if several are ready the topmost wins. False means
     * navigation has started; true means the rows were reset. The parent's context must be an
     * SBInnerFrameActivity when a row is ready.
     */
    public boolean onMotionUp() {
        if (firstStripe.isReadyToEnterMenu()) {
            animateChosenStripe(firstStripe, (SBInnerFrameActivity) parent.getContext());
            return false;
        }
        if (secondStripe.isReadyToEnterMenu()) {
            animateChosenStripe(secondStripe, (SBInnerFrameActivity) parent.getContext());
            return false;
        }
        if (thirdStripe.isReadyToEnterMenu()) {
            animateChosenStripe(thirdStripe, (SBInnerFrameActivity) parent.getContext());
            return false;
        }
        // One interpolator instance is shared by all three slide animations.
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        LinearLayout stripeLayout = firstStripe.getLayout();
        LinearLayout.LayoutParams stripeLP = (LinearLayout.LayoutParams) stripeLayout.getLayoutParams();
        float fromX = getDesiredMargin(stripeLP);
        // Slides the row from its current signed offset back to 0 over 250 ms, matching the
        // margins that are zeroed at the end of this method.
        TranslateAnimation moveAnim = new TranslateAnimation(fromX, 0, 0, 0);
        moveAnim.setInterpolator(interpolator);
        moveAnim.setDuration(250l);

        AlphaAnimation fadeAnim = new AlphaAnimation(1, 0);
        fadeAnim.setDuration(250l);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An alpha animation stops affecting the view once it ends, so the color itself is
                // set to transparent to keep the bar hidden afterwards.
                firstStripe.setColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        firstStripe.getLayout().startAnimation(moveAnim);
        firstStripe.getColorStripe().startAnimation(fadeAnim);

        LinearLayout stripeLayout2 = secondStripe.getLayout();
        LinearLayout.LayoutParams stripeLP2 = (LinearLayout.LayoutParams) stripeLayout2.getLayoutParams();
        float fromX2 = getDesiredMargin(stripeLP2);
        TranslateAnimation moveAnim2 = new TranslateAnimation(fromX2, 0, 0, 0);
        moveAnim2.setInterpolator(interpolator);
        moveAnim2.setDuration(250l);
        secondStripe.getLayout().startAnimation(moveAnim2);

        AlphaAnimation fadeAnim2 = new AlphaAnimation(1, 0);
        fadeAnim2.setDuration(250l);
        fadeAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                secondStripe.setColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        secondStripe.getColorStripe().startAnimation(fadeAnim2);

        LinearLayout stripeLayout3 = thirdStripe.getLayout();
        LinearLayout.LayoutParams stripeLP3 = (LinearLayout.LayoutParams) stripeLayout3.getLayoutParams();
        float fromX3 = getDesiredMargin(stripeLP3);
        TranslateAnimation moveAnim3 = new TranslateAnimation(fromX3, 0, 0, 0);
        moveAnim3.setInterpolator(interpolator);
        moveAnim3.setDuration(250l);

        AlphaAnimation fadeAnim3 = new AlphaAnimation(1, 0);
        fadeAnim3.setDuration(250l);
        fadeAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                thirdStripe.setColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        thirdStripe.getLayout().startAnimation(moveAnim3);
        thirdStripe.getColorStripe().startAnimation(fadeAnim3);

        // The stored offsets are reset only after every animation has read its start value through
        // getDesiredMargin.
        setDesiredMargin((LinearLayout.LayoutParams) stripeLayout.getLayoutParams(), 0);
        setDesiredMargin((LinearLayout.LayoutParams) stripeLayout2.getLayoutParams(), 0);
        setDesiredMargin((LinearLayout.LayoutParams) stripeLayout3.getLayoutParams(), 0);

        return true;
    }

    boolean selectedForGoIntoMenu;

    // How close the vertical offset is to the given stripe's position (0 = far, 1 = on it)
    private float calculateYPercentage(int currentStripe, float yDiff) {
        // The edge rows saturate: the first row (index 2) matches fully for any offset beyond
        // 2*Y_DIFF, and the third (index 0) for any offset below -2*Y_DIFF.
        if (currentStripe == 2 && yDiff > Y_DIFF * 2) {
            return 1.f;
        } else if (currentStripe == 0 && yDiff < (-Y_DIFF) * 2) {
            return 1.f;
        } else if (Math.abs(Y_DIFF * 2f * (float) (currentStripe - 1) - yDiff) < Y_DIFF / 2f) {
            return 1.f;
        }
        // Beyond that, the match falls linearly to 0 at 1.5*Y_DIFF from the centre. With Y_DIFF
        // 100 and y 100, the middle row is 100 away, so 150-100 = 50 gives 0.5, and the first row
        // (centre 200) also gets 0.5.
        float value = (Y_DIFF * 1.5f) - Math.abs(Y_DIFF * 2f * (float) (currentStripe - 1) - yDiff);
        if (value < 0) {
            return 0f;
        } else if (value / Y_DIFF > 1) {
            return 1f;
        } else {
            return value / Y_DIFF;
        }
    }

    public LinearLayout getContainer() {
        return container;
    }

    public LinearLayout getFirstStripe() {
        return firstStripe.getLayout();
    }

    public LinearLayout getSecondStripe() {
        return secondStripe.getLayout();
    }

    public LinearLayout getThridStripe() {
        return thirdStripe.getLayout();
    }

    public boolean isLeft() {
        return isLeft;
    }
}
