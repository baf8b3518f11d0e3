/*
 * Reuses the default result page unchanged except for getTitle, which returns a fixed
 * hashtag-style title.
 */
package hu.galneto.otpdirekt.functions.deposits.depositlist;

import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;

public class BreakDepositResultPage extends SBDeafultResultPage {


    public BreakDepositResultPage() {
        super();
    }

    @Override
    public String getTitle() {
        return "#betétfeltörés";
    }


}
