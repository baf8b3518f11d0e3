/*
 * Lookup contract for localized messages; GUIUtil treats a null result, or one equal to the key,
 * as a missing translation.
 */
package hu.galneto.otpdirekt.util;

import java.util.List;

public interface ILanguageProperties {
    public String getMessage(String key);
    public String getMessage(String key,String defaultValue);
    public String getMessage(String key, boolean rawtext);
    public List<String> getSubfixesForPrefix(String aPrefix);
    public String getLanguage();
    public void setLanguage(String language);
}
