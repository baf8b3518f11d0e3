package hu.galneto.otpdirekt.functions.other.settings.accountsort;

import android.content.Context;
import android.content.SharedPreferences;

import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores the order as one string per user under "orderKey" plus userId, with account numbers
 * joined by "|". Example: 111, 222, 333 become "111|222|333". An account number must therefore not
 * contain "|".
 */
public class AccountSortSharedPreferences {

    private static final String ORDER_KEY = "orderKey";
    private static final String SEPARATOR_LINE = "|";

    /**
     * Elmenti egy haznumhoz a számlák számlaszámait a sorrendbe állítva
     *
     * @param context  a context
     * @param userId   az azonositó, pl. a haznum
     * @param accounts a szamlaszámokat tartalmazó lista
     */
    public static void saveAccountNumberList(Context context, String userId, List<Szamla> accounts) {
        SharedPreferences sharedPreferences = EQLSharedPreferences.getSettingsPreferences(context);

        // Saves nothing and leaves the session untouched in simulate mode, with no preferences, or
        // with a null or empty list. An empty list never clears an order saved earlier.
        if (WebServiceCall.isSimulateServer() || sharedPreferences == null || accounts == null || accounts.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < accounts.size(); i++) {
            sb.append(accounts.get(i).getAccountNumber());
            if ((i + 1) < accounts.size()) {
                sb.append(SEPARATOR_LINE);
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ORDER_KEY + userId, sb.toString());
        editor.apply();
        // Replaces the session list with the accounts re-sorted by the string just written.
        Session.getSzamlak().setSzamlak(getSortedAccounts(context, userId, accounts));
    }

    /**
     * Visszaadja a haznumhoz tartozo számlaszámokat a rendezési szempont szerint, ahogy le vannak mentve
     *
     * @param context a context
     * @param userId  az azonositó, pl. a haznum
     * @return a haznumhoz tartozó rendezési szempont szerinti számlaszámok listája,
     * üres lista, ha nem volt elmentve rendezési szempont
     */
    private static List<String> getStoredAccountNumberList(Context context, String userId) {
        SharedPreferences sharedPreferences = EQLSharedPreferences.getSettingsPreferences(context);
        if (sharedPreferences == null) {
            return new ArrayList<>();
        }
        String orderedAccountNumbers = sharedPreferences.getString(ORDER_KEY + userId, "");
        // A missing key and an empty string both mean no saved order.
        if ("".equals(orderedAccountNumbers)) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        // The "|" is escaped because split takes a regex. Trailing empty parts are dropped.
        Collections.addAll(result, orderedAccountNumbers.split("\\|"));
        return result;
    }

    /**
     * Visszaadja a rendezett számlák listáját
     *
     * @param context  a context
     * @param userId   az azonositó, pl. a haznum
     * @param accounts a jelenlegi számlák listája
     * @return a rendezett számlák listája
     */
    public static List<Szamla> getSortedAccounts(Context context, String userId, List<Szamla> accounts) {
        List<String> storedAccountNumber = getStoredAccountNumberList(context, userId);
        // With no saved order, the input list itself is returned, not a copy.
        if (storedAccountNumber == null || storedAccountNumber.isEmpty()) {
            return accounts;
        }
        List<Szamla> result = new ArrayList<>();
        for (String storedAccountNumberItem : storedAccountNumber) {
            // Stored numbers that match no current account are skipped.
            Szamla szamla = getSzamlaByAccountNumber(storedAccountNumberItem, accounts);
            if (szamla != null) {
                result.add(szamla);
            }
        }
        checkNewAccounts(result, accounts);
        return result;
    }

    /**
     * Returns the first account whose number equals the given one, or null if none does.
     */
    private static Szamla getSzamlaByAccountNumber(String accountNumber, List<Szamla> accounts) {
        for (Szamla szamla : accounts) {
            if (szamla.getAccountNumber().equals(accountNumber)) {
                return szamla;
            }
        }
        return null;
    }

    /**
     * Megvizsgálja, hogy a jelenlegi számlák között van-e olyan, ami még nincs a rendezett listában, és azokat a végére teszi.
     *
     * @param accountsResult a rendezett kimeneti lista
     * @param accounts a jelenlegi számlák listája
     */
    private static void checkNewAccounts(List<Szamla> accountsResult, List<Szamla> accounts) {
        // Accounts missing from the sorted result are appended in their current order, using
        // Szamla equality. Example: stored "B|A" and current [A,B,C] give [B,A,C].
        List<Szamla> newAccounts = new ArrayList<>();
        for (Szamla account : accounts) {
            if (!accountsResult.contains(account)) {
                newAccounts.add(account);
            }
        }
        if (!newAccounts.isEmpty()) {
            accountsResult.addAll(newAccounts);
        }
    }

}
