/*
 * Holds the signed-in banking session as static state shared across the app: login data, the app
 * token, the account list, the card list, profiles and a few UI flags. Account data is fetched
 * through WebServiceCall and cached; getSzamlak decides when to refetch, and refreshList and
 * start000refreshWithTransactionId also write the cache under the same lock. The card lookups call
 * getCards, which reads the accounts first and passes them to the card query. Session expiry uses
 * AlarmManager: setBejelentkezesiAdatok restarts a timer that broadcasts a warning,
 * startOneMinuteAlarm schedules the logout broadcast, and logout cancels both timers and clears
 * the cached data.
 */
package hu.galneto.otpdirekt.communication.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obbevex.otpdirekt.qrcheque.SplashScreen;

import hu.galneto.otpdirekt.communication.input.Input_000;
import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Output_000;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCallFunctions;
import hu.galneto.otpdirekt.framework.RegistrationActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    /**
     * Created lazily by setupTimeoutAlarm; startOneMinuteAlarm uses it without a null check, so
     * setup must have run before it is called.
     */
    private static AlarmManager am;
    private static PendingIntent piAlert;
    private static PendingIntent piLogout;
    private final static long ONE_MINUTE = 60 * 1000;
    
    /**
     * Maps an account number, exactly as the account list returns it, to that account's currency.
     * getSzamlak fills it and logout does not clear it.
     */
    private static Map<String, String> deviza = new HashMap<String, String>();
    

    /**
     * A fixed placeholder marks "no token yet". logout restores it, which also makes any
     * refreshList thread that captured the old token throw its result away.
     */
    private static String mobilalkalmazasToken = "nincsmegmobilalkalmazastoken";

    private static String gwbazonosito = "";
    private static Output_000 szamlak = null;
    /**
     * Epoch millis of the last account fetch; 0 makes every age check in getSzamlak true, so the
     * next call refetches.
     */
    private static long lastRefresh = 0;

    private static Output_HB_BEJELENTKEZES bejelentkezesiAdatok = null;
    private static boolean forceRefresh = false;


    private static Output_OTPUGYFELKARTYALEKERDEZES cards = null;
    public static Szamla selectedAccount = null;
    private static List<SBProfile> profiles = new ArrayList<>();
    private static boolean needToRefreshCards = false;
    public static boolean isEnableSecondarySwitch = false;

    /**
     * Guards the card fetch in getCards. It is separate from szamlakLock, and getCards reads the
     * accounts before taking it.
     */
    private static Object cardHolderObject = new Object();
    private static final Object szamlakLock = new Object();

    private static int olvasatlan_uzenetek_szama;
    private static boolean unread_cancelled;

    private static boolean hasDeeplinkReturnURL;
    private static String DeeplinkReturnURL;


    public static boolean isIsEnableSecondarySwitch() {
        return isEnableSecondarySwitch;
    }

    public static void setIsEnableSecondary(boolean isEnableSecondarySwitch) {
        Session.isEnableSecondarySwitch = isEnableSecondarySwitch;
    }

    /**
     * Picks the first non-null context from the outer frame, the registration screen and the
     * splash screen. Both intents use request code 0, but their actions differ, so they yield two
     * separate PendingIntents.
     */
    public static void setupTimeoutAlarm() {
        Context ctx;

        ctx = SBOuterFrameActivity.getContext();

        if (ctx == null)
            ctx = RegistrationActivity.getContext();

        if (ctx == null)
            ctx = SplashScreen.getContext();

        Intent intentAlert = new Intent("SessionTimeOut");
        piLogout = PendingIntent.getBroadcast(ctx, 0, intentAlert, 0);

        Intent intentAlertView = new Intent("SessionTimeOutAlert");
        piAlert = PendingIntent.getBroadcast(ctx, 0, intentAlertView, 0);

        am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Only the warning broadcast is scheduled here; the logout broadcast waits for
     * startOneMinuteAlarm. The 900-second default applies when the login data or the
     * SessionTimeout setting is missing or not a number.
     */
    public static void restartAlarmManager() {
        long interval = 900;
        EQLLogger.logError("restart timers");

        if (am == null) {
            setupTimeoutAlarm();
        }

        am.cancel(piAlert);
        am.cancel(piLogout);

        try {
            String sessionTimeout = bejelentkezesiAdatok.getMbeans().get("MobilalkalmazasSettings").getNormalMbeans().get("SessionTimeout");
            EQLLogger.logError("Timeout " + sessionTimeout);
            interval = Long.parseLong(sessionTimeout);
        } catch (Exception e) {
            EQLLogger.logError("no timeout, couldn't start the timers");
        }

        // the alert fires one minute before the session times out
        interval = interval * 1000 - ONE_MINUTE;
        // Example: SessionTimeout "600" gives 600000 - 60000 = 540000 ms, and the 900 default
        // gives 840000 ms. "30" gives -30000, which is raised to 1000 ms. "60" gives exactly 0,
        // which is not raised, so the warning is due at once.
        if (interval < 0) {
            interval = 1000;
        }
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, piAlert);
    }

    /**
     * The one-minute delay matches the minute taken off the warning delay in restartAlarmManager,
     * so logout lands at the configured timeout.
     */
    public static void startOneMinuteAlarm() {
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ONE_MINUTE, piLogout);
    }

    /**
     * Null checks allow this to run before any timer was set up, for example at logout from a
     * session that never stored login data.
     */
    public static void stopAlarmManager() {
        if (am != null && piAlert != null)
            am.cancel(piAlert);
        if (am != null && piLogout != null)
            am.cancel(piLogout);
    }

    /**
     * Cancels both timers and drops the token, the login data and the cached accounts and cards.
     * gwbazonosito, profiles, the currency map and selectedAccount are left as they are.
     */
    public static void logout() {

        stopAlarmManager();

        mobilalkalmazasToken = "nincsmegmobilalkalmazastoken";
        szamlak = null;
        lastRefresh = 0;
        bejelentkezesiAdatok = null;
        forceRefresh = false;

        cards = null;

        Identity.logout();
    }

    /**
     * A null type or a negative delay does nothing. Otherwise a background thread waits the given
     * seconds, sets forceRefresh and calls getSzamlak, so the refetch happens off the caller's
     * thread. A delay of 0 refetches immediately.
     */
    public static void forceRefresh(InputAncestor.RefreshType refreshType) {

        if (refreshType == null)
            return;

        final int seconds = refreshType.getSeconds();
        if (seconds >= 0) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(seconds * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    forceRefresh = true;
                    Session.getSzamlak();
                }
            };
            t.start();
        }

    }

    public static Output_HB_BEJELENTKEZES getBejelentkezesiAdatok() {
        return bejelentkezesiAdatok;
    }

    /**
     * Restarting the timers here makes a new SessionTimeout from the login data take effect.
     * Passing null makes the lookup fail, so the 900-second default is used.
     */
    public static void setBejelentkezesiAdatok(Output_HB_BEJELENTKEZES bejelentkezesiAdatok) {
        Session.bejelentkezesiAdatok = bejelentkezesiAdatok;

        restartAlarmManager();
    }

    public static String getMobilalkalmazasToken() {
        return mobilalkalmazasToken;
    }

    public static void setMobilalkalmazasToken(String mobilalkalmazasToken) {
        Session.mobilalkalmazasToken = mobilalkalmazasToken;
    }

    /**
     * Returns the cached account list, refetching it when it is forced, missing, older than
     * AccountRefreshTime, or marked faulty and older than 200 s. Without identification data it
     * returns a new empty Output_000 and leaves the cache and the currency map untouched.
     */
    public static Output_000 getSzamlak() {

        if (Identity.getIsIdentificationData() == null || Identity.getIsIdentificationData().length() == 0) {
            return new Output_000();
        }


        // This locks szamlakLock; start000refreshWithTransactionId uses the
        // same monitor.
        synchronized (szamlakLock) {
            boolean needRefresh;

            needRefresh = (forceRefresh);
            if (forceRefresh)
                EQLLogger.logError("Refresh needed: FORCE_REFRESH");

            if (szamlak == null) {
                needRefresh = true;
            }

            // Defaults to 5 minutes. Example: AccountRefreshTime "120" gives 120000 ms, so a cache
            // fetched 121 s ago is refetched.
            int accountRefreshTime = 5 * 60 * 1000;
            try {
                String refreshTime = bejelentkezesiAdatok.getMbeans().get("MobilalkalmazasSettings").getNormalMbeans().get("AccountRefreshTime");
                EQLLogger.logError("AccountRefresh " + refreshTime);
                accountRefreshTime = Integer.parseInt(refreshTime) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (System.currentTimeMillis() - lastRefresh > accountRefreshTime) {
                EQLLogger.logError("Refresh needed: ACCOUNTS_REFRESHTIME_REFRESH");
                needRefresh = true;
            }

            if (szamlak != null) {
                // The faulty-result retry uses a fixed 200000 ms. With the 300000 ms default, a
                // faulty list is refetched after 200 s instead of 300 s.
                if (szamlak.isHibas() && (System.currentTimeMillis() - lastRefresh > 200000)) {
                    EQLLogger.logError("Refresh needed: WRONG_ACCOUNTS");
                    needRefresh = true;
                }
            }

            if (needRefresh) {
                EQLLogger.logError("Refreshing accounts");

                // Clearing CacheFor002 before each account fetch keeps its cached data from
                // outliving the account list it came with.
                CacheFor002.clearCache();
                szamlak = (Output_000) WebServiceCall.sendMessage(new Input_000());
                lastRefresh = System.currentTimeMillis();
                forceRefresh = false;
                try {
                    // refreshList starts a second background fetch that later overwrites szamlak
                    // and lastRefresh under this lock, unless newer data or a logout came first.
                    // If starting it throws, the accounts are fetched again here, synchronously.
                    refreshList();
                } catch (Exception e) {
                    szamlak = (Output_000) WebServiceCall.sendMessage(new Input_000());
                    lastRefresh = System.currentTimeMillis();
                    forceRefresh = false;
                }
            }
        }
        // Runs after the lock is released and reads szamlak directly, so it sees whatever list is
        // cached at that moment, including one written by a background refresh.
        for (Szamla szamla : szamlak.getSzamlak()) {
            deviza.put(szamla.getAccountNumber(), szamla.getDevizanem_out());
        }
        return szamlak;
    }

    /**
     * This is synchronized on the class, which is not the szamlakLock monitor used by getSzamlak.
     */
    public static synchronized void refreshList() {
        final String token = mobilalkalmazasToken;
        final long started = System.currentTimeMillis();
        // The thread captures the token reference and its own start time. A result arriving after
        // logout, after a new token, or after a fetch that finished later than this one started is
        // discarded.
        final Thread t = new Thread() {
            @Override
            public void run() {
                Output_000 result = (Output_000) WebServiceCall.sendMessage(new Input_000());
                synchronized (szamlakLock) {
                    if (token != mobilalkalmazasToken || lastRefresh > started) {
                        return;
                    }
                    szamlak = result;
                    lastRefresh = System.currentTimeMillis();
                    forceRefresh = false;
                }
            }
        };

        t.start();
    }

    /**
     * Clears CacheFor002 and warms it on a background thread for the initial account with trid002,
     * when both are present. With a null pollingId it returns after that and keeps the current
     * accounts. Otherwise it polls synchronously while holding szamlakLock, so getSzamlak callers
     * wait for the poll to finish.
     */
    public static void start000refreshWithTransactionId(String pollingId, final String trid002) {

        synchronized (szamlakLock) {
            CacheFor002.clearCache();
            Thread t = new Thread() {
                @Override
                public void run() {
                    if (trid002 != null && Identity.getIsInitialAccount() != null && !Identity.getIsInitialAccount().isEmpty()) {
                        CacheFor002.getOutputFromCache(Identity.getIsInitialAccount(), trid002);
                    }
                }
            };
            t.start();

            if (pollingId == null)
                return;
            szamlak = (Output_000) WebServiceCall.startPollingWithId(pollingId, new Input_000());
            lastRefresh = System.currentTimeMillis();
            forceRefresh = false;
        }
    }

    /**
     * A card result flagged as an error is replaced by null, so callers must handle null and the
     * next call queries again. needToRefreshCards is cleared only after the lock is released.
     */
    public static Output_OTPUGYFELKARTYALEKERDEZES getCards() {

        Output_000 accounts = getSzamlak();

        synchronized (cardHolderObject) {
            if (cards == null || needToRefreshCards) {
                cards = (Output_OTPUGYFELKARTYALEKERDEZES) WebServiceCall.sendMessage(new Input_OTPUGYFELKARTYALEKERDEZES(accounts.getSzamlak()));
            }
            if (cards != null && cards.isError()) {
                cards = null;
            }
        }

        needToRefreshCards = false;

        return cards;
    }

    /**
     * Keeps only cards whose account number, compared without dashes, belongs to one of the
     * current accounts. Example: account "1234-5678" matches a card with account "12345678". With
     * no card data it returns an empty list.
     */
    public static ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> getCardsAndDevizaCards() {

        List<Szamla> accounts = getSzamlak().getSzamlak();
        List<String> accontNumbers = new ArrayList<String>();

        for (int i = 0; i < accounts.size(); i++) {
            accontNumbers.add(accounts.get(i).getAccountNumber().replace("-", ""));
        }

        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> kartyaktmp = new ArrayList<>();

        Output_OTPUGYFELKARTYALEKERDEZES cardsOut = getCards();
        if (cardsOut == null) {
            return kartyaktmp;
        }

        for (int i = 0; i < cardsOut.getKartyak().size(); i++) {
            if (accontNumbers.contains(cardsOut.getKartyak().get(i).getSzamlaszam())) {
                kartyaktmp.add(cardsOut.getKartyak().get(i));
            }
        }

        return kartyaktmp;
    }

    /**
     * Trims the number and strips its dashes before an exact match, so " 1234-5678 " finds card
     * "12345678". A null cardNumber throws.
     */
    public static Record_OTPUGYFELKARTYALEKERDEZES getCardByCardNumber(String cardNumber) {
        Output_OTPUGYFELKARTYALEKERDEZES cardsOut = getCards();
        if (cardsOut == null) {
            return null;
        }
        List<Record_OTPUGYFELKARTYALEKERDEZES> cardList = cardsOut.getKartyak();

        cardNumber = cardNumber.trim().replace("-", "");

        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i).getKartyaszam().equals(cardNumber)) {
                return cardList.get(i);
            }
        }

        return null;
    }


    /**
     * Clears the cache without taking cardHolderObject; the next getCards call queries the cards
     * again.
     */
    public static void refreshCards() {
        cards = null;
    }

    public static String getGwbazonosito() {
        return gwbazonosito;
    }

    public static void setGwbazonosito(String gwbazonosito) {
        Session.gwbazonosito = gwbazonosito;
    }

    public static void setOlvasatlanUzenetekSzama(int olvasatlan_uzenetek_szama) {
        Session.olvasatlan_uzenetek_szama = olvasatlan_uzenetek_szama;
    }

    public static int getOlvasatlanUzenetekSzama() {
        return Session.olvasatlan_uzenetek_szama;
    }

    static boolean isUnread_cancelled() {
        return unread_cancelled;
    }


    static void setUnread_cancelled(boolean isMessageCanceled) {
        Session.unread_cancelled = isMessageCanceled;
    }

    public static void webServiceLogout (){
        WebServiceCallFunctions.call_MOBILALKALMAZASKILEPES();
    }

    public static String getDevizaForSzamla (String szamlaszam){
        return deviza.get(szamlaszam);
    }

    /**
     * Removes by index from the list given to setProfiles, which is stored by reference, so the
     * caller's list changes too.
     */
    public static void removeProfile (int i){
        profiles.remove(i);
    }

    public static List<SBProfile> getProfiles (){
        // Profiles equal by matchesHazAndAccountNumber collapse into one. A duplicate whose picture file exists on
        // disk is preferred, and order follows first occurrence.
        List<SBProfile> resultProfiles = new ArrayList<>();

        for (SBProfile profile1: profiles){
            SBProfile selectedProfile = profile1;
            // prefer a duplicate of the profile that has an existing picture file
            for (SBProfile profile2: profiles){
                if (selectedProfile.matchesHazAndAccountNumber(profile2) && selectedProfile != profile2 && profile2.getPicturePath() != null && !profile2.getPicturePath().equals("") && new File(profile2.getPicturePath()).exists()) {
                    selectedProfile = profile2;
                }
            }
            if  (!resultProfiles.contains(selectedProfile) ){
                resultProfiles.add(selectedProfile);
            }
        }
        return resultProfiles;
    }

    /**
     * Searches the raw list, not the merged list from getProfiles, and returns the first profile
     * whose haz matches, or null.
     */
    public static SBProfile getProfileByHaz (String haz){
        for (SBProfile profile: profiles){
            if (profile.getHaz().equals(haz)){
                return profile;
            }
        }
        return null;
    }

    /**
     * Stores the given list itself rather than a copy. Only the first selected profile is passed
     * to Identity; if none is selected, Identity is not changed.
     */
    public static void setProfiles (List<SBProfile> profiles_in){
        profiles = profiles_in;

        for (SBProfile profile: profiles){
            if (profile.isSelected()){
                Identity.setSelectedProfile(profile);
                return;
            }
        }

    }

    /**
     * Matches the number exactly, with no trimming or dash removal. It returns "" when there is no
     * card data or no match.
     */
    public static String getKartyTipusByCardNumber(String number_in) {

        Output_OTPUGYFELKARTYALEKERDEZES cardList = getCards();

        if (cardList == null || cardList.getKartyak() == null) {
            return "";
        }

        for (Record_OTPUGYFELKARTYALEKERDEZES card : cardList.getKartyak()) {
            if (card.getKartyaszam().equals(number_in)) {
                String cardType = card.getKartyatipusnev();

                if (cardType == null || cardType.equals("")) {
                    cardType = card.getKartyatipusnev();
                }

                return cardType;

            }
        }

        return "";
    }

    /**
     * Uses the card's name, falling back to its type name when the name is null or empty. Like the
     * type lookup, it matches the number exactly and returns "" when nothing matches.
     */
    public static String getKartyNevByCardNumber(String number_in) {

        Output_OTPUGYFELKARTYALEKERDEZES cardList = getCards();

        if (cardList == null || cardList.getKartyak() == null) {
            return "";
        }

        for (Record_OTPUGYFELKARTYALEKERDEZES card : cardList.getKartyak()) {
            if (card.getKartyaszam().equals(number_in)) {
                String cardName = card.getKartyaNev();

                if (cardName == null || cardName.equals("")) {
                    cardName = card.getKartyatipusnev();
                }

                return cardName;

            }
        }

        return "";
    }

    /**
     * When true, the next getCards call queries the cards again even if some are cached.
     */
    public static boolean isNeedToRefreshCards() {
        return needToRefreshCards;
    }

    public static void setNeedToRefreshCards(boolean needToRefreshCards) {
        Session.needToRefreshCards = needToRefreshCards;
    }

    public static String getDeeplinkReturnURL() {
        return DeeplinkReturnURL;
    }

    public static void setDeeplinkReturnURL(String deeplinkReturnURL) {
        DeeplinkReturnURL = deeplinkReturnURL;
    }

    public static boolean isHasDeeplinkReturnURL() {
        return hasDeeplinkReturnURL;
    }

    public static void setHasDeeplinkReturnURL(boolean hasDeeplinkReturnURL) {
        Session.hasDeeplinkReturnURL = hasDeeplinkReturnURL;
    }
}
