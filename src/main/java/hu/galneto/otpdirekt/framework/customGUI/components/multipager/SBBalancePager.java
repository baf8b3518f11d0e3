/*
 * Shows one card per account balance in a multi-pager. createItems appends a card for each
 * balance. refreshData then writes each card's formatted account number and its balance followed
 * by a smaller currency mark, matching cards to balances by index. It hides cards with status
 * SZAMLAJOGHIBA and removes cards that have no matching balance. With a single balance the account
 * number is hidden and the balance text is resized from a dedicated dimension, while showError
 * collapses the pager to its first card showing the given message.
 */
package hu.galneto.otpdirekt.framework.customGUI.components.multipager;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.functions.login.SBAccountBalance;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class SBBalancePager extends SBMultiPager {

    public SBBalancePager(Context context) {
        super(context);
    }

    public SBBalancePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SBBalancePager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SBBalancePager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Appends one card per balance to pagerChild without clearing it first; an empty list adds
     * nothing and a non-null list is expected.
     */
    public void createItems(List<SBAccountBalance> accountBalances) {
        int countOfItems = accountBalances.size();
        int srceenWidth = (int) getScreenWidth();
        // A single card gets the full screen width. With two or more, each item is given the
        // screen width minus 15 dp as converted by GUIUtil.getDp, e.g. a 1080 px screen less that
        // pixel count.
        int widthPager = countOfItems == 1 ? srceenWidth - 0 : srceenWidth - GUIUtil.getDp(context, 15);
        for (int i = 0; i < countOfItems; i++) {
            View item = getPagerItem(i, widthPager, countOfItems);
            pagerChild.addView(item);
        }
    }

    @Override
    protected View getPagerItem(int position, int mainLLWidth, int itemsCount) {
        View pagerItem = inflate(context, R.layout.balance_pager_item, null);
        CardView cardRootView = (CardView) pagerItem.findViewById(R.id.balancePagerCard);
        // A lone card hides its account number already at creation, matching what refreshData does
        // for a single balance.
        if (itemsCount == 1) {
            pagerItem.findViewById(R.id.tvAccountNumber).setVisibility(GONE);
        }

        setItemRootViewParams(pagerItem, mainLLWidth, position, itemsCount);
        setItemCardViewParams(cardRootView, position, itemsCount);

        return pagerItem;
    }

    @Override
    protected SBMultiPager.PagerType getPagerType() {
        return PagerType.BALANCE;
    }

    @Override
    public void showError(String str) {
        // Unlike the ATM and currency pagers this leaves isInitBefore untouched, and it shows the
        // caller's text rather than a fixed message.
        removeAllViewExceptFirst();
        View firstView = getFirstView();
        TextView balanceTV = (TextView) firstView.findViewById(R.id.tvBalance);
        TextView itemTV = (TextView) firstView.findViewById(R.id.tvAccountNumber);
        TextView errorTV = (TextView) firstView.findViewById(R.id.tvError);

        balanceTV.setVisibility(GONE);
        itemTV.setVisibility(GONE);
        errorTV.setVisibility(VISIBLE);
        errorTV.setText(str);

        setFirstItemWiden(firstView);
    }

    @Override
    public void setFirstItemParams(View item) {
        CardView firstCardRootView = (CardView) item.findViewById(R.id.balancePagerCard);
        setItemCardViewParams(firstCardRootView, 0, 1);
    }

    public void refreshData(List<SBAccountBalance> accountBalanceList) {
        // True only for a non-null list of exactly one balance; a null list leaves this false and
        // marks every child for removal below.
        boolean isOneParameter = accountBalanceList != null && accountBalanceList.size() == 1;
        List<Integer> unnecessaryIndexes = new ArrayList<Integer>();
        for (int i = 0; i < pagerChild.getChildCount(); i++) {
            View childAt = pagerChild.getChildAt(i);
            if (accountBalanceList != null && i < accountBalanceList.size()) {
                SBAccountBalance balance = accountBalanceList.get(i);
                TextView balanceTV = (TextView) childAt.findViewById(R.id.tvBalance);
                TextView itemTV = (TextView) childAt.findViewById(R.id.tvAccountNumber);
                TextView errorTV = (TextView) childAt.findViewById(R.id.tvError);

                errorTV.setVisibility(View.GONE);

                // The shown number is 117 joined in front of the stored value, and FormatUtil
                // formats the combined string.
                String accountNumber = "117" + balance.getAccountNumber();
                accountNumber = FormatUtil.formatAccountNumber(accountNumber);

                if (isOneParameter) {
                    // getDimension returns pixels, so the size is applied in px units to avoid
                    // scaling it a second time.
                    balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.balance_pager_one_balance_text_size));
                    itemTV.setVisibility(View.GONE);
                }

                // A missing or empty currency code counts as HUF, which also selects the HUF
                // branch of the formatAmount flag below.
                String currentCurrency = balance.getDeviza();
                if (currentCurrency == null || currentCurrency.equals("")) {
                    currentCurrency = "HUF";
                }

                String currentBalance;

                // The amount falls back in order: balance, then getFelhasznalhato_hitelkeret, then
                // getHitelBalance, each used only when the previous one is null or empty.
                currentBalance = balance.getBalance();
                if (currentBalance == null || currentBalance.equals("")) {
                    currentBalance = balance.getFelhasznalhato_hitelkeret();
                }
                if (currentBalance == null || currentBalance.equals("")) {
                    currentBalance = balance.getHitelBalance();
                }

                // Only a parsable number is kept. Text such as "n/a", or null, which makes
                // Double.valueOf throw, becomes a single space before formatting.
                try {
                    Double.valueOf(currentBalance);
                } catch (Exception e) {
                    currentBalance = " ";
                }

                String currency = FormatUtil.formatCurrencyFrom3DigitToMark(currentCurrency);
                String balanceFormated = FormatUtil.formatAmount(currentBalance, !currentCurrency.equals("HUF"));
                Spannable spanTxt = new SpannableString(balanceFormated + " " + currency);
                // The span covers just the currency mark after the separating space. With a
                // 6-character amount and a 2-character mark the text is 9 long, and indexes 7 to 9
                // are drawn at 60% size.
                spanTxt.setSpan(new RelativeSizeSpan(0.6f), balanceFormated.length() + 1, balanceFormated.length() + currency.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                itemTV.setText(accountNumber);
                balanceTV.setText(spanTxt);

                // Such a card is hidden with GONE but stays in pagerChild, since it is not added
                // to the removed indexes.
                if (balance.getStatus().equals("SZAMLAJOGHIBA"))
                    childAt.setVisibility(View.GONE);

            } else {
                unnecessaryIndexes.add(i);
            }
        }
        // Children past the end of the list are removed only after the loop, so indexes stay
        // stable while iterating.
        removeUnnecessaryItems(unnecessaryIndexes);
    }
}
