// Stand-in for the bank middleware: templates of account history, submitted transactions, cards, deposits, mailbox.
package hu.galneto.otpdirekt.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static hu.galneto.otpdirekt.server.MwCall.el;

/** The account pages' templates (extend here: register in register()). */
final class AccountTemplates {

    private AccountTemplates() {
    }

    static void register() {
        MiddlewareServer.register("002", AccountTemplates::accountHistory);
        MiddlewareServer.register("TRANZAKCIOKLEKERDEZESE", AccountTemplates::submitted);
        MiddlewareServer.register("097", AccountTemplates::submitted);
        MiddlewareServer.register("OTPUGYFELKARTYALEKERDEZES", AccountTemplates::cards);
        MiddlewareServer.register("KTILT_MODOSITAS", c -> cardStatus(c, "TILTOTT"));
        MiddlewareServer.register("KAKTV_MODOSITAS", c -> cardStatus(c, "AKTIV"));
        MiddlewareServer.register("KALIM_MODOSITAS", AccountTemplates::cardLimits);
        MiddlewareServer.register("TELEKODMODOSITAS", AccountTemplates::phoneCode);
        MiddlewareServer.register("ACSTRANZAKCIOKLEKERDEZESE", AccountTemplates::cardAuths);
        MiddlewareServer.register("ACSTRANZAKCIOJOVAHAGYASA", AccountTemplates::cardAuthDecision);
        MiddlewareServer.register("OFFLINETETELKARBANTARTAS", AccountTemplates::deleteParked);
        MiddlewareServer.register("ALAIRASKULDES", AccountTemplates::sign);
        MiddlewareServer.register("ALAIRASVISSZAVONAS", AccountTemplates::withdrawSignature);
        MiddlewareServer.register("TANKOLTMEGBIZASVISSZAVONASA", AccountTemplates::revokeFuelOrder);
        MiddlewareServer.register("UGYFELMEGTAKARITASOK", AccountTemplates::savings);
        MiddlewareServer.register("WEBKARTYAADATOKLEKERDEZES", AccountTemplates::virtualCardData);
        MiddlewareServer.register("SIMPLEUGYFELKARTYATULTELLISTA", AccountTemplates::notificationPhones);
        MiddlewareServer.register("007", AccountTemplates::deposits);
        MiddlewareServer.register("004", AccountTemplates::depositDetails);
        MiddlewareServer.register("LEKOTHETOBETETEKLEKERDEZES", AccountTemplates::depositProducts);
        MiddlewareServer.register("LEKOTESLEJARATIKAMATLEKERDEZES", AccountTemplates::depositInterest);
        MiddlewareServer.register("030ANORMAL", AccountTemplates::newDeposit);
        MiddlewareServer.register("030BNORMAL", AccountTemplates::newDeposit);
        MiddlewareServer.register("031ANORMAL", c -> endDeposit(c, true));
        MiddlewareServer.register("031BNORMAL", c -> endDeposit(c, false));
        MiddlewareServer.register("POSTALADALEKERDEZES", AccountTemplates::mailbox);
        MiddlewareServer.register("POSTALADALEKERDEZES_UZENET", AccountTemplates::mailboxMessage);
        MiddlewareServer.register("POSTALADAKARBANTARTAS", AccountTemplates::mailboxDelete);
        MiddlewareServer.register("OTPUGYFELSZAMLABEALLITASKARB", AccountTemplates::accountRename);
        MiddlewareServer.register("IDOPONTFOGLALAS_START", AccountTemplates::appointmentStart);
        MiddlewareServer.register("IDOPONTFOGLALAS_FIOKLISTA", AccountTemplates::branchList);
        MiddlewareServer.register("IDOPONTFOGLALAS_ELERHETONAPOK", AccountTemplates::freeDays);
        MiddlewareServer.register("IDOPONTFOGLALAS_ELERHETOIDOPONTOK", AccountTemplates::freeTimes);
        MiddlewareServer.register("IDOPONTFOGLALAS", AccountTemplates::book);
        MiddlewareServer.register("IDOPONTLEMONDAS", AccountTemplates::cancelAppointment);
    }

