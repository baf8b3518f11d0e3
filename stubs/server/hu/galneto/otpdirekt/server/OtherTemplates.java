// Stand-in for the bank middleware: templates of settings and other features (password change, partner programme, wallet pairing, QR approval, ...).
package hu.galneto.otpdirekt.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The settings' and other features' templates (extend here: register in register()). */
final class OtherTemplates {

    private OtherTemplates() {
    }

    static void register() {
        MiddlewareServer.register("OTPUGYFELTITKOSADATMODOSITAS", OtherTemplates::passwordChange);
        MiddlewareServer.register("OTPUGYFELADATAI", OtherTemplates::customerData);
        MiddlewareServer.register("MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS", OtherTemplates::quickBalance);
        MiddlewareServer.register("QRTOKENREGUNREG", OtherTemplates::qrRegistration);
        MiddlewareServer.register("QRHIBASPIN", OtherTemplates::qrWrongPin);
        MiddlewareServer.register("HBQRBELEPES", OtherTemplates::qrLogin);
        MiddlewareServer.register("DSZREGISZTRACIOSTATUSZ", OtherTemplates::newBankStatus);
        MiddlewareServer.register("DSZREGISZTRACIO", OtherTemplates::newBankRegistration);
        MiddlewareServer.register("CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES", OtherTemplates::contacts);
        MiddlewareServer.register("PPUGYFELREGISZTRACIO", OtherTemplates::partnerRegistration);
        MiddlewareServer.register("PPUGYFELADATLEKERDEZES", OtherTemplates::partnerData);
        MiddlewareServer.register("PPUGYFELADATKARB", OtherTemplates::partnerDataChange);
        MiddlewareServer.register("PPUGYFELAJANLATLISTA", OtherTemplates::offers);
        MiddlewareServer.register("PPAJANLATAKTIVALAS", OtherTemplates::offerActivation);
        MiddlewareServer.register("PPUGYFELTRANZAKCIOOSSZESITES", OtherTemplates::partnerSummary);
        MiddlewareServer.register("PPUGYFELTRANZAKCIOLISTA", OtherTemplates::partnerTransactions);
        MiddlewareServer.register("SIMPLEREGELLENORZES", OtherTemplates::walletCheck);
        MiddlewareServer.register("SIMPLEREGMENTES", OtherTemplates::walletPairingRequest);
        MiddlewareServer.register("OTPSIMPLEKARTYASTATUSZ", OtherTemplates::walletCards);
        MiddlewareServer.register("OTPSIMPLEKARTYAKULDES", OtherTemplates::walletCardSend);
        MiddlewareServer.register("SIMPLEREGTORLES", OtherTemplates::walletUnpair);
        MiddlewareServer.register("SBREGKARB", OtherTemplates::deviceDataChange);
        MiddlewareServer.register("SZERZODESCSATORNAKARB", OtherTemplates::channelChange);
    }

    /**
     * Block access: a TORLES record of the HAZIBANK channel closes the customer's internet (and
     * mobile) channel; later logins are refused (LETILTOTTCSATORNA). The session stays for the logout.
     */
    static String channelChange(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        Matcher m = Pattern.compile("<record muvelet=\"(\\w+)\">\\s*<csatorna>(\\w+)</csatorna>").matcher(c.v("ixRecords", ""));
        if (!m.find() || !"TORLES".equals(m.group(1)) || !"HAZIBANK".equals(m.group(2))) {
            return c.error("HIBASBEMENET");
        }
        cu.blocked = true;
        return c.ok(null);
    }

    /**
     * Profile settings: a registered device (its app id; before login its access token stands for
     * the password) sends its changed data: the profile name (isKeszulekNev), fingerprint use.
     */
    static String deviceDataChange(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Device d = cu.device(c.v("isAppId"));
        if (d == null) {
            return c.error("HIBASBEMENET");
        }
        if (c.v("isKeszulekNev") != null) {
            d.name = c.v("isKeszulekNev");
        }
        if (c.v("isBelepesAzon") != null) {
            d.touchId = "TOUCH".equals(c.v("isBelepesAzon"));
        }
        return c.ok(null);
    }

