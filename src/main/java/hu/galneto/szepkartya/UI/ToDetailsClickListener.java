/*
 * Click listener that stores a point id and distance label when built and passes both to the
 * activity's toDetails on every click.
 */
package hu.galneto.szepkartya.UI;

import android.view.View;

public class ToDetailsClickListener implements View.OnClickListener{
	private long id;
	private SZEPMapInterface activity;
	private String distanceString;
	
	public ToDetailsClickListener(SZEPMapInterface activity, long id, String distanceString){
		this.id=id;
		this.activity = activity;
		this.distanceString = distanceString;
	}
	@Override
	public void onClick(View v) {
		activity.toDetails(id, distanceString);
		
	}

}
