/*
 * Shows a splash layout and, one second later, replaces itself with the mobile or the frame
 * activity, chosen by the isMobile resource. On mobile devices it requests portrait and posts the
 * delay only if the display is not already landscape. Other devices post it at once.
 */
package com.obbevex.otpdirekt.qrwebshop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterMobileDummy;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.RSAUtil;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the Base64 public key from RSAUtil through the error-level logger each time
        // onCreate runs.
        EQLLogger.logError("public key: "+ RSAUtil.getPublicKeyBase64String(this));
        setContentView(R.layout.splashscreen);

        // Phones are locked to portrait; tablets keep any orientation
        if (getResources().getBoolean(R.bool.isMobile)) {
            // In landscape no delay is posted here; only a later onCreate that finds a
            // non-landscape display posts it. The portrait request below is made in both cases.
            if (isOrientationOK()) {
                runHandler();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            runHandler();
        }

    }


    private void runHandler() {
        // The Handler is created on the main thread in onCreate, so run executes on the UI thread
        // after 1000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	Intent intent;
            	if(getResources().getBoolean(R.bool.isMobile)){
            		intent = new Intent(SplashScreen.this, SBOuterMobileDummy.class);
                }else {
                	intent = new Intent(SplashScreen.this, SBOuterFrameActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        }, 1000L);

    }

    /*
     * Tells whether the display is currently not in landscape
     */
    private boolean isOrientationOK() {
        Display display = getWindowManager().getDefaultDisplay();
        int orien = 0;
        // An equal width and height counts as square and is treated like portrait; for example,
        // 1080x1080 gives true.
        if (display.getWidth() == display.getHeight()) {
            orien = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orien = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orien = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        return orien != Configuration.ORIENTATION_LANDSCAPE;
    }

}
