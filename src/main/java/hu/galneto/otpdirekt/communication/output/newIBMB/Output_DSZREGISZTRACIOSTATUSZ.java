/*
 * Output of the DSZREGISZTRACIOSTATUSZ call with a single package-private needRegistration flag;
 * its explicit false initializer matches the Java default.
 */
package hu.galneto.otpdirekt.communication.output.newIBMB;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

/**
 * Kimenő paraméterek DSZREGISZTRACIOSTATUSZ hívásért
 */
public class Output_DSZREGISZTRACIOSTATUSZ extends OutputAncestor {

    boolean needRegistration = false;

    public boolean isNeedRegistration() {
        return needRegistration;
    }

    public void setNeedRegistration(boolean needRegistration) {
        this.needRegistration = needRegistration;
    }

}
