/*
 * Loads the partner-program transaction summary in the background and hands it to a PartnerQuery
 * child that displays it. onCreateView creates that child, links it back to this fragment and
 * starts an OsszesitesLoader with the saved state. The loader either reuses the output kept in
 * that state or calls the backend, then passes the answer to the child's setData and shows the
 * child through setListView. onSaveInstanceState writes the loaded flag and the output, so a
 * recreated fragment reuses the saved output instead of calling the backend again. A failed call
 * ends in an alert instead of a list.
 */
package hu.galneto.otpdirekt.functions.partneroffer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_PPUGYFELTRANZAKCIOOSSZESITES;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Output_PPUGYFELTRANZAKCIOOSSZESITES;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.listUI.SBDetailsAncestor;
import hu.galneto.otpdirekt.util.GUIUtil;

public class PartnerQueryListFragment extends SBDetailsAncestor {
    private PartnerQuery fragment;
    private Output_PPUGYFELTRANZAKCIOOSSZESITES result;
    /**
     * Set true once a load reaches onPostExecute; it is saved under "listItemsAlreadyLoaded" so
     * that a recreated fragment's loader reads the stored output instead of calling the backend.
     */
    private boolean itemsAlreadyLoaded = false;
    private boolean detailsAlreadyLoaded = false;
    public static String TAG = "parnterQueryList";

    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram.query", "Részletek");
    }

    public PartnerQuery getFragment() {
        return fragment;
    }

    public void setFragment(PartnerQuery fragment) {
        this.fragment = fragment;
    }

    public boolean isPartnerProgramFragment() {
        return true;
    }

    public void init() {
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        // A new child is made on each view creation, before the loader that fills it starts.
        fragment = new PartnerQuery();
        fragment.setContainer(this);
        // savedInstanceState is null on a first start, and the loader then treats the list as not
        // yet loaded.
        createItemsLoader(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof SBInnerFrameActivity) {
            ((SBInnerFrameActivity) activity).showMenuButton();
        } else if (activity instanceof SBOuterFrameActivity) {
            ((SBOuterFrameActivity) activity).showMenuButton();
        }
        return rootView;
    }

    public void createItemsLoader(final Bundle savedState) {
        OsszesitesLoader loader = new OsszesitesLoader(this);
        loader.execute(savedState);
    }

    public void executeItemsLoader(final Bundle savedState) {
        createItemsLoader(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("listItemsAlreadyLoaded", itemsAlreadyLoaded);
        bundle.putBoolean("detailsAlreadyLoaded", detailsAlreadyLoaded);
        bundle.putParcelable("output", result);
        try {
            // putFragment throws IllegalStateException when the manager does not hold the child;
            // the error is logged, and the values already put in the bundle stay.
            getFragmentManager().putFragment(bundle, "listFragment", fragment);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "errrrrr");
        }
    }

    protected class OsszesitesLoader extends AsyncTask<Bundle, Void, Output_PPUGYFELTRANZAKCIOOSSZESITES> {
        protected PartnerQueryListFragment fragment;
        /**
         * Held from onPreExecute until onPostExecute or onCancelled; it stays null if no activity
         * was attached at the start, which both ends check.
         */
        PowerManager.WakeLock wakeLock;

        public OsszesitesLoader(PartnerQueryListFragment listFragment) {
            this.fragment = listFragment;
        }

        @Override
        protected void onPreExecute() {
            if (getActivity() != null) {

                PowerManager powerManager = (PowerManager) getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK
                                | PowerManager.ON_AFTER_RELEASE, "WAKELOCK");
                wakeLock.acquire();
            }
        }

        @Override
        protected Output_PPUGYFELTRANZAKCIOOSSZESITES doInBackground(Bundle... params) {
            // params[0] is the saved state, so on a fresh start the flag stays false and the
            // backend is called.
            itemsAlreadyLoaded = false;
            if (params[0] != null) {
                itemsAlreadyLoaded = params[0].getBoolean("listItemsAlreadyLoaded");
            }

            if (itemsAlreadyLoaded) {
                // Reached only when params[0] is non-null, because the flag can become true only
                // from it.
                result = params[0].getParcelable("output");
            } else {
                try {
                    // Any exception becomes a null result, which the check below handles like an
                    // error answer.
                    result = OTPCommunicationFactory.communicationInstance().call_PPUGYFELTRANZAKCIOOSSZESITES(new Input_PPUGYFELTRANZAKCIOOSSZESITES(getActivity()));
                } catch (Exception e) {
                    result = null;
                }
                // A failed call (an exception, or an error answer such as a lost connection) is
                // cancelled, which routes the end to onCancelled; nothing goes to setData.
                if (result == null || result.isError()) {
                    cancel(true);
                    return result;
                }
            }
            try {
                // setData runs on the background thread, before onPostExecute shows the child.
                fragment.getFragment().setData(result);
            } catch (NoSBComponentException e) {
                System.out.println("null a komponens!!");
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(Output_PPUGYFELTRANZAKCIOOSSZESITES result) {
            if (wakeLock != null) {
                wakeLock.release();
            }
            // With no activity the fragment is detached, so no view is touched; the wake lock has
            // already been released.
            if (getActivity() == null) {
                return;
            }
            // Marks the list loaded, so the next onSaveInstanceState tells a recreated fragment to
            // reuse the output.
            itemsAlreadyLoaded = true;

            setListView(this.fragment.getFragment());
        }

        @Override
        protected void onCancelled(Output_PPUGYFELTRANZAKCIOOSSZESITES result) {
            if (wakeLock != null) {
                wakeLock.release();
            }
            if (getActivity() == null) {
                return;
            }
            leftProgressVisible(false);
            // An error answer shows its own whole message; a null result, from an exception or an
            // empty reply, shows the generic connection text.
            GUIUtil.showAlert(getActivity(), result != null ? result.getWholeMessage()
                    : GUIUtil.getValue("", "Hiba a kommunikációban! Ellenőrizze internethozzáférését!"), getFragmentManager());
        }
    }
}
