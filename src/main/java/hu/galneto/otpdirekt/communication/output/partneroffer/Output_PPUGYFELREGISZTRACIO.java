/*
 * Output type holding the single string regAzon, as its schema comment states, with a plain getter
 * and setter.
 */
package hu.galneto.otpdirekt.communication.output.partneroffer;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Output_PPUGYFELREGISZTRACIO extends OutputAncestor
{
	/* Schema:
							String regAzon		
	 */
	
	private String regAzon;

	public String getRegAzon() {
		return regAzon;
	}

	public void setRegAzon(String regAzon) {
		this.regAzon = regAzon;
	}
	
	
}
