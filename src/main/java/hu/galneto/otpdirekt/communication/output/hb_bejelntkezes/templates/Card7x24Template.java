/*
 * Copies the raw TRANSFERCARD and TRANSFERAMOUNT values into the input keys that its two getters
 * read back.
 */
package hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates;

public class Card7x24Template extends TemplateAncestor {

    @Override
    public void generateValues() {

        inputToTemplate.put("isTargetCard", values.get("TRANSFERCARD"));
        inputToTemplate.put("isTransferAmount", values.get("TRANSFERAMOUNT"));

    }

    /**
     * Reads a key filled by generateValues, so it relies on that method having been run first.
     */
    public String getTransferCard() {
        return getValueForInputString("isTargetCard");
    }

    public String getTransferAmount() {
        return getValueForInputString("isTransferAmount");
    }
}
