/*
 * Shows partner-program transactions as a RecyclerView of rows, each with a date, acceptance-point
 * name, purchase amount, discount amount and account number. The creator sets the list and a
 * category label before display. Both are saved to the bundle in onSaveInstanceState and read back
 * in onCreateView after recreation, when the no-argument constructor is used. The category label
 * also serves as the title of every row's discount field. An empty list replaces the whole layout
 * with a centred no-transactions message.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Record_PPUGYFELTRANZAKCIOLISTA;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Partnerprogram tranzakciolista fragment
 **/
public class PartnerQueryDetailFragment extends SmartBankFragment {

	/**
	 * Starts empty, so onCreateView works even when setDataList was never called; it is saved to
	 * and restored from the bundle under BUNDLE_DATALIST.
	 */
	private ArrayList<Record_PPUGYFELTRANZAKCIOLISTA> dataList = new ArrayList<Record_PPUGYFELTRANZAKCIOLISTA>();
	private static String BUNDLE_DATALIST = "dataListKey";
	private static String BUNDLE_CATEGORY = "categoryKey";
	private LinearLayout rootView;

	private TranzakcioAdapter tranzakcioAdapter;

	/**
	 * Label given by the creator; it is used as the discount field title in each row.
	 */
	private String categoryString;

	public PartnerQueryDetailFragment() {
		super();
	}

	public PartnerQueryDetailFragment(String categoryString) {
		super();
		this.categoryString = categoryString;
	}

