/*
 * Builds a screen from the sample layout with a load button, a status text and a progress bar. It
 * sets the same bold-tailed HTML status message as the NFC progress screen. No listeners are
 * attached, so the button and progress bar only show what the layout defines.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;

public class NRTResultPageFragment extends SmartBankFragment {

    Button btnLoad;

    TextView textStatus;

    ProgressBar pbNfcRead;
    protected LayoutInflater inflater;

    @Override
    public void init() {
    }

    @Override
    public String getTitle() {
        return "NFC adatok beolvasása";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // The null parent means the layout root gets no container-derived layout parameters; the
        // returned view is attached by the fragment framework.
        View V = inflater.inflate(R.layout.fragment_nrt_sample, null);
        this.btnLoad = V.findViewById(R.id.btnLoad);
        this.textStatus = V.findViewById(R.id.tvInfoStatus);
        this.pbNfcRead = V.findViewById(R.id.pbNfcRead);
        // Html.fromHtml turns the b tags into bold text in the status view.
        this.textStatus.setText(Html.fromHtml("Az adatok töltése folyamatban, kérjük ne mozgasd a telefont." + "<b>A beolvasás 3-5 másodpercig tart.</b>"));

        return V;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only delegates to the superclass; btnLoad and pbNfcRead are bound but get no behavior
        // here.
        super.onViewCreated(view, savedInstanceState);
    }

}
