/*
 * Turns a list of SimpleCard objects into rows with a card-type logo, the formatted card number,
 * the card name and a send button whose label and enabled state follow the card's status. The card
 * type and name are looked up in Session by card number. The adapter keeps the reference it is
 * given rather than a copy, so the caller can change statuses in place and then call
 * notifyDataSetChanged. A button click passes the card's masked number and row position to the
 * listener, which only the four-argument constructor sets.
 */
package hu.galneto.otpdirekt.functions.simple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.R;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public class SimpleCardRecyclerAdapter extends RecyclerView.Adapter<SimpleCardRecyclerAdapter.SimpleCardViewHolder> {
    private List<SimpleCard> mSimpleCardList;
    /**
     * Filled with the theme's selectableItemBackground attribute by either constructor.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private LayoutInflater inflater;
    SimpleCardButtonClickListener buttonClickListener;
    ApprovalWorkflowCallback approvalWorkflowCallback;
    Context mContext;

    public SimpleCardRecyclerAdapter(Context context, List<SimpleCard> simpleCardList) {
        mSimpleCardList = simpleCardList;
        // R here is androidx.appcompat.R, so the attribute id comes from that library. The layout and
        // drawables use com.obbevex.otpdirekt.R explicitly.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Also stores the click listener and the workflow callback; SimpleCardFragment passes itself
     * for both.
     */
    public SimpleCardRecyclerAdapter(Context context, List<SimpleCard> simpleCardList, SimpleCardButtonClickListener mButtonClickListener, ApprovalWorkflowCallback mApprovalWorkflowCallback) {
        mSimpleCardList = simpleCardList;
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        inflater = LayoutInflater.from(context);
        mContext = context;
        buttonClickListener = mButtonClickListener;
        approvalWorkflowCallback = mApprovalWorkflowCallback;
    }

    @Override
    public SimpleCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(com.obbevex.otpdirekt.R.layout.simple_card_item_new, parent, false);

        SimpleCardViewHolder holder = new SimpleCardViewHolder(root);

        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleCardViewHolder holder, final int position) {
        final SimpleCard simpleCardItem = mSimpleCardList.get(position);
        String simpleCardStatus = simpleCardItem.getStatus();
        // Type and name are lowercased so that the substring tests below ignore case.
        String cardType = Session.getKartyTipusByCardNumber(simpleCardItem.getCardNumber()).toLowerCase();
        String cardName = Session.getKartyNevByCardNumber(simpleCardItem.getCardNumber()).toLowerCase();

        // Order matters: "maestro" is tested before the Mastercard group. Plain substrings such as
        // "mc" match anywhere in the type. When no known logo matches, the icon is cleared.
        if (cardType.contains("maestro")) {
            holder.cardIcon.setImageDrawable(mContext.getResources().getDrawable(com.obbevex.otpdirekt.R.drawable.maestro));
        } else if (cardType.contains("mastercard") || cardType.contains("virtu") || cardType.contains("mc")
                || cardType.contains("chenyi") || cardType.contains("vodafone") || cardType.contains("mkv")
                || cardType.contains("ultipont hitel")) {
            holder.cardIcon.setImageDrawable(mContext.getResources().getDrawable(com.obbevex.otpdirekt.R.drawable.mastercard));
        } else if (cardType.contains("visa")) {
            holder.cardIcon.setImageDrawable(mContext.getResources().getDrawable(com.obbevex.otpdirekt.R.drawable.visa));
        } else {
            holder.cardIcon.setImageDrawable(null);
        }

        // Recycled holders may have been greyed out, so ATKULDENDO restores the colours captured
        // in the holder. AKTIV and JOVAHAGYASRAVAR both grey out and disable the button, each with
        // its own label.
        if(simpleCardStatus.equals("ATKULDENDO")){
            holder.btnActivate.setText(GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.send.button", "Átküldés"));
            holder.btnActivate.setTextColor(holder.defaultTextColors);
            holder.btnActivate.setEnabled(true);
        }else if(simpleCardStatus.equals("AKTIV")){
            holder.btnActivate.setText(GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.sent.button", "Átküldött"));
            holder.btnActivate.setTextColor(Color.GRAY);
            holder.btnActivate.setEnabled(false);
        }else if(simpleCardStatus.equals("JOVAHAGYASRAVAR")){
            holder.btnActivate.setText(GUIUtil.getValue("mobilalkalmazas.ui.simpleApp.reg.wait.button", "Jóváhagyásra vár"));
            holder.btnActivate.setTextColor(Color.GRAY);
            holder.btnActivate.setEnabled(false);
        }

        holder.cardNumber.setText(FormatUtil.formatCardNumber(simpleCardItem.getCardNumber()));

        // When the session knows no type for the card, the lowercased name is shown; otherwise the
        // name is shown as Session returns it.
        if(cardType.equals(""))
            holder.cardName.setText(cardName);
        else
            holder.cardName.setText(Session.getKartyNevByCardNumber(simpleCardItem.getCardNumber()));

        // The listener captures position as it was at bind time; a later bind replaces it.
        holder.btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.activateButtonClicked(simpleCardItem.getMaskedCardNumber(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mSimpleCardList == null ? 0 : mSimpleCardList.size();
    }

    public class SimpleCardViewHolder extends RecyclerView.ViewHolder {
        ImageView cardIcon;
        SBTextView cardName;
        SBTextView cardNumber;
        SBButton btnActivate;
        ColorStateList defaultTextColors;

        public SimpleCardViewHolder(View itemView) {
            super(itemView);

            cardIcon = (ImageView)itemView.findViewById(com.obbevex.otpdirekt.R.id.cardIcon);
            cardName = (SBTextView)itemView.findViewById(com.obbevex.otpdirekt.R.id.simpleCardName);
            cardNumber = (SBTextView)itemView.findViewById(com.obbevex.otpdirekt.R.id.simpleCardNumber);
            btnActivate = (SBButton)itemView.findViewById(com.obbevex.otpdirekt.R.id.btnActivate);
            // Captured once, before any bind can grey the button, so ATKULDENDO can restore the
            // original colours.
            defaultTextColors = btnActivate.getTextColors();
        }
    }
}
