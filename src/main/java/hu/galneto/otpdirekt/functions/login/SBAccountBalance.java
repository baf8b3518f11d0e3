/*
 * Holds one account's balance data, with every amount kept as a string exactly as received. The id
 * and the account name are not set by either constructor and must be assigned afterwards;
 * SBAccountBalanceAdapter fills the name from its lookup map.
 */
package hu.galneto.otpdirekt.functions.login;

public class SBAccountBalance {
    private int id;
    private String accountNumber;
    private String accountName;
    private String status;
    private String deviza;
    /**
     * Kept as text; SBAccountBalanceAdapter checks whether it parses as a number before showing
     * it.
     */
    private String balance;
    private String hitelBalance;
    private String felhasznalhato_hitelkeret;

    public SBAccountBalance(String accountNumber, String status, String deviza, String balance, String hitelBalance, String felhasznalhato_hitelkeret) {
        this.accountNumber = accountNumber;
        this.status = status;
        this.deviza = deviza;
        this.balance = balance;
        this.hitelBalance = hitelBalance;
        this.felhasznalhato_hitelkeret = felhasznalhato_hitelkeret;
    }

    /**
     * This variant leaves status null; SBAccountBalanceAdapter uses it with empty strings to build
     * placeholder rows.
     */
    public SBAccountBalance(String accountNumber, String deviza, String balance, String hitelBalance, String felhasznalhato_hitelkeret) {
        this.accountNumber = accountNumber;
        this.deviza = deviza;
        this.balance = balance;
        this.hitelBalance = hitelBalance;
        this.felhasznalhato_hitelkeret = felhasznalhato_hitelkeret;
    }

    /**
     * Defaults to 0 until set, because neither constructor assigns it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getDeviza() {
        return deviza;
    }

    public String getBalance() {
        return balance;
    }

    public String getHitelBalance() {
        return hitelBalance;
    }

    public String getFelhasznalhato_hitelkeret() {
        return felhasznalhato_hitelkeret;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
