/*
 * Lets the user pick which stored profile a deeplink should open, listing the session's profiles
 * in a RecyclerView filtered by the contract type that SBOuterFrameActivity retrieved from the
 * deeplink. Contract types for each profile are read from shared preferences keyed by the
 * profile's haz value. The adapter reports a tap through ProfileItemSelectedListener, and
 * onProfileClicked hands the chosen profile and deeplink menu to the activity before switching to
 * the Login page with this fragment's arguments. The close icon instead opens the deeplink's
 * return address when one is set, then also goes to Login.
 */
package hu.galneto.otpdirekt.functions.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ProfileChooserFragment extends SmartBankFragment implements ProfileItemSelectedListener {

    private ImageView imgCloseIcon;
    RecyclerView profileRecyclerView;
    ProfileRecyclerAdapter profileAdapter;
    Bundle parameters;

    @Override
    public void init() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied; the
        // framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_profile_chooser, null);

        imgCloseIcon = rootView.findViewById(R.id.imgCloseIcon);
        profileRecyclerView = rootView.findViewById(R.id.profileRecycler);
        // Filling the list needs the recycler view found just above, so this call has to stay
        // after the findViewById lookups.
        setupRecyclerView();

        // Kept only so onProfileClicked can forward the same arguments to the Login page.
        parameters = getArguments();

        imgCloseIcon.setOnClickListener(v -> {
            // Return to the caller given in the deeplink, if any
            if(Session.isHasDeeplinkReturnURL()){
                String redirectUrl = Session.getDeeplinkReturnURL();
                if (redirectUrl!=null){
                    if(!redirectUrl.startsWith("http://") && !redirectUrl.startsWith("https://"))
                        redirectUrl = "http://" + redirectUrl;
                    Intent returnIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                    startActivity(returnIntent);
                }
            }

            ((SBOuterFrameActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
            ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login);
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public String getTitle() {
        return " ";
    }


    /**
     * Reads the boolean stored under "isLakossagi" followed by the haz value, so haz "12" looks up
     * "isLakossagi12"; false when the key is absent.
     */
    public static boolean retrieveLakossagiByHaz(Context c, String haz){
        SharedPreferences sharedPreferences = EQLSharedPreferences.getSimplePromoPreferences(c);
        return sharedPreferences.getBoolean("isLakossagi" + haz, false);
    }

    /**
     * The key is "szerzodesTipus" followed by haz; the empty default means no type is stored, and
     * the filter below adds such profiles whatever contract type was requested.
     */
    public static String retrieveSzerzodesTipusByHaz(Context c, String haz){
        SharedPreferences sharedPreferences = EQLSharedPreferences.getSimplePromoPreferences(c);
        return sharedPreferences.getString("szerzodesTipus" + haz, "");
    }

    public void setupRecyclerView()
    {
        profileRecyclerView.setLayoutManager(new LinearLayoutManager(profileRecyclerView.getContext()));

        // This vertical manager replaces the one set on the line above and is the one the list
        // ends up using.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        profileRecyclerView.setLayoutManager(linearLayoutManager);
        profileRecyclerView.setItemAnimator(new DefaultItemAnimator());
        profileRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        profileAdapter = new ProfileRecyclerAdapter(getContext(), this);

        // Profiles matching the contract type from the deeplink; all profiles if none match
        List<SBProfile> filteredList = new ArrayList<>();

        // Contract type requested by the deeplink; an empty value skips the filtering loop
        // entirely.
        String szerzodesTipus = SBOuterFrameActivity.getRetrievedContractType();

        if (!szerzodesTipus.equals("")){
            for (SBProfile profil : Session.getProfiles()){
                // && binds tighter than ||, so a profile with no stored type is always added here;
                // otherwise "lakossagi" keeps profiles stored as "LAKOSSAGI", "vallalkozoi" keeps
                // profiles with any other stored type, and any other requested value keeps only
                // untyped profiles.
                if (szerzodesTipus.equals("lakossagi") && retrieveSzerzodesTipusByHaz(getContext(), profil.getHaz()).equals("LAKOSSAGI") ||
                        retrieveSzerzodesTipusByHaz(getContext(), profil.getHaz()).equals("")){
                    filteredList.add(profil);
                }else if (szerzodesTipus.equals("vallalkozoi") && !retrieveSzerzodesTipusByHaz(getContext(), profil.getHaz()).equals("LAKOSSAGI") ||
                        retrieveSzerzodesTipusByHaz(getContext(), profil.getHaz()).equals("")){
                    filteredList.add(profil);
                }
            }
        }

        // When no type was requested or no profile matched, every session profile is shown, so the
        // filter never leaves the list empty.
        if (filteredList.size() == 0) filteredList = Session.getProfiles();

        profileAdapter.setProfilesList(filteredList);

        profileRecyclerView.setAdapter(profileAdapter);
        profileRecyclerView.setNestedScrollingEnabled(false);

        profileAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the adapter after it restyles the tapped row; the profile and deeplink menu are
     * handed to the activity before the page switch, and the saved arguments go with it to Login.
     */
    @Override
    public void onProfileClicked(final SBProfile sbProfile) {
        ((SBOuterFrameActivity)getActivity()).getToolbar().setVisibility(View.VISIBLE);
        ((SBOuterFrameActivity)getActivity()).setSelectedProfileFromDeepLink(sbProfile, SBOuterFrameActivity.getRetrievedMenu());
        ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login, parameters);
    }

}
