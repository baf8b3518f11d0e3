/*
 * Declares, with no implementation here, the operations a stepper host offers its steps. These
 * cover moving between steps, login and intro, switching the next button on and off, key and PIN
 * handling, and setters and getters for entered user data.
 */
package hu.galneto.otpdirekt.framework.customGUI.components;

public interface SBStepperManager {

    void setSuccess(boolean success);

    void goToLogin();

    void nextButtonEnabled();

    void nextButtonDisabled();

    void goToNextStep();

    void startEncrypt();

    void savePrivateKeyWithPin();

    String getPublicKey();

    String getPrivateKey();

    void startSBREGISZTRACIO(boolean comesFromLogin);

    void setAccountNumber(String number);

    boolean isTouchAuth();

    boolean isFingerprintEnabled();

    void setUserName(String s);

    void setPassword(String password);

    void setFirstPin(String q);

    String getFirstPin();

    void setPkmToken(String pkmToken);

    void setSelectedHaz(String selectedHaz);

    String getSelectedHaz();

    void backToIntro();
}
