/*
 * Runs as a local test server: start() builds fresh seed state, opens an HTTPS port and a plain
 * HTTP port on loopback (both on free ports and sharing one daemon thread pool), and apiUrl() and
 * geocodeUrl() then give the addresses the app should be pointed at, until stop() closes both. An
 * API request is routed by its verb and the path after /api/ to one endpoint method, which runs
 * while holding the lock on the shared BackendState and either returns a reply map or throws Fail.
 * handleApi turns that map or Fail into the JSON answer. Most endpoints first look up the caller
 * from the request's Token, refreshing the session or dropping it once it has been idle too long.
 * The geocoding path, on either port, averages the seeded places that match an address.
 */
package stubserver;

// Stand-in for the app's backend: the real server cannot be had, so this replacement
// answers every request the app sends (POST/PUT /api/<method>, JSON in the app's key spelling) and
// the geocoding GET that util.ParseGoogleApis makes, from the state in BackendState. Every business
// outcome is an HTTP 200 with Success, Code and Message.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** The app's keystore (res/raw/client_navybuxxapp.p12, password WebServiceConstants.CertPassword). */
    private static final String KEYSTORE = "client_navybuxxapp.p12";
    private static final char[] KEYSTORE_PASSWORD = "changeme".toCharArray();
    private static final String GEOCODE_PATH = "/maps/api/geocode/json";
    private static final int PAGE_SIZE = 20;
    private static final String[] STATUS_LABELS = {"Active", "Pending Card Issuance", "Card Issued", "Suspended",
            "Administrative Suspended", "Lost", "Stolen", "Expired", "Pending Closure", "Closed", "Closed for Fraud",
            "Returned", "Research Required"};
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US).withZone(ZoneOffset.UTC);

    private final BackendState state;
    private final HttpsServer api;
    private final HttpServer geocode;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A business failure: answered as HTTP 200 with Success false and this Code. */
    static class Fail extends RuntimeException {
        final long code;

        Fail(long code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Endpoint {
        Map<String, Object> answer(JsonObject req);
    }

    private BackendServer() throws Exception {
        state = BackendState.fromSeed();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        api = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        api.createContext("/api/", this::handleApi);
        api.createContext(GEOCODE_PATH, this::handleGeocode);
        api.setExecutor(executor);
        // ParseGoogleApis opens the geocoding URL with the platform's default trust, so it is also
        // served over plain http on loopback.
        geocode = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        geocode.createContext(GEOCODE_PATH, this::handleGeocode);
        geocode.setExecutor(executor);
    }

    /** Starts a server with fresh seed state on free loopback ports. */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer();
            s.api.start();
            s.geocode.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stub failed to start", e);
        }
    }

    /** The value for WebServiceConstants.WebHost, e.g. https://127.0.0.1:40123/api */
    public String apiUrl() {
        return "https://127.0.0.1:" + api.getAddress().getPort() + "/api";
    }

    /** The value for Constants.BASE_URL_MAP. */
    public String geocodeUrl() {
        return "http://127.0.0.1:" + geocode.getAddress().getPort() + GEOCODE_PATH;
    }

    public BackendState state() {
        return state;
    }

    public void stop() {
        api.stop(0);
        geocode.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server alone until the process is killed. */
    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println("WebHost:      " + s.apiUrl());
        System.out.println("BASE_URL_MAP: " + s.geocodeUrl());
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- transport

    private void handleApi(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        String verb = ex.getRequestMethod();
        Endpoint e = route(verb, method);
        if (e == null) {
            send(ex, 404, "{}");
            return;
        }
        Map<String, Object> reply;
        try {
            JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            synchronized (state) {
                reply = e.answer(req);
            }
            reply.put("Success", true);
            reply.put("Code", 0L);
            reply.putIfAbsent("Message", "OK");
        } catch (Fail f) {
            reply = new LinkedHashMap<>();
            reply.put("Success", false);
            reply.put("Code", f.code);
            reply.put("Message", f.getMessage());
            if (method.equals("Validate")) reply.put("CardType", "");
        } catch (RuntimeException bad) {
            bad.printStackTrace();
            reply = new LinkedHashMap<>();
            reply.put("Success", false);
            reply.put("Code", 10000001L);
            reply.put("Message", "The request could not be read.");
        }
        reply.put("Ext", null);
        send(ex, 200, gson.toJson(reply));
    }

    private Endpoint route(String verb, String method) {
        boolean post = verb.equals("POST"), put = verb.equals("PUT");
        switch (method) {
            case "Authentication": return post ? this::authentication : null;
            case "Validate": return post ? this::validate : null;
            case "Register": return put ? this::register : null;
            case "Identity": return put ? this::identity : null;
            case "TransactionHistory": return post ? this::transactionHistory : null;
            case "TransferList": return post ? this::transferList : null;
            case "Transfer": return post ? this::transfer : null;
            case "SuspendCard": return post ? this::suspendCard : null;
            case "socialnetwork/1": return post ? this::getSocial : null;
            case "socialnetwork/2": return post ? this::updateSocial : null;
            case "Location": return post ? this::location : null;
            case "push": return put ? this::pushRegister : post ? this::pushContent : null;
            case "Password/0": return post ? this::validatePassword : null;
            case "Password/1": return post ? this::changePassword : null;
            case "Password/2": return post ? this::resetPassword : null;
            default: return null;
        }
    }

    private void handleGeocode(HttpExchange ex) throws IOException {
        String address = "";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("address=")) {
                    address = URLDecoder.decode(part.substring(8), StandardCharsets.UTF_8);
                }
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> results = new ArrayList<>();
        double[] centre;
        synchronized (state) {
            centre = resolve(address);
        }
        if (centre != null) {
            Map<String, Object> loc = new LinkedHashMap<>();
            loc.put("lat", centre[0]);
            loc.put("lng", centre[1]);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("formatted_address", address);
            result.put("geometry", Map.of("location", loc));
            results.add(result);
        }
        reply.put("results", results);
        reply.put("status", centre != null ? "OK" : "ZERO_RESULTS");
        send(ex, 200, gson.toJson(reply));
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- request helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The session of the request's Token, refreshed; 10010002 when unknown, 10010003 when idle too long. */
    private BackendState.Session session(JsonObject req) {
        String token = str(req, "Token");
        BackendState.Session s = token == null ? null : state.sessions.get(token);
        if (s == null) throw new Fail(10010002, "Your session is not valid. Please log in again.");
        Instant now = Instant.now();
        if (Duration.between(s.lastUsed, now).compareTo(state.sessionIdle) > 0) {
            state.sessions.remove(token);
            throw new Fail(10010003, "Your session has expired. Please log in again.");
        }
        s.lastUsed = now;
        return s;
    }

    private BackendState.User caller(JsonObject req) {
        return state.users.get(session(req).userName);
    }

    private BackendState.Card ownCard(BackendState.User u) {
        return state.cards.get(u.card);
    }

    /** The caller's own card or, for a primary card holder, one of the children's cards. */
    private BackendState.Card visibleCard(BackendState.User u, String adminNumber) {
        BackendState.Card own = ownCard(u);
        if (empty(adminNumber)) return own;
        BackendState.Card c = state.cards.get(adminNumber);
        if (c != null && (c == own || own.adminNumber.equals(c.parent))) return c;
        throw new Fail(10010001, "This card is not on your account.");
    }

    /** Checks a typed password of a user, counting failures and locking logins at the limit. */
    private void checkPassword(BackendState.User u, String password) {
        if (u.locked) throw new Fail(10000013, "Too many wrong passwords. Please reset your password.");
        if (password != null && state.hash(password).equals(u.passwordHash)) {
            u.failedLogins = 0;
            return;
        }
        failPassword(u);
    }

    private void failPassword(BackendState.User u) {
        u.failedLogins++;
        if (u.failedLogins >= BackendState.MAX_FAILURES) {
            u.locked = true;
            throw new Fail(10000013, "Too many wrong passwords. Please reset your password.");
        }
        throw new Fail(15010001, "The user name or password is not correct.");
    }

    /** Counts a failed identity check on a card; blocks it at the limit. */
    private Fail identityMismatch(BackendState.Card c) {
        c.identityFailures++;
        if (c.identityFailures >= BackendState.MAX_FAILURES) {
            c.blocked = true;
            return new Fail(15010005, "This account is blocked. Please call customer care.");
        }
        return new Fail(15010002, "The card information does not match our records.");
    }

    private void checkPolicy(String password) {
        if (password == null || password.length() < 6) {
            throw new Fail(15010001, "The password must have at least 6 characters.");
        }
    }

    /** yyyy-MM-dd, also accepting MM/dd/yyyy as typed. */
    private static String normalDob(String dob) {
        if (dob != null && dob.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return dob.substring(6) + "-" + dob.substring(0, 2) + "-" + dob.substring(3, 5);
        }
        return dob;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2).toPlainString();
    }

    private static String masked(String pan) {
        return "************" + pan.substring(pan.length() - 4);
    }

    private static String label(String manualStatus) {
        int i = Integer.parseInt(manualStatus);
        return i >= 0 && i < STATUS_LABELS.length ? STATUS_LABELS[i] : "";
    }

    private static Map<String, Object> reply() {
        return new LinkedHashMap<>();
    }

    // ---------------------------------------------------------------- JSON of the models

    private Map<String, Object> cardJson(BackendState.Card c) {
        Map<String, Object> m = reply();
        m.put("SystemAccountNumber", "SA" + c.adminNumber);
        m.put("ManualStatus", c.manualStatus);
        m.put("Status", label(c.manualStatus));
        m.put("CardStatus", c.manualStatus);
        m.put("IsCardHolderIdentified", c.identified);
        m.put("Balance", money(state.available(c.adminNumber)));
        m.put("KYCCount", 0);
        m.put("AdminNumber", c.adminNumber);
        m.put("FirstName", c.firstName);
        m.put("MiddleName", c.middleName);
        m.put("LastName", c.lastName);
        m.put("Address1", c.address1);
        m.put("Address2", c.address2);
        m.put("Address3", c.address3);
        m.put("City", c.city);
        m.put("State", c.state);
        m.put("PostalCode", c.postalCode);
        m.put("Country", c.country);
        m.put("HomePhone", c.homePhone);
        m.put("Email", c.email);
        m.put("CardType", c.cardType);
        m.put("CardNumber", masked(c.pan));
        m.put("CurrentBalance", money(state.ledger(c.adminNumber)));
        m.put("IsActivationRequired", false);
        m.put("IsReloadable", true);
        m.put("IsMobileBanking", true);
        return m;
    }

    private static Map<String, Object> txnJson(BackendState.Txn t) {
        Map<String, Object> m = reply();
        m.put("Amount", money(t.amount));
        m.put("Description", t.description);
        m.put("Category", t.category);
        m.put("Status", t.status);
        m.put("Time", TIME.format(t.time));
        m.put("Merchant", t.merchant);
        m.put("Type", t.type);
        m.put("Address", t.address);
        m.put("CashBack", "0.00");
        m.put("Fee", "0.00");
        m.put("Code", t.reference);
        m.put("TransId", t.transId);
        m.put("IsPaypass", false);
        return m;
    }

    private Map<String, Object> fundingJson(BackendState.Card c) {
        Map<String, Object> m = reply();
        m.put("FundingPrimaryAccount", c.isPrimary() ? c.adminNumber : "");
        m.put("FundingAccountName", c.isPrimary() ? "Parent Prepaid Card" : "");
        m.put("FundingType", c.isPrimary() ? "Prepaid" : "");
        m.put("LastName", c.lastName);
        m.put("FirstName", c.firstName);
        m.put("AliasId", c.adminNumber);
        m.put("CardBalance", money(state.available(c.adminNumber)));
        m.put("CardStatus", c.manualStatus);
        m.put("CardNumber", masked(c.pan));
        return m;
    }

    private List<Object> childrenProfile(BackendState.Card c) {
        List<Object> list = new ArrayList<>();
        if (!c.isPrimary()) return list;
        for (BackendState.Card child : state.children(c)) {
            Map<String, Object> m = reply();
            m.put("Balance", state.available(child.adminNumber).doubleValue());
            m.put("Pan", masked(child.pan));
            m.put("ProfileType", 1);
            m.put("CardStatus", child.manualStatus);
            m.put("IsDeceased", false);
            m.put("IsFraudBlocked", false);
            m.put("FirstName", child.firstName);
            m.put("LastName", child.lastName);
            list.add(m);
        }
        return list;
    }

    // ---------------------------------------------------------------- endpoints

    /** POST Authentication: plain or encrypted (auto-login) password; issues the session token. */
    private Map<String, Object> authentication(JsonObject req) {
        BackendState.User u = state.users.get(str(req, "UserName"));
        if (u == null) throw new Fail(15010001, "The user name or password is not correct.");
        BackendState.Card own = ownCard(u);
        if (own.blocked) throw new Fail(15010005, "This account is blocked. Please call customer care.");
        if (bool(req, "IsEncrypted")) {
            if (u.locked) throw new Fail(10000013, "Too many wrong passwords. Please reset your password.");
            if (!state.encryptedPassword(u).equals(str(req, "UserPassword"))) failPassword(u);
            u.failedLogins = 0;
        } else {
            checkPassword(u, str(req, "UserPassword"));
        }
        BackendState.Session s = new BackendState.Session();
        s.token = UUID.randomUUID().toString();
        s.userName = u.userName;
        s.lastUsed = Instant.now();
        state.sessions.put(s.token, s);

        BackendState.Card primary = state.primaryOf(own);
        List<Object> cards = new ArrayList<>();
        for (BackendState.Card c : own.isPrimary() ? state.children(own) : List.of(own)) {
            cards.add(cardJson(c));
        }
        Map<String, Object> m = reply();
        m.put("Token", s.token);
        m.put("CardType", own.cardType);
        m.put("Card", cardJson(primary));
        m.put("Cards", cards);
        m.put("EncryptedPassword", state.encryptedPassword(u));
        m.put("MajorServerVer", "1");
        m.put("MinorServerVer", "0");
        m.put("Zone", "America/New_York");
        m.put("Message", "Welcome, " + own.firstName + ".");
        return m;
    }

    /** POST Validate: looks up a card number; 15030002 when unknown. */
    private Map<String, Object> validate(JsonObject req) {
        BackendState.Card c = state.cardByPan(str(req, "AccountNo"));
        if (c == null) throw new Fail(15030002, "We could not find an account for this card number.");
        BackendState.Card primary = state.primaryOf(c);
        Map<String, Object> card = reply();
        card.put("AdminNumber", c.adminNumber);
        card.put("CardType", c.cardType);
        card.put("CardNumber", masked(c.pan));
        card.put("FirstName", c.firstName);
        card.put("LastName", c.lastName);
        Map<String, Object> m = reply();
        m.put("CardType", c.cardType);
        m.put("UserName", c.user == null ? "" : c.user);
        m.put("ParentName", primary.user == null ? "" : primary.user);
        m.put("Card", card);
        return m;
    }

    /** PUT Register: checks the card data and creates the online user for the card. */
    private Map<String, Object> register(JsonObject req) {
        BackendState.Card c = state.cardByPan(str(req, "AccountNo"));
        if (c == null) throw new Fail(15010002, "The card information does not match our records.");
        if (c.user != null) throw new Fail(15010003, "This card is already registered. Please log in.");
        if (c.blocked) throw new Fail(15010005, "This account is blocked. Please call customer care.");
        boolean match = c.cvv2.equals(str(req, "CVV2")) && c.dob.equals(normalDob(str(req, "DOB")))
                && (!c.isPrimary() || c.ssn4.equals(str(req, "SSN")));
        if (!match) throw identityMismatch(c);
        String password = str(req, "UserPassword");
        checkPolicy(password);
        c.identityFailures = 0;

        String name = "u" + c.adminNumber;
        for (int i = 2; state.users.containsKey(name); i++) name = "u" + c.adminNumber + "_" + i;
        BackendState.User u = new BackendState.User();
        u.userName = name;
        u.card = c.adminNumber;
        u.passwordHash = state.hash(password);
        state.users.put(name, u);
        c.user = name;
        c.identified = true;

        Map<String, Object> m = reply();
        m.put("UserName", name);
        m.put("CardType", c.cardType);
        m.put("ChildrenProfile", childrenProfile(c));
        m.put("Message", "Your account has been created.");
        return m;
    }

    /** PUT Identity: links this device to an existing online account. */
    private Map<String, Object> identity(JsonObject req) {
        BackendState.User u = state.users.get(str(req, "UserName"));
        if (u == null) throw new Fail(15010001, "The user name or password is not correct.");
        BackendState.Card own = ownCard(u);
        if (own.blocked) throw new Fail(15010005, "This account is blocked. Please call customer care.");
        checkPassword(u, str(req, "Password"));
        BackendState.Card c = state.cardByPan(str(req, "CardNumber"));
        if (c == null || !(c == own || (own.isPrimary() && own.adminNumber.equals(c.parent)))) {
            throw new Fail(15010002, "The card information does not match our records.");
        }
        String id = str(req, "IDNumber");
        if (!empty(id) && !id.equals(state.primaryOf(own).ssn4)) throw identityMismatch(own);
        c.identified = true;
        Map<String, Object> m = reply();
        m.put("CardType", own.cardType);
        m.put("ChildrenProfile", childrenProfile(own));
        return m;
    }

    /** POST TransactionHistory: page 0 is the session check (balances only); pages from 1, newest first. */
    private Map<String, Object> transactionHistory(JsonObject req) {
        BackendState.User u = caller(req);
        BackendState.Card c = visibleCard(u, str(req, "AliasId"));
        int page = req.has("PageNumber") && !req.get("PageNumber").isJsonNull() ? req.get("PageNumber").getAsInt() : 1;
        List<Object> all = new ArrayList<>(), posted = new ArrayList<>(), pending = new ArrayList<>();
        if (page > 0) {
            List<BackendState.Txn> txns = new ArrayList<>(c.txns);
            txns.sort(Comparator.comparing((BackendState.Txn t) -> t.time).thenComparing(t -> t.transId).reversed());
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, txns.size()); i++) {
                BackendState.Txn t = txns.get(i);
                all.add(txnJson(t));
                ("Pending".equals(t.status) ? pending : posted).add(txnJson(t));
            }
        }
        Map<String, Object> m = reply();
        m.put("Balance", money(state.available(c.adminNumber)));
        m.put("CurrentBalance", money(state.ledger(c.adminNumber)));
        m.put("Transactions", all);
        m.put("PostedTransaction", posted);
        m.put("PendingTransactions", pending);
        m.put("PageNumber", page);
        m.put("PageSize", PAGE_SIZE);
        m.put("IsUTCTime", true);
        return m;
    }

    /** POST TransferList: the parent's funding card and the children's cards. */
    private Map<String, Object> transferList(JsonObject req) {
        BackendState.Card own = ownCard(caller(req));
        if (!own.isPrimary()) throw new Fail(10010001, "Only the parent card can send money.");
        List<Object> children = new ArrayList<>();
        for (BackendState.Card c : state.children(own)) children.add(fundingJson(c));
        Map<String, Object> m = reply();
        m.put("ChildrensCards", children);
        m.put("FundingCards", List.of(fundingJson(own)));
        return m;
    }

    /** POST Transfer: moves money from the parent's card to a child's card, one transaction on each. */
    private Map<String, Object> transfer(JsonObject req) {
        BackendState.Card from = ownCard(caller(req));
        if (!from.isPrimary() || !from.adminNumber.equals(str(req, "FromAliasId"))) {
            throw new Fail(10010001, "Money can only be sent from your own card.");
        }
        BackendState.Card to = state.cards.get(str(req, "ToAliasId"));
        if (to == null || !from.adminNumber.equals(to.parent)) {
            throw new Fail(10010001, "This card is not on your account.");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(str(req, "Amount")).replace(",", "").replace("$", "").trim());
        } catch (NumberFormatException e) {
            amount = null;
        }
        if (!req.has("CurrencyCode") || req.get("CurrencyCode").getAsInt() != 840 || amount == null
                || amount.signum() <= 0 || amount.scale() > 2) {
            throw new Fail(15020002, "Please enter a valid amount.");
        }
        if (!from.cvv2.equals(str(req, "CVV2"))) throw new Fail(15020003, "The security code is not correct.");
        if (!"0".equals(from.manualStatus) || !"0".equals(to.manualStatus)) {
            throw new Fail(15010006, "The card is not active.");
        }
        if (amount.compareTo(state.available(from.adminNumber)) > 0) {
            throw new Fail(15020001, "There is not enough money on the card.");
        }
        String reference = String.format("TR%06d", state.nextReference++);
        BackendState.Txn debit = transferTxn(from, amount.negate(), "Transfer to " + to.firstName, reference);
        BackendState.Txn credit = transferTxn(to, amount, "Transfer from " + from.firstName, reference);
        Map<String, Object> m = reply();
        m.put("Reference", reference);
        m.put("TransId", String.valueOf(credit.transId));
        m.put("Balance", money(state.available(to.adminNumber)));
        m.put("CurrentBalance", money(state.ledger(to.adminNumber)));
        m.put("Message", "$" + money(amount) + " was sent to " + to.firstName + ".");
        return m;
    }

    private BackendState.Txn transferTxn(BackendState.Card c, BigDecimal amount, String text, String reference) {
        BackendState.Txn t = new BackendState.Txn();
        t.transId = state.nextTransId++;
        t.card = c.adminNumber;
        t.amount = amount.setScale(2);
        t.merchant = text;
        t.description = text;
        t.category = "transfer";
        t.type = "Transfer";
        t.status = "Posted";
        t.time = Instant.now();
        t.reference = reference;
        c.txns.add(t);
        return t;
    }

    /** POST SuspendCard: Enable false suspends (ManualStatus 3), true reactivates (0); needs the caller's password. */
    private Map<String, Object> suspendCard(JsonObject req) {
        BackendState.User u = caller(req);
        checkPassword(u, str(req, "Password"));
        BackendState.Card c = visibleCard(u, str(req, "AliasId"));
        if (!"0".equals(c.manualStatus) && !"3".equals(c.manualStatus)) {
            throw new Fail(15010006, "The status of this card cannot be changed.");
        }
        boolean enable = bool(req, "Enable");
        if (enable && !ownCard(u).isPrimary()) throw new Fail(10010001, "Please ask your parent to reactivate the card.");
        c.manualStatus = enable ? "0" : "3";
        Map<String, Object> m = reply();
        m.put("Message", enable ? "The card is active again." : "The card is suspended.");
        return m;
    }

    /** POST socialnetwork/1: the child card's social-sharing flag. */
    private Map<String, Object> getSocial(JsonObject req) {
        BackendState.Card c = visibleCard(caller(req), str(req, "AliasId"));
        Map<String, Object> m = reply();
        m.put("Enable", c.social);
        return m;
    }

    /** POST socialnetwork/2: the parent sets a child card's social-sharing flag. */
    private Map<String, Object> updateSocial(JsonObject req) {
        BackendState.Card own = ownCard(caller(req));
        BackendState.Card c = state.cards.get(str(req, "AliasId"));
        if (c == null || !own.adminNumber.equals(c.parent)) throw new Fail(10010001, "This card is not on your account.");
        c.social = bool(req, "Enable");
        return reply();
    }

    /** POST Location: branches, ATMs and VISALink points by type, within a radius of an address or a point. */
    private Map<String, Object> location(JsonObject req) {
        String address = str(req, "FullAddress");
        double[] centre = empty(address) ? null : resolve(address);
        if (centre == null && !empty(str(req, "Lan")) && !empty(str(req, "Lon"))) {
            try {
                centre = new double[]{Double.parseDouble(str(req, "Lan")), Double.parseDouble(str(req, "Lon"))};
            } catch (NumberFormatException ignored) {
                centre = null;
            }
        }
        if (centre == null) {
            throw new Fail(15050001, empty(address) ? "Please enter an address or a zip code."
                    : "We couldn't find '" + address + "'.");
        }
        boolean branch = bool(req, "Branch"), atm = bool(req, "ATM"), visaLink = bool(req, "VISALink");
        boolean anyType = !branch && !atm && !visaLink;
        double radius = 25;
        try {
            radius = Double.parseDouble(str(req, "Radius"));
        } catch (RuntimeException ignored) {
            // "" or null: the default radius
        }
        List<Object[]> found = new ArrayList<>();
        for (BackendState.Location l : state.locations) {
            if (!anyType && !((branch && l.branch) || (atm && l.atm) || (visaLink && l.visaLink))) continue;
            double d = miles(centre[0], centre[1], l.lat, l.lon);
            if (d <= radius) found.add(new Object[]{d, l});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        List<Object> items = new ArrayList<>();
        for (Object[] o : found.subList(0, Math.min(50, found.size()))) {
            BackendState.Location l = (BackendState.Location) o[1];
            Map<String, Object> m = reply();
            m.put("ATM", l.atm);
            m.put("VISALink", l.visaLink);
            m.put("Branch", l.branch);
            m.put("Zip", l.zip);
            m.put("Distance", String.format(Locale.US, "%.1f mi", (Double) o[0]));
            m.put("FullAddres", l.fullAddress);
            m.put("Lan", String.valueOf(l.lat));
            m.put("Lon", String.valueOf(l.lon));
            m.put("Name", l.name);
            m.put("StateCode", l.stateCode);
            m.put("City", l.city);
            m.put("Phone", l.phone);
            m.put("CountryCode", l.countryCode);
            items.add(m);
        }
        Map<String, Object> m = reply();
        m.put("CenterLan", centre[0]);
        m.put("CenterLon", centre[1]);
        m.put("CenterName", empty(address) ? "" : address);
        m.put("Location", items.isEmpty() ? null : items);
        return m;
    }

    /** A zip resolves to the centre of the places with that zip; other text to a city or "City, ST". */
    private double[] resolve(String address) {
        String text = address.trim();
        double lat = 0, lon = 0;
        int n = 0;
        for (BackendState.Location l : state.locations) {
            boolean hit = text.matches("\\d{5}") ? text.equals(l.zip)
                    : text.equalsIgnoreCase(l.city) || text.equalsIgnoreCase(l.city + ", " + l.stateCode);
            if (hit) {
                lat += l.lat;
                lon += l.lon;
                n++;
            }
        }
        return n == 0 ? null : new double[]{lat / n, lon / n};
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** PUT push: registers (or refreshes) a device of the caller for push messages. */
    private Map<String, Object> pushRegister(JsonObject req) {
        BackendState.User u = caller(req);
        String device = str(req, "DeviceToken");
        if (empty(device)) throw new Fail(10000001, "The device is missing.");
        BackendState.PushRegistration reg = null;
        for (BackendState.PushRegistration p : state.pushRegistrations(u.userName)) {
            if (p.deviceToken.equals(device)) reg = p;
        }
        if (reg == null) {
            reg = new BackendState.PushRegistration();
            reg.userName = u.userName;
            reg.deviceToken = device;
            state.pushRegistrations.add(reg);
        }
        reg.accountNo = str(req, "AccountNo");
        reg.deviceType = req.has("DeviceType") ? req.get("DeviceType").getAsInt() : 0;
        reg.time = Instant.now();
        return reply();
    }

    /** POST push: a message to a card of the caller's family, kept for each of its user's devices. */
    private Map<String, Object> pushContent(JsonObject req) {
        BackendState.User u = caller(req);
        BackendState.Card own = ownCard(u);
        BackendState.Card to = state.cards.get(str(req, "To"));
        if (to == null || to == own || state.primaryOf(to) != state.primaryOf(own)) {
            throw new Fail(10010001, "This card is not on your account.");
        }
        if (to.user == null) throw new Fail(15040001, "The card holder has not registered yet.");
        BackendState.PushMessage msg = new BackendState.PushMessage();
        msg.fromUser = u.userName;
        msg.toCard = to.adminNumber;
        msg.toUser = to.user;
        msg.content = str(req, "Content");
        msg.time = Instant.now();
        for (BackendState.PushRegistration p : state.pushRegistrations(to.user)) msg.deliveredTo.add(p.deviceToken);
        state.pushMessages.add(msg);
        Map<String, Object> m = reply();
        m.put("Message", "Your message was sent.");
        return m;
    }

    /** POST Password/0: checks the caller's current password and returns the auto-login secret. */
    private Map<String, Object> validatePassword(JsonObject req) {
        BackendState.User u = caller(req);
        checkPassword(u, str(req, "Password"));
        Map<String, Object> m = reply();
        m.put("EncryptedPassword", state.encryptedPassword(u));
        m.put("Message", "Your password is confirmed.");
        return m;
    }

    /** POST Password/1: changes the caller's password. */
    private Map<String, Object> changePassword(JsonObject req) {
        BackendState.User u = caller(req);
        checkPassword(u, str(req, "OldPassword"));
        String newPassword = str(req, "NewPassword");
        checkPolicy(newPassword);
        u.passwordHash = state.hash(newPassword);
        Map<String, Object> m = reply();
        m.put("EncryptedPassword", state.encryptedPassword(u));
        m.put("Message", "Your password has been changed.");
        return m;
    }

    /** POST Password/2: resets the password of a card's user from the card data, without a session. */
    private Map<String, Object> resetPassword(JsonObject req) {
        BackendState.Card c = state.cardByPan(str(req, "CardNumber"));
        if (c == null || c.user == null) throw new Fail(15010002, "The card information does not match our records.");
        if (c.blocked) throw new Fail(15010005, "This account is blocked. Please call customer care.");
        boolean match = c.cvv2.equals(str(req, "CVV2")) && c.dob.equals(normalDob(str(req, "DOB")))
                && (!c.isPrimary() || c.ssn4.equals(str(req, "SSN")));
        if (!match) throw identityMismatch(c);
        String newPassword = str(req, "NewPassword");
        checkPolicy(newPassword);
        c.identityFailures = 0;
        BackendState.User u = state.users.get(c.user);
        u.passwordHash = state.hash(newPassword);
        u.failedLogins = 0;
        u.locked = false;
        state.sessions.values().removeIf(s -> s.userName.equals(u.userName));
        Map<String, Object> m = reply();
        m.put("EncryptedPassword", state.encryptedPassword(u));
        m.put("Message", "Your password has been reset.");
        return m;
    }
}
