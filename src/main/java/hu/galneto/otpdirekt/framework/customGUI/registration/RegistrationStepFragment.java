/*
 * Base class for registration wizard steps. Subclasses supply the toolbar and next-button texts,
 * handle next clicks and report the button's initial state. They reach the flow through
 * stepperManager, which setStepperManager must set before the step uses it.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.app.Fragment;

import hu.galneto.otpdirekt.framework.customGUI.components.SBStepperManager;

public abstract class RegistrationStepFragment extends Fragment {
    protected SBStepperManager stepperManager;

    abstract String getToolbarTitle();
    abstract String getNextButtonTitle();
    boolean needNextButton() {
        return true;
    }
    abstract void nextButtonClicked();
    abstract public boolean defaultNextButtonStatus();
    public void setStepperManager(SBStepperManager stepperManager) {
        this.stepperManager = stepperManager;
    }
}