    /**
     * Password change: the current password (isSecretData), the new one twice; the new one has
     * 8-20 characters with a letter and a digit and differs from the current one. The change waits
     * for the customer's approval; then the new password is the one a later login takes.
     */
    static String passwordChange(MwCall c) {
        MwStore.Customer cu = c.customer();
        if (cu == null) {
            cu = c.store.customer(c.idData());
        }
        if (cu == null) {
            return c.noSession();
        }
        String old = c.v("isSecretData");
        String neu = c.v("isNewSecretData");
        String again = c.v("isConfirmNewSecretData");
        if (cu.password == null || !cu.password.equals(old)) {
            return c.error("HIBASJELSZO");
        }
        if (neu == null || !neu.equals(again)) {
            return c.error("JELSZAVAKNEMEGYEZNEK");
        }
        if (neu.length() < 8 || neu.length() > 20 || !neu.matches(".*[A-Za-z].*") || !neu.matches(".*\\d.*")) {
            return c.error("GYENGEJELSZO");
        }
        if (neu.equals(old)) {
            return c.error("REGIJELSZO");
        }
        MwStore.Customer who = cu;
        return c.approval(cu, p -> {
            who.password = neu;
            return MwCall.answer("SIKER", null);
        });
    }

    // ---- these features' state of a customer (dropped with the customer when the store is reset) ----

    static final class PartnerTx {
        String date, shop, account, status;
        long amount, discount;
    }

    static final class State {
        /** QR approval: device id -> public key of the devices registered for QR approval. */
        final Map<String, String> qrDevices = new LinkedHashMap<>();
        final List<String> quickBalanceAccounts = new ArrayList<>();
        boolean newBankRegistered;
        /** The secure code of the sign-up, until its page (LocatorAndRatesServer) is opened with it. */
        String newBankCode;
        /** Partner programme registration id (null: not registered) and its settings. */
        String regAzon;
        String ppPhone, ppEmail;
        final Map<String, Boolean> ppFlags = new LinkedHashMap<>();
        final Set<String> ppCategories = new LinkedHashSet<>();
        final List<PartnerTx> ppTransactions = new ArrayList<>();
        /** Wallet pairing: paired, the pending pairing request's id, card number -> status. */
        boolean walletPaired;
        String walletRequest;
        final Map<String, String> walletCards = new LinkedHashMap<>();
    }

    private static final Map<MwStore.Customer, State> STATE = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(MwStore.Customer c) {
        synchronized (STATE) {
            return STATE.computeIfAbsent(c, k -> new State());
        }
    }

    /** Offer categories of the partner programme: id -> name (the store's offers name theirs). */
    static final String[][] CATEGORIES = {{"1", "Gasztronómia"}, {"2", "Divat"}, {"3", "Utazás"}};

    static String categoryId(String name) {
        for (String[] k : CATEGORIES) {
            if (k[1].equals(name) || k[0].equals(name)) {
                return k[0];
            }
        }
        return null;
    }

