/*
 * Shows a single partner program offer in detail. It tracks the screen view, sets up the toolbar
 * with back navigation and, from API 21 on, the status bar colour. It then reads the chosen offer
 * and the user's position from the intent extras and hosts a PartnerOfferDetailFragment for that
 * offer.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;

/**
 * <h3>Kedvezmény Program Ajánlat részletes adatainak Activity-je</h3>
 * */
public class PartnerOfferDetailActivity extends AppCompatActivity {

    /**
     * Position of the offer, read from the offer_pos extra. It is -1 until onCreate reads it.
     */
    int offerPos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.partner_offer_detail_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        PiwikHelper.getInstance().trackScreen(this.getApplicationContext(), "kedvezmeny_program_ajanlatok", "reszletes_oldal");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.offers", "Ajánlatok"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        // Window.setStatusBarColor exists only from API level 21, hence this check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.partner_program_color));
        }

        // get the just selected offer
        Bundle extras = getIntent().getExtras();
        // Expects the launching intent to carry the offer as a Parcelable under the key offer.
        Offer offer = extras.getParcelable("offer");
        offerPos = getIntent().getExtras().getInt("offer_pos");

        // sets the selflocation in offer from lat/lng
        Double lat = extras.getDouble("lat");
        // Bundle.getDouble returns 0.0 for an absent key, so a missing position gives latitude and
        // longitude 0.
        Double lng = extras.getDouble("lng");
        Location selfLocation = new Location("");
        selfLocation.setLatitude(lat);
        selfLocation.setLongitude(lng);
        // The position is stored on the offer before the fragment is created, so the fragment
        // receives it along with the offer.
        offer.setSelfLocation(selfLocation);

        // create detail fragment for offer
        PartnerOfferDetailFragment offerDetailFragment = new PartnerOfferDetailFragment(offer, true);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps whatever is in content_offer for the new detail fragment.
        fragmentTransaction.replace(R.id.content_offer, offerDetailFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so SeonHelper.visualContext refers to this activity while it is in
        // front.
        SeonHelper.visualContext = this;
    }

}
