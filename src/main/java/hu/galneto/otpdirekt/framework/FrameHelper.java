/*
 * Swaps the visible content fragment of a host activity, placing it either in the main frame or,
 * when the layout has one, in a separate currency frame, and pushes each new fragment and its
 * action bar items to the FrameInterface. switchContent is the entry point: it shows a progress
 * dialog, sets the title, then either loads the fragment at once, or installs a placeholder and
 * lets SlideClosedListener or GetSzamlakAsyncTask load the real one. Fragments with an input type
 * first get the account list fetched in the background and checked against the selected account.
 * The constructor writes the activity and this helper into static fields of the task, so every
 * task reports to the most recently constructed helper.
 */
package hu.galneto.otpdirekt.framework;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_000.Output_000;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.SBProgressDialog;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DummySBFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.accounts.AccountsFragment;
import hu.galneto.otpdirekt.functions.other.QRCsekkfizetes.QRCsekkfizetesFragment;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment;
import hu.galneto.otpdirekt.functions.other.map.DetailsViewFragment;
import hu.galneto.otpdirekt.functions.payment.PaymentMerged;
import hu.galneto.otpdirekt.functions.payrequest.PayRequestListFragment;
import hu.galneto.otpdirekt.functions.transfers.csekkrendezo.CsekkrendezoList;
import hu.galneto.otpdirekt.functions.transfers.transfertophonenumber.PhoneNumberTransferFragment;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.List;

public class FrameHelper {

	AppCompatActivity activity;
	FrameInterface frame;

	/**
	 * Must run before any GetSzamlakAsyncTask starts, because onPreExecute reads taskActivity
	 * without a null check.
	 */
	public FrameHelper(AppCompatActivity act, FrameInterface fr) {
		activity = act;
		frame = fr;

		GetSzamlakAsyncTask.setActivityFrame(act, this);
	}

	public void hideCurrencyFrame()
	{
		FrameLayout currencyFrame = (FrameLayout) activity.findViewById(R.id.content_frameCurrency);
		currencyFrame.setVisibility(View.GONE);
		activity.findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
	}

