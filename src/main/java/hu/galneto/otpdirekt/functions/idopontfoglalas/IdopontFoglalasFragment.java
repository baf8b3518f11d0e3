/*
 * Runs a branch appointment flow in a three-step screen: the user either books a new appointment
 * or cancels the one that already exists. When step one is built, a start request supplies the
 * session id, the topic records and any existing appointment. Topic, county, district, branch, day
 * and time selectors then cascade: each pick reads data fetched earlier or starts a background
 * request whose answer fills the next list. The selected keys, fetched lists, session id and
 * duration live in fields that the listeners, step two and fetchTransferData all share.
 * isAppointmentBefore switches validation, the summary and the transfer input between booking and
 * cancellation.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTFOGLALAS;
import hu.galneto.otpdirekt.communication.input.idopontfoglalas.Input_IDOPONTLEMONDAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_ELERHETONAPOK;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_FIOKLISTA;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_START;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.AsyncResponse;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.IdopontFoglalasFioklistaAsync;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.IdopontFoglalasStartAsync;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Idopontfoglalas_ElehetoIdopontokAsync;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Idopontfoglalas_ElerhetoNapokAsync;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Record_ELERHETOIDOPONTOK;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Record_IDOPONTFOGLALAS_START;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.Branch;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.City;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.County;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.Record_Date;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Step-one state is held in fields because the listeners and async callbacks created while
 * building step one read and write it long after that method returns.
 */
public class IdopontFoglalasFragment extends SBThreeStepAncestorFragment {

	/**
	 * Returned by getTitle; showDialog replaces it with the cancellation title when an existing
	 * appointment is found.
	 */
	private String menuTitle = GUIUtil.getValue("mobilalkalmazas.ui.menu.other.appointment", "Id\u0151pontfoglal\u00e1s ");
	private String forwardButtonText = GUIUtil.getValue("mobilalkalmazas.ui.checkReading.popup.forward", "Tov\u00e1bb");
	/**
	 * Empty until the start response arrives; it then prefills the read-only phone number field.
	 */
	private String fetchedPhonenumber = "";
	private String fetchedPhoneProvider = "";
	/**
	 * Null until the start response arrives; every later request and the booking input pass it
	 * along.
	 */
	private String sessionId;

	private String selectedTopicItem = null;
	private String selectedCountyItem = null;
	/**
	 * Holds the city's display name rather than its key, because the district listener matches
	 * cities by name.
	 */
	private String selectedDistrictOrCityItem = null;
	private String selectedBranchItem = null;
	/**
	 * Taken from the time-slot record whose time equals the chosen hour key; it is sent with the
	 * booking.
	 */
	private String selectedDaySectionId = null;
	/**
	 * Day key as returned by the available-days request; step two appends selectedTime to it to
	 * form the date-time string.
	 */
	private String selectedDay = null;
	/**
	 * Both time fields receive the same hour key; selectedTime is the one used to build the
	 * step-two date.
	 */
	private String selectedTimeItem = null;
	private String selectedTime = null;
	/**
	 * Starts as "2" and is overwritten by the selected topic's default duration when a branch is
	 * picked; the days, times and booking requests all send it.
	 */
	private String fetchedDuration = "2";

	SBCustomItemSelector serviceSelector;
	SBCustomItemSelector countySelector;
	SBCustomItemSelector districtSelector;
	SBCustomItemSelector branchSelector;
	SBCustomItemSelector daySelector;
	SBCustomItemSelector hourSelector;
	SBTextView serviceDescription;
	SBSwitch phoneNotifySwitch;
	SBSwitch emailNotifySwitch;
	SBSwitch specialSwitch;
	SBTitledEditText topicText;
	SBTitledEditText branchAddresText;
	SBTitledEditText dateText;
	SBTitledEditText phoneNumberEditText;
	SBTitledEditText emailEditText;
	SBTitledEditText commentEditText;
	/**
	 * Set to true by the start response when an appointment record exists; it then skips selector
	 * validation, shows the existing appointment in step two and makes fetchTransferData build a
	 * cancellation.
	 */
	boolean isAppointmentBefore = false;
	/**
	 * These fields are copied from the first existing appointment record and are used for the
	 * read-only display and the cancellation id.
	 */
	private String fetchAppointmendId = "";
	private boolean fetchSpecialServing = false;
	private String fetchedTopicName = "";
	private String fetchedBranchAddress = "";
	private String fetchedTime = "";
	private String fetchEmailAddress = "";
	/**
	 * Stays null until a branch is picked; in booking mode step two reads its address, and
	 * canGoForward only passes once a branch selection exists.
	 */
	private Branch selectedBranch = null;
	/**
	 * Mirror the two notification switches; the step-two summary and fetchTransferData read them
	 * instead of the switch widgets.
	 */
	private boolean isSmSNotify = false;
	private boolean isEmailNotify = false;

