// Stand-in for the bank middleware: its data store (customers, devices, accounts, cards, deposits, bills, requests, mailbox, ...).
package hu.galneto.otpdirekt.server;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The middleware's data. Tests reach it through MiddlewareServer.store() and may read and change
 * everything (all collections are safe to change while the server runs). reset() puts back the
 * demo data.
 */
public final class MwStore {

    public static final class Customer {
        /** The identifier the customer logs in with (the app's "haz"). */
        public String id;
        public String password;
        public String name;
        /** LAKOSSAGI (retail) or VALLALATI (business). */
        public String contractType = "LAKOSSAGI";
        public String phone;
        public String email;
        /** Tax number, the secondary id TAXNO (the app sends it with "HU" before it). */
        public String taxNumber;
        /** The approval device in the app's words (jovahagyoEszkoz): QRTOKEN (this phone, PIN or QR code) or MOBILTOKEN (SMS code). */
        public String approvalDevice = "QRTOKEN";
        /** Registration state in the app's words (regisztracioStatusz): AKTIV, or AKTIVALASRAVAR until activated (approvals by SMS code). */
        public String registration = "AKTIV";
        /** Wrong password / PIN-less login attempts in a row; at MAX_WRONG the channel is blocked. */
        public int wrongLogins;
        public boolean blocked;
        public final List<Device> devices = new CopyOnWriteArrayList<>();
        public final List<Account> accounts = new CopyOnWriteArrayList<>();
        public final List<Card> cards = new CopyOnWriteArrayList<>();
        public final List<Deposit> deposits = new CopyOnWriteArrayList<>();
        public final List<Bill> bills = new CopyOnWriteArrayList<>();
        public final List<PayRequest> payRequests = new CopyOnWriteArrayList<>();
        public final List<Message> mailbox = new CopyOnWriteArrayList<>();
        public final List<Appointment> appointments = new CopyOnWriteArrayList<>();
        public final List<Offer> offers = new CopyOnWriteArrayList<>();
        /** Submitted transactions (what TRANZAKCIOKLEKERDEZESE lists). */
        public final List<Submitted> submitted = new CopyOnWriteArrayList<>();
        public final List<StandingOrder> standingOrders = new CopyOnWriteArrayList<>();
        public final List<CardAuth> cardAuths = new CopyOnWriteArrayList<>();
        public final List<EBill> eBills = new CopyOnWriteArrayList<>();

        public Account account(String number) {
            for (Account a : accounts) {
                if (a.number.equals(number)) {
                    return a;
                }
            }
            return null;
        }

        public Device device(String appId) {
            for (Device d : devices) {
                if (appId != null && appId.equals(d.appId)) {
                    return d;
                }
            }
            return null;
        }
    }

    /** A registered device (profile): its key pair's public half and the access token (TOTP secret). */
    public static final class Device {
        public String appId;
        public String deviceId;
        public String name;
        public String publicKey;
        public String accessToken;
        public String initialAccount;
        public boolean touchId;
        public Date registered = new Date();
        /** The registration was activated (SBREGISZTRACIOAKTIVALAS). */
        public boolean active;
    }

    public static final class Account {
        public String number;
        public String name;
        public String currency = "HUF";
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal creditLimit = BigDecimal.ZERO;
        public BigDecimal blocked = BigDecimal.ZERO;
        public final List<String> rights = new CopyOnWriteArrayList<>(List.of("TELJES"));
        public final List<Tx> history = new CopyOnWriteArrayList<>();

        public BigDecimal available() {
            return balance.add(creditLimit).subtract(blocked);
        }
    }

    /** A booked item of an account's history. */
    public static final class Tx {
        public Date booked = new Date();
        public BigDecimal amount;
        public BigDecimal newBalance;
        public String currency = "HUF";
        public String type;
        public String partnerName;
        public String partnerAccount;
        public String narration;
        public String reference;
    }

    public static final class Card {
        public String number;
        public String account;
        public String name;
        public String typeName;
        /** AKTIV or TILTOTT (blocked). */
        public String status = "AKTIV";
        public BigDecimal atmLimit = new BigDecimal("150000");
        public BigDecimal purchaseLimit = new BigDecimal("500000");
        public BigDecimal cnpLimit = new BigDecimal("200000");
        public String phoneCode = "123";
        public boolean secure3ds = true;
        /** Expiry as printed (MM/yy) and the security code (shown by the virtual-card data query). */
        public String expiry = "12/29";
        public String cvc2 = "123";
        /** A virtual (web) card, whose data the app shows after approval. */
        public boolean virtual;
    }

