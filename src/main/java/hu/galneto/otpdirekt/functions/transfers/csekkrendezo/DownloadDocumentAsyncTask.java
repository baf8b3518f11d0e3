package hu.galneto.otpdirekt.functions.transfers.csekkrendezo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import hu.galneto.otpdirekt.application.SBApplication;
import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_EBPP_DOCUMENTUM_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Document;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_DOCUMENTUM_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.PDF;
import hu.galneto.otpdirekt.functions.pdfshare.FileProviders;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Fetches the PDF for a document, writes it to the app's own files and opens it in a viewer. Any
 * message is shown once the task finishes.
 */
public class DownloadDocumentAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private CsekkrendezoList listFragment; 
	private Document document; 
	private String popupMessage;

	/**
	 * 
	 * @param listFragment
	 * @param document
	 */
	public DownloadDocumentAsyncTask(CsekkrendezoList listFragment, Document document) {
		this.listFragment = listFragment;
		this.document = document;
	}

	@Override
	protected void onPreExecute() {
		// Orientation stays locked while the progress dialog is up; onPostExecute unlocks it.
		GUIUtil.lockOrientation(listFragment.getActivity());
		GUIUtil.showProgressDialog(listFragment.getActivity());
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		Input_EBPP_DOCUMENTUM_LEKERDEZES input = new Input_EBPP_DOCUMENTUM_LEKERDEZES(document.getSaperionazonosito(), "pdf");
		Output_EBPP_DOCUMENTUM_LEKERDEZES output = OTPCommunicationFactory.communicationInstance().call_EBPP_DOCUMENTUM_LEKERDEZES(input);
		List<PDF> pdfList = output.getPdfList();
		// Only the first PDF is used. With no PDF nothing is opened, and the popup depends only on
		// the error flag of the output.
		if(pdfList != null && pdfList.size() > 0){
			PDF pdf = pdfList.get(0);
			try{				
				startChooser(write2File(pdf.getFajl(), document.getFajlnev()));				
			}
			catch (ActivityNotFoundException exc) {
				exc.printStackTrace();				
				this.popupMessage = "Az Ön készülékén nem található megfelelő alkalmazás!"; 				
				return null;
			}
			catch (IOException exc) {
				exc.printStackTrace();				
				this.popupMessage = "Hiba történt, próbálja meg később!";				
				return null;
			}
		}
				
		// This runs even after the PDF was opened, so an error flag in the output still raises a
		// popup.
		if(output.isError()){
			popupMessage = output.getWholeMessage();
		}else{
			popupMessage = null;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void nothing) {
		GUIUtil.unlockOrientation(listFragment.getActivity());
		GUIUtil.hideProgressDialog();
		if (popupMessage != null) {
			GUIUtil.showAlert(listFragment.getActivity(), popupMessage, listFragment.getActivity().getSupportFragmentManager());
		}
	}
		
	public void startChooser(File pdfFile) throws ActivityNotFoundException {
		Intent target = new Intent(Intent.ACTION_VIEW);
		target.setDataAndType(FileProviders.getFileUri(pdfFile), "application/pdf");
		// With NO_HISTORY the viewer leaves the back stack once the user navigates away from it; the
		// grant lets it read the file through the app's FileProvider.
		target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

		listFragment.startActivity(target);
	}
	
	private File write2File(String pdf, String name) throws IOException {
		// The file content arrives Base64 encoded, and the decoded bytes are written as they are.
		byte[] content = Base64.decode(pdf, Base64.DEFAULT);
		File baseDir = SBApplication.getAppContext().getFilesDir();
		File file = new File(baseDir, name);
		// Canonical paths resolve ".." and links, so a name that resolves outside the files folder
		// is rejected. The trailing separator keeps "/storage/ab" from passing as inside
		// "/storage/a".
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		// A file with the same name is overwritten.
		FileOutputStream sw = new FileOutputStream(file);
		try {
			sw.write(content);
		} finally {
			sw.close();
		}
		return file;
	}
}
