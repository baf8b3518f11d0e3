package hu.galneto.otpdirekt.communication.output.partnerprogram;

/**
 * One offer category of the partner programme and whether the customer subscribed to it.
 */
public class Record_PPKATEGORIA
{
	private String kategoriaId;
	private String name;
	private boolean on;

	public String getKategoriaId() {
		return kategoriaId;
	}

	public void setKategoriaId(String kategoriaId) {
		this.kategoriaId = kategoriaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}
}
