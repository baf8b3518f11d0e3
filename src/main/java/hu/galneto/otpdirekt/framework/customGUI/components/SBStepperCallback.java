/*
 * SBStepper calls nextButtonClicked when its next button is tapped.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

public interface SBStepperCallback {

    void setSuccess(boolean success);

    void nextButtonClicked();

}
