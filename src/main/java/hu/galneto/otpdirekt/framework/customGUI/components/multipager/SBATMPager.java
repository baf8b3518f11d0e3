/*
 * Shows the nearest ATM and the nearest bank branch as two cards in a multi-pager, and falls back
 * to a single no-GPS card on error. The inherited isInitBefore flag joins the two paths.
 * refreshData sets it after filling and showError sets it too, so the next refreshData either way
 * first rebuilds the items through init and createEmptyItems before filling them again.
 * getPagerItem supplies each item by inflating the ATM card layout and sizing it by its position
 * and the item count.
 */
package hu.galneto.otpdirekt.framework.customGUI.components.multipager;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageObject;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class SBATMPager extends SBMultiPager {
    /**
     * Number of blank cards this pager asks for: index 0 holds the ATM and index 1 the branch.
     * SBCurrencyPager hides this static with its own value, so the value actually used comes from
     * the getDefaultEmptyItemSize override.
     */
    protected final static int DEFAULT_EMPTY_ITEM_SIZE = 2;

    public SBATMPager(Context context) {
        super(context);
    }

    public SBATMPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SBATMPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SBATMPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fills the first item with the nearest ATM and the second with the nearest
     * branch; any further items are removed. If the pager was already filled,
     * it is rebuilt with empty items before being filled again.
     *
     * @param pageObject
     *            {@link MainPageObject} atmobject
     */
    public void refreshData(MainPageObject pageObject) {
        // Clearing the flag before recursing is what ends the recursion: the nested call sees
        // false, takes the fill branch once and sets the flag back to true.
        if (isInitBefore) {
            isInitBefore = false;
            init();
            createEmptyItems();
            refreshData(pageObject);
        } else {
            isInitBefore = true;
            List<Integer> unnecessaryIndexes = new ArrayList<Integer>();

            // Walks whatever children the pager holds and fills only indexes 0 and 1. With four
            // children, indexes 2 and 3 are collected for removal.
            for (int i = 0; i < pagerChild.getChildCount(); i++) {
                View childAt = pagerChild.getChildAt(i);
                TextView headTV = (TextView) childAt.findViewById(R.id.atmPagerNearLabel);
                TextView cityTV = (TextView) childAt.findViewById(R.id.atmPagerCityLabel);
                TextView valueTV = (TextView) childAt.findViewById(R.id.atmPagerDistanceValue);

                if (i == 0) {
                    headTV.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearATM", "K\u00f6zeli ATM"));
                    cityTV.setText(pageObject.getATMStreet());
                    valueTV.setText(FormatUtil.formatDistance(pageObject.getATMDistance()));
                } else if (i == 1) {
                    headTV.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearBranch", "K\u00f6zeli bankfi\u00f3k"));

                    // City and street are each trimmed and joined by one space. A null city leaves
                    // a leading space and a null street leaves the city alone, e.g. city " A " and
                    // street "B 1" give "A B 1".
                    String branchAddress = "";
                    if (pageObject.getBranchCity() != null) {
                        branchAddress = pageObject.getBranchCity().trim();
                    }

                    if (pageObject.getBranchStreet() != null) {
                        branchAddress += " " + pageObject.getBranchStreet().trim();
                    }
                    cityTV.setText(branchAddress);
                    valueTV.setText(FormatUtil.formatDistance(pageObject.getBranchDistance()));
                } else {
                    unnecessaryIndexes.add(i);
                }
            }
            // Removal waits until the loop ends so that deleting children does not shift indexes
            // or the child count while they are still being read.
            removeUnnecessaryItems(unnecessaryIndexes);
        }
    }

    @Override
    protected void setFirstItemParams(View item) {
        CardView firstCardRootView = (CardView) item.findViewById(R.id.atmPagerCard);
        // Passing position 0 with a count of 1 styles the first card as if it were the only item.
        setItemCardViewParams(firstCardRootView, 0, 1);
    }

    @Override
    public void showError(String message) {
        // Setting the flag makes the next refreshData rebuild fresh items instead of writing into
        // this error-styled card, whose head and distance labels are hidden below.
        isInitBefore = true;

        removeAllViewExceptFirst();

        View firstView = getFirstView();
        TextView headLabel = (TextView) firstView.findViewById(R.id.atmPagerNearLabel);
        TextView distanceLabel = (TextView) firstView.findViewById(R.id.atmPagerDistanceValue);
        ImageView errorImage = (ImageView) firstView.findViewById(R.id.ivNoResult);
        TextView cityLabel = (TextView) firstView.findViewById(R.id.atmPagerCityLabel);

        headLabel.setVisibility(View.GONE);
        distanceLabel.setVisibility(View.GONE);
        cityLabel.setTextColor(context.getResources().getColor(R.color.SBAlterTextGrey));
        errorImage.setVisibility(View.VISIBLE);
        cityLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noGPS", "Nincs \u00e9rv\u00e9nyes GPS koordin\u00e1ta"));

        setFirstItemWiden(firstView);
    }

    @Override
    protected View getPagerItem(int position, int mainLLWidth, int itemsCount) {
        View pagerItem = inflate(context, R.layout.atm_pager_item_new, null);
        CardView cardRootView = (CardView) pagerItem.findViewById(R.id.atmPagerCard);

        // Root and card parameters both take the position and itemsCount, so each card is laid out
        // by where it sits among its siblings.
        setItemRootViewParams(pagerItem, mainLLWidth, position, itemsCount);
        setItemCardViewParams(cardRootView, position, itemsCount);

        return pagerItem;
    }

    @Override
    protected SBMultiPager.PagerType getPagerType() {
        return PagerType.ATM;
    }

    @Override
    protected int getDefaultEmptyItemSize() {
        return DEFAULT_EMPTY_ITEM_SIZE;
    }
}
