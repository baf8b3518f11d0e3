/*
 * Binds a list of SBProfile entries to rows that show an initials avatar, the name, the account
 * number and the haz value. Avatars come from getInitials and generateProfilePicture, which build
 * two colour variants for each row that swap primaryGreen and white. A tap on a row swaps in the
 * green-first variant, recolours the row's text and background, and forwards the profile to the
 * ProfileItemSelectedListener given at construction. The list is supplied through setProfilesList
 * before the adapter is attached.
 */
package hu.galneto.otpdirekt.functions.deeplink;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter<ProfileRecyclerAdapter.ProfileItemViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts empty; setProfilesList replaces the reference, possibly with null, and getItemCount
     * reports a null list as zero rows.
     */
    private List<SBProfile> profilesList = new ArrayList<>();
    private ProfileItemSelectedListener mProfileItemSelectedListener;
    private Context mContext;
    /**
     * Set to the bound position on each bind and to the clicked position on each tap; it is -1
     * until a row is bound.
     */
    int rowIndex = -1;

    public ProfileRecyclerAdapter(Context ctx, ProfileItemSelectedListener listener) {

        inflater = LayoutInflater.from(ctx);
        mContext = ctx;
        mProfileItemSelectedListener = listener;

    }

    public List<SBProfile> getProfilesList() {
        return profilesList;
    }

    public void setProfilesList(List<SBProfile> profilesList) {
        this.profilesList = profilesList;
    }


    @Override
    public ProfileRecyclerAdapter.ProfileItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the row keeps its XML layout params and
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false);
        return new ProfileRecyclerAdapter.ProfileItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProfileRecyclerAdapter.ProfileItemViewHolder holder, final int position) {
        final SBProfile sbProfileItem = profilesList.get(position);

        // Both variants are built at bind time so the click handler can swap icons without
        // rebuilding them; the boolean only selects the colour order.
        Drawable profilePictureDrawable = generateProfilePicture(sbProfileItem.getName(), false);
        Drawable generatedClickedProfile = generateProfilePicture(sbProfileItem.getName(), true);

        holder.profileIcon.setImageDrawable(profilePictureDrawable);
        holder.profileName.setText(sbProfileItem.getName());

        holder.accountNumber.setText(sbProfileItem.getAccountNumber());

        holder.haz.setText(sbProfileItem.getHaz());

        rowIndex = position;

        // The listener captures this bind's holder, position and profile, and applies the selected
        // styling before it notifies the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowIndex = position;
                if (rowIndex == position) {
                    holder.itemView.setBackgroundColor(Color.WHITE);
                    holder.profileName.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
                    holder.accountNumber.setTextColor(Color.GRAY);
                    holder.haz.setTextColor(Color.GRAY);

                    holder.profileIcon.setImageDrawable(generatedClickedProfile);
                }

                mProfileItemSelectedListener.onProfileClicked(sbProfileItem);
            }
        });
    }


    private String getInitials(String name)
    {
        // Double spaces are collapsed and the name is split on single spaces, then each word's
        // first character is taken, so "Alpha Beta Gamma" gives "ABG"; an empty word makes
        // charAt(0) throw, which generateProfilePicture catches.
        String[] namesArrays = GUIUtil.removeDoubleSpaces(name).split(" ");

        String nameInitial = "";

        for(int i = 0; i<namesArrays.length;i++)
            nameInitial = nameInitial + namesArrays[i].charAt(0);

        return nameInitial;
    }

    private Drawable generateProfilePicture(String name, boolean isGreenPict) {
        try {

            // A single initial is used as it is, otherwise the first two, so "ABG" becomes "AB";
            // an empty result makes substring throw into the catch below.
            String nameInitial = getInitials(name);
            if(isGreenPict)
            {
                // The green variant passes primaryGreen before white, and the other branch passes
                // them in reverse order; the sizes are GUIUtil.getPx conversions of 600, 270 and
                // 27.
                return GUIUtil.createCharactersDrawable(mContext, (nameInitial.length()==1 ? nameInitial.toUpperCase():  nameInitial.substring(0, 2).toUpperCase()),  GUIUtil.getPx(mContext, 600), mContext.getResources().getColor(R.color.primaryGreen), Color.WHITE, GUIUtil.getPx(mContext, 270), GUIUtil.getPx(mContext, 27));
            } else{
                return GUIUtil.createCharactersDrawable(mContext, (nameInitial.length()==1 ? nameInitial.toUpperCase():  nameInitial.substring(0, 2).toUpperCase()),  GUIUtil.getPx(mContext, 600), Color.WHITE, mContext.getResources().getColor(R.color.primaryGreen), GUIUtil.getPx(mContext, 270), GUIUtil.getPx(mContext, 27));
            }

        } catch (Exception e){
            // Any failure while building the initials image, such as an empty name, falls back to
            // a generic person icon.
            Drawable draw = mContext.getResources().getDrawable(R.drawable.ic_person_green_24dp);
            return draw;
        }
    }

    @Override
    public int getItemCount() {
        if (profilesList == null) return 0;
        else return profilesList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so onBindViewHolder can set them
     * without further findViewById calls.
     */
    public class ProfileItemViewHolder extends RecyclerView.ViewHolder {

        ImageView profileIcon;
        TextView profileName, haz, accountNumber;

        public ProfileItemViewHolder(View itemView) {
            super(itemView);
            this.profileIcon = (ImageView) itemView.findViewById(R.id.profileIcon);
            this.profileName = (TextView) itemView.findViewById(R.id.profileName);
            this.haz = (TextView) itemView.findViewById(R.id.haz);
            this.accountNumber = (TextView) itemView.findViewById(R.id.accountNumber);
        }
    }

}