    /** A switch the app sends: "true"/"false" (or Y/N). */
    static boolean flag(String v) {
        return "Y".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v);
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    static List<String> all(String xml, String element) {
        List<String> l = new ArrayList<>();
        if (xml == null) {
            return l;
        }
        Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            l.add(m.group(1).trim());
        }
        return l;
    }

    static String first(String xml, String element) {
        List<String> l = all(xml, element);
        return l.isEmpty() ? null : l.get(0);
    }

    // ---- settings ----

    /** The customer's data; a qrtoken element tells that QR approval is set up for them. */
    static String customerData(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        State s = state(cu);
        StringBuilder sb = new StringBuilder("<ugyfel>").append(MwCall.el("nev", cu.name)).append(MwCall.el("email", cu.email))
                .append(MwCall.el("telefonszam", cu.phone)).append("<jovahagyoEszkozok>");
        if (!s.qrDevices.isEmpty()) {
            sb.append("<qrtoken>AKTIV</qrtoken>");
        }
        return c.ok(sb.append("</jovahagyoEszkozok></ugyfel>").toString());
    }

    /** The accounts (at most 3, each the customer's) whose balance the login page may show. */
    static String quickBalance(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        List<String> numbers = all(c.v("ixRecords"), "isSzamlaszam");
        if (numbers.size() > 3) {
            return c.error("TULSOKSZAMLA");
        }
        for (String n : numbers) {
            if (cu.account(n.replace("-", "")) == null && cu.account(n) == null) {
                return c.error("ERVENYTELENSZAMLASZAM");
            }
        }
        State s = state(cu);
        s.quickBalanceAccounts.clear();
        s.quickBalanceAccounts.addAll(numbers);
        return c.ok(null);
    }

    // ---- QR approval ----

    /**
     * REG2: registers the device (eszkozAzonosito, publikusKulcs) of the customer named in the
     * registration code for QR approval; UNREG (logged in): switches QR approval off for the customer.
     */
    static String qrRegistration(MwCall c) {
        String op = c.v("muvelet", "");
        if ("UNREG".equals(op)) {
            MwStore.Customer cu = c.sessionCustomer();
            state(cu).qrDevices.clear();
            return c.ok(null);
        }
        String token = c.v("qrtoken");
        String device = first(token, "eszkozAzonosito");
        String customerId = first(token, "ugyfelAzonosito");
        String code = first(token, "jovahagyasAzonosito");
        String key = first(token, "publikusKulcs");
        MwStore.Customer cu = c.store.customer(customerId);
        if (cu == null || code == null || code.isEmpty()) {
            return c.error("HIBASQRKOD");
        }
        if (device == null || device.isEmpty() || key == null || key.isEmpty()) {
            return c.error("HIBASADAT");
        }
        state(cu).qrDevices.put(device, key);
        return c.ok(null);
    }

    /**
     * The device used up its QR PIN tries: its QR approval is switched off for every customer
     * listed; each record answers LETILTVA (the app then forgets the customer), an unknown one
     * NEMLETEZOUGYFEL.
     */
    static String qrWrongPin(MwCall c) {
        String device = c.v("eszkozAzonosito");
        Matcher m = Pattern.compile("<record id=\"(\\w+)\">\\s*<ugyfelAzonosito>(.*?)</ugyfelAzonosito>").matcher(c.v("ixRecords", ""));
        StringBuilder sb = new StringBuilder("<resultset><marad>0</marad>");
        while (m.find()) {
            MwStore.Customer cu = c.store.customer(m.group(2).trim());
            String result;
            if (cu == null) {
                result = "NEMLETEZOUGYFEL";
            } else {
                if (device != null) {
                    state(cu).qrDevices.remove(device);
                }
                result = "LETILTVA";
            }
            sb.append("<record id=\"").append(m.group(1)).append("\">").append(MwCall.el("state", result)).append("</record>");
        }
        return c.ok(sb.append("</resultset>").toString());
    }

    /**
     * QR login to the internet bank: the device (isAppId) must be one of the customer's devices
     * (isIdentificationData) and send the login request's id (isSessionId) with the one-time code
     * of its access token, signed with its key (as the device login).
     */
    static String qrLogin(MwCall c) {
        MwStore.Customer cu = c.store.customer(c.idData());
        if (cu == null) {
            return c.error("ERVENYTELENBEJELENTKEZES");
        }
        MwStore.Device d = cu.device(c.v("isAppId"));
        if (d == null) {
            return c.error("BELEPESHEZNEMENGEDELYEZETTJOVAHAGYOESZKOZ");
        }
        if (c.v("isSecretData") == null || c.v("isSessionId") == null || c.v("isSessionId").isEmpty()) {
            return c.error("HIBASQRKOD");
        }
        if (!MwWire.totpMatches(d.accessToken, c.v("isSecretData"), c.store.now())
                || !MwWire.signatureMatches(d.publicKey, c.v("isSecretData"), c.v("isMobilSignature"))) {
            return c.error("ERVENYTELENBEJELENTKEZES");
        }
        return c.ok(null);
    }

    /**
     * The qrtoken element an approval answer (JOVAHAGYASSZUKSEGES) carries when the customer can
     * approve with a registered device: the code another channel shows as a QR after its help
     * address and "*" (QRCodeApprovalDialog's form), which the device's scanner reads as
     * JOVAHAGYAS|parameter and approves with its PIN, TOTP and signature (QRApprovalTask; the
     * parameter is the parked command's transaction id). Empty otherwise.
     */
    static String qrTokenFor(MwStore.Customer c, MwStore.Pending p) {
        if (c == null || p == null || (c.devices.isEmpty() && state(c).qrDevices.isEmpty())) {
            return "";
        }
        return MwCall.el("qrtoken", "JOVAHAGYAS|" + p.transactionId);
    }

    // ---- the successor internet bank ----

    static String newBankStatus(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        return c.ok(MwCall.el("needRegistration", String.valueOf(!state(cu).newBankRegistered)));
    }

    static String newBankRegistration(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        State s = state(cu);
        if (s.newBankRegistered) {
            return c.error("MARREGISZTRALT");
        }
        s.newBankRegistered = true;
        s.newBankCode = c.store.randomDigits(6);
        return c.ok(MwCall.el("secureCode", s.newBankCode));
    }

    /** The sign-up page was opened with this secure code: the customer's name, or null for an unknown code. */
    static String confirmNewBankSignUp(String code) {
        for (MwStore.Customer cu : MiddlewareServer.store().customers.values()) {
            State s = state(cu);
            if (code != null && code.equals(s.newBankCode)) {
                s.newBankCode = null;
                return cu.name;
            }
        }
        return null;
    }

    // ---- partner programme ----

    /** The customer's phone numbers and e-mail address on record. */
    static String contacts(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        StringBuilder sb = new StringBuilder("<resultset>");
        if (cu.phone != null) {
            String p = cu.phone.startsWith("+36") ? "(06 " + cu.phone.substring(3, 5) + ") " + cu.phone.substring(5) : cu.phone;
            sb.append("<record>").append(MwCall.el("teljes_telefonszam", p)).append("</record>");
        }
        if (cu.email != null) {
            sb.append("<record>").append(MwCall.el("email_cim", cu.email)).append("</record>");
        }
        return c.ok(sb.append("</resultset>").toString());
    }

    /** The customer of a partner programme call: by session, else by the registration id (PKM). */
    static MwStore.Customer partnerCustomer(MwCall c) {
        MwStore.Customer cu = c.customer();
        if (cu != null) {
            return cu;
        }
        String reg = c.v("isIdentificationData");
        if (reg == null) {
            return null;
        }
        for (MwStore.Customer x : c.store.customers.values()) {
            if (reg.equals(state(x).regAzon)) {
                return x;
            }
        }
        return null;
    }

    static final String[] FLAGS = {"ertesitesUjAjanlat", "ertesitesLejarojAjanlat", "ertesitesTranzakcio",
            "pushErtesitesUjAjanlat", "pushErtesitesLejarojAjanlat", "pushErtesitesTranzakcio"};

    /** REGISZTRACIO: joins with an e-mail address and a phone number; LEMONDAS: leaves. */
    static String partnerRegistration(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        State s = state(cu);
        if ("LEMONDAS".equals(c.v("muvelet"))) {
            if (s.regAzon == null) {
                return c.error("PPNEMREGISZTRALT");
            }
            s.regAzon = null;
            s.ppTransactions.clear();
            for (MwStore.Offer o : cu.offers) {
                o.active = false;
            }
            return c.ok(null);
        }
        String email = c.v("emailcim");
        String phone = c.v("telefonszam");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return c.error(email == null || email.isEmpty() ? "HIANYZIKEMAILCIM" : "HIBASEMAILCIMFORMATUM");
        }
        if (phone == null || !phone.replaceAll("[\\s()+-]", "").matches("\\d{8,12}")) {
            return c.error("HIBASTELEFONSZAM");
        }
        if (s.regAzon == null) {
            s.regAzon = "PP" + c.store.newId();
        }
        s.ppEmail = email;
        s.ppPhone = phone;
        for (String f : FLAGS) {
            s.ppFlags.put(f, flag(c.v(f, c.v(f.replace("pushErtesites", "pushertesites"), "N"))));
        }
        return c.ok(MwCall.el("regAzon", s.regAzon));
    }

    static String partnerData(MwCall c) {
        MwStore.Customer cu = partnerCustomer(c);
        if (cu == null || state(cu).regAzon == null) {
            return c.error("PPNEMREGISZTRALT");
        }
        State s = state(cu);
        StringBuilder sb = new StringBuilder().append(MwCall.el("telefonszam", s.ppPhone)).append(MwCall.el("emailcim", s.ppEmail));
        for (String f : FLAGS) {
            sb.append(MwCall.el(f, yn(Boolean.TRUE.equals(s.ppFlags.get(f)))));
        }
        sb.append("<kategoriaLista>");
        for (String[] k : CATEGORIES) {
            sb.append("<kategoria>").append(MwCall.el("id", k[0])).append(MwCall.el("nev", k[1]))
                    .append(MwCall.el("kedvenc", yn(s.ppCategories.contains(k[0])))).append("</kategoria>");
        }
        return c.ok(sb.append("</kategoriaLista>").toString());
    }

    /** Changes the contact data, the notification switches and the favourite categories sent. */
    static String partnerDataChange(MwCall c) {
        MwStore.Customer cu = partnerCustomer(c);
        if (cu == null || state(cu).regAzon == null) {
            return c.error("PPNEMREGISZTRALT");
        }
        State s = state(cu);
        String email = c.v("emailcim");
        if (email != null && !email.isEmpty()) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return c.error("HIBASEMAILCIMFORMATUM");
            }
            s.ppEmail = email;
        }
        String phone = c.v("telefonszam");
        if (phone != null && !phone.isEmpty()) {
            s.ppPhone = phone;
        }
        for (String f : FLAGS) {
            String v = c.v(f);
            if (v != null && !v.isEmpty()) {
                s.ppFlags.put(f, flag(v));
            }
        }
        String cats = c.vars.get("kategoriaLista");
        if (cats != null) {
            s.ppCategories.clear();
            for (String id : all(cats, "kategoriaId")) {
                if (categoryId(id) != null) {
                    s.ppCategories.add(id);
                }
            }
        }
        return c.ok(null);
    }

    static String offerRecord(MwStore.Offer o, boolean active) {
        String logo = System.getProperty("otpdirekt.services.url", "http://localhost:8094") + "/logo/" + o.id + ".png";
        String cat = categoryId(o.category);
        return "<record>" + MwCall.el("ajanlatId", o.id) + MwCall.el("aktivaltAjanlat", yn(active))
                + MwCall.el("ujAjanlat", yn(!active)) + MwCall.el("kiemeltAjanlat", "N")
                + MwCall.el("ajanlatCim", o.title) + MwCall.el("ajanlatAlcim", o.partner) + MwCall.el("partnerNev", o.partner)
                + MwCall.el("indulasIdopont", MwStore.ymdCompact(MwStore.days(-30)))
                + MwCall.el("lejaratIdopont", MwStore.ymdCompact(MwStore.days(60)))
                + MwCall.el("logoURL", logo) + MwCall.el("leiras", "<p>" + o.title + " – " + o.partner + "</p>")
                + "<categories>" + (cat == null ? "" : MwCall.el("category", cat)) + "</categories>"
                + "<uzletek><uzlet>" + MwCall.el("name", o.partner) + MwCall.el("zip", "1051") + MwCall.el("city", "Budapest")
                + MwCall.el("street", "Nádor u. 1.") + MwCall.el("latitude", o.lat) + MwCall.el("longitude", o.lng)
                + "</uzlet></uzletek></record>";
    }

    /** The offers (at most maxAjanlat): a member's own with their activation, else every offer, none active. */
    static String offers(MwCall c) {
        int max;
        try {
            max = Integer.parseInt(c.v("maxAjanlat", "100"));
        } catch (NumberFormatException e) {
            max = 100;
        }
        MwStore.Customer cu = partnerCustomer(c);
        StringBuilder sb = new StringBuilder("<resultset>");
        int n = 0;
        if (cu != null) {
            for (MwStore.Offer o : cu.offers) {
                if (n++ < max) {
                    sb.append(offerRecord(o, o.active && state(cu).regAzon != null));
                }
            }
        } else {
            Set<String> seen = new LinkedHashSet<>();
            for (MwStore.Customer x : c.store.customers.values()) {
                for (MwStore.Offer o : x.offers) {
                    if (seen.add(o.id) && n++ < max) {
                        sb.append(offerRecord(o, false));
                    }
                }
            }
        }
        return c.ok(sb.append("</resultset>").toString());
    }

    /** A member activates one of their offers (no id: all of them); later card purchases at the partner earn its discount. */
    static String offerActivation(MwCall c) {
        MwStore.Customer cu = partnerCustomer(c);
        if (cu == null || state(cu).regAzon == null) {
            return c.error("PPNEMREGISZTRALT");
        }
        String id = c.v("ajanlatId");
        for (MwStore.Offer o : cu.offers) {
            if (id == null || o.id.equals(id)) {
                if (!o.active) {
                    o.active = true;
                    PartnerTx t = new PartnerTx();
                    t.date = MwStore.ymdCompact(MwStore.days(0));
                    t.shop = o.partner;
                    t.account = cu.accounts.isEmpty() ? null : cu.accounts.get(0).number;
                    t.amount = 12500;
                    t.discount = 1250;
                    t.status = "ELOJEGYZETT";
                    state(cu).ppTransactions.add(t);
                }
                if (id != null) {
                    return c.ok(null);
                }
            }
        }
        return id == null ? c.ok(null) : c.error("NEMLETEZOAJANLAT");
    }

    static String partnerSummary(MwCall c) {
        MwStore.Customer cu = partnerCustomer(c);
        boolean member = cu != null && state(cu).regAzon != null;
        long done = 0, pending = 0, skipped = 0;
        if (member) {
            for (PartnerTx t : state(cu).ppTransactions) {
                if ("ELSZAMOLT".equals(t.status)) {
                    done += t.discount;
                } else if ("ELOJEGYZETT".equals(t.status)) {
                    pending += t.discount;
                } else {
                    skipped += t.discount;
                }
            }
        }
        return c.ok(MwCall.el("regisztralt", yn(member)) + MwCall.el("osszesJovairas", done)
                + MwCall.el("osszesElojegyzett", pending) + MwCall.el("osszesKihagyott", skipped));
    }

    static String partnerTransactions(MwCall c) {
        MwStore.Customer cu = partnerCustomer(c);
        if (cu == null || state(cu).regAzon == null) {
            return c.error("PPNEMREGISZTRALT");
        }
        String status = c.v("tranzakcioStatusz");
        StringBuilder sb = new StringBuilder("<resultset>");
        for (PartnerTx t : state(cu).ppTransactions) {
            if (status == null || status.isEmpty() || status.equals(t.status)) {
                sb.append("<record>").append(MwCall.el("tranzakcioDatum", t.date)).append(MwCall.el("osszeg", t.amount))
                        .append(MwCall.el("kedvezmeny", t.discount)).append(MwCall.el("elfogadohelyNev", t.shop))
                        .append(MwCall.el("szamlaszam", t.account)).append(MwCall.el("tranzakcioStatusz", t.status)).append("</record>");
            }
        }
        return c.ok(sb.append("</resultset>").toString());
    }

    // ---- pairing the cards with the external wallet ----

    /** SIKER when the customer's wallet is paired, else REGISZTRACIOSZUKSEGES (or the pending request's state). */
    static String walletCheck(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        State s = state(cu);
        if (s.walletPaired) {
            return c.ok(null);
        }
        return c.error(s.walletRequest != null ? "REGISZTRACIOJOVAHAGYAS" : "REGISZTRACIOSZUKSEGES");
    }

    /** Starts a pairing; the wallet's confirmation page (LocatorAndRatesServer) completes it by this request's id. */
    static String walletPairingRequest(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        State s = state(cu);
        if (s.walletPaired) {
            return c.error("MARREGISZTRALT");
        }
        s.walletRequest = c.transactionId != null ? c.transactionId : c.store.newId();
        return c.ok(MwCall.el("tranzakcioAzonosito", s.walletRequest));
    }

    /** The wallet confirmed the pairing request of this id; false when no customer waits for it. */
    static boolean confirmWalletPairing(String requestId) {
        for (MwStore.Customer cu : MiddlewareServer.store().customers.values()) {
            State s = state(cu);
            if (requestId != null && requestId.equals(s.walletRequest)) {
                s.walletPaired = true;
                s.walletRequest = null;
                return true;
            }
        }
        return false;
    }

    /** The pairing state of the customer's cards listed in ixRecords (their own cards only). */
    static String walletCards(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        State s = state(cu);
        if (!s.walletPaired) {
            return c.error("REGISZTRACIOSZUKSEGES");
        }
        StringBuilder sb = new StringBuilder(MwCall.el("simpleEmail", cu.email)).append("<resultset>");
        for (String number : all(c.v("ixRecords"), "activeCardNumbers")) {
            for (MwStore.Card card : cu.cards) {
                if (card.number.equals(number)) {
                    sb.append("<record>").append(MwCall.el("cardNumber", number)).append(MwCall.el("maskedCardNumber", masked(number)))
                            .append(MwCall.el("status", s.walletCards.getOrDefault(number, "ATKULDENDO"))).append("</record>");
                }
            }
        }
        return c.ok(sb.append("</resultset>").toString());
    }

    private static String masked(String number) {
        return number.length() > 10 ? number.substring(0, 6) + "******" + number.substring(number.length() - 4) : number;
    }

    /** Sends one of the customer's cards to the paired wallet. */
    static String walletCardSend(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        State s = state(cu);
        if (!s.walletPaired) {
            return c.error("REGISZTRACIOSZUKSEGES");
        }
        String number = c.v("isCardNumber");
        for (MwStore.Card card : cu.cards) {
            if (card.number.equals(number) || masked(card.number).equals(number)) { // the app sends the masked number
                if ("AKTIV".equals(s.walletCards.get(card.number))) {
                    return c.error("MARATKULDOTT");
                }
                s.walletCards.put(card.number, "AKTIV");
                return c.ok(null);
            }
        }
        return c.error("NEMLETEZOKARTYA");
    }

    static String walletUnpair(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        State s = state(cu);
        if (!s.walletPaired) {
            return c.error("REGISZTRACIOSZUKSEGES");
        }
        s.walletPaired = false;
        s.walletCards.clear();
        return c.ok(null);
    }
}
