/*
 * A button that toggles the lamp. A click first tells the capture activity the new state, then
 * updates the button's own look. The button shows either text or background images, chosen once by
 * whether lampOnStr is non-null.
 */
package hu.galneto.qr.client;

import android.util.Log;
import android.view.View;
import android.widget.Button;

public class LampButton extends Button implements View.OnClickListener {

	/**
	 * Set when strings were given; changeState then switches the text instead of the background.
	 */
	boolean strings = false;

	boolean isLamp = false;
	int lampOn;
	int lampOff;
	String lampOnStr;
	String lampOffStr;
	CaptureActivity activity;

	public LampButton(CaptureActivity captureActivity, int lampOn, int lampOff, String lampOnStr, String lampOffStr) {
		super(captureActivity);
		this.activity = captureActivity;
		this.lampOn = lampOn;
		this.lampOff = lampOff;
		this.setBackgroundResource(lampOn);
		if (lampOnStr != null) {
			strings = true;
			this.lampOnStr = lampOnStr;
			this.lampOffStr = lampOffStr;
		}
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.e("LampState", " " + !isLamp);
		activity.setLampState(!isLamp);
		changeState(!isLamp);
	}

	/**
	 * Also called by AmbientLightManager, which keeps isLamp in step without notifying the
	 * activity.
	 */
	public void changeState(boolean state) {
		isLamp = state;
		if (!strings) {
			if (isLamp) {
				this.setBackgroundResource(lampOn);
			} else {
				this.setBackgroundResource(lampOff);
			}
		} else {
			if (isLamp) {
				this.setText(lampOnStr);
			} else {
				this.setText(lampOffStr);
			}
		}
	}

}
