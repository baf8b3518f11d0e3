/*
 * Maps the string menu ids found in menu XML to the fragment class that opens each entry, and is
 * used by MenuOrganizer when it parses an INNER menu. Each constant carries an id plus either a
 * SmartBankFragment class in classOf or, for Map alone, a plain Fragment class in fragmentClassOf
 * with notSmartBankFragment set. Lookups scan values() in declaration order and compare ids
 * case-sensitively. getMenuById falls back to Login, and getMenuByIdCustom returns null. The
 * menuItemOf and notSmartBankFragment fields can be changed through setters, and since each
 * constant is a single shared instance, a change is seen everywhere the constant is used.
 */
package hu.galneto.otpdirekt.framework.menuhandler;

import androidx.fragment.app.Fragment;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.functions.accounts.AccountsFragment;
import hu.galneto.otpdirekt.functions.cardtransactionapprove.CardTransactionApprovalFragment;
import hu.galneto.otpdirekt.functions.creditcards.ChangeTelekodThreeStepFragment;
import hu.galneto.otpdirekt.functions.creditcards.CreditCardDetailsFragment;
import hu.galneto.otpdirekt.functions.creditcards.CreditcardsFragment;
import hu.galneto.otpdirekt.functions.creditcards.ThreeDSecureChangeThreeStepFragment;
import hu.galneto.otpdirekt.functions.deposits.depositlist.DepositList;
import hu.galneto.otpdirekt.functions.deposits.timedeposit.TimeDepositFragment;
import hu.galneto.otpdirekt.functions.enquiries.accountdetails.AccountDetailsFragment;
import hu.galneto.otpdirekt.functions.enquiries.accounthistory.AccountHistoryFragment;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckFragment;
import hu.galneto.otpdirekt.functions.enquiries.transactionsign.TransactionSignList;
import hu.galneto.otpdirekt.functions.idopontfoglalas.IdopontFoglalasFragment;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.functions.mailbox.MailboxList;
import hu.galneto.otpdirekt.functions.other.QRCsekkfizetes.QRCsekkfizetesFragment;
import hu.galneto.otpdirekt.functions.other.TouchPronouncement.TouchPronouncementFragment;
import hu.galneto.otpdirekt.functions.other.contact.ContactFragment;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment;
import hu.galneto.otpdirekt.functions.other.info.InfoFragment;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.other.newibmb.newIBMBFragment;
import hu.galneto.otpdirekt.functions.other.settings.ProfileSettingsFragment;
import hu.galneto.otpdirekt.functions.other.settings.SettingsFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferListFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerQueryListFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerRegistrationFragment;
import hu.galneto.otpdirekt.functions.payment.CsekkRendezoMerged;
import hu.galneto.otpdirekt.functions.payment.PaymentMerged;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestAccountBlockFragment;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestListFragment;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestNewFragment;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestPayOrDeclineFragment;
import hu.galneto.otpdirekt.functions.purchase.mobileprepaid.MobilePrepaidFragment;
import hu.galneto.otpdirekt.functions.purchase.motorwayticket.MotorwayTicketFragment;
import hu.galneto.otpdirekt.functions.purchase.qrwebshop.QRWebshopFragment;
import hu.galneto.otpdirekt.functions.simple.SimpleAppFragment;
import hu.galneto.otpdirekt.functions.transfer.CardTransferMerged;
import hu.galneto.otpdirekt.functions.transfer.TransferMerged;
import hu.galneto.otpdirekt.functions.transfers.card.CardTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoList;
import hu.galneto.otpdirekt.functions.transfers.domestic.DomesticTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.foreign.ForeignCurrencyTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.futuretransfers.FutureTransfersFragment;
import hu.galneto.otpdirekt.functions.transfers.qr.QRChequeFragment;
import hu.galneto.otpdirekt.functions.transfers.tavszamladijnet.DijnetList;
import hu.galneto.otpdirekt.functions.transfers.tavszamladijnet.TavszamlaList;
import hu.galneto.otpdirekt.functions.transfers.transfertophonenumber.PhoneNumberTransferFragment;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DummySBFragment;

/**
 * Constants are matched by their id string, not their Java name: Contacts has id "Contact" and
 * MotorwayTicket has id "Vignette", so menu XML must use the id.
 */