	public List<Record_PPUGYFELTRANZAKCIOLISTA> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<Record_PPUGYFELTRANZAKCIOLISTA> output) {
		dataList = output;
	}

	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.query", "Lekérdezés");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		LinearLayout tmpRootView = (LinearLayout) inflater.inflate(R.layout.partner_query_details, null);
		tmpRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootView = tmpRootView;
		// After recreation the bundle values replace the fields, since the no-argument constructor
		// does not set the list or label.
		if (savedInstanceState != null) {
			dataList = savedInstanceState.getParcelableArrayList(BUNDLE_DATALIST);
			categoryString = savedInstanceState.getString(BUNDLE_CATEGORY);
		}

		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

		// use a linear layout manager
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Nested scrolling is turned off, so the list does not act as a nested scrolling child of
		// a scrolling parent.
		recyclerView.setNestedScrollingEnabled(false);

		tranzakcioAdapter = new TranzakcioAdapter(dataList, getActivity());

		recyclerView.setAdapter(tranzakcioAdapter);

		// With no records, everything in the root, the RecyclerView included, is removed, and a
		// centred message with vertical padding is shown instead.
		if (dataList.size() == 0) {
			tmpRootView.removeAllViews();
			TextView tv = new TextView(getActivity());
			tv.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.nincsIlyenTranzakcio", "mobilalkalmazas.ui.partner.querys.nincsIlyenTranzakcio"));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 30, 0, 30);
			tmpRootView.addView(tv);
		}

		// Only the two frame activity types get a back button here; any other host activity is
		// left unchanged.
		FragmentActivity activity = getActivity();
		if (activity instanceof SBInnerFrameActivity)
			((SBInnerFrameActivity) activity).showBackButton();
		else if (activity instanceof SBOuterFrameActivity)
			((SBOuterFrameActivity) activity).showBackButton();

		return tmpRootView;
	}

	public class TranzakcioAdapter extends RecyclerView.Adapter<TranzakcioAdapter.ViewHolder> {

		private List<Record_PPUGYFELTRANZAKCIOLISTA> recordList;
		private Context context;

		/**
		 * Keeps the list by reference, so it shows whatever dataList held when onCreateView ran;
		 * the context is used to inflate each row layout.
		 */
		public TranzakcioAdapter(List<Record_PPUGYFELTRANZAKCIOLISTA> recordList, Context context) {
			this.recordList = recordList;
			this.context = context;
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return (null != recordList ? recordList.size() : 0);
		}

		public Record_PPUGYFELTRANZAKCIOLISTA getItem(int pos) {
			return recordList.get(pos);
		}

		@Override
		public TranzakcioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(context, R.layout.partner_query_detail_listitem, null);
			return new TranzakcioAdapter.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final TranzakcioAdapter.ViewHolder holder, int position) {

			// The date arrives as yyyyMMdd and is shown as yyyy.MM.dd, both in the default locale;
			// if parsing fails, only the stack trace is printed and this row's date text is not
			// set.
			Record_PPUGYFELTRANZAKCIOLISTA tmp = getItem(position);

			String inputPattern = "yyyyMMdd";
			SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());

			try {
				Date date = inputFormat.parse(tmp.getTranzakcioDatum());

				String outputPattern = "yyyy.MM.dd";
				SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

				String str = outputFormat.format(date);

				holder.txtDate.setText(str);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			holder.txtPartner.setText(tmp.getElfogadohelyNev());

			// Amounts are formatted with FormatUtil.formatAmount and get a Ft suffix, as in
			// PartnerQuery's summary rows.
			String osszegStr = FormatUtil.formatAmount(tmp.getOsszeg(), false) + " Ft";
			holder.txtOsszegTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.purchaseAmount", "titleOsszeg"));
			holder.txtOsszeg.setText(osszegStr);

			String kedvezmenyStr = FormatUtil.formatAmount(tmp.getKedvezmeny(), false) + " Ft";
			holder.txtKedvezmenyTitle.setText(categoryString);
			holder.txtKedvezmeny.setText(kedvezmenyStr);

			holder.txtSzamlaszamTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.querys.accountNumber", "mobilalkalmazas.ui.partner.querys.accountNumber"));
			holder.txtSzamlaszam.setText(FormatUtil.formatAccountNumber(tmp.getSzamlaszam()));
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			protected TextView txtDate;
			protected TextView txtPartner;
			protected TextView txtKedvezmenyTitle;
			protected TextView txtOsszegTitle;
			protected TextView txtKedvezmeny;
			protected TextView txtOsszeg;
			protected TextView txtSzamlaszam;
			protected TextView txtSzamlaszamTitle;

			protected View rootView;

			/**
			 * Looks up each field's view once, so onBindViewHolder only has to set text.
			 */
			public ViewHolder(View rootView) {
				super(rootView);
				this.rootView = rootView;
				txtDate = (TextView) rootView.findViewById(R.id.titleDate);
				txtPartner = (TextView) rootView.findViewById(R.id.titlePartner);
				txtOsszeg = (TextView) rootView.findViewById(R.id.sumTextView);
				txtOsszegTitle = (TextView) rootView.findViewById(R.id.sumTitleTextView);
				txtKedvezmeny = (TextView) rootView.findViewById(R.id.discountTextView);
				txtKedvezmenyTitle = (TextView) rootView.findViewById(R.id.discountTitleTextView);
				txtSzamlaszam = (TextView) rootView.findViewById(R.id.szamlaszamTextView);
				txtSzamlaszamTitle = (TextView) rootView.findViewById(R.id.szamlaszamTitleTextView);
			}
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Written before calling super; the keys match the reads in onCreateView.
		savedInstanceState.putParcelableArrayList(BUNDLE_DATALIST, dataList);
		savedInstanceState.putString(BUNDLE_CATEGORY, categoryString);
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * Requests the transaction list without setting a status and only prints the result; it reads
	 * the outer fragment's activity.
	 */
	protected class DetailsLoader extends AsyncTask<Bundle, Void, Output_PPUGYFELTRANZAKCIOLISTA> {
		protected PartnerQueryDetailFragment fragment;
		PowerManager.WakeLock mWakeLock;

		public DetailsLoader(PartnerQueryDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Output_PPUGYFELTRANZAKCIOLISTA doInBackground(Bundle... args) {
			// Unlike the loader in PartnerQuery, no transaction status is set on the input.
			Input_PPUGYFELTRANZAKCIOLISTA input = new Input_PPUGYFELTRANZAKCIOLISTA(getActivity());
			return OTPCommunicationFactory.communicationInstance().call_PPUGYFELTRANZAKCIOLISTA(input);

		}

		@Override
		protected void onPostExecute(Output_PPUGYFELTRANZAKCIOLISTA output) {

			System.out.println("lista:" + output);

		}

	}

	@Override
	public boolean isPartnerProgramFragment() {
		return true;
	}

	@Override
	public boolean needBackButton() {
		return true;
	}

}
