/*
 * Collects the parameters of an appointment booking request as string key-value pairs through the
 * inherited setObject, and each setter stores both a field and the matching key. The long
 * constructor writes the channel and identity keys first, then the booking keys. It routes the SMS
 * and e-mail values through setters, because validate() reads them back from the fields.
 * validate() then checks the phone number and the e-mail address only for the notification
 * channels that are switched on.
 */
package hu.galneto.otpdirekt.communication.input.idopontfoglalas;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.validator.PhoneNumberValidator;
import hu.galneto.otpdirekt.communication.input.validator.StringValidator;
import hu.galneto.otpdirekt.communication.session.Session;

import java.util.HashMap;
import java.util.Map;

public class Input_IDOPONTFOGLALAS extends InputAncestorWithMobilToken {


    /**
     * These fields match map entries only when filled through their setters. The long constructor
     * writes most keys straight to the map, so getters such as getSessionId or getTopicId return
     * null after it.
     */
    private String sessionId;
    private String topicId;
    private String branchCode;
    private String branchSiteId;
    private String appointmentType;
    private String isDay;
    private String isDaySectionId;
    private String phoneProvider;

    private String emailNotify;
    private String isEmailNotifierAddress;
    private String isSMSNumber;
    private String isSmsNotify;

    private String isDuration;

    /**
     * One value is reused for the employee auth id, employee id and system name keys, and as the
     * channel name for LAKOSSAGI contracts. As a field initializer it is assigned before either
     * constructor body runs, which settingCommonStuff relies on.
     */
    private String commonCallId = "SMARTBANK";

    public String getEmailNotify() {
        return emailNotify;
    }

    public void setEmailNotify(String emailNotify) {

        this.emailNotify = emailNotify;
        setObject(EMAIL_NOTIFIER,emailNotify);
    }

    public String getIsEmailNotifierAddress() {
        return isEmailNotifierAddress;
    }

    public void setIsEmailNotifierAddress(String isEmailNotifierAddress) {
        this.isEmailNotifierAddress = isEmailNotifierAddress;
        setObject(EMAIL_NOTIFIER_ADDRESS,isEmailNotifierAddress);
    }

    public String getIsSMSNumber() {

        return isSMSNumber;
    }

    public void setIsSMSNumber(String isSMSNumber) {
        this.isSMSNumber = isSMSNumber;
        setObject(SMS_NUMBER,isSMSNumber);
    }

    public String getPhoneProvider() {
        return phoneProvider;

    }

    public void setPhoneProvider(String phoneProvider) {
        this.phoneProvider = phoneProvider;
        // Uses the literal key isSMSNumberProvider, the same key the long constructor writes, so
        // both paths set the same entry.
        setObject("isSMSNumberProvider", phoneProvider);
    }

    public String getIsSmsNotify() {
        return isSmsNotify;

    }

    public void setIsSmsNotify(String isSmsNotify) {
        this.isSmsNotify = isSmsNotify;
        setObject(SMS_NOTIFY,isSmsNotify);
    }

    /**
     * Writes isDuration as "2" straight to the map, so the isDuration field, and with it
     * getIsDuration, stays null until setIsDuration is called.
     */
    public Input_IDOPONTFOGLALAS() {
        setObject("isDuration", "2");
        settingCommonStuff();
    }