	/**
	 * A null fragment is ignored with no effect; otherwise the fragment is committed, recorded as
	 * the frame's content, and its action bar items and the orientation lock are updated.
	 */
	private void loadFragment(SmartBankFragment content) {
		//Update the main content by replacing fragments
		if (content != null) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// Custom animations apply only when both ids differ from -1; a fragment that sets just
			// one of them gets the default transition.
			if (content.getInAnimation() != -1 && content.getOutAnimation() != -1)
				ft.setCustomAnimations(content.getInAnimation(), content.getOutAnimation());

			// The currency frame is not present in every layout
			FrameLayout currencyFrame = (FrameLayout) activity.findViewById(R.id.content_frameCurrency);
			int frameToLoad = R.id.content_frame;
			// Without a currency frame in the layout, every fragment, a CurrencyFragment included,
			// goes into content_frame; with one, exactly one of the two frames is left visible.
			if (currencyFrame != null) {
				if (content instanceof CurrencyFragment) {
					frameToLoad = R.id.content_frameCurrency;
					activity.findViewById(R.id.content_frame).setVisibility(View.GONE);
					currencyFrame.setVisibility(View.VISIBLE);
				} else {
					frameToLoad = R.id.content_frame;
					activity.findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
					currencyFrame.setVisibility(View.GONE);
				}
			}

			// commitAllowingStateLoss lets the replacement go through even after the activity has
			// saved its state, where a plain commit would throw IllegalStateException.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ft.replace(frameToLoad, content,content.getTitle()).commitAllowingStateLoss();
			} else {
				ft.replace(frameToLoad, content,content.getTitle()).commit();
			}
			frame.setmContent(content);
			// Passing null clears the previous fragment's items so supportInvalidateOptionsMenu
			// rebuilds the menu without them.
			if (content.hasOwnActionBarItems()) {
				frame.setActualActionBarItems(content.getActionBarItemsForFragment());
			} else{
				frame.setActualActionBarItems(null);
			}
			activity.supportInvalidateOptionsMenu();
			// Pairs with the orientation lock taken in switchContent, which outer-frame activities
			// never take.
			if(!(activity instanceof SBOuterFrameActivity)){
				GUIUtil.unlockOrientation(activity);
			}
		}
	}

	public AppCompatActivity getActivity() {
		return activity;
	}

	public void setActivity(AppCompatActivity activity) {
		this.activity = activity;
	}

	public SlideClosedListener getSlideClosedListener() {
		return slideClosedListener;
	}

	public void setSlideClosedListener(SlideClosedListener slideClosedListener) {
		this.slideClosedListener = slideClosedListener;
	}

	static SBProgressDialog progressDialog;

	/**
	 * Three routes: a slide load through slideClosedListener, a placeholder plus account fetch
	 * when the fragment has an input type, or a direct load. For example, an inner activity on a
	 * landscape tablet (isMobile false, isLand true) ignores justSlide and takes one of the last
	 * two routes.
	 */
	public void switchContent(SmartBankFragment content, boolean justSlide) {
		// a place's details (on the back stack, MapFragment.showDetailsOf) leave it with them
		if (activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DetailsViewFragment)
			activity.getSupportFragmentManager().popBackStackImmediate();

		//***SPINNERS
		if (!(activity instanceof SBOuterFrameActivity) && !content.isProgressDialog() && !(content instanceof PayRequestListFragment)) {
			// The dialog is hidden later, either right after the direct load or in onPostExecute
			// of the account task.
			GUIUtil.showProgressDialog(activity);
			GUIUtil.lockOrientation(activity);
		}
		// init runs before the title is read and before any transaction is built.
		content.init();

		SpannableString s = new SpannableString(content.getTitle());
		// The span covers the whole title, from 0 to its length.
		s.setSpan(new TypefaceSpan("sans-serif-medium"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.getSupportActionBar().setTitle(s);

		DummySBFragment newContent = new DummySBFragment();

		// The currency frame is not present in every layout
		boolean isCurrencyFrame = false;
		FrameLayout currencyFrame = (FrameLayout) activity.findViewById(R.id.content_frameCurrency);
		if (content instanceof CurrencyFragment)
			isCurrencyFrame = true;

		// A slide load happens only when justSlide is set and the host is an outer-frame or intro
		// activity, a phone layout, or not in landscape.
		if (justSlide && (activity instanceof SBOuterFrameActivity || activity instanceof IntroActivity || activity.getResources().getBoolean(R.bool.isMobile) || !activity.getResources().getBoolean(R.bool.isLand))) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

			if (currencyFrame == null) {
				ft.replace(R.id.content_frame, new DummySBFragment());
			} else {
				if (isCurrencyFrame) {
					ft.replace(R.id.content_frameCurrency, new DummySBFragment());
					activity.findViewById(R.id.content_frame).setVisibility(View.GONE);
					currencyFrame.setVisibility(View.VISIBLE);
				} else {
					ft.replace(R.id.content_frame, new DummySBFragment());
					activity.findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
					currencyFrame.setVisibility(View.GONE);
				}
			}
			frame.setmContent(newContent);
			ft.commitAllowingStateLoss();
			// actualFragment must be set first, since setLoadNeeded(true) calls onClosed
			// immediately, which reads it and starts the real load during this call.
			slideClosedListener.setActualFragment(content);
			slideClosedListener.setLoadNeeded(true);
		} else {
			// A non-null input type means the fragment needs the account list filtered by that
			// type before it can be shown.
			if (content.getInputType() != null) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, newContent);
				frame.setmContent(newContent);
				ft.commitAllowingStateLoss();
				// The real fragment is loaded from onPostExecute on the main thread once the
				// accounts are known; until then the placeholder stays in content_frame.
				new GetSzamlakAsyncTask().execute(content);
			} else {
				loadFragment(content);
				GUIUtil.hideProgressDialog();
			}
		}
	}



	/**
	 * The activity and helper are static, so all instances share the ones set by the latest
	 * FrameHelper constructor.
	 */
	private static class GetSzamlakAsyncTask extends AsyncTask<SmartBankFragment, Void, SmartBankFragment>{

		static AppCompatActivity taskActivity;
		static FrameHelper taskFrameHelper;
		/**
		 * Acquired in onPreExecute and released in onPostExecute, keeping the screen on while the
		 * account list is fetched.
		 */
		PowerManager.WakeLock mWakeLock;

		public static void setActivityFrame(AppCompatActivity act, FrameHelper fh){
			taskActivity = act;
			taskFrameHelper = fh;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			PowerManager pm = (PowerManager) taskActivity.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
					"WAKELOCK");
			mWakeLock.acquire();

		}
		@Override
		protected SmartBankFragment doInBackground(SmartBankFragment... params) {
			SmartBankFragment fragment = params[0];
            Bundle bundle = fragment.getArguments();
            if (bundle == null)
                bundle = new Bundle();

            // These three types are returned without fetching any accounts.
            if(fragment instanceof AccountsFragment ||
                    fragment instanceof CsekkrendezoList ||
                    fragment instanceof PaymentMerged){
                return fragment;
            }else {

                Output_000 samlack = Session.getSzamlak();

                // The error text travels to onPostExecute in the fragment's arguments under
                // GETSZAMLAK_ERROR.
                if (samlack.isError()) {
                    bundle.putString("GETSZAMLAK_ERROR", samlack.getWholeMessage());
					fragment.setArguments(bundle);
                }else if (samlack.getSzamlak().isEmpty()) {
                    // The NO_ACCOUNT marker is replaced by a communication error text in
                    // onPostExecute.
                    bundle.putString("GETSZAMLAK_ERROR", "NO_ACCOUNT");
					fragment.setArguments(bundle);
                }else {
					List<Szamla> mSzamlak = samlack.getSzamlak(fragment.getInputType());

                    if(mSzamlak.isEmpty()){
                        return null;
                    }

					// Stored statically on SmartBankFragment, so the filtered list is shared by
					// all fragments rather than attached to this one.
					SmartBankFragment.setAccounts(mSzamlak);
                }

				return fragment;
            }
		}

		@Override
		protected void onPostExecute(SmartBankFragment res) {
			super.onPostExecute(res);

			if (mWakeLock!=null) {
				mWakeLock.release();
			}

			// When the activity is gone or destroyed, the method returns before touching any UI,
			// so no fragment is loaded.
			if (taskActivity != null && !(taskActivity instanceof FrameInterface && ((FrameInterface) taskActivity).isActivityDestroyed())) {
				GUIUtil.unlockOrientation(taskActivity);
				GUIUtil.hideProgressDialog();
			} else
				return;

			// These five types are loaded with no error or selected-account checks.
			if (res instanceof AccountsFragment || res instanceof CsekkrendezoList
                    || res instanceof PaymentMerged || res instanceof PhoneNumberTransferFragment
                    || res instanceof QRCsekkfizetesFragment) {
				taskFrameHelper.loadFragment(res);
                return;
            }

            if (res == null) {
				GUIUtil.showAlert(taskActivity, GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.noaccountforfunction", "Nincs olyan számla, amelyik engedélyezve van a szolgáltatás használatára."),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((SBInnerFrameActivity) taskActivity).switchToPage(MenuEnum.Accounts);
							}
						}, taskActivity.getSupportFragmentManager());
            	return;
            }

			Bundle bundle = res.getArguments();
			if(bundle != null){

				String actualErrorMsg = bundle.getString("GETSZAMLAK_ERROR");
				if(actualErrorMsg != null) {

					// Both kinds of error offer a refresh, which goes to the Accounts page, or a
					// logout.
					if (actualErrorMsg.equals("NO_ACCOUNT")) {
						actualErrorMsg = GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Hiba a kommunikációban! Kérjük, ellenőrizze az internet hozzáférését!");
					}
					GUIUtil.showDecisionAlert(taskActivity, actualErrorMsg,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									((SBInnerFrameActivity) taskActivity).switchToPage(MenuEnum.Accounts);
								}
							},new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((SBInnerFrameActivity) taskActivity).logoutWithWebServiceCall();
						}
					}, GUIUtil.getValue("mobilalkalmazas.ui.common.timeoutnotification.refresh", "Frissítés"), GUIUtil.getValue("mobilalkalmazas.ui.common.timeoutnotification.logout", "Kilépés"), taskActivity.getSupportFragmentManager());
					return;
				}
			}

			// When the selected account is not among the allowed ones, a fragment that asks for it
			// is not loaded and the user is sent to Accounts; any other fragment loads anyway
			// after a warning.
			if(res.returnToAccountsIfWrongChosen() && !taskFrameHelper.accountsContainsSelected(res.getSzamlak())){
				GUIUtil.showAlert(taskActivity, GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.transactionNotAllowedOnAccount", "A kiválasztott számlán az adott tranzakció nem engedélyezett."),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((SBInnerFrameActivity) taskActivity).switchToPage(MenuEnum.Accounts);
							}
						}, taskActivity.getSupportFragmentManager());
			} else{
				if(!taskFrameHelper.accountsContainsSelected(res.getSzamlak())) {
					GUIUtil.showAlert(taskActivity, GUIUtil.getValue("mobilalkalmazas.ui.components.accountselector.wrongaccountforfunction", "A kiválasztott számlán az adott tranzakció nem engedélyezett. Ezért az alkalmazás automatikusan másik számlát jelölt ki. Kérjük, hogy a művelet indítása előtt feltétlenül ellenőrizze a kiválasztott számlát!"), taskActivity.getSupportFragmentManager());
				}
				taskFrameHelper.loadFragment(res);
			}
		}
	}

	/**
	 * Non-static, so it works on the outer helper's activity and loadFragment.
	 */
	class SlideClosedListener{

		private SmartBankFragment actualFragment;
		private boolean loadNeeded = false;
		public SlideClosedListener(){


		}
		/**
		 * Home-as-up is enabled on every call, but the fragment loads only when loadNeeded is set,
		 * and the flag is cleared afterwards so a repeated call loads nothing.
		 */
		public void onClosed() {
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if(loadNeeded) {
				if (actualFragment.getInputType() != null) {
					new GetSzamlakAsyncTask().execute(actualFragment);
				} else {
					loadFragment(actualFragment);
					GUIUtil.hideProgressDialog();
				}
				loadNeeded = false;
			}
		}

		public void setActualFragment(SmartBankFragment actualFragment) {
			this.actualFragment = actualFragment;
		}

		public void setLoadNeeded(boolean loadNeeded) {
			this.loadNeeded = loadNeeded;
			onClosed();
		}
	}
	private SlideClosedListener slideClosedListener = new SlideClosedListener();

	/**
	 * Linear scan comparing each account number with the identity's selected account; an empty
	 * list, or no match, gives false.
	 */
	private boolean accountsContainsSelected(List<Szamla> szamlaList){
		boolean toReturn = false;
		String selectedAccount = Identity.getIsInitialAccount();

		for(Szamla nextAccount : szamlaList){
			if(nextAccount.getAccountNumber().equals(selectedAccount)) {
				toReturn = true;
				break;
			}
		}
		return toReturn;
	}

	public void setMenuFrame() {
	}

	private static Typeface robotoRegular;

	/**
	 * Created from the assets on first call and cached statically, so later calls ignore their
	 * context.
	 */
	public static Typeface getRobotoRegular(Context context) {
		if (robotoRegular == null) {
			robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Condensed.ttf");
		}
		return robotoRegular;
	}

	private static Typeface robotoBold;

	public static Typeface getRobotoBold(Context context) {
		if (robotoBold == null) {
			robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
		}
		return robotoBold;
	}

	/**
	 * Unlike switchContent, this checks for a missing action bar before setting the title.
	 */
	public void setTitle(String title) {
		SpannableString s = new SpannableString(title);
		s.setSpan(new TypefaceSpan("sans-serif-medium"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if(activity.getSupportActionBar()!=null) {
			activity.getSupportActionBar().setTitle(s);
		}
	}
}
