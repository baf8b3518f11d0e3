// Stand-in for the bank middleware: templates of transfers (and, as they are added, payments and payment requests).
package hu.galneto.otpdirekt.server;

import java.math.BigDecimal;
import java.util.Date;

/** The payment pages' templates (extend here: register in register()). */
final class PaymentTemplates {

    private PaymentTemplates() {
    }

    static void register() {
        for (String t : new String[]{"029NORMAL", "029NORMAL_AFIR", "029NORMAL_PSD2", "035NORMAL"}) {
            MiddlewareServer.register(t, PaymentTemplates::forintTransfer);
        }
        MiddlewareServer.register("011NORMAL", PaymentTemplates::currencyTransfer);
        MiddlewareServer.register("005SO", PaymentTemplates::standingOrders);
        MiddlewareServer.register("006SO", PaymentTemplates::standingOrder);
        MiddlewareServer.register("PROXYIDLEKERDEZES", PaymentTemplates::proxyLookup);
        MiddlewareServer.register("WTEBPPSZOLGALTATOLISTA", PaymentTemplates::billProviders);
        MiddlewareServer.register("FIZETESISZAMLALEKERDEZES", PaymentTemplates::payRequestAccount);
        MiddlewareServer.register("PENZKULDES", PaymentTemplates::moneyToPhone);
        MiddlewareServer.register("034", PaymentTemplates::cardToCard);
        MiddlewareServer.register("PREPAIDFELTOLTES", PaymentTemplates::prepaidTopUp);
        MiddlewareServer.register("WTEBPPSZAMLALISTA", PaymentTemplates::bills);
        MiddlewareServer.register("QRKODHITELESITES", PaymentTemplates::qrBillCheck);
        MiddlewareServer.register("060B", PaymentTemplates::webshopPay);
        MiddlewareServer.register("QRSZAMLAFIZETESKARTYAS", PaymentTemplates::qrBillPay);
        MiddlewareServer.register("QRSZAMLAFIZETESUTALAS", PaymentTemplates::qrBillPay);
        MiddlewareServer.register("AUTOPALYAMATRICAERVENYESEKLEKERDEZES", PaymentTemplates::validVignettes);
        MiddlewareServer.register("AUTOPALYAMATRICAVASARLAS", PaymentTemplates::buyVignette);
        MiddlewareServer.register("WTEBPPTETELEKLEKERDEZESE", PaymentTemplates::eBills);
        MiddlewareServer.register("EBPP_FIZETES", PaymentTemplates::payEBill);
        MiddlewareServer.register("EBPP_FIZETES_ELUT", PaymentTemplates::rejectEBill);
        MiddlewareServer.register("WTEBPPFIZETESUTALASSAL", PaymentTemplates::payBillByTransfer);
        MiddlewareServer.register("WTEBPPFIZETESKARTYAVAL", PaymentTemplates::payBillByTransfer);
        MiddlewareServer.register("WTEBPPFIZETESEGYEB", PaymentTemplates::billPaidElsewhere);
        MiddlewareServer.register("WTEBPPDOKUMENTUMLEKERDEZES", PaymentTemplates::billDocument);
        MiddlewareServer.register("QR_POSTA_DECODE", PaymentTemplates::postalDecode);
        MiddlewareServer.register("QR_POSTA_ASZF_MENTES", PaymentTemplates::postalTerms);
        MiddlewareServer.register("QR_POSTA_FIZETES", PaymentTemplates::postalPay);
        MiddlewareServer.register("QR_POSTA_ERTESITO_KERES", PaymentTemplates::postalNotice);
        MiddlewareServer.register("FIZETESIKERELMEKLISTA", PaymentTemplates::payRequests);
        MiddlewareServer.register("FIZETESIKERELEMELUTASITAS", PaymentTemplates::declinePayRequest);
        MiddlewareServer.register("FIZETESIKERELEMINDITASA", PaymentTemplates::startPayRequest);
        MiddlewareServer.register("FIZETESIKERELEMVALASZINDITAS", PaymentTemplates::payPayRequest);
        MiddlewareServer.register("FIZETESIKERELEMVISSZAHIVAS", PaymentTemplates::recallPayRequest);
    }

    /** A Hungarian account number: 16 or 24 digits (dashes and spaces allowed); null when it is none. */
    static String normalizeAccount(String s) {
        if (s == null) {
            return null;
        }
        String d = s.replace("-", "").replace(" ", "");
        if (!d.matches("\\d{16}|\\d{24}")) {
            return null;
        }
        return d;
    }

