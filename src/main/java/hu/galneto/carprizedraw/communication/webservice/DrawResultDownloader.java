/*
 * Runs a draw query off the UI thread. It shows a progress dialog, fetches XML for the given book
 * numbers from the configured web service, parses it and saves each returned book through the
 * controller. It then reloads every stored query to refresh the list. A single-number query also
 * shows that book's result, and a failed fetch or parse shows a service error.
 */
package hu.galneto.carprizedraw.communication.webservice;

import android.os.AsyncTask;

import hu.galneto.carprizedraw.communication.parser.CarPrizeDrawParser;
import hu.galneto.carprizedraw.entity.DepositorBook;
import hu.galneto.carprizedraw.entity.Draw;
import hu.galneto.carprizedraw.framework.controller.Controller;
import hu.galneto.carprizedraw.util.AppSettings;

import java.io.InputStream;
import java.util.List;

public final class DrawResultDownloader {

	private Controller controller;

	public DrawResultDownloader(Controller controller) {
		super();
		this.controller = controller;
	}

	/**
	 * Each call creates a new task, since an AsyncTask instance can be executed only once.
	 */
	public void loadCarPrizeDraws(String... numbers) {
		DownloaderTask task = new DownloaderTask();
		task.execute(numbers);
	}

	private final class DownloaderTask extends AsyncTask<String, Void, List<DepositorBook>> {

		private CarPrizeDrawParser parser = new CarPrizeDrawParser();
		private int queryCount = 0;
		private boolean error = false;
		private DepositorBook book = null;

		public DownloaderTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			controller.showProgressDialog();
		}

		@Override
		protected List<DepositorBook> doInBackground(String... numbers) {
			// Kept so that onPostExecute shows a single book's result only when exactly one number
			// was queried.
			queryCount = numbers.length;
			InputStream stream = WebServiceUtil.getDataFromUrl(AppSettings.getWebServiceURL(), numbers);
			if (stream != null) {
				List<Draw> draws = parser.parse(stream);
				if (draws != null) {
					for (Draw draw : draws) {
						for (DepositorBook book : draw.getDepositorBooks()) {
							// Copies the group's comment onto each book before saving, because the
							// stored row holds the comment per book.
							book.setComment(draw.getComment());
							if (queryCount == 1) {
								this.book = book;
							}
							controller.saveQuery(book);
						}
					}
				} else {
					error = true;
				}
			} else {
				error = true;
			}
			// Runs even after an error, so the list still shows queries saved earlier.
			List<DepositorBook> content = controller.getAllQueries();
			return content;
		}

		@SuppressWarnings("unused")
		private InputStream getTestDataFromXml(String... numbers) {
			InputStream stream = WebServiceUtil.getDataFromUrl(AppSettings.getWebServiceURL(), numbers);
			return stream;
		}

		@Override
		protected void onPostExecute(List<DepositorBook> result) {
			controller.dismissProgressDialog();
			if (result != null && !result.isEmpty()) {
				controller.updateList(result);
				controller.enablePreviousQueries(true);
			} else {
				controller.enablePreviousQueries(false);
			}
			if (book != null && queryCount == 1) {
				controller.showQueryResult(book);
			}
			if (error) {
				controller.showNoServiceError();
			}
		}

	}

}