public enum MenuEnum {
	Login("Login", LoginFragment.class),
	Accounts("ACCOUNTS", AccountsFragment.class),
	AccountDetails("AccountDetails", AccountDetailsFragment.class),
	AccountHistory("AccountHistory", AccountHistoryFragment.class),
	CardToCardTransfer("CardToCardTransfer_new", CardTransferFragment.class),
	CardTransactionApproval("CardTransactionApproval", CardTransactionApprovalFragment.class),
	Csekkrendezo("Csekkrendezo_new", CsekkrendezoList.class),
	ChequeScanning("ChequeScanning_new", DummySBFragment.class),
	ChangeTelekodThreeStep("ChangeTelekodThreeStep", ChangeTelekodThreeStepFragment.class),
	Contacts("Contact", ContactFragment.class),
	Creditcards("CreditCards", CreditcardsFragment.class),
	CreditcardDetails("CreditCardDetails", CreditCardDetailsFragment.class),
	Currency("Currency", CurrencyFragment.class),
	DepositList("DepositList", DepositList.class),
	Dijnet("Dijnet_new", DijnetList.class),
	DomesticTransfer("DomesticTransfer", DomesticTransferFragment.class),
	ForeignCurrencyTransfer("ForeignCurrencyTransferWithinBank", ForeignCurrencyTransferFragment.class),
	FutureTransfers("FutureTransfers", FutureTransfersFragment.class),
	Info("Info", InfoFragment.class),
	MotorwayTicket("Vignette", MotorwayTicketFragment.class),
	MobilePrepaid("MobilePrepaid", MobilePrepaidFragment.class),
	Mailbox("MailBox", MailboxList.class),
	/**
	 * The only constant built with the three-argument constructor, so its classOf is null and its
	 * class is reachable only through getFragmentClassOf.
	 */
	Map("Map", MapFragment.class, true),
	Appointment("Appointment", IdopontFoglalasFragment.class),
	NewDeposit("NewDeposit", TimeDepositFragment.class),
	NewIBMB("NewIBMB", newIBMBFragment.class),
	PayRequestList("PayRequestList", PayRequestListFragment.class),
	PayRequestNew("PayRequestNew", PayRequestNewFragment.class),
	PayRequestAccountBlock("PayRequestBlock", PayRequestAccountBlockFragment.class),
	PayRequestPayOrDecline("PayRequestPayOrDecline", PayRequestPayOrDeclineFragment.class),
	PartnerRegistration("PartnerRegistration", PartnerRegistrationFragment.class),
	PartnerOffers("PartnerOffers", PartnerOfferListFragment.class),
	PartnerQuery("PartnerQuery", PartnerQueryListFragment.class),
	PhoneNumberTransfer("PhoneNumberTransfer", PhoneNumberTransferFragment.class),
	ProfileSettings("ProfileSettings", ProfileSettingsFragment.class),
	/**
	 * Payment and Payment_CsekkMerged share the id "Payments". Because lookups return the first
	 * match in declaration order, an id lookup always yields Payment and never
	 * Payment_CsekkMerged.
	 */
	Payment("Payments", PaymentMerged.class),
	Payment_CsekkMerged("Payments", CsekkRendezoMerged.class),
	QRChequePage("QRChequePage", QRChequeFragment.class),
	QRCheque("QRCheque", QRCsekkfizetesFragment.class),
	QRWebshop("QR webshop", QRWebshopFragment.class),
	Tavszamla("Tavszamla", TavszamlaList.class),
	ThreeDSecureChangeThreeStep("ThreeDSecureChangeThreeStep", ThreeDSecureChangeThreeStepFragment.class),
	TouchPronouncement("TouchPronouncement", TouchPronouncementFragment.class),
	TransactionCheck("TransactionCheck", TransactionCheckFragment.class),
	TransactionSign("TransactionSign", TransactionSignList.class),
	/**
	 * Transfer and Transfer_CardMerged share the id "Transfer". Id lookups stop at Transfer, so
	 * Transfer_CardMerged is reached only by naming the constant.
	 */
	Transfer("Transfer", TransferMerged.class),
	Transfer_CardMerged("Transfer", CardTransferMerged.class),
	Settings("Settings", SettingsFragment.class),
	SimpleApp("SimpleApp", SimpleAppFragment.class);

	
	private String id;
	/**
	 * Null until setMenuItemOf is called, and nothing in this enum sets it.
	 */
	private SlidingMenuItem menuItemOf;
	private Class<? extends SmartBankFragment> classOf;
	private Class<? extends Fragment> fragmentClassOf;
	/**
	 * Defaults to false, and only the three-argument constructor sets it to true.
	 */
	private boolean notSmartBankFragment = false; 
	
	/**
	 * Leaves fragmentClassOf null, so getFragmentClassOf returns null for every constant built
	 * here.
	 */
	private MenuEnum(String id, Class<? extends SmartBankFragment> classOf){
		this.classOf = classOf;
		this.id = id;
	}
	
	/**
	 * Stores the class in fragmentClassOf and sets notSmartBankFragment to true, leaving classOf
	 * null.
	 */
	private MenuEnum(String id, Class<MapFragment> fragmentClassOf , boolean notSmartBankFragment) {
		this.id = id;
		setNotSmartBankFragment(true);
		this.fragmentClassOf = fragmentClassOf;
	}
	
	public boolean isNotSmartBankFragment() {
		return notSmartBankFragment;
	}

	/**
	 * Changing this on a constant alters it for the whole application, since enum constants are
	 * shared.
	 */
	public void setNotSmartBankFragment(boolean notSmartBankFragment) {
		this.notSmartBankFragment = notSmartBankFragment;
	}
	
	public Class<? extends SmartBankFragment> getClassOf() {
		return classOf;
	}

	public Class<? extends Fragment> getFragmentClassOf() {
		return fragmentClassOf;
	}

	/**
	 * Returns the first constant whose id equals menuId exactly. A null, unknown or differently
	 * cased id, such as "accounts" against "ACCOUNTS", matches nothing because equals returns
	 * false, and the method falls back to Login.
	 */
	public static MenuEnum getMenuById(String menuId){
		for(MenuEnum me:MenuEnum.values()){
			if(me.getId().equals(menuId)){
				return me;
			}
		}
		
		return MenuEnum.Login;
	}
	
	/**
	 * Returns the matching constant's classOf as a raw Class, or null when no id matches. "Map"
	 * also yields null because its classOf is unset, so a null result does not tell whether the id
	 * was found.
	 */
	public static Class getMenuByIdCustom(String menuId){
		for(MenuEnum me:MenuEnum.values()){
			if(me.getId().equals(menuId)){
				return me.getClassOf();
			}
		}
		
		return null;
	}

	public String getId() {
		return id;
	}
	
	public SlidingMenuItem getMenuItemOf() {
		return menuItemOf;
	}

	public void setMenuItemOf(SlidingMenuItem menuItemOf) {
		this.menuItemOf = menuItemOf;
	}
}
