/*
 * Handles the purchase reply, where only errors matter. After innerParse, each String error code
 * is looked up under the mw.autopalyamatricavasarlas. prefix and replaced by its translation when
 * one exists. The errors then go onto a plain OutputAncestor.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class Parser_AUTOPALYAMATRICAVASARLAS extends ParserTemplate {

    @Override
    public OutputAncestor parseData(String xml) {

        innerParse(xml);

        OutputAncestor output = new OutputAncestor();
        // Iterating a copy lets errorMessages be changed inside the loop without disturbing the
        // iteration.
        ArrayList<?> errorList = new ArrayList<Object>(errorMessages);
        Iterator<?> iterator = errorList.iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            if (key != null && (key instanceof String)) {
                String keyStr = "mw.autopalyamatricavasarlas." + (String) key;
                String translated = OTPCommunicationFactory.languageInstance()
                        .getMessage(keyStr);
                EQLLogger.logError(keyStr + " - " + translated);

                // A lookup that returns the key itself counts as untranslated, so the raw code
                // stays. For example, code X1 becomes key mw.autopalyamatricavasarlas.X1.
                // Translated texts are appended, so they move behind untranslated entries.
                if (!keyStr.equals(translated)) {
                    errorMessages.remove(key);
                    errorMessages.add(translated);
                }

            }
        }

        addErrorMessagesToValueObject(output);

        return output;
    }

}
