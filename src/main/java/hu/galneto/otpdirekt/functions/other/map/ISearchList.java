/*
 * Two-way lookup between keys and display strings, plus the full list of display strings.
 */
package hu.galneto.otpdirekt.functions.other.map;

import java.util.List;

public interface ISearchList {

    public String objectForKey(String key);

    public String keyForObject(String object);

    public List<String> allString();
}
