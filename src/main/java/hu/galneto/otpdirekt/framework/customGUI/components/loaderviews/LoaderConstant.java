/*
 * Declares package-wide constants for loader views: three grey RGB colours, a default of no
 * gradient, and weight bounds of 0.0 and 1.0.
 */
package hu.galneto.otpdirekt.framework.customGUI.components.loaderviews;

import android.graphics.Color;

class LoaderConstant{
    public static final int COLOR_DEFAULT_GREY 			= Color.rgb(215, 215, 215);
    public static final int COLOR_DARKER_GREY 			= Color.rgb(180, 180, 180);
    public static final int COLOR_DEFAULT_GRADIENT 		= Color.rgb(245, 245, 245);

    public static final boolean USE_GRADIENT_DEFAULT 	= false;
    public static final float 	MIN_WEIGHT 				= 0.0f;
    public static final float 	MAX_WEIGHT 				= 1.0f;
}
