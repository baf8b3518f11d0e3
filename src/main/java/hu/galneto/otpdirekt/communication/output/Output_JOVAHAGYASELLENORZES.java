/*
 * Adds one boolean, finishedworkflow, to the inherited result state; it starts false and changes
 * only through its setter.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_JOVAHAGYASELLENORZES extends OutputAncestor
{	
	private boolean finishedworkflow = false;

	public boolean isFinishedworkflow()
	{
		return finishedworkflow;
	}

	public void setFinishedworkflow(boolean finishedworkflow)
	{
		this.finishedworkflow = finishedworkflow;
	}
}
