/*
 * Shows one partner offer in full and lets the user activate it: a logo, the title, an HTML
 * subtitle, the expiry date, an HTML description in a WebView, and a tappable list of shop
 * addresses. onCreateView builds all of this from the offer field, which comes from a constructor
 * or, after recreation, from the bundle that onSaveInstanceState wrote. Tapping a shop that has
 * coordinates swaps the content_offer container for a PartnerOfferMapFragment. Tapping aktivalBtn
 * either asks the user to register or does three things: it updates the views and the offer at
 * once, starts OffersAcitvator, and stores the offer id and position in the default
 * SharedPreferences. OffersAcitvator.onPostExecute takes those changes back if the server returns
 * an error.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;
import com.squareup.picasso.Picasso;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPAJANLATAKTIVALAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PartnerOfferDetailFragment extends SmartBankFragment {
    private Offer offer;
    private ScrollView rootView;
    /**
     * Key under which onSaveInstanceState stores the offer Parcelable and onCreateView reads it
     * back.
     */
    private static String BUNDLE_OFFER = "offerKey";
    private SBButton aktivalBtn;
    ImageView imageViewPipa;
    boolean isActivatedClicked = false;
    /**
     * Set only by the two-argument constructor, by setContainer, or on recreation from the
     * fragment manager's saved "container" entry.
     */
    private PartnerOfferListFragment container;
    /**
     * Passed on to PartnerOfferMapFragment when a shop address is tapped.
     */
    boolean isFromOfferActivity = false;
    public static final String TAG = "PartnerOfferDetailFragment";


    public PartnerOfferDetailFragment(Offer offer, PartnerOfferListFragment container) {
        this.offer = offer;
        this.container = container;
    }

    public PartnerOfferDetailFragment(Offer offer) {
        this.offer = offer;
    }

    public PartnerOfferDetailFragment(Offer offer, boolean isFromOfferActivity) {
        this.offer = offer;
        this.isFromOfferActivity = isFromOfferActivity;
    }

    /**
     * Leaves offer null. onCreateView then depends on savedInstanceState to supply it, because it
     * reads the offer with no null check.
     */
    public PartnerOfferDetailFragment() {
        super();
    }


    public SBButton getAktivalBtn() {
        return aktivalBtn;
    }

    public void setAktivalBtn(SBButton aktivalBtn) {
        this.aktivalBtn = aktivalBtn;
    }

    public ImageView getImageViewPipa() {
        return imageViewPipa;
    }

    public void setImageViewPipa(ImageView imageViewPipa) {
        this.imageViewPipa = imageViewPipa;
    }


    public PartnerOfferListFragment getContainer() {
        return container;
    }

    public void setContainer(PartnerOfferListFragment container) {
        this.container = container;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isPartnerProgramFragment() {
        return true;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.offers", "Ajánlat");
    }

    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back button is shown on either frame activity type. Any other host activity gets no
        // back button from this method.
        if (getActivity() instanceof SBInnerFrameActivity) {
            ((SBInnerFrameActivity) getActivity()).showBackButton();
        } else if (getActivity() instanceof SBOuterFrameActivity) {
            ((SBOuterFrameActivity) getActivity()).showBackButton();
        }

        // Inflated with a null parent, so the MATCH_PARENT layout params are set by hand on the
        // next line.
        rootView = (ScrollView) inflater.inflate(
                R.layout.partneroffer_detail, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // On recreation, the saved offer and container replace whatever the constructor set.
        if (savedInstanceState != null) {
            offer = savedInstanceState.getParcelable(BUNDLE_OFFER);
            this.container = (PartnerOfferListFragment) getFragmentManager().getFragment(savedInstanceState, "container");
        }
        aktivalBtn = (SBButton) rootView.findViewById(R.id.aktivalBtn);
        aktivalBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.buttonActivate", "Aktivál"));

        // consumes clicks so they do not reach views underneath
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        ImageView logoView = (ImageView) rootView.findViewById(R.id.partnerOfferPagerImageView);
        // The logo is loaded only when the URL is non-null and matches Patterns.WEB_URL. Otherwise
        // the athuzott drawable is shown.
        if ((offer.getLogoUrl() != null) && (Patterns.WEB_URL.matcher(offer.getLogoUrl()).matches())) {
            Picasso.with(getActivity()).load(offer.getLogoUrl()).into(logoView);
        } else {
            Picasso.with(getActivity()).load(R.drawable.athuzott).into(logoView);
        }

        imageViewPipa = (ImageView) rootView.findViewById(R.id.imageViewPipa);

        TextView title = (TextView) rootView.findViewById(R.id.partnerOfferPagerTitleLabel);
        title.setText(offer.getTitle());

        TextView subtitle = (TextView) rootView.findViewById(R.id.partnerOfferPagerSubTitleLabel);
        String html = offer.getSubTitle();

        // Parsed as HTML so that markup in the subtitle shows as styled text rather than raw tags.
        subtitle.setText(Html.fromHtml(html));

        Date date = offer.getExpirationDate();
        // Pattern "yyyy.MM.dd" gives a four-digit year, then month and day padded to two digits,
        // joined by dots. For example, the ninth day of March comes out as year.03.09.
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy.MM.dd");
        String expirationDate = dt1.format(date);

        TextView expirationTextView = (TextView) rootView.findViewById(R.id.partnerOfferPagerExpirationDateLabel);
        // The localized label is followed by ": " and then the formatted date.
        expirationTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.validDate", "Érvényes:") + ": " + expirationDate);


        WebView webView = (WebView) rootView.findViewById(R.id.partnerOfferDescription);
        webView.setBackgroundColor(getResources().getColor(R.color.BackgroundGrey));

        // With a null base URL, the description HTML is loaded as inline data, and relative links
        // in it have no site to resolve against.
        webView.loadDataWithBaseURL(null, offer.getDescription(), "text/html", "utf-8", null);

        TextView uzletekLabel = (TextView) rootView.findViewById(R.id.partnerOfferPagerUzletekLabel);
        uzletekLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.stores", "Üzletek"));

        final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.storeListLinearLayout);
        // A null shop list leaves the store section empty and adds no click targets.
        if (offer.getShops() != null) {

            for (final Shop shop : offer.getShops()) {
                Log.e("shops", "" + shop.getZip() + " " + shop.getCity() + " " + shop.getStreet());

                String address = shop.getZip() + " " + shop.getCity() + " " + shop.getStreet();

                TextView textView = new TextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.partner_program_color));
                textView.setText(address);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // GUIUtil.getDp converts the margins from dp: 8 on the left, 10 on top and bottom,
                // none on the right.
                layoutParams.setMargins(GUIUtil.getDp(getActivity(), 8), GUIUtil.getDp(getActivity(), 10), 0, GUIUtil.getDp(getActivity(), 10));
                textView.setLayoutParams(layoutParams);

                linearLayout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both coordinates must be present to open the map. If either is missing,
                        // only a toast is shown.
                        if (shop.getLatitude() != null && shop.getLongitude() != null) {

                            Toast.makeText(getActivity(), shop.getStreet(), Toast.LENGTH_SHORT).show();

                            // The offer title is used as the Location's provider string. The
                            // shop's latitude and longitude give the point passed to the map.
                            Location location = new Location(offer.getTitle());
                            location.setLatitude(shop.getLatitude());
                            location.setLongitude(shop.getLongitude());

                            List<Offer> offers = new ArrayList<>();

                            // The map is given the static receivedDownloadList held by
                            // PartnerOfferListFragment rather than this offer alone, plus the
                            // tapped shop's location.
                            offers = PartnerOfferListFragment.receivedDownloadList;

                            PartnerOfferMapFragment partnerOfferMapFragment = new PartnerOfferMapFragment(offers, isFromOfferActivity, location);
                            partnerOfferMapFragment.setIsFromList(true);
                            partnerOfferMapFragment.setFirst(true);
                            // Replaces whatever is in content_offer with the map. No
                            // addToBackStack call is made on this transaction.
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_offer, partnerOfferMapFragment);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.commit();
                        } else {
                            Toast.makeText(getActivity(), "Nincs megadva koordináta!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        // An already active offer shows imageViewPipa instead of the button, and no activation
        // listener is attached.
        if (offer.isAktiv()) {
            aktivalBtn.setVisibility(View.GONE);
            imageViewPipa.setVisibility(View.VISIBLE);
        } else {
            aktivalBtn.setVisibility(View.VISIBLE);
            imageViewPipa.setVisibility(View.GONE);

            // Final copies let the anonymous listener reach this offer and fragment. offerRef is
            // fixed to the offer held when the view was built.
            final Offer offerRef = offer;
            final PartnerOfferDetailFragment detailFragment = this;

            aktivalBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String regazon = PartnerPreferences.getRegazon(getActivity());

                    // A null or empty regazon is treated as not registered. A logged-out user only
                    // gets an alert. A logged-in user can open PartnerRegistrationFragment, which
                    // casts the host to SBInnerFrameActivity; the cancel listener's body is empty.
                    if (regazon == null || regazon.equals("")) {

                        if (!Identity.isLoggedIn()) {
                            GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered", "Ön még nem regisztrált a Partner Programra"), getFragmentManager());
                        } else {
                            GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered", "Ön még nem regisztrált a Partner Programra"), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ((SBInnerFrameActivity) getActivity()).switchContent(new PartnerRegistrationFragment());
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {


                                }
                            }, GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.registration", "mobilalkalmazas.ui.menu.partnerProgram.registration"), GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.buttonCancel", "mobilalkalmazas.ui.mapsearch.buttonCancel"), getFragmentManager());
                        }
                    } else {
                        // The check icon and the active flag are set before the request is sent.
                        // OffersAcitvator.onPostExecute takes them back if the server refuses.
                        detailFragment.aktivalBtn.setVisibility(View.GONE);
                        detailFragment.imageViewPipa.setVisibility(View.VISIBLE);

                        // The request is built and sent only when a regazon is present. It carries
                        // only the offer id.
                        Input_PPAJANLATAKTIVALAS input = new Input_PPAJANLATAKTIVALAS(getActivity());
                        input.setOfferId(offerRef.getId());

                        // Marked active before any reply arrives, so that returning to the list
                        // shows it active at once. OffersAcitvator resets it on error.
                        offerRef.setAktiv(true);

                        OffersAcitvator offersAcitvator = new OffersAcitvator(input, offerRef, detailFragment.aktivalBtn, detailFragment.imageViewPipa);
                        offersAcitvator.execute();

                        // Casts the host to PartnerOfferDetailActivity to read offerPos, so this
                        // branch needs that activity as host.
                        int offerPos = ((PartnerOfferDetailActivity) getActivity()).offerPos;
                        saveActualActivatedOffer(offer.getId(), offerPos);
                    }


                }
            });
        }

        return rootView;
    }

    /**
     * Writes the offer id and list position under "offer" and "offer_pos" in the default
     * preferences, replacing any earlier pair. On error, OffersAcitvator removes both keys only if
     * "offer" still holds this id.
     */
    private void saveActualActivatedOffer(String offerId, int offerPos) {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(getContext());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("offer", offerId);
        editor.putInt("offer_pos", offerPos);
        editor.commit();
        editor.apply();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written on every Android version: super, then the offer and container keys.
        super.onSaveInstanceState(outState);

        try {
            outState.putParcelable(BUNDLE_OFFER, offer);
            // Any exception from storing the offer or the container is caught and logged, so a
            // failed write does not interrupt the state save.
            getFragmentManager().putFragment(outState, "container", container);
        } catch (Exception e) {
            Log.e(TAG, "errr");
        }
    }

    /**
     * Sends the activation request for the offer id held in input. The class is static, so it
     * keeps no reference to the fragment; it holds the offer and the two views the tap changed,
     * to take them back if the server refuses.
     */
    public static class OffersAcitvator extends AsyncTask<Bundle, Void, OutputAncestor> {

        /**
         * The request already holding the offer id. doInBackground sends it unchanged.
         */
        protected Input_PPAJANLATAKTIVALAS input;
        protected Offer offer;
        /**
         * aktivalBtn and pipa are the views the tap changed. They are restored on error, and
         * aktivalBtn also supplies the Context for preferences and the alert.
         */
        protected View aktivalBtn;
        protected View pipa;

        public OffersAcitvator(Input_PPAJANLATAKTIVALAS input, Offer offer, View aktivalBtn, View pipa) {
            super();

            this.input = input;
            this.offer = offer;
            this.aktivalBtn = aktivalBtn;
            this.pipa = pipa;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected OutputAncestor doInBackground(Bundle... bundles) {
            // Runs the network call off the main thread. The reply is handed to onPostExecute on
            // the main thread.
            return OTPCommunicationFactory.communicationInstance().call_PPAJANLATAKTIVALAS(input);
        }

        @Override
        protected void onPostExecute(OutputAncestor result) {
            // On success nothing is touched, so the activation shown at tap time stays. Only an
            // error result reverses it.
            if (result.isError()) {
                offer.setAktiv(false);
                aktivalBtn.setVisibility(View.VISIBLE);
                pipa.setVisibility(View.GONE);
                // The list would mark the offer saved by saveActualActivatedOffer active on resume.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aktivalBtn.getContext());
                // The keys are cleared only when the saved id is this offer's. An activation saved
                // since then for another offer is kept.
                if (offer.getId().equals(prefs.getString("offer", null))) {
                    prefs.edit().remove("offer").remove("offer_pos").commit();
                }
                // Only a screen still shown can carry the alert.
                if (aktivalBtn.isAttachedToWindow()) {
                    GUIUtil.showAlert(aktivalBtn.getContext(), result.getWholeMessage(), null);
                }
            }
        }
    }

}