    static String ts(Date d) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(d);
    }

    static String tsMillis(Date d) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(d);
    }

    /** Parses the app's yyyy.MM.dd[ HH:mm[:ss]] dates and yyyyMMddHHmmssSS time stamps; null when absent or unreadable. */
    static Date date(String s) {
        if (s == null || s.isEmpty() || s.equals("-")) {
            return null;
        }
        for (String f : new String[]{"yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM.dd", "yyyyMMddHHmmssSS", "yyyyMMdd"}) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(s.trim());
            } catch (ParseException next) {
                // try the next form
            }
        }
        return null;
    }

    /** Account history (002) of the session customer's account, optionally within isStartingDate..isClosingDate. */
    static String accountHistory(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String number = c.v("isInitialAccount");
        MwStore.Account a = number == null ? (cu.accounts.isEmpty() ? null : cu.accounts.get(0)) : cu.account(number);
        if (a == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        return history(cu, a, date(c.v("isStartingDate")), date(c.v("isClosingDate")));
    }

    static String history(MwStore.Customer cu, MwStore.Account a, Date from, Date to) {
        if (a == null) {
            return MwCall.answer("NEMLETEZOSZAMLA", null);
        }
        Date end = to == null ? null : new Date(to.getTime() + 86399999L);
        StringBuilder p = new StringBuilder("<resultset>").append(el("isInitialAccount", a.number));
        for (MwStore.Tx t : a.history) {
            if ((from != null && t.booked.before(from)) || (end != null && t.booked.after(end))) {
                continue;
            }
            p.append("<record>");
            p.append(el("konyvelesi_datum", MwStore.ymdCompact(t.booked)));
            p.append(el("tranzakcio_idopont", ts(t.booked)));
            p.append(el("erteknap", MwStore.ymdCompact(t.booked)));
            p.append(el("forgalom_osszege", t.amount)).append(el("uj_egyenleg", t.newBalance));
            p.append(el("devizanem", t.currency));
            p.append(el("ellenoldali_szamlaszam", t.partnerAccount)).append(el("ellenoldali_nev", t.partnerName));
            p.append(el("kozlemeny1", t.narration));
            p.append(el("forgalom_tipusa", typeText(t))).append(el("kliring_referenciaszam", t.reference));
            p.append("</record>");
        }
        p.append("</resultset>");
        return MwCall.answer("SIKER", p.toString());
    }

    /** The display text of a booked item's type, as the app shows and matches it (Test_XML/002.xml). */
    static String typeText(MwStore.Tx t) {
        switch (t.type) {
            case "ATUTALAS":
                return t.partnerAccount != null && t.partnerAccount.startsWith("117") ? "Átutalás (OTP-n belül)" : "Napközbeni átutalás";
            case "JOVAIRAS":
                return "Jóváírás";
            case "KARTYAS":
                return "Vásárlás kártyával";
            case "LEKOTES":
                return "Betétlekötés";
            case "FELTORES":
                return "Betétfeltörés";
            default:
                return t.type;
        }
    }

    /**
     * Submitted transactions of the session customer between isStartDate and isEndDate (with
     * isFilterCode ALAIRANDO only those waiting for signatures, with their signatures).
     */
    static String submitted(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        Date from = date(c.v("isStartDate"));
        Date to = date(c.v("isEndDate"));
        boolean is097 = "097".equals(c.template);
        boolean toSign = "ALAIRANDO".equals(c.v("isFilterCode"));
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.Submitted s : cu.submitted) {
            if ((from != null && s.date.before(from)) || (to != null && s.date.after(to))
                    || (toSign && !"ALAIRASSZUKSEGES".equals(s.status))) {
                continue;
            }
            String when = is097 ? ts(s.date) : tsMillis(s.date);
            p.append("<record>").append(el("tranzakcioazonosito", s.id)).append(el("inditoszamla", s.account));
            p.append(el("inditonev", cu.name)).append(el(is097 ? "hibakod" : "kod", s.status));
            p.append(el("csomagHash", Integer.toHexString((s.id + s.account + s.amount).hashCode())));
            p.append(el("funkciokod", s.template));
            p.append("<indulas>").append(el("idopont", when)).append("</indulas>");
            p.append("<utolsoesemeny>").append(el("idopont", when)).append("</utolsoesemeny>");
            String pn = is097 ? "parameternev" : "nev";
            String pv = is097 ? "parameterertek" : "ertek";
            String param = is097 ? "param" : "parameter";
            p.append(param(param, pn, pv, "celszamla", s.partnerAccount));
            p.append(param(param, pn, pv, "kedvezmenyezett neve", s.partnerName));
            p.append(param(param, pn, pv, "osszeg", s.amount == null ? null : s.amount.toPlainString()));
            p.append(param(param, pn, pv, "devizanem", s.currency));
            p.append(param(param, pn, pv, "kozlemeny", s.narration));
            for (java.util.Map.Entry<String, String> e : s.params.entrySet()) {
                p.append(param(param, pn, pv, e.getKey(), e.getValue()));
            }
            if (!s.signatures.isEmpty()) {
                p.append("<alairasok>");
                for (MwStore.Signature g : s.signatures) {
                    p.append("<alairas>").append(el("beerkezes", tsMillis(g.date))).append(el("allapot", g.state));
                    p.append(el("eszkoz", "AZONOSITOJELSZOALAIRAS")).append(el("alairo", g.signerName));
                    p.append(el("alairo_gwbazonosito", g.signer)).append(el("pontszam", 1)).append("</alairas>");
                }
                p.append("</alairasok>");
            }
            p.append("</record>");
        }
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    private static String param(String tag, String name, String value, String n, String v) {
        if (v == null) {
            return "";
        }
        return "<" + tag + ">" + el(name, n) + el(value, v) + "</" + tag + ">";
    }

    static String cards(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.Card k : cu.cards) {
            // the app reads kartyastatusz "1" as active (block, limits) and "0" as blocked (unblock)
            p.append("<record>").append(el("kartyaszam", k.number)).append(el("kartyastatusz", "AKTIV".equals(k.status) ? "1" : "0"));
            p.append(el("kartyatipusnev", k.typeName)).append(el("kartyanev", k.name)).append(el("szamlaszam", k.account));
            p.append(el("ATMkonstanslimit", k.atmLimit)).append(el("konstansvasarlasilimit", k.purchaseLimit));
            p.append(el("cnpLimit", k.cnpLimit)).append(el("regisztralt3DS", k.secure3ds ? "I" : "N"));
            p.append(el("telefonSzam", cu.phone)).append(el("telekod", k.phoneCode == null ? "N" : "I"));
            p.append("</record>");
        }
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    /** The customer's card by its number; the block request sends it without its first 5-6 digits (9-10 left). */
    static MwStore.Card card(MwStore.Customer cu, String number) {
        for (MwStore.Card k : cu.cards) {
            if (k.number.equals(number) || (number.length() >= 9 && k.number.endsWith(number))) {
                return k;
            }
        }
        return null;
    }

    /** Blocking a card takes effect at once; unblocking needs approval. */
    static String cardStatus(MwCall c, String status) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Card k = card(cu, c.v("isCardNumber", ""));
        if (k == null) {
            return c.error("NEMLETEZOKARTYA");
        }
        if (status.equals(k.status)) {
            return c.error("TILTOTT".equals(status) ? "MARTILTOTTKARTYA" : "MARAKTIVKARTYA");
        }
        if ("TILTOTT".equals(status)) {
            k.status = status;
            return c.ok(null);
        }
        return c.approval(cu, p -> {
            k.status = status;
            return MwCall.answer("SIKER", null);
        });
    }

    /** New card limits (ATMlimit, isLimit, isCNPLimit), after approval. */
    static String cardLimits(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Card k = card(cu, c.v("isCardNumber", ""));
        if (k == null) {
            return c.error("NEMLETEZOKARTYA");
        }
        BigDecimal atm = c.amount("ATMlimit");
        BigDecimal buy = c.amount("isLimit");
        BigDecimal cnp = c.amount("isCNPLimit");
        for (BigDecimal b : new BigDecimal[]{atm, buy, cnp}) {
            if (b != null && b.signum() < 0) {
                return c.error("HIBASLIMIT");
            }
        }
        return c.approval(cu, p -> {
            if (atm != null) {
                k.atmLimit = atm;
            }
            if (buy != null) {
                k.purchaseLimit = buy;
            }
            if (cnp != null) {
                k.cnpLimit = cnp;
            }
            if (p.vars.get("isRegisztralt3DS") != null) {
                k.secure3ds = "I".equals(p.vars.get("isRegisztralt3DS")) || "TRUE".equalsIgnoreCase(p.vars.get("isRegisztralt3DS"));
            }
            return MwCall.answer("SIKER", null);
        });
    }

    /** Online card purchases waiting for approval (of one card, isCardNumber, or of all). */
    static String cardAuths(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String only = c.v("isCardNumber");
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.CardAuth a : cu.cardAuths) {
            if (!"FUGGO".equals(a.status) || (only != null && !only.isEmpty() && !only.equals(a.cardNumber))) {
                continue;
            }
            p.append("<record>").append(el("cardNumber", a.cardNumber)).append(el("threeDSServerTransId", a.id));
            p.append(el("merchantName", a.merchant)).append(el("amount", a.amount)).append(el("currencyCode", a.currency));
            p.append(el("startDate", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(a.start))).append("</record>");
        }
        return c.ok(p.append("</resultset>").toString());
    }

    /** Approves (the amount is blocked then booked on the card's account) or rejects a waiting online purchase. */
    static String cardAuthDecision(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        for (MwStore.CardAuth a : cu.cardAuths) {
            if (a.id.equals(c.v("isThreeDSServerTransId", ""))) {
                if (!"FUGGO".equals(a.status)) {
                    return c.error("MARFELDOLGOZOTTTRANZAKCIO");
                }
                if ("elutasitas".equals(c.v("isfunkcio"))) {
                    a.status = "ELUTASITOTT";
                    return c.ok(null);
                }
                MwStore.Card k = card(cu, a.cardNumber);
                MwStore.Account acc = k == null ? null : cu.account(k.account);
                if (acc == null || !"AKTIV".equals(k.status)) {
                    return c.error("NEMLETEZOKARTYA");
                }
                if (a.amount.compareTo(acc.available()) > 0) {
                    return c.error("NINCSFEDEZET");
                }
                a.status = "JOVAHAGYOTT";
                c.store.book(acc, a.amount.negate(), "KARTYAS", a.merchant, null, "Online vásárlás");
                return c.ok(null);
            }
        }
        return c.error("NEMLETEZOTRANZAKCIO");
    }

    /** Deletes a parked (not yet executed) transaction, isTranazon; money it held goes back. */
    static String deleteParked(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        if (!"TORLES".equals(c.v("isMuvelet"))) {
            return c.error("HIBASBEMENET");
        }
        for (MwStore.Submitted s : cu.submitted) {
            if (s.id.equals(c.v("isTranazon", ""))) {
                if (!"PARKOLAS".equals(s.status)) {
                    return c.error("NEMTOROLHETOTRANZAKCIO");
                }
                s.status = "TOROLT";
                MwStore.Account a = cu.account(s.account);
                if (a != null && s.amount != null) {
                    c.store.book(a, s.amount, "JOVAIRAS", cu.name, s.partnerAccount, "Visszatérítés: " + s.id);
                }
                return c.ok(null);
            }
        }
        return c.error("NEMLETEZOTRANZAKCIO");
    }

    static MwStore.Submitted submittedById(MwStore.Customer cu, String id) {
        for (MwStore.Submitted s : cu.submitted) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** Whether the signer's secret (password, session token or a device's access token) is the customer's. */
    static boolean signerSecret(MwCall c, MwStore.Customer cu, String secret) {
        if (secret == null || secret.isEmpty()) {
            return false;
        }
        if (secret.equals(cu.password) || cu == c.store.sessions.get(secret)) {
            return true;
        }
        for (MwStore.Device d : cu.devices) {
            if (secret.equals(d.accessToken)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs (or, with torlesiSzandek true, deletes) transactions waiting for signatures, one ixSigns
     * record each. The signer is the customer whose identifier and secret the record carries; once
     * enough valid signatures stand the transfer runs (its amount leaves the account).
     */
    static String sign(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        Matcher m = Pattern.compile("<record[^>]*>(.*?)</record>", Pattern.DOTALL).matcher(c.v("ixSigns", ""));
        StringBuilder flows = new StringBuilder();
        StringBuilder results = new StringBuilder();
        while (m.find()) {
            String id = MwWire.text(nz(MwWire.element(m.group(1), "tranzakcioazonosito")));
            boolean delete = "true".equals(MwWire.text(nz(MwWire.element(m.group(1), "torlesiSzandek"))));
            String signer = MwWire.text(nz(MwWire.element(m.group(1), "azonosito"))).replaceFirst("^0+", "");
            String secret = MwWire.text(nz(MwWire.element(m.group(1), "jelszo")));
            MwStore.Submitted s = submittedById(cu, id);
            String result;
            String info = null;
            if (!signer.equals(cu.id.replaceFirst("^0+", "")) || !signerSecret(c, cu, secret)) {
                result = "HIBASAZONOSITO";
            } else if (s == null) {
                result = "NEMLETEZOTRANZAKCIO";
            } else if (!"ALAIRASSZUKSEGES".equals(s.status)) {
                result = "NEMALAIRHATOTRANZAKCIO";
            } else if (delete) {
                s.status = "TOROLT";
                result = "SIKER";
            } else {
                int valid = 0;
                boolean mine = false;
                for (MwStore.Signature g : s.signatures) {
                    if ("ERVENYES".equals(g.state)) {
                        valid++;
                        mine |= cu.id.equals(g.signer);
                    }
                }
                if (mine) {
                    result = "MARALAIRT";
                } else {
                    MwStore.Signature g = new MwStore.Signature();
                    g.signer = cu.id;
                    g.signerName = cu.name;
                    s.signatures.add(g);
                    result = "SIKER";
                    if (valid + 1 >= s.signaturesNeeded) {
                        MwStore.Account a = cu.account(s.account);
                        if (a != null && s.amount != null && s.amount.compareTo(a.available()) > 0) {
                            s.status = "VISSZAUTASITOTTTRANZAKCIO";
                            info = "NINCSFEDEZET";
                        } else {
                            if (a != null && s.amount != null) {
                                c.store.book(a, s.amount.negate(), "ATUTALAS", s.partnerName, s.partnerAccount, s.narration);
                            }
                            s.status = "SIKER";
                        }
                    } else {
                        info = "ALAIRASRAVAR";
                    }
                }
            }
            flows.append("<signedworkflow>").append(el("transactionid", id)).append(el("workflowname", s == null ? null : s.template));
            flows.append("<messagelist>").append(el("message", result)).append("</messagelist></signedworkflow>");
            results.append("<record><messagelist>").append(el("message", result)).append("</messagelist>");
            if (info != null) {
                results.append("<infolist>").append(el("info", info)).append("</infolist>");
            }
            results.append("</record>");
        }
        if (flows.length() == 0) {
            return c.error("HIBASBEMENET");
        }
        return c.ok("<resultset>" + flows + results + "</resultset>");
    }

    /** Withdraws the customer's valid signature from transactions still waiting for signatures. */
    static String withdrawSignature(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        Matcher m = Pattern.compile("<record[^>]*>(.*?)</record>", Pattern.DOTALL).matcher(c.v("ixSigns", ""));
        StringBuilder p = new StringBuilder("<resultset>");
        int n = 0;
        while (m.find()) {
            String id = MwWire.text(nz(MwWire.element(m.group(1), "tranzakcioazonosito")));
            MwStore.Submitted s = submittedById(cu, id);
            String result = "NEMLETEZOALAIRAS";
            if (s == null) {
                result = "NEMLETEZOTRANZAKCIO";
            } else if ("ALAIRASSZUKSEGES".equals(s.status)) {
                for (MwStore.Signature g : s.signatures) {
                    if (cu.id.equals(g.signer) && "ERVENYES".equals(g.state)) {
                        g.state = "VISSZAVONT";
                        result = "SIKER";
                    }
                }
            }
            p.append("<record id=\"").append(MwWire.esc(id)).append("\"><messagelist>").append(el("message", result));
            p.append("</messagelist></record>");
            n++;
        }
        return n == 0 ? c.error("HIBASBEMENET") : c.ok(p.append("</resultset>").toString());
    }

    /** Revokes a fuel order not yet used (status TANKOLAS), found by its creation date, time and sequence number. */
    static String revokeFuelOrder(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        for (MwStore.Submitted s : cu.submitted) {
            if (java.util.Objects.equals(s.params.get("tankolas_create_date"), c.v("isCreateDate"))
                    && java.util.Objects.equals(s.params.get("tankolas_create_time"), c.v("isCreateTime"))
                    && java.util.Objects.equals(s.params.get("tankolas_seq"), c.v("isSeq"))) {
                if (!"TANKOLAS".equals(s.status)) {
                    return c.error("NEMVISSZAVONHATO");
                }
                s.status = "TOROLT";
                return c.ok(null);
            }
        }
        return c.error("NEMLETEZOTRANZAKCIO");
    }

    /**
     * The change of the customer's savings in isExchange since the reference date (30 days ago):
     * account balances then (from the history) and now, and the time deposits, with the minimum
     * of the deposit product isProductCode.
     */
    static String savings(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String currency = c.v("isExchange", "HUF");
        MwStore.DepositProduct product = null;
        for (MwStore.DepositProduct d : c.store.depositProducts) {
            if (("LEK" + d.mode).equals(c.v("isProductCode"))) {
                product = d;
            }
        }
        if (product == null) {
            return c.error("HIBASBEMENET");
        }
        Date ref = MwStore.days(-30);
        BigDecimal refTotal = BigDecimal.ZERO;
        BigDecimal nowTotal = BigDecimal.ZERO;
        StringBuilder refRecs = new StringBuilder();
        StringBuilder nowRecs = new StringBuilder();
        for (MwStore.Account a : cu.accounts) {
            if (!currency.equals(a.currency)) {
                continue;
            }
            BigDecimal then = a.balance;
            for (MwStore.Tx t : a.history) {
                if (t.booked.after(ref)) {
                    then = then.subtract(t.amount);
                }
            }
            refTotal = refTotal.add(then);
            nowTotal = nowTotal.add(a.balance);
            refRecs.append("<record>").append(el("lekotes_datum", MwStore.ymdCompact(ref))).append(el("szamlaszam", a.number));
            refRecs.append(el("devizanem", a.currency)).append(el("referencia_egyenleg", then)).append(el("referencia_egyenleg_huf", then)).append("</record>");
            nowRecs.append("<record>").append(el("lekotes_datum", MwStore.ymdCompact(new Date()))).append(el("szamlaszam", a.number));
            nowRecs.append(el("devizanem", a.currency)).append(el("aktualis_egyenleg", a.balance)).append(el("aktualis_egyenleg_huf", a.balance));
            nowRecs.append(el("konstrukciokod", "LAKSZ")).append(el("kapcsolodo_akcio", "N")).append("</record>");
        }
        BigDecimal deposits = BigDecimal.ZERO;
        BigDecimal depositsThen = BigDecimal.ZERO;
        StringBuilder depRecs = new StringBuilder();
        for (MwStore.Deposit d : cu.deposits) {
            MwStore.Account a = cu.account(d.account);
            if (a == null || !currency.equals(a.currency)) {
                continue;
            }
            deposits = deposits.add(d.amount);
            if (!d.start.after(ref)) {
                depositsThen = depositsThen.add(d.amount);
            }
            depRecs.append("<record>").append(el("lekotes_kezdete", MwStore.ymdCompact(d.start))).append(el("szamlaszam", d.account));
            depRecs.append(el("devizanem", a.currency)).append(el("lekotes_osszeg", d.amount)).append(el("lekotes_osszeg_huf", d.amount));
            depRecs.append(el("sajat_akcio", "N")).append("</record>");
        }
        BigDecimal change = nowTotal.add(deposits).subtract(refTotal).subtract(depositsThen);
        BigDecimal free = nowTotal.max(BigDecimal.ZERO);
        StringBuilder p = new StringBuilder("<resultset>");
        p.append(el("referenciadatum", MwStore.ymdCompact(ref))).append(el("aktualisdatum", MwStore.ymdCompact(new Date())));
        p.append("<bankszamlamegtakaritasok_referencia>").append(el("ossz_megtakaritas", refTotal)).append(el("ossz_megtakaritas_huf", refTotal));
        p.append(refRecs).append("</bankszamlamegtakaritasok_referencia>");
        p.append("<bankszamlamegtakaritasok_aktualis>").append(el("ossz_megtakaritas", nowTotal)).append(el("ossz_megtakaritas_huf", nowTotal));
        p.append(nowRecs).append("</bankszamlamegtakaritasok_aktualis>");
        p.append("<lekotesallomany>").append(el("ossz_megtakaritas_lekotes", deposits)).append(el("ossz_megtakaritas_lekotes_huf", deposits));
        p.append(el("ossz_sajatakcios_lekotes", 0)).append(el("ossz_sajatakcios_lekotes_huf", 0)).append(depRecs).append("</lekotesallomany>");
        p.append("<ertekpapirszamlaforgalmazas>").append(el("ossz_forgalmazas", 0)).append(el("ossz_forgalmazas_huf", 0)).append("</ertekpapirszamlaforgalmazas>");
        p.append(el("ossz_megtakaritas", change)).append(el("ossz_megtakaritas_huf", change));
        p.append(el("lekotheto_osszeg", free)).append(el("lekotheto_osszeg_huf", free));
        p.append(el("akcio_tipusa", product.mode)).append(el("akcio_minimuma", product.minimum)).append(el("akcio_minimuma_huf", product.minimum));
        p.append(el("akcio_devizanem", currency));
        p.append(el("minlekotendo_osszeg", product.minimum)).append(el("minlekotendo_osszeg_huf", product.minimum));
        return c.ok(p.append("</resultset>").toString());
    }

    /** The customer's phone numbers registered for tokens and card / account notifications. */
    static String notificationPhones(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String digits = cu.phone == null ? "" : cu.phone.replaceAll("\\D", "");
        String provider = digits.length() >= 4 ? digits.substring(2, 4) : "";
        String rec = "<telszam_rec>" + el("telszam", cu.phone) + el("szolgaltato", provider) + "</telszam_rec>";
        StringBuilder p = new StringBuilder("<resultset>").append(el("ugyfel_telszam", cu.phone));
        for (String list : new String[]{"mobiltoken", "kartyakontroll", "szamlakontroll"}) {
            p.append("<").append(list).append(">").append(cu.phone == null ? "" : rec).append("</").append(list).append(">");
        }
        return c.ok(p.append("</resultset>").toString());
    }

    /** New phone code (isUjTelekod, 4 digits) of a card (isKartyaszam), after approval. */
    static String phoneCode(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Card k = card(cu, c.v("isKartyaszam", ""));
        if (k == null) {
            return c.error("NEMLETEZOKARTYA");
        }
        String code = c.v("isUjTelekod", "");
        if (!code.matches("\\d{3}")) {
            return c.error("HIBASTELEKOD");
        }
        return c.approval(cu, p -> {
            k.phoneCode = code;
            return MwCall.answer("SIKER", null);
        });
    }

    /** The virtual cards' data (number, name, expiry, CVC2) of an account, shown only after approval. */
    static String virtualCardData(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String account = c.v("isInitialAccount", "");
        java.util.List<MwStore.Card> cards = new java.util.ArrayList<>();
        for (MwStore.Card k : cu.cards) {
            if (k.virtual && (k.account.equals(account) || k.number.equals(account)) && "AKTIV".equals(k.status)) {
                cards.add(k);
            }
        }
        if (cards.isEmpty()) {
            return c.error("NEMLETEZOKARTYA");
        }
        return c.approval(cu, p -> {
            StringBuilder sb = new StringBuilder("<resultset>");
            for (MwStore.Card k : cards) {
                sb.append("<record>").append(el("kartyaszam", k.number)).append(el("kartyanev", k.name));
                sb.append(el("cvc2", k.cvc2)).append(el("lejarat", k.expiry)).append("</record>");
            }
            return MwCall.answer("SIKER", sb.append("</resultset>").toString());
        });
    }

    static String deposits(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.Deposit d : cu.deposits) {
            p.append("<record>").append(el("szamlaszam", d.account)).append(el("szerzodes_azonosito", d.contractId));
            p.append(el("tokeosszeg", d.amount)).append(el("futamido", d.term)).append(el("futamidoEgyseg", "M".equals(d.termUnit) ? "hónap" : "nap")); // the unit as the list shows it
            p.append(el("ujralekotesrekerul", d.renew ? "I" : "N"));
            p.append(el("kezdeti_datum", MwStore.ymdCompact(d.start))).append(el("lejarati_datum", MwStore.ymdCompact(d.end)));
            p.append(el("statusz", d.status)).append("</record>");
        }
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    /** One deposit (004) by isContractNumber. */
    static String depositDetails(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String id = c.v("isContractNumber", "");
        for (MwStore.Deposit d : cu.deposits) {
            if (d.contractId.equals(id)) {
                MwStore.Account a = cu.account(d.account);
                return c.ok("<resultset>" + el("szerzodes_azonosito_out", d.contractId) + el("forrasszamla", d.account)
                        + (d.renew ? "" : el("celszamla", d.account)) + el("konstrukcio_kod", "LEK" + d.term + d.termUnit)
                        + el("konstrukcio_megnevezese", d.term + (d.termUnit.equals("M") ? " havi lekötés" : " napos lekötés"))
                        + el("toke_osszege", d.amount) + el("devizanem", a == null ? "HUF" : a.currency)
                        + el("kamatlab", d.rate) + el("futamido", d.term)
                        + el("kezdeti_datum", MwStore.ymdCompact(d.start)) + el("lejarati_datum", MwStore.ymdCompact(d.end))
                        + el("aktualis_kamatperiodus", 1) + el("kamatperiodusok_szama", 1) + el("elhatarolt_kamat", accrued(d))
                        + el("elszamolasi_gyakorisag", "LEJARATKOR") + el("kamattokesites", "N")
                        + el("visszavezetve", d.renew ? "N" : "I") + el("statusz", d.status) + "</resultset>");
            }
        }
        return c.error("NEMLETEZOSZERZODES");
    }

    /** Interest accrued so far: amount * rate% * days since the start / 365, in whole units. */
    static BigDecimal accrued(MwStore.Deposit d) {
        long days = Math.max(0, (System.currentTimeMillis() - d.start.getTime()) / 86400000L);
        return d.amount.multiply(d.rate).multiply(BigDecimal.valueOf(days))
                .divide(BigDecimal.valueOf(36500), 0, java.math.RoundingMode.HALF_UP);
    }

    /** The deposit products for isInitialAccount's currency. */
    static String depositProducts(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Account a = cu.account(c.v("isInitialAccount", ""));
        if (a == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        StringBuilder p = new StringBuilder("<lekothetoBetetek>");
        for (MwStore.DepositProduct d : c.store.depositProducts) {
            if (!d.currency.equals(a.currency)) {
                continue;
            }
            p.append("<record>").append(el("kamatozasModja", d.mode)).append(el("devizanem", d.currency));
            // the app reads these flags as true unless "N"
            p.append(el("mobilszamla", "N")).append(el("ugyfelmegtakaritasok", d.savingsCheck ? "I" : "N"));
            p.append(el("lekotesiKonstKod", "LEK" + d.mode)).append(el("kamattokesites", "N")).append(el("kamatperiodusok", "1"));
            p.append(el("kamatozasModjaHun", d.nameHu)).append(el("kamatozasModjaEng", d.nameEn));
            p.append("<kamatozasModjaItem>").append(el("lekotesiMinimum", d.minimum));
            for (int m : d.months) {
                p.append("<futamido>").append(el("ev", 0)).append(el("ho", m)).append(el("nap", 0)).append("</futamido>");
            }
            p.append("<betetelhelyezesModjaLista>");
            for (String pl : d.placing) {
                p.append("<betetelhelyezesModja min=\"").append(d.minimum.toPlainString()).append("\" max=\"0\">").append(MwWire.esc(pl)).append("</betetelhelyezesModja>");
            }
            p.append("</betetelhelyezesModjaLista></kamatozasModjaItem></record>");
        }
        p.append("</lekothetoBetetek>");
        return c.ok(p.toString());
    }

    static MwStore.DepositProduct product(MwStore store, String mode) {
        for (MwStore.DepositProduct d : store.depositProducts) {
            if (d.mode.equals(mode)) {
                return d;
            }
        }
        return store.depositProducts.isEmpty() ? null : store.depositProducts.get(0);
    }

    /** Months of a term given as value + EV/HONAP/NAP (days round up to a month). */
    static int months(String value, String type) {
        int v;
        try {
            v = Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        if ("EV".equals(type)) {
            return v * 12;
        }
        if ("NAP".equals(type)) {
            return (v + 29) / 30;
        }
        return v;
    }

    static BigDecimal rate(MwStore.DepositProduct d, int months) {
        BigDecimal r = null;
        for (int i = 0; i < d.months.length; i++) {
            if (d.months[i] == months) {
                r = d.rates[i];
            }
        }
        return r;
    }

    /** Interest at the end of the term: amount * rate% * months / 12, rounded to whole units. */
    static String depositInterest(MwCall c) {
        MwStore.DepositProduct d = product(c.store, c.v("isInterestMode", ""));
        BigDecimal amount = c.amount("isAmountForBind");
        int m = months(c.v("isExpiration"), c.v("isExpirationType", "HONAP"));
        BigDecimal r = d == null ? null : rate(d, m);
        if (amount == null || r == null) {
            return c.error("HIBASBEMENET");
        }
        BigDecimal interest = amount.multiply(r).multiply(BigDecimal.valueOf(m))
                .divide(BigDecimal.valueOf(1200), 0, java.math.RoundingMode.HALF_UP);
        return c.ok("<resultset>" + el("futamidoVegiKamat", interest) + "</resultset>");
    }

    /** New time deposit from isInitialAccount after approval: the amount leaves the account and becomes a deposit. */
    static String newDeposit(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Account a = cu.account(c.v("isInitialAccount", ""));
        if (a == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        MwStore.DepositProduct d = product(c.store, c.v("isInterestMode", ""));
        BigDecimal amount = c.amount("isAmountForBind");
        int m = c.v("isExpiration") == null ? 1 : months(c.v("isExpiration"), c.v("isExpirationType", "HONAP"));
        if (d == null || amount == null || rate(d, m) == null) {
            return c.error("HIBASBEMENET");
        }
        if (amount.compareTo(d.minimum) < 0) {
            return c.error("LEKOTESIMINIMUMALATT", d.minimum.toPlainString());
        }
        if (amount.compareTo(a.balance.subtract(a.blocked)) > 0) {
            return c.error("NINCSFEDEZET");
        }
        return c.approval(cu, p -> {
            if (amount.compareTo(a.balance.subtract(a.blocked)) > 0) {
                return MwCall.answer("NINCSFEDEZET", null);
            }
            MwStore.Deposit dep = new MwStore.Deposit();
            dep.contractId = "D" + c.store.newId();
            dep.account = a.number;
            dep.amount = amount;
            dep.term = m;
            dep.termUnit = "M";
            dep.rate = rate(d, m);
            dep.start = new Date();
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.add(java.util.Calendar.MONTH, m);
            dep.end = cal.getTime();
            cu.deposits.add(dep);
            c.store.book(a, amount.negate(), "LEKOTES", cu.name, dep.contractId, "Betétlekötés");
            PaymentTemplates.submit(cu, p, a, amount, null, null, "Betétlekötés");
            return MwCall.answer("SIKER", null);
        });
    }

    /** Breaks a deposit now (the principal goes back to its account) or stops its renewal at maturity. */
    static String endDeposit(MwCall c, boolean now) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Deposit dep = null;
        for (MwStore.Deposit d : cu.deposits) {
            if (d.contractId.equals(c.v("isContractNumber", ""))) {
                dep = d;
            }
        }
        if (dep == null) {
            return c.error("NEMLETEZOSZERZODES");
        }
        if (!now && !dep.renew) {
            return c.error("MARVISSZAVEZETVE");
        }
        MwStore.Deposit d = dep;
        return c.approval(cu, p -> {
            if (now) {
                if (!cu.deposits.remove(d)) {
                    return MwCall.answer("NEMLETEZOSZERZODES", null);
                }
                MwStore.Account a = cu.account(d.account);
                if (a != null) {
                    c.store.book(a, d.amount, "FELTORES", cu.name, d.contractId, "Betétfeltörés");
                    PaymentTemplates.submit(cu, p, a, d.amount, null, null, "Betétfeltörés");
                }
            } else {
                d.renew = false;
            }
            return MwCall.answer("SIKER", null);
        });
    }

    static String mailbox(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.Message m : cu.mailbox) {
            p.append("<record>").append(el("message_identifier", m.id)).append(el("subject", m.subject));
            p.append(el("date", ts(m.date))).append(el("olvasott", m.read ? "true" : "false"));
            p.append(el("state", m.read ? "OLVASOTT" : "OLVASATLAN")).append("</record>");
        }
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    /** Opens a message: it becomes read. */
    static String mailboxMessage(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String id = c.v("isMessageIdentifier", "");
        for (MwStore.Message m : cu.mailbox) {
            if (m.id.equals(id)) {
                m.read = true;
                return c.ok("<resultset><record>" + el("subject", m.subject) + el("message", m.body)
                        + el("date", ts(m.date)) + el("state", "OLVASOTT") + "</record></resultset>");
            }
        }
        return c.error("NEMLETEZOUZENET");
    }

    static String mailboxDelete(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String list = c.v("isMessageIdentifierList", "");
        boolean any = false;
        for (MwStore.Message m : cu.mailbox) {
            if (Pattern.compile("(^|[^\\w])" + Pattern.quote(m.id) + "($|[^\\w])").matcher(list).find()) {
                cu.mailbox.remove(m);
                any = true;
            }
        }
        return any ? c.ok(null) : c.error("NEMLETEZOUZENET");
    }

    /** Renames accounts: ixRecords of &lt;record&gt;&lt;szamlaszam/&gt;&lt;beallitas&gt;JELIGE&lt;/beallitas&gt;&lt;ertek/&gt;&lt;/record&gt;. */
    static String accountRename(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        Matcher m = Pattern.compile("<record[^>]*>(.*?)</record>", Pattern.DOTALL).matcher(c.v("ixRecords", ""));
        int n = 0;
        while (m.find()) {
            String number = MwWire.text(nz(MwWire.element(m.group(1), "szamlaszam")));
            String value = MwWire.text(nz(MwWire.element(m.group(1), "ertek")));
            MwStore.Account a = cu.account(number);
            if (a == null) {
                return c.error("NEMLETEZOSZAMLA");
            }
            if (value.length() > 40) {
                return c.error("HIBASBEMENET");
            }
            a.name = value;
            n++;
        }
        return n == 0 ? c.error("HIBASBEMENET") : c.ok(null);
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    // ---- branch appointments ----

    /** Booking sessions (bss_sessionid) -> customer. */
    private static final java.util.Map<String, MwStore.Customer> BOOKING = new java.util.concurrent.ConcurrentHashMap<>();

    static MwStore.Customer bookingCustomer(MwCall c) {
        MwStore.Customer cu = c.customer();
        if (cu == null && c.v("isSessionId") != null) {
            cu = BOOKING.get(c.v("isSessionId"));
        }
        return cu;
    }

    /** Topics, the customer's booked appointments and a booking session id. */
    static String appointmentStart(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String session = c.store.newToken();
        BOOKING.put(session, cu);
        StringBuilder p = new StringBuilder("<resultset>").append(el("bss_sessionid", session));
        p.append(el("phonenumber", cu.phone)).append(el("phoneprovider", "30"));
        for (MwStore.Topic t : c.store.topics) {
            p.append("<record>").append(el("topic_id", t.id)).append(el("topic_name", t.name));
            p.append(el("topic_description", t.description)).append(el("default_duration", t.duration)).append("</record>");
        }
        for (MwStore.Appointment a : cu.appointments) {
            if (a.time.before(new Date())) {
                continue;
            }
            p.append("<appointmentlist>").append(el("appointment_id", a.id)).append(el("topic_id", a.topic.id));
            p.append(el("topic_name", a.topic.name)).append(el("branch_id", a.branch.id)).append(el("branch_code", a.branch.code));
            p.append(el("branch_name", a.branch.name)).append(el("branch_address", a.branch.address));
            p.append(el("start_time", ts(a.time))).append(el("special_serving", "N"));
            p.append(el("email_notifier_address", a.email)).append("</appointmentlist>");
        }
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    /** Counties > cities > branches. */
    static String branchList(MwCall c) {
        java.util.Map<String, java.util.Map<String, java.util.List<MwStore.Branch>>> tree = new java.util.LinkedHashMap<>();
        java.util.Map<String, String> names = new java.util.HashMap<>();
        for (MwStore.Branch b : c.store.branches) {
            tree.computeIfAbsent(b.countyId, k -> new java.util.LinkedHashMap<>())
                    .computeIfAbsent(b.cityId, k -> new java.util.ArrayList<>()).add(b);
            names.put("county" + b.countyId, b.countyName);
            names.put("city" + b.cityId, b.cityName);
        }
        StringBuilder p = new StringBuilder("<resultset><countylist>");
        for (java.util.Map.Entry<String, java.util.Map<String, java.util.List<MwStore.Branch>>> county : tree.entrySet()) {
            p.append("<county>").append(el("county_id", county.getKey())).append(el("county_name", names.get("county" + county.getKey())));
            p.append("<citylist>");
            for (java.util.Map.Entry<String, java.util.List<MwStore.Branch>> city : county.getValue().entrySet()) {
                p.append("<city>").append(el("city_id", city.getKey())).append(el("city_name", names.get("city" + city.getKey())));
                p.append("<branchlist>");
                for (MwStore.Branch b : city.getValue()) {
                    p.append("<branch>").append(el("branch_id", b.id)).append(el("branch_name", b.name));
                    p.append(el("branch_address", b.address)).append(el("branch_code", b.code));
                    p.append(el("branch_site_id", b.siteId)).append("</branch>");
                }
                p.append("</branchlist></city>");
            }
            p.append("</citylist></county>");
        }
        p.append("</countylist></resultset>");
        return c.ok(p.toString());
    }

    static MwStore.Branch branch(MwStore store, String code) {
        for (MwStore.Branch b : store.branches) {
            if (b.code.equals(code) || b.id.equals(code)) {
                return b;
            }
        }
        return null;
    }

    static MwStore.Topic topic(MwStore store, String id) {
        for (MwStore.Topic t : store.topics) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Slots (on the hour) of the next 14 working days at a branch that nobody has booked. */
    static java.util.List<Date> freeSlots(MwStore store, MwStore.Branch b) {
        java.util.List<Date> out = new java.util.ArrayList<>();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        for (int d = 1; d <= 14; d++) {
            java.util.Calendar day = (java.util.Calendar) cal.clone();
            day.add(java.util.Calendar.DAY_OF_MONTH, d);
            int dow = day.get(java.util.Calendar.DAY_OF_WEEK);
            if (dow == java.util.Calendar.SATURDAY || dow == java.util.Calendar.SUNDAY) {
                continue;
            }
            for (int h = store.firstHour; h <= store.lastHour; h++) {
                day.set(java.util.Calendar.HOUR_OF_DAY, h);
                Date slot = day.getTime();
                boolean taken = false;
                for (MwStore.Customer cu : store.customers.values()) {
                    for (MwStore.Appointment a : cu.appointments) {
                        taken |= a.branch == b && a.time.equals(slot);
                    }
                }
                if (!taken) {
                    out.add(slot);
                }
            }
        }
        return out;
    }

    static String freeDays(MwCall c) {
        MwStore.Branch b = branch(c.store, c.v("isBranchCode", ""));
        if (b == null) {
            return c.error("NEMLETEZOFIOK");
        }
        java.util.Set<String> days = new java.util.LinkedHashSet<>();
        for (Date d : freeSlots(c.store, b)) {
            days.add(MwStore.ymdCompact(d));
        }
        StringBuilder p = new StringBuilder("<resultset>").append(el("bss_sessionid", c.v("isSessionId")));
        for (String d : days) {
            p.append("<record>").append(el("date", d)).append("</record>");
        }
        return c.ok(p.append("</resultset>").toString());
    }

    static String freeTimes(MwCall c) {
        MwStore.Branch b = branch(c.store, c.v("isBranchCode", ""));
        if (b == null) {
            return c.error("NEMLETEZOFIOK");
        }
        String day = c.v("isDay", "");
        StringBuilder p = new StringBuilder("<resultset>");
        for (Date d : freeSlots(c.store, b)) {
            if (MwStore.ymdCompact(d).equals(day)) {
                String hms = new SimpleDateFormat("HHmmss", Locale.US).format(d);
                p.append("<record>").append(el("time", hms)).append(el("day_section_id", day + hms)).append("</record>");
            }
        }
        return c.ok(p.append("</resultset>").toString());
    }

    /** Books a free slot (isDay + isDaySectionId) at a branch for a topic. */
    static String book(MwCall c) {
        MwStore.Customer cu = bookingCustomer(c);
        if (cu == null) {
            return c.noSession();
        }
        MwStore.Branch b = branch(c.store, c.v("isBranchCode", ""));
        MwStore.Topic t = topic(c.store, c.v("isTopicId", ""));
        if (b == null || t == null) {
            return c.error("HIBASBEMENET");
        }
        String section = c.v("isDaySectionId", "");
        Date when;
        try {
            when = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(section.length() == 14 ? section : c.v("isDay", "") + section);
        } catch (ParseException e) {
            return c.error("HIBASBEMENET");
        }
        if (!freeSlots(c.store, b).contains(when)) {
            return c.error("FOGLALTIDOPONT");
        }
        MwStore.Appointment a = new MwStore.Appointment();
        a.id = "A" + c.store.newId();
        a.branch = b;
        a.topic = t;
        a.time = when;
        a.email = c.v("isEmailNotifierAddress");
        a.phone = c.v("isSMSNumber");
        cu.appointments.add(a);
        return c.ok("<resultset>" + el("appointment_id", a.id) + "</resultset>");
    }

    static String cancelAppointment(MwCall c) {
        MwStore.Customer cu = bookingCustomer(c);
        if (cu == null) {
            return c.noSession();
        }
        for (MwStore.Appointment a : cu.appointments) {
            if (a.id.equals(c.v("isAppointmentId", ""))) {
                cu.appointments.remove(a);
                return c.ok(null);
            }
        }
        return c.error("NEMLETEZOIDOPONT");
    }
}
