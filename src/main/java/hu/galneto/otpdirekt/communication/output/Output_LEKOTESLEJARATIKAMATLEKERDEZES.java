/*
 * Adds a single string, futamidoVegiKamat, to the inherited result; it is kept as text and stays
 * null until set.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_LEKOTESLEJARATIKAMATLEKERDEZES extends OutputAncestor
{
	
	private String futamidoVegiKamat;

	public String getFutamidoVegiKamat()
	{
		return futamidoVegiKamat;
	}

	public void setFutamidoVegiKamat(String futamidoVegiKamat)
	{
		this.futamidoVegiKamat = futamidoVegiKamat;
	}
	
	
}
