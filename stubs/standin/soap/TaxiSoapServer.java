// Stand-in server for the taxi booking SOAP service the app talks to: plain Java on
// com.sun.net.httpserver, one SOAP 1.1 endpoint at /TaxiBookingService
// (the app's webservice_url string), startable from a test (start/stop) or from main.
// It keeps users and their passwords, sessions (cookie), business accounts, bookings and the
// vehicle preferences, and moves each booking on in time: BOOKED, then DESPATCHED with a taxi
// driving from a few streets away towards the pickup, then DONE when it gets there.
//
// Seeded data:
//   user     default@taxi.example / default-pass, partner ALRENIX (the app's default_user_email,
//            default_password and client_id strings; main's --user/--partner change them)
//   business accounts checked by VerifyAccount2 (name / number / password / state):
//            "Acme Logistics" / ACME-001 / acme-pass   / open
//            "Globex Travel"  / GLX-042  / globex-pass / closed
//            A verified profile e-mail gets a profile password, which is then its Login password.
//   vehicle preferences: Saloon, Estate, Executive, MPV, Wheelchair accessible
package standin.soap;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.LoopbackServer;

/**
 * Serves each POST by parsing the SOAP envelope, taking the first element inside Body as the call,
 * and running dispatch under the server's own lock, which the public setters also take, so the
 * maps, lists and clock settings are only touched under that monitor. dispatch first rejects
 * banned entityId headers, lets Login through without a session, and requires the TAXISESSION
 * cookie for everything else. Session idle time is measured on the real clock, while booking
 * status, despatch and taxi position are computed on demand from the scalable virtual clock in
 * now() rather than stored. Request problems raised as Fault become SOAP faults with HTTP 500.
 * Booking and account checks instead return success=false with a numbered error inside a normal
 * reply.
 */
public class TaxiSoapServer extends LoopbackServer {
    public static final int DEFAULT_PORT = 8091;
    public static final String PATH = "/TaxiBookingService";
    public static final String DEFAULT_EMAIL = "default@taxi.example";
    public static final String DEFAULT_PASSWORD = "default-pass";
    public static final String DEFAULT_PARTNER = "ALRENIX";
    public static final String BAN_TEXT = "Your Device is on Ban List! Please call the taxi office.";
    public static final String SESSION_INVALID_TEXT = "SESSION INVALID: please log in again.";

    private static final String NS = "http://webservice.example/";
    private static final String USER_EXCEPTION = "soapenv:Server.userException";
    private static final String COOKIE_NAME = "TAXISESSION";
    private static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
    private static final double METRES_PER_DEGREE = 111320;
    private static final String[] FLEET = { "Silver Toyota Prius, TX12 ABC", "Black Skoda Octavia, TX15 KLM", "White Ford Tourneo, TX18 PQR" };
    private static final String[] DRIVERS = { "Sam", "Alex", "Kim" };

    private final SecureRandom random = new SecureRandom();
    private final String partner;
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Set<String> bannedDevices = new HashSet<>();
    private final List<BusinessAccount> businessAccounts = new ArrayList<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private List<String> vehiclePreferences = Arrays.asList("Saloon", "Estate", "Executive", "MPV", "Wheelchair accessible");
    private int nextJobNumber = 100001;

    // Time runs on a clock that starts at the real time and can be sped up (timeScale) or moved on.
    private long virtualBase = System.currentTimeMillis();
    private long realBase = virtualBase;
    private double timeScale = 1;
    private long despatchDelayMs = 60_000;
    private double taxiSpeedMetresPerSecond = 10;
    private double taxiStartDistanceMetres = 1500;

    public TaxiSoapServer() {
        this(DEFAULT_EMAIL, DEFAULT_PASSWORD, DEFAULT_PARTNER);
    }

    public TaxiSoapServer(String defaultEmail, String defaultPassword, String partner) {
        this.partner = partner;
        passwords.put(defaultEmail.toLowerCase(Locale.ROOT), defaultPassword);
        addBusinessAccount("Acme Logistics", "ACME-001", "acme-pass", true);
        addBusinessAccount("Globex Travel", "GLX-042", "globex-pass", false);
    }

