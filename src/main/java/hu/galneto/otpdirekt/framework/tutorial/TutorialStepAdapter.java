package hu.galneto.otpdirekt.framework.tutorial;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationStepAdapter;

/**
 * The tutorial's pages: one fragment per step, paged like the registration steps.
 */
public class TutorialStepAdapter extends RegistrationStepAdapter {

    public TutorialStepAdapter(FragmentManager fragmentManager, List<Fragment> steps) {
        super(fragmentManager, steps);
    }
}
