// Stand-in for the bank middleware: templates of login, registration, properties, balances, approvals, logout.
package hu.galneto.otpdirekt.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static hu.galneto.otpdirekt.server.MwCall.el;

/** The main app shell's templates. */
final class ShellTemplates {

    /** Function codes the login grants on every account with the right TELJES (Input templates that check rights). */
    static final String[] FUNCTIONS = ("000 002 004 005SO 006SO 007 011NORMAL 029NORMAL 029NORMAL_PSD2 029NORMAL_AFIR 030ANORMAL "
            + "030BNORMAL 031ANORMAL 031BNORMAL 034 035NORMAL 060B 097 ACSTRANZAKCIOKLEKERDEZESE AUTOPALYAMATRICAVASARLAS "
            + "EBPP_FIZETES EBPP_FIZETES_ELUT WTEBPPFIZETESUTALASSAL WTEBPPFIZETESKARTYAVAL WTEBPPFIZETESEGYEB WTEBPPSZAMLALISTA "
            + "FIZETESIKERELEMINDITASA FIZETESIKERELMEKLISTA KAKTV_MODOSITAS KALIM_MODOSITAS KTILT_MODOSITAS LEKOTHETOBETETEKLEKERDEZES "
            + "OTPUGYFELKARTYALEKERDEZES OTPUGYFELSZAMLABEALLITASKARB PENZKULDES PREPAIDFELTOLTES QR_POSTA_FIZETES QRSZAMLAFIZETESKARTYAS "
            + "QRSZAMLAFIZETESUTALAS TELEKODMODOSITAS TRANZAKCIOKLEKERDEZESE UGYFELMEGTAKARITASOK WEBKARTYAADATOKLEKERDEZES "
            + "SZAMLA_EGYENLEG_LEKERDEZES").split(" ");

    private static final int MAX_WRONG_CODES = 3;

    private ShellTemplates() {
    }

    static void register() {
        MiddlewareServer.register("MOBIL_BEJELENTKEZES", ShellTemplates::login);
        MiddlewareServer.register("HB_BEJELENTKEZES", ShellTemplates::login);
        MiddlewareServer.register("SBREGISZTRACIO", ShellTemplates::registration);
        MiddlewareServer.register("SBREGISZTRACIOAKTIVALAS", ShellTemplates::activation);
        MiddlewareServer.register("SBREGISZTRACIOSTATISZTIKAKARB", c -> c.ok(null));
        MiddlewareServer.register("REGISZTRACIO_TORLES", ShellTemplates::deleteRegistration);
        MiddlewareServer.register("MOBIL_PROPERTIES_LEKERDEZES", ShellTemplates::properties);
        MiddlewareServer.register("MOBIL_PROPERTIES_MODOSITAS", ShellTemplates::propertiesChange);
        MiddlewareServer.register("SZAMLA_EGYENLEG_LEKERDEZES", ShellTemplates::balances);
        MiddlewareServer.register("000", c -> accountList(c.sessionCustomer()));
        MiddlewareServer.register("JOVAHAGYOSMSKERES", ShellTemplates::smsRequest);
        MiddlewareServer.register("JOVAHAGYASKULDES", ShellTemplates::approve);
        MiddlewareServer.register("MOBILALKALMAZASKILEPES", ShellTemplates::logout);
    }

    // ---- login ----

    /**
     * Password login (JELSZOALAPU: identification data + password [+ one of the customer's account numbers]) or device login (TOTP of the
     * device's access token as secret data, signed with the device key, the app id naming the
     * device). Five failures in a row block the customer.
     */
    static String login(MwCall c) {
        MwStore.Customer cu = c.store.customer(c.idData());
        if (cu == null) {
            return c.error("ERVENYTELENBEJELENTKEZES");
        }
        if (cu.blocked) {
            return c.error("LETILTOTTCSATORNA");
        }
        String mode = c.v("isIdentificationMode", "JELSZOALAPU");
        boolean good;
        if ("JELSZOALAPU".equals(mode) && c.v("isMobilSignature") == null) {
            // the account number given with the password (isInitialAccount) must be one of the customer's
            String account = c.v("isInitialAccount");
            good = cu.password != null && cu.password.equals(c.v("isSecretData"))
                    && (account == null || account.isEmpty() || cu.account(account.replace("-", "")) != null);
        } else {
            MwStore.Device d = cu.device(c.v("isAppId"));
            if (d == null) {
                return c.error("NEMLETEZOCSATORNA");
            }
            good = MwWire.totpMatches(d.accessToken, c.v("isSecretData"), c.store.now())
                    && MwWire.signatureMatches(d.publicKey, c.v("isSecretData"), c.v("isMobilSignature"));
            if (good) { // the app signs (ALAIRASKULDES) with the code it logged in with
                c.store.sessions.put(c.v("isSecretData"), cu);
            }
        }
        if (!good) {
            if (++cu.wrongLogins >= MwStore.MAX_WRONG) {
                cu.blocked = true;
            }
            return c.error("ERVENYTELENBEJELENTKEZES");
        }
        cu.wrongLogins = 0;
        return loginAnswer(c, cu);
    }

