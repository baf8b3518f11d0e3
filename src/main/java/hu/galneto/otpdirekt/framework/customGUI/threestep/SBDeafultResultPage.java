/*
 * Builds the last screen of a multi-step transaction flow. init reads the arguments, and
 * onCreateView returns an empty scroll container. Each onResume posts setScrollableBox, which
 * inflates one of three layouts picked by resultType and wires its buttons according to
 * transferType. The transfer type also decides where the primary, secondary and home buttons lead,
 * whether a PDF receipt can be shared and whether a rate prompt appears. When a deeplink return
 * URL is pending, a 15-second countdown rewrites the info text every second and then opens that
 * URL. Static flags on Session and on other fragments are read here and reset, so the page uses
 * that shared state once; protected helpers build a tablet title bar, bitmask-driven result
 * buttons and a horizontal swipe handler.
 */
package hu.galneto.otpdirekt.framework.customGUI.threestep;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBStepper;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.ActivationNotificationHelper;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.functions.deposits.depositlist.DepositList;
import hu.galneto.otpdirekt.functions.deposits.timedeposit.TimeDepositFragment;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestNewFragment;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestPayOrDeclineFragment;
import hu.galneto.otpdirekt.functions.pdfshare.PdfReportUtil;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.functions.pdfshare.PdfTemplateTag;
import hu.galneto.otpdirekt.functions.purchase.mobileprepaid.MobilePrepaidFragment;
import hu.galneto.otpdirekt.functions.purchase.motorwayticket.MotorwayTicketFragment;
import hu.galneto.otpdirekt.functions.purchase.qrwebshop.QRWebshopFragment;
import hu.galneto.otpdirekt.functions.transfers.card.CardTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoThreeStep;
import hu.galneto.otpdirekt.functions.transfers.domestic.DomesticTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.foreign.ForeignCurrencyTransferFragment;
import hu.galneto.otpdirekt.functions.transfers.qr.QRChequeFragment;
import hu.galneto.otpdirekt.functions.transfers.tavszamladijnet.TavszamlaThreeStep;
import hu.galneto.otpdirekt.functions.transfers.transfertophonenumber.PhoneNumberTransferFragment;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.otpdirekt.util.MBeanUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;
import hu.galneto.otpdirekt.util.RateUtil;
import hu.galneto.otpdirekt.util.SimplePromoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SBDeafultResultPage extends SmartBankFragment {

	protected LinearLayout container;
	protected LinearLayout horizontalContainer;
	protected LinearLayout whitebox;
	/**
	 * Gesture layout used by onBoxTouch: it gets every clamped margin during a drag, and on
	 * release it decides whether the box springs back.
	 */
	protected ResultGestureLayout rightContainer;
	/**
	 * Root returned from onCreateView. Its laid-out size also sets the gesture help image to 70
	 * percent of it.
	 */
	protected ScrollView rootView;
	
	/**
	 * Content layout inside rootView that the posted rebuild in setupLayout empties and fills
	 * again on each resume.
	 */
	protected LinearLayout baseLayout;

	/**
	 * Decoded in init from integer arguments. resultType picks which layout is built; transferType
	 * drives button labels, targets and visibility.
	 */
	protected ResultType resultType;
	protected TransferType transferType;
	protected boolean selectedForGoIntoMenu;
	/**
	 * Transaction id shown on every layout. It is also the PDF file name and is saved across
	 * recreation.
	 */
	protected String TR_ID;

	/**
	 * Info text view of the layout built last. The countdown timer writes into it, so it stays
	 * null until a layout exists.
	 */
	private TextView failedInfo;
	protected String message;
	protected String info;
	/**
	 * Overwritten in init by the argument, and Bundle.getString yields null when that key is
	 * absent.
	 */
	protected String isinbanktransfer = "false";
	protected String title;
	/**
	 * Bitmask of ResultButton ids; addButtonsToResultPage creates one button for each set bit.
	 */
	protected int buttonIds;
	protected boolean pageNumberNeeded = false;
	protected boolean isMobile = false;
	
	protected LinearLayout parent;
	
	/**
	 * Seconds before the return URL opens by itself; multiplied by 1000 for CountDownTimer.
	 */
	private static final int RETURN_URL_WAITING_TIME = 15;
	
	private CountDownTimer countDownTimer;
	
	/**
	 * Prevents a second timer when onResume rebuilds the layout. onDestroyView clears it together
	 * with the timer.
	 */
	private boolean returnURLTimerAlreadyStarted = false;

	/**
	 * Holds the last list fetched by getPdfListFromFragment. Types without a case there get
	 * whatever this already holds, at first an empty list.
	 */
	List<PdfRow> pdfRowList = new ArrayList<PdfRow>();
	
	/**
	 * Read once when the fragment object is created. setScrollableBox later clears the Session
	 * flag, so this instance keeps its redirect button while result pages created afterwards read
	 * false.
	 */
	private boolean hasDeeplinkReturnURL = Session.isHasDeeplinkReturnURL();
	
    /**
     * Shows the PIN or fingerprint notice at most once. It appears only when UserActivationHelper
     * asks for it and the activator check returns false, and the flag is cleared right after, so
     * later result pages skip it. The alert uses the inner frame's fragment manager, so this path
     * expects an SBInnerFrameActivity host.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {

	      super.onCreate(savedInstanceState);
	      
	      // Resource boolean that selects the phone or tablet variant of the button layout and of
	      // the gesture help image.
	      isMobile = getResources().getBoolean(R.bool.isMobile);
	      
	      boolean registrationActivatorChecker = 
	    		  ActivationNotificationHelper.getInstance().registrationActivatorChecker();
	      
	      if(UserActivationHelper.isNeedToShowPopup() && !registrationActivatorChecker ) {
	    	  GUIUtil.showAlert(getContext(), 
	    			  GUIUtil.getValue("mobilalkalmazas.ui.registration.sms.authentication.normal"
	    		      , "Ezt követően a regisztrációkor választott PIN-kóddal vagy ujjlenyomat-hitelesítéssel hagyhatja jóvá tranzakcióit.")
	    	, ((SBInnerFrameActivity) getActivity()).getSupportFragmentManager());
	    	  
	          // Cleared after showing so that recreating this fragment or opening another result
	          // page does not repeat the alert.
	          UserActivationHelper.setNeedToShowPopup(false);
	      }
    }
    
    /**
     * Returns the title argument when one was given, otherwise the localized default result title.
     */
    @Override
    public String getTitle() {
    	if (title == null) {
    		return GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title", "Visszajelzés");
		} else {
			return title;
		}
    }

    /**
     * Hides the keyboard as soon as the fragment attaches, so a keyboard left open by an input
     * step does not cover the result.
     */
    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		hideKeyboard();
	}

	/**
	 * Changes the window's soft input mode instead of closing the keyboard of one view, so it
	 * affects the whole host window.
	 */
	private void hideKeyboard() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

    /**
     * Reads the launch arguments. Missing int keys read as 0, which decodes to SIKER and DOMESTIC;
     * missing booleans read as false and missing strings stay null.
     */
    @Override
    public void init() {
    	TR_ID = getArguments().getString("TR_ID");
    	message = getArguments().getString("message");
    	info = getArguments().getString("info");
    	isinbanktransfer = getArguments().getString("isinbanktransfer");
    	title = getArguments().getString("title");
    	buttonIds = getArguments().getInt("buttonIds");
    	pageNumberNeeded = getArguments().getBoolean("pageNumberNeeded");
    	
    	int resultTypeID = getArguments().getInt("resultType");
    	int transferTypeID = getArguments().getInt("transferType");
    	resultType = ResultType.getType(resultTypeID);
    	transferType = TransferType.getType(transferTypeID);
    }

    /**
     * Creates only the empty scroll container; the content is added later from onResume through
     * setupLayout. When the fragment is recreated, the values saved by onSaveInstanceState replace
     * the argument values read in init.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.inflater = inflater;
    	
    	// Lokális adatok visszaolvasása fragment destroy esetén
		if (savedInstanceState != null) {
			TR_ID = savedInstanceState.getString("TR_ID");
			message = savedInstanceState.getString("message");
			title = savedInstanceState.getString("title");
			buttonIds = savedInstanceState.getInt("buttonIds");
			pageNumberNeeded = savedInstanceState.getBoolean("pageNumberNeeded");
		}
    	
		// Inflated with a null parent because the fragment returns the view itself. The progress
		// indicator of the shared base layout is hidden because the result is already known.
		rootView = (ScrollView) inflater.inflate(R.layout.smartbankfragment_base, null);
		rootView.findViewById(android.R.id.progress).setVisibility(View.GONE);
		
		
		baseLayout = (LinearLayout) rootView.findViewById(R.id.content_linearlayout);
		baseLayout.setPadding(0, 0, 0, 0);
		
		FragmentActivity fragmentActivity = getActivity();
		// In the inner frame the toolbar always shows the default result title, even when a title
		// argument was passed; getTitle still returns that argument to its callers.
		if(fragmentActivity instanceof SBInnerFrameActivity)
		{
		   ((SBInnerFrameActivity)fragmentActivity).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title", "Visszajelzés"));

		   // Only CSEKKRENDEZO results get a back button in the inner frame.
		   if(transferType == TransferType.CSEKKRENDEZO) {
			   ((SBInnerFrameActivity)fragmentActivity).showBackButton();
		   }
		   
		   // Both reading flags are static and are cleared once the screen is tracked, so a
		   // check-reading result is reported once per read and not again when the view is
		   // recreated.
		   if(QRChequeFragment.isFromQrReading()){
				PiwikHelper.getInstance().trackScreen(getContext(), "csekkbeolvasas", "utalas_eredmeny");
				QRChequeFragment.isFromQrReading = false;
			}

			if(DomesticTransferFragment.isCheckRead){
				PiwikHelper.getInstance().trackScreen(getContext(), "csekkbeolvasas", "utalas_eredmeny");
				DomesticTransferFragment.isCheckRead = false;
			}
		}
		else if(fragmentActivity instanceof SBOuterFrameActivity)
		{
			((SBOuterFrameActivity)fragmentActivity).showBackButton();
		}
		return rootView;
    }

    /**
     * True only for TransferType.QR.
     */
    public boolean isBackToQr()
    {
    	return transferType == TransferType.QR;
    }

    /**
     * Rebuilds the content on every resume through setupLayout, so the layout always reflects the
     * current field values.
     */
    @Override
    public void onResume()
    {
    	super.onResume();
    	this.setupLayout();
    }

    /**
     * Stops the countdown so it cannot open the return URL or write into the info view of a
     * destroyed layout.
     */
    @Override
    public void onDestroyView()
    {
    	if (countDownTimer != null) {
    		countDownTimer.cancel();
    		countDownTimer = null;
    		// Started again when the page is built anew.
    		returnURLTimerAlreadyStarted = false;
    	}
    	super.onDestroyView();
    }

    /**
     * While horizontalContainer is null, posts the rebuild to baseLayout's message queue, so it
     * runs after onResume has returned. Removing all views first keeps repeated resumes from
     * stacking a second copy of the result layout.
     */
    protected void setupLayout()
    {
    	if (horizontalContainer == null)
		{
			baseLayout.post(new Runnable () {
                public void run()
                {
			        if(SBDeafultResultPage.this.baseLayout != null)
			        {
			        	SBDeafultResultPage.this.baseLayout.removeAllViews();
			        }
	                SBDeafultResultPage.this.setScrollableBox(inflater, baseLayout);
				}
	        });
		}
    }

    /**
     * Leftward distance in pixels that a finger must move before onBoxTouch treats the gesture as
     * a horizontal drag; read in setScrollableBox.
     */
    protected float touchSensiblity;
    
    /**
     * Returns early when the fragment is no longer attached, because the posted runnable can run
     * after detachment and the builders need the activity. After one of the three layouts is
     * added, the optional stepper goes below it. For DOMESTIC_WITH_RETURN_URL the countdown starts
     * only on the first build of this view.
     */
    public void setScrollableBox(LayoutInflater inflater, LinearLayout parent) {		
		if (getActivity() == null) return;
		touchSensiblity = parent.getResources().getDimension(R.dimen.accountsbox_scrollsensibility);
		
		this.parent = parent;
		
		// ResultType.getType never returns null, so after init one of these three branches always
		// matches.
		if(resultType == ResultType.SIKER) {
			buildSikerLayout(parent);
		}else if(resultType == ResultType.PARKOLO){
			buildParkoloLayout(parent);
		}else if(resultType == ResultType.SIKERTELEN){
			buildSikertelenLayout(parent);
		}
		
		addPageNumber(parent);
				
			if ((transferType == TransferType.DOMESTIC_WITH_RETURN_URL) && !returnURLTimerAlreadyStarted) {
	   			startReturnURLTimer();
	   			// Clears the pending return URL flag in Session, so pages created later show the
	   			// home button again; this page keeps its own copy in hasDeeplinkReturnURL.
	   			Session.setHasDeeplinkReturnURL(false);
	   			returnURLTimerAlreadyStarted = true;
	   		}
	  }
	
	
    /**
     * Gives the primary button label for the SIKER and PARKOLO layouts; SIKERTELEN sets its own
     * retry label. Types without a case, such as DOMESTIC or FOREIGN, use the default new-transfer
     * label, and APPOINTMENT gets an empty label.
     */
    public String getPrimaryButtonTextOnResult() {
		switch(transferType) {
		case DEPOSIT_LIST:
			return GUIUtil.getValue("mobilalkalmazas.ui.menu.deposits.depositlist", "Lekötött betétek");
		case TIME_DEPOSIT:
			return GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.result.primary.button.title", "Új lekötés");
		case CARDS:
			return GUIUtil.getValue("mobilalkalmazas.ui.cards.cards", "Bankkártyák");
		case PREPAID:
			return GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.new.button.text", "Új mobil feltöltés");
		case MOTORWAY:
			return GUIUtil.getValue("mobilalkalmazas.ui.vignette.new.button.text", "Új matrica vásárlás");
		// QR, QR_WEBSHOP and QR_CSEKK_FIZETES share one label, because each of them restarts QR
		// reading in primaryButtonOnClick.
		case QR:
			return GUIUtil.getValue("mobilalkalmazas.ui.qrtoken.result.primary.button.text", "Új QR olvasás");
		case QR_WEBSHOP:
			return GUIUtil.getValue("mobilalkalmazas.ui.qrtoken.result.primary.button.text", "Új QR olvasás");
		case QR_CSEKK_FIZETES:
			return GUIUtil.getValue("mobilalkalmazas.ui.qrtoken.result.primary.button.text", "Új QR olvasás");
		case CSEKKRENDEZO:
			return GUIUtil.getValue("mobilalkalmazas.ui.tavszamla.konsznev.csekkrendezo", "CsekkRendező");
        case SIMPLEAPP:
            // A fixed string that is not looked up through GUIUtil, so it stays the same in every
            // language.
            return "Simple by OTP alkalmazás";
		case THREE_D_SEC:
			return GUIUtil.getValue("mobilalkalmazas.ui.cards.cards","Bankkártyák");
		case CHANGE_TELEKOD:
			return GUIUtil.getValue("mobilalkalmazas.ui.cards.cards","Bankkártyák");
		case UNDO_TANKING:
		    return GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionCheck", "Tranzakciók ellenőrzése");
		case CARD_TRANSFER_APPROVAL:
		    return GUIUtil.getValue("mobilalkalmazas.ui.menu.enquiries.cardTransactionApproval", "Kártyás tranzakció jóváhagyása");
		case PAY_REQUEST:
			return GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.success.primaryButton.text", "Új utalás");
		case NEW_PAY_REQUEST:
			return GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.newPayRequest", "Új kérelem");
		case APPOINTMENT:
			return "";
		default:
			return GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.success.primaryButton.text", "Új utalás");
		}
	}
	
	/**
	 * Only CARDS gets a different label; every other type uses the transaction-check label, which
	 * matches the two targets in secondaryButtonOnClick.
	 */
	public String getSecondaryButtonTextOnResult() {
		switch(transferType) {
		case CARDS:
			return GUIUtil.getValue("mobilalkalmazas.ui.cards.cards","Bankkártyák");
		default:
			return GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionCheck","Ellenőrzés");
		}
	}

    /**
     * Builds the SIKER layout: a fixed heading, the transaction id, an optional info text, three
     * buttons and a share button. The visibility rules run before the listeners are attached, and
     * the finished view is added to parent last.
     */
    private void buildSikerLayout(LinearLayout parent) {
	    View sikerView = View.inflate(getActivity(), R.layout.three_step_result_siker, null);
	    TextView alertText = (TextView)sikerView.findViewById(R.id.textInfo);
	    TextView transactionIdLabel = (TextView)sikerView.findViewById(R.id.trTitle);
	    TextView transactionIdValue = (TextView)sikerView.findViewById(R.id.trId);
	    failedInfo = (TextView)sikerView.findViewById(R.id.failedInfo);
	    LinearLayout buttonsContainer = (LinearLayout)sikerView.findViewById(R.id.buttonsContainer);
	    View divider = (View)sikerView.findViewById(R.id.divider);
	    SBButton secondaryButton = (SBButton)sikerView.findViewById(R.id.secondaryButton);
	    SBButton primaryButton = (SBButton)sikerView.findViewById(R.id.primaryButton);
	    SBButton returnUrlButton = (SBButton)sikerView.findViewById(R.id.returnUrlButton);
		SBButton pdfShareButton = (SBButton)sikerView.findViewById(R.id.pdfShareButton);

		// Hides the share button for these types, and for every type while the static
		// DepositList.isBroken flag is set.
		if( transferType == TransferType.QR || 
		    transferType == TransferType.PARTNER_REGISTRATION || 
			transferType == TransferType.CARDS || 
			DepositList.isBroken ||
			transferType == TransferType.SIMPLEAPP ||
			transferType == TransferType.UNDO_TANKING ||
			transferType == TransferType.DOMESTIC_WITH_RETURN_URL || 
			transferType == TransferType.CARD_TRANSFER_APPROVAL ||
			transferType == TransferType.APPOINTMENT ||
			transferType == TransferType.PAY_REQUEST ||
			transferType == TransferType.NEW_PAY_REQUEST
		) {
			pdfShareButton.setVisibility(View.GONE);
		}
	    alertText.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title.success", "Sikeres tranzakció!"));
	    transactionIdLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
	    transactionIdValue.setText(TR_ID);

		// An info argument that contains TANKOLAS replaces message with the localized notice, so a
		// later PDF share or countdown tick shows that notice too. Outside this case the layout
		// writes nothing into failedInfo here.
		if(info != null && info.contains("TANKOLAS")) {
			message = GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.tankolas", "A megbízást rögzítettük. A tranzakció feldolgozása a megbízás teljesítéséhez szükséges fedezet beérkezését követően történik meg. Amennyiben a fedezet a tárgynapi végső benyújtási határidőig nem kerül biztosításra, a megbízás visszautasításra kerül.");
			failedInfo.setText(Html.fromHtml(message));
		}

		// These types also lose the secondary button, and the share button too where the check
		// above did not already hide it.
		if(transferType == TransferType.CARDS || transferType == TransferType.CHANGE_TELEKOD || transferType == TransferType.UNDO_TANKING || transferType == TransferType.DOMESTIC_WITH_RETURN_URL || 
		transferType == TransferType.CARD_TRANSFER_APPROVAL) {
			secondaryButton.setVisibility(View.GONE);
			pdfShareButton.setVisibility(View.GONE);
		}
		
		pdfShareButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.share.button.text", "Megosztás"));
		pdfShareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pdfReportShareButtonClick();
			}
		});
		
	    secondaryButton.setText(getSecondaryButtonTextOnResult());
	    primaryButton.setText(getPrimaryButtonTextOnResult());
	    
	    // With a pending return URL the third button redirects instead of going home. The other
	    // two builders repeat the same choice.
	    if (hasDeeplinkReturnURL) {
	    	returnUrlButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.domestic.resultscreen.returnurl.button.title", "Visszairányítás"));
			returnUrlButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		performReturnURLOpen();
		    	}
		    });
	    } else {
		    returnUrlButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.homeButton.text", "Kezdőlap"));
		    returnUrlButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		homeButtonClick();
		    	}
		    });	 
	    }
	    
	    secondaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondaryButtonOnClick();
			}		
		});
	    
	    primaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				primaryButtonOnClick();
			}		
		});	
	    
		// Passing true also hides the divider whenever the button row is hidden, unless a return
		// URL is pending. The other two layouts pass false and keep their divider.
		hideButtons(buttonsContainer, divider, true);
	      	      
	    // The rating prompt appears only after a plain DOMESTIC transfer, and only when RateUtil
	    // reports that it is due.
	    if (RateUtil.isRateNeeded(getContext()) && transferType == TransferType.DOMESTIC)
	    	showRateDialog();
	    
	    parent.addView(sikerView);
    }
    
    /**
     * Marks the dialog as shown at once, and again when it appears. The alert is posted 1500 ms
     * later on the looper of the calling thread, which is the UI thread on this path.
     */
    public void showRateDialog() {
    	RateUtil.saveIsRateDialogShown(getContext(), true);
    	
    	new Handler().postDelayed(new Runnable() {
			public void run() {
				RateUtil.saveIsRateDialogShown(getContext(), true);
				
			    GUIUtil.showAlert(getContext(), 
				    		GUIUtil.getValue("mobilalkalmazas.notif.rateNotification.Title", 
				    				"Köszönjük, hogy a SmartBankon keresztül utalt!"), 
				    		GUIUtil.getValue("mobilalkalmazas.notif.rateNotification.Body", 
				    				"Véleménye fontos számunkra, ezért amennyiben elégedett szolgáltatásunkkal kérjük, értékelje alkalmazásunkat!"), 
			    		GUIUtil.getValue("mobilalkalmazas.notif.rateNotification.Button", "Értékel"), 
			    		getRateButtonListener(), 
			    		GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.button.cancel", "Mégse"), 
			    		getCancelButtonListener());    					
			}
		}, 1500);
    }
    
    /**
     * The positive button opens the app's store page through SimplePromoUtil, using the app's
     * package id.
     */
    private DialogInterface.OnClickListener getRateButtonListener() {
    	return new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			SimplePromoUtil.navigateToStore(getContext(), "com.obbevex.otpdirekt");
    		}
    	};
    };
    
    /**
     * Cancel only dismisses the dialog; the shown flag was already saved when the dialog was
     * scheduled.
     */
    private DialogInterface.OnClickListener getCancelButtonListener() {
    	return new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	};
    };
    
    /**
     * Hides the extra button row when the host is the outer frame, for PARTNER_REGISTRATION, or
     * when a return URL is pending; otherwise it leaves everything visible. For
     * PARTNER_REGISTRATION inside the inner frame it also recolors the toolbar.
     */
    private void hideButtons(View buttonsContainer, View divider, boolean hideAllContainers) {
    	boolean isPartnerRegistration = transferType == TransferType. PARTNER_REGISTRATION;

		// Külső keretben, partnerregisztrációnál és visszairányításnál a gombsor rejtve marad
		if (getActivity() instanceof SBOuterFrameActivity || isPartnerRegistration || hasDeeplinkReturnURL) {
			if (isPartnerRegistration && getActivity() instanceof SBInnerFrameActivity) {
				((SBInnerFrameActivity)getActivity()).setToolbarPartnerColor();
			}

			buttonsContainer.setVisibility(View.GONE);

			// Example: a SIKER page in the outer frame without a return URL hides both the row and
			// the divider; the same page with a return URL hides only the row.
			if (hideAllContainers && !hasDeeplinkReturnURL) {
				divider.setVisibility(View.GONE);
			}
		}
    }

    /**
     * Builds the PARKOLO layout. Unlike SIKER, it always shows message in failedInfo and has no
     * share button.
     */
    private void buildParkoloLayout(LinearLayout parent) {
	    View parkoloView = View.inflate(getActivity(), R.layout.three_step_result_parkolo, null);
	    TextView alertText = (TextView)parkoloView.findViewById(R.id.textInfo);
	    TextView transactionIdLabel = (TextView)parkoloView.findViewById(R.id.trTitle);
	    TextView transactionIdValue = (TextView)parkoloView.findViewById(R.id.trId);
	    failedInfo = (TextView)parkoloView.findViewById(R.id.failedInfo);
	    LinearLayout buttonsContainer = (LinearLayout)parkoloView.findViewById(R.id.buttonsContainer);
	    View divider = (View)parkoloView.findViewById(R.id.divider);
	    SBButton secondaryButton = (SBButton)parkoloView.findViewById(R.id.secondaryButton);
	    SBButton primaryButton = (SBButton)parkoloView.findViewById(R.id.primaryButton);
	    SBButton returnUrlButton = (SBButton)parkoloView.findViewById(R.id.returnUrlButton);
	      
	    alertText.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title.parkolo", "Megbízását befogadtuk!"));
	    transactionIdLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
	    transactionIdValue.setText(TR_ID);
	    // message is compared with the localized text of the mw.PARKOLAS key, not with the key
	    // itself. On a match the generic notice is shown, and for PENZKULDES it is replaced at
	    // once by the phone-number transfer notice.
	    if(GUIUtil.getValue("mw." + "PARKOLAS", "").equals(message)) {
	    	message = GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.subtitle.parkolo", "Megbízását az OTP Bank befogadta. Feldolgozása folyamatban van. Kérjük, hogy a megbízás feldolgozásának eredményét a Tranzakciók ellenőrzése vagy a Számlatörténet menüpontban feltétlenül ellenőrizze.");
			failedInfo.setText(Html.fromHtml(message));
			if(transferType == TransferType.PENZKULDES) {
                message = GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.subtitle.parkolo.phoneNumberTransfer", "Megbzását befogadtuk! A megbízás feldolgozása legkésőbb a célszámla kedvezményezett általi megadását követő banki munkanapon történik meg.");
                failedInfo.setText(Html.fromHtml(message));
            }
	    }else {
	    	failedInfo.setText(Html.fromHtml(message));
	    }

		// CARDS here, and CARD_TRANSFER_APPROVAL below, hide the secondary button; its label is
		// still set.
		if(transferType == TransferType.CARDS ) {
			secondaryButton.setVisibility(View.GONE);
		}
		
		secondaryButton.setText(getSecondaryButtonTextOnResult());
	    primaryButton.setText(getPrimaryButtonTextOnResult());

    	if(	transferType == TransferType.CARD_TRANSFER_APPROVAL ) {
    	    secondaryButton.setVisibility(View.GONE);
        }

        if (hasDeeplinkReturnURL) {
        	returnUrlButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.domestic.resultscreen.returnurl.button.title", "Visszairányítás"));
    		returnUrlButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		performReturnURLOpen();
		    	}
		    });
        } else {
	    	returnUrlButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.homeButton.text", "Kezdőlap"));
		    returnUrlButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		homeButtonClick();
		    	}
		    });	    	
        }
	    
	    secondaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondaryButtonOnClick();
			}		
		});
	    
	    primaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				primaryButtonOnClick();
			}		
		});	    
		// Passing false keeps the divider visible even when the button row is hidden.
		hideButtons(buttonsContainer, divider, false);
	      
	    if (RateUtil.isRateNeeded(getContext()) && transferType == TransferType.DOMESTIC)
	    	showRateDialog();
	    
	    parent.addView(parkoloView);
    }

    
    /**
     * Matches message against the 21 codes ONLMT-ERR-000 to ONLMT-ERR-020. Below 10 one extra zero
     * is added: 7 gives ONLMT-ERR-0 + 0 + 7 = ONLMT-ERR-007, while 15 gives ONLMT-ERR-015. The
     * loop runs to the end even after a match, which does not change the result.
     */
    public boolean checkOnlineLimitErrors(String message) {
    	boolean transactionOnlineErrorCC = false;
        for(int trOnlineErr = 0; trOnlineErr <= 20; trOnlineErr++){
        	String messageErr = "ONLMT-ERR-0";
        	if((trOnlineErr) < 10) {
        		messageErr = messageErr + "0";
        	}
	    	if (message.equals( messageErr + trOnlineErr )) {
	    		transactionOnlineErrorCC = true;
	    	}
        }
        return transactionOnlineErrorCC;
    }
    
    /**
     * Exact, case-sensitive match against the fraud decline code.
     */
    public boolean checkFraudDeclinedTransaction(String message) {
    	return message.equals("FRAUDCHECKDECLINEDTRANSACTION");
    }
    
    /**
     * Looks the key up in the language instance. It falls back to defaultString when the result is
     * null, when the lookup echoes the key back, or when it throws; the exception is printed, not
     * rethrown. Example: a key with no entry that comes back as the key itself yields
     * defaultString.
     */
    public static String getValue(String key, String defaultString){
		String message = defaultString;

		try {
			message = OTPCommunicationFactory.languageInstance().getMessage(key);
			if(message == null || message.equals(key)){
				message = defaultString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;

	}
    
    /**
     * Treats message as a language key and returns its text, or the localized mw.EP_HIBA.9 text
     * when the key has no entry.
     */
    public String checkMissingAfirMessage(String message) {
    	String defaultMessage = GUIUtil.getValue("mw." + "EP_HIBA.9", "Pillanatnyilag a banki rendszer nem elérhető. "
				+ "Kérjük, tranzakcióját ismételje meg később!");
    	String uzenet = getValue(message, defaultMessage);
    	return uzenet;
    }

    /**
     * Builds the SIKERTELEN layout. message is shown as HTML; it is replaced first when it is an
     * online-limit code and then when it is the fraud code. The primary button always gets the
     * retry label, whatever the type, while its action still follows primaryButtonOnClick.
     */
    private void buildSikertelenLayout(LinearLayout parent) {
	    View sikertelenView = View.inflate(getActivity(), R.layout.three_step_result_sikertelen, null);
	    TextView alertText = (TextView)sikertelenView.findViewById(R.id.textInfo);
	    TextView transactionIdLabel = (TextView)sikertelenView.findViewById(R.id.trTitle);
	    TextView transactionIdValue = (TextView)sikertelenView.findViewById(R.id.trId);
	    failedInfo = (TextView)sikertelenView.findViewById(R.id.failedInfo);
	    LinearLayout buttonsContainer = (LinearLayout)sikertelenView.findViewById(R.id.buttonsContainer);
	    View divider = (View)sikertelenView.findViewById(R.id.divider);
	    SBButton secondaryButton = (SBButton)sikertelenView.findViewById(R.id.secondaryButton);
	    SBButton primaryButton = (SBButton)sikertelenView.findViewById(R.id.primaryButton);
	    SBButton returnUrlButton = (SBButton)sikertelenView.findViewById(R.id.returnUrlButton);
	      
	    alertText.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.title.failed", "Sikertelen tranzakció!"));
	    transactionIdLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
	    transactionIdValue.setText(TR_ID);	      
	    // An online-limit code is swapped for the localized system-unavailable text. Otherwise the
	    // raw message, which may itself be a code, is rendered as HTML.
	    if (checkOnlineLimitErrors(message)) {
	    	message = GUIUtil.getValue("mw." + "SCREENDEWSHIVASHIBA_GETSCREEN", "Pillanatnyilag a banki rendszer nem elérhető. Kérjük, tranzakcióját ismételje meg később!");
	    	failedInfo.setText(Html.fromHtml(message));
	    } else {
	    	failedInfo.setText(Html.fromHtml(message));
	    }
	    
	    // The fraud check sees message after any online-limit swap. The two codes differ, so at
	    // most one replacement happens. The fraud text is set as plain text, not HTML.
	    if (checkFraudDeclinedTransaction(message)) {
	    	message = GUIUtil.getValue("mobilalkalmazas.ui.fraud.fraudcheckdeclinedtransaction",
	    			"Az adott tranzakció az Ön számára jelenleg nem engedélyezett. Kérjük, hívja ügyintézőnket a +36 (1) 555-0100-as telefonszámon, vagy "
	    			+ "keresse fel bármelyik bankfiókunkat!");
			failedInfo.setText(message);
	    }

		if(transferType == TransferType.CARDS ) {
			secondaryButton.setVisibility(View.GONE);
		}
		
		// Failed QR and QR_WEBSHOP results are reported to PiwikHelper as a QR error screen view.
		if (transferType == TransferType.QR_WEBSHOP || transferType == TransferType.QR) {
			PiwikHelper.getInstance().trackScreen(getContext(), "qr", "tranzakcio_hiba_oldal");
		}
		
    	if(	transferType == TransferType.CARD_TRANSFER_APPROVAL ) {
    	    secondaryButton.setVisibility(View.GONE);
        }

		secondaryButton.setText(getSecondaryButtonTextOnResult());
	    // The retry label replaces getPrimaryButtonTextOnResult here, but the click target is the
	    // same as on the other layouts.
	    primaryButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.failed.primaryButton.text", "Megpróbálom mégegyszer"));
	    
	    if (hasDeeplinkReturnURL) {
	    	returnUrlButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.domestic.resultscreen.returnurl.button.title", "Visszairányítás"));
			returnUrlButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		performReturnURLOpen();
		    	}
		    });
	    } else {
		    returnUrlButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.homeButton.text", "Kezdőlap"));
		    returnUrlButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		homeButtonClick();
		    	}
		    });
	    }
	    
	    secondaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondaryButtonOnClick();
			}		
		});
	    
	    primaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				primaryButtonOnClick();
			}		
		});	
	      
		hideButtons(buttonsContainer, divider, false);
	      
	    parent.addView(sikertelenView);
    }
    
    /**
     * The inner frame goes to the accounts page. Any other host is cast to SBOuterFrameActivity
     * and sent to the login page.
     */
    private void homeButtonClick()
    {
    	if(getActivity() instanceof SBInnerFrameActivity)
		   ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Accounts);
    	else
    	   ((SBOuterFrameActivity)getActivity()).switchToPage(OuterMenuEnum.Login);
    }

    /**
     * Navigates by transferType, mostly to the start page of the same function. Nearly every
     * branch casts the host to SBInnerFrameActivity. PARTNER_REGISTRATION, THREE_D_SEC_TELEKOD,
     * DOMESTIC_WITH_RETURN_URL, and QR outside the inner frame match no branch, so the click does
     * nothing for them.
     */
    private void primaryButtonOnClick()
    {
    	if(transferType == TransferType.DOMESTIC) {
    		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.DomesticTransfer);
    	}else if(transferType == TransferType.FOREIGN) {
    		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.ForeignCurrencyTransfer);
    	}else if(transferType == TransferType.CARD_TO_CARD) {
    		// When the Transfer menu item is not blocked, the merged transfer page opens;
    		// otherwise the standalone card-to-card page opens. PENZKULDES below follows the same
    		// pattern with the phone-number page.
    		if(!MBeanUtil.isBlockedByMenuItem("Transfer")) {
    			((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Transfer_CardMerged);
    		}else{
    			((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.CardToCardTransfer);
    		}
    	}else if(transferType == TransferType.PREPAID) {
    		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.MobilePrepaid);
    	}else if(transferType == TransferType.MOTORWAY) {
    		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.MotorwayTicket);
    	}else if(transferType == TransferType.TIME_DEPOSIT) {
    		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.NewDeposit);
    	}else if(transferType == TransferType.DEPOSIT_LIST) {
    		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.DepositList);
    	}else if(transferType == TransferType.QR_WEBSHOP) {
		    // QR_WEBSHOP restarts scanning directly instead of switching to a page.
		    QRWebshopFragment.startQRReading((SBInnerFrameActivity)getActivity());
    	}else if(transferType == TransferType.CARDS) {
    		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Creditcards);
    	}else if(transferType == TransferType.THREE_D_SEC) {
    		// Sets the Session card refresh flag before opening the card list.
    		Session.setNeedToRefreshCards(true);
    	    ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Creditcards);
    	}else if(transferType == TransferType.CSEKKRENDEZO || transferType == TransferType.DIJNET){
			((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Payment);	
    	}else if(transferType == TransferType.QR && getActivity() instanceof SBInnerFrameActivity)
    		{
    		   ((SBInnerFrameActivity)getActivity()).startQrAndAuthenticate();
    		   
    		}else if(transferType == TransferType.PENZKULDES){
				if(!MBeanUtil.isBlockedByMenuItem("Transfer")) {
					((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Transfer);
        		}else{
					((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.PhoneNumberTransfer);
        		}
    		}
		else if(transferType == TransferType.SIMPLEAPP){
				((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.SimpleApp);
    		} else if(transferType == TransferType.QR_CSEKK_FIZETES) {
    			((SBInnerFrameActivity)getActivity()).startQrAndAuthenticate();
	    	} else if(transferType == TransferType.CHANGE_TELEKOD) {
	    				((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Creditcards);
	    	} else if (transferType == TransferType.UNDO_TANKING) {
					((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.TransactionCheck);
		} else if(transferType == TransferType.CARD_TRANSFER_APPROVAL) {
				((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.CardTransactionApproval);
		} else if(transferType == TransferType.PAY_REQUEST) {
		 	    ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.PayRequestList);
		} else if(transferType == TransferType.NEW_PAY_REQUEST) {
		 		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.PayRequestNew);
		} else if(transferType == TransferType.APPOINTMENT) {
            ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Appointment);
        }
    }
    
    /**
     * Opens a translucent dialog with the swipe help image sized to 70 percent of rootView; for
     * example, a 1000 by 1600 pixel root gives 700 by 1120. The image is the phone or tablet
     * variant, without the _eng suffix when the language is hu and with it otherwise. Tapping the
     * gesture layout closes the dialog.
     */
    protected View.OnClickListener onInfoClickListener = new View.OnClickListener() {
    	public void onClick(View view) {
    		
    		 final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Translucent);
    	      dialog.setContentView(R.layout.gesture_help_threestep);
    	      
    	      ImageView helpImage=(ImageView) dialog.findViewById(R.id.threestep_gesture_image);
    	      
    	      LinearLayout.LayoutParams helpImageParams=(LinearLayout.LayoutParams) helpImage.getLayoutParams();
    	      helpImage.setPadding(0, 20, 0, 0);
    	      
    	      // rootView must already be laid out, otherwise its size is zero and so is the image.
    	      int widthValue=(int) (rootView.getWidth()*0.7f);
  	          int heightValue=(int) (rootView.getHeight()*0.7f);
    	          
  	          helpImageParams.width=widthValue;
  	          helpImageParams.height=heightValue;
    	        
  	          helpImage.setLayoutParams(helpImageParams);
  	         
  	          String language = LanguageProperties.instance().getLanguage();
  	          if(isMobile) {
  	    	      if("hu".equals(language)){
		              helpImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_mobil));
			      }
			      else {
			           helpImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_mobil_eng));
			      }
  	          }
		      else {
			     if("hu".equals(language))
			     {
				     helpImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_ipad));
			      }
			      else {
				      helpImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.swipe2_ipad_eng));
			      }
		      }
         
    	      LinearLayout gestureLayout=(LinearLayout)dialog.findViewById(R.id.gesture_layout_id);
    	      
    	      gestureLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
    	      
    	      dialog.show();
    	}
    };
    
   
    
    boolean QRResultPage=false;
    
    /**
     * Drags a view horizontally by changing its left margin within -maxMargin to 0. ACTION_DOWN
     * records the start X and resets the drag flag. ACTION_MOVE first decides whether the gesture
     * is a horizontal drag; after that, each move adds the X change since the previous event to
     * the margin. Every event is consumed by returning true.
     */
    protected boolean onBoxTouch(View view, MotionEvent event) {
    	int touchX = (int)event.getRawX();
    	switch (event.getAction() & MotionEvent.ACTION_MASK) 
    	{
    		case MotionEvent.ACTION_DOWN:
    		{
    			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    			touchDownX = touchX;
    			iniTouchX = touchX;
    			tiltScrollEvent = false;
    		}
    		break;
	    	case MotionEvent.ACTION_UP:
	    		// When rightContainer decides on a return, the margin is set to 0 at once. A 250
	    		// ms decelerating translation that starts from the old margin makes the view
	    		// appear to slide back instead of jumping.
	    		if (rightContainer.onMotionUp())
	    		{
		    		LinearLayout.LayoutParams mLayoutParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
					DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
					TranslateAnimation translateAnimation = new TranslateAnimation(mLayoutParams2.leftMargin, 0, 0, 0);
					translateAnimation.setInterpolator(decelerateInterpolator);
					translateAnimation.setDuration(250);
					mLayoutParams2.leftMargin = 0;
					view.setLayoutParams(mLayoutParams2);
					view.startAnimation(translateAnimation);
	    		}
	    	break;
	    	case MotionEvent.ACTION_MOVE:
	    		if (!this.tiltScrollEvent)
	    		{
	    			// Any rightward movement, or a leftward move beyond touchSensiblity, starts
	    			// the drag and stops parent from intercepting. A smaller leftward move lets
	    			// the parent go on scrolling.
	    			if (touchX - touchDownX > 0 || touchDownX - touchX > touchSensiblity)
	    			{
		    			tiltScrollEvent = true;
		    	    	parent.requestDisallowInterceptTouchEvent(true);
	    			}else
	    			{
	    				parent.requestDisallowInterceptTouchEvent(false);
	    			}
	    		}else if (this.tiltScrollEvent == true)
	    		{
		    		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		    		// The change is applied only while the current margin lies within -maxMargin
		    		// to 0. Example with maxMargin 200: a margin of -190 and a 30 pixel leftward
		    		// move give -220, which is clamped to -200 before rightContainer is told.
		    		if (!(-maxMargin > mLayoutParams.leftMargin || mLayoutParams.leftMargin > 0))
		    		{
						mLayoutParams.leftMargin += (touchX - touchDownX);
						view.setLayoutParams(mLayoutParams);
						// touchDownX moves forward on each event, so the margin grows by the
						// change since the last event, not by the total distance.
						touchDownX = touchX;
						
						if (-maxMargin > mLayoutParams.leftMargin) {
							mLayoutParams.leftMargin = -maxMargin;
						}
						if (mLayoutParams.leftMargin > 0) {
							mLayoutParams.leftMargin = 0;
						}
						rightContainer.onMotionMoveX(mLayoutParams.leftMargin);
		    		}
	    		}
	    	break;
    	}
        parent.invalidate();
        return true;
    }
    
    /**
     * Saved in onCreateView for the rebuild that setupLayout posts.
     */
    protected LayoutInflater inflater;
    /**
     * Limit of leftward dragging in onBoxTouch. As an int field it stays 0 unless assigned, which
     * allows no leftward offset.
     */
    protected int maxMargin;
    /**
     * During a drag, touchDownX is the X of the previous event; iniTouchX keeps the X where the
     * touch began.
     */
    int touchDownX = 0;
    int iniTouchX = 0;
    boolean tiltScrollEvent = false;

    /**
     * Adds one blue button for each ResultButton whose id bit is set in buttonIds, in enum order.
     * Example: buttonIds 6 sets Transactions (2) and Deposits (4), so two buttons appear and
     * History (1) does not. Phones stack full-width buttons vertically in resLayout; tablets put
     * 250-pixel buttons in a row in mainLayout.
     */
    protected void addButtonsToResultPage(LinearLayout mainLayout, LinearLayout resLayout) {
    	LinearLayout buttonsLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.threestep_buttonlayout_tablet, null);

    	android.widget.LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	int whiteBoxPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
    	// The negative top margin pulls the button row up by one white-box padding.
    	buttonLayoutParams.setMargins(whiteBoxPadding, whiteBoxPadding * (-1), whiteBoxPadding, whiteBoxPadding);
    	buttonLayoutParams.gravity = Gravity.CENTER;

    	if(isMobile) {
    		buttonsLayout.setOrientation(LinearLayout.VERTICAL);
    	}else {
    		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
    	}

    	buttonsLayout.setLayoutParams(buttonLayoutParams);

    	int objectAdded = 0;
    	ResultButton[] resultButtons = ResultButton.values();
		for (final ResultButton resultButton : resultButtons) {
			if ((buttonIds & resultButton.getId()) == resultButton.getId()) {
				SBButton resultBtn = new SBButton(getActivity(), SBButton.Type.BLUE);
		        resultBtn.setComponentId("submitButton");
		        // The language key is also passed as the fallback text to GUIUtil.getValue.
		        resultBtn.setValue(GUIUtil.getValue(resultButton.getButtonTitle(resultButton), resultButton.getButtonTitle(resultButton)));
		        LinearLayout.LayoutParams resultBtnLayoutParams;

		        if(isMobile){
		        	resultBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        } else {
		        	resultBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        }

	        	resultBtnLayoutParams.gravity = Gravity.CENTER;

		        if(!isMobile){
		        	resultBtnLayoutParams.width = 250;
		        	resultBtnLayoutParams.topMargin = whiteBoxPadding * 2;
		        	resultBtnLayoutParams.bottomMargin = whiteBoxPadding * 2;
		        	// Only buttons after the first get a left gap of twice the padding, so the row
		        	// starts flush.
		        	resultBtnLayoutParams.leftMargin = (objectAdded != 0) ? whiteBoxPadding * 2 : 0;
		        } else {
		        	resultBtnLayoutParams.topMargin = whiteBoxPadding * 2;
		        	resultBtnLayoutParams.bottomMargin = whiteBoxPadding;
		        	// On phones this later assignment sets the top margin: twice the padding for
		        	// the first button, one padding for the rest.
		        	resultBtnLayoutParams.topMargin = (objectAdded != 0) ? whiteBoxPadding : whiteBoxPadding * 2;
		        }

		        resultBtn.setLayoutParams(resultBtnLayoutParams);

		        resultBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// OkForQRApprovalRead starts the QR approval reader and does nothing
						// outside the outer frame. Every other button switches the inner frame to
						// the page from getButtonAction.
						if(ResultButton.OkForQRApprovalRead.equals(resultButton)) {
							if(SBDeafultResultPage.this.getActivity() instanceof SBOuterFrameActivity)
								((SBOuterFrameActivity)SBDeafultResultPage.this.getActivity()).startQrReaderActivityForQRApproval();
						} else {
							((SBInnerFrameActivity)getActivity()).switchToPage(resultButton.getButtonAction(resultButton));
						}
					}
				});

		        buttonsLayout.addView(resultBtn.getView());
				// Marks that a button is already placed, which changes the spacing of the later
				// ones.
				objectAdded = 1;
			}
	    }

		if(isMobile)
			resLayout.addView(buttonsLayout);
		else
			mainLayout.addView(buttonsLayout);
    }
    
    /**
     * Adds a row with the page title on the left and the gesture help text plus an info icon on
     * the right; both the icon and its container open the help dialog. Side margins are 2.5 stripe
     * widths and the bottom margin is a third of the top one: with a 10 pixel stripe and 30 pixel
     * top padding, the sides get 25 and the bottom 10 (integer division).
     */
    protected void addTitleBarToTablet(LinearLayout parent) {
		LinearLayout titleBar = new LinearLayout(getActivity());
		android.widget.LinearLayout.LayoutParams titleBarLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int margin = (int) (2.5f * getResources().getDimensionPixelSize(
				R.dimen.accounts_stripevisiblewidth));

		int basePaddingTop = getResources().getDimensionPixelSize(
				R.dimen.fragment_basepadding_top);
		titleBarLayoutParams.setMargins(
				margin,
				basePaddingTop,
				margin,
				basePaddingTop / 3);
		titleBar.setLayoutParams(titleBarLayoutParams);

		SBTextView titleView = new SBTextView(getActivity());
		titleView.setComponentId("page3titleText");
		titleView.setValue(getTitle());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.textsize_large));

		android.widget.LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleViewLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		titleView.setLayoutParams(titleViewLayoutParams);
		titleBar.addView(titleView.getView());

		LinearLayout helpContainer = new LinearLayout(getActivity());
		android.widget.LinearLayout.LayoutParams helpContainerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		helpContainerLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		helpContainer.setLayoutParams(helpContainerLayoutParams);
		helpContainer.setGravity(Gravity.RIGHT);

		SBTextView helpView = new SBTextView(getActivity());
		helpView.setComponentId("page3infoText");
		helpView.setValue(GUIUtil.getValue("mobilalkalmazas.ui.common.gestureusehelptext", "Gesztusok használata"));
		android.widget.LinearLayout.LayoutParams helpViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		helpViewLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		helpView.setLayoutParams(helpViewLayoutParams);
		helpView.setGravity(Gravity.RIGHT);

		helpContainer.addView(helpView.getView());

		ImageButton gestureHelpButton = new ImageButton(getActivity());
		// A transparent background, so only the info icon shows.
		gestureHelpButton.setBackgroundColor(0);
		gestureHelpButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.info));

		android.widget.LinearLayout.LayoutParams ib2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ib2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		gestureHelpButton.setLayoutParams(ib2);

		helpContainer.addView(gestureHelpButton);

		gestureHelpButton.setOnClickListener(onInfoClickListener);
		helpContainer.setOnClickListener(onInfoClickListener);
		titleBar.addView(helpContainer);

		parent.addView(titleBar);
	}
    
    /**
     * Adds the stepper with step 2 as current when the pageNumberNeeded argument asked for it. It
     * sits below the result layout because setScrollableBox calls this afterwards.
     */
    protected void addPageNumber(LinearLayout parent){
    	if(pageNumberNeeded){
    		View pageNumber = View.inflate(getActivity(), R.layout.three_step_stepper, null);
        	SBStepper pageNumberView = (SBStepper)pageNumber.findViewById(R.id.stepper);
            pageNumberView.setCurrentStep(2);
        	parent.addView(pageNumber);	
    	}

    }

    /**
     * Writes the five values that onCreateView restores. resultType, transferType, info and
     * isinbanktransfer are not saved here.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("TR_ID", TR_ID);
		outState.putString("message", message);
		outState.putString("title", title);
		outState.putInt("buttonIds", buttonIds);
		outState.putBoolean("pageNumberNeeded", pageNumberNeeded);
	}
	
	/**
	 * Integer ids carried in the transferType argument. getType maps them back with an explicit
	 * switch; id 17 and any unknown id fall back to DOMESTIC, so init never yields
	 * THREE_D_SEC_TELEKOD.
	 */
	public enum TransferType
	{
		DOMESTIC(0), CARD_TO_CARD(1), PREPAID(2), MOTORWAY(3), TIME_DEPOSIT(4),
		DEPOSIT_LIST(5), QR_WEBSHOP(6), CARDS(7), PARTNER_REGISTRATION(8), CSEKKRENDEZO(9),
		DIJNET(10), QR(11), FOREIGN(12), PENZKULDES(13), SIMPLEAPP(14), THREE_D_SEC(15), QR_CSEKK_FIZETES(16), THREE_D_SEC_TELEKOD(17), 
		CHANGE_TELEKOD(18), UNDO_TANKING(19), DOMESTIC_WITH_RETURN_URL(20), CARD_TRANSFER_APPROVAL (21), PAY_REQUEST(22), NEW_PAY_REQUEST(23), APPOINTMENT(24);
		
		private int id;
		
		private TransferType(int id)
		{
			this.id = id;
		}
		
		public int getId()
		{
			return id;
		}
		
		public static TransferType getType(int id)
		{
			switch (id)
			{
			   case 0: return DOMESTIC;
			   case 1: return CARD_TO_CARD;
			   case 2: return PREPAID;
			   case 3: return MOTORWAY;
			   case 4: return TIME_DEPOSIT;
			   case 5: return DEPOSIT_LIST;
			   case 6: return QR_WEBSHOP;
			   case 7: return CARDS;
			   case 8: return PARTNER_REGISTRATION;
			   case 9: return CSEKKRENDEZO;
			   case 10: return DIJNET;
			   case 11: return QR;
			   case 12: return FOREIGN;
			   case 13: return PENZKULDES;
               case 14: return SIMPLEAPP;
               case 15: return THREE_D_SEC;
               case 16: return QR_CSEKK_FIZETES;
               case 18: return CHANGE_TELEKOD;
			   case 19: return UNDO_TANKING;
			   case 20: return DOMESTIC_WITH_RETURN_URL;
			   case 21: return CARD_TRANSFER_APPROVAL;
			   case 22: return PAY_REQUEST;
			   case 23: return NEW_PAY_REQUEST;
			   case 24: return APPOINTMENT;
			   default: return DOMESTIC;
			}
		}
	
	}
	
	
	/**
	 * Ids 0, 1 and 2 select the layout in setScrollableBox; any other id decodes to SIKERTELEN.
	 */
	public enum ResultType
	{
		SIKER(0), PARKOLO(1), SIKERTELEN(2);
		
		private int id;
		
		private ResultType(int id)
		{
			this.id = id;
		}
		
		public int getId()
		{
			return id;
		}
		
		public static ResultType getType(int id)
		{
			switch (id)
			{
			   case 0: return SIKER;
			   case 1: return PARKOLO;
			   case 2: return SIKERTELEN;
			   default: return SIKERTELEN;
			}
		}
	
	}
	
	/**
	 * The ids are distinct powers of two, so several buttons can be combined in the buttonIds
	 * bitmask with bitwise OR.
	 */
	public enum ResultButton
	{
		History(1), Transactions(2), Deposits(4), OkForQRApprovalRead(8), PartnerRegistration(16);

		private int id;
		
		private ResultButton(int id)
		{
			this.id = id;
		}
		
		public int getId()
		{
			return id;
		}
		
		/**
		 * Returns the language key of a button's text. It switches on the argument, not on this
		 * constant, and both OK variants share one key.
		 */
		public String getButtonTitle(ResultButton resultButton)
		{
			switch (resultButton)
			{
			   case History: return "mobilalkalmazas.ui.threestep.result.accounthistory";
			   case Transactions: return "mobilalkalmazas.ui.threestep.result.transactionCheck";
			   case Deposits: return "mobilalkalmazas.ui.menu.deposits.depositlist";
			   case OkForQRApprovalRead: return "mobilalkalmazas.ui.common.ok";
			   case PartnerRegistration: return "mobilalkalmazas.ui.common.ok";
			   default: return "";
			}
		}
		
        /**
         * Maps by ordinal: History, Transactions and Deposits go to their pages,
         * PartnerRegistration (ordinal 4) goes to Accounts, and OkForQRApprovalRead (ordinal 3)
         * falls to the default. Reordering the constants would change these targets.
         */
        public MenuEnum getButtonAction(ResultButton resultButton)
		{
			switch (resultButton.ordinal())
			{
				case 0: return MenuEnum.AccountHistory;
				case 1: return MenuEnum.TransactionCheck;
				case 2: return MenuEnum.DepositList;
				case 4: return MenuEnum.Accounts;
				default : return MenuEnum.TransactionCheck;
			}

		}

	}


	/**
	 * Counts down 15000 ms in 1000 ms steps. Each tick adds the countdown text to message, with %s
	 * replaced by the whole seconds left (9400 ms shows 9), and renders it into failedInfo. When
	 * the time runs out, the return URL opens.
	 */
	private void startReturnURLTimer() {
		countDownTimer = new CountDownTimer((RETURN_URL_WAITING_TIME * 1000), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Without this, a null message would print as the text null in front of the
				// countdown.
				if (message == null) {
					message="";
				}
				if (failedInfo != null) {
					failedInfo.setText(Html.fromHtml(message + "<br/><br/>" + GUIUtil.getValue("mobilalkalmazas.ui.domestic.resultscreen.returnurl.text", "%s másodperc múlva visszairányítjuk a fizetési oldalra, de ha szeretné ezt a gomb segítségével is megteheti.").replace("%s", ""+(millisUntilFinished/1000  ))));
				}
			}
			
			@Override
			public void onFinish() {
				performReturnURLOpen();
			}
		}.start();
	}
	
	/**
	 * Cancels the countdown first, so a manual tap and onFinish cannot both open the URL. With no
	 * stored URL nothing happens.
	 */
	private void performReturnURLOpen() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		String dl = Session.getDeeplinkReturnURL();
		
		if (dl != null) {
			
			String deeplinkReturnURL = dl;
			
			if (!deeplinkReturnURL.startsWith("http://") && !deeplinkReturnURL.startsWith("https://")) {
				deeplinkReturnURL = "http://"+deeplinkReturnURL;
			}
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkReturnURL));
			startActivity(i);
			// Clearing the Session URL after launching keeps the same address from being opened
			// again; the inner frame then returns to the accounts page.
			Session.setDeeplinkReturnURL(null);
			((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Accounts);
		}
	}

	/**
	 * Fetches the rows recorded by the fragment that ran the transaction, through each fragment's
	 * static accessor, and keeps them in pdfRowList.
	 */
	private List<PdfRow>  getPdfListFromFragment(TransferType type){
		    switch (type){
				case TIME_DEPOSIT:
					pdfRowList = TimeDepositFragment.getimeDepositPdfList();
					break;
				case PREPAID:
					pdfRowList = MobilePrepaidFragment.getMobilePrepaidPdfList();
					break;
				case MOTORWAY:
					pdfRowList = MotorwayTicketFragment.getMotorwayPdfList();
					break;
				case QR:
					pdfRowList = QRChequeFragment.getqrCheckuePdfList();
					break;
				case QR_WEBSHOP:
					pdfRowList = QRWebshopFragment.getQrWebshopList();
					break;
				case CSEKKRENDEZO:
					pdfRowList = CsekkrendezoThreeStep.getcsekkrendezoPdfList();
					break;
				case PAY_REQUEST:
					pdfRowList = PayRequestPayOrDeclineFragment.getpayRequestPayPdfList();
					break;
				case NEW_PAY_REQUEST:
					pdfRowList = PayRequestNewFragment.getPayRequestPdfList();
					break;
				case DOMESTIC:
					pdfRowList = DomesticTransferFragment.getdomesticPdfList();
					break;
				case CARD_TO_CARD:
					pdfRowList = CardTransferFragment.getCardTransferPdfList();
					break;
				case DIJNET:
					pdfRowList = TavszamlaThreeStep.getTavszamlaPdfList();
					break;
				case FOREIGN:
					pdfRowList = ForeignCurrencyTransferFragment.getforeignCurrencyPdfList();
					break;
				case PENZKULDES:
					pdfRowList = PhoneNumberTransferFragment.phoneNumberTransferPdfList();
					break;
			}
		return  pdfRowList;
	}

	/**
	 * Builds the receipt. PdfReportUtil renders the rows, which go into a template with the
	 * current date, title, transaction id and message. The PDF is then generated in the
	 * app-specific external files directory under the transaction id, for example a TR_ID of 12345
	 * gives 12345.pdf. The title is the title argument, which is null when none was passed.
	 */
	private void pdfReportShareButtonClick() {
		String pdfRows = PdfReportUtil.creatingPdfRows(getContext(), getPdfListFromFragment(transferType));
		String finalDate = DateUtil.inputLongDateFormat(new Date());
		PdfTemplateTag tag= new PdfTemplateTag();
		tag.setFunctionName(title);
		tag.setTransactionIdLabel(GUIUtil.getValue("mobilalkalmazas.ui.threestep.result.transactionid", "A tranzakció azonosítója"));
		tag.setTransactionIdValue(TR_ID);
		tag.setFeedBackText(message);
		tag.setItems(pdfRows);
		tag.setDate(finalDate);
		String pdfTemplate = PdfReportUtil.replaceDataFromTemplate(tag, getContext());
		String filePath = getContext().getExternalFilesDir(null).toString() + "/" + tag.getTransactionIdValue() + ".pdf";
		new File(filePath);
		PdfReportUtil.generatePdfReportTask(getContext(), pdfTemplate, filePath);
	}

    /**
     * CARDS goes back to the card list, matching its label; every other type opens transaction
     * check. Both paths cast the host to SBInnerFrameActivity.
     */
    private void secondaryButtonOnClick()
    {
    	if(transferType == TransferType.CARDS)
    		((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.Creditcards);
    	else
		   ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.TransactionCheck);
    }

    public boolean isQRResultPage() {
		return QRResultPage;
	}

	public void setQRResultPage(boolean qRResultPage) {
		QRResultPage = qRResultPage;
	}

}
