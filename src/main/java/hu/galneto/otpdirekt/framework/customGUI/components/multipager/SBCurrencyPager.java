/*
 * Reuses the ATM pager's rebuild-then-fill flow to show one exchange-rate card per currency. Each
 * card carries buy and sell labels, the currency code, its buying and selling values and the
 * shared rate date. It asks for three default empty items and fills them in list order, removing
 * cards that have no matching currency. showError keeps only the first card, hides its two value
 * rows and shows a fixed no-rate message. It also sets isInitBefore, so the next refreshData
 * rebuilds the items.
 */
package hu.galneto.otpdirekt.framework.customGUI.components.multipager;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageCurrency;
import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageObject;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class SBCurrencyPager extends SBATMPager {
    /**
     * Hides SBATMPager's value of 2. Static fields are not overridden, so this 3 takes effect only
     * through the getDefaultEmptyItemSize override below.
     */
    protected final static int DEFAULT_EMPTY_ITEM_SIZE = 3;

    public SBCurrencyPager(Context context) {
        super(context);
    }

    public SBCurrencyPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SBCurrencyPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SBCurrencyPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void refreshData(MainPageObject pageObject) {
        // Same rebuild path as SBATMPager: the flag is cleared before recursing, so the nested
        // call fills the items and stops.
        if (isInitBefore) {
            isInitBefore = false;
            init();
            createEmptyItems();
            refreshData(pageObject);
            // Without this return the outer call would fall through and fill the already filled
            // items a second time.
            return;
        }

        isInitBefore = true;

        List<MainPageCurrency> currencyList = pageObject.getCurrencies();

        List<Integer> unnecessaryIndexes = new ArrayList<Integer>();

        // Children and currencies are matched by index. Three children with two currencies fill
        // indexes 0 and 1 and remove index 2, while currencies beyond the child count are not
        // shown.
        for (int i = 0; i < pagerChild.getChildCount(); i++) {
            View childAt = pagerChild.getChildAt(i);
            if (i < currencyList.size()) {
                MainPageCurrency mpc = currencyList.get(i);

                TextView titleLabel = (TextView) childAt.findViewById(R.id.currPagerDateLabel);
                TextView buyLabel = (TextView) childAt.findViewById(R.id.currPagerDevBuyLabel);
                TextView selledLabel = (TextView) childAt.findViewById(R.id.currPagerDevSellLabel);
                TextView currencyTypeValue = (TextView) childAt.findViewById(R.id.currPagerDevValue);
                TextView buyValue = (TextView) childAt.findViewById(R.id.currPagerDevBuyValue);
                TextView buySelledValue = (TextView) childAt.findViewById(R.id.currPagerDevSellValue);

                selledLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.currencySell", "Deviza-elad\u00e1s"));
                buyLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.currencyBuy", "Deviza-v\u00e9tel"));
                // Every card gets the same date, the page-level currency date formatted with dots,
                // not a per-currency one.
                titleLabel.setText(DateUtil.inputDateDottedFormat(pageObject.getCurrencyDate()));
                currencyTypeValue.setText(mpc.getCurrency());
                // Rates are written with String.valueOf rather than through FormatUtil, so no
                // amount formatting is applied.
                buySelledValue.setText(String.valueOf(mpc.getSelling()));
                buyValue.setText(String.valueOf(mpc.getBuying()));
            } else {
                unnecessaryIndexes.add(i);
            }
        }

        removeUnnecessaryItems(unnecessaryIndexes);
    }

    @Override
    protected void setFirstItemParams(View item) {
        CardView firstCardRootView = (CardView) item.findViewById(R.id.currencyPagerCard);
        setItemCardViewParams(firstCardRootView, 0, 1);
    }

    @Override
    public void showError(String str) {
        // Marks the pager for rebuilding so the next refreshData restores the two value rows
        // hidden below.
        isInitBefore = true;

        removeAllViewExceptFirst();
        View firstView = getFirstView();
        LinearLayout firstLL = (LinearLayout) firstView.findViewById(R.id.llFirstLine);
        LinearLayout secondLL = (LinearLayout) firstView.findViewById(R.id.llSecondLine);
        LinearLayout errorLL = (LinearLayout) firstView.findViewById(R.id.llError);
        TextView errorTV = (TextView) firstView.findViewById(R.id.tvError);

        firstLL.setVisibility(View.GONE);
        secondLL.setVisibility(View.GONE);
        errorLL.setVisibility(View.VISIBLE);
        errorTV.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noCurrency", "Nincs \u00e9rv\u00e9nyes \u00e1rfolyam"));

        setFirstItemWiden(firstView);
    }

    @Override
    protected View getPagerItem(int position, int mainLLWidth, int itemsCount) {
        // Uses the currency card layout instead of the inherited ATM one, which is why
        // setFirstItemParams here looks up currencyPagerCard as well.
        View pagerItem = inflate(context, R.layout.currency_pager_item_new, null);
        CardView cardRootView = (CardView) pagerItem.findViewById(R.id.currencyPagerCard);

        setItemRootViewParams(pagerItem, mainLLWidth, position, itemsCount);
        setItemCardViewParams(cardRootView, position, itemsCount);

        return pagerItem;
    }

    @Override
    protected SBMultiPager.PagerType getPagerType() {
        return PagerType.CURRENCY;
    }

    @Override
    protected int getDefaultEmptyItemSize() {
        return DEFAULT_EMPTY_ITEM_SIZE;
    }
}