	/**
	 * Topic records in the order of the start response; serviceList index n corresponds to record
	 * n-1, because index 0 holds the placeholder.
	 */
	private List<Record_IDOPONTFOGLALAS_START> fetchedOutputRecords = new ArrayList<>();
	/**
	 * The county list of the latest accepted county response; the county listener searches it by
	 * county id.
	 */
	private List<County> fetchedCountyList = new ArrayList<>();
	/**
	 * The cities of the chosen county, and then the branches of the chosen city; each downstream
	 * listener searches the list the previous pick stored.
	 */
	private List<City> filteredCities = new ArrayList<>();
	private List<Branch> filteredBranches = new ArrayList<>();
	/**
	 * The latest non-empty time-slot answer; the hour listener searches it by time to find the
	 * day-section id.
	 */
	private List<Record_ELERHETOIDOPONTOK> fetchedIdopontokLista = new ArrayList<>();

	/**
	 * Keep the last built booking or cancellation input.
	 */
	private Input_IDOPONTFOGLALAS input_idopontfoglalas = null;
	private Input_IDOPONTLEMONDAS input_idopontlemondas = null;

	/**
	 * In booking mode the checks run in order, and only the first selector still on its
	 * placeholder (index 0) is flagged; super.canGoForward is reached only when none is. For
	 * example, with a topic picked but the county still at 0, the county is marked and nothing
	 * advances. In cancellation mode every check is skipped.
	 */
	@Override
	protected void canGoForward() {
		if (!isAppointmentBefore && serviceSelector.getSelection() == 0) {
			serviceSelector.setErrorMode(true);
		} else if (!isAppointmentBefore && countySelector.getSelection() == 0) {
			countySelector.setErrorMode(true);
		} else if (!isAppointmentBefore && branchSelector.getSelection() == 0) {
			branchSelector.setErrorMode(true);
		} else if (!isAppointmentBefore && daySelector.getSelection() == 0) {
			daySelector.setErrorMode(true);
		} else if (!isAppointmentBefore && hourSelector.getSelection() == 0) {
			hourSelector.setErrorMode(true);
		}else{
			super.canGoForward();
		}
	}

	@Override
	protected void setStepOneValuesFromArguments(Bundle args) {
	}

	@Override
	protected void saveInstanceCustom(Bundle outState) {

	}

	@Override
	protected void restoreInstanceCustom(Bundle savedInstanceState) {

	}

