/*
 * Singleton that connects the main activity, its list, the result downloader, the database and the
 * dialogs. init creates the database and downloader, and setList supplies the list that updateList
 * writes to. visibleNumberStatuses decides whether a number's status is shown: querying adds
 * numbers, deleting removes one, and re-querying all stored numbers clears it first.
 */
package hu.galneto.carprizedraw.framework.controller;

import hu.galneto.carprizedraw.communication.webservice.DrawResultDownloader;
import hu.galneto.carprizedraw.communication.webservice.WebServiceUtil;
import hu.galneto.carprizedraw.database.DatabaseFunctions;
import hu.galneto.carprizedraw.entity.DepositorBook;
import hu.galneto.carprizedraw.framework.activity.CarPrizeDrawActivity;
import hu.galneto.carprizedraw.framework.gui.components.CpdProgressDialog;
import hu.galneto.carprizedraw.framework.gui.list.CpdList;
import hu.galneto.carprizedraw.util.GuiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum Controller {

	INSTANCE;

	private CarPrizeDrawActivity activity;
	private CpdList list;
	private DrawResultDownloader loader;
	private DatabaseFunctions database;
	private CpdProgressDialog progressDialog;
	private List<String> visibleNumberStatuses;

	public void init(CarPrizeDrawActivity activity) {
		this.activity = activity;
		this.database = new DatabaseFunctions(activity);
		this.loader = new DrawResultDownloader(this);
		this.visibleNumberStatuses = new ArrayList<String>();
		visibleNumberStatuses.clear();
		// Forgets any dialog reference held from an earlier activity.
		progressDialog = null;
	}

	public void setList(CpdList list) {
		this.list = list;
	}

	/**
	 * Inserts when no row exists for the book's number, otherwise updates, and returns the result
	 * of that database call.
	 */
	public boolean saveQuery(DepositorBook book) {

		DepositorBook storedBook = database.selectDepositorBook(book.getNumber());

		return storedBook == null ? database.insert(book) : database.update(book);
	}

	public void enablePreviousQueries(boolean value) {
		activity.enablePreviousQueriesBox(value);
	}

	public void updateList(List<DepositorBook> books) {
		list.updateList(books);
	}

	public List<DepositorBook> getAllQueries() {
		return database.selectAll();
	}

	/**
	 * Without a network nothing is recorded or loaded; only the error dialog appears. Numbers are
	 * appended when at least one is not already tracked: with [A] tracked, querying A and B
	 * appends both, so A appears twice, while querying A alone adds nothing.
	 */
	public void queryNumbers(String... numbers) {
		if (WebServiceUtil.isNetworkAvailable(activity)) {
			List<String> numbersAsList = Arrays.asList(numbers);

			if (!visibleNumberStatuses.containsAll(numbersAsList)) {
				visibleNumberStatuses.addAll(numbersAsList);
			}

			loader.loadCarPrizeDraws(numbers);
		} else {
			showNoNetworkError();
		}
	}

	public void queryPreviousNumbers() {
		// Cleared first so that, after the re-query, only numbers stored in the database are
		// visible.
		visibleNumberStatuses.clear();
		List<String> numbersList = database.selectNumbers();
		String[] numbers = numbersList.toArray(new String[numbersList.size()]);
		queryNumbers(numbers);
	}

	public void deleteNumber(String number) {
		database.delete(number);
		visibleNumberStatuses.remove(number);

		// When the last stored number is gone, the previous-queries label and button are hidden.
		if (getAllQueries().isEmpty()) {
			enablePreviousQueries(false);
		}
	}

	public boolean isNumberStatusVisible(String number) {
		return visibleNumberStatuses.contains(number);
	}

	public void showInformation() {
		GuiUtil.showInputInformation(activity, activity.getSupportFragmentManager());
	}

	public void showNoNetworkError() {
		GuiUtil.showNoNetworkError(activity, activity.getSupportFragmentManager());
	}

	public void showNoServiceError() {
		GuiUtil.showNoServiceError(activity, activity.getSupportFragmentManager());
	}

	public void showQueryResult(DepositorBook book) {
		// Winner books get the last draw (when present) and the comment on new lines. Every
		// "<br/>" then becomes a newline, so a message such as "a<br/>b" shows as two lines.
		StringBuilder sb = new StringBuilder(book.getMessage());

		if (book.isWinnerBook()) {
			if (book.getLastDraw() != null) {
				sb.append("\n");
				sb.append(book.getLastDraw());
			}
			sb.append("\n");
			sb.append(book.getComment());
		}

		String msg = sb.toString().replace("<br/>", "\n");
		GuiUtil.showQueryResult(activity, activity.getSupportFragmentManager(), msg);
	}

	public void showProgressDialog() {
		progressDialog = GuiUtil.showProgressDialog(activity, activity.getSupportFragmentManager());
	}

	public void dismissProgressDialog() {
		// Dismisses only a dialog that is still visible; otherwise the reference is kept.
		if (progressDialog != null && progressDialog.isVisible()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void refreshView() {
		GuiUtil.showDummyDialog(activity, activity.getSupportFragmentManager());
	}
}
