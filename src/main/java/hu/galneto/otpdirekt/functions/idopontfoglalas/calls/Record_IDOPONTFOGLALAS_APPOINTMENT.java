package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

/**
 * An appointment the customer has already booked (IDOPONTFOGLALAS_START appointmentlist): its id,
 * topic, branch, start time, whether it is special serving, and the notification e-mail.
 */
public class Record_IDOPONTFOGLALAS_APPOINTMENT {

    private String appointmentId;
    private String topicId;
    private String topicName;
    private String branchId;
    private String branchCode;
    private String branchName;
    private String branchAddress;
    private String startTime;
    private boolean specialServing;
    private String emailNotifyAddress;

    public String getAppointmentId() { return appointmentId; }
    public void setAppointmentId(String appointmentId) { this.appointmentId = appointmentId; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getTopicName() { return topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }
    public String getBranchId() { return branchId; }
    public void setBranchId(String branchId) { this.branchId = branchId; }
    public String getBranchCode() { return branchCode; }
    public void setBranchCode(String branchCode) { this.branchCode = branchCode; }
    public String getBranchName() { return branchName; }
    public void setBranchName(String branchName) { this.branchName = branchName; }
    public String getBranchAddress() { return branchAddress; }
    public void setBranchAddress(String branchAddress) { this.branchAddress = branchAddress; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public boolean getSpecialServing() { return specialServing; }
    public void setSpecialServing(boolean specialServing) { this.specialServing = specialServing; }
    public String getEmailNotifyAddress() { return emailNotifyAddress; }
    public void setEmailNotifyAddress(String emailNotifyAddress) { this.emailNotifyAddress = emailNotifyAddress; }
}
