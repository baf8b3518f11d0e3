// Stand-in for the phone's display (a device), on Robolectric's ShadowSurfaceView: a SurfaceView gets its surface when shown.
package hu.galneto.otpdirekt.server.device;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** When a SurfaceView is attached to its window, the display makes its surface: the holder's callbacks hear surfaceCreated. */
@Implements(SurfaceView.class)
public class SurfaceStandIn extends ShadowSurfaceView {
    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (SurfaceHolder.Callback c : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) c.surfaceCreated(getFakeSurfaceHolder());
    }
}
