package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

import java.util.HashMap;
import java.util.Map;

/**
 * A stored template of the login answer: its name, its type and its raw values (name -> value).
 * Subclasses copy the raw values into inputToTemplate under the input field names in
 * generateValues; the form reads them back with getValueForInputString. Templates sort by name.
 */
public class TemplateAncestor implements Comparable<TemplateAncestor> {
	private String name;
	private String type;
	protected Map<String, String> values = new HashMap<String, String>();
	protected Map<String, String> inputToTemplate = new HashMap<String, String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, String> getValues() {
		return values;
	}

	/** Raw values of a template saved locally after a transfer (SBThreeStepAncestorFragment, CommonThreeStep). */
	public void setValues(Map<String, String> values) {
		this.values = values;
	}

	/** Input field name -> value of a template saved locally after a transfer. */
	public void setInputToTemplate(Map<String, String> inputToTemplate) {
		this.inputToTemplate = inputToTemplate;
	}

	/** The generic template maps nothing; subclasses fill inputToTemplate from values. */
	public void generateValues() {
	}

	public String getValueForInputString(String inputName) {
		return inputToTemplate.get(inputName);
	}

	@Override
	public int compareTo(TemplateAncestor another) {
		String a = name == null ? "" : name;
		String b = another == null || another.name == null ? "" : another.name;
		return a.compareToIgnoreCase(b);
	}
}
