/*
 * Holds one recognized voice command: the function it maps to, an amount, the full spoken text and
 * candidate templates with their fit. It travels both as Serializable and as Parcelable, but the
 * parcel carries only four values, in this order: full text, amount, function name and the
 * template name to select; date, minValue and the template list are not parcelled.
 * getTemplateToSelect fills the selected name from the first template on first use and keeps it,
 * so writeToParcel always sends a name when templates exist.
 */
package hu.galneto.otpdirekt.functions.speech;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Card7x24Template;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.MatricaTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PrepaidTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TransferTemplate;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Egy sz textbol keszulo rekord
 * 
 */
public class SpeechRecordItem implements Serializable, Parcelable {

    private static final long serialVersionUID = 1392360273674889758L;

    public final static String PARCELABLE_DEF_STRING = "SPEECH_DATA_P_STR";

    Date date;

    String fullString;

    float minValue;

    /**
     * a funkc.kodja
     */
    SpeechRecordFunction function;

    List<SpeechRecordTemplateItem> templates;
    String templateToSelect = null;

    // összeg
    int sum;

    /**
     * 
     * @return function string.
     */
    public String functionStr() {
        if (function != null) {
            // Drops the three-character "SR_" prefix, e.g. SR_034 gives "034" and
            // SR_PREPAIDFELTOLTES gives "PREPAIDFELTOLTES".
            return function.name().substring(3);
        }
        return null;
    }

    /**
     * Default constructor.
     */
    public SpeechRecordItem() {
        // empty constructor.
    }

    /**
     * Parcelable constructor.
     * 
     * @param p
     *            parcel
     */
    public SpeechRecordItem(Parcel p) {
        // Reads must follow the exact order of writeToParcel, or values land in the wrong fields.
        fullString = p.readString();
        sum = p.readInt();
        // valueOf throws if the stored name is not a constant of the enum.
        function = SpeechRecordFunction.valueOf(p.readString());
        templateToSelect = p.readString();
    }

    public String getTemplateToSelect() {
        // Once set, the name is returned as is, even if the templates list changes later.
        if (templateToSelect != null) {
            return templateToSelect;
        }

        if (templates != null && templates.size() > 0) {
            // Takes the first list entry.
            templateToSelect = templates.get(0).getTemplate().getName();
        }

        return templateToSelect;
    }

    public List<SpeechRecordTemplateItem> getTemplates() {
        return templates;
    }

    public void setTemplates(List<SpeechRecordTemplateItem> templates) {
        this.templates = templates;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setFunction(SpeechRecordFunction function) {
        this.function = function;
    }

    public String getFullString() {
        return fullString;
    }

    public void setFullString(String fullString) {
        this.fullString = fullString;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public SpeechRecordFunction getFunction() {
        return function;
    }

    public enum SpeechRecordFunction {
        /**
         * Each constant names the template class its command is matched against.
         */
        SR_029NORMAL(TransferTemplate.class), SR_034(Card7x24Template.class), SR_AUTOPALYAMATRICAVASARLAS(MatricaTemplate.class), SR_PREPAIDFELTOLTES(PrepaidTemplate.class);

        Class templateClass;

        SpeechRecordFunction(Class clazz) {
            templateClass = clazz;
        }

        public Class getTemplateClass() {
            return templateClass;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(fullString);
        p.writeInt(sum);
        // Calls name() directly, so function must be set before parcelling.
        p.writeString(function.name());
        // Goes through the getter rather than the field, so a default name is derived and written
        // even if it was never read before.
        p.writeString(getTemplateToSelect());
    }

    public static final Parcelable.Creator<SpeechRecordItem> CREATOR = new Parcelable.Creator<SpeechRecordItem>() {
        @Override
        public SpeechRecordItem createFromParcel(Parcel p) {
            return new SpeechRecordItem(p);
        }

        @Override
        public SpeechRecordItem[] newArray(int size) {
            return new SpeechRecordItem[size];
        }
    };

}
