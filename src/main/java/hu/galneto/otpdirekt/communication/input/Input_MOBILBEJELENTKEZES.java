/*
 * Builds the mobile login request on top of Input_HB_BEJELENTKEZES. Each constructor first marks a
 * simple login when Identity reports one and loads CONSTANTS_MAP, then adds credentials. start
 * also sets the app id, signature, auth type, platform and GPS; demoStart sets only the
 * identification data, secret data, platform and touch flag; the no-argument constructor stops
 * after the defaults. When the reply arrives, afterFunctions chooses between the full post-login
 * handler and a plain successful-login mark, based on the identification mode.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;
import hu.galneto.otpdirekt.functions.login.LoginFragment;

import java.util.HashMap;
import java.util.Map;

public class Input_MOBILBEJELENTKEZES extends Input_HB_BEJELENTKEZES {
	private static final String LOGINSTRING="loginString";
	private static final String GPS_KOORDINATA="gpsKoordinata";
	private static final String MOBIL_AUTH_TYPE="isMobilAuthenticationType";
	private static final String IS_PLATFORM="isPlatform";
	/**
	 * Defaults for every login: no template, no subworkflows, no approval, and password-based
	 * identification. The sync path and start overwrite some of these after loading them.
	 */
	private static final Map<String,String> CONSTANTS_MAP;
	private static final String SIMPLE_LOGIN = "isSimpleLogin";
	
	static{
		CONSTANTS_MAP=new HashMap<String,String>();
		CONSTANTS_MAP.put("isTemplateNeeded","FALSE");
		CONSTANTS_MAP.put("subworkflowsOn", "FALSE");
		CONSTANTS_MAP.put("isApproval", "FALSE");
		CONSTANTS_MAP.put("isIdentificationMode", "JELSZOALAPU");
	}
	
	public void setGpsKoordinata(String lat,String lon){
		// Wraps each value in a latitude or longitude element and stores the two elements joined
		// together as one string, latitude first.
		String gps="<latitude>"+lat+"</latitude>";
		gps+="<longitude>"+lon+"</longitude>";
		setObject(GPS_KOORDINATA,gps);
	}
	
	public Input_MOBILBEJELENTKEZES(String appId,String identificationData, String mobilSignature, String secretData){
		this(appId,identificationData,mobilSignature,secretData,false);
	}

	public Input_MOBILBEJELENTKEZES(String appId,String identificationData, String mobilSignature, String secretData, boolean touchId, boolean isSynch) {
		start(appId,identificationData,mobilSignature,secretData,touchId,isSynch);
	}

	public Input_MOBILBEJELENTKEZES(String appid, String identificationData, String mobilSignature, String secretData, boolean touchId) {
		start(appid,identificationData,mobilSignature,secretData,touchId,false);
	}
	
	public Input_MOBILBEJELENTKEZES() {
		if(Identity.isSimpleLogin()){
			setObject(SIMPLE_LOGIN, "TRUE");
		}
		setObjects(CONSTANTS_MAP);
	}
	
	public Input_MOBILBEJELENTKEZES(String identificationData, String secretData, boolean touchId){
		demoStart(identificationData,secretData,touchId,false);
	}
	
	public Input_MOBILBEJELENTKEZES(String identificationData, String secretData){
		demoStart(identificationData,secretData,false,false);
	}
	
	private void start(String appId, String identificationData, String mobilSignature, String secretData, boolean touchId, boolean isSynch){
		if(Identity.isSimpleLogin()){
			setObject(SIMPLE_LOGIN, "TRUE");
		}
		// The defaults are loaded before the sync flags and the real identification mode, so that
		// these later setObject calls take effect.
		setObjects(CONSTANTS_MAP);
		// Holds the last identification type, or null when there is none. The setObject for
		// MOBIL_AUTH_TYPE further down replaces it with Identity.authMode.
		setObject(MOBIL_AUTH_TYPE, 
				Identity.getLastIdentification() == null 
				? null 
				: Identity.getLastIdentification().getType());
		
		// The sync variant turns on templates, subworkflows and approval, and switches the
		// inherited workflow type to synchronous start.
		if(isSynch){
			setObject("isTemplateNeeded","TRUE");
			setObject("subworkflowsOn", "TRUE");
			setObject("isApproval", "TRUE");
			super.mobilalkalmazasWorkflowType=InputAncestor.WORKFLOW_TYPE.STARTWORKFLOW_SYNC;
		}
		setIsIdentificationData(identificationData);
		setIsSecretData(secretData);
		
		setObject(MOBIL_AUTH_TYPE, Identity.authMode.name());
		setObject("isIdentificationMode", Identity.getLoginMethod().name());
		
		setObject("isAppId", appId);
		setObject("isMobilSignature", mobilSignature);
		setObject("isIdentificationData", identificationData);
		setObject("isSecretData", secretData);
		setObject(IS_PLATFORM, "ANDROID");
		setObject("isTouchID", touchId?"TRUE":"FALSE");
		
		// If either coordinate is unavailable, both are sent as "0.0".
		if(LoginFragment.retrieveLatitude()!=null && LoginFragment.retrieveLongitude()!=null)
			setGpsKoordinata(LoginFragment.retrieveLatitude(),LoginFragment.retrieveLongitude());
		else setGpsKoordinata("0.0","0.0");
	}
	
	/**
	 * On this path no app id, signature, auth type or GPS is set, and both constructors that use
	 * it pass isSynch false.
	 */
	private void demoStart(String identificationData, String secretData, boolean touchId, boolean isSynch){
		if(Identity.isSimpleLogin()){
			setObject(SIMPLE_LOGIN, "TRUE");
		}
		setObjects(CONSTANTS_MAP);
		if(isSynch){
			setObject("isTemplateNeeded","TRUE");
			setObject("subworkflowsOn", "TRUE");
			setObject("isApproval", "TRUE");
			super.mobilalkalmazasWorkflowType=InputAncestor.WORKFLOW_TYPE.STARTWORKFLOW_SYNC;
		}
		setIsIdentificationData(identificationData);
		setIsSecretData(secretData);
		
		setObject("isIdentificationMode", Identity.getLoginMethod().name());

		setObject("isSecretData", secretData);
		setObject("isIdentificationData", identificationData);
		setObject(IS_PLATFORM, "ANDROID");
		setObject("isTouchID", touchId?"TRUE":"FALSE");
	}
	
	@Override
	public void afterFunctions(OutputAncestor out) {
		// Every constructor sets isIdentificationMode, either through CONSTANTS_MAP or from
		// getLoginMethod(), so this lookup finds a value. In the non-password branch, out must be
		// an Output_HB_BEJELENTKEZES or the cast fails; in the password branch, an error reply
		// leaves Identity unchanged.
		if(!map.get("isIdentificationMode").equals("JELSZOALAPU"))
			WebServiceCallFunctions.after_HB_BEJELENTKEZES((Output_HB_BEJELENTKEZES)out);
		else{
			if(out.isError()) return;
			Identity.successfulLogin();
		}
	}
	
	@Override
	public boolean isTechnicalDataNeeded(){
		return true;
	}
}
