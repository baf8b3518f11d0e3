/*
 * Binds one row per card item into a RecyclerView, showing a brand icon, the card name and
 * formatted number, the daily, ATM cash and card-not-present limits in the linked account's
 * currency, and the foreign-use setting. The details button opens the card details page with the
 * row's values in a Bundle, and the limit button passes the record to the
 * CreditcardOnButtonClickListener. For web cards, the eye icon starts a workflow request through
 * showDetails, which stores the row index in selectedPosition. showDetailsPage later reads that
 * same index to save the returned expiry date and CVC in the list item and rebind the row. The
 * list is the caller's own reference, not a copy.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_WEBKARTYAADATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.Output_WEBKARTYAADATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public class CreditcardListAdapter_new extends RecyclerView.Adapter<CreditcardListAdapter_new.ViewHolder> {

	/**
	 * Held by reference, so changes made elsewhere show up on the next bind, and getItemCount
	 * reads its size directly.
	 */
	private List<CreditcardListItem_new> creditcardListItems;
	private CreditcardsFragment fragment;
	/**
	 * This adapter only calls limitChangeButtonClicked on it; blockButtonClicked is not called
	 * from here.
	 */
	private CreditcardOnButtonClickListener creditcardOnButtonClickListener;
	/**
	 * Runs the web card data request that showDetails builds.
	 */
	private ApprovalWorkflowClass approvalWorkflowClass;
	/**
	 * selectedPosition indexes creditcardListItems for the pending web card request.
	 * lastClickedEyeIcon is the bind-time position of the last clicked eye icon. Both are 0
	 * until the first eye click.
	 */
	private int selectedPosition = 0, lastClickedEyeIcon;

	/**
	 * The fragment supplies the Activity for inflation and page switching, the resources for
	 * icons, and the recyclerView and approvalType fields that showDetailsPage and showDetails
	 * use.
	 */
	public CreditcardListAdapter_new(CreditcardsFragment creditcardsFragment, List<CreditcardListItem_new> creditcardListItems, CreditcardOnButtonClickListener creditcardOnButtonClickListener, ApprovalWorkflowClass approvalWorkflowClass) {
		this.fragment = creditcardsFragment;
		this.creditcardListItems = creditcardListItems;
		this.creditcardOnButtonClickListener = creditcardOnButtonClickListener;
		this.approvalWorkflowClass = approvalWorkflowClass;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Each row is inflated from creditcard_list_item with the fragment's Activity as context
		// and no parent view.
		View view = View.inflate(fragment.getActivity(), R.layout.creditcard_list_item, null);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// Captured as final so the click listeners below act on the same item that was bound here.
		final CreditcardListItem_new listItem = creditcardListItems.get(position);
		if (holder != null) {
			// The brand comes from lowercase substring tests on the type name, taken in order, so
			// the first match wins: "OTP Maestro" gets the maestro icon, a name containing both
			// "mc" and "visa" gets the Mastercard icon, and a name matching none gets nocard.
			String cardTypeName = creditcardListItems.get(position).getDepositRecord().getKartyatipusnev().toLowerCase();
			if (cardTypeName.contains("maestro")) {
				holder.cardIcon.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.maestro));
			} else if (cardTypeName.contains("mastercard") || cardTypeName.contains("virtu") || cardTypeName.contains("mc") || cardTypeName.contains("chenyi") || cardTypeName.contains("vodafone") || cardTypeName.contains("mkv") || cardTypeName.contains("ultipont hitel")) {
				holder.cardIcon.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.mastercard));
			} else if (cardTypeName.contains("visa")) {
				holder.cardIcon.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.visa));
			} else if (cardTypeName.contains("amex") || cardTypeName.contains("merica")) {
				holder.cardIcon.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.amex));
			} else {
				holder.cardIcon.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.nocard));
			}
			// The displayed name comes from a Session lookup by the raw card number, not from the
			// record's type name.
			String kartyaType = Session.getKartyNevByCardNumber(creditcardListItems.get(position).getDepositRecord().getKartyaszam());
			holder.nameTV.setText(kartyaType);
			holder.numberTV.setText(listItem.getKartyaszam());
			//Limits
			holder.dailyLimitLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.buyLimit", "Napi vásárlási limit"));
			// Currency defaults to "Ft". The loop scans every session account, and the last one
			// whose number equals the card's account number sets the currency, so a card with no
			// matching account shows forint.
			String valuta = "Ft";
			for(int i=0; i<Session.getSzamlak().getSzamlak().size();i++){
				if(Session.getSzamlak().getSzamlak().get(i).getAccountNumber().equals(listItem.getDepositRecord().getSzamlaszam())){
					valuta = Session.getSzamlak().getSzamlak().get(i).getDevizanem_out();
				}
			}
			// Rows are recycled, so the else branch must set both cash views VISIBLE again;
			// otherwise a holder reused from a virtual card would keep them hidden.
			if("Virtuális".equals(creditcardListItems.get(position).getKartyaTipusNev().toString())){
				holder.dailyLimitCashLabel.setVisibility(View.GONE);
				holder.dailyLimitCashValue.setVisibility(View.GONE);
			}else {
				holder.dailyLimitCashLabel.setVisibility(View.VISIBLE);
				holder.dailyLimitCashValue.setVisibility(View.VISIBLE);
				holder.dailyLimitCashLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.withdrawalLimit", "Napi ATM készpénzfelvételi limit"));
			}
			// Amounts are the integer strings from the list item, followed by the mark that
			// FormatUtil derives from the account's three-letter currency code.
			holder.dailyLimitValue.setText(FormatUtil.formatAmount(listItem.getNapiLimit().toString(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(valuta));
			holder.dailyLimitCashValue.setText(FormatUtil.formatAmount(listItem.getCashLimit().toString(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(valuta));
			// Reset on every bind because the virtual-card branch below may have hidden these
			// views in a recycled holder.
			holder.dailyLimitLabel.setVisibility(View.VISIBLE);
			holder.dailyLimitValue.setVisibility(View.VISIBLE);
			// getCNPLimit returns null when the record has no CNP limit, and the row then shows
			// "-". For a virtual card that has a CNP limit, the daily limit views are hidden so
			// only the CNP value remains.
			if (listItem.getCNPLimit() != null && !listItem.getCNPLimit().toString().equals("")) {
				holder.cnpLimitValue.setText(FormatUtil.formatAmount(listItem.getCNPLimit().toString(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(valuta));
				if("Virtuális".equals(creditcardListItems.get(position).getKartyaTipusNev().toString())){
					holder.dailyLimitLabel.setVisibility(View.GONE);
					holder.dailyLimitValue.setVisibility(View.GONE);
				}
			} else {
				holder.cnpLimitValue.setText("-");
			}

			//Setting location of use
			holder.geolocationLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.cardlocation", "Külföldi használat korlátozása"));
			String locationType;
			// The lowercased geolocation code becomes the suffix of the text key, and "V" is used
			// as the suffix when the code is empty.
			if(listItem.getGeolocation().toString().toLowerCase() != null && !listItem.getGeolocation().toString().toLowerCase().equals("")){
				locationType = listItem.getGeolocation().toString().toLowerCase();
			}else{
				locationType = "V";
			}
			holder.geolocationValue.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.geolocations." + locationType, "Világszerte használható"));

			holder.detailsButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.details","Részletek"));
			holder.netLimitLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.internetlimit", "Napi virtuális vásárlási limit"));
			holder.detailsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every value goes in as a string. cnplimit is added only when a CNP limit
					// exists, and TELEKOD_KEY only when the record's telekod is non-null, so the
					// details page can receive a Bundle without either key. The host Activity has
					// to be an SBInnerFrameActivity for the page switch cast to succeed.
					Bundle bundle = new Bundle();
					// The formatted card number ends with a space, which trim removes here.
					bundle.putString("cardnumber", listItem.getKartyaszam().toString().trim());
					bundle.putString("cardtype", listItem.getKartyaTipusNev().toString());
					bundle.putString("cashlimit", listItem.getCashLimit().toString());
					bundle.putString("dailylimit", listItem.getNapiLimit().toString());
					bundle.putString("szamlaszam", listItem.getDepositRecord().getSzamlaszam());
					bundle.putString("kartyastatusz",listItem.getDepositRecord().getKartyastatusz());
					if (listItem.getCNPLimit() != null) {
						bundle.putString("cnplimit", listItem.getCNPLimit().toString());
					}
					if (listItem.getDepositRecord().getTelekod() != null) {
						bundle.putString("TELEKOD_KEY", listItem.getTelekod());
					}
					bundle.putString("regisztralt3DS", listItem.getThreeDSReg().toString());
					bundle.putString("telefonSzam", listItem.getTelefonszam().toString());
					bundle.putString("geolocation", listItem.getGeolocation().toString());
					((SBInnerFrameActivity) fragment.getActivity()).switchToPage(MenuEnum.CreditcardDetails, bundle);
				}
			});

			holder.changeLimitButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.changeLimit", "Limit módosítása"));
			// Hidden on every bind, though its listener is still set; the listener passes the
			// record at the bind-time position.
			holder.changeLimitButton.setVisibility(View.GONE);
			holder.changeLimitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					creditcardOnButtonClickListener.limitChangeButtonClicked(creditcardListItems.get(position).getDepositRecord());
				}
			});

			holder.cvcLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.expDateWithCVC", "Érvényes/CVC"));

			// The request is made with the account number, not the card number, so showDetailsPage
			// matches the reply to the row by card number.
			final String accountNumber = listItem.getDepositRecord().getSzamlaszam();
			// secretLayout shows only for web cards. When the list item already holds a non-empty
			// CVC, the expiry date and CVC are shown, the eye is hidden, and the progress dialog
			// opened by showDetailsPage is closed. Otherwise the eye is shown so the data can be
			// requested.
			if (isWebCard(listItem.getDepositRecord().getKartyaszam())) {
				holder.secretLayout.setVisibility(View.VISIBLE);
				if(!"".equals(listItem.getCvc())) {
					holder.cvcValue.setText(listItem.getExpDate() + " CVC:" + listItem.getCvc());
					holder.eyeView.setVisibility(View.GONE);
					GUIUtil.hideProgressDialog();
				}else {
					holder.eyeView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.secretLayout.setVisibility(View.GONE);
			}

			holder.eyeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bind-time position is kept as lastClickedEyeIcon.
					// getAdapterPosition picks which list item the reply belongs to.
					lastClickedEyeIcon = position;
					showDetails(accountNumber,holder.getAdapterPosition());
				}

			});
		}
	}

	/**
	 * Tests the raw record number, not the formatted one, against a fixed prefix; a null number
	 * throws NullPointerException.
	 */
	private boolean isWebCard(String pan) {
		return pan.startsWith("51012112");
	}

	@Override
	public int getItemCount() {
		return creditcardListItems.size();
	}

	/**
	 * Holds the row's views, looked up once per inflated row so that binding needs no findViewById
	 * calls.
	 */
	protected static class ViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public ImageView cardIcon, eyeView;
		public SBTextView nameTV, numberTV, dailyLimitLabel, dailyLimitValue, dailyLimitCashLabel, dailyLimitCashValue, netLimitLabel, cnpLimitValue, cvcLabel, cvcValue, geolocationLabel, geolocationValue;
		public SBButton detailsButton, changeLimitButton;
		public RelativeLayout secretLayout;

		public ViewHolder(View rootView) {
			super(rootView);

			this.rootView = rootView;
			cardIcon = (ImageView) rootView.findViewById(R.id.cardIcon);
			nameTV = (SBTextView) rootView.findViewById(R.id.nameTV);
			numberTV = (SBTextView) rootView.findViewById(R.id.numberTV);
			dailyLimitLabel = (SBTextView) rootView.findViewById(R.id.dailyLimitLabel);
			dailyLimitValue = (SBTextView) rootView.findViewById(R.id.dailyLimitValue);
			dailyLimitCashLabel = (SBTextView) rootView.findViewById(R.id.dailyLimitCashLabel);
			dailyLimitCashValue = (SBTextView) rootView.findViewById(R.id.dailyLimitCashValue);
			netLimitLabel = (SBTextView) rootView.findViewById(R.id.netLimitLabel);
			// The CNP value lives in the view with id netLimitValue, and the details button is the
			// view with id blockButton.
			cnpLimitValue = (SBTextView) rootView.findViewById(R.id.netLimitValue);
			geolocationLabel = (SBTextView) rootView.findViewById(R.id.geoLocationLabel);
			geolocationValue = (SBTextView) rootView.findViewById(R.id.geoLocationValue);
			detailsButton = (SBButton) rootView.findViewById(R.id.blockButton);
			changeLimitButton = (SBButton) rootView.findViewById(R.id.changeLimitButton);
			secretLayout = (RelativeLayout) rootView.findViewById(R.id.secretLayout);
			cvcLabel = (SBTextView) rootView.findViewById(R.id.cvcLabel);
			cvcValue = (SBTextView) rootView.findViewById(R.id.cvcValue);
			eyeView = (ImageView) rootView.findViewById(R.id.eyeView);
		}
	}

	/**
	 * selectedPosition must be stored before the workflow starts, because showDetailsPage uses it
	 * to pick the item for the reply; a second eye tap before the reply arrives overwrites it. The
	 * fragment's approvalType is set to 2 before the workflow task is created.
	 */
	private void showDetails(final String accountNumber, final int selectedPosition) {
		this.selectedPosition = selectedPosition;
		Input_WEBKARTYAADATOKLEKERDEZES input_webkartyaadatoklekerdezes = new Input_WEBKARTYAADATOKLEKERDEZES(accountNumber);
		fragment.approvalType = 2;
		approvalWorkflowClass.createWorkflowTaskFragment(input_webkartyaadatoklekerdezes);
	}

	/**
	 * On success it shows a progress dialog and strips "-" and spaces from the selected item's
	 * formatted number, so "1234-5678 " becomes "12345678". It then compares that with each
	 * returned web card number. The first match stores its CVC and expiry date in the list item,
	 * updates the row directly if it is on screen, and rebinds it. No match, or a failed reply,
	 * calls showError.
	 */
	public void showDetailsPage(Output_WEBKARTYAADATOKLEKERDEZES output) {
		if (output.isSiker()) {
			GUIUtil.showProgressDialog(fragment.getActivity().getApplicationContext());
			CreditcardListItem_new currentCardObj = creditcardListItems.get(selectedPosition);
			String currentCardNumber = GUIUtil.removeDoubleSpaces(currentCardObj.getKartyaszam().toString().replace("-", "").replace(" ", ""));

			for (WebCard w : output.getWebCards()) {
				if (currentCardNumber.equals(w.getCardNumber())) {
					currentCardObj.setCvc(w.getCardCVC());
					currentCardObj.setExpDate(w.getCardExpDate());
					// Returns null when the row is off screen; the stored values still appear when
					// the row is next bound.
					ViewHolder rowHolder = (ViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(selectedPosition);
					if (rowHolder != null) {
						rowHolder.eyeView.setVisibility(View.GONE);
						rowHolder.cvcValue.setText(w.getCardExpDate() + " CVC:" + w.getCardCVC());
					}
					// the row is bound again with the cached data, which closes the progress dialog
					notifyItemChanged(selectedPosition);
					return;
				}
			}
			showError();
		} else {
			showError();
		}
	}

	private void showError() {
	}


}
