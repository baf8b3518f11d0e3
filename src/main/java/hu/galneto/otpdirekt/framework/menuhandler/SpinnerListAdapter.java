package hu.galneto.otpdirekt.framework.menuhandler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.functions.other.settings.ProfileSettingsFragment;
import hu.galneto.otpdirekt.util.FormatUtil;

/**
 * Rows of the profile chooser. Positions index directly into data, the same array passed to
 * ArrayAdapter.
 */
public class SpinnerListAdapter extends ArrayAdapter<SBProfile> {

	private Context context;
	private int layoutResourceId;
	private SBProfile data[] = null;
	private Drawable selectedItemIcon;
	
	public SpinnerListAdapter(Context context, int layoutResourceId, SBProfile[] data, Drawable selectedItemIcon) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.selectedItemIcon = selectedItemIcon;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh row, so the listeners below never carry over from a view
		// recycled from another position.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(layoutResourceId, parent, false);

		RelativeLayout rl = (RelativeLayout) row.findViewById(R.id.parentLayout);
		TextView tv_name = (TextView) row.findViewById(R.id.name_tv);
		TextView tv_details = (TextView) row.findViewById(R.id.details_tv);
		ImageView iv_profilepicture = (ImageView)row.findViewById(R.id.profilepicture_iv);
		ImageButton ibtnEdit = (ImageButton) row.findViewById(R.id.ibtnEdit);
		LinearLayout llDetails = (LinearLayout) row.findViewById(R.id.llDetails);
		
		// Tapping the details or the picture both switch to this profile. With any context other
		// than SBOuterFrameActivity these take no tap (below): it goes to the list's item click.
		llDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SpinnerListAdapter.this.context instanceof SBOuterFrameActivity) {
					((SBOuterFrameActivity)SpinnerListAdapter.this.context).profileChanged(data[position], true);
				}
			}
		});
		
		iv_profilepicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SpinnerListAdapter.this.context instanceof SBOuterFrameActivity) {
					((SBOuterFrameActivity)SpinnerListAdapter.this.context).profileChanged(data[position], true);
				}
			}
		});
		
		// getName already returns hazName when set, otherwise the name with double spaces removed;
		// trim also strips edge whitespace.
		tv_name.setText(FormatUtil.formatAccountName(data[position].getName().trim(), true));
		
		tv_details.setText(FormatUtil.formatUserId(data[position].getHaz()) + "\n" + data[position].getAccountNumber());
		
		// Any exception while creating or showing the settings fragment is swallowed, and the
		// current screen stays as it was.
		ibtnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProfileSettingsFragment fragment = null;
				try {
					fragment = ProfileSettingsFragment.class.newInstance();
					fragment.setProfile(data[position]);
					((SBOuterFrameActivity)SpinnerListAdapter.this.context).switchContent(fragment, true);
					
					if (SpinnerListAdapter.this.context instanceof SBOuterFrameActivity) {
						((SBOuterFrameActivity)SpinnerListAdapter.this.context).closeMenu();
					}
				} catch (Exception e) {
					// do nothing here...
				}
			}
		});
		// Logged in, the row's children take no tap and the edit button no focus (which would keep
		// the list's item click from firing), so a tap on the row reaches MenuHandler's item click.
		boolean outer = context instanceof SBOuterFrameActivity;
		llDetails.setClickable(outer);
		iv_profilepicture.setClickable(outer);
		ibtnEdit.setClickable(outer);
		ibtnEdit.setFocusable(outer);

		// Only selected rows get the highlight background; both branches show the same profile
		// picture.
		if(data[position].isSelected()) {
        	rl.setBackgroundColor(context.getResources().getColor(R.color.profileChooserSelected));
        	iv_profilepicture.setImageDrawable(data[position].getProfilePicture());
        } else {
        	Drawable profileBg = context.getResources().getDrawable(R.drawable.profile_circle_menu);
        	iv_profilepicture.setImageDrawable(data[position].getProfilePicture());
        }		
		
		return row;
	}

	/**
	 * Matches on haz alone, unlike matchesHazAndAccountNumber, which also compares the account number. Returns 0 when
	 * nothing matches, so a missing profile cannot be told apart from the first row.
	 */
	public int getPositionByItem(SBProfile profile) {
		for (int ii = 0; ii < data.length; ii++) {
			if (data[ii].getHaz().equals(profile.getHaz())) {
				return ii;
			}
		}
		return 0;
	}	
}
