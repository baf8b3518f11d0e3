/*
 * Named text sizes, each of which SBTextView.setTextSize maps to its own dimension resource.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

public enum SBTextSize{
    MICRO,
    SMALL,
    MEDIUM,
    LARGE,
    EXTRALARGE;
}
