/*
 * Base for lookup lists that translate between stored keys and display strings kept in one map,
 * which subclasses fill lazily in initMapIfNeeded; each accessor calls it first so the map is
 * ready before use.
 */
package hu.galneto.otpdirekt.functions.other.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SearchListAncestor implements ISearchList {

	protected Map<String,String> map = null;
	
	protected abstract void initMapIfNeeded();
	
	@Override
	public String objectForKey(String key) {
		initMapIfNeeded();
		if(key == null){
			return null;
		}
		// A key absent from the map returns the empty string, while a null key returns null.
		String string = map.get(key);
		if(string == null){
			return "";
		}
		return string;
	}

	@Override
	public String keyForObject(String object) {
		initMapIfNeeded();
		if(object == null){
			return null;
		}
		// Reverse lookup scans every entry; with duplicate values the first key in the map's
		// iteration order wins, and no match gives null.
		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			String string = map.get(key);
			if(string != null && string.equals(object)){
				return key;
			}
		}
		return null;
	}
	
	/**
	 * Returns the field itself, so changes made through it affect later lookups.
	 */
	public Map<String,String> getMap(){
		initMapIfNeeded();
		return map;
	}

	@Override
	public List<String> allString() {
		initMapIfNeeded();
		List<String> list = new ArrayList<String>();
		Set<String> keySet = map.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			String string = map.get(key);
			list.add(string);
		}
		// Values come back sorted alphabetically, not in key order.
		Collections.sort(list);
		return list;
	}

}
