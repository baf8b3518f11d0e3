package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean;

/**
 * One item of a list bean: a key and its value.
 */
public class MBeanValue {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
