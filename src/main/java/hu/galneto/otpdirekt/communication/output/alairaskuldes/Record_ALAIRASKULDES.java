package hu.galneto.otpdirekt.communication.output.alairaskuldes;

import java.util.List;

/**
 * Result of signing one transaction: its id and workflow name, the messages of the signature, and
 * the messages and infos of the signed record.
 */
public class Record_ALAIRASKULDES {

	private String transactionId;
	private String workflowName;
	private List<String> signMessages;
	private List<String> recordMessages;
	private List<String> infoList;

	public String getTransactionId() { return transactionId; }
	public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
	public String getWorkflowName() { return workflowName; }
	public void setWorkflowName(String workflowName) { this.workflowName = workflowName; }
	public List<String> getSignMessages() { return signMessages; }
	public void setSignMessages(List<String> signMessages) { this.signMessages = signMessages; }
	public List<String> getRecordMessages() { return recordMessages; }
	public void setRecordMessages(List<String> recordMessages) { this.recordMessages = recordMessages; }
	public List<String> getInfoList() { return infoList; }
	public void setInfoList(List<String> infoList) { this.infoList = infoList; }
}
