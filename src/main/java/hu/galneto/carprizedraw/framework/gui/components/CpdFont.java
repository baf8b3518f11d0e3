/*
 * Holds two shared condensed Roboto faces loaded from the app's assets. init must run with a
 * Context before any Cpd view is built, because each typeface field stays null until then.
 */
package hu.galneto.carprizedraw.framework.gui.components;

import android.content.Context;
import android.graphics.Typeface;

public enum CpdFont {
	
	ROBOTO,
	ROBOTO_BOLD;
	
	private Typeface typeface;
	
	/**
	 * Calling init again replaces the shared faces, but views already built keep the ones they
	 * were given.
	 */
	public static void init(Context context) {
		ROBOTO.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Condensed.ttf");
		ROBOTO_BOLD.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
	}
	
	public Typeface getTypeface() {
		return typeface;
	}
}
