/*
 * Shows the partner-program transaction summary: three titled amount rows (booked, credited,
 * missed) under a section title, then a second section title and three buttons. The summary output
 * is either supplied before the view is built, through setData or setDataOutput, and then
 * formatted into the rows by initComponents, or written straight into the rows by setData once
 * they exist. Each button starts a DetailsLoader with a status code. The loader shows a shared
 * modal progress dialog and fetches that status's transaction list on a background thread. It then
 * hands a PartnerQueryDetailFragment holding the results to the container given through
 * setContainer.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELTRANZAKCIOOSSZESITES;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentsContainerFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBDetailsAncestor;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Partnerprogram tranzakcio-osszesites fragment
 **/
public class PartnerQuery extends SBComponentsContainerFragment {

	/**
	 * Components in display order, holding single components or a nested list of them; the same
	 * list is written to the bundle in onSaveInstanceState.
	 */
	List<Object> allComponentList = new ArrayList<Object>();
	/**
	 * Progress dialog shared by every DetailsLoader run of this fragment; it is built on first use
	 * and reused afterwards.
	 */
	Dialog dialog = null;

	private Output_PPUGYFELTRANZAKCIOOSSZESITES dataOutput;

	/**
	 * Receives the detail fragment built in DetailsLoader.onPostExecute; it must be set before any
	 * button is pressed, because onPostExecute calls it without a null check.
	 */
	private SBDetailsAncestor container;

	public Output_PPUGYFELTRANZAKCIOOSSZESITES getDataOutput() {
		return dataOutput;
	}

	public void setDataOutput(Output_PPUGYFELTRANZAKCIOOSSZESITES dataOutput) {
		this.dataOutput = dataOutput;
	}

	public SBDetailsAncestor getContainer() {
		return container;
	}

