/*
 * Collects the data for fixing a deposit and hands it to one of two inner inputs built from it. By
 * default that is Input_030ANORMAL, which also takes the term, placement and principal increase
 * values; once the mobile flag is set it is Input_030BNORMAL, which takes only the account and
 * amount. The wrapper keeps its own copy of every value, and recreateInput rebuilds the inner
 * input from those copies, so the constructor and setMobilSzamla run it, while most setters change
 * only the wrapper's copies. validate adds amount, term and principal increase checks to the
 * inherited ones, keyed by the IS_ constants.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.ancestors.InputWrapperAncestor;

import java.util.Map;

public class Input_Betetlekotes extends InputWrapperAncestor {

    public static final String IS_AMOUNT = "isAmountForBind";
    public static final String IS_EXPIRATION = "isExpiration";
    public static final String IS_EXPIRATIONTYPE = "isExpirationType";

    public static final String IS_DEPOSITPLACINGMODE = "isDepositPlacingMode";
    public static final String IS_INTERESTMODE = "isInterestMode";
    public static final String IS_PRINCIPALINCREASE = "isPrincipalIncrease";
    public static final String IS_DOLGOSBETET = "isDolgosBetet";

    /**
     * These are the wrapper's copies of the values; recreateInput reads them each time it builds
     * the inner input.
     */
    private String accountNumber;
    private String accountAmount;
    private String accountName;
    private String lekotesOsszeg;
    private String betetTipus;
    private String futamidoErtek;
    private String futamidoTipus;
    private String elhelyezesMod;
    /**
     * Chooses which inner input recreateInput builds and whether validate checks the term and
     * principal increase. It is false by default, so the constructor always starts with
     * Input_030ANORMAL.
     */
    private boolean isMobilSzamla;
    private boolean isIncrease;
    private boolean isDevizaSzamla;
    private String devizanem;
    private String principalIncrease;
    /**
     * Kept here so that each rebuilt inner input gets the same template name again.
     */
    private String isTemplateName;
    private String futamidoVegiKamat;

    /**
     * Betét lekötés inputja. Alapbeállítás esetén Input_030ANORMAL-t használ, míg mobilos lekötés
     * választásakor Input_030BNORMAL-t.
     *
     * @param accountNumber
     *            Számla száma
     * @param accountAmount
     *            Számla összege
     * @param accountName
     *            Számla neve
     * @param lekotesOsszeg
     *            Lekötendő összeg
     * @param betetTipus
     *            Betét típusa
     * @param futamidoErtek
     *            Futamidő értéke (mobilos lekötésnél nem használt)
     * @param futamidoTipus
     *            Futamidő típusa (mobilos lekötésnél nem használt)
     * @param elhelyezesMod
     *            Elhelyezés módja (mobilos lekötésnél nem használt)
     * @param principalIncrease
     *            tőke növekmény (mobilos lekötésnél nem használt)
     */
    public Input_Betetlekotes(final String accountNumber, final String accountAmount, final String accountName,
            final String lekotesOsszeg, final String betetTipus, final String futamidoErtek,
            final String futamidoTipus, final String elhelyezesMod, final String principalIncrease) {
        super();
        this.accountNumber = accountNumber;
        this.accountAmount = accountAmount;
        this.accountName = accountName;
        this.lekotesOsszeg = lekotesOsszeg;
        this.betetTipus = betetTipus;
        this.futamidoErtek = futamidoErtek;
        this.futamidoTipus = futamidoTipus;
        this.elhelyezesMod = elhelyezesMod;
        this.principalIncrease = principalIncrease;
        // This runs last, after every field is assigned, because it copies them into the new inner
        // input; isMobilSzamla and isTemplateName still hold their defaults at this point.
        recreateInput();
    }

    private void recreateInput() {
        if (isMobilSzamla == false) {
            // Only the non-mobile input takes the term value, term type, placement mode and
            // principal increase.
            input = new Input_030ANORMAL(accountNumber, accountAmount, accountName, lekotesOsszeg, betetTipus,
                    futamidoErtek, futamidoTipus, elhelyezesMod, principalIncrease);
        } else {
            input = new Input_030BNORMAL(accountNumber, accountAmount, accountName, lekotesOsszeg);
        }
        // Reapplied on every rebuild, because the new inner input does not yet carry a name that
        // was set earlier.
        input.setIsTemplateName(isTemplateName);
    }

    public boolean isMobilSzamla() {
        return isMobilSzamla;
    }

    public void setMobilSzamla(boolean mobilSzamla) {
        this.isMobilSzamla = mobilSzamla;
        // Rebuilding replaces the previous inner input, including anything set on it directly, and
        // takes the wrapper's current values for every field.
        recreateInput();
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * This and the other plain setters update only the wrapper's copy; the inner input keeps the
     * old value until recreateInput runs again.
     */
    public void setAccountNumber(final String fizetoSzamlaSzam) {
        this.accountNumber = fizetoSzamlaSzam;
    }

    public String getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(final String accountAmount) {
        this.accountAmount = accountAmount;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    public String getLekotesOsszeg() {
        return lekotesOsszeg;
    }

    public void setLekotesOsszeg(final String lekotesOsszeg) {
        this.lekotesOsszeg = lekotesOsszeg;
    }

    public String getBetetTipus() {
        return betetTipus;
    }

    public void setBetetTipus(final String betetTipus) {
        this.betetTipus = betetTipus;
    }

    public String getFutamidoErtek() {
        return futamidoErtek;
    }

    public void setFutamidoErtek(final String futamidoErtek) {
        this.futamidoErtek = futamidoErtek;
    }

    public String getFutamidoTipus() {
        return futamidoTipus;
    }

    public void setFutamidoTipus(final String futamidoTipus) {
        this.futamidoTipus = futamidoTipus;
    }

    public String getElhelyezesMod() {
        return elhelyezesMod;
    }

    public void setElhelyezesMod(final String elhelyezesMod) {
        this.elhelyezesMod = elhelyezesMod;
    }

    public boolean isDevizaSzamla() {
        return isDevizaSzamla;
    }

    public void setDevizaSzamla(final boolean devizaSzamla) {
        this.isDevizaSzamla = devizaSzamla;
    }

    public String getDevizanem() {
        return devizanem;
    }

    public void setDevizanem(final String devizanem) {
        this.devizanem = devizanem;
    }

    public boolean isIncrease() {
        return isIncrease;
    }

    public void setIncrease(final boolean increase) {
        this.isIncrease = increase;
    }

    public String getPrincipalIncrease() {
        return principalIncrease;
    }

    public void setPrincipalIncrease(final String principalIncrease) {
        this.principalIncrease = principalIncrease;
    }

    public String getIsTemplateName() {
        return isTemplateName;
    }

    @Override
    public void setIsTemplateName(final String isTemplateName) {
        // Stored in the wrapper and passed on to the current inner input; recreateInput passes it again.
        this.isTemplateName = isTemplateName;
        input.setIsTemplateName(isTemplateName);
    }

    public String getFutamidoVegiKamat() {
        return futamidoVegiKamat;
    }

    public void setFutamidoVegiKamat(final String futamidoVegiKamat) {
        this.futamidoVegiKamat = futamidoVegiKamat;
    }

    @Override
    public boolean isTechnicalDataNeeded() {
        return true;
    }

    @Override
    public Map<String, String> validate() {
        final Map<String, String> map = super.validate();

        long amountNumber = 0;

        // ures vagy hibas ertek eseten 0 marad
        if (getLekotesOsszeg() != null) {
            try {
                // Dots are stripped as thousands separators before parsing, so "1.000.000" becomes
                // 1000000. A value such as "1,5" or "abc" throws and leaves the amount at 0.
                amountNumber = (Long.valueOf(getLekotesOsszeg().replace(".", "").trim())).longValue() ;
            } catch (NumberFormatException e3) {
                amountNumber = 0;
            }
        }

        // Zero, empty text and unparseable text all give the same error, and an amount below the
        // minimum gives it too. With the default minimum of 0, only zero or negative amounts fail
        // here.
        if (amountNumber == 0)
            map.put(
                Input_Betetlekotes.IS_AMOUNT,
                OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.newdeposit.error.amountlow")
            );
        else if (amountNumber < minimumLekothetoOsszeg) {
            map.put(
                Input_Betetlekotes.IS_AMOUNT,
                OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.newdeposit.error.amountlow")
            );
        }

        if (isMobilSzamla == false) {
            // The term value and the term type must both be non-null and non-empty; if either is
            // missing, one IS_EXPIRATION error is recorded.
            if (futamidoErtek == null || "".equals(futamidoErtek) || futamidoTipus == null
                    || "".equals(futamidoTipus))
                map.put(Input_Betetlekotes.IS_EXPIRATION, OTPCommunicationFactory.languageInstance()
                        .getMessage("mobilalkalmazas.ui.newdeposit.error.bem"));

            // The isIncrease flag is set separately from the principalIncrease text, so the
            // increase value is checked only when the flag is on and the input is not the mobile
            // one.
            if (isIncrease()) {
                int principalIncreaseInt = 0;
                if (getPrincipalIncrease() != null) {
                    try {
                        principalIncreaseInt = (Integer.valueOf(getPrincipalIncrease().trim())).intValue();
                    } catch (NumberFormatException e) {
                        principalIncreaseInt = 0;
                    }
                }

                // Any integer other than zero passes, for example "12"; null, "0", "" and "1.5"
                // all give the error.
                if (principalIncreaseInt == 0)
                    map.put(Input_Betetlekotes.IS_PRINCIPALINCREASE, OTPCommunicationFactory.languageInstance()
                            .getMessage("mobilalkalmazas.ui.newdeposit.error.tokenovekmeny"));
            }
        }

        return map;
    }

    public int getMinimumLekothetoOsszeg() {
        return minimumLekothetoOsszeg;
    }

    public void setMinimumLekothetoOsszeg(int minimumLekothetoOsszeg) {
        this.minimumLekothetoOsszeg = minimumLekothetoOsszeg;
    }

    /**
     * This stays 0 until setMinimumLekothetoOsszeg is called, and validate compares the parsed
     * amount against it. For example, a minimum of 50000 rejects "49.999", which parses to 49999.
     */
    private int minimumLekothetoOsszeg;
}
