/*
 * Shows one of the user's cards in a main slot with its name, masked number and account balance,
 * above a collapsible list of the cards that can be picked. createCards fills the list by pairing
 * each card with the account whose number matches the card's account number. It picks the main
 * card, preferring the account held in Session.selectedAccount and otherwise the first card.
 * Tapping the widget toggles the list with a height animation and an arrow rotation; tapping a
 * list item moves that card into the main slot, notifies the listener and toggles the list.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class SBCardSelector extends LinearLayout implements SBComponent, View.OnClickListener
{
    private Context context;                        //Context

    private RelativeLayout mainCard;                //Main card on the position
    private View rootView;                          //Root view object
    private LinearLayout otherCards;                //Linear layout that contains the other selectable cards
    private TextView cardType;                      //Name of the current card on the home position
    private TextView cardNumber;                    //Number of the current card on the home position
    private TextView balance;                       //Balance of the current card on the home position
    private ImageView statusArrow;                  //Pick card select arrow
    private RelativeLayout cardSelectorCard;        //Cardcontainer card
    /**
     * Card now in the main slot, returned by getValue; null until a main card has been set.
     */
    private Record_OTPUGYFELKARTYALEKERDEZES selectedCard;     //Selected card item currently in home position
    /**
     * Holds every card given to createCards, including ones with no matching account that never
     * appear in the list.
     */
    List<Record_OTPUGYFELKARTYALEKERDEZES> cards;   //List of cards the person owns
    List<Szamla> accounts;
    List<String> balances;
    /**
     * Tracks whether the list is expanded; every open or close goes through
     * changeVisibilityOfCards, which keeps it in step with the animation direction.
     */
    private boolean isOpen;                         //Flag if the cardcontainer is open

    private OnCardSelectedListener onCardSelectedListener;

    private static final String CARD_SELECTOR_LAST_SELECTED_CARD = "CARD_SELECTOR_LAST_SELECTED_CARD";

    String componentId;
    boolean isInitialized = false;

    public SBCardSelector(Context context, List<Record_OTPUGYFELKARTYALEKERDEZES> cards, List<Szamla> accounts)
    {
        super(context);
        this.context = context;
        init();

        createCards(cards, accounts);
    }

    public SBCardSelector(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public SBCardSelector(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SBCardSelector(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(21)
    public SBCardSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init()
    {
        isOpen = false;

        cards = new ArrayList<>();
        accounts = new ArrayList<>();

        // Inflated without a parent and added as the single child below; its click listener
        // handles taps on the widget, while list items get their own listeners.
        rootView = inflate(context, R.layout.card_selector, null);

        mainCard = (RelativeLayout) rootView.findViewById(R.id.mainCard);
        otherCards = (LinearLayout) rootView.findViewById(R.id.otherCards);
        cardSelectorCard = (RelativeLayout) rootView.findViewById(R.id.cardSelectorCard);

        cardType = (TextView) rootView.findViewById(R.id.cardType);
        cardNumber = (TextView) rootView.findViewById(R.id.cardNumber);
        balance = (TextView) rootView.findViewById(R.id.balance);

        statusArrow = (ImageView) rootView.findViewById(R.id.statusArrow);

        rootView.setOnClickListener(this);

        addView(rootView);
    }

    public void createCards(List<Record_OTPUGYFELKARTYALEKERDEZES> cardList, List<Szamla> szamlaList)
    {
        // The card list is cleared and refilled rather than replaced, so the same list object
        // stays in use; the accounts list, by contrast, becomes the caller's own reference.
        if (this.cards == null) this.cards = new ArrayList<>();
        this.accounts = szamlaList;


        // Removing the old item views first keeps the list from gaining duplicates when
        // createCards is called again.
        otherCards.removeAllViews();
        cards.clear();
        cards.addAll(cardList);
        fillContainer();
    }

    /**
     * For each card, finds the first account whose number equals the card's account number exactly
     * and adds an item for it. If that account is the same object as Session.selectedAccount, the
     * card also becomes the main card. With cards A and B where only B's account is the selected
     * one, both get items and B becomes the main card; a card with no matching account gets no
     * item.
     */
    private void fillContainer()
    {
        boolean isMainCardSet = false;

        Szamla selectedAccount = Session.selectedAccount;
        for (int i = 0; i < cards.size(); i++)
        {
            Record_OTPUGYFELKARTYALEKERDEZES card = cards.get(i);

            for (Szamla szamla : accounts)
            {
                if (szamla.getAccountNumber().equals(card.getSzamlaszam()))
                {
                    // Compares object identity, not account numbers, so a different Szamla object
                    // with the same number does not count as the selected one.
                    if (selectedAccount == szamla)
                    {
                        setMainCard(card, szamla);
                        isMainCardSet = true;
                    }
                    // The index is the card's position in cards, not its position among the shown
                    // items, which skip unmatched cards.
                    addCardToContainer(card, szamla, i);

                    break;
                }
            }
        }

        // Runs only when no card matched the session's selected account.
        if (!isMainCardSet && !cards.isEmpty())
        {
            // Falls back to the first card. If that card has no matching account, no main card
            // is set.
            Record_OTPUGYFELKARTYALEKERDEZES card = cards.get(0);
            for (Szamla szamla : accounts)
            {
                if (szamla.getAccountNumber().equals(card.getSzamlaszam()))
                {
                    setMainCard(card, szamla);
                    break;
                }
            }
        }
    }

    private void setMainCard(Record_OTPUGYFELKARTYALEKERDEZES card, Szamla szamla)
    {
        selectedCard = card;

        String cardName = Session.getKartyNevByCardNumber(card.getKartyaszam());
        cardType.setText(cardName);
        String maskedNumber = FormatUtil.formatCardNumber(card.getKartyaszam());
        cardNumber.setText(maskedNumber);
        balance.setText(szamla.getBalanceStringWithCurrency());
        // Also called from fillContainer, so a listener set before createCards is told of the
        // initial main card, while one set after the constructor that takes card lists misses that
        // first call.
        if(onCardSelectedListener != null){
            onCardSelectedListener.onCardSelected(card);
        }
    }

    private void addCardToContainer(Record_OTPUGYFELKARTYALEKERDEZES card,
                                    Szamla account,
                                    int index)
    {
        // A new item view is inflated per card, with its own TextViews that shadow the main-slot
        // fields of the same names.
        View cardItem = inflate(context,
                               R.layout.card_selector_item,
                               null);

        TextView cardType = (TextView) cardItem.findViewById(R.id.cardType);
        TextView cardNumber = (TextView) cardItem.findViewById(R.id.cardNumber);
        TextView balance = (TextView) cardItem.findViewById(R.id.balance);

        String cardName = Session.getKartyNevByCardNumber(card.getKartyaszam());

        cardType.setText(cardName);
        balance.setText(account.getBalanceStringWithCurrency());

        String maskedNumber = FormatUtil.formatCardNumber(card.getKartyaszam());
        cardNumber.setText(maskedNumber);

        cardItem.setOnClickListener(cardClick(card, index));

        otherCards.addView(cardItem);
    }

    private View.OnClickListener cardClick(final Record_OTPUGYFELKARTYALEKERDEZES card,
                                           final int index)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeCard(card, index);
            }
        };
    }

    private void changeCard(Record_OTPUGYFELKARTYALEKERDEZES card, int index)
    {
        // Needs a non-empty accounts list, since get(0) throws otherwise. Dashes are stripped from
        // account numbers before matching, and with no break the last matching account wins; with
        // no match the first account's balance is shown.
        Szamla selectedAccount = accounts.get(0);
        for (Szamla szamla : accounts)
        {
            if (szamla.getAccountNumber().replace("-", "").equals(card.getSzamlaszam()))
                selectedAccount = szamla;
        }

        setMainCard(card, selectedAccount);

        // Toggles the list after the change, the same as a tap on the widget, so an open list
        // collapses.
        animateCardSelector();
    }

    public void setCard(String cardNumber)
    {
        // Normalises input such as "12-34 56" to "123456" before comparing with the card numbers.
        cardNumber = cardNumber.replace("-", "").replace(" ","");

        // Like changeCard, it needs at least one account or get(0) throws. Every account that
        // matches the card calls setMainCard, so the listener can fire more than once; the list is
        // neither opened nor closed.
        Szamla selectedAccount = accounts.get(0);

        for (Record_OTPUGYFELKARTYALEKERDEZES card : cards)
        {
            if (card.getKartyaszam().equals(cardNumber))
            {
                for(Szamla szamla : accounts)
                {
                    if (szamla.getAccountNumber().replace("-","").equals(card.getSzamlaszam()))
                    {
                        setMainCard(card, szamla);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        animateCardSelector();
    }

    private void animateCardSelector()
    {
        // Rotates the arrow to 180 degrees when opening and back to 0 when closing; open and close
        // below change the list without turning the arrow.
        if (isOpen)
        {
            statusArrow.animate().rotation(0).start();
        }
        else
        {
            statusArrow.animate().rotation(180).start();
        }

        changeVisibilityOfCards(!isOpen);
    }

    public void close(){
        if(isOpen) {
            changeVisibilityOfCards(false);
        }
    }

    public void open(){
        if(!isOpen) {
            changeVisibilityOfCards(true);
        }
    }

    private void changeVisibilityOfCards(boolean open)
    {
        isOpen = open;
        if (open) expand(otherCards);
        else collapse(otherCards);
    }

    public void expand(final View v)
    {
        // Measures at the widget's exact width with unbounded height to learn the full height the
        // list wants, before its height is forced small.
        v.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Start from a height of 1 before animating
        v.getLayoutParams().height = 1;

        // Both the list and its parent are made visible, because collapse hides both.
        v.setVisibility(View.VISIBLE);
        ((View) v.getParent()).setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Each frame sets the height to the fraction of the target reached: with a target
                // of 300 px, halfway through gives 150 px. The last frame uses WRAP_CONTENT
                // instead, so later content changes still resize the list.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        // Both expand and collapse animations last 200 ms.
        a.setDuration(200 );
        v.startAnimation(a);
    }

    public void collapse(final View v) {
        // Starts from the last measured height, so the list should have been laid out before
        // collapsing.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame both views become GONE instead of reaching height 0. The
                // layout height keeps its last value, and expand resets it to 1 before growing
                // again.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                    ((View) v.getParent()).setVisibility(View.GONE);
                }else{
                    // For a 300 px list, a quarter of the way through the height becomes 300 - 75
                    // = 225 px.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        v.startAnimation(a);
    }

    // Custom component specialized methods

    public void setComponentOrientation(int orientation){
        ((LinearLayout) findViewById(android.R.id.content)).setOrientation(orientation);
    }

    // SBComponent methods
    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public Class<String> getTypeOfValue() {
        return String.class;
    }

    @Override
    public Object getValue() {
        // Returns the card record now in the main slot, or null before any card was set there.
        return selectedCard;
    }

    @Override
    public void setValue(Object value) {

    }

    @Override
    public void setTitle(String title) {

    }

    public void setBalanceTitle(String title) {
    }

    public void setBalanceString(String balance){
        // Overwrites only the main slot's balance text; the next setMainCard replaces it with the
        // account's balance.
        this.balance.setText(balance);
    }

    @Override
    public void getParcelable(Bundle bundle) {

    }

    @Override
    public void restoreFromParcelable(Bundle bundle) {

    }

    @Override
    public String getParcelableString() {
        return null;
    }

    @Override
    public void restoreFromParcelableString(String parcelableString) {

    }

    public int getNumberOfCards()
    {
        // Counts every card passed to createCards, including those with no matching account that
        // are not shown in the list.
        if (cards == null) return 0;
        else return cards.size();
    }


    @Override
    public View getView() {
        return this;
    }


    public interface OnCardSelectedListener
    {
        void onCardSelected(Record_OTPUGYFELKARTYALEKERDEZES card);
    }

    public void setOnCardSelectedListener(OnCardSelectedListener cardSelectedListener){
        this.onCardSelectedListener = cardSelectedListener;
    }
}