    public Input_IDOPONTFOGLALAS(
            String sessionId,
            String topicId,
            String branchSiteId,
            String branchCode,
            String duration,
            String appointmentType,
            String day,
            String daySectionId,
            String smsNotify,
            String smsNumberProvider,
            String smsNumber,
            String emailNotify,
            String emailaddress,
            String comment,
            boolean specialServing){


        // Reads the contract type from the session's login data, so that data must be available
        // before this object is built.
        settingCommonStuff();


        setObject("isSessionId", sessionId);
        setObject("isTopicId", topicId);
        setObject("isDuration", duration);
        setObject("isBranchCode", branchCode);
        setObject("isBranchSiteId", branchSiteId);
        setObject("isAppointmentType", appointmentType);
        setObject("isDay", day);
        setObject("isDaySectionId", daySectionId);
        setObject("isSMSNumberProvider", smsNumberProvider);
        setIsSpecialServing(specialServing);
        // smsNotify and emailNotify must be non-null, since equals is called on them. Any SMS flag
        // other than "N" is stored as "Y" together with the number, so "I" becomes "Y". "N" is
        // stored unchanged and no number is set, which makes validate skip the number check.
        if (!smsNotify.equals("N")){
            setIsSmsNotify("Y");
            setIsSMSNumber(smsNumber);
        } else {
            setIsSmsNotify(smsNotify);

        }
        // Unlike the SMS flag, a non-"N" e-mail flag is stored exactly as given, not turned into
        // "Y", and the address is set with it.
        if (!emailNotify.equals("N")){
            setEmailNotify(emailNotify);
            setIsEmailNotifierAddress(emailaddress);
        } else {
            setEmailNotify(emailNotify);
        }



        setObject("isComment", comment);

    }
    /**
     * These key names are shared by the setters and validate(), so a validation error is reported
     * under the same key the value is sent with.
     */
    public static final String EMAIL_NOTIFIER_ADDRESS = "isEmailNotifierAddress";
    public static final String SMS_NOTIFY="isSMSNotify";
    public static final String SMS_NUMBER="isSMSNumber";

    public static final String EMAIL_NOTIFIER="isEmailNotify";


    /**
     * If both flags are null or "N", no validator runs and the map stays empty. This is the case
     * for an object from the no-argument constructor when no notification setter has been called.
     * Otherwise the validators receive the map and the SMS_NUMBER or EMAIL_NOTIFIER_ADDRESS key to
     * record problems under.
     */
    @Override
    public Map<String, String> validate(){
        Map<String, String> errors = new HashMap<String, String>();

        if ( getIsSmsNotify()!= null && !getIsSmsNotify().equals("N") ){
            PhoneNumberValidator.validatePhoneNumber(errors, SMS_NUMBER, getIsSMSNumber());
}
        if ( getEmailNotify() != null && !getEmailNotify().equals("N") ){
            StringValidator.validateEmailAddress(errors, EMAIL_NOTIFIER_ADDRESS, getIsEmailNotifierAddress());

}
        return errors;
    }


    /**
     * Sets the channel and identity keys used by both constructors; only the channel name depends
     * on the contract type.
     */
    private void settingCommonStuff(){
        // retail contracts use the plain channel name, all others the "_V" variant
        String channelName = Session.getBejelentkezesiAdatok().getSzerzodesTipus().equals("LAKOSSAGI") ? commonCallId : "SMARTBANK_V";

        setObject("isLangCode", "HU");
        setObject("isChannelName",channelName);
        setObject("isEmployeeAuthId",commonCallId);
        setObject("isEmployeeId",commonCallId);
        setObject("isSystemName",commonCallId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        setObject("isSessionId", sessionId);
    }


    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
        setObject("isTopicId", topicId);
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
        setObject("isBranchCode", branchCode);
    }

    public String getBranchSiteId() {
        return branchSiteId;
    }

    public void setBranchSiteId(String branchSiteId) {
        this.branchSiteId = branchSiteId;
        setObject("isBranchSiteId", branchSiteId);

    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
        setObject("isAppointmentType", appointmentType);
    }

    public String getIsDay() {

        return isDay;
    }

    public void setIsDay(String day) {
        this.isDay = day;
        setObject("isDay", day);
    }

    public String getIsDaySectionId() {
        return isDaySectionId;
    }

    public void setIsDaySectionId(String daySectionId) {
        this.isDaySectionId = daySectionId;
        setObject("isDaySectionId", daySectionId);
    }

    public String getIsDuration() {

        return isDuration;
    }

    public void setIsDuration(String isDuration) {
        this.isDuration = isDuration;
        setObject("isDuration", isDuration);

    }

    /**
     * Returns true only when the stored string is exactly "Y". The value is read from the
     * inherited map rather than a field, so the isSpecialServing key must already be present, as
     * it is after the long constructor or setIsSpecialServing.
     */
    public boolean getIsSpecialServing() {
        return map.get("isSpecialServing").equals("Y")?true:false;
    }

    public void setIsSpecialServing(boolean specialServing) {
        // Maps true to "Y" and false to "N", the form getIsSpecialServing reads back.
        String isSpecialServing = specialServing?"Y":"N";
        setObject("isSpecialServing", isSpecialServing);

    }
}