    /**
     * Forint transfer (029NORMAL*; for 011NORMAL in the account's currency, isCurrency; 035NORMAL either with a date) from one of the session customer's accounts: checks the accounts, amount and
     * cover, then asks for approval; once approved the amount is debited (and credited when the
     * target account is kept here too) and the transfer is listed among the submitted ones.
     */
    static String forintTransfer(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Account from = cu.account(c.v("isInitialAccount", ""));
        if (from == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        // an instant transfer by secondary id (isProxy: PHONENO, EMAIL, TAXNO) goes to the forint account of its owner
        MwStore.Customer owner = c.v("isProxy") == null ? null : proxyOwner(c.store, c.v("isProxy"), c.v("isProxyValue", ""));
        if (c.v("isProxy") != null && owner == null) {
            return c.error("NEMLETEZOMASODLAGOSAZONOSITO");
        }
        String target = owner != null ? forintAccount(owner).number : normalizeAccount(c.v("isTargetAccount"));
        if (target == null) {
            return c.error("HIBASCELSZAMLASZAM");
        }
        if (target.equals(from.number)) {
            return c.error("INDITOESCELSZAMLAAZONOS");
        }
        BigDecimal amount = c.amount("isTransferAmount");
        if (amount == null || amount.signum() <= 0) {
            return c.error("HIBASOSSZEG");
        }
        boolean inCurrency = "011NORMAL".equals(c.template) || c.v("isCurrency") != null; // a dated one (035NORMAL) in the account's currency carries isCurrency
        String currency = inCurrency ? c.v("isCurrency", from.currency) : "HUF";
        if (!currency.equals(from.currency)) {
            return c.error("HIBASDEVIZANEM");
        }
        if (amount.compareTo(from.available()) > 0) {
            return c.error("NINCSFEDEZET");
        }
        String name = owner != null ? owner.name : c.v("isGranteeName", c.v("isName", ""));
        String narration = (c.v("isNarration1", "") + " " + c.v("isNarration2", "")).trim();
        MwStore.Account kept = c.store.anyAccount(target);
        if (inCurrency && kept != null && !kept.currency.equals(currency)) {
            return c.error("HIBASDEVIZANEM");
        }
        return c.approval(cu, p -> {
            if (amount.compareTo(from.available()) > 0) {
                return MwCall.answer("NINCSFEDEZET", null);
            }
            c.store.book(from, amount.negate(), "ATUTALAS", name, target, narration);
            MwStore.Account to = c.store.anyAccount(target);
            if (to != null) {
                c.store.book(to, amount, "JOVAIRAS", cu.name, from.number, narration);
            }
            // a dated one's (035NORMAL) transfer date: the app shows it as the value date
            submit(cu, p, from, amount, name, target, narration).params.put("erteknap", c.v("isTransferDate"));
            return MwCall.answer("SIKER", null);
        });
    }

    /** Unpaid bills of the bill organiser (statusz 41 = waiting for payment, 43 = paid). */
    static String bills(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String wanted = c.v("statusz");
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.Bill b : cu.bills) {
            String status = b.paid ? "43" : "41";
            if (wanted != null && !wanted.isEmpty() && !wanted.equals(status)) {
                continue;
            }
            p.append("<record>").append(MwCall.el("azonosito", b.id)).append(MwCall.el("szolgaltatoazonosito", b.providerId));
            p.append(MwCall.el("szolgaltatoalias", b.provider)).append(MwCall.el("szamlakelte", MwStore.ymdCompact(b.issued)));
            p.append(MwCall.el("fizetesihatarido", MwStore.ymdCompact(b.due))).append(MwCall.el("ugyfelnev", cu.name));
            p.append(MwCall.el("ugyfelszam", b.payerId)).append(MwCall.el("szolgaltatasnev", b.provider));
            p.append(MwCall.el("szamlanev", b.provider)).append(MwCall.el("sorszam", b.id)).append(MwCall.el("statusz", status));
            p.append(MwCall.el("osszeg", b.amount)).append(MwCall.el("kozlemeny", b.payerId));
            p.append(MwCall.el("fizetesmodja", "A")).append(MwCall.el("fizeteskartyaval", "Y"));
            p.append(MwCall.el("fizetesutalassal", "Y")).append(MwCall.el("vandokumentum", "Y"));
            p.append("<dokumentum><record>").append(MwCall.el("saperionazonosito", b.id)).append(MwCall.el("dokumentumtipus", "SZAMLA"));
            p.append(MwCall.el("fajltipus", "PDF")).append(MwCall.el("fajlnev", b.id + ".pdf"));
            p.append(MwCall.el("megjelenitesinev", b.provider)).append("</record></dokumentum>");
            p.append("</record>");
        }
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    /** Pays a bill by transfer from inditoszamla (or by card, inditokartya) after approval: debits the account, marks the bill paid. */
    static String payBillByTransfer(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Bill bill = null;
        for (MwStore.Bill b : cu.bills) {
            if (b.id.equals(c.v("szamlaazonosito", ""))) {
                bill = b;
            }
        }
        if (bill == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        if (bill.paid) {
            return c.error("MARKIFIZETETTSZAMLA");
        }
        boolean byCard = "WTEBPPFIZETESKARTYAVAL".equals(c.template);
        MwStore.Account from = byCard ? accountOfCard(cu, c.v("inditokartya")) : cu.account(c.v("inditoszamla", ""));
        if (from == null) {
            return c.error(byCard ? "NEMLETEZOKARTYA" : "NEMLETEZOSZAMLA");
        }
        BigDecimal amount = c.amount("osszeg");
        if (amount == null || amount.compareTo(bill.amount) != 0) {
            return c.error("HIBASOSSZEG");
        }
        if (amount.compareTo(from.available()) > 0) {
            return c.error("NINCSFEDEZET");
        }
        MwStore.Bill b = bill;
        return c.approval(cu, p -> {
            if (b.paid) {
                return MwCall.answer("MARKIFIZETETTSZAMLA", null);
            }
            if (amount.compareTo(from.available()) > 0) {
                return MwCall.answer("NINCSFEDEZET", null);
            }
            c.store.book(from, amount.negate(), "ATUTALAS", b.provider, b.providerAccount, b.payerId);
            submit(cu, p, from, amount, b.provider, b.providerAccount, b.payerId);
            b.paid = true;
            return MwCall.answer("SIKER", null);
        });
    }

    static String payRequests(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.PayRequest r : cu.payRequests) {
            boolean expired = r.expiry != null && r.expiry.before(new Date())
                    && ("BEERKEZETT".equals(r.status) || "VALASZRAVAR".equals(r.status));
            if (expired) {
                r.status = "LEJART";
            }
            String direction = r.incoming ? "INBOUND" : "OUTBOUND";
            String wanted = c.v("isDirection", "ANY");
            if (!"ANY".equals(wanted) && !wanted.equals(direction)) {
                continue;
            }
            p.append("<record>").append(MwCall.el("endToEndId", r.id)).append(MwCall.el("direction", direction));
            p.append(MwCall.el("statusz", r.status)).append(MwCall.el("tipus", "FIXED".equals(r.amountMode) ? "FIXED" : "MOD"));
            p.append(MwCall.el("osszeg", r.amount)).append(MwCall.el("kerelemDatumIdo", AccountTemplates.tsMillis(r.created)));
            if (r.expiry != null) {
                p.append(MwCall.el("ervenyessegDatumIdo", AccountTemplates.tsMillis(r.expiry)));
            }
            String me = cu.name;
            p.append(MwCall.el("kuldoSzamlaszam", r.incoming ? r.partnerAccount : r.account));
            p.append(MwCall.el("kuldoNeve", r.incoming ? r.partnerName : me));
            p.append(MwCall.el("cimzettSzamlaszam", r.incoming ? r.account : r.partnerAccount));
            p.append(MwCall.el("cimzettNeve", r.incoming ? me : r.partnerName));
            p.append(MwCall.el("kozlemeny", r.narration)).append("</record>");
        }
        p.append("</resultset>");
        return c.ok(p.toString());
    }

    /** Declines an incoming payment request (isOrgnlEndToEndId) that still waits for an answer. */
    static String declinePayRequest(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        for (MwStore.PayRequest r : cu.payRequests) {
            if (r.id.equals(c.v("isOrgnlEndToEndId", "")) && r.incoming) {
                if (!"BEERKEZETT".equals(r.status) && !"VALASZRAVAR".equals(r.status)) {
                    return c.error("NEMMODOSITHATOKERELEM");
                }
                r.status = "ELUTASITOTT";
                for (MwStore.Customer o : c.store.customers.values()) {
                    MwStore.PayRequest mirror = request(o, r.id, false);
                    if (mirror != null) {
                        mirror.status = "VISSZAUTASITOTT";
                    }
                }
                return c.ok(null);
            }
        }
        return c.error("NEMLETEZOKERELEM");
    }

    /** The account a card (by number) draws on, among the customer's cards; or the account itself when a number of an account is given. */
    static MwStore.Account accountOfCard(MwStore.Customer cu, String cardOrAccount) {
        if (cardOrAccount == null) {
            return null;
        }
        for (MwStore.Card k : cu.cards) {
            if (k.number.equals(cardOrAccount)) {
                return "AKTIV".equals(k.status) ? cu.account(k.account) : null;
            }
        }
        return cu.account(cardOrAccount);
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /**
     * Debits from after approval and records the submitted transaction; credit (may be null) runs
     * in the same step for a receiver kept here.
     */
    static String debitWithApproval(MwCall c, MwStore.Customer cu, MwStore.Account from, BigDecimal amount, String partnerName,
                                    String partnerAccount, String narration, String type, MwStore.Account credit) {
        if (amount == null || amount.signum() <= 0) {
            return c.error("HIBASOSSZEG");
        }
        if (amount.compareTo(from.available()) > 0) {
            return c.error("NINCSFEDEZET");
        }
        return c.approval(cu, p -> {
            if (amount.compareTo(from.available()) > 0) {
                return MwCall.answer("NINCSFEDEZET", null);
            }
            c.store.book(from, amount.negate(), type, partnerName, partnerAccount, narration);
            if (credit != null) {
                c.store.book(credit, amount, "JOVAIRAS", cu.name, from.number, narration);
            }
            MwStore.Submitted s = submit(cu, p, from, amount, partnerName, partnerAccount, narration);
            s.status = credit == null && "PENZKULDES".equals(p.template) ? "PARKOLAS" : "SIKER";
            return MwCall.answer(s.status, null);
        });
    }

    /** Lists a booked command (by its approval's transaction id and template) among the customer's submitted transactions. */
    static MwStore.Submitted submit(MwStore.Customer cu, MwStore.Pending p, MwStore.Account from, BigDecimal amount,
                                    String partnerName, String partnerAccount, String narration) {
        MwStore.Submitted s = new MwStore.Submitted();
        s.id = p.transactionId;
        s.template = p.template;
        s.account = from.number;
        s.partnerName = partnerName;
        s.partnerAccount = partnerAccount;
        s.amount = amount;
        s.currency = from.currency;
        s.narration = narration;
        cu.submitted.add(0, s);
        return s;
    }

    /** Money to a phone number: a customer kept here with that phone gets it on their first forint account. */
    static String moneyToPhone(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Account from = cu.account(c.v("isInitialAccount", ""));
        if (from == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        String phone = digits(c.v("isTargetPhone"));
        if (phone.length() < 9) {
            return c.error("HIBASTELEFONSZAM");
        }
        MwStore.Account to = null;
        for (MwStore.Customer o : c.store.customers.values()) {
            String op = digits(o.phone);
            if (o != cu && !op.isEmpty() && (op.endsWith(phone) || phone.endsWith(op.substring(Math.max(0, op.length() - 9))))) {
                for (MwStore.Account a : o.accounts) {
                    if (to == null && "HUF".equals(a.currency)) {
                        to = a;
                    }
                }
            }
        }
        String narration = (c.v("isNarration1", "") + " " + c.v("isNarration2", "")).trim();
        return debitWithApproval(c, cu, from, c.amount("isTransferAmount"), c.v("isGranteeName", phone), phone, narration,
                "PENZKULDES", to);
    }

    /** Card-to-card transfer (034): from the initial card's account to the target card's account when kept here. */
    static String cardToCard(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Account from = accountOfCard(cu, c.v("isInitialCard"));
        if (from == null) {
            return c.error("NEMLETEZOKARTYA");
        }
        String target = digits(c.v("isTargetCard"));
        if (target.length() != 16) {
            return c.error("HIBASKARTYASZAM");
        }
        MwStore.Account to = null;
        for (MwStore.Customer o : c.store.customers.values()) {
            for (MwStore.Card k : o.cards) {
                if (k.number.equals(target) && "AKTIV".equals(k.status)) {
                    to = o.account(k.account);
                }
            }
        }
        if (to == from) {
            return c.error("INDITOESCELSZAMLAAZONOS");
        }
        return debitWithApproval(c, cu, from, c.amount("isTransferAmount"), null, target, "Kártyáról kártyára", "KARTYAS", to);
    }

    /** Mobile top-up providers (key, name) and the amounts each sells. */
    static final String[][] PREPAID = {{"TELEKOM", "Telekom", "1000, 2000, 3000, 5000, 10000"},
            {"YETTEL", "Yettel", "1000, 2000, 5000, 10000"}, {"VODAFONE", "One", "1500, 3000, 5000"}};

    /** The login answer's lists of the top-up (FeltoltoKartyaTipusok under HomeBankHun, FeltoltoKartyaOsszegek under HomeBankCommon). */
    static String prepaidMbeans() {
        StringBuilder types = new StringBuilder("<listMBeans>" + MwCall.el("mbean", "HomeBankHun") + MwCall.el("attribute", "FeltoltoKartyaTipusok"));
        StringBuilder sums = new StringBuilder("<listMBeans>" + MwCall.el("mbean", "HomeBankCommon") + MwCall.el("attribute", "FeltoltoKartyaOsszegek"));
        for (String[] p : PREPAID) {
            types.append("<item>").append(MwCall.el("key", p[0])).append(MwCall.el("value", p[1])).append("</item>");
            sums.append("<item>").append(MwCall.el("key", p[0])).append(MwCall.el("value", p[2])).append("</item>");
        }
        return types.append("</listMBeans>").append(sums).append("</listMBeans>").toString();
    }

    /** Mobile top-up from a card's account: the provider must sell the amount. */
    static String prepaidTopUp(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String[] provider = null;
        for (String[] p : PREPAID) {
            if (p[0].equals(c.v("isSzolgaltato"))) {
                provider = p;
            }
        }
        if (provider == null) {
            return c.error("HIBASSZOLGALTATO");
        }
        BigDecimal sum = c.amount("isAmount");
        if (sum == null || !java.util.Arrays.asList(provider[2].split(",\\s*")).contains(sum.stripTrailingZeros().toPlainString())) {
            return c.error("HIBASOSSZEG");
        }
        MwStore.Account from = accountOfCard(cu, c.v("isInitialCard"));
        if (from == null) {
            return c.error("NEMLETEZOKARTYA");
        }
        String phone = digits(c.v("isPhoneNumber"));
        if (phone.length() < 9) {
            return c.error("HIBASTELEFONSZAM");
        }
        return debitWithApproval(c, cu, from, c.amount("isAmount"), provider[1], phone,
                "Egyenlegfeltöltés " + phone, "KARTYAS", null);
    }

    /** Transfer in the account's currency to an account of the bank (011NORMAL); same rules as the forint transfer. */
    static String currencyTransfer(MwCall c) {
        return forintTransfer(c);
    }

    static String standingOrders(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        boolean activeOnly = "TRUE".equalsIgnoreCase(c.v("isActiveOnly"));
        StringBuilder p = new StringBuilder("<resultset>");
        // the account and its currency stand once, outside the records (Parser_005SO)
        MwStore.Account acc = cu.account(c.v("isInitialAccount", ""));
        if (acc == null && !cu.standingOrders.isEmpty()) {
            acc = cu.account(cu.standingOrders.get(0).account);
        }
        if (acc != null) {
            p.append(MwCall.el("szamlaszam", acc.number)).append(MwCall.el("devizanem", acc.currency));
        }
        for (MwStore.StandingOrder o : cu.standingOrders) {
            if (activeOnly && !"AKTIV".equals(o.status)) {
                continue;
            }
            p.append("<record>").append(MwCall.el("megbizas_szama", o.id)).append(MwCall.el("kedvezmenyezett", o.partnerName));
            p.append(MwCall.el("celszamla", o.partnerAccount)).append(MwCall.el("szamlaszam", o.account));
            p.append(MwCall.el("kovetkezo_fizetes", MwStore.ymdCompact(o.next)));
            if (o.last != null) {
                p.append(MwCall.el("legutobbi_fizetes", MwStore.ymdCompact(o.last)));
            }
            p.append(MwCall.el("osszeg", o.amount)).append(MwCall.el("devizanem", o.currency));
            p.append(MwCall.el("kulso_jelige", o.nickname)).append("</record>");
        }
        return c.ok(p.append("</resultset>").toString());
    }

    static String standingOrder(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        for (MwStore.StandingOrder o : cu.standingOrders) {
            if (o.id.equals(c.v("isAssignmentId", ""))) {
                return c.ok("<resultset>" + MwCall.el("celszamla", o.partnerAccount) + MwCall.el("kedvezmenyezett", o.partnerName)
                        + MwCall.el("osszeg", o.amount) + MwCall.el("elso_fizetes", MwStore.ymdCompact(o.first))
                        + (o.last == null ? "" : MwCall.el("utolso_fizetes", MwStore.ymdCompact(o.last)))
                        + MwCall.el("megbizas_statusza", "AKTIV".equals(o.status) ? "AKTÍV" : o.status) + MwCall.el("megbizas_tipusa", o.type)
                        + MwCall.el("fizetesi_gyakorisag", o.frequency) + MwCall.el("fizetesi_mod", "ATUTALAS")
                        + MwCall.el("kozlemeny1", o.narration) + "</resultset>");
            }
        }
        return c.error("NEMLETEZOMEGBIZAS");
    }

    /** The IBAN (HU) of a 16- or 24-digit account number. */
    static String iban(String account) {
        String bban = account.length() == 16 ? account + "00000000" : account;
        java.math.BigInteger n = new java.math.BigInteger(bban + "173000"); // H=17 U=30 00
        int check = 98 - n.mod(java.math.BigInteger.valueOf(97)).intValue();
        return String.format("HU%02d%s", check, bban);
    }

    /**
     * Secondary-id lookup (proxyDataRecords: proxyValue + proxyType P phone / E e-mail / N,T tax
     * number): the IBAN of the first forint account of the customer kept here with that id.
     */
    static String proxyLookup(MwCall c) {
        String data = c.v("proxyDataRecords", "");
        String value = MwWire.element(data, "proxyValue");
        String type = MwWire.element(data, "proxyType");
        if (value == null || type == null) {
            return c.error("HIBASBEMENET");
        }
        MwStore.Customer o = proxyOwner(c.store, type.trim(), MwWire.text(value).trim());
        if (o == null) {
            return c.error("NEMLETEZOMASODLAGOSAZONOSITO");
        }
        return c.ok("<resultset>" + MwCall.el("iban", iban(forintAccount(o).number)) + MwCall.el("nev", o.name) + "</resultset>");
    }

    /** The customer kept here (with a forint account) whose phone, e-mail or tax number (type P/PHONENO, E/EMAIL, N/T/TAXNO) is value; or null. */
    static MwStore.Customer proxyOwner(MwStore store, String type, String value) {
        for (MwStore.Customer o : store.customers.values()) {
            boolean match = (type.startsWith("P") && !digits(o.phone).isEmpty() && digits(o.phone).endsWith(digits(value))
                    && digits(value).length() >= 9)
                    || (type.startsWith("E") && value.equalsIgnoreCase(o.email))
                    || ((type.startsWith("N") || type.startsWith("T")) && o.taxNumber != null && value.replaceFirst("^HU", "").equals(o.taxNumber));
            if (match && forintAccount(o) != null) {
                return o;
            }
        }
        return null;
    }

    static MwStore.Account forintAccount(MwStore.Customer o) {
        for (MwStore.Account a : o.accounts) {
            if ("HUF".equals(a.currency)) {
                return a;
            }
        }
        return null;
    }

    /** The providers of the customer's bills. */
    static String billProviders(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        java.util.Set<String> seen = new java.util.HashSet<>();
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.Bill b : cu.bills) {
            if (seen.add(b.providerId)) {
                p.append("<record>").append(MwCall.el("azonosito", b.providerId)).append(MwCall.el("statusz", "AKTIV"));
                p.append(MwCall.el("nev", b.provider)).append(MwCall.el("rovidnev", b.provider));
                p.append(MwCall.el("szamlaszam", b.providerAccount)).append(MwCall.el("fizeteskartyaval", "N"));
                p.append(MwCall.el("fizetesutalassal", "Y")).append("</record>");
            }
        }
        return c.ok(p.append("</resultset>").toString());
    }

    /** What an account can do with payment requests: forint accounts can start and receive them. */
    static String payRequestAccount(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Account a = c.v("isInitialAccount") == null && !cu.accounts.isEmpty() ? cu.accounts.get(0)
                : cu.account(c.v("isInitialAccount", ""));
        if (a == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        String yn = "HUF".equals(a.currency) ? "Y" : "N";
        boolean proxy = cu.phone != null || cu.email != null;
        return c.ok("<resultset>" + MwCall.el("konstrukcio", "LAK") + MwCall.el("ProxyId", proxy ? "Y" : "N")
                + MwCall.el("Pisp", yn) + MwCall.el("Aisp", yn) + MwCall.el("Cisp", yn) + MwCall.el("Afir", yn)
                + MwCall.el("FKIndithato", yn) + MwCall.el("FKFogadhato", yn) + "</resultset>");
    }

    /** The request with this end-to-end id among the customer's requests (incoming or outgoing as asked). */
    static MwStore.PayRequest request(MwStore.Customer cu, String id, boolean incoming) {
        for (MwStore.PayRequest r : cu.payRequests) {
            if (r.id.equals(id) && r.incoming == incoming) {
                return r;
            }
        }
        return null;
    }

    static Date requestExpiry(MwCall c) {
        Date d = AccountTemplates.date(c.v("isReqdExDt"));
        if (d == null) {
            d = AccountTemplates.date(c.v("isLatestDtTm"));
        }
        if (d == null) {
            try {
                String s = c.v("isLatestDtTm", "");
                d = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).parse(s.length() >= 14 ? s.substring(0, 14) : s);
            } catch (java.text.ParseException e) {
                d = MwStore.days(2);
            }
        }
        return d;
    }

    /**
     * Asks a payer (isIG2AtutaloSzamlaszama) to pay the customer's account (isIG2KedvezmenyezettSzamlaszama):
     * the customer gets an outgoing request and a payer kept here an incoming one (same end-to-end id).
     */
    static String startPayRequest(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Account mine = cu.account(normalizeAccount(c.v("isIG2KedvezmenyezettSzamlaszama")) == null ? ""
                : normalizeAccount(c.v("isIG2KedvezmenyezettSzamlaszama")));
        if (mine == null || !"HUF".equals(mine.currency)) {
            return c.error("NEMLETEZOSZAMLA");
        }
        String payer = normalizeAccount(c.v("isIG2AtutaloSzamlaszama"));
        if (payer == null) {
            return c.error("HIBASCELSZAMLASZAM");
        }
        BigDecimal amount = c.amount("isIG2UtalandoOsszeg");
        if (amount == null || amount.signum() <= 0) {
            return c.error("HIBASOSSZEG");
        }
        Date expiry = requestExpiry(c);
        if (expiry.before(new Date())) {
            return c.error("HIBASERVENYESSEG");
        }
        MwStore.PayRequest out = new MwStore.PayRequest();
        out.id = "E2E" + c.store.newId();
        out.incoming = false;
        out.partnerAccount = payer;
        out.partnerName = c.v("isIG2AtutaloNeve", "");
        out.account = mine.number;
        out.amount = amount;
        out.narration = c.v("isIG2Kozlemeny");
        out.expiry = expiry;
        out.amountMode = c.v("isAmtMod", "FIXED");
        out.status = "VALASZRAVAR";
        cu.payRequests.add(0, out);
        for (MwStore.Customer o : c.store.customers.values()) {
            if (o != cu && o.account(payer) != null) {
                MwStore.PayRequest in = new MwStore.PayRequest();
                in.id = out.id;
                in.incoming = true;
                in.partnerAccount = mine.number;
                in.partnerName = cu.name;
                in.account = payer;
                in.amount = amount;
                in.narration = out.narration;
                in.expiry = expiry;
                in.amountMode = out.amountMode;
                o.payRequests.add(0, in);
            }
        }
        return c.ok("<resultset>" + MwCall.el("endToEndId", out.id) + "</resultset>");
    }

    /** Pays an incoming request (isEndToEndId) after approval; a MOD request may be paid with another amount. */
    static String payPayRequest(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.PayRequest r = request(cu, c.v("isEndToEndId", ""), true);
        if (r == null) {
            return c.error("NEMLETEZOKERELEM");
        }
        if (!"BEERKEZETT".equals(r.status) && !"VALASZRAVAR".equals(r.status)
                || (r.expiry != null && r.expiry.before(new Date()))) {
            return c.error("NEMMODOSITHATOKERELEM");
        }
        String fromNo = normalizeAccount(c.v("isIG2AtutaloSzamlaszama"));
        MwStore.Account from = cu.account(fromNo == null ? r.account : fromNo);
        if (from == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        BigDecimal amount = c.amount("isIG2UtalandoOsszeg");
        if (amount == null) {
            amount = r.amount;
        }
        if ("FIXED".equals(r.amountMode) && amount.compareTo(r.amount) != 0) {
            return c.error("HIBASOSSZEG");
        }
        if (amount.signum() <= 0 || amount.compareTo(from.available()) > 0) {
            return c.error(amount.signum() <= 0 ? "HIBASOSSZEG" : "NINCSFEDEZET");
        }
        BigDecimal paid = amount;
        return c.approval(cu, p -> {
            if (paid.compareTo(from.available()) > 0) {
                return MwCall.answer("NINCSFEDEZET", null);
            }
            c.store.book(from, paid.negate(), "ATUTALAS", r.partnerName, r.partnerAccount, r.narration);
            submit(cu, p, from, paid, r.partnerName, r.partnerAccount, r.narration);
            String status = paid.compareTo(r.amount) == 0 ? "TELJESITETT" : "TELJESITETTMODOSSZEG";
            r.status = status;
            for (MwStore.Customer o : c.store.customers.values()) {
                MwStore.PayRequest mirror = request(o, r.id, false);
                if (mirror != null) {
                    mirror.status = status;
                    MwStore.Account to = o.account(mirror.account);
                    if (to != null) {
                        c.store.book(to, paid, "JOVAIRAS", cu.name, from.number, r.narration);
                    }
                }
            }
            return MwCall.answer("SIKER", null);
        });
    }

    /** Recalls an outgoing request (isOrgnlEndToEndId) that is not answered yet. */
    static String recallPayRequest(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.PayRequest r = request(cu, c.v("isOrgnlEndToEndId", ""), false);
        if (r == null) {
            return c.error("NEMLETEZOKERELEM");
        }
        if (!"VALASZRAVAR".equals(r.status) && !"BEERKEZETT".equals(r.status)) {
            return c.error("NEMMODOSITHATOKERELEM");
        }
        r.status = "VISSZAHIVOTT";
        for (MwStore.Customer o : c.store.customers.values()) {
            MwStore.PayRequest mirror = request(o, r.id, true);
            if (mirror != null) {
                mirror.status = "VISSZAHIVOTT";
            }
        }
        return c.ok(null);
    }

    /** The consortium's (isKonszNev) electronic bills of the customer. */
    static String eBills(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        String consortium = c.v("isKonszNev", "");
        // the app names the consortia T_COM (Távszámla) and Dijnet
        consortium = "T_COM".equals(consortium) ? "TAVSZAMLA" : consortium;
        StringBuilder p = new StringBuilder("<resultset>");
        for (MwStore.EBill e : cu.eBills) {
            if (!consortium.isEmpty() && !consortium.equalsIgnoreCase(e.consortium)) {
                continue;
            }
            p.append("<record>").append(MwCall.el("tetelazonosito", e.id)).append(MwCall.el("uzenetazonosito", e.messageId));
            p.append(MwCall.el("EBPPAzon", e.id)).append(MwCall.el("EBPPOTPAzon", e.messageId));
            p.append(MwCall.el("kedvezmenyezett", e.beneficiary)).append(MwCall.el("celbankszamla", e.targetAccount));
            p.append(MwCall.el("szamlakelte", AccountTemplates.ts(e.issued))).append(MwCall.el("befizetesihatarido", AccountTemplates.ts(e.due)));
            p.append(MwCall.el("vegosszeg", e.amount)).append(MwCall.el("kozlemeny1", e.narration)).append(MwCall.el("statusz", e.status));
            p.append("</record>");
        }
        return c.ok(p.append("</resultset>").toString());
    }

    static MwStore.EBill eBill(MwStore.Customer cu, MwCall c) {
        for (MwStore.EBill e : cu.eBills) {
            if (e.id.equals(c.v("isTetelAzonosito", "")) || e.messageId.equals(c.v("isUzenetAzonosito", "-"))) {
                return e;
            }
        }
        return null;
    }

    /** Pays a payable e-bill from isInitialAccount after approval (the amount must be the bill's). */
    static String payEBill(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.EBill e = eBill(cu, c);
        if (e == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        if (!"ROGZITETT".equals(e.status)) {
            return c.error("NEMFIZETHETOSZAMLA");
        }
        MwStore.Account from = cu.account(c.v("isInitialAccount", ""));
        if (from == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        BigDecimal amount = c.amount("isVegosszeg");
        if (amount == null || amount.compareTo(e.amount) != 0) {
            return c.error("HIBASOSSZEG");
        }
        if (amount.compareTo(from.available()) > 0) {
            return c.error("NINCSFEDEZET");
        }
        return c.approval(cu, p -> {
            if (!"ROGZITETT".equals(e.status) || amount.compareTo(from.available()) > 0) {
                return MwCall.answer("ROGZITETT".equals(e.status) ? "NINCSFEDEZET" : "NEMFIZETHETOSZAMLA", null);
            }
            c.store.book(from, amount.negate(), "ATUTALAS", e.beneficiary, e.targetAccount, e.narration);
            submit(cu, p, from, amount, e.beneficiary, e.targetAccount, e.narration);
            e.status = "FIZETVE";
            return MwCall.answer("SIKER", null);
        });
    }

    static String rejectEBill(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.EBill e = eBill(cu, c);
        if (e == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        if (!"ROGZITETT".equals(e.status)) {
            return c.error("NEMFIZETHETOSZAMLA");
        }
        e.status = "ELUTASITVA";
        return c.ok(null);
    }

    static String wireType(String type) {
        switch (type) {
            case "EVES":
                return "YEAR";
            case "HAVI":
                return "MONTH";
            case "HETI":
                return "WEEK";
            default:
                return "YEAR_COUNTY";
        }
    }

    static String plate(String s) {
        return s == null ? "" : s.replaceAll("[\\s-]", "").toUpperCase(java.util.Locale.ROOT);
    }

    /** Vignettes of a vehicle (isFelsegjelzes + isRendszam) valid today or later. */
    static String validVignettes(MwCall c) {
        String country = c.v("isFelsegjelzes", "H");
        String plate = plate(c.v("isRendszam"));
        if (plate.isEmpty()) {
            return c.error("HIBASRENDSZAM");
        }
        Date today = MwStore.days(0);
        StringBuilder p = new StringBuilder("<resultset>");
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"); // as the demo's answer: 2026-01-01T00:00:00+0100
        for (MwStore.Vignette v : c.store.vignettes) {
            if (v.plate.equals(plate) && v.country.equalsIgnoreCase(country) && !v.validTo.before(today)) {
                p.append("<record>").append(MwCall.el("kategoria", v.category));
                p.append(MwCall.el("validfrom", day.format(v.validFrom))).append(MwCall.el("validto", day.format(v.validTo)));
                if (v.county != null) {
                    p.append(MwCall.el("county", v.county));
                }
                p.append(MwCall.el("tipus", wireType(v.type))).append("</record>");
            }
        }
        return c.ok(p.append("</resultset>").toString());
    }

    /** Buys a vignette (isCategory, isType, isAmount = the product's price + fee, isValidFrom) from a card's account, after approval. */
    static String buyVignette(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Account from = accountOfCard(cu, c.v("isInitialCard"));
        if (from == null) {
            return c.error("NEMLETEZOKARTYA");
        }
        // a yearly county vignette comes as the list of the counties' keys ("A,B,C")
        String type = c.v("isType", "");
        java.util.List<String> counties = new java.util.ArrayList<>();
        MwStore.VignetteProduct product = null;
        for (MwStore.VignetteProduct v : c.store.vignetteProducts) {
            if (v.category.equals(c.v("isCategory")) && v.type.equals(type)) {
                product = v;
            }
        }
        if (product == null && !type.isEmpty()) {
            for (String county : type.split(",")) {
                if (!county.trim().isEmpty()) {
                    counties.add(county.trim());
                }
            }
            for (MwStore.VignetteProduct v : c.store.vignetteProducts) {
                if (v.category.equals(c.v("isCategory")) && v.type.equals("EVES_MEGYEI")) {
                    product = v;
                }
            }
        }
        if (product == null) {
            return c.error("HIBASMATRICATIPUS");
        }
        String plate = plate(c.v("isRendszam"));
        if (plate.length() < 4) {
            return c.error("HIBASRENDSZAM");
        }
        Date from0 = AccountTemplates.date(c.v("isValidFrom"));
        if (from0 == null || from0.before(MwStore.days(-1))) {
            return c.error("HIBASERVENYESSEG");
        }
        BigDecimal price = product.price.add(product.fee).multiply(BigDecimal.valueOf(Math.max(1, counties.size())));
        BigDecimal amount = c.amount("isAmount");
        if (amount != null && amount.compareTo(price) != 0) {
            return c.error("HIBASOSSZEG");
        }
        MwStore.VignetteProduct prod = product;
        return debitWithApprovalThen(c, cu, from, price, "Autópálya matrica " + plate, s -> {
            // the vignette form's Repeat (Transaction check) fills the form from these
            String[] params = {"rendszam", plate, "felsegjelzes", c.v("isFelsegjelzes", "H"), "kategoria", prod.category, "tipus", prod.type,
                    "ervenyesseg kezdete", MwStore.ymd(from0), "email", c.v("isVevoEmail"), "vevonev", c.v("isVevoNev"),
                    "vevoorszag", c.v("isVevoOrszag"), "vevoirsz", c.v("isVevoIrsz"), "vevovaros", c.v("isVevoVaros"),
                    "kozterulet nev", c.v("isVevoKozteruletNev"), "kozterulet tipus", c.v("isVevoKozteruletTipus"),
                    "hazszam", c.v("isVevoHazszam"), "emelet ajto", c.v("isVevoEmeletAjto"), "isCeges", c.v("isCeges"),
                    "isAdoszam", c.v("isAdoszam"), "isCsopAdoszam", c.v("isCsopAdoszam")};
            for (int i = 0; i < params.length; i += 2) {
                s.params.put(params[i], params[i + 1]);
            }
            for (String county : counties.isEmpty() ? java.util.Collections.singletonList((String) null) : counties) {
                MwStore.Vignette v = new MwStore.Vignette();
                v.country = c.v("isFelsegjelzes", "H");
                v.plate = plate;
                v.category = prod.category;
                v.type = prod.type;
                v.county = county;
                v.validFrom = from0;
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(from0);
                if ("HETI".equals(prod.type)) {
                    cal.add(java.util.Calendar.DAY_OF_MONTH, 9);
                } else if ("HAVI".equals(prod.type)) {
                    cal.add(java.util.Calendar.MONTH, 1);
                } else {
                    cal.set(java.util.Calendar.MONTH, java.util.Calendar.JANUARY);
                    cal.set(java.util.Calendar.DAY_OF_MONTH, 31);
                    cal.add(java.util.Calendar.YEAR, 1);
                }
                v.validTo = cal.getTime();
                c.store.vignettes.add(v);
            }
        });
    }

    /** Like debitWithApproval for a purchase: once approved and debited, then runs with the purchase's submitted row. */
    static String debitWithApprovalThen(MwCall c, MwStore.Customer cu, MwStore.Account from, BigDecimal amount,
                                        String narration, java.util.function.Consumer<MwStore.Submitted> then) {
        if (amount.compareTo(from.available()) > 0) {
            return c.error("NINCSFEDEZET");
        }
        return c.approval(cu, p -> {
            if (amount.compareTo(from.available()) > 0) {
                return MwCall.answer("NINCSFEDEZET", null);
            }
            c.store.book(from, amount.negate(), "KARTYAS", null, null, narration);
            then.accept(submit(cu, p, from, amount, null, null, narration));
            return MwCall.answer("SIKER", null);
        });
    }

    // ---- QR bills ----

    /** A QR bill's fields: account, amount, payer id, beneficiary, date (null when the code cannot be read). */
    static final class QrBill {
        String account;
        String amount;
        String payerId;
        String beneficiary;
        String date;
        String layout;

        boolean authentic() {
            return !isEmpty(account) && !isEmpty(amount) && (!isEmpty(payerId) || "2".equals(layout)) && !isEmpty(beneficiary);
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }
    }

    /**
     * Reads a QR bill the way the app encodes it ('*'-separated fields, Base41 numbers; field 2 is
     * the layout: 1 = account, amount, payer id, beneficiary, date from field 4; 2 = account,
     * beneficiary, amount in fillér from field 3). The Base41 and base-change code is the app's own
     * (hu.galneto.otpdirekt.util, looked up by name).
     */
    static QrBill readQr(String qr) {
        try {
            String[] f = qr.split("\\*");
            QrBill b = new QrBill();
            b.layout = f[2];
            if ("1".equals(b.layout)) {
                b.account = qrNumber(f[4]);
                b.amount = qrNumber(f[5]);
                b.payerId = qrNumber(f[6]);
                b.beneficiary = qrName(f[7]);
                b.date = qrNumber(f[8]);
            } else if ("2".equals(b.layout)) {
                b.account = qrNumber(f[3]);
                b.beneficiary = qrName(f[4]);
                String a = qrNumber(f[5]);
                b.amount = a.substring(0, a.length() - 2);
            } else {
                return null;
            }
            return b;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static byte[] base41(String v) throws Exception {
        return (byte[]) Class.forName("hu.galneto.otpdirekt.util.Base41").getMethod("base41DecodeToByteArray", String.class)
                .invoke(null, v);
    }

    private static String qrName(String v) throws Exception {
        return v.startsWith("0") ? v.substring(1) : new String(base41(v.substring(1)), "ISO-8859-2");
    }

    private static String qrNumber(String v) throws Exception {
        byte[] bytes = base41(v);
        StringBuilder bits = new StringBuilder();
        for (byte b : bytes) {
            String t = Integer.toBinaryString(b);
            bits.append(t.length() < 8 ? String.format("%8s", t).replace(' ', '0') : t.substring(t.length() - 8));
        }
        int[] digits = new int[bits.length()];
        for (int j = 0; j < digits.length; j++) {
            digits[j] = bits.charAt(j) - '0';
        }
        int[] dec = (int[]) Class.forName("hu.galneto.otpdirekt.util.NumberSystemChanger")
                .getMethod("convertNumberSystems", int[].class, int.class, int.class).invoke(null, digits, 10, 2);
        StringBuilder out = new StringBuilder();
        for (int d : dec) {
            out.append(d);
        }
        return out.toString();
    }

    /** Checks a QR bill (isQRKod) and answers its fields. */
    static String qrBillCheck(MwCall c) {
        c.sessionCustomer();
        QrBill b = readQr(c.v("isQRKod", ""));
        if (b == null) {
            return c.ok("<resultset>" + MwCall.el("hitelesites", "false") + "</resultset>");
        }
        return c.ok("<resultset>" + MwCall.el("szamlaszam", b.account) + MwCall.el("osszeg", b.amount)
                + MwCall.el("befizetoAzonosito", b.payerId) + MwCall.el("kedvezmenyezettNeve", b.beneficiary)
                + MwCall.el("datum", b.date) + MwCall.el("hitelesites", b.authentic() ? "true" : "false")
                + MwCall.el("qrcodetype", b.layout) + "</resultset>");
    }

    /** Pays a QR bill by card (isCardNumber) or by transfer (isInitialAccount), after approval. */
    static String qrBillPay(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        QrBill b = readQr(c.v("isQRKod", ""));
        if (b == null || !b.authentic()) {
            return c.error("HIBASQRKOD");
        }
        MwStore.Account from = "QRSZAMLAFIZETESKARTYAS".equals(c.template) ? accountOfCard(cu, c.v("isCardNumber"))
                : cu.account(c.v("isInitialAccount", ""));
        if (from == null) {
            return c.error("QRSZAMLAFIZETESKARTYAS".equals(c.template) ? "NEMLETEZOKARTYA" : "NEMLETEZOSZAMLA");
        }
        String target = normalizeAccount(b.account);
        return debitWithApproval(c, cu, from, new BigDecimal(b.amount), b.beneficiary, target == null ? b.account : target,
                b.payerId == null ? "QR számla" : b.payerId, "ATUTALAS", target == null ? null : c.store.anyAccount(target));
    }

    static MwStore.Bill bill(MwStore.Customer cu, String id) {
        for (MwStore.Bill b : cu.bills) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** Marks a bill as paid in another way (no money moves). */
    static String billPaidElsewhere(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Bill b = bill(cu, c.v("szamlaazonosito", ""));
        if (b == null) {
            return c.error("NEMLETEZOSZAMLA");
        }
        if (b.paid) {
            return c.error("MARKIFIZETETTSZAMLA");
        }
        b.paid = true;
        return c.ok(null);
    }

    /** The bill's document (saperionazonosito = bill id) as a one-page PDF, Base64. */
    static String billDocument(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.Bill b = bill(cu, c.v("saperionazonosito", ""));
        if (b == null) {
            return c.error("NEMLETEZODOKUMENTUM");
        }
        byte[] pdf = pdf(new String[]{b.provider, "Szamla: " + b.id, "Ugyfel: " + cu.name + " (" + b.payerId + ")",
                "Osszeg: " + b.amount.toPlainString() + " HUF", "Fizetesi hatarido: " + MwStore.ymd(b.due),
                b.paid ? "Kifizetve" : "Fizetesre var"});
        return c.ok("<resultset><record>" + MwCall.el("fajltipus", "PDF")
                + MwCall.el("fajl", java.util.Base64.getEncoder().encodeToString(pdf)) + "</record></resultset>");
    }

    /** A minimal one-page PDF showing the lines (ASCII, Helvetica). */
    static byte[] pdf(String[] lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL\n");
        for (String l : lines) {
            String ascii = java.text.Normalizer.normalize(l == null ? "" : l, java.text.Normalizer.Form.NFD)
                    .replaceAll("[^\\x20-\\x7E]", "").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(ascii).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            out.append(String.format("%010d 00000 n \n", o));
        }
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * Pays a webshop order (isPOSID + isTransactionID) with a card of the customer (isInitialCard or
     * isCardNumber), after approval; the inner answer carries the POS response code (000) and the
     * authorization code, or, when the cover is short, the card system's refusal (051).
     */
    static String webshopPay(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.WebshopOrder order = null;
        for (MwStore.WebshopOrder o : c.store.webshopOrders) {
            if (o.posId.equals(c.v("isPOSID")) && o.transactionId.equals(c.v("isTransactionID"))) {
                order = o;
            }
        }
        if (order == null) {
            return c.error("NEMLETEZOTRANZAKCIO");
        }
        if (order.paid) {
            return c.error("MARFIZETETTTRANZAKCIO");
        }
        MwStore.Account from = accountOfCard(cu, c.v("isInitialCard", c.v("isCardNumber")));
        if (from == null) {
            return c.error("NEMLETEZOKARTYA");
        }
        MwStore.WebshopOrder o = order;
        return c.approval(cu, p -> {
            if (o.paid) {
                return MwCall.answer("MARFIZETETTTRANZAKCIO", null);
            }
            if (o.amount.compareTo(from.available()) > 0) {
                return MwCall.answer("WEBSHOPFIZETES_BASE24HIBA", MwCall.el("posresponsecode", "051"));
            }
            c.store.book(from, o.amount.negate(), "KARTYAS", o.merchant, null, c.v("isNarration", "Webshop " + o.transactionId));
            o.paid = true;
            o.authorizationCode = c.store.randomDigits(6);
            submit(cu, p, from, o.amount, o.merchant, null, c.v("isNarration", "Webshop " + o.transactionId));
            return MwCall.answer("SIKER", MwCall.el("posresponsecode", "000") + MwCall.el("authorizationcode", o.authorizationCode));
        });
    }

    // ---- postal QR cheques ----

    /** The postal cheque whose QR code text this is, or null. */
    static MwStore.PostalCheque postalCheque(MwCall c, String qr) {
        for (MwStore.PostalCheque p : c.store.postalCheques) {
            if (p.qr.equals(qr == null ? null : qr.trim())) {
                return p;
            }
        }
        return null;
    }

    /** Reads a scanned postal cheque (isQRCode): its payment data, the customer's e-mail and whether the terms are accepted. */
    static String postalDecode(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        MwStore.PostalCheque p = postalCheque(c, c.v("isQRCode"));
        if (p == null) {
            return c.error("HIBASQRKOD");
        }
        StringBuilder r = new StringBuilder("<resultset><fizetes_adatok>");
        r.append(MwCall.el("value", p.amount.toPlainString())).append(MwCall.el("clientId", p.clientId));
        r.append(MwCall.el("checkIssuer", p.issuer)).append(MwCall.el("account", p.account)).append(MwCall.el("comment", p.comment));
        r.append(MwCall.el("recordTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        r.append(MwCall.el("lastQRPaymentDate", p.lastPaid == null ? "" : MwStore.ymdCompact(p.lastPaid)));
        // the app reads these times as UTC ISO times; the decoded data stays valid for 15 minutes
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        r.append(MwCall.el("validto", iso.format(new Date(System.currentTimeMillis() + 15 * 60 * 1000L)))).append(MwCall.el("decodeId", p.decodeId));
        r.append(MwCall.el("dueDate", iso.format(p.due))).append("</fizetes_adatok>");
        r.append("<email_cimek>").append(MwCall.el("cim", cu.email == null ? "minta@example.com" : cu.email)).append("</email_cimek>");
        r.append(MwCall.el("aszf_flag", c.store.postalTermsAccepted.contains(cu.id) ? "Y" : "N")).append("</resultset>");
        return c.ok(r.toString());
    }

    /** Records the customer's answer to the postal payment terms (isASZFElfogadas Y/N). */
    static String postalTerms(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        if ("Y".equals(c.v("isASZFElfogadas"))) {
            c.store.postalTermsAccepted.add(cu.id);
        } else {
            c.store.postalTermsAccepted.remove(cu.id);
        }
        return c.ok(null);
    }

    /**
     * Pays a postal cheque by card after approval: the cheque is found by the decode id in
     * fizetes_adatok (or by its issuer, isMegbizoAzonosito), the amount must be the cheque's, and
     * the customer must have accepted the terms.
     */
    static String postalPay(MwCall c) {
        MwStore.Customer cu = c.sessionCustomer();
        if (!c.store.postalTermsAccepted.contains(cu.id)) {
            return c.error("ASZFNINCSELFOGADVA");
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<adat>decodeId</adat><ertek>([^<]*)</ertek>")
                .matcher(c.v("fizetes_adatok", ""));
        String decodeId = m.find() ? m.group(1) : null;
        MwStore.PostalCheque cheque = null;
        for (MwStore.PostalCheque p : c.store.postalCheques) {
            if (decodeId != null ? p.decodeId.equals(decodeId) : p.issuer.equals(c.v("isMegbizoAzonosito"))) {
                cheque = p;
            }
        }
        if (cheque == null) {
            return c.error("HIBASQRKOD");
        }
        MwStore.Account from = accountOfCard(cu, c.v("isCardNumber"));
        if (from == null) {
            return c.error("NEMLETEZOKARTYA");
        }
        BigDecimal amount = c.amount("isAmount");
        if (amount == null || amount.compareTo(cheque.amount) != 0) {
            return c.error("HIBASOSSZEG");
        }
        MwStore.PostalCheque paid = cheque;
        return debitWithApprovalThen(c, cu, from, amount, "Csekkbefizetés " + cheque.issuer + " " + cheque.clientId,
                s -> paid.lastPaid = new Date());
    }

    /** Asks for the postal notice of a paid cheque to an e-mail address (isEmail). */
    static String postalNotice(MwCall c) {
        c.sessionCustomer();
        if (!c.v("isEmail", "").contains("@")) {
            return c.error(c.v("isEmail", "").isEmpty() ? "HIANYZIKEMAILCIM" : "HIBASEMAILCIMFORMATUM");
        }
        return c.ok(null);
    }
}
