/*
 * Host-activity contract the wizard casts its activity to, for toolbar changes and leaving
 * registration.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

public interface RegistrationController {

    void startRegistration();

    void setToolbarTitle(String title);

    void largeToolbar(String mainTitle, String subTitle);

    void smallToolbar();

    void backToIntro();

    void goToRootStep();

}
