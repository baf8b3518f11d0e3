/*
 * Base for inputs that send the session's mobile application token; running after the password
 * ancestor, its constructor adds the token, marks the workflow as MOBILALKALMAZAS and refreshes
 * context data when needed. Parcelling writes only the variable map.
 */
package hu.galneto.otpdirekt.communication.input.ancestors;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.application.SBApplication;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;

/**
 * Almost all input have a token, this ancestor gives the token automatically
 * to the input.
 */
public abstract class InputAncestorWithMobilToken extends InputAncestorPassword implements Parcelable {
	public static final String MOBILALKALMAZAS_TOKEN = "isMobilalkalmazasToken";
	public static final String TEMPLATE_NAME = "isTemplateName";
	
	public InputAncestorWithMobilToken() {
		setObject(MOBILALKALMAZAS_TOKEN, getMobilalkalmazasToken());
		
		mobilalkalmazasWorkflowType = InputAncestor.WORKFLOW_TYPE.MOBILALKALMAZAS;
		
		// Repeats the parent's check, replacing any context data stored earlier with a fresh
		// value.
		if( isTechnicalDataNeeded() ) {
			setObject(ISCONTEXT_DATA, SeonHelper.getTechnicalDatas(SBApplication.getAppContext()));
		}
	}
	
	public static String getMobilalkalmazasToken() {
		return Session.getMobilalkalmazasToken();
	}
	
	/**
	 * @param templateName 
	 */
	public void setIsTemplateName(String templateName) {
		// Sets the isTemplateName variable, which writeXML encodes and wraps in CDATA; it does not
		// change the TemplateName element from getTemplateName.
		setObject(TEMPLATE_NAME, templateName);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(map);
	}
}