    public static final class Deposit {
        public String contractId;
        public String account;
        public BigDecimal amount;
        public Date start = new Date();
        public Date end;
        public int term = 3;
        /** "M" months, "D" days. */
        public String termUnit = "M";
        public BigDecimal rate = new BigDecimal("4.5");
        public boolean renew = true;
        public String status = "AKTIV";
    }

    /** A motorway vignette product (category D1, ...; type HETI, HAVI, EVES, EVES_MEGYEI) with its price and fee. */
    public static final class VignetteProduct {
        public String category;
        public String type;
        public BigDecimal price;
        public BigDecimal fee = BigDecimal.ZERO;

        public VignetteProduct(String category, String type, String price) {
            this.category = category;
            this.type = type;
            this.price = new BigDecimal(price);
        }
    }

    /** A bought vignette of a vehicle (country sign + plate). */
    public static final class Vignette {
        public String country;
        public String plate;
        public String category;
        public String type;
        public String county;
        public Date validFrom;
        public Date validTo;
    }

    /** A webshop's order waiting to be paid by card (the webshop QR names its POS id and transaction id). */
    public static final class WebshopOrder {
        public String posId;
        public String transactionId;
        public String merchant;
        public BigDecimal amount;
        public boolean paid;
        public String authorizationCode;
    }

    /** An electronic bill presented by a bill consortium (isKonszNev), paid or rejected in the app. */
    public static final class EBill {
        public String id;
        public String messageId;
        public String consortium;
        public String beneficiary;
        public String targetAccount;
        public BigDecimal amount;
        public Date issued = new Date();
        public Date due;
        public String narration;
        /** ROGZITETT (payable), FIZETVE, ELUTASITVA. */
        public String status = "ROGZITETT";
    }

    /** An online card purchase (3-D Secure) waiting for the card holder's approval in the app. */
    public static final class CardAuth {
        public String id;
        public String cardNumber;
        public String merchant;
        public BigDecimal amount;
        public String currency = "HUF";
        public Date start = new Date();
        /** FUGGO (waiting), JOVAHAGYOTT, ELUTASITOTT. */
        public String status = "FUGGO";
    }

    /** A standing order (scheduled transfer). */
    public static final class StandingOrder {
        public String id;
        public String account;
        public String partnerName;
        public String partnerAccount;
        public BigDecimal amount;
        public String currency = "HUF";
        public String narration;
        public Date first;
        public Date last;
        public Date next;
        /** HAVI (monthly), HETI (weekly), EGYSZERI (once). */
        public String frequency = "HAVI";
        public String status = "AKTIV";
        public String type = "RENDSZERES";
        public String nickname;
    }

    /** A time-deposit product offered for new deposits (LEKOTHETOBETETEKLEKERDEZES). */
    public static final class DepositProduct {
        /** The interest mode key the app sends back as isInterestMode. */
        public String mode;
        public String nameHu;
        public String nameEn;
        public String currency = "HUF";
        public BigDecimal minimum = new BigDecimal("10000");
        /** Terms offered, in months. */
        public int[] months = {1, 3, 6, 12};
        /** Yearly rate (%) per term index. */
        public BigDecimal[] rates = {new BigDecimal("3.0"), new BigDecimal("4.5"), new BigDecimal("5.0"), new BigDecimal("5.5")};
        /** Placing modes (betetelhelyezesModja). */
        public String[] placing = {"EGYSZERI", "ISMETLODO"};
        /** Only for savings grown since the reference date: the app checks them (UGYFELMEGTAKARITASOK) first. */
        public boolean savingsCheck;
    }

    public static final class Bill {
        public String id;
        public String provider;
        public String providerId = "SZ001";
        /** The provider's account a bill paid by transfer goes to. */
        public String providerAccount = "1170000322222222";
        public String payerId;
        public Date issued = new Date();
        public BigDecimal amount;
        public Date due;
        public boolean paid;
    }

