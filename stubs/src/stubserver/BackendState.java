/*
 * Holds the server's in-memory state in insertion-ordered maps and lists, filled once by fromSeed
 * from the bundled seed.json resource and then read through the synchronized accessors; fromSeed,
 * hash, encryptedPassword and primaryOf take no lock.
 */
package stubserver;

// Stand-in for the app's backend: the state of the replacement server in stubs/, seeded
// from seed.json beside this file and changed only by the requests BackendServer serves.

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendState {

    public static class Card {
        public String adminNumber, pan, cvv2, firstName, middleName = "", lastName, dob, ssn4;
        public String cardType, parent, manualStatus = "0";
        public String address1 = "", address2 = "", address3 = "", city = "", state = "", postalCode = "", country = "US";
        public String homePhone = "", email = "";
        /** The user name registered for this card, or null. */
        public String user;
        public boolean social, identified, blocked;
        public int identityFailures;
        public final List<Txn> txns = new ArrayList<>();

        public boolean isPrimary() {
            return "0".equals(cardType) || "9".equals(cardType) || "10".equals(cardType);
        }
    }

    public static class User {
        public String userName, passwordHash, card;
        public int failedLogins;
        public boolean locked;
    }

    public static class Txn {
        public long transId;
        public String card, merchant, description, category, type, status, address = "", reference;
        public BigDecimal amount;
        /** Set from hoursAgo when seeded (transient: not read from the seed file). */
        public transient Instant time;
        int hoursAgo;
    }

    public static class Location {
        public String name, fullAddress, city, stateCode, zip, countryCode = "US", phone = "";
        public double lat, lon;
        public boolean branch, atm, visaLink;
    }

    public static class Session {
        public String token, userName;
        public Instant lastUsed;
    }

    public static class PushRegistration {
        public String userName, accountNo, deviceToken;
        public int deviceType;
        public Instant time;
    }

    public static class PushMessage {
        public String fromUser, toCard, toUser, content;
        public Instant time;
        /** The device tokens of the recipient this message is pending on, payload {"message": content}. */
        public final List<String> deliveredTo = new ArrayList<>();
    }

    /** Logins, identity checks and suspensions allowed to fail this many times in a row. */
    public static final int MAX_FAILURES = 6;

    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final List<Location> locations = new ArrayList<>();
    public final List<PushRegistration> pushRegistrations = new ArrayList<>();
    public final List<PushMessage> pushMessages = new ArrayList<>();
    /** Idle time after which a session answers 10010003; tests may shorten it. */
    public volatile Duration sessionIdle = Duration.ofMinutes(20);
    long nextTransId = 100001;
    int nextReference = 1;
    private final String secret = Long.toHexString(System.nanoTime());

    private static class Seed {
        List<Card> cards;
        List<Map<String, String>> users;
        List<Txn> transactions;
        List<Location> locations;
    }

    static BackendState fromSeed() throws Exception {
        BackendState s = new BackendState();
        Seed seed;
        try (Reader r = new InputStreamReader(BackendState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        for (Card c : seed.cards) {
            s.cards.put(c.adminNumber, c);
        }
        for (Map<String, String> u : seed.users) {
            User user = new User();
            user.userName = u.get("userName");
            user.card = u.get("card");
            user.passwordHash = s.hash(u.get("password"));
            s.users.put(user.userName, user);
            Card card = s.cards.get(user.card);
            card.user = user.userName;
            card.identified = true;
        }
        // Each seeded transaction gets the next id from 100001 upward, and its time is set
        // relative to load time, so a transaction with hoursAgo 3 reads as three hours before the
        // server started.
        Instant now = Instant.now();
        for (Txn t : seed.transactions) {
            t.transId = s.nextTransId++;
            t.time = now.minus(Duration.ofHours(t.hoursAgo));
            if (t.description == null) t.description = t.merchant;
            s.cards.get(t.card).txns.add(t);
        }
        s.locations.addAll(seed.locations);
        return s;
    }

    // ---- read access (also for tests) ----

    public synchronized Card card(String adminNumber) {
        return adminNumber == null ? null : cards.get(adminNumber);
    }

    public synchronized Card cardByPan(String pan) {
        for (Card c : cards.values()) {
            if (c.pan.equals(pan)) return c;
        }
        return null;
    }

    public synchronized User user(String userName) {
        return userName == null ? null : users.get(userName);
    }

    /** Ledger balance: the sum of the posted amounts. */
    public synchronized BigDecimal ledger(String adminNumber) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Txn t : cards.get(adminNumber).txns) {
            if ("Posted".equals(t.status)) sum = sum.add(t.amount);
        }
        return sum;
    }

    /** Available balance: the ledger plus the pending amounts. */
    public synchronized BigDecimal available(String adminNumber) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Txn t : cards.get(adminNumber).txns) {
            sum = sum.add(t.amount);
        }
        return sum;
    }

    public synchronized List<Card> children(Card parent) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards.values()) {
            if (parent.adminNumber.equals(c.parent)) list.add(c);
        }
        return list;
    }

    public synchronized List<PushRegistration> pushRegistrations(String userName) {
        List<PushRegistration> list = new ArrayList<>();
        for (PushRegistration p : pushRegistrations) {
            if (p.userName.equals(userName)) list.add(p);
        }
        return list;
    }

    public synchronized List<PushMessage> inbox(String userName) {
        List<PushMessage> list = new ArrayList<>();
        for (PushMessage m : pushMessages) {
            if (m.toUser.equals(userName)) list.add(m);
        }
        return list;
    }

    // ---- helpers for the rules ----

    String hash(String password) {
        return digest("pw:" + password);
    }

    /** The auto-login secret: changes whenever the password does. */
    String encryptedPassword(User u) {
        // The secret comes from System.nanoTime at construction, so the result also differs
        // between server instances for the same password.
        return digest(secret + ":" + u.userName + ":" + u.passwordHash);
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The primary card of a card's family: itself, or its parent card. */
    Card primaryOf(Card c) {
        return c.parent == null ? c : cards.get(c.parent);
    }
}
