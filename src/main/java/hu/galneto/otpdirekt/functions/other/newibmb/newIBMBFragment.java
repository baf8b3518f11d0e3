/*
 * Builds a screen inviting the user to the new internet and mobile bank: an HTML notice in a
 * WebView, plus a registration button and a store-download button. When the views are built,
 * onCreateView starts regStatusz, and its reply decides which of the two buttons stays visible.
 * The registration button runs DszRegisztracio, which asks for a secure code, opens a registration
 * URL built from it through a VIEW intent, and then switches the frame to the accounts screen.
 * Each network call runs in an AsyncTask that reports back on the UI thread through a DSZ_Response
 * callback.
 */
package hu.galneto.otpdirekt.functions.other.newibmb;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.newIBMB.Output_DSZREGISZTRACIO;
import hu.galneto.otpdirekt.communication.output.newIBMB.Output_DSZREGISZTRACIOSTATUSZ;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.functions.accounts.AccountsFragment;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MBeanUtil;
import hu.galneto.otpdirekt.util.PiwikHelper;
import hu.galneto.otpdirekt.util.SimplePromoUtil;

public class newIBMBFragment extends SmartBankFragment {

    /**
     * Kept as fields so the status callback can toggle the buttons after onCreateView has
     * returned.
     */
    ScrollView parent;
    SBButton buttonReg;
    SBButton buttonDownload;


    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.newIBMB", "Új internet- és mobilbank");
    }

    /**
     * Tags the screen-open analytics event as push or tap; assumes the host activity is an
     * SBInnerFrameActivity.
     */
    private boolean fromPush() {
        return ((SBInnerFrameActivity) getActivity()).getFromPush();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout supplies the content container, and its progress view is hidden because
        // content is added directly.
        parent = (ScrollView) inflater.inflate(R.layout.smartbankfragment_base, null);
        LinearLayout wrapper = (LinearLayout) parent.findViewById(R.id.content_linearlayout);
        parent.findViewById(android.R.id.progress).setVisibility(View.GONE);

        // The notice text is looked up by key, with the inline Hungarian HTML passed as the
        // default.
        String htmlString = GUIUtil.getValue("mobilalkalmazas.ui.newIBMB.text", "<html><body style=\"color:rgb(155,155,155); background-color:rgb(247,247,247) ; font-family:helvetica\"><p style=\"color:rgb(0,0,0); font-size:18px; \"><b>Próbáld ki az OTP Bank új internetbanki és mobilbanki szolgáltatását!</b><br><br><br>A kipróbáláshoz csak egy <b>gyors regisztráció</b> szükséges, ezzel tudod megkötni az új internetbank és az új mobilbank használatához szükséges <b>új Digitális Szolgáltatási Szerződést</b> is, ami azért fontos, mert a megújult felületek számos olyan funkcióval rendelkeznek, amelyekre a meglévő szerződésed nem terjed ki.<br><br><br>Az új internet- és mobilbank mellett <b>a meglévő internetbankot és SmartBank-ot is tovább használhatod</b>.</p></body></html>");
        final WebView webView = new WebView(getActivity());
        webView.loadData(htmlString, "text/html", "utf-8");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Five-dp side margins, converted to pixels for the screen density.
        lp.setMargins(GUIUtil.getDp(getActivity(), 5), 0, GUIUtil.getDp(getActivity(), 5), 0);

        // Stays 0 unless a background colour declaration is found and parsed below.
        int color = 0;
        // "background-color" is 16 characters long, so the offset lands just after the property
        // name; a closing semicolon must also follow, otherwise the substring end would be -1.
        if (htmlString.contains("background-color") && htmlString.indexOf(";", htmlString.indexOf("background-color") + 16) >= 0) {
            int startIndex = htmlString.indexOf("background-color") + 16;
            int endIndex = htmlString.indexOf(";", startIndex);
            // With the default HTML this yields ":rgb(247,247,247) ", the text between the
            // property name and its semicolon.
            String rgb = htmlString.substring(startIndex, endIndex);

            if (rgb.contains("#")) {
                // Hex form: everything from "#" on is kept and trimmed, so ": #F7F7F7 " becomes
                // "#F7F7F7" for Color.parseColor.
                rgb = rgb.substring(rgb.indexOf("#")).trim();
                color = Color.parseColor(rgb);
            } else // rgb(152,152,152)
                if (rgb.contains("rgb")) {

                    String red = "";
                    String green = "";
                    String blue = "";
                    // Bounds of the three components: after "(", between the two commas, and up to
                    // ")".
                    int index1 = rgb.indexOf("(");
                    int index2 = rgb.indexOf(",");
                    int index3 = rgb.indexOf(",", index2 + 1);
                    int index4 = rgb.indexOf(")");

                    red = rgb.substring(index1 + 1, index2);
                    green = rgb.substring(index2 + 1, index3);
                    blue = rgb.substring(index3 + 1, index4);

                    Log.d("1", red);
                    Log.d("2", green);
                    Log.d("3", blue);

                    // Components must be bare digits; "247" from the default gives an opaque
                    // colour of 247,247,247, while a spaced form like "rgb(247, 247, 247)" would
                    // make parseInt throw.
                    color = Color.argb(255, Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));
                }

        }
        wrapper.addView(webView);


        // Starts the registration call; hidden later if the status reply says no registration is
        // needed.
        buttonReg = new SBButton(getContext(), SBButton.Type.BLUE);
        buttonReg.setText(GUIUtil.getValue("mobilalkalmazas.ui.newIBMB.buttonText", "Regisztráció"));
        buttonReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DszRegisztracio();
            }
        });
        wrapper.addView(buttonReg);

        // Logs an analytics event and sends the user to the store listing of the
        // "hu.otpbank.mobile" package.
        buttonDownload = new SBButton(getContext(), SBButton.Type.BLUE);
        buttonDownload.setText(GUIUtil.getValue("mobilalkalmazas.ui.accounts.promo.button.download", "Letöltés"));
        buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PiwikHelper.getInstance().trackEvent(newIBMBFragment.this.getContext(), "Új internetbank- és mobilbank", "Regisztrálok gomb tap");
                SimplePromoUtil.navigateToStore(newIBMBFragment.this.getContext(), "hu.otpbank.mobile");
            }
        });
        wrapper.addView(buttonDownload);

        // Read after addView and cast to LinearLayout params; margins set on the fields are raw
        // pixels, not dp.
        LinearLayout.LayoutParams buttonRegParams = (LinearLayout.LayoutParams) buttonReg.getLayoutParams();
        buttonRegParams.topMargin = 20;
        buttonRegParams.bottomMargin = 20;
        buttonReg.setLayoutParams(buttonRegParams);

        LinearLayout.LayoutParams buttonDownloadParams = (LinearLayout.LayoutParams) buttonDownload.getLayoutParams();
        buttonDownloadParams.topMargin = 20;
        buttonDownload.setLayoutParams(buttonDownloadParams);

        if (fromPush()) {
            PiwikHelper.getInstance().trackEvent(getActivity(), "Menü", "Új internet- és mobilbank tap", "push");
        } else {
            PiwikHelper.getInstance().trackEvent(getActivity(), "Menü", "Új internet- és mobilbank tap", "tap");
        }

        // Until this reply arrives both buttons are shown; the callback then hides one of them.
        regStatusz();

        return parent;
    }

    @Override
    public void init() {

    }

    @Override
    public boolean needCollapsingToolbar() {
        return false;
    }

    @Override
    public SBInnerFrameActivity.LogoClickListener getLogoClicklistener() {
        return new SBInnerFrameActivity.LogoClickListener() {

            @Override
            public void onLogoClick() {
                // The logo acts as back navigation by popping this fragment off the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        };
    }

    /**
     * Asks the server whether registration is still needed and shows either the registration or
     * the download button, never both.
     */
    public void regStatusz() {
        DSZREGISZTRACIOSTATUSZ_AsyncTask asyncTask = new DSZREGISZTRACIOSTATUSZ_AsyncTask(getContext(), new DSZ_Response() {

            @Override
            public void processFinish(OutputAncestor output) {

                Output_DSZREGISZTRACIOSTATUSZ dszREGStatusz = (Output_DSZREGISZTRACIOSTATUSZ) output;

                if (dszREGStatusz.isNeedRegistration()) {

                    buttonReg.setVisibility(View.VISIBLE);
                    buttonDownload.setVisibility(View.GONE);
                } else {

                    buttonReg.setVisibility(View.GONE);
                    buttonDownload.setVisibility(View.VISIBLE);
                }
            }

        });
        // Uses the thread pool executor, so this call does not wait behind other AsyncTasks on the
        // serial default executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests a secure code and opens the external registration page carrying it.
     */
    public void DszRegisztracio() {
        DSZRegisztracio_AsyncTask asyncTask = new DSZRegisztracio_AsyncTask(getContext(), new DSZ_Response() {

            @Override
            public void processFinish(OutputAncestor output) {

                // The screen was left (or rebuilt) while the call ran: no page to go on from.
                if (getActivity() == null) return;

                Output_DSZREGISZTRACIO dszREG = (Output_DSZREGISZTRACIO) output;

                // Without a secure code nothing happens and the user stays on this screen.
                if (dszREG.getSecureCode() != null) {
                    String urlString = !MBeanUtil.getujDSPInternetbankRegisztracioURL().equals("") ? MBeanUtil.getujDSPInternetbankRegisztracioURL() : "";
                    // Fills the configured template: "[SECURE_CODE]" becomes the returned code and
                    // "[PROCESS]" becomes "DSZREG".
                    urlString = urlString.replace("[SECURE_CODE]", dszREG.getSecureCode()).replace("[PROCESS]", "DSZREG");
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
                    startActivity(viewIntent);
                    // After the page is launched, the frame moves on to the accounts screen, so
                    // returning to the app does not land here again.
                    SBInnerFrameActivity.getContext().switchContent(new AccountsFragment());
                }
            }

        });
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
