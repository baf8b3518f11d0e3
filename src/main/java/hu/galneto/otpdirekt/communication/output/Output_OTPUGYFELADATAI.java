/*
 * Adds one boolean, isQRApprovalDevice, to the inherited result; it starts false and is read
 * through isQRApprovalDevice().
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_OTPUGYFELADATAI extends OutputAncestor
{
	private boolean isQRApprovalDevice = false;

	public boolean isQRApprovalDevice()
	{
		return isQRApprovalDevice;
	}

	public void setQRApprovalDevice(boolean isQRApprovalDevice)
	{
		this.isQRApprovalDevice = isQRApprovalDevice;
	}
}