	/**
	 * Every list starts with the same placeholder item at index 0, so a selection of 0 means
	 * nothing is picked and index n maps to entry n-1 of the fetched data. The lists are then
	 * refilled in place by the listeners and callbacks.
	 */
	@Override
	public List<Object> getComponentArraysListForStepOne(LinearLayout upperLayout, LinearLayout mainLayout) {
		List<Object> componentArray = new ArrayList<>();

		// Holds only the placeholder and is used to reset downstream selectors to the not-chosen
		// state.
		List<CustomItem> chosserList = new ArrayList<>();
		List<CustomItem> serviceList = new ArrayList<>();
		List<CustomItem> countyList = new ArrayList<>();
		List<CustomItem> districtList = new ArrayList<>();
		List<CustomItem> branchList = new ArrayList<>();
		List<CustomItem> daySelectorList = new ArrayList<>();
		List<CustomItem> hourSelectorList = new ArrayList<>();

		CustomItem choose = new CustomItem("CHOOSE", GUIUtil.getValue("jsp.felsegjelzes.0.0", "K\u00e9rj\u00fck v\u00e1lasszon"));
		chosserList.add(choose);
		serviceList.add(choose);
		countyList.add(choose);
		districtList.add(choose);
		branchList.add(choose);
		daySelectorList.add(choose);
		hourSelectorList.add(choose);

		// Starts with only the placeholder; the start callback appends the topics to this same
		// list.
		serviceSelector = new SBCustomItemSelector(getActivity(), serviceList);
		serviceSelector.setComponentId("p1T\u00c9MA");
		serviceSelector.setTitle(GUIUtil.getValue(" mobilalkalmazas.ui.appointment.topic", "T\u00e9ma"));
		componentArray.add(serviceSelector);

		// A topic pick shows that topic's description and asks for the counties offered for it.
		serviceSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItem, long arg3) {
				if (selectedItem > 0) {
					// The offset of one skips the placeholder: selection 1 reads topic record 0.
					serviceDescription.setText(Html.fromHtml(fetchedOutputRecords.get(selectedItem-1).getTopicDescription()));
					serviceSelector.setErrorMode(false);
					selectedTopicItem = serviceList.get(selectedItem).getKey();
					fetchedTopicName = serviceList.get(selectedItem).getValue();

					// Runs on the shared thread pool, so several of these requests can be in
					// flight at once if the topic is changed quickly.
					new IdopontFoglalasFioklistaAsync(
							getContext(),
							sessionId,
							selectedTopicItem,
							new AsyncResponse() {
								@Override
								public void processFinish(OutputAncestor output) {
									if (output != null){
										Output_IDOPONTFOGLALAS_FIOKLISTA outputFioklista = (Output_IDOPONTFOGLALAS_FIOKLISTA) output;
										// Counties are filled only when the response has at
										// least one and no county is picked yet (a late answer of
										// an earlier query keeps the pick); they replace the earlier ones.
										if (outputFioklista.getCountyList().size() > 0 && countySelector.getSelection() == 0){
											fetchedCountyList = outputFioklista.getCountyList();
											// Clearing the sublist from index 1 drops the old
											// counties but keeps the placeholder at index 0.
											countyList.subList(1, countyList.size()).clear();
											for (int i = 0; i < outputFioklista.getCountyList().size(); i++) {
												countyList.add(new CustomItem(outputFioklista.getCountyList().get(i).getCountyId(), outputFioklista.getCountyList().get(i).getCountyName()));
											}
											countySelector.setItems(countyList);
										}
									}
								}
							}
					).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		serviceDescription = new SBTextView(getActivity());
		serviceDescription.setComponentId("p1ServiceDesc");
		serviceDescription.setMovementMethod(LinkMovementMethod.getInstance());
		componentArray.add(serviceDescription);

		countySelector = new SBCustomItemSelector(getActivity(), countyList);
		countySelector.setComponentId("p1MEGYE");
		countySelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.appointment.county", "Megye"));
		countySelector.setItems(countyList);
		componentArray.add(countySelector);

		// Any county change, including a change back to the placeholder, first resets branch, day
		// and hour to only the placeholder so that stale downstream picks cannot survive.
		countySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItem, long arg3) {
				branchSelector.clear();
				branchSelector.addItems(chosserList);
				daySelector.clear();
				daySelector.addItems(chosserList);
				hourSelector.clear();
				hourSelector.addItems(chosserList);
				if (selectedItem > 0) {
					countySelector.setErrorMode(false);
					selectedCountyItem = countyList.get(selectedItem).getKey();
					// Rebuilt in place with the placeholder first, then the cities of the county
					// whose id matches the pick; filteredCities is kept for the district listener.
					districtList.clear();
					districtList.add(choose);
					for (int i = 0; i < fetchedCountyList.size(); i++) {
						if (fetchedCountyList.get(i).getCountyId().equals(selectedCountyItem)){
							for (City city: fetchedCountyList.get(i).getCitylist()) {
								districtList.add(new CustomItem(city.getCityId(),city.getCityName()));
							}
							filteredCities = fetchedCountyList.get(i).getCitylist();
						}
					}
					districtSelector.setItems(districtList);
				}else{
					countySelector.setErrorMode(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		districtSelector = new SBCustomItemSelector(getActivity(), districtList);
		districtSelector.setComponentId("p1TELEP\u00dcL\u00c9S");
		districtSelector.setTitle(GUIUtil.getValue("    mobilalkalmazas.ui.appointment.city.district,", "Telep\u00fcl\u00e9s/ker\u00fclet"));
		componentArray.add(districtSelector);

		districtSelector.setItems(districtList);
		// A district pick resets the branch selector to the placeholder and rebuilds branchList
		// from the branches of the city whose name matches the pick.
		districtSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItem, long arg3) {
				branchSelector.setSelection(0);
				if (selectedItem > 0) {
					districtSelector.setErrorMode(false);
					// The city name, not its id, is stored, because the loop below matches on
					// getCityName.
					selectedDistrictOrCityItem = districtList.get(selectedItem).getValue();

					for (int i = 0; i < filteredCities.size(); i++) {
						City city = filteredCities.get(i);
						// If no city name matches, branchList and filteredBranches keep their
						// previous contents.
						if (city.getCityName().equals(selectedDistrictOrCityItem)){
							branchList.clear();
							branchList.add(choose);
							filteredBranches = city.getBranchlist();
							for (Branch branch: city.getBranchlist()) {
								branchList.add(new CustomItem(branch.getBranchId(), branch.getBranchAddress()));
							}
						}
					}
				}else{
					districtSelector.setErrorMode(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		branchSelector = new SBCustomItemSelector(getActivity(), branchList);
		branchSelector.setComponentId("p1BANKFI\u00d3K");
		branchSelector.setTitle(GUIUtil.getValue(" mobilalkalmazas.ui.appointment.branch.address", "Bankfi\u00f3k c\u00edme"));
		branchSelector.setItems(branchList);
		componentArray.add(branchSelector);

		// A branch pick resets day and hour, resolves the Branch object, looks up the topic's
		// duration and requests the available days.
		branchSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItem, long arg3) {
				daySelector.setSelection(0);
				hourSelector.setSelection(0);
				if (selectedItem > 0) {
					branchSelector.setErrorMode(false);
					selectedBranchItem = branchList.get(selectedItem).getKey();
					// A fresh Branch stays selected when no branch in filteredBranches has the
					// chosen id.
					selectedBranch = new Branch();
					for (int i = 0; i < filteredBranches.size(); i++) {
						Branch branch = filteredBranches.get(i);
						if (branch.getBranchId().equals(selectedBranchItem)){
							selectedBranch = branch;
						}
					}
					// The last topic record whose id matches wins; with no match, the previous
					// duration (initially "2") is kept.
					for (int i = 0; i < fetchedOutputRecords.size(); i++) {
						if (fetchedOutputRecords.get(i).getTopicId().equals(selectedTopicItem)){
							fetchedDuration = fetchedOutputRecords.get(i).getDefaultDuration();
						}
					}
					// The same literal "2" is sent here, in the time-slot request and in the
					// booking input.
					new Idopontfoglalas_ElerhetoNapokAsync(
							getContext(),
							sessionId,
							selectedTopicItem,
							selectedBranch.getBranchCode(),
							"2",
							fetchedDuration,
							new AsyncResponse() {
								@Override
								public void processFinish(OutputAncestor output) {
									// The day list is rebuilt in place only on success. Each entry
									// keeps the raw day string as its key and shows the dotted
									// date produced by formattingOnlyDate.
									if (output.isSiker()){
										Output_IDOPONTFOGLALAS_ELERHETONAPOK outputAvailableDays = (Output_IDOPONTFOGLALAS_ELERHETONAPOK) output;
										daySelectorList.clear();
										daySelectorList.add(choose);
										if (outputAvailableDays.getDays().size() > 0){
											for (int i = 0; i < outputAvailableDays.getDays().size(); i++) {
												Record_Date recordDate = outputAvailableDays.getDays().get(i);
												daySelectorList.add(new CustomItem(recordDate.getDay(), formattingOnlyDate(recordDate.getDay())));
											}
										}
									}
								}
							}
					).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					branchSelector.setErrorMode(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Its value goes into the booking input; in cancellation mode it shows the existing
		// appointment's flag and is disabled.
		specialSwitch = new SBSwitch(getActivity());
		specialSwitch.setComponentId("p1SPECIAL_SWITCH");
		specialSwitch.setTitle("Speci\u00e1lis \u00fcgyf\u00e9l-kiszolg\u00e1l\u00e1si ig\u00e9nyem van");
		specialSwitch.setValue(false);
		componentArray.add(specialSwitch);

		daySelector = new SBCustomItemSelector(getActivity(), daySelectorList);
		daySelector.setComponentId("p1SZABAD NAPOK");
		daySelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.appointment.days", "Szabad napok"));
		componentArray.add(daySelector);

		// A day pick clears the hour list to the placeholder and asks for the free time slots of
		// that day at the selected branch; choosing the placeholder clears the hours and flags the
		// day selector.
		daySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItem, long arg3) {
				if (selectedItem > 0) {
					hourSelectorList.clear();
					hourSelectorList.add(choose);
					daySelector.setErrorMode(false);
					selectedDay = daySelectorList.get(selectedItem).getKey();

					new Idopontfoglalas_ElehetoIdopontokAsync(
							getContext(),
							sessionId,
							selectedTopicItem,
							selectedBranch.getBranchCode(),
							"2",
							fetchedDuration,
							selectedDay,
							new AsyncResponse() {
								@Override
								public void processFinish(OutputAncestor output) {
									if (output.isSiker()){
										Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK outputElehetoIdopontok = (Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK) output;
										// An empty answer leaves the hour list with only the
										// placeholder (it was cleared when the day was picked) and
										// leaves fetchedIdopontokLista unchanged.
										if (outputElehetoIdopontok.getRecords().size() > 0){
											fetchedIdopontokLista = outputElehetoIdopontok.getRecords();
											hourSelectorList.clear();
											hourSelectorList.add(choose);
											for (int i = 0; i < outputElehetoIdopontok.getRecords().size(); i++) {
												Record_ELERHETOIDOPONTOK recordIdopont = outputElehetoIdopontok.getRecords().get(i);
												// The key is the raw six-digit time; the label drops
												// the seconds, for example "093000" is shown as
												// "09:30".
												hourSelectorList.add(new CustomItem(recordIdopont.getTime(), formattingOnlyTime(recordIdopont.getTime())));
											}
										}
									}
								}
							}
					).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					hourSelectorList.clear();
					hourSelectorList.add(choose);
					daySelector.setErrorMode(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		hourSelector = new SBCustomItemSelector(getActivity(), hourSelectorList);
		hourSelector.setComponentId("p1ID\u0150PONTOK");
		hourSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.appointment.appointments", "Id\u0151pontok"));
		hourSelector.setItems(hourSelectorList);
		componentArray.add(hourSelector);

		// The hour key becomes both time fields, and the day-section id is taken from the slot
		// with the same time; the last match wins, and with no match the earlier id stays.
		hourSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItem, long arg3) {
				if (selectedItem > 0) {
					hourSelector.setErrorMode(false);
					selectedTimeItem = hourSelectorList.get(selectedItem).getKey();
					selectedTime = hourSelectorList.get(selectedItem).getKey();
					for (int i = 0; i < fetchedIdopontokLista.size(); i++) {
						if (fetchedIdopontokLista.get(i).getTime().equals(hourSelectorList.get(selectedItem).getKey())){
							selectedDaySectionId = fetchedIdopontokLista.get(i).getDaySectionId();
						}
					}
				}else{
					hourSelector.setErrorMode(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Started while step one is still being built, so its answer may come before or after the
		// components created further down this method exist.
		new IdopontFoglalasStartAsync(
				getContext(),
				new AsyncResponse() {
					@Override
					public void processFinish(OutputAncestor output) {
						if (output != null) {
							Output_IDOPONTFOGLALAS_START outputIdopontfoglalas = (Output_IDOPONTFOGLALAS_START) output;
							sessionId = outputIdopontfoglalas.getBss_sessionid();
							fetchedPhonenumber = outputIdopontfoglalas.getPhonenumber();
							fetchedPhoneProvider = outputIdopontfoglalas.getPhoneprovider();
							fetchedOutputRecords = outputIdopontfoglalas.getRecords();

							// The phone field is created later in this method; if it does not
							// exist yet, it is filled from fetchedPhonenumber when it is built.
							if (phoneNumberEditText != null){
								phoneNumberEditText.setValue(fetchedPhonenumber);
							}

							// Only the first existing appointment is used. Its data is stored, the
							// booking inputs are hidden, the read-only fields are shown, and the
							// title, button and alert switch to cancellation.
							if (outputIdopontfoglalas.getAppointmentRecords() != null && outputIdopontfoglalas.getAppointmentRecords().size() > 0){
								isAppointmentBefore = true;
								fetchedBranchAddress = outputIdopontfoglalas.getAppointmentRecords().get(0).getBranchAddress();
								fetchedTime = outputIdopontfoglalas.getAppointmentRecords().get(0).getStartTime();
								fetchedTopicName = outputIdopontfoglalas.getAppointmentRecords().get(0).getTopicName();
								fetchAppointmendId = outputIdopontfoglalas.getAppointmentRecords().get(0).getAppointmentId();
								fetchSpecialServing = outputIdopontfoglalas.getAppointmentRecords().get(0).getSpecialServing();
								fetchEmailAddress = outputIdopontfoglalas.getAppointmentRecords().get(0).getEmailNotifyAddress();

								// The fetched fields are assigned before this point because
								// setVisibilityForLemondas reads fetchEmailAddress to decide
								// whether to show the email field.
								setVisibilityForIdopontFoglalas(false);
								setVisibilityForLemondas(true);

								showDialog();
								emailEditText.setValue(fetchEmailAddress);
								emailEditText.setEnabled(false);
								specialSwitch.setValue(fetchSpecialServing);
								specialSwitch.setEnabled(false);
								topicText.setValue(fetchedTopicName);
								branchAddresText.setValue(fetchedBranchAddress);
								dateText.setValue(formattingDateAndTime(fetchedTime));
							}else{
								// Topics are appended after the placeholder in record order, which
								// gives the selection-minus-one mapping used by the topic
								// listener.
								if (outputIdopontfoglalas.getRecords() != null){
									setVisibilityForLemondas(false);
									for (Record_IDOPONTFOGLALAS_START recordIdopontfoglalas: outputIdopontfoglalas.getRecords()) {
										serviceList.add(new CustomItem(recordIdopontfoglalas.getTopicId(), recordIdopontfoglalas.getTopicName()));
									}
								}
							}
						}
					}
				}
		).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		phoneNotifySwitch = new SBSwitch(getActivity());
		phoneNotifySwitch.setComponentId("p1PHONENOTIFY");
		phoneNotifySwitch.setTitle(GUIUtil.getValue(" mobilalkalmazas.ui.appointment.notify", "Telefonos \u00e9rtes\u00edt\u00e9s"));
		phoneNotifySwitch.setValue(false);
		componentArray.add(phoneNotifySwitch);

		// Showing the number field and setting isSmSNotify together keeps the summary and the
		// transfer data in step with the switch.
		phoneNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChoosed) {
				if (isChoosed) {
					phoneNumberEditText.setVisibility(View.VISIBLE);
					isSmSNotify = true;
				} else {
					phoneNumberEditText.setVisibility(View.GONE);
					isSmSNotify = false;
				}
			}
		});

		// The field is read-only and prefilled with the number from the start response; it stays
		// hidden while SMS notification is off.
		phoneNumberEditText = new SBTitledEditText(getActivity());
		phoneNumberEditText.setComponentId("p1isSMSNumber");
		phoneNumberEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.appointment.phoneNumber", "Telefonsz\u00e1m"));
		phoneNumberEditText.getValueEditText().setText(fetchedPhonenumber);
		phoneNumberEditText.setEnabled(false);
		if (!isSmSNotify){
			phoneNumberEditText.setVisibility(View.GONE);
		}
		componentArray.add(phoneNumberEditText);

		emailNotifySwitch = new SBSwitch(getActivity());
		emailNotifySwitch.setComponentId("p1isEmailNotify");
		emailNotifySwitch.setTitle("Email \u00e9rtes\u00edt\u00e9s");
		componentArray.add(emailNotifySwitch);

		emailNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChoosed) {
				if (isChoosed) {
					emailEditText.setVisibility(View.VISIBLE);
					isEmailNotify = true;
				} else {
					emailEditText.setVisibility(View.GONE);
					isEmailNotify = false;
				}
			}
		});

		// Starts hidden; afterAllStepOneComponentsAndButtonsCreated turns email notification on
		// and shows it.
		emailEditText = new SBTitledEditText(getActivity());
		emailEditText.setComponentId("p1isEmailNotifierAddress");
		emailEditText.setTitle("Email");
		emailEditText.setVisibility(View.GONE);
		componentArray.add(emailEditText);

		if (!isEmailNotify) {
			emailEditText.setVisibility(View.GONE);
			emailNotifySwitch.setVisibility(View.VISIBLE);
		} else {
			emailNotifySwitch.setVisibility(View.VISIBLE);
		}

		commentEditText = new SBTitledEditText(getActivity());
		commentEditText.setComponentId("p1COMMENT");
		commentEditText.setTitle("Megjegyz\u00e9s");
		componentArray.add(commentEditText);

		// The three read-only fields show an existing appointment; they stay hidden until
		// setVisibilityForLemondas(true) and reuse the component ids of the matching booking
		// controls.
		topicText = new SBTitledEditText(getActivity());
		topicText.setComponentId("p1T\u00c9MA");
		topicText.setTitle(GUIUtil.getValue(" mobilalkalmazas.ui.appointment.topic", "T\u00e9ma"));
		topicText.getValueEditText().setEnabled(false);
		topicText.setVisibility(View.GONE);
		componentArray.add(topicText);

		branchAddresText = new SBTitledEditText(getActivity());
		branchAddresText.setComponentId("p1BANKFI\u00d3K");
		branchAddresText.setTitle(GUIUtil.getValue("  mobilalkalmazas.ui.appointment.branch.address", "Bankfi\u00f3k c\u00edme"));
		branchAddresText.getValueEditText().setEnabled(false);
		branchAddresText.setVisibility(View.GONE);
		componentArray.add(branchAddresText);

		dateText = new SBTitledEditText(getActivity());
		dateText.setComponentId("p1ID\u0150PONT");
		dateText.setTitle(GUIUtil.getValue(" mobilalkalmazas.ui.appointment.appointment.title", "Id\u0151pont"));
		dateText.getValueEditText().setEnabled(false);
		dateText.setVisibility(View.GONE);
		componentArray.add(dateText);

		return componentArray;
	}

	/**
	 * The parameter shadows the field of the same name. True shows topic, branch and date, and
	 * shows the email field only when a non-empty address was fetched; false hides the three
	 * fields and leaves the email field alone.
	 */
	private void setVisibilityForLemondas(boolean isAppointmentBefore){
		if (isAppointmentBefore){
			if (fetchEmailAddress != null && !fetchEmailAddress.equals("")){
				emailEditText.setVisibility(View.VISIBLE);
			}
			topicText.setVisibility(View.VISIBLE);
			branchAddresText.setVisibility(View.VISIBLE);
			dateText.setVisibility(View.VISIBLE);
		}else{
			topicText.setVisibility(View.GONE);
			branchAddresText.setVisibility(View.GONE);
			dateText.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles every booking input together; specialSwitch is not part of this set and stays
	 * visible in cancellation mode.
	 */
	private void setVisibilityForIdopontFoglalas(boolean isEnable){
		if (isEnable){
			serviceSelector.setVisibility(View.VISIBLE);
			countySelector.setVisibility(View.VISIBLE);
			districtSelector.setVisibility(View.VISIBLE);
			branchSelector.setVisibility(View.VISIBLE);
			hourSelector.setVisibility(View.VISIBLE);
			daySelector.setVisibility(View.VISIBLE);
			phoneNotifySwitch.setVisibility(View.VISIBLE);
			emailNotifySwitch.setVisibility(View.VISIBLE);
			commentEditText.setVisibility(View.VISIBLE);
		}else{
			serviceSelector.setVisibility(View.GONE);
			countySelector.setVisibility(View.GONE);
			districtSelector.setVisibility(View.GONE);
			branchSelector.setVisibility(View.GONE);
			hourSelector.setVisibility(View.GONE);
			daySelector.setVisibility(View.GONE);
			phoneNotifySwitch.setVisibility(View.GONE);
			emailNotifySwitch.setVisibility(View.GONE);
			commentEditText.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes the title and the next-button label to the cancellation text before showing the
	 * alert; the alert's click handler is empty, so it only informs the user.
	 */
	private void showDialog(){
		menuTitle = GUIUtil.getValue(" mobilalkalmazas.ui.appointment.cancel.title", "Lemond\u00e1s");
        nextButton.setTitle(menuTitle);
		GUIUtil.showAlert(
				getContext(),
				GUIUtil.getValue("mobilalkalmazas.ui.appointment.popup", "Az id\u0151pontfoglal\u00e1s nem lehets\u00e9ges, \u00d6n rendelkezik jelenleg \u00e9rv\u00e9nyes foglal\u00e1ssal. K\u00e9rj\u00fck mondja le \u00e9rv\u00e9nyes foglal\u00e1s\u00e1t!"),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				},
				getActivity().getSupportFragmentManager()
		);
	}

	/**
	 * Expects 14 digits in the yyyyMMddHHmmss pattern, for example 8 date digits followed by 6
	 * time digits. On a ParseException the stack trace is printed and null is passed to
	 * DateUtil.inputDateLongFormat.
	 */
	private String formattingDateAndTime(String dateTime){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date timeFormatted = null;

		try {
			timeFormatted = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return DateUtil.inputDateLongFormat(timeFormatted);
	}

	/**
	 * Parses an 8-digit yyyyMMdd day and reformats it with DateUtil.inputDateDottedFormatEn; a
	 * parse failure passes null on in the same way.
	 */
	private String formattingOnlyDate(String date){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date dateFormatted = null;

		try {
			dateFormatted = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return DateUtil.inputDateDottedFormatEn(dateFormatted);
	}

	/**
	 * Reformats six-digit HHmmss to HH:mm and drops the seconds.
	 */
	private String formattingOnlyTime(String time){
		SimpleDateFormat format = new SimpleDateFormat("HHmmss");
		SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm");
		Date timeFormatted = null;

		try {
			timeFormatted = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String newDateString = newFormat.format(timeFormatted);
		return newDateString;
	}

	/**
	 * Builds the step-two summary from the appointment_second_page layout. In booking mode it
	 * shows the picked branch, topic and date and hides optional rows that are empty; in
	 * cancellation mode it shows the fetched appointment and hides all optional rows.
	 */
	@Override
	public List<Object> getComponentArraysListForStepTwo() {
		List<Object> componentArray = new ArrayList<>();

		View v = View.inflate(getActivity(), R.layout.appointment_second_page, null);

		TextView fromTitle = (TextView) v.findViewById(R.id.fromTitle);
		TextView fromWhoTitle = (TextView) v.findViewById(R.id.fromWhoTitle);
		TextView commentTitle = (TextView) v.findViewById(R.id.commentTitle);
		TextView accountName = (TextView) v.findViewById(R.id.accountName);
		TextView theme = (TextView) v.findViewById(R.id.theme);
		TextView dateText = (TextView) v.findViewById(R.id.dateText);

		fromTitle.setText("T\u00e9ma");
		fromWhoTitle.setText("Bankfi\u00f3k c\u00edme");
		commentTitle.setText("Id\u0151pont");

		LinearLayout phoneNumberLayout = (LinearLayout) v.findViewById(R.id.phoneLayout);
		TextView phoneNum = (TextView) v.findViewById(R.id.tvPhoneNumValue);

		LinearLayout emailLayout = (LinearLayout) v.findViewById(R.id.emailLayout);
		TextView emailText = (TextView) v.findViewById(R.id.tvEmailValue);

		LinearLayout narrationLayout = (LinearLayout) v.findViewById(R.id.narrationLayout);
		TextView narrationText = (TextView) v.findViewById(R.id.tvNarrationValue);

		if (!isAppointmentBefore){
			accountName.setText(selectedBranch.getBranchAddress());
			theme.setText(fetchedTopicName);
			// The day key and the hour key are joined to give the yyyyMMddHHmmss string that
			// formattingDateAndTime parses.
			dateText.setText(formattingDateAndTime(selectedDay + selectedTime));

			// The phone row stays only when the switch is on and the field is not empty; the email
			// and comment rows follow the same rule.
			if (!phoneNumberEditText.getValueEditText().getText().toString().equals("") && isSmSNotify) {
				phoneNum.setText(phoneNumberEditText.getValueEditText().getText().toString());
			} else {
				phoneNumberLayout.setVisibility(View.GONE);
			}
			if (!emailEditText.getValueEditText().getText().toString().equals("") && isEmailNotify) {
				emailText.setText(emailEditText.getValueEditText().getText().toString());
			} else {
				emailLayout.setVisibility(View.GONE);
			}
			if (!commentEditText.getValueEditText().getText().toString().equals("")) {
				narrationText.setText(commentEditText.getValueEditText().getText().toString());
			} else {
				narrationLayout.setVisibility(View.GONE);
			}
		}else{
			phoneNumberLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			narrationLayout.setVisibility(View.GONE);

			// Each fetched value is written only when it is non-empty, so a missing value leaves
			// the layout's default text.
			if (fetchedBranchAddress != null && !fetchedBranchAddress.equals("")){
				accountName.setText(fetchedBranchAddress);
			}
			if (fetchedTopicName != null && !fetchedTopicName.equals("")){
				theme.setText(fetchedTopicName);
			}
			if (fetchedTime != null && !fetchedTime.equals("")){
				dateText.setText(formattingDateAndTime(fetchedTime));
			}
		}

		componentArray.add(v);

		return componentArray;
	}

	@Override
	public String getTitle() {
		return menuTitle;
	}

	@Override
	protected String getForwardButtonText() {
		return forwardButtonText;
	}

	@Override
	public List<TemplateAncestor> getTemplates() {
		return null;
	}

	@Override
	public boolean isHistoryButtonNeeded() {
		return false;
	}

	@Override
	public boolean isAccountSelector() {
		return false;
	}

	@Override
	public FragmentManager getCustomFragmentManager() {
		return getFragmentManager();
	}

	/**
	 * In booking mode the input is built only when the selected branch has a non-empty site id;
	 * otherwise the plain Input_IDOPONTFOGLALAS created first is returned. In cancellation mode
	 * only the fetched appointment id is sent.
	 */
	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {

		Input_IDOPONTFOGLALAS idopontfoglalas = new Input_IDOPONTFOGLALAS();
		// These stay "N" unless the matching switch flag is on; the constructor below receives
		// them together with the field texts.
		String smsNotifyValue = "N";
		String emailNotifyValue = "N";

		if (!isAppointmentBefore){
			if (selectedBranch != null && !selectedBranch.getBranchSiteId().equals("")){
				if (isSmSNotify){
					idopontfoglalas.setIsSmsNotify("Y");
					idopontfoglalas.setIsSMSNumber(phoneNumberEditText.getValueEditText().getText().toString());
					smsNotifyValue = "Y";
				}
				if (isEmailNotify){
					idopontfoglalas.setEmailNotify("Y");
					idopontfoglalas.setIsEmailNotifierAddress(emailEditText.getValueEditText().getText().toString());
					emailNotifyValue = "Y";
				}

				// The phone, email and comment texts are passed whether or not their switches are
				// on; the "Y"/"N" values carry the choice.
				idopontfoglalas = new Input_IDOPONTFOGLALAS(
						sessionId,
						selectedTopicItem,
						selectedBranch.getBranchSiteId(),
						selectedBranch.getBranchCode(),
						fetchedDuration,
						"2",
						selectedDay,
						selectedDaySectionId,
						smsNotifyValue,
						fetchedPhoneProvider,
						phoneNumberEditText.getValueEditText().getText().toString(),
						emailNotifyValue,
						emailEditText.getValueEditText().getText().toString(),
						commentEditText.getValueEditText().getText().toString(),
						specialSwitch.getSwitchValue()
				);
				input_idopontfoglalas = idopontfoglalas;
			}
			return idopontfoglalas;
		}else{
			// Built only from the id of the first existing appointment that the start response
			// stored.
			input_idopontlemondas = new Input_IDOPONTLEMONDAS(fetchAppointmendId);
			return input_idopontlemondas;
		}
	}

	@Override
	protected List<PdfRow> addPdfRow(String tag, String value) {
		return null;
	}

	@Override
	public String getInfoTextForStepOne() {
		return null;
	}

	@Override
	public String getInfoTextForStepTwo() {
		return null;
	}

	@Override
	public void afterAllStepOneComponentsAndButtonsCreated() {
		if (emailNotifySwitch != null){
			emailNotifySwitch.setValue(true);
			emailEditText.setVisibility(View.VISIBLE);
			isEmailNotify = true;
		}
	}

	@Override
	public void setFieldsFromTemplate(int type, TemplateAncestor bean, boolean isPayed) {

	}
}
