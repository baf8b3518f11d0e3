/*
 * Carries one string, marketingFlag, as an OutputAncestor result; the field has package access and
 * stays null until setMarketingFlag runs.
 */
package hu.galneto.otpdirekt.communication.output.simple;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

public class Output_CRMUGYFELFELADATOK extends OutputAncestor {

    String marketingFlag;

    public String getMarketingFlag() {
        return marketingFlag;
    }

    public void setMarketingFlag(String marketingFlag) {
        this.marketingFlag = marketingFlag;
    }
}
