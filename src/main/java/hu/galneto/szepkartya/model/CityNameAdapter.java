/*
 * Backs a city autocomplete field with City objects and filters them by typed prefix. The
 * constructor copies the cities into items, and subItems is the list that getCount, getItem and
 * getView read. CityNameFilter builds the matching list off the UI thread, and publishResults then
 * makes that list subItems, sorted by name and zip code, and refreshes the view. The names list
 * passed to the base class is not what getCount, getItem or getView read.
 */
package hu.galneto.szepkartya.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import hu.galneto.szepkartya.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CityNameAdapter extends ArrayAdapter<String> {

    /**
     * items holds the full copied city list; subItems and filtered start out as that same list
     * object.
     */
    public ArrayList<City> items = new ArrayList<City>(), allItems, filtered,subItems;
	private Filter filter;

    public CityNameAdapter(Context context, int textViewResourceId, ArrayList<String> names, ArrayList<City> citys) {
        super(context, textViewResourceId, names);
        this.items.addAll(citys);
        subItems=items;
        filtered = items;
    }

    @Override
	public Filter getFilter() {
		if(filter == null)
		{
			filter = new CityNameFilter();
		}
		return filter;
	}

    @Override
    public int getCount() {
        return subItems.size();
    }


    @Override
    public String getItem(int index) {
        // Returns the shown name, so this is the text the autocomplete field takes when a row is
        // picked.
        return subItems.get(index).getShownName();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call; convertView is not reused.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);

        view.setText(subItems.get(position).getShownName());

        return view;
    }
    
    class CitynameComparator implements Comparator<City> {

		@Override
		public int compare(City lhs, City rhs) {
			// Orders by name, then by zip code, by comparing the two joined strings; for example
			// "Pécs" with zip "7600" becomes "Pécs7600".
			return (lhs.getName()+lhs.getZipCode()).compareTo(rhs.getName()+rhs.getZipCode());
		}

	}
    
    private class CityNameFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The constraint is lower-cased here and again below, and both sides pass through
			// GUIUtil.removeSpecialCharsFromString before the prefix test.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if(constraint != null && constraint.toString().length() > 0) 
			{
				ArrayList<City> filt = new ArrayList<City>();
				ArrayList<City> localItems = new ArrayList<City>();
				// Filtering works on a snapshot of items taken under the filter's lock, so the
				// loop does not read items while it is being changed.
				synchronized (this) {
					localItems.addAll(items);
				}
				int max = localItems.size();
				for (int i=0; i<max; i++) {
					String shownName = localItems.get(i).getShownName();
					if(GUIUtil.removeSpecialCharsFromString(shownName.toLowerCase()).startsWith(GUIUtil.removeSpecialCharsFromString(constraint.toString().toLowerCase())))
						filt.add(localItems.get(i));
				}
				result.count = filt.size();
				result.values = filt;
			} 
			else 
			{
				synchronized (this) {
					// An empty constraint yields a copy of the items list.
					result.values = new ArrayList<City>(items);
					result.count = items.size();
				}
			}
			return result;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) 
		{
			// A null constraint shows the full items list unsorted. Any other result list is
			// sorted in place before it is shown.
			if (constraint == null)
			{
				subItems = items;
			}
			else
			{
				subItems = (ArrayList<City>) results.values;
				// Sorts in place on the UI thread. For an empty constraint this reorders a copy
				// of items.
				Collections.sort(subItems,new CitynameComparator());
			}
			notifyDataSetChanged();
		}
	}


}
