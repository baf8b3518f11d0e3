/*
 * Main screen: a list whose header holds a nine-character number field with query and info
 * buttons, and whose footer has a button that queries all stored numbers again. Every action goes
 * through the Controller singleton. The controller is given this activity before the components
 * are built and receives the list afterwards. On each resume the list is refilled from stored
 * queries, and the previous-queries label and button are shown only when there are any.
 */
package hu.galneto.carprizedraw.framework.activity;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obbevex.otpdirekt.R;

import hu.galneto.carprizedraw.communication.webservice.WebServiceUtil;
import hu.galneto.carprizedraw.entity.DepositorBook;
import hu.galneto.carprizedraw.framework.controller.Controller;
import hu.galneto.carprizedraw.framework.gui.components.CpdButton;
import hu.galneto.carprizedraw.framework.gui.components.CpdEditText;
import hu.galneto.carprizedraw.framework.gui.components.CpdTextView;
import hu.galneto.carprizedraw.framework.gui.list.CpdList;

import java.util.List;

@SuppressLint("NewApi")
public class CarPrizeDrawActivity extends FragmentActivity {

	private CpdEditText editTextNumber;
	private CpdButton btnQuery, btnQueryAll;
	private ImageButton btnInfo;
	private CpdList list;
	private CpdTextView lblQueriedNumbers;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBX_8888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Controller is initialised first so its database and downloader exist; the list is handed
		// to it only after initComponents has looked it up.
		Controller.INSTANCE.init(this);
		initComponents();
		Controller.INSTANCE.setList(list);
	}

	private void initComponents() {
		list = (CpdList) findViewById(R.id.listview);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.list_header, null);
		LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.list_footer, null);

		// Header and footer are added as non-selectable rows, so they scroll with the list items
		// but cannot be clicked as entries.
		list.addHeaderView(header, null, false);
		list.addFooterView(footer, null, false);

		editTextNumber = (CpdEditText) header.findViewById(R.id.edit_text_number);
		editTextNumber.addTextChangedListener(getInputWatcher());

		btnQuery = (CpdButton) header.findViewById(R.id.btn_query_one);
		// Query starts disabled and is enabled only when the text watcher sees exactly nine
		// characters.
		btnQuery.setEnabled(false);
		btnQuery.setOnClickListener(getButtonListener());
		btnInfo = (ImageButton) header.findViewById(R.id.btn_info);
		btnInfo.setOnClickListener(getButtonListener());
		lblQueriedNumbers = (CpdTextView) header.findViewById(R.id.lbl_queried_numbers);

		btnQueryAll = (CpdButton) footer.findViewById(R.id.btn_query_all);
		btnQueryAll.setOnClickListener(getButtonListener());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including right after onCreate, so the adapter is rebuilt from the
		// database each time the screen returns.
		List<DepositorBook> previousQueries = Controller.INSTANCE.getAllQueries();
		list.initAdapter(previousQueries);
		enablePreviousQueriesBox(!previousQueries.isEmpty());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void enablePreviousQueriesBox(boolean state) {
		// Uses INVISIBLE rather than GONE, so the label and button keep their layout space while
		// hidden.
		if (state) {
			lblQueriedNumbers.setVisibility(View.VISIBLE);
			btnQueryAll.setVisibility(View.VISIBLE);
		} else {
			lblQueriedNumbers.setVisibility(View.INVISIBLE);
			btnQueryAll.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each button gets its own instance, but all of them dispatch the same way on the clicked
	 * view's id.
	 */
	private View.OnClickListener getButtonListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.btn_query_all:
					Controller.INSTANCE.queryPreviousNumbers();
					break;

				case R.id.btn_info:
					Controller.INSTANCE.showInformation();
					break;

				case R.id.btn_query_one:
					queryNumber();
					break;
				}
			}
		};
	}

	private TextWatcher getInputWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Exactly nine characters enables query and disables info; any other length, such
				// as eight or ten, reverses this, so the two buttons are never enabled together.
				if (s.length() == 9) {
					btnQuery.setEnabled(true);
					btnInfo.setEnabled(false);
				} else {
					btnQuery.setEnabled(false);
					btnInfo.setEnabled(true);
				}

			}
		};
	}

	private void queryNumber() {

		String number = editTextNumber.getText().toString();

		if (number.length() == 9) {
			Controller.INSTANCE.queryNumbers(number);

			// The field is cleared only when the network is available, so after a no-network error
			// the typed number stays for a retry; queryNumbers does its own check and shows the
			// error.
			if (WebServiceUtil.isNetworkAvailable(getApplicationContext())) {
				editTextNumber.setText("");
			}
		}
	}
}
