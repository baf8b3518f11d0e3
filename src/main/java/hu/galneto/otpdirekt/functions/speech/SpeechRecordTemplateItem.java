/*
 * Pairs a template with the fitRatio it got against the spoken text; compareTo orders items by
 * that ratio ascending, lowest fit first.
 */
package hu.galneto.otpdirekt.functions.speech;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;

public class SpeechRecordTemplateItem implements Comparable<SpeechRecordTemplateItem> {

    TemplateAncestor template;
    float fitRatio;

    @Override
    public int compareTo(SpeechRecordTemplateItem another) {
        // Float.compareTo puts NaN above all values and -0.0 below 0.0.
        Float f1 = new Float(fitRatio);
        return f1.compareTo(another.fitRatio);
    }

    public void setTemplate(TemplateAncestor template) {
        this.template = template;
    }

    public TemplateAncestor getTemplate() {
        return template;
    }

}
