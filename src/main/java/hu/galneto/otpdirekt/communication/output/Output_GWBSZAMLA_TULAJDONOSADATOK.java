/*
 * Adds two name strings, szamla_neve and tulajdonos_neve, to the inherited messages and flags;
 * both are null until set.
 */
package hu.galneto.otpdirekt.communication.output;

public class Output_GWBSZAMLA_TULAJDONOSADATOK extends OutputAncestor
{
	String szamla_neve;
	String tulajdonos_neve;

	public String getSzamla_neve()
	{
		return szamla_neve;
	}

	public void setSzamla_neve(String szamla_neve)
	{
		this.szamla_neve = szamla_neve;
	}

	public String getTulajdonos_neve()
	{
		return tulajdonos_neve;
	}

	public void setTulajdonos_neve(String tulajdonos_neve)
	{
		this.tulajdonos_neve = tulajdonos_neve;
	}
}
