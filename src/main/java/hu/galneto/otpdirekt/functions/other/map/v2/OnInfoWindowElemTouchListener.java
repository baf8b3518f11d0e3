package hu.galneto.otpdirekt.functions.other.map.v2;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a marker's info window (the map draws the window as a picture,
 * so its views get their touches through MapWrapperLayout). A tap released on the view calls
 * onClickConfirmed with the marker whose window is shown.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    private final View view;
    private Marker marker;

    public OnInfoWindowElemTouchListener(View view) {
        this.view = view;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && marker != null) {
                onClickConfirmed(view, marker);
            }
        }
        return false;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
