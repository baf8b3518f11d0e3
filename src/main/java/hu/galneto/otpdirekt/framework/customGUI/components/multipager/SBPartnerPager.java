/*
 * Shows partner offers in the multi-pager. Each card is inflated from partneroffer_pager_item_new
 * and sized by the base class helpers, then refreshData fills it with one offer per existing card.
 * refreshData writes the title, HTML subtitle, logo and expiry date into each card whose index has
 * an offer and removes the other cards. showError instead shrinks the row to the first card, shows
 * a no-offer message there and widens that card to the full screen width. Clicks are reported as
 * PagerType.PARTNER.
 */
package hu.galneto.otpdirekt.framework.customGUI.components.multipager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obbevex.otpdirekt.R;
import com.squareup.picasso.Picasso;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.functions.partneroffer.Offer;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class SBPartnerPager extends SBMultiPager {
    public SBPartnerPager(Context context) {
        super(context);
    }

    public SBPartnerPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SBPartnerPager(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SBPartnerPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only existing cards are filled, so no more offers are shown than there are cards. Cards with
     * no matching offer are collected in ascending index order, which removeUnnecessaryItems
     * relies on. Example: 3 cards and 1 offer fill card 0, then remove card 2 and card 1.
     */
    public void refreshData(List<Offer> offers) {

        List<Integer> itemsToRemove = new ArrayList<>();
        for (int i = 0; i < pagerChild.getChildCount(); i++) {

            View itemRoot = pagerChild.getChildAt(i);
            if (i < offers.size()) {
                Offer offer = offers.get(i);
                TextView partnerName_TextView = (TextView) itemRoot.findViewById(R.id.partnerOfferPagerTitleLabel);
                TextView partnerDetails_TextView = (TextView) itemRoot.findViewById(R.id.partnerOfferPagerSubTitleLabel);
                TextView expDate_TextView = (TextView) itemRoot.findViewById(R.id.partnerOfferPagerExpirationDateLabel);
                TextView error_TextView = (TextView) itemRoot.findViewById(R.id.tvError);
                ImageView badge_ImageView = (ImageView) itemRoot.findViewById(R.id.partnerOfferPagerImageView);

                // Hides any error label left on this card by an earlier showError.
                error_TextView.setVisibility(GONE);

                // logo nev es cim megjelenitese
                String partnerName = offer.getTitle();
                // The subtitle is parsed as HTML into styled text before display.
                Spanned partnerDetails = Html.fromHtml(offer.getSubTitle());

                partnerName_TextView.setText(partnerName);
                partnerDetails_TextView.setText(partnerDetails);

                // Picasso loads the logo asynchronously into the badge and falls back to the
                // athuzott drawable when loading fails.
                Picasso.with(SBOuterFrameActivity.getContext()).load(offer.getLogoUrl()).error(R.drawable.athuzott).into(badge_ImageView);

                // The label is fetched by key with the given fallback text, then joined by a colon
                // to the expiry date formatted by DateUtil.
                expDate_TextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.validDate", "Érvényes") + ":" + DateUtil.inputDateDottedFormat(offer.getExpirationDate()));
            } else {
                itemsToRemove.add(i);
            }
        }
        removeUnnecessaryItems(itemsToRemove);
    }

    @Override
    protected void setFirstItemParams(View rootView) {
        CardView card = (CardView) rootView.findViewById(R.id.partnerPagerCard);
        // Margins as if this were the only card (position 0 of size 1), so both sides get the
        // first-card margin.
        setItemCardViewParams(card, 0, 1);
    }

    @Override
    public void showError(String text) {

        // Requires at least one card, e.g. from createEmptyItems, since getFirstView on an empty
        // row returns null.
        removeAllViewExceptFirst();
        View firstItem = getFirstView();

        TextView partnerName_TextView = (TextView) firstItem.findViewById(R.id.partnerOfferPagerTitleLabel);
        TextView partnerDetails_TextView = (TextView) firstItem.findViewById(R.id.partnerOfferPagerSubTitleLabel);
        TextView error_TextView = (TextView) firstItem.findViewById(R.id.tvError);
        LinearLayout llExpDateContainer = (LinearLayout) firstItem.findViewById(R.id.llExpDateContainer);
        ImageView badge_ImageView = (ImageView) firstItem.findViewById(R.id.partnerOfferPagerImageView);
        // Looks up the same R.id.tvError as error_TextView, so the VISIBLE below overrides the
        // GONE set just before it.
        TextView tvError = (TextView) firstItem.findViewById(R.id.tvError);

        llExpDateContainer.setVisibility(GONE);
        partnerName_TextView.setVisibility(GONE);
        partnerDetails_TextView.setVisibility(GONE);
        error_TextView.setVisibility(GONE);
        tvError.setVisibility(VISIBLE);
        tvError.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.loginPanel.nothingShowOffer", "Nincs ajánlat"));

        // Replaces the badge image with the athuzott drawable.
        Picasso.with(SBOuterFrameActivity.getContext()).load(R.drawable.athuzott).into(badge_ImageView);
        // Widens the remaining card to the full screen width with single-card margins.
        setFirstItemWiden(firstItem);
    }

    @Override
    protected View getPagerItem(int position, int width, int size) {

        // Inflated without a parent; setItemRootViewParams then gives it an explicit width and a
        // wrap_content height.
        View itemRoot = inflate(context, R.layout.partneroffer_pager_item_new, null);
        CardView itemCard = (CardView) itemRoot.findViewById(R.id.partnerPagerCard);
        setItemRootViewParams(itemRoot, width, position, size);
        setItemCardViewParams(itemCard, position, size);
        return itemRoot;
    }

    @Override
    protected PagerType getPagerType() {
        return PagerType.PARTNER;
    }

}