    /** Opens a session: bank token and mobile-app token, rights, and the account list / history to poll. */
    static String loginAnswer(MwCall c, MwStore.Customer cu) {
        String banktoken = c.store.newToken();
        String mobilToken = c.store.newToken();
        c.store.sessions.put(banktoken, cu);
        c.store.sessions.put(mobilToken, cu);
        String tr000 = c.store.newId();
        String tr002 = c.store.newId();
        MiddlewareServer.later(tr000, () -> !c.store.sessions.containsKey(mobilToken)
                ? MwCall.answer("NEMLETEZOMUNKAMENET", null) : accountList(cu));
        MiddlewareServer.later(tr002, () -> !c.store.sessions.containsKey(mobilToken)
                ? MwCall.answer("NEMLETEZOMUNKAMENET", null)
                : AccountTemplates.history(cu, cu.accounts.isEmpty() ? null : cu.accounts.get(0), null, null));
        int unread = 0;
        for (MwStore.Message m : cu.mailbox) {
            if (!m.read) {
                unread++;
            }
        }
        StringBuilder p = new StringBuilder();
        p.append("<ugyfel>").append(el("nev", cu.name)).append("</ugyfel>");
        p.append("<szerzodes>").append(el("tipus", cu.contractType)).append("</szerzodes>");
        p.append(el("banktoken", banktoken)).append(el("mobilalkalmazasToken", mobilToken));
        p.append(el("gwbazonosito", cu.id));
        p.append(el("utc", String.valueOf(c.store.now() / 1000)));
        p.append(el("kovetkezo_banki_nap", MwStore.ymdCompact(MwStore.days(1))));
        p.append(el("olvasatlan_uzenetek_szama", unread));
        p.append(el("regisztracioStatusz", cu.devices.isEmpty() ? "NEMREGISZTRALT" : cu.registration));
        p.append(el("jovahagyoEszkoz", cu.approvalDevice));
        p.append(el("partner_programba_regisztralt", "N"));
        p.append("<szamlajogfunkciok>");
        for (String f : FUNCTIONS) {
            p.append("<record>").append(el("funkciokod", f)).append(el("szamlajog", "TELJES")).append("</record>");
        }
        p.append("</szamlajogfunkciok>");
        p.append(el("trId000", tr000)).append(el("trId002", tr002));
        p.append("<mobilAlkalmazasMbeans>");
        for (MwStore.VignetteProduct v : c.store.vignetteProducts) {
            p.append("<autopalyaMatricak>").append(el("ar", v.price)).append(el("dij", v.fee));
            p.append(el("matricakategoria", v.category)).append(el("matricatipus", v.type)).append("</autopalyaMatricak>");
        }
        p.append(PaymentTemplates.prepaidMbeans()); // mobile top-up providers and amounts
        p.append("<normalMbeans>").append(el("mbean", "MobilalkalmazasSettings")).append(el("attribute", "SessionTimeout"))
                .append(el("value", SESSION_TIMEOUT_S)).append("</normalMbeans>"); // the app warns a minute before, then logs out
        p.append("<normalMbeans>").append(el("mbean", "MobilalkalmazasSettings")).append(el("attribute", "AccountRefreshTime"))
                .append(el("value", 300)).append("</normalMbeans>"); // seconds the app keeps its account list (Session.getSzamlak)
        // where the sign-up for the successor internet bank goes on (LocatorAndRatesServer)
        p.append("<normalMbeans>").append(el("mbean", "HomeBankHun")).append(el("attribute", "ujDSPInternetbankRegisztracioURL"))
                .append(el("value", System.getProperty("otpdirekt.services.url", "http://localhost:8094")
                        + LocatorAndRatesServer.NEW_BANK_SIGN_UP + "?kod=[SECURE_CODE]&folyamat=[PROCESS]")).append("</normalMbeans>");
        p.append("<normalMbeans>").append(el("mbean", "PSD2FraudSwitch")).append(el("attribute", "AFIREnabled"))
                .append(el("value", "true")).append("</normalMbeans>"); // the domestic transfer's instant part by secondary id
        p.append("<normalMbeans>").append(el("mbean", "SEONHomeBank")).append(el("attribute", "WORKFLOWS_WITH_CONTEXT"))
                .append(el("value", String.join(",", FraudTemplates.WORKFLOWS_WITH_CONTEXT))).append("</normalMbeans>");
        p.append("<listMBeans>").append(el("mbean", "MobilalkalmazasSettings")).append(el("attribute", "MenuLetiltasok"));
        for (Map.Entry<String, String> e : c.store.menuBlocks.entrySet()) {
            p.append("<item>").append(el("key", e.getKey())).append(el("value", e.getValue())).append("</item>");
        }
        p.append("</listMBeans>");
        p.append("<normalMbeans>").append(el("mbean", "QRSzamlaFizetes")).append(el("attribute", "PostaiQRASZF"))
                .append(el("value", MiddlewareServer.baseUrl() + MiddlewareServer.POSTAL_TERMS_PATH)).append("</normalMbeans>"); // the postal QR cheque's terms (ASZFActivity)
        p.append("</mobilAlkalmazasMbeans>");
        return MwCall.answer("SIKERESBEJELENTKEZES", p.toString());
    }