	public void setContainer(SBDetailsAncestor container) {
		this.container = container;
	}

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.query", "Részletek");
	}

	@Override
	public List<?> getComponentArraysList() {
		return allComponentList;
	}

	@Override
	public void initComponents(LinearLayout master, LinearLayout stable) {

		// Rebuilt on each call, so initialising again does not append a second copy of the
		// components.
		allComponentList = new ArrayList<Object>();

		// The three amount rows are grouped in one inner list, added right after the first section
		// title.
		List<Object> list = new ArrayList<Object>();

		SBTitledTextView elojegyettJovairas = new SBTitledTextView(getActivity());
		elojegyettJovairas.setComponentId("elojegyettJovairas");
		elojegyettJovairas.setComponentOrientation(LinearLayout.HORIZONTAL);
		SBTitledTextView jovairtOsszeg = new SBTitledTextView(getActivity());
		jovairtOsszeg.setComponentId("jovairtOsszeg");
		jovairtOsszeg.setComponentOrientation(LinearLayout.HORIZONTAL);
		SBTitledTextView kihagyottKedvezmeny = new SBTitledTextView(getActivity());
		kihagyottKedvezmeny.setComponentId("kihagyottKedvezmeny");
		kihagyottKedvezmeny.setComponentOrientation(LinearLayout.HORIZONTAL);

		elojegyettJovairas.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.bookedCredits", "Számlaszám"));
		jovairtOsszeg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.creditedAmount", "Számlaszám"));
		kihagyottKedvezmeny.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.missedDiscount", "Számlaszám"));

		elojegyettJovairas.setValue("fsdfsd");

		list.add(elojegyettJovairas);
		list.add(jovairtOsszeg);
		list.add(kihagyottKedvezmeny);

		SBTextView baseDataTitle = new SBTextView(getActivity(), SBTextView.Type.TURQUOISE);
		baseDataTitle.setComponentId("baseDataTitle");
		baseDataTitle.setValue(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.section1.title", "Számla alapadatai"));

		allComponentList.add(baseDataTitle);
		allComponentList.add(list);

		SBTextView baseDataTitle2 = new SBTextView(getActivity(), SBTextView.Type.TURQUOISE);
		baseDataTitle2.setComponentId("baseDataTitle");
		baseDataTitle2.setValue(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.section2.title", "Számla alapadatai"));

		allComponentList.add(baseDataTitle2);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, GUIUtil.getDp(getActivity(), 10), 0, GUIUtil.getDp(getActivity(), 10));
		baseDataTitle2.setLayoutParams(params);

		SBButton downloadButton = new SBButton(getActivity(), SBButton.Type.TURQUOISE);
		downloadButton.setComponentId("elojegyzett");
		// Captured for the click listeners, so each loader gets this fragment, whose container
		// receives the detail view.
		final PartnerQuery thiz = this;
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The status code picks which transactions are requested and, in onPostExecute,
				// which title the detail fragment gets; doInBackground does not read the bundle
				// argument.
				new DetailsLoader(thiz, "ELOJEGYZETT").execute(savedInstanceState);
			}
		});
		downloadButton.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.bookedCredits.button", "előjegyzett"));

		allComponentList.add(downloadButton);

		SBButton jovairt = new SBButton(getActivity(), SBButton.Type.TURQUOISE);
		jovairt.setComponentId("jovairt");
		jovairt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new DetailsLoader(thiz, "ELSZAMOLT").execute(savedInstanceState);
			}
		});
		jovairt.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.creditedAmount.button", "jóváirt"));

		allComponentList.add(jovairt);

		SBButton kihagyott = new SBButton(getActivity(), SBButton.Type.TURQUOISE);
		kihagyott.setComponentId("kihagyott");
		kihagyott.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new DetailsLoader(thiz, "NEMTELJESITHETO").execute(savedInstanceState);
			}
		});
		kihagyott.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.missedDiscount.button", "kihagyott"));

		allComponentList.add(kihagyott);
		// Fills the rows from dataOutput, so setDataOutput or setData must have been called before
		// initComponents; each amount goes through FormatUtil.formatAmount and gets a Ft suffix,
		// and a missing component id is only logged.
		try {
			((SBTitledTextView) getComponentById("elojegyettJovairas")).setValue(FormatUtil.formatAmount(getDataOutput().getOsszesElojegyzett(), false) + " Ft");
			((SBTitledTextView) getComponentById("jovairtOsszeg")).setValue(FormatUtil.formatAmount(getDataOutput().getOsszesJovairas(), false) + " Ft");
			((SBTitledTextView) getComponentById("kihagyottKedvezmeny")).setValue(FormatUtil.formatAmount(getDataOutput().getOsszesKihagyott(), false) + " Ft");
		} catch (NoSBComponentException e) {
			Log.e("parnterquery", "errrrrr");
			e.printStackTrace();
		}
	}

	@Override
	public void downloadNecessaryData() {
	}

	@Override
	public void init() {
	}

	public void setData(Output_PPUGYFELTRANZAKCIOOSSZESITES output) throws NoSBComponentException {
		// A non-empty component list means initComponents has already run, so the rows are updated
		// in place using the raw amount value plus Ft rather than formatAmount; otherwise the
		// output is stored for initComponents to format later.
		if (getComponentArraysList().size() > 0) {
			System.out.println("ossz:" + output.getOsszesElojegyzett());
			((SBTitledTextView) getComponentById("elojegyettJovairas")).setValue(output.getOsszesElojegyzett() + " Ft");
			((SBTitledTextView) getComponentById("jovairtOsszeg")).setValue(output.getOsszesJovairas() + " Ft");
			((SBTitledTextView) getComponentById("kihagyottKedvezmeny")).setValue(output.getOsszesKihagyott() + " Ft");
		} else {
			setDataOutput(output);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		try {
			// Stores the state of each component in allComponentList; an entry that is neither a
			// component nor a list of components is only logged.
			SBComponentGenerator.saveComponentsToBundle(savedInstanceState, allComponentList);
		} catch (NoSBComponentException e) {
			EQLLogger.logError("Not SBComponent or List of SBComponents has been put in SBComponentGenerator!");
		}
	}

	@Override
	public boolean isPartnerProgramFragment() {
		return true;
	}

	/**
	 * Fetches the transaction list for one status off the main thread and opens the detail
	 * fragment with it; it uses the outer fragment's dialog and activity.
	 */
	protected class DetailsLoader extends AsyncTask<Bundle, Void, Output_PPUGYFELTRANZAKCIOLISTA> {
		protected PartnerQuery fragment;
		protected String tranzakcioStatusz;
		PowerManager.WakeLock mWakeLock;

		public DetailsLoader(PartnerQuery fragment, String status) {
			this.fragment = fragment;
			tranzakcioStatusz = status;
		}

		@Override
		protected void onPreExecute() {

			// Created only once: translucent, untitled, with a half-transparent grey backdrop and
			// the progress bar layout, and not cancellable, so the user cannot dismiss it while
			// the request runs.
			if (dialog == null) {
				dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 128, 128, 128)));
				dialog.setContentView(R.layout.progressbar);
				dialog.setCancelable(false);
			}

			// Paired with unlockOrientation at the start of onPostExecute, so orientation stays
			// fixed for the length of the request.
			GUIUtil.lockOrientation(getActivity());

			dialog.show();
		}

		@Override
		protected Output_PPUGYFELTRANZAKCIOLISTA doInBackground(Bundle... args) {
			Input_PPUGYFELTRANZAKCIOLISTA input = new Input_PPUGYFELTRANZAKCIOLISTA(getActivity());
			// An empty status leaves the input's status at its default.
			if (!tranzakcioStatusz.equals(""))
				input.setTranzakcioStatusz(tranzakcioStatusz);
			// Runs on the background thread; the result of this call is passed to onPostExecute
			// unchanged.
			return OTPCommunicationFactory.communicationInstance().call_PPUGYFELTRANZAKCIOLISTA(input);

		}

		@Override
		protected void onPostExecute(Output_PPUGYFELTRANZAKCIOLISTA output) {

			GUIUtil.unlockOrientation(getActivity());

			if (dialog != null)
				dialog.dismiss();

			String fragmentTitle = "";

			// Maps the status to the detail title: ELOJEGYZETT gives the booked-credits button
			// text, ELSZAMOLT the credited text, and any other value, such as NEMTELJESITHETO, the
			// missed-discount text; each lookup falls back to its own key.
			if (tranzakcioStatusz.equals("ELOJEGYZETT"))
				fragmentTitle = GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.bookedCredits.button", "mobilalkalmazas.ui.partner.querys.bookedCredits.button");
			else if (tranzakcioStatusz.equals("ELSZAMOLT"))
				fragmentTitle = GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.creditedAmount.button", "mobilalkalmazas.ui.partner.querys.creditedAmount.button");
			else
				fragmentTitle = GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.missedDiscount.button", "mobilalkalmazas.ui.partner.querys.missedDiscount.button");

			PartnerQueryDetailFragment f = new PartnerQueryDetailFragment(fragmentTitle);
			// The output's list is cast to a raw ArrayList, so it has to be an ArrayList of
			// records; the title becomes the discount field label in every row.
			f.setDataList((ArrayList) output.getList());
			fragment.getContainer().setDetailFragment(f);

		}

	}

}