    public static final class PayRequest {
        public String id;
        public boolean incoming;
        public String partnerName;
        public String partnerAccount;
        public String account;
        public BigDecimal amount;
        public String narration;
        public Date created = new Date();
        public Date expiry;
        /** As the app's Fizeteskerelem_Statusz: BEERKEZETT, VALASZRAVAR, TELJESITETT, ELUTASITOTT, VISSZAHIVOTT, LEJART, ... */
        public String status = "BEERKEZETT";
        /** FIXED or MOD (the payer may change the amount). */
        public String amountMode = "FIXED";
    }

    public static final class Message {
        public String id;
        public String subject;
        public String body;
        public Date date = new Date();
        public boolean read;
    }

    public static final class Appointment {
        public String id;
        public Branch branch;
        public Topic topic;
        public Date time;
        public String email;
        public String phone;
    }

    /** A branch where appointments can be booked. */
    public static final class Branch {
        public String id;
        public String code;
        public String siteId;
        public String name;
        public String address;
        public String countyId;
        public String countyName;
        public String cityId;
        public String cityName;
    }

    /** An appointment topic (what the customer comes for). */
    public static final class Topic {
        public String id;
        public String name;
        public String description;
        /** Length in slots (of an hour). */
        public String duration = "1";
    }

    public static final class Offer {
        public String id;
        public String partner;
        public String title;
        public String category;
        public boolean active;
        public double lat;
        public double lng;
    }

    public static final class Submitted {
        public String id;
        public String template;
        public Date date = new Date();
        public String account;
        public String partnerName;
        public String partnerAccount;
        public BigDecimal amount;
        public String currency = "HUF";
        public String narration;
        /** The middleware's result code: SIKER, PARKOLAS (waiting), VISSZAUTASITOTTTRANZAKCIO, JOVAHAGYASSZUKSEGES, ... */
        public String status = "SIKER";
        /** Further parameters listed with the transaction (e.g. a fuel order's tankolas_create_date, _time, _seq). */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Signatures needed before an ALAIRASSZUKSEGES transaction runs, and those given so far. */
        public int signaturesNeeded = 1;
        public final List<Signature> signatures = new CopyOnWriteArrayList<>();
    }

    /** A signature on a transaction: the signer's identifier, ERVENYES (valid) or VISSZAVONT (withdrawn). */
    public static final class Signature {
        public String signer;
        public String signerName;
        public String state = "ERVENYES";
        public Date date = new Date();
    }

    /** A command waiting for its approval (SMS code). */
    public static final class Pending {
        public String transactionId;
        public String template;
        public Customer customer;
        public Map<String, String> vars;
        public String smsCode;
        /** Runs the command once approved; answers the inner answer XML. */
        public Function<Pending, String> action;
    }

    /** An SMS the middleware "sent" (tests read the approval codes here). */
    public static final class Sms {
        public String phone;
        public String text;
        public String code;
        public Date sent = new Date();
    }

    public static final int MAX_WRONG = 5;

    public final Map<String, Customer> customers = new ConcurrentHashMap<>();
    public final List<DepositProduct> depositProducts = new CopyOnWriteArrayList<>();
    public final List<Branch> branches = new CopyOnWriteArrayList<>();
    public final List<VignetteProduct> vignetteProducts = new CopyOnWriteArrayList<>();
    public final List<WebshopOrder> webshopOrders = new CopyOnWriteArrayList<>();
    /** Postal QR cheques, by the text of their QR code; and the customers who accepted their terms. */
    public final List<PostalCheque> postalCheques = new CopyOnWriteArrayList<>();
    public final java.util.Set<String> postalTermsAccepted = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static final class PostalCheque {
        public String qr;
        public String decodeId;
        public String issuer;
        public String account;
        public String clientId;
        public BigDecimal amount;
        public String comment;
        public Date due;
        public Date lastPaid;
    }
    /** Vignettes bought (by anyone), the validity query reads them by vehicle. */
    public final List<Vignette> vignettes = new CopyOnWriteArrayList<>();
    public final List<Topic> topics = new CopyOnWriteArrayList<>();
    /** Opening hours of the branches for appointments: first and last bookable hour, working days only. */
    public volatile int firstHour = 9;
    public volatile int lastHour = 16;
    /** Session tokens (mobilalkalmazasToken and banktoken) -> customer. */
    public final Map<String, Customer> sessions = new ConcurrentHashMap<>();
    public final Map<String, Pending> pending = new ConcurrentHashMap<>();
    public final List<Sms> smsOutbox = new CopyOnWriteArrayList<>();
    /** Language files (lang -> key=value text) and their version, served at the language-file URLs. */
    public final Map<String, String> languageFiles = new ConcurrentHashMap<>();
    public volatile String languageVersion = "1";
    /** Client properties answered by MOBIL_PROPERTIES_LEKERDEZES. */
    public final Map<String, String> properties = new LinkedHashMap<>();
    /** Menu items the login blocks (MobilalkalmazasSettings / MenuLetiltasok): menu item id -> "true". */
    public final Map<String, String> menuBlocks = new ConcurrentHashMap<>();
    /** Server clock offset (ms) added to the machine's time, for tests of the login's time handling. */
    public volatile long clockOffsetMillis;

