package hu.galneto.otpdirekt.framework.customGUI.components.profilechooser;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import java.util.ArrayList;
import java.util.List;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * The login screen's profile chooser: one row per stored profile (the selected one highlighted)
 * and a "new registration" row. Tapping another profile selects it and tells the callback; the
 * chooser grows into the space the login screen frees below it (largeSize, defaultLarge).
 */
public class SBProfileChooser extends LinearLayout {

    private final List<SBProfile> profiles = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private SBProfile mainProfile;
    private ProfileChooserCallback callback;
    private View lastView;
    private int extraHeight = 0;

    public SBProfileChooser(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SBProfileChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setProfileChooserCallback(ProfileChooserCallback callback) {
        this.callback = callback;
    }

    /** The view below the chooser (the login screen's scroll view). */
    public void setLastView(View lastView) {
        this.lastView = lastView;
    }

    public void createProfiles(List<SBProfile> list) {
        profiles.clear();
        if (list != null) {
            profiles.addAll(list);
        }
        if (mainProfile == null || getSelectedProfilePosition(mainProfile) < 0) {
            SBProfile selected = Identity.getSelectedProfile();
            mainProfile = selected != null && getSelectedProfilePosition(selected) >= 0 ? selected
                    : (profiles.isEmpty() ? null : profiles.get(0));
        }
        recreate();
    }

    /** Rebuilds the rows from the current profiles. */
    public void recreate() {
        removeAllViews();
        rows.clear();
        for (int i = 0; i < profiles.size(); i++) {
            final SBProfile profile = profiles.get(i);
            TextView row = makeRow(FormatUtil.formatAccountName(profile.getName() == null ? "" : profile.getName().trim(), true));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    profileClicked(profile);
                }
            });
            rows.add(row);
            addView(row);
        }
        TextView add = makeRow(GUIUtil.getValue("mobilalkalmazas.ui.menu.new.registration", "Új szerződés regisztrálása"));
        add.setTextColor(getResources().getColor(R.color.SBTextBlue));
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.addProfileClicked();
                }
            }
        });
        addView(add);
        if (mainProfile != null) {
            changeProfileColor(getSelectedProfilePosition(mainProfile));
        }
        applyHeight();
    }

    private TextView makeRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        int pad = GUIUtil.getDp(getContext(), 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void profileClicked(SBProfile profile) {
        if (mainProfile != null && profile.getHaz() != null && profile.getHaz().equals(mainProfile.getHaz())) {
            return;
        }
        setMainProfile(profile);
        changeProfileColor(getSelectedProfilePosition(profile));
        Identity.setSelectedProfile(getContext(), profile);
        if (callback != null) {
            callback.profileChanged(profile, RegistrationSharedPreferences.getBalanceBoxTypeInLogin(getContext(), profile.getHaz()));
        }
    }

    public void setMainProfile(SBProfile profile) {
        this.mainProfile = profile;
    }

    /** The menu chose a profile: shown as selected, the callback is not told. */
    public void setSelectedProfileFromMenu(SBProfile profile) {
        setMainProfile(profile);
        changeProfileColor(getSelectedProfilePosition(profile));
    }

    /** Position of the profile (same haz) in the list, or -1. */
    public int getSelectedProfilePosition(SBProfile profile) {
        if (profile == null) {
            return -1;
        }
        for (int i = 0; i < profiles.size(); i++) {
            String haz = profiles.get(i).getHaz();
            if (haz != null && haz.equals(profile.getHaz())) {
                return i;
            }
        }
        return -1;
    }

    /** Highlights the row at position, the others go back to normal. */
    public void changeProfileColor(int position) {
        for (int i = 0; i < rows.size(); i++) {
            TextView row = rows.get(i);
            if (i == position) {
                row.setBackgroundColor(getResources().getColor(R.color.profileChooserSelected));
                row.setTextColor(getResources().getColor(R.color.textPrimary));
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.white));
                row.setTextColor(getResources().getColor(R.color.SBTextGrey));
            }
        }
    }

    /** Grows by the height of a view the login screen removed below the chooser. */
    public void largeSize(int removedViewHeight) {
        extraHeight += Math.max(0, removedViewHeight);
        applyHeight();
    }

    /** Takes the space the removed balance boxes left, once they are laid out. */
    public void largeSizeWithDelay() {
        post(new Runnable() {
            @Override
            public void run() {
                int below = lastView != null ? Math.max(0, lastView.getHeight() - getHeight()) : 0;
                largeSize(below);
            }
        });
    }

    /** A fixed minimum height while nothing is shown below the chooser. */
    public void defaultLarge(int heightPx) {
        extraHeight = 0;
        setMinimumHeight(heightPx);
    }

    private void applyHeight() {
        if (extraHeight > 0) {
            setMinimumHeight(getMeasuredHeight() + extraHeight);
        }
    }
}