    /** The session's idle timeout the middleware gives the app at login (seconds). */
    static final int SESSION_TIMEOUT_S = 600;

    /** The account list (template 000) in the shape Parser_000 reads. */
    static String accountList(MwStore.Customer cu) {
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.Account a : cu.accounts) {
            p.append("<item>").append(el("isInitialAccount", a.number));
            p.append("<messagelist><message>SIKER</message></messagelist><record>");
            p.append(el("szamla_neve", a.name)).append(el("accountName", a.name));
            p.append(el("devizanem_out", a.currency)).append(el("szamla_statusza", "NYITOTT"));
            p.append(el("konyvelt_egyenleg", a.balance));
            p.append(el("szamitott_rendelkezesre_allo_egyenleg", a.available()));
            p.append(el("zarolasok_osszege", a.blocked));
            p.append(el("engedelyezett_hitelkeret", a.creditLimit)).append(el("szamla_limit", a.creditLimit));
            p.append(el("felhasznalhato_hitelkeret", a.creditLimit));
            p.append(el("lekotott_betet_osszesen", depositsOf(cu, a.number)));
            p.append(el("konstrukciokod", "LAK"));
            p.append("<jogosultsag>");
            for (String r : a.rights) {
                p.append(el("jog", r));
            }
            p.append("</jogosultsag></record></item>");
        }
        p.append("</resultset>");
        return MwCall.answer("SIKER", p.toString());
    }

    static java.math.BigDecimal depositsOf(MwStore.Customer cu, String account) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (MwStore.Deposit d : cu.deposits) {
            if (account.equals(d.account)) {
                sum = sum.add(d.amount);
            }
        }
        return sum;
    }

    // ---- registration ----

    /** Registers the device (public key, app id) after SMS approval; the inner answer carries the access token. */
    static String registration(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String appId = c.v("isAppId");
        String publicKey = c.v("isPublicKey");
        if (appId == null || appId.isEmpty() || publicKey == null || publicKey.isEmpty()) {
            return c.error("HIBASBEMENET");
        }
        if (!validKey(publicKey)) {
            return c.error("HIBASKULCS");
        }
        return c.approval(cu, p -> {
            MwStore.Device d = cu.device(appId);
            if (d == null) {
                d = new MwStore.Device();
                d.appId = appId;
                cu.devices.add(d);
            }
            d.deviceId = p.vars.get("isDeviceID");
            d.name = p.vars.get("isKeszulekNev");
            d.publicKey = publicKey;
            d.initialAccount = p.vars.get("isInitialAccount");
            d.touchId = "TOUCH".equals(p.vars.get("isBelepesAzon"));
            d.accessToken = c.store.newAccessToken();
            d.registered = new Date();
            return MwCall.answer("SIKER", el("accesstoken", d.accessToken));
        });
    }

    private static boolean validKey(String b64) {
        try {
            java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(java.util.Base64.getMimeDecoder().decode(b64)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Activates the registration of the device (isAppId) once approved; not before a day has passed
     * since the device was registered. The approval's answer tells the app its new state (approve).
     */
    static String activation(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Device d = cu.device(c.v("isAppId"));
        if (d == null) {
            return c.error("NEMLETEZOREGISZTRACIO");
        }
        if (c.store.now() - d.registered.getTime() < 24L * 60 * 60 * 1000) {
            return c.error("NEMAKTIVALHATOREGISZTRACIO");
        }
        return c.approval(cu, p -> {
            d.active = true;
            cu.registration = "AKTIV";
            return MwCall.answer("SIKER", null);
        });
    }

    static String deleteRegistration(MwCall c) {
        MwStore.Customer cu = c.customer();
        if (cu == null) {
            cu = c.store.customer(c.idData());
        }
        if (cu == null) {
            return c.error("NEMLETEZOREGISZTRACIO");
        }
        MwStore.Device d = cu.device(c.v("isAppId"));
        if (d != null) {
            cu.devices.remove(d);
        }
        return c.ok(null);
    }

    /** The device named by app id + identification data + access token, or null. */
    static MwStore.Device device(MwCall c) {
        MwStore.Customer cu = c.store.customer(c.idData());
        if (cu == null) {
            return null;
        }
        MwStore.Device d = cu.device(c.v("isAppId"));
        if (d == null || !d.accessToken.equals(c.v("isSecretData"))) {
            return null;
        }
        return d;
    }

    /** Client properties and the middleware's clock (the app derives its TOTP time from it). */
    static String properties(MwCall c) {
        if (device(c) == null) {
            return c.error("NEMLETEZOREGISZTRACIO");
        }
        StringBuilder p = new StringBuilder("<resultset>");
        for (Map.Entry<String, String> e : c.store.properties.entrySet()) {
            p.append(el(e.getKey(), e.getValue()));
        }
        long now = c.store.now();
        p.append(el("sysdate", new SimpleDateFormat("E MMM dd HH:mm:ss ZZZZ yyyy", Locale.UK).format(new Date(now))));
        p.append(el("MWTimeStamp", String.valueOf(now)));
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    static String propertiesChange(MwCall c) {
        MwStore.Customer cu = c.customer();
        if (cu == null && device(c) == null) {
            return c.error("NEMLETEZOREGISZTRACIO");
        }
        return c.ok(null);
    }

    /** Quick balances before login: only accounts of the device's customer that it asks for, each named by the digits after "117". */
    static String balances(MwCall c) {
        MwStore.Device d = device(c);
        if (d == null) {
            return c.error("NEMLETEZOREGISZTRACIO");
        }
        MwStore.Customer cu = c.store.customer(c.idData());
        StringBuilder p = new StringBuilder("<resultset>");
        Matcher m = Pattern.compile("<isInitialAccount>\\s*([^<]*?)\\s*</isInitialAccount>").matcher(c.v("ixRecords", ""));
        while (m.find()) {
            MwStore.Account a = cu.account(m.group(1));
            p.append("<item>").append(el("szamlaszam", m.group(1).substring(3)));
            if (a == null) {
                p.append(el("status", "NEMLETEZOSZAMLA"));
            } else {
                p.append(el("status", "SIKER")).append(el("devizanem", a.currency));
                p.append(el("rendelkezesre_allo_egyenleg", a.balance.subtract(a.blocked)));
                p.append(el("szamitott_rendelkezesre_allo_egyenleg", a.available()));
                p.append(el("felhasznalhato_hitelkeret", a.creditLimit));
            }
            p.append("</item>");
        }
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    // ---- approvals ----

    /** Sends a new approval code for the command parked under isTransactionId. */
    static String smsRequest(MwCall c) {
        MwStore.Pending p = c.store.pending.get(c.v("isTransactionId", ""));
        MwStore.Customer cu = c.customer();
        if (p == null || (cu != null && cu != p.customer)) {
            return c.error("NEMLETEZOTRANZAKCIO");
        }
        MwCall.sendCode(p);
        return MwCall.answer("SIKER", null, MwCall.maskPhone(p.customer.phone));
    }

    /**
     * Approves (or, with torlesiSzandek TRUE, cancels) a parked command: by SMS code among the
     * session customer's parked commands, or by transaction id (signed by the device, or unsigned when the
     * customer's device is registered for QR approval). The command runs and its answer
     * comes back inside the approval answer, as character data: the app's parser counts every message after
     * the approval's own, and its result page reads the command's status from the inner answer alone.
     */
    static String approve(MwCall c) {
        String ix = c.v("ixApproval", "");
        Map<String, String> top = MwWire.children(ix);
        String code = MwWire.element(ix, "jovahagyasAzonosito");
        String trid = MwWire.element(ix, "tranzakcioAzonosito");
        boolean cancel = "TRUE".equalsIgnoreCase(top.get("torlesiSzandek"));
        MwStore.Pending p = null;
        if (trid != null) {
            trid = trid.trim();
            p = c.store.pending.get(trid);
            if (p == null && c.idData() != null) {
                // the device approval (PKA) sends the id encoded with the customer id as key
                String plain = MwWire.decodeWithKey(trid, c.idData());
                p = plain == null ? null : c.store.pending.get(plain.trim());
            }
            if (p != null && "PRIVATKULCSALAPU".equals(c.v("isIdentificationMode"))) {
                MwStore.Device d = p.customer.device(c.v("isAppId"));
                if (d == null || !p.customer.id.equals(c.idData())
                        || !MwWire.totpMatches(d.accessToken, c.v("isSecretData"), c.store.now())
                        || !(MwWire.signatureMatches(d.publicKey, c.v("isSecretData"), c.v("isMobilSignature"))
                        // the approval after the QR PIN carries no signature: its device is registered by QRTOKENREGUNREG
                        || c.v("isMobilSignature") == null && !OtherTemplates.state(p.customer).qrDevices.isEmpty())) {
                    return c.error("ERVENYTELENJOVAHAGYAS");
                }
            }
        } else if (code != null) {
            MwStore.Customer cu = c.customer();
            String customerId = MwWire.element(ix, "ugyfelAzonosito");
            if (cu == null && customerId != null) {
                cu = c.store.customer(customerId.trim());
            }
            if (cu == null) {
                return c.noSession();
            }
            MwStore.Pending any = null;
            for (MwStore.Pending q : c.store.pending.values()) {
                if (q.customer == cu) {
                    any = q;
                    if (code.trim().equals(q.smsCode)) {
                        p = q;
                    }
                }
            }
            if (p == null && any != null && !cancel) {
                return wrongCode(c, any);
            }
            if (p == null) {
                p = any;
            }
        }
        if (p == null) {
            return c.error("NEMLETEZOTRANZAKCIO");
        }
        c.store.pending.remove(p.transactionId);
        String inner = cancel ? MwCall.answer("TRANZAKCIOVISSZAVONVA", null) : p.action.apply(p);
        String innerAnswer = inner.substring(inner.indexOf("<answer>"));
        // an approved activation tells the app its registration's new state (read from this level)
        String device = el("regisztracio_statusz", "SBREGISZTRACIOAKTIVALAS".equals(p.template) && !cancel ? "AKTIV" : null)
                + el("jovahagyo_eszkoz", p.customer.approvalDevice);
        return c.ok("<resultset>" + el("transactionid", p.transactionId) + el("workflowname", p.template)
                + device + "<resultset><![CDATA[" + innerAnswer + "]]></resultset></resultset>");
    }

    private static final Map<String, Integer> WRONG = new java.util.concurrent.ConcurrentHashMap<>();

    private static String wrongCode(MwCall c, MwStore.Pending p) {
        int n = WRONG.merge(p.transactionId, 1, Integer::sum);
        if (n >= MAX_WRONG_CODES) {
            c.store.pending.remove(p.transactionId);
            WRONG.remove(p.transactionId);
            return c.error("TULSOKHIBASJOVAHAGYAS");
        }
        return c.error("NEMLETEZOTRANZAKCIO"); // the app keeps its SMS dialog open on this one only
    }

    /** Ends the session: the customer's tokens stop working. */
    static String logout(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        c.store.sessions.values().removeIf(x -> x == cu);
        return c.ok(null);
    }
}