    private final SecureRandom random = new SecureRandom();
    private int nextId = 7000001;

    public MwStore() {
        reset();
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A Base32 secret of 20 random bytes (the access token is the device's TOTP secret). */
    public String newAccessToken() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(alphabet.charAt(random.nextInt(32)));
        }
        return sb.toString();
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public Sms lastSms() {
        return smsOutbox.isEmpty() ? null : smsOutbox.get(smsOutbox.size() - 1);
    }

    public Customer customer(String id) {
        return id == null ? null : customers.get(id);
    }

    /** Finds the account (of any customer) with this number. */
    public Account anyAccount(String number) {
        for (Customer c : customers.values()) {
            Account a = c.account(number);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** Books an item on an account and returns it; the balance changes by amount (negative = debit). */
    public Tx book(Account a, BigDecimal amount, String type, String partnerName, String partnerAccount,
                   String narration) {
        synchronized (a) {
            a.balance = a.balance.add(amount);
            Tx t = new Tx();
            t.amount = amount;
            t.newBalance = a.balance;
            t.currency = a.currency;
            t.type = type;
            t.partnerName = partnerName;
            t.partnerAccount = partnerAccount;
            t.narration = narration;
            t.reference = newId();
            a.history.add(0, t);
            return t;
        }
    }

    static Date days(int d) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, d);
        return c.getTime();
    }

    public static String ymd(Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(d);
    }

    public static String ymdCompact(Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(d);
    }

    /** Puts back the demo data: customer 12345678 / password "Jelszo12" with two accounts and a card. */
    public synchronized void reset() {
        customers.clear();
        sessions.clear();
        pending.clear();
        smsOutbox.clear();
        properties.clear();
        menuBlocks.clear();
        properties.put("qr_token_hibas_pin_max", "3");
        properties.put("touch_id_enabled", "true");
        properties.put("non_secret_payment_qr_enabled", "true");
        properties.put("pp_lekerdezes_menu_enabled", "true");
        properties.put("pp_lekerdezes_ajanlatokmenu_enabled", "true");
        languageFiles.clear();
        languageVersion = "1";
        vignetteProducts.clear();
        vignettes.clear();
        webshopOrders.clear();
        postalCheques.clear();
        postalTermsAccepted.clear();
        PostalCheque cheque = new PostalCheque();
        cheque.qr = "HTTP://IQR.HU/Q/D0000001";
        cheque.decodeId = "D0000001";
        cheque.issuer = "DEMO GAZMUVEK";
        cheque.account = "1170000355555555";
        cheque.clientId = "GZ-778899";
        cheque.amount = new BigDecimal("12990");
        cheque.comment = "Gázdíj 2026/12";
        cheque.due = days(20);
        postalCheques.add(cheque);
        WebshopOrder order = new WebshopOrder();
        order.posId = "P0000001";
        order.transactionId = "W0000001";
        order.merchant = "Demo Webáruház";
        order.amount = new BigDecimal("3490");
        webshopOrders.add(order);
        WebshopOrder next = new WebshopOrder(); // the shop's next order, of another amount
        next.posId = "P0000001";
        next.transactionId = "W0000002";
        next.merchant = "Demo Webáruház";
        next.amount = new BigDecimal("2150");
        webshopOrders.add(next);
        vignetteProducts.add(new VignetteProduct("D1", "HETI", "5150"));
        vignetteProducts.add(new VignetteProduct("D1", "HAVI", "8200"));
        vignetteProducts.add(new VignetteProduct("D1", "EVES", "57260"));
        vignetteProducts.add(new VignetteProduct("D1", "EVES_MEGYEI", "6660"));
        vignetteProducts.add(new VignetteProduct("D2", "HETI", "7350"));
        vignetteProducts.add(new VignetteProduct("D2", "HAVI", "11000"));
        branches.clear();
        topics.clear();
        // every county has two settlements or more: the app reads a single one as no list
        String[][] br = {{"101", "1", "Budapest", "5", "Budapest V. kerület", "Nádor utcai fiók", "1051 Budapest, Nádor u. 16."},
                {"102", "1", "Budapest", "6", "Budapest VI. kerület", "Andrássy úti fiók", "1061 Budapest, Andrássy út 12."},
                {"104", "9", "Hajdú-Bihar", "9", "Debrecen", "Debreceni fiók", "4024 Debrecen, Piac u. 20."},
                {"105", "9", "Hajdú-Bihar", "10", "Hajdúszoboszló", "Hajdúszoboszlói fiók", "4200 Hajdúszoboszló, Szilfákalja 1."}};
        for (String[] b : br) {
            Branch x = new Branch();
            x.id = b[0];
            x.code = "F" + b[0];
            x.siteId = "S" + b[0];
            x.countyId = b[1];
            x.countyName = b[2];
            x.cityId = b[3];
            x.cityName = b[4];
            x.name = b[5];
            x.address = b[6];
            branches.add(x);
        }
        String[][] tp = {{"T1", "Számlanyitás", "Új bankszámla nyitása"}, {"T2", "Hitelügyintézés", "Személyi kölcsön, lakáshitel"}};
        for (String[] t : tp) {
            Topic x = new Topic();
            x.id = t[0];
            x.name = t[1];
            x.description = t[2];
            topics.add(x);
        }
        depositProducts.clear();
        DepositProduct fix = new DepositProduct();
        fix.mode = "FIX";
        fix.nameHu = "Fix kamatozású lekötés";
        fix.nameEn = "Fixed-rate deposit";
        depositProducts.add(fix);
        DepositProduct fresh = new DepositProduct();
        fresh.mode = "UJFORRAS";
        fresh.nameHu = "Új forrás lekötés";
        fresh.nameEn = "New funds deposit";
        fresh.minimum = new BigDecimal("100000");
        fresh.savingsCheck = true;
        depositProducts.add(fresh);

        Customer c = new Customer();
        c.id = "12345678";
        c.password = "Jelszo12";
        c.name = "Minta Mária";
        c.phone = "+36301234567";
        c.email = "minta.maria@example.com";
        customers.put(c.id, c);

        Account main = new Account();
        main.number = "1177301612345676";
        main.name = "Lakossági számla";
        main.creditLimit = new BigDecimal("100000");
        c.accounts.add(main);
        Account eur = new Account();
        eur.number = "1177601987654323";
        eur.name = "Deviza számla";
        eur.currency = "EUR";
        eur.balance = new BigDecimal("1250.50");
        c.accounts.add(eur);
        book(main, new BigDecimal("350000"), "JOVAIRAS", "Példa Kft.", "1170000300000000", "Munkabér").booked = days(-12);
        book(main, new BigDecimal("-12500"), "KARTYAS", "Demo Pékség", null, "Vásárlás").booked = days(-5);
        book(main, new BigDecimal("-83200"), "ATUTALAS", "Lakásszövetkezet", "1200110112345676", "Közös költség").booked = days(-2);

        Card card = new Card();
        card.number = "4000001234567899";
        card.account = main.number;
        card.name = c.name;
        card.typeName = "Visa Classic";
        c.cards.add(card);

        Card web = new Card();
        web.number = "5101211298765439";
        web.account = main.number;
        web.name = c.name;
        web.typeName = "Webkártya";
        web.virtual = true;
        web.cvc2 = randomDigits(3);
        c.cards.add(web);

        for (String consortium : new String[]{"TAVSZAMLA", "DIJNET"}) {
            EBill e = new EBill();
            e.id = "T" + newId();
            e.messageId = "U" + newId();
            e.consortium = consortium;
            e.beneficiary = "DIJNET".equals(consortium) ? "Demo Vízművek" : "Demo Telekom";
            e.targetAccount = "1170000344444444";
            e.amount = new BigDecimal("DIJNET".equals(consortium) ? "7420" : "9990");
            e.due = days(7);
            e.narration = "Számla " + e.id;
            c.eBills.add(e);
        }

        CardAuth auth = new CardAuth();
        auth.id = "3DS-" + newId();
        auth.cardNumber = card.number;
        auth.merchant = "Demo Webáruház";
        auth.amount = new BigDecimal("12990");
        c.cardAuths.add(auth);

        StandingOrder so = new StandingOrder();
        so.id = "SO" + newId();
        so.account = main.number;
        so.partnerName = "Lakásszövetkezet";
        so.partnerAccount = "1200110112345676";
        so.amount = new BigDecimal("83200");
        so.narration = "Közös költség";
        so.first = days(-60);
        so.last = days(-2);
        so.next = days(28);
        c.standingOrders.add(so);

        Deposit dep = new Deposit();
        dep.contractId = "D" + newId();
        dep.account = main.number;
        dep.amount = new BigDecimal("500000");
        dep.start = days(-30);
        dep.end = days(60);
        c.deposits.add(dep);

        Bill bill = new Bill();
        bill.id = "B" + newId();
        bill.provider = "Demo Áramszolgáltató";
        bill.payerId = "AR-000123";
        bill.amount = new BigDecimal("15890");
        bill.due = days(10);
        c.bills.add(bill);

        PayRequest pr = new PayRequest();
        pr.id = "E2E" + newId();
        pr.incoming = true;
        pr.partnerName = "Demo Webáruház Kft.";
        pr.partnerAccount = "1170000333333333";
        pr.account = main.number;
        pr.amount = new BigDecimal("4990");
        pr.narration = "Rendelés 1001";
        pr.expiry = days(3);
        c.payRequests.add(pr);

        // a business customer with a transfer waiting for a second signature (one given by a co-signer)
        Customer firm = new Customer();
        firm.id = "11223344";
        firm.password = "Jelszo34";
        firm.name = "Kovács Péter";
        firm.contractType = "VALLALATI";
        firm.phone = "+36309998877";
        customers.put(firm.id, firm);
        Account fa = new Account();
        fa.number = "1177301611223346";
        fa.name = "Demo Kft. számla";
        fa.balance = new BigDecimal("1000000");
        firm.accounts.add(fa);
        Submitted sign = new Submitted();
        sign.id = newId();
        sign.template = "029NORMAL";
        sign.account = fa.number;
        sign.partnerName = "Beszállító Bt.";
        sign.partnerAccount = "1040000900000000";
        sign.amount = new BigDecimal("25000");
        sign.narration = "Szállítói számla 88";
        sign.status = "ALAIRASSZUKSEGES";
        sign.signaturesNeeded = 2;
        Signature first = new Signature();
        first.signer = "87654321";
        first.signerName = "Teszt Tamás";
        sign.signatures.add(first);
        firm.submitted.add(sign);
        // a fuel order of today
        Submitted fuel = new Submitted();
        fuel.id = newId();
        fuel.template = "TANKOLASMEGBIZAS";
        fuel.account = main.number;
        fuel.partnerName = "Demo Töltőállomás";
        fuel.amount = new BigDecimal("20000");
        fuel.narration = "Tankolás";
        fuel.status = "TANKOLAS";
        fuel.params.put("tankolas_create_date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(fuel.date));
        fuel.params.put("tankolas_create_time", new SimpleDateFormat("HHmmss", Locale.US).format(fuel.date));
        fuel.params.put("tankolas_seq", "1");
        c.submitted.add(fuel);

        Message m = new Message();
        m.id = "M" + newId();
        m.subject = "Üdvözöljük";
        m.body = "Köszönjük, hogy a mobilbankot választotta.";
        c.mailbox.add(m);

        Offer o = new Offer();
        o.id = "O" + newId();
        o.partner = "Demo Kávézó";
        o.title = "10% kedvezmény";
        o.category = "Gasztronómia";
        o.lat = 47.4990;
        o.lng = 19.0480;
        c.offers.add(o);

        Customer other = new Customer();
        other.id = "87654321";
        other.password = "Jelszo45";
        other.name = "Teszt Tamás";
        other.phone = "+36201112222";
        other.taxNumber = "8123456786";
        other.registration = "AKTIVALASRAVAR"; // his registrations await activation: approvals by SMS code
        customers.put(other.id, other);
        Account oa = new Account();
        oa.number = "1177301699990000";
        oa.name = "Lakossági számla";
        oa.balance = new BigDecimal("10000");
        other.accounts.add(oa);
    }
}