    /** Options: --port N, --time-scale X, --user email:password, --partner ID. */
    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        double scale = 1;
        String email = DEFAULT_EMAIL, password = DEFAULT_PASSWORD, partnerId = DEFAULT_PARTNER;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
            case "--port": port = Integer.parseInt(value); break;
            case "--time-scale": scale = Double.parseDouble(value); break;
            case "--user": email = value.substring(0, value.indexOf(':')); password = value.substring(value.indexOf(':') + 1); break;
            case "--partner": partnerId = value; break;
            default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        TaxiSoapServer server = new TaxiSoapServer(email, password, partnerId);
        server.setTimeScale(scale);
        server.start(port);
        System.out.println("Taxi booking SOAP stand-in listening on http://localhost:" + server.getPort() + PATH);
    }

    /** Port 0 picks a free port; see getPort(). */
    public TaxiSoapServer start(int port) throws IOException {
        serve(port, PATH, 4, "taxi-soap-server", this::handle);
        return this;
    }

    // ---- settings and actions a test or operator may use

    public synchronized void banDevice(String entityId) {
        bannedDevices.add(entityId);
    }

    public synchronized void unbanDevice(String entityId) {
        bannedDevices.remove(entityId);
    }

    /** Ends every session, as a server restart would; clients must log in again. */
    public synchronized void endAllSessions() {
        sessions.clear();
    }

    public synchronized void addUser(String email, String password) {
        passwords.put(email.toLowerCase(Locale.ROOT), password);
    }

    public synchronized void addBusinessAccount(String name, String number, String password, boolean open) {
        businessAccounts.add(new BusinessAccount(name, number, password, open));
    }

    public synchronized void setVehiclePreferences(String... preferences) {
        vehiclePreferences = Arrays.asList(preferences);
    }

    /** 1 = real time; 60 = a minute passes each second. */
    public synchronized void setTimeScale(double scale) {
        virtualBase = now();
        realBase = System.currentTimeMillis();
        timeScale = scale;
    }

    /** Moves the server's clock on. */
    public synchronized void advance(long millis) {
        virtualBase += millis;
    }

    /** Time from booking (or from the latest start that still meets the pickup time) to despatch. */
    public synchronized void setDespatchDelay(long millis) {
        despatchDelayMs = millis;
    }

    public synchronized void setTaxi(double speedMetresPerSecond, double startDistanceMetres) {
        taxiSpeedMetresPerSecond = speedMetresPerSecond;
        taxiStartDistanceMetres = startDistanceMetres;
    }

    /** The stored booking with that id (null if none): for inspection. */
    public synchronized Booking getBooking(String id) {
        return bookings.get(id);
    }

    private long now() {
        return virtualBase + (long) ((System.currentTimeMillis() - realBase) * timeScale);
    }

    // ---- HTTP and SOAP

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        String cookie = null;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Fault("soapenv:Client", "Only POST is supported");
            }
            Element call;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.setExpandEntityReferences(false);
                Document document = factory.newDocumentBuilder().parse(exchange.getRequestBody());
                call = firstChild(child(document.getDocumentElement(), "Body"));
            } catch (Exception e) {
                throw new Fault("soapenv:Client", "Malformed SOAP request: " + e.getMessage());
            }
            if (call == null) {
                throw new Fault("soapenv:Client", "Empty SOAP body");
            }
            String[] result;
            synchronized (this) {
                result = dispatch(call.getLocalName(), call, exchange.getRequestHeaders());
            }
            reply = result[0];
            cookie = result[1];
        } catch (Fault fault) {
            status = 500;
            reply = "<soapenv:Fault>" + text("faultcode", fault.code) + text("faultstring", fault.getMessage()) + "</soapenv:Fault>";
        } catch (RuntimeException e) {
            status = 500;
            reply = "<soapenv:Fault>" + text("faultcode", "soapenv:Server") + text("faultstring", "Internal error: " + e) + "</soapenv:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" + reply + "</soapenv:Body></soapenv:Envelope>")
                        .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        if (cookie != null) {
            exchange.getResponseHeaders().set("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns the response element and the Set-Cookie value (or null). */
    private String[] dispatch(String operation, Element call, Headers headers) throws Fault {
        String device = headers.getFirst("entityId");
        if (device != null && bannedDevices.contains(device)) {
            throw new Fault(USER_EXCEPTION, BAN_TEXT);
        }
        if ("Login".equals(operation)) {
            return login(call);
        }
        Session session = session(headers);
        if ("Logout".equals(operation)) {
            if (session != null) {
                sessions.values().remove(session);
            }
            return new String[] { response(operation, text("LogoutResult", "true")), null };
        }
        if (session == null) {
            throw new Fault(USER_EXCEPTION, SESSION_INVALID_TEXT);
        }
        session.lastUsed = System.currentTimeMillis();
        String user = session.email;
        String bookingId = value(call, "bookingId");
        String body;
        switch (operation) {
        case "Book":
            body = text("BookReturn", book(user, child(call, "newBooking"), null));
            break;
        case "Update":
            body = text("UpdateReturn", book(user, child(call, "modifiedBooking"), bookingId));
            break;
        case "GetStatus":
        case "Cancel":
            Booking booking = visible(user, bookingId);
            if (booking != null && "Cancel".equals(operation) && !booking.isFinished(now())) {
                booking.cancelledAt = now();
            }
            body = text(operation + "Return", booking == null ? "UNKNOWN" : booking.status(now()));
            break;
        case "GetStatusExtended":
            body = text("GetStatusExtendedReturn", statusExtended(bookingId, visible(user, bookingId)));
            break;
        case "GetBooking":
            Booking stored = visible(user, bookingId);
            body = stored == null ? "<GetBookingReturn xsi:nil=\"true\"/>" : text("GetBookingReturn", bookingXml(stored));
            break;
        case "VerifyAccount2":
            body = text("VerifyAccount2Return", verifyAccount(value(call, "accountName"), value(call, "accountNumber"), value(call, "accountPassword"),
                    value(call, "profileEmailAddress")));
            break;
        case "GetPreference":
            StringBuilder items = new StringBuilder();
            for (String preference : vehiclePreferences) {
                items.append(text("item", preference));
            }
            body = text("GetPreferenceReturn", new Raw(text("success", "true") + text("preference", new Raw(items.toString()))));
            break;
        default:
            throw new Fault(USER_EXCEPTION, "Operation " + operation + " is not supported");
        }
        return new String[] { response(operation, new Raw(body)), null };
    }

    private String[] login(Element call) {
        String email = value(call, "userName");
        String password = value(call, "userPassword");
        String expected = email == null ? null : passwords.get(email.toLowerCase(Locale.ROOT));
        boolean ok = expected != null && expected.equals(password) && partner.equals(value(call, "userPartner"));
        String cookie = null;
        if (ok) {
            String token = randomHex(16);
            sessions.put(token, new Session(email.toLowerCase(Locale.ROOT)));
            cookie = COOKIE_NAME + "=" + token + "; Path=" + PATH + "; HttpOnly";
        }
        return new String[] { response("Login", text("LoginResult", String.valueOf(ok))), cookie };
    }

    /** The session named by the request's Cookie header, or null if unknown or idle too long. */
    private Session session(Headers headers) {
        List<String> cookies = headers.get("Cookie");
        if (cookies == null) {
            return null;
        }
        sessions.values().removeIf(s -> System.currentTimeMillis() - s.lastUsed > SESSION_IDLE_MS);
        for (String header : cookies) {
            for (String pair : header.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && COOKIE_NAME.equals(nameValue[0]) && sessions.containsKey(nameValue[1])) {
                    return sessions.get(nameValue[1]);
                }
            }
        }
        return null;
    }

    /** A booking is seen only by the user who made it. */
    private Booking visible(String user, String id) {
        Booking booking = id == null ? null : bookings.get(id);
        return booking != null && booking.owner.equals(user) ? booking : null;
    }

    // ---- Book / Update

    /** Stores a new booking (or replaces a BOOKED one's details) and returns a BookingResult. */
    private Raw book(String user, Element details, String updateId) {
        Booking booking = updateId == null ? new Booking() : visible(user, updateId);
        String error = booking == null ? "1|Booking not found." : null;
        if (error == null && updateId != null && !"BOOKED".equals(booking.status(now()))) {
            error = "2|" + booking.status(now()) + " bookings can no longer be changed.";
        }
        List<Element> addresses = details == null ? new ArrayList<>() : children(child(details, "addresses"));
        double[] pickup = addresses.isEmpty() ? null : position(addresses.get(0));
        double[] destination = addresses.size() < 2 ? null : position(addresses.get(addresses.size() - 1));
        if (error == null && pickup == null) {
            error = "3|Problem with the pickup address in the booking.";
        }
        String paymentType = details == null ? null : value(details, "paymentType");
        if (error == null && !Arrays.asList("CASH", "ACCOUNT", "CARD", "UNSET").contains(paymentType)) {
            error = "4|Unknown payment type " + paymentType + ".";
        }
        long pickupAt = now();
        String when = details == null ? null : value(details, "pickupDateTime");
        if (error == null && when != null) {
            try {
                pickupAt = parseDate(when);
            } catch (RuntimeException e) {
                error = "5|Invalid pickup time " + when + ".";
            }
            if (error == null && pickupAt < now() - 15 * 60 * 1000L) {
                error = "5|The pickup time is in the past.";
            }
        }
        String preference = details == null ? null : value(child(details, "preferences"), "item");
        if (error == null && preference != null && !vehiclePreferences.contains(preference)) {
            error = "6|Preference not found.";
        }
        if (error == null && "ACCOUNT".equals(paymentType)) {
            Element account = child(details, "account");
            BusinessAccount match = null;
            for (BusinessAccount candidate : businessAccounts) {
                if (account != null && candidate.name.equalsIgnoreCase(String.valueOf(value(account, "name")))) {
                    match = candidate;
                }
            }
            if (match == null || !match.open || !match.password.equals(value(account, "password")) || !match.profiles.containsKey(user)) {
                error = "7|There is a problem with the account.";
            }
        }
        if (error != null) {
            int bar = error.indexOf('|');
            return new Raw(text("success", "false")
                    + text("error", new Raw(text("code", error.substring(0, bar)) + text("message", error.substring(bar + 1)))));
        }

        if (updateId == null) {
            booking.id = UUID.randomUUID().toString();
            booking.jobNumber = String.valueOf(nextJobNumber++);
            booking.owner = user;
            booking.bookedAt = now();
            booking.vehicle = FLEET[bookings.size() % FLEET.length];
            booking.driver = DRIVERS[bookings.size() % DRIVERS.length];
            bookings.put(booking.id, booking);
        }
        booking.details = details;
        booking.paymentType = paymentType;
        booking.pickup = pickup;
        booking.pickupAt = pickupAt;
        // The taxi sets off from a point north-east of the pickup early enough to arrive on time.
        double offset = taxiStartDistanceMetres / Math.sqrt(2) / METRES_PER_DEGREE;
        booking.taxiStart = new double[] { pickup[0] + offset, pickup[1] + offset / Math.cos(Math.toRadians(pickup[0])) };
        booking.travelMs = (long) (taxiStartDistanceMetres / taxiSpeedMetresPerSecond * 1000);
        booking.despatchAt = Math.max(now() + despatchDelayMs, pickupAt - booking.travelMs);
        booking.price = null;
        if (destination != null) {
            // Fare: 3.00 flag fall plus 1.60 a km over the straight-line distance times 1.3.
            double km = distanceMetres(pickup, destination) * 1.3 / 1000;
            booking.price = text("isFixed", "false") + text("fare", String.valueOf(Math.round((3.0 + 1.6 * km) * 100) / 100.0))
                    + text("distance", String.valueOf((float) (Math.round(km * 100) / 100.0)));
        }
        return new Raw(text("success", "true") + text("information", new Raw(text("id", booking.id) + text("jobNumber", booking.jobNumber)
                + text("status", booking.status(now())) + text("price", booking.price == null ? null : new Raw(booking.price)))));
    }

    private Raw statusExtended(String id, Booking booking) {
        long now = now();
        if (booking == null) {
            return new Raw(text("id", id) + text("status", "UNKNOWN") + text("lastUpdateTime", formatDate(now)));
        }
        String status = booking.status(now);
        String vehicle = null;
        long updated = booking.bookedAt;
        if ("CANCELLED".equals(status)) {
            updated = booking.cancelledAt;
        } else if (!"BOOKED".equals(status)) {
            double[] at = booking.taxiPosition(now);
            updated = Math.min(now, booking.despatchAt + booking.travelMs);
            vehicle = positionXml(at) + text("vehicleDescription", booking.vehicle) + text("driverDescription", "Driver: " + booking.driver);
        }
        return new Raw(text("id", booking.id) + text("status", status) + text("vehicle", vehicle == null ? null : new Raw(vehicle))
                + text("lastUpdateTime", formatDate(updated)));
    }

    /** The booking as stored, with the server's id, job number, status, vehicle and price. */
    private Raw bookingXml(Booking booking) {
        StringBuilder xml = new StringBuilder(text("id", booking.id) + text("jobNumber", booking.jobNumber) + text("status", booking.status(now())));
        for (Element field : children(booking.details)) {
            String name = field.getLocalName();
            if (!Arrays.asList("id", "jobNumber", "status", "vehicle", "price", "notification", "payment").contains(name)) {
                xml.append(copy(field, "account".equals(name)));
            }
        }
        if (!"BOOKED".equals(booking.status(now())) && booking.cancelledAt == 0) {
            xml.append(text("vehicle", new Raw(positionXml(booking.taxiPosition(now())) + text("vehicleDescription", booking.vehicle))));
        }
        return new Raw(xml.append(text("price", booking.price == null ? null : new Raw(booking.price))).toString());
    }

    // ---- VerifyAccount2

    private Raw verifyAccount(String name, String number, String password, String email) {
        // A blank field (the app sends "" for an empty one) is not part of the search.
        name = name == null || name.trim().isEmpty() ? null : name;
        number = number == null || number.trim().isEmpty() ? null : number;
        List<BusinessAccount> found = new ArrayList<>();
        for (BusinessAccount account : businessAccounts) {
            boolean numberMatches = number != null && account.number.equalsIgnoreCase(number.trim());
            boolean nameMatches = name != null && account.name.equalsIgnoreCase(name.trim());
            if (number != null ? numberMatches && (name == null || nameMatches) : nameMatches) {
                found.add(account);
            }
        }
        int code = found.isEmpty() ? 1 : found.size() > 1 ? 2 : !found.get(0).open ? 3 : !found.get(0).password.equals(password) ? 4
                : email == null || !email.contains("@") || (passwords.containsKey(email.toLowerCase(Locale.ROOT)) && !found.get(0).profiles.containsKey(email.toLowerCase(Locale.ROOT))) ? 5 : 0;
        if (code != 0) {
            String[] messages = { "", "Account not found.", "Multiple accounts found.", "This account is closed.", "Invalid account password.", "Profile setup error." };
            return new Raw(text("success", "false") + text("error", new Raw(text("code", String.valueOf(code)) + text("message", messages[code]))));
        }
        BusinessAccount account = found.get(0);
        String key = email.toLowerCase(Locale.ROOT);
        String profilePassword = account.profiles.get(key);
        if (profilePassword == null) {
            profilePassword = randomHex(6);
            account.profiles.put(key, profilePassword);
            passwords.put(key, profilePassword);
        }
        return new Raw(text("success", "true") + text("profilePassword", profilePassword) + text("accountName", account.name));
    }

    // ---- model

    private static final class Session {
        final String email;
        long lastUsed = System.currentTimeMillis();

        Session(String email) {
            this.email = email;
        }
    }

    private static final class BusinessAccount {
        final String name, number, password;
        final boolean open;
        final Map<String, String> profiles = new LinkedHashMap<>();

        BusinessAccount(String name, String number, String password, boolean open) {
            this.name = name;
            this.number = number;
            this.password = password;
            this.open = open;
        }
    }

    /** A stored booking; its status follows from the server's clock. */
    public static final class Booking {
        String id, jobNumber, owner, paymentType, vehicle, driver, price;
        Element details;
        double[] pickup, taxiStart;
        long bookedAt, pickupAt, despatchAt, travelMs, cancelledAt;

        public String getId() {
            return id;
        }

        public String getJobNumber() {
            return jobNumber;
        }

        public String getOwner() {
            return owner;
        }

        public String getPaymentType() {
            return paymentType;
        }

        /** A field of the booking as sent, e.g. "notes", or "passenger/name". */
        public String getField(String path) {
            Element element = details;
            String[] names = path.split("/");
            for (int i = 0; i < names.length - 1; i++) {
                element = child(element, names[i]);
            }
            return value(element, names[names.length - 1]);
        }

        String status(long now) {
            if (cancelledAt != 0) {
                return "CANCELLED";
            }
            return now < despatchAt ? "BOOKED" : now < despatchAt + travelMs ? "DESPATCHED" : "DONE";
        }

        boolean isFinished(long now) {
            String status = status(now);
            return "DONE".equals(status) || "CANCELLED".equals(status);
        }

        double[] taxiPosition(long now) {
            double part = Math.max(0, Math.min(1, (now - despatchAt) / (double) Math.max(1, travelMs)));
            return new double[] { taxiStart[0] + (pickup[0] - taxiStart[0]) * part, taxiStart[1] + (pickup[1] - taxiStart[1]) * part };
        }
    }

    private static final class Fault extends Exception {
        final String code;

        Fault(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** Markup that text() puts in as it is. */
    private static final class Raw {
        final String xml;

        Raw(String xml) {
            this.xml = xml;
        }
    }

    // ---- XML helpers

    private static String response(String operation, Object content) {
        return "<ns:" + operation + "Response xmlns:ns=\"" + NS + "\">" + (content instanceof Raw ? ((Raw) content).xml : content) + "</ns:" + operation + "Response>";
    }

    /** An element with escaped text or Raw content; nothing for null. */
    private static String text(String name, Object content) {
        if (content == null) {
            return "";
        }
        String inner = content instanceof Raw ? ((Raw) content).xml
                : content.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<" + name + ">" + inner + "</" + name + ">";
    }

    private static String positionXml(double[] position) {
        return text("position", new Raw(text("latitude", String.valueOf(position[0])) + text("longitude", String.valueOf(position[1]))));
    }

    /** Copies a received element (local names only, null elements left out); drops any password. */
    private static String copy(Element element, boolean dropPassword) {
        List<Element> children = children(element);
        if (isNil(element)) {
            return "";
        }
        if (children.isEmpty()) {
            return text(element.getLocalName(), element.getTextContent());
        }
        StringBuilder inner = new StringBuilder();
        for (Element child : children) {
            if (!(dropPassword && "password".equals(child.getLocalName()))) {
                inner.append(copy(child, dropPassword));
            }
        }
        return text(element.getLocalName(), new Raw(inner.toString()));
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static Element firstChild(Element parent) {
        List<Element> children = children(parent);
        return children.isEmpty() ? null : children.get(0);
    }

    /** First child with that local name, whatever its namespace. */
    private static Element child(Element parent, String name) {
        for (Element child : children(parent)) {
            if (name.equals(child.getLocalName())) {
                return child;
            }
        }
        return null;
    }

    private static boolean isNil(Element element) {
        return "true".equals(element.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
                || "true".equals(element.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null"));
    }

    /** Text of a child element; null if absent or nil. */
    private static String value(Element parent, String name) {
        Element child = parent == null ? null : child(parent, name);
        return child == null || isNil(child) ? null : child.getTextContent();
    }

    private static double[] position(Element address) {
        Element position = child(address, "position");
        try {
            return position == null ? null : new double[] { Double.parseDouble(value(position, "latitude")), Double.parseDouble(value(position, "longitude")) };
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double distanceMetres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** ISO 8601 date-time; no zone means the server's zone. */
    private static long parseDate(String text) {
        String value = text.trim();
        boolean zoned = value.endsWith("Z") || value.matches(".*T.*[+-]\\d{2}:?\\d{2}$");
        return zoned ? OffsetDateTime.parse(value).toInstant().toEpochMilli() : LocalDateTime.parse(value).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
