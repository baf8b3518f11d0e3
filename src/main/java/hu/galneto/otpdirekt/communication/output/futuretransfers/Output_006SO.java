package hu.galneto.otpdirekt.communication.output.futuretransfers;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.Date;

/** Details of one scheduled transfer (006SO), filled by Parser_006SO. */
public class Output_006SO extends OutputAncestor {

	Date firstDate = null;
	Date lastDate = null;
	String targetAccount = null;
	String granteeName = null;
	Double transferAmount = null;
	String status = null;
	String transferType = null;
	String transferFrequency = null;
	String transferMode = null;
	String narration1 = null;
	String narration2 = null;
	String narration3 = null;

	public Output_006SO() {
		super();
	}

	public Date getFirstDate() { return firstDate; }
	public void setFirstDate(Date value) { this.firstDate = value; }

	public Date getLastDate() { return lastDate; }
	public void setLastDate(Date value) { this.lastDate = value; }

	public String getTargetAccount() { return targetAccount; }
	public void setTargetAccount(String value) { this.targetAccount = value; }

	public String getGranteeName() { return granteeName; }
	public void setGranteeName(String value) { this.granteeName = value; }

	public Double getTransferAmount() { return transferAmount; }
	public void setTransferAmount(Double value) { this.transferAmount = value; }

	public String getStatus() { return status; }
	public void setStatus(String value) { this.status = value; }

	public String getTransferType() { return transferType; }
	public void setTransferType(String value) { this.transferType = value; }

	public String getTransferFrequency() { return transferFrequency; }
	public void setTransferFrequency(String value) { this.transferFrequency = value; }

	public String getTransferMode() { return transferMode; }
	public void setTransferMode(String value) { this.transferMode = value; }

	public String getNarration1() { return narration1; }
	public void setNarration1(String value) { this.narration1 = value; }

	public String getNarration2() { return narration2; }
	public void setNarration2(String value) { this.narration2 = value; }

	public String getNarration3() { return narration3; }
	public void setNarration3(String value) { this.narration3 = value; }
}
