/*
 * Turns a list of acceptance points into list rows showing name, accepted categories and, when a
 * current location is known and the search is not country-wide, the distance. The map interface
 * supplies the location and also receives the row clicks. getCount and getView read the items
 * field, so the list given to setAcceptancePoints is what gets shown. Each row click hands the
 * point's id and the distance text shown in that row to ToDetailsClickListener.
 */
package hu.galneto.szepkartya.model;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.UI.SZEPMapInterface;
import hu.galneto.szepkartya.UI.SplashActivity;
import hu.galneto.szepkartya.UI.ToDetailsClickListener;

import java.util.ArrayList;

public class AcceptPointListAdapter extends ArrayAdapter<AcceptancePoint> {

	private ArrayList<AcceptancePoint> items;
	private Activity activity;
	private SZEPMapInterface mapInterface;

	public AcceptPointListAdapter(Activity c, SZEPMapInterface map,
			int textViewResourceId, ArrayList<AcceptancePoint> accpets) {
		super(c, textViewResourceId, accpets);
		this.items = accpets;
		this.activity = c;
		this.mapInterface = map;
	}

	/**
	 * Only swaps the list that getCount and getView read; it does not call notifyDataSetChanged,
	 * so the caller must do that to refresh the list.
	 */
	public void setAcceptancePoints(ArrayList<AcceptancePoint> accpetacepoints) {
		this.items = accpetacepoints;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is, so every field set below must be reset on each call or
		// it would keep the previous row's content.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listitem, null);
		}
		AcceptancePoint o = items.get(position);
		if (o != null) {
			TextView nametv = (TextView) v.findViewById(R.id.nametv);
			TextView typestv = (TextView) v.findViewById(R.id.typestview);
			TextView distancetv = (TextView) v.findViewById(R.id.distancetview);
			TextView addresstv = (TextView) v.findViewById(R.id.addresstview);

			nametv.setText(o.getName());
			// On a tablet the categories, with their voucher prefix, go into the address view and
			// the types view is hidden; otherwise the address view shows the fixed voucher label
			// and the types view shows the categories.
			if(SplashActivity.isTablet)
			{
				addresstv.setText(o.getAcceptedCategoriesString(activity));
				typestv.setVisibility(View.GONE);
			}
			else
			{
				addresstv.setText(getContext().getResources().getString(R.string.utalvany));
				typestv.setText(o.getAcceptedCategoriesString(activity));
			}

			Location mylocation = this.mapInterface.getMyLocation();
			// Cleared first so a recycled row never keeps an old distance, and so the click
			// listener gets "" when no distance is shown.
			distancetv.setText("");
			if (mylocation != null && !SearchParameters.isCountrySearch()) {
				distancetv.setVisibility(View.VISIBLE);
				double[] distance = o.getDistanceFromCurrentLocation(mylocation);
				String distancestr = "";
				// Unit 0 means metres, rounded to the nearest whole number: 734.6 gives "735m".
				// Unit 1 means kilometres, already rounded to one decimal: 1.2 gives "1.2km".
				if (distance[1] == 0.) {
					distancestr += ((int) (distance[0] + 0.5));
				} else {
					distancestr += distance[0];
				}
				distancestr += distance[1] == 0. ? "m" : "km";
				distancetv.setText(distancestr);
			} else {
				distancetv.setVisibility(View.GONE);
			}
			
			v.setOnClickListener(new ToDetailsClickListener(mapInterface, o.getId(),distancetv.getText().toString()));
		}

		return v;
	}

}
