/*
 * Third-step page that adds nothing to SBDeafultResultPage's behaviour.
 */
package hu.galneto.otpdirekt.framework.customGUI.threestep;

public class SBThreeStepDefaultThirdPage extends SBDeafultResultPage {

}
