/*
 * Working replacement for the app's backend, for tests and tries. It is not the real service:
 * an HTTPS JSON server (the JDK's HttpsServer) keeping its data in memory, seeded from
 * backend-seed.json (stubs/server/data). It answers every host name the app calls (stubs/hosts
 * maps them to 127.0.0.1) and routes by path alone. Every reply has "success", and "error" on
 * failure. Paths under stub/ stand for what other people do (a driver accepts or ends a ride, the
 * card provider adds a card, the mails the server sent); the app never calls them.
 * Start: Backend.start() / Backend.stop() from tests, or main(). Port: -Dport (default 443).
 * Key store: -Djavax.net.ssl.trustStore (default stubs/server/keystore.p12), PKCS12, "changeit".
 */
package com.valretec.rider.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Holds the whole backend as static state behind one class-wide lock. serve() reads each exchange,
 * and handle() runs the endpoint under the lock, reading or changing the lists below. The small
 * helpers build the JSON maps the app reads.
 */
public final class Backend {
    static final String BAD_TOKEN = "Not a valid token";
    /**
     * Profile keys a rider may set through user/register and user/update. userReply sends back all
     * of them except the two that start with "device".
     */
    static final String[] PROFILE = {"first_name", "last_name", "email", "phone", "bio", "address",
            "state", "country", "city", "zipcode", "dob", "emergencyno", "device_token", "device_type"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Shape of backend-seed.json. Gson fills these fields by name, so they must match the JSON
     * keys exactly, and a key missing from the file leaves null or 0.
     */
    static class Seed {
        String currency, unit;
        double service_fee, tax_percent, search_radius_km;
        List<Country> countries;
        List<CarType> types;
        List<Driver> drivers;
        List<Promo> promo_codes;
        List<Map<String, String>> users;
    }
    static class Country { int id; String name; List<Region> regions; }
    static class Region { int id; String name; List<String> cities; }
    static class CarType { int id; String name, icon; }
    static class Promo { String code, type; double value; }
    /**
     * A seeded driver. rating and rates (the number of ratings so far) are changed in place by
     * user/rating and keep their new values until reset re-reads the seed.
     */
    static class Driver {
        int id, type, rates;
        String first_name, last_name, phone, bio, car_model, car_number, color, picture = "", car_picture = "";
        boolean taxi;
        double latitude, longitude, rating, base_price, price_per_distance, price_per_time, min_price;
    }
    /**
     * f holds every string field of a rider: profile keys, token, password, login_by, picture and
     * social id. promos holds the promo codes the rider has already used.
     */
    static class User {
        int id;
        Map<String, String> f = new HashMap<String, String>();
        Set<String> promos = new HashSet<String>();
        /**
         * A missing key reads as "", so callers test with isEmpty() instead of checking for null.
         */
        String get(String key) { String v = f.get(key); return v == null ? "" : v; }
    }
    /**
     * One ride. The int flags are 0 or 1 and advance in the order accepted, started, arrived,
     * begun, done, rated. bill stays null until endRide, and the rider endpoints treat a non-null
     * bill as a finished ride.
     */
    static class Req {
        int id, accepted, started, arrived, begun, done, rated, time;
        User user;
        Driver driver;
        boolean taxi, later;
        double lat, lng, dlat, dlng, distance;
        String type, pickup, dropoff, notes, datetime, promo, comment, pickupDT = "", dropOffDT = "";
        Map<String, Object> bill;
    }
    /**
     * Only the last four digits of a card are ever stored.
     */
    static class Card { int id; User owner; String lastFour, created; }
    /**
     * members holds keys of the form "type:id", as built by memberKeys or from the creator.
     * messages holds the chat in sending order.
     */
    static class Group {
        int id;
        String title, image, createdBy, createdByType;
        List<String> members = new ArrayList<String>();
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    }
    static class Upload { String name; byte[] data; Upload(String n, byte[] d) { name = n; data = d; } }

    /**
     * All state below is shared by the handler threads. It is read and changed only inside
     * handle(), upload() and reset(), which are static synchronized and so all lock on the Backend
     * class.
     */
    static Seed seed;
    static List<User> users;
    static List<Req> requests;
    static List<Card> cards;
    static List<Group> groups;
    static List<Map<String, Object>> outbox;
    static Map<String, Upload> uploads;
    /**
     * One counter gives ids to new riders, requests, cards and groups, and prefixes upload keys.
     * reset() sets it to 100, so the first new id is 101.
     */
    static int nextId;
    private static HttpsServer server;
    private static ExecutorService executor;

    private Backend() {
    }

    /**
     * Runs until the process is killed. Joining the current thread never returns, which keeps the
     * JVM alive, since the pool threads are daemons.
     */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend replacement listening on port " + Integer.getInteger("port", 443));
        Thread.currentThread().join();
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (server != null)
            return;
        try {
            // Loads the seed before the server accepts anything, so the first request already sees
            // data.
            reset();
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // The key store named by the trust-store property supplies the server's own
            // certificate and private key here, not trusted peers.
            InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server/keystore.p12"));
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source make the JDK use its defaults; the key
            // managers are what give the server its certificate.
            ssl.init(kmf.getKeyManagers(), null, null);
            // A backlog of 0 lets the system choose its default queue length.
            HttpsServer s = HttpsServer.create(new InetSocketAddress(Integer.getInteger("port", 443)), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // One context at the root catches every path; routing happens later in handle() by
            // path string.
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            // The cached pool makes a thread for each concurrent exchange. Daemon threads let a
            // test JVM exit without calling stop().
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend-replacement");
                    t.setDaemon(true);
                    return t;
                }
            });
            s.setExecutor(executor);
            s.start();
            // server is set only after everything succeeded, so a failure leaves it null and a
            // later start() tries again.
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend replacement did not start", e);
        }
    }

    public static synchronized void stop() {
        if (server == null)
            return;
        // A delay of 0 closes at once without waiting for exchanges in progress; shutdownNow then
        // interrupts the pool threads.
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** Back to the seed data. */
    public static synchronized void reset() throws IOException {
        // The classpath copy is preferred. The path relative to the working directory is the
        // fallback, and when neither exists FileInputStream throws.
        InputStream in = Backend.class.getResourceAsStream("/backend-seed.json");
        if (in == null)
            in = new FileInputStream("stubs/server/data/backend-seed.json");
        try {
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
        // Fresh lists replace the old ones, so a reset drops riders who registered, rides, cards,
        // groups, mails and uploads. Driver ratings return to the seed values because the seed
        // objects are re-read too.
        users = new ArrayList<User>();
        requests = new ArrayList<Req>();
        cards = new ArrayList<Card>();
        groups = new ArrayList<Group>();
        outbox = new ArrayList<Map<String, Object>>();
        uploads = new HashMap<String, Upload>();
        nextId = 100;
        // Seeded riders get ids 1, 2, 3 and so on in file order. They pass auth() only once a
        // login has given them a token, unless the seed already carries one.
        for (Map<String, String> fields : seed.users) {
            User u = new User();
            u.id = users.size() + 1;
            u.f.putAll(fields);
            users.add(u);
        }
    }

    // ---- HTTP ----

    static void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            // Leading slashes are dropped, so "/user/login" and "//user/login" both route as
            // "user/login".
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            // Image paths skip parameter parsing entirely: icons are drawn on the fly, and uploads
            // are looked up in memory.
            if (path.startsWith("icons/") || path.startsWith("uploads/")) {
                out = path.startsWith("icons/") ? icon(path) : upload(path);
                // The type is guessed from the file extension. An unknown extension gives null,
                // which the header code turns into application/octet-stream.
                type = URLConnection.guessContentTypeFromName(path);
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                Map<String, String> p = new HashMap<String, String>();
                Map<String, Upload> files = new HashMap<String, Upload>();
                readParams(exchange, p, files);
                Map<String, Object> reply = handle(path, p, files);
                // handle() returns null only from its default branch, so an unknown path gets a
                // 404 carrying the usual failure JSON.
                if (reply == null) {
                    code = 404;
                    reply = fail("Unknown endpoint " + path);
                }
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any exception while parsing or running an endpoint becomes a 500 whose error text is
            // the exception's toString.
            code = 500;
            out = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            // A length of -1 tells HttpServer there is no body, which happens only for a 404
            // image. Writing the empty array afterwards sends nothing.
            exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
        } finally {
            // The exchange is closed even if writing the reply failed.
            exchange.close();
        }
    }

    /**
     * Query-string parameters are put in first and body parameters after, so a name sent in both
     * places takes the body's value.
     */
    static void readParams(HttpExchange exchange, Map<String, String> p, Map<String, Upload> files) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        // ISO-8859-1 maps each byte to exactly one char and back, so binary file parts survive the
        // string splitting byte for byte. Text fields are turned back into bytes and decoded as
        // UTF-8 below.
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            // From "multipart/form-data; boundary=XYZ" this keeps XYZ, drops any quotes and
            // prefixes "--", as in the body's delimiter lines.
            String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
            // The preamble before the first delimiter and the closing "--" chunk after the last
            // one contain no blank line, so the check below skips them.
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0)
                    continue;
                String head = part.substring(0, split);
                // Adding 4 skips the CRLF CRLF that ends the part headers. The CRLF that comes
                // before the next delimiter is then trimmed from the value.
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n"))
                    value = value.substring(0, value.length() - 2);
                String name = attribute(head, "name"), fileName = attribute(head, "filename");
                byte[] data = value.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null)
                    continue;
                // A part with a filename attribute counts as a file even when its data is empty;
                // all other named parts become text parameters.
                if (fileName != null)
                    files.put(name, new Upload(fileName, data));
                else
                    p.put(name, new String(data, StandardCharsets.UTF_8));
            }
        } else if (body.length() > 0) {
            parseForm(body, p);
        }
    }

    static String attribute(String head, String name) {
        // The leading space or semicolon keeps a search for name="..." from matching inside
        // filename="...", where "name" follows the letter 'e'.
        Matcher m = Pattern.compile("[ ;]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null)
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' gets an empty value, and an empty pair (as in "a=1&&b=2") is
            // skipped. A repeated name keeps its last value, and URLDecoder also turns '+' into a
            // space.
            if (pair.length() > 0)
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A plain square PNG in a colour taken from the icon's name. */
    static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // The path's hashCode, masked to its low 8 bits, picks one of 256 hues while saturation
        // and brightness stay fixed. The same icon name therefore always gets the same colour.
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Synchronized like handle(), because it reads the map that store() fills during handle().
     */
    static synchronized byte[] upload(String path) {
        Upload up = uploads.get(path.substring("uploads/".length()));
        return up == null ? null : up.data;
    }

    static String store(Upload up) {
        // Characters other than letters, digits, dot, underscore and dash become '_', and the id
        // prefix keeps keys unique. With nextId at 100, "my photo.jpg" becomes "101-my_photo.jpg".
        // The returned address is served back by upload(), which uses only the part after
        // "uploads/".
        String key = (++nextId) + "-" + up.name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(key, up);
        return "https://api.example/uploads/" + key;
    }

    // ---- helpers ----

    static Map<String, Object> ok(Object... keysAndValues) {
        // LinkedHashMap keeps "success" first, with the other keys following in argument order in
        // the JSON.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("success", true);
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> fail(String error) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("success", false);
        m.put("error", error);
        return m;
    }

    /**
     * Missing parameters read as "" and values are trimmed, so " 5 " and "5" are treated alike.
     * Places that need the raw value use p.get instead.
     */
    static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /**
     * Empty or unparsable text throws NumberFormatException and null throws NullPointerException.
     * Both are RuntimeExceptions, so either gives the fallback.
     */
    static double num(String v, double otherwise) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /**
     * The fraction is cut off ("3.9" gives 3), and missing or unparsable text gives -1.
     */
    static int id(String v) {
        return (int) num(v, -1);
    }

    /**
     * Locale.US keeps a dot as the decimal mark whatever the JVM's locale; 2.5 gives "2.50".
     */
    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
     * fixed-width pattern makes these strings sort in time order, which user/history relies on.
     */
    static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * 32 hex characters from a random UUID, with the dashes removed.
     */
    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Both the id and the token parameters must match. A rider who has no token yet never matches,
     * so an empty token cannot authenticate anyone.
     */
    static User auth(Map<String, String> p) {
        for (User u : users)
            if (String.valueOf(u.id).equals(s(p, "id")) && !u.get("token").isEmpty() && u.get("token").equals(s(p, "token")))
                return u;
        return null;
    }

    /**
     * With u null, any rider's request matches; the stub/ endpoints use this. Otherwise the
     * request must belong to u.
     */
    static Req request(User u, Map<String, String> p) {
        for (Req r : requests)
            if (r.id == id(s(p, "request_id")) && (u == null || r.user == u))
                return r;
        return null;
    }

    static Driver driver(int id) {
        for (Driver d : seed.drivers)
            if (d.id == id)
                return d;
        return null;
    }

    static String typeName(int id) {
        for (CarType t : seed.types)
            if (t.id == id)
                return t.name;
        return "";
    }

    /**
     * A driver counts as busy from acceptance until the ride is done. Requests that merely name
     * the driver and are not yet accepted do not count.
     */
    static boolean busy(Driver d) {
        for (Req r : requests)
            if (r.driver == d && r.accepted == 1 && r.done == 0)
                return true;
        return false;
    }

    /**
     * Matching ignores case, and the handlers then keep pr.code as written in the seed, so "abc"
     * and "ABC" use up the same code.
     */
    static Promo promo(String code) {
        for (Promo pr : seed.promo_codes)
            if (pr.code.equalsIgnoreCase(code))
                return pr;
        return null;
    }

    /**
     * Haversine great-circle distance on a sphere with a radius of 6371 km.
     */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        // Converts kilometres to miles, the unit that fares and distances use.
        return km(lat1, lng1, lat2, lng2) * 0.621371;
    }

    /** Minutes of a ride at a city speed of 20 mph. */
    static int minutes(double miles) {
        // Example: 4 miles gives 4 / 20 * 60 = 12 minutes. 0.1 mile rounds to 0 and is raised to
        // the 1-minute floor.
        return (int) Math.max(1, Math.round(miles / 20 * 60));
    }

    static double fare(Driver d, double miles, int minutes) {
        // Example: a base of 2, 1.5 per mile and 0.3 per minute give, for 4 miles and 12 minutes,
        // 2 + 6 + 3.6 = 11.6. A min_price of 15 would lift that to 15.
        return Math.max(d.min_price, d.base_price + d.price_per_distance * miles + d.price_per_time * minutes);
    }

    /** Free drivers of a car type (id or name, empty for any) within the search radius, nearest first. */
    static List<Driver> nearby(final double lat, final double lng, String type, Boolean taxi) {
        List<Driver> found = new ArrayList<Driver>();
        // A null taxi accepts both kinds of driver. type may match the numeric car type id or the
        // car type's name, ignoring case.
        for (Driver d : seed.drivers)
            if ((taxi == null || d.taxi == taxi) && !busy(d) && km(lat, lng, d.latitude, d.longitude) <= seed.search_radius_km
                    && (type.isEmpty() || type.equals(String.valueOf(d.type)) || type.equalsIgnoreCase(typeName(d.type))))
                found.add(d);
        // Sorted by ascending distance, so get(0) is the nearest driver, which fare_private and
        // stub/acceptrequest both take.
        Collections.sort(found, new Comparator<Driver>() {
            @Override
            public int compare(Driver a, Driver b) {
                return Double.compare(km(lat, lng, a.latitude, a.longitude), km(lat, lng, b.latitude, b.longitude));
            }
        });
        return found;
    }

    /** A driver under the field names of the app's Driver model. */
    static Map<String, Object> driverJson(Driver d) {
        // Prices go out as two-decimal strings via money(); coordinates and rating go out as
        // numbers.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("driverId", d.id);
        m.put("firstName", d.first_name);
        m.put("lastName", d.last_name);
        m.put("phone", d.phone);
        m.put("bio", d.bio);
        m.put("picture", d.picture);
        m.put("model", d.car_model);
        m.put("regno", d.car_number);
        m.put("color", d.color);
        m.put("carpicture", d.car_picture);
        m.put("cartype", typeName(d.type));
        m.put("latitude", d.latitude);
        m.put("longitude", d.longitude);
        m.put("rating", d.rating);
        m.put("service_base_price", money(d.base_price));
        m.put("service_price_time", money(d.price_per_time));
        m.put("service_price_distance", money(d.price_per_distance));
        m.put("service_min_price", money(d.min_price));
        return m;
    }

    static Map<String, Object> userReply(User u) {
        // Password and social id are never included, and device_token and device_type are skipped
        // by the check below.
        Map<String, Object> m = ok("id", u.id, "token", u.get("token"), "login_by", u.get("login_by"), "picture", u.get("picture"));
        for (String key : PROFILE)
            if (!key.startsWith("device"))
                m.put(key, u.get(key));
        return m;
    }

    static void copy(Map<String, String> p, User u) {
        // Only keys present in the request are written, so an update changes just the fields sent.
        // A field sent empty is stored as empty.
        for (String key : PROFILE)
            if (p.containsKey(key))
                u.f.put(key, s(p, key));
    }

    /**
     * Matches ignoring case and returns the first rider found.
     */
    static User byEmail(String email) {
        for (User u : users)
            if (u.get("email").equalsIgnoreCase(email))
                return u;
        return null;
    }

    /**
     * Mails are not sent anywhere. They stay in outbox until stub/outbox reads them or reset
     * clears them.
     */
    static void mail(String to, String subject, String body) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("to", to);
        m.put("subject", subject);
        m.put("body", body);
        m.put("sent", time(new Date()));
        outbox.add(m);
    }

    /** Name and picture of a chat member "type:id" (type "user" for riders, "provider" for drivers), or null. */
    static String[] member(String key) {
        // The limit of 2 keeps everything after the first colon in the id part.
        String[] parts = key.split(":", 2);
        // Any type other than "user" is looked up among the seeded drivers.
        if (parts[0].equals("user")) {
            for (User u : users)
                if (String.valueOf(u.id).equals(parts[1]))
                    return new String[]{(u.get("first_name") + " " + u.get("last_name")).trim(), u.get("picture")};
        } else {
            Driver d = driver(id(parts[1]));
            if (d != null)
                return new String[]{d.first_name + " " + d.last_name, d.picture};
        }
        return null;
    }

    static List<String> memberKeys(Map<String, String> p) {
        List<String> keys = new ArrayList<String>();
        // members and members_type are parallel comma lists. "3,7" with ",provider" gives "user:3"
        // and "provider:7", since a missing or blank type means "user".
        String[] ids = s(p, "members").split(","), types = s(p, "members_type").split(",");
        for (int i = 0; i < ids.length; i++) {
            String key = (i < types.length && !types[i].trim().isEmpty() ? types[i].trim() : "user") + ":" + ids[i].trim();
            // Blank ids are dropped, including the single blank entry an empty list splits into.
            // Ids of people who don't exist and repeated keys are dropped too.
            if (!ids[i].trim().isEmpty() && member(key) != null && !keys.contains(key))
                keys.add(key);
        }
        return keys;
    }

    static Group group(Map<String, String> p) {
        for (Group g : groups)
            if (g.id == id(s(p, "id")))
                return g;
        return null;
    }

    static Map<String, Object> groupJson(Group g) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", g.id);
        m.put("title", g.title);
        m.put("image", g.image);
        m.put("created_by", g.createdBy);
        m.put("created_by_type", g.createdByType);
        return m;
    }

    /** The ride as the app's JobStatus reads it, with "driver" (Driver field names) and "bill" (Bill field names). */
    static Map<String, Object> status(Req r) {
        // confirmed_walker and the latitude and longitude carry the driver only once the request
        // is accepted, and 0 before that.
        Map<String, Object> m = ok("request_id", r.id, "confirmed_walker", r.accepted == 1 ? r.driver.id : 0,
                "is_walker_started", r.started, "is_walker_arrived", r.arrived, "is_walk_started", r.begun,
                "is_completed", r.done, "is_walker_rated", r.rated,
                "latitude", r.accepted == 1 ? r.driver.latitude : 0, "longitude", r.accepted == 1 ? r.driver.longitude : 0,
                "pickup_latitude", r.lat, "pickup_longitude", r.lng,
                "D_latitude", (int) Math.round(r.dlat), "D_longitude", (int) Math.round(r.dlng),
                "distance", money(r.distance), "unit", seed.unit, "time", r.time);
        // The driver block appears only after acceptance. The bill appears only after the ride has
        // ended, and its total and payment type are copied into the driver block as well.
        if (r.accepted == 1) {
            Map<String, Object> d = driverJson(r.driver);
            d.put("pickupDT", r.pickupDT);
            d.put("dropOffDT", r.dropOffDT);
            if (r.bill != null) {
                d.put("total", r.bill.get("total"));
                d.put("payment_type", r.bill.get("payment_type"));
                m.put("bill", r.bill);
            }
            m.put("driver", d);
        }
        return m;
    }

    /** The driver ends the ride: prices it from the driver's service prices, the distance and the time. */
    static void endRide(Req r, double distance, int minutes, double toll) {
        Driver d = r.driver;
        double fare = fare(d, distance, minutes);
        Promo pr = r.promo == null ? null : promo(r.promo);
        // Example with a fare of 20: a promo of type "1" and value 10 takes 10 percent, which is
        // 2. Any other type takes its value as a flat amount, capped at the fare.
        double off = pr == null ? 0 : "1".equals(pr.type) ? fare * pr.value / 100 : Math.min(pr.value, fare);
        // Tax is charged on the discounted fare plus the service fee, not on the toll. With a fare
        // of 20, a discount of 2, a fee of 1.50 and 10 percent tax, tax is 1.95 and the total is
        // 18 + 0 toll + 1.50 + 1.95 = 21.45.
        double tax = (fare - off + seed.service_fee) * seed.tax_percent / 100;
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put("distance", money(distance));
        b.put("time", minutes);
        b.put("basePrice", money(d.base_price));
        b.put("distanceCost", money(d.price_per_distance * distance));
        b.put("timeCost", money(d.price_per_time * minutes));
        b.put("tollCost", money(toll));
        b.put("serviceFee", money(seed.service_fee));
        b.put("serviceTax", money(tax));
        b.put("promoValue", money(off));
        b.put("total", money(fare - off + toll + seed.service_fee + tax));
        // Stored as an Integer, so the paid check in the pay endpoints (Integer.valueOf(1).equals)
        // can tell 0 from 1.
        b.put("isPaid", 0);
        b.put("unit", seed.unit);
        b.put("payment_type", "cash");
        b.put("pickupAddress", r.pickup);
        b.put("dropoffAddress", r.dropoff);
        r.bill = b;
        r.distance = distance;
        r.time = minutes;
        // Ending also sets arrived and begun, so a ride ended without a started step in
        // stub/acceptrequest still shows as complete.
        r.arrived = r.begun = r.done = 1;
        Date now = new Date();
        // If the driver never marked the start, the pickup time is set back by the ride's minutes;
        // for a 12-minute ride that is 12 minutes before now.
        if (r.pickupDT.isEmpty())
            r.pickupDT = time(new Date(now.getTime() - minutes * 60000L));
        r.dropOffDT = time(now);
    }

    /** A finished ride under the field names of the app's History model. */
    static Map<String, Object> historyJson(Req r) {
        // Starts from the driver's fields and adds the ride and its bill. Some keys, such as
        // "timecost" and "tollcost", differ in case from the bill's own keys.
        Map<String, Object> m = driverJson(r.driver);
        // Only called for rides with a bill, because user/history keeps only those.
        Map<String, Object> b = r.bill;
        m.put("id", r.id);
        m.put("date", r.pickupDT);
        m.put("pickupDT", r.pickupDT);
        m.put("dropOffDT", r.dropOffDT);
        m.put("distance", b.get("distance"));
        m.put("time", String.valueOf(b.get("time")));
        m.put("unit", b.get("unit"));
        m.put("basePrice", b.get("basePrice"));
        m.put("distanceCost", b.get("distanceCost"));
        m.put("timecost", b.get("timeCost"));
        m.put("tollcost", b.get("tollCost"));
        m.put("serviceFee", b.get("serviceFee"));
        m.put("serviceTax", b.get("serviceTax"));
        m.put("promoValue", b.get("promoValue"));
        m.put("total", b.get("total"));
        m.put("payment_type", b.get("payment_type"));
        m.put("pickupAddress", r.pickup);
        m.put("dropoffAddress", r.dropoff);
        return m;
    }

    static Map<String, Object> cardJson(Card c) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", c.id);
        m.put("lastFour", c.lastFour);
        // The customer id is built from the owner's id: rider 5 gives "cus_5".
        m.put("customer_id", "cus_" + c.owner.id);
        m.put("ownerId", String.valueOf(c.owner.id));
        // Both timestamps are the creation time, since cards are never edited.
        m.put("createdAt", c.created);
        m.put("updatedAt", c.created);
        return m;
    }

    // ---- endpoints ----

    /** The reply of one endpoint, or null for an unknown path. */
    static synchronized Map<String, Object> handle(String path, Map<String, String> p, Map<String, Upload> files) throws IOException {
        // auth() runs for every path. Endpoints that need a rider test u for null; the chat,
        // location-list and stub/ endpoints ignore it.
        User u = auth(p);
        Req r;
        Group g;
        switch (path) {
            case "user/login": {
                // An absent login_by means sign-in with email and password.
                String by = s(p, "login_by").isEmpty() ? "manual" : s(p, "login_by");
                for (User x : users) {
                    // A manual login matches the email ignoring case and compares the password
                    // exactly as sent, untrimmed; riders with an empty password never match. A
                    // social login needs the same login_by and a non-empty, equal
                    // social_unique_id.
                    boolean match = by.equals("manual")
                            ? x.get("email").equalsIgnoreCase(s(p, "email")) && !x.get("password").isEmpty() && x.get("password").equals(p.get("password"))
                            : by.equals(x.get("login_by")) && !s(p, "social_unique_id").isEmpty() && s(p, "social_unique_id").equals(x.get("social_unique_id"));
                    if (match) {
                        // Each login issues a new token, so a token from an earlier login stops
                        // working.
                        x.f.put("token", token());
                        x.f.put("device_token", s(p, "device_token"));
                        return userReply(x);
                    }
                }
                return fail(by.equals("manual") ? "Invalid email or password" : "No rider signed up with this " + by + " account");
            }
            case "user/register": {
                String by = s(p, "login_by").isEmpty() ? "manual" : s(p, "login_by");
                // The checks run in this order, and the first one that fails decides the error
                // message.
                if (s(p, "first_name").isEmpty() || s(p, "last_name").isEmpty() || !s(p, "email").contains("@"))
                    return fail("First name, last name and a valid email are required");
                // A manual sign-up needs a password of at least 6 characters. A social sign-up
                // needs a social id instead.
                if (by.equals("manual") ? s(p, "password").length() < 6 : s(p, "social_unique_id").isEmpty())
                    return fail(by.equals("manual") ? "The password needs at least 6 characters" : "The social id is missing");
                if (byEmail(s(p, "email")) != null)
                    return fail("Email already registered");
                User x = new User();
                x.id = ++nextId;
                copy(p, x);
                x.f.put("login_by", by);
                // Social riders get an empty password, which keeps the manual login from ever
                // matching them.
                x.f.put("password", by.equals("manual") ? s(p, "password") : "");
                x.f.put("social_unique_id", s(p, "social_unique_id"));
                x.f.put("picture", files.containsKey("picture") ? store(files.get("picture")) : "");
                // Registering also signs the rider in: the reply carries the new token.
                x.f.put("token", token());
                users.add(x);
                return userReply(x);
            }
            case "user/update": {
                if (u == null)
                    return fail(BAD_TOKEN);
                // The email is checked only when it is sent at all.
                if (p.containsKey("email") && !s(p, "email").contains("@"))
                    return fail("Enter a valid email");
                // Another rider with that email blocks the change, while keeping one's own email
                // passes.
                if (p.containsKey("email") && byEmail(s(p, "email")) != null && byEmail(s(p, "email")) != u)
                    return fail("Email already registered");
                // An empty password means the password stays as it is.
                if (!s(p, "password").isEmpty() && s(p, "password").length() < 6)
                    return fail("The password needs at least 6 characters");
                copy(p, u);
                if (!s(p, "password").isEmpty())
                    u.f.put("password", s(p, "password"));
                if (files.containsKey("picture"))
                    u.f.put("picture", store(files.get("picture")));
                return userReply(u);
            }
            case "user/forgotpassword": {
                User x = byEmail(s(p, "email"));
                if (x == null || !x.get("login_by").equals("manual"))
                    return fail("No rider signed up with this email");
                // The new password is the first 8 hex characters of a random token. It is mailed
                // to the outbox, where stub/outbox shows it.
                String password = token().substring(0, 8);
                x.f.put("password", password);
                mail(x.get("email"), "Your new password", "Your new password is " + password);
                return ok();
            }
            case "user/gettypes":
                // Seeded car types are sent as they are, with id, name and icon.
                return ok("types", seed.types);
            case "provider/getcountry": {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Country c : seed.countries)
                    list.add(ok("id", c.id, "name", c.name));
                // strip removes the "success" key that ok() put into each row.
                return ok("countries", strip(list));
            }
            case "provider/getregion":
                for (Country c : seed.countries)
                    if (c.id == id(s(p, "countryId"))) {
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        for (Region region : c.regions)
                            list.add(ok("id", region.id, "name", region.name));
                        return ok("regions", strip(list));
                    }
                return fail("Unknown country");
            case "provider/getcity":
                // Searches the regions of every country, and the first region with the id wins.
                for (Country c : seed.countries)
                    for (Region region : c.regions)
                        if (region.id == id(s(p, "regionId"))) {
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (String city : region.cities)
                                list.add(ok("name", city));
                            return ok("cities", strip(list));
                        }
                return fail("Unknown region");
            case "user/getproviders":
            case "user/getproviderstaxi": {
                if (u == null)
                    return fail(BAD_TOKEN);
                // NaN as the fallback marks a missing or unparsable coordinate.
                double lat = num(s(p, "latitude"), Double.NaN), lng = num(s(p, "longitude"), Double.NaN);
                if (Double.isNaN(lat) || Double.isNaN(lng))
                    return fail("The pickup location is missing");
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                // The path decides the taxi filter: the path ending in "taxi" lists only taxis,
                // the plain path only non-taxis. The type parameter narrows the list by car type.
                for (Driver d : nearby(lat, lng, s(p, "type"), path.endsWith("taxi")))
                    list.add(driverJson(d));
                // With no driver found, "provider" is the string "null", not an empty list.
                return list.isEmpty() ? ok("provider", "null") : ok("provider", list);
            }
            case "user/fare_private": {
                if (u == null)
                    return fail(BAD_TOKEN);
                double lat = num(s(p, "latitude"), Double.NaN), lng = num(s(p, "longitude"), Double.NaN);
                double dlat = num(s(p, "D_latitude"), Double.NaN), dlng = num(s(p, "D_longitude"), Double.NaN);
                // Any NaN makes the sum NaN, so one check covers all four coordinates.
                if (Double.isNaN(lat + lng + dlat + dlng))
                    return fail("Pickup and drop-off are needed");
                Driver d = driver(id(s(p, "walker_id")));
                // A walker_id naming no driver fails. Without a walker_id, the nearest free driver
                // of the type, taxi or not, prices the estimate.
                if (d == null && !s(p, "walker_id").isEmpty())
                    return fail("Unknown driver");
                if (d == null) {
                    List<Driver> near = nearby(lat, lng, s(p, "type"), null);
                    if (near.isEmpty())
                        return fail("No driver of this car type nearby");
                    d = near.get(0);
                }
                // Straight-line miles, and minutes at the 20 mph rate, so the estimate ignores
                // roads.
                double distance = miles(lat, lng, dlat, dlng);
                int minutes = minutes(distance);
                return ok("estimated_fare", money(fare(d, distance, minutes)), "time", String.valueOf(minutes),
                        "distance", money(distance), "currency", seed.currency);
            }
            case "user/check_promo_code": {
                if (u == null)
                    return fail(BAD_TOKEN);
                Promo pr = promo(s(p, "promo_code"));
                if (pr == null)
                    return fail("Invalid promo code");
                // This only checks the code; it is marked used when a request is created with it.
                if (u.promos.contains(pr.code))
                    return fail("Promo code already used");
                // ".00" is removed from the value: 10 gives "10", while 12.5 stays "12.50".
                Map<String, Object> m = ok("type", pr.type, "value", money(pr.value).replaceFirst("\\.00$", ""));
                // Here "success" is the string "true" rather than the boolean.
                m.put("success", "true");
                return m;
            }
            case "user/createrequestnow":
            case "user/createrequestlater": {
                if (u == null)
                    return fail(BAD_TOKEN);
                Req x = new Req();
                x.lat = num(s(p, "latitude"), Double.NaN);
                x.lng = num(s(p, "longitude"), Double.NaN);
                if (Double.isNaN(x.lat) || Double.isNaN(x.lng))
                    return fail("The pickup location is missing");
                x.driver = driver(id(s(p, "walker_id")));
                if (x.driver == null && !s(p, "walker_id").isEmpty())
                    return fail("Unknown driver");
                // A named driver must be free now, also for a ride booked for later.
                if (x.driver != null && busy(x.driver))
                    return fail("The driver is on another ride");
                x.later = path.endsWith("later");
                x.datetime = s(p, "datetime");
                if (x.later) {
                    // A ride for later needs a datetime of day-month-year hours:minutes.
                    // Non-lenient parsing rejects values such as month 13. The parsed date is not
                    // kept; the text is stored as sent.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
                    format.setLenient(false);
                    try {
                        format.parse(x.datetime);
                    } catch (java.text.ParseException e) {
                        return fail("Choose the time of the ride");
                    }
                }
                if (!s(p, "promo_code").isEmpty()) {
                    Promo pr = promo(s(p, "promo_code"));
                    if (pr == null)
                        return fail("Invalid promo code");
                    // add returns false for a code the rider already used. The code is recorded
                    // only here, after every other check has passed, so a rejected request does
                    // not use it up.
                    if (!u.promos.add(pr.code))
                        return fail("Promo code already used");
                    x.promo = pr.code;
                }
                // The id is taken only now, so rejected requests consume none.
                x.id = ++nextId;
                x.user = u;
                // taxi and type are kept so that stub/acceptrequest can match a driver.
                x.taxi = s(p, "is_taxi").equals("1");
                x.type = s(p, "type");
                // Missing drop-off coordinates become 0, and stub/endrequest then measures its
                // default distance to that point.
                x.dlat = num(s(p, "D_latitude"), 0);
                x.dlng = num(s(p, "D_longitude"), 0);
                x.pickup = s(p, "pickup");
                x.dropoff = s(p, "dropoff");
                x.notes = s(p, "notes");
                requests.add(x);
                return ok("request_id", x.id);
            }
            case "user/getrequest":
                if (u == null)
                    return fail(BAD_TOKEN);
                r = request(u, p);
                return r == null ? fail("Request not found") : status(r);
            case "user/rating": {
                if (u == null)
                    return fail(BAD_TOKEN);
                r = request(u, p);
                // An unparsable rating becomes -1 and fails the range check below.
                int rating = id(s(p, "rating"));
                if (r == null || r.bill == null)
                    return fail("No finished ride to rate");
                if (r.rated == 1)
                    return fail("The ride is already rated");
                if (rating < 0 || rating > 5)
                    return fail("The rating goes from 1 to 5");
                // A rating of 0 marks the ride rated without changing the driver's average. The
                // average is a running one: 4.5 over 10 ratings plus a 3 gives (45 + 3) / 11,
                // about 4.36.
                if (rating > 0) {
                    r.driver.rating = (r.driver.rating * r.driver.rates + rating) / (r.driver.rates + 1);
                    r.driver.rates++;
                }
                r.rated = 1;
                r.comment = s(p, "comment");
                return ok();
            }
            case "user/updaterequestprice": {
                // Finds the rider by token alone, without the id parameter; if several riders hold
                // the token, the last one wins.
                User owner = null;
                for (User x : users)
                    if (!x.get("token").isEmpty() && x.get("token").equals(s(p, "token")))
                        owner = x;
                if (owner == null)
                    return fail(BAD_TOKEN);
                r = request(owner, p);
                double amount = num(s(p, "total_amount"), -1);
                if (r == null || r.bill == null)
                    return fail("No finished ride");
                if (amount < 0)
                    return fail("Invalid amount");
                // Only the total is replaced; the other bill lines stay as they were.
                r.bill.put("total", money(amount));
                return ok();
            }
            case "user/requestpaymentcompleted":
            case "user/paybycard": {
                if (u == null)
                    return fail(BAD_TOKEN);
                r = request(u, p);
                if (r == null || r.bill == null)
                    return fail("No finished ride to pay");
                if (Integer.valueOf(1).equals(r.bill.get("isPaid")))
                    return fail("The ride is already paid");
                // For requestpaymentcompleted the payment_type is stored as sent, or "cash" when
                // absent. paybycard ignores it and records "card" once it finds a card the rider
                // owns.
                String how = s(p, "payment_type").isEmpty() ? "cash" : s(p, "payment_type");
                if (path.endsWith("paybycard")) {
                    how = null;
                    for (Card c : cards)
                        if (c.owner == u && c.id == id(s(p, "card_id")))
                            how = "card";
                    if (how == null)
                        return fail("Unknown card");
                }
                r.bill.put("isPaid", 1);
                r.bill.put("payment_type", how);
                return ok();
            }
            case "user/cards": {
                if (u == null)
                    return fail(BAD_TOKEN);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Card c : cards)
                    if (c.owner == u)
                        list.add(cardJson(c));
                return ok("cards", list);
            }
            case "user/deletecard":
                if (u == null)
                    return fail(BAD_TOKEN);
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                for (Iterator<Card> it = cards.iterator(); it.hasNext(); ) {
                    Card c = it.next();
                    if (c.owner == u && c.id == id(s(p, "card_id"))) {
                        it.remove();
                        return ok();
                    }
                }
                return fail("Unknown card");
            case "user/history": {
                if (u == null)
                    return fail(BAD_TOKEN);
                // day() gives "" for a missing bound and null for text that is not a date.
                String from = day(s(p, "start_date")), to = day(s(p, "end_date"));
                if (from == null || to == null)
                    return fail("Dates go as year-month-day");
                List<Req> done = new ArrayList<Req>();
                // Only the rider's finished rides count, and endRide has filled pickupDT for all
                // of them. The start bound compares the full "yyyy-MM-dd HH:mm:ss" against the
                // bare day, so any time on that day sorts after it. The end bound compares only
                // the first 10 characters, so rides on the end day are included.
                for (Req x : requests)
                    if (x.user == u && x.bill != null && (from.isEmpty() || x.pickupDT.compareTo(from) >= 0)
                            && (to.isEmpty() || x.pickupDT.substring(0, 10).compareTo(to) <= 0))
                        done.add(0, x);
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Req x : done)
                    list.add(historyJson(x));
                return ok("requests", list);
            }
            case "user/getinvoice": {
                if (u == null)
                    return fail(BAD_TOKEN);
                r = request(u, p);
                if (r == null || r.bill == null)
                    return fail("No finished ride");
                // The mailed invoice lists the bill's entries in the order endRide put them in.
                StringBuilder body = new StringBuilder("Ride " + r.id + " on " + r.pickupDT + "\n");
                for (Map.Entry<String, Object> e : r.bill.entrySet())
                    body.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
                mail(u.get("email"), "Invoice of ride " + r.id, body.toString());
                return ok();
            }
            // Needs no token. Every rider is listed first, then every seeded driver, marked with
            // type "user" or "provider".
            case "chat/listusers": {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (User x : users)
                    list.add(ok("id", x.id, "first_name", x.get("first_name"), "last_name", x.get("last_name"),
                            "picture", x.get("picture"), "type", "user"));
                for (Driver d : seed.drivers)
                    list.add(ok("id", d.id, "first_name", d.first_name, "last_name", d.last_name,
                            "picture", d.picture, "type", "provider"));
                return ok("users", strip(list));
            }
            case "chat/viewgroups": {
                // member_type defaults to "user", and member_id falls back to the id parameter.
                String key = (s(p, "member_type").isEmpty() ? "user" : s(p, "member_type")) + ":"
                        + (s(p, "member_id").isEmpty() ? s(p, "id") : s(p, "member_id"));
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Group x : groups)
                    if (x.members.contains(key))
                        list.add(groupJson(x));
                return ok("groups", list);
            }
            case "chat/addgroup": {
                // The creator's key is built like a member key and must name an existing rider or
                // driver.
                String creator = (s(p, "created_by_type").isEmpty() ? "user" : s(p, "created_by_type")) + ":" + s(p, "created_by");
                if (s(p, "title").isEmpty())
                    return fail("The group needs a name");
                if (member(creator) == null)
                    return fail("Unknown creator");
                Group x = new Group();
                x.id = ++nextId;
                x.title = s(p, "title");
                x.image = files.containsKey("image") ? store(files.get("image")) : "";
                x.createdBy = s(p, "created_by");
                x.createdByType = creator.split(":")[0];
                // The creator is always the first member, and memberKeys adds the others, skipping
                // the creator if listed again.
                x.members.add(creator);
                for (String key : memberKeys(p))
                    if (!x.members.contains(key))
                        x.members.add(key);
                groups.add(x);
                return ok("group_id", x.id);
            }
            case "chat/viewgroupmembers": {
                g = group(p);
                if (g == null)
                    return fail("Unknown group");
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (String key : g.members) {
                    String[] who = member(key);
                    // Name and picture are blank if the member can no longer be found.
                    list.add(ok("id", key.split(":")[1], "name", who == null ? "" : who[0],
                            "picture", who == null ? "" : who[1], "type", key.split(":")[0]));
                }
                return ok("members", strip(list));
            }
            case "chat/addmembers":
                g = group(p);
                if (g == null)
                    return fail("Unknown group");
                // Only known people are added, and only those not already in the group.
                for (String key : memberKeys(p))
                    if (!g.members.contains(key))
                        g.members.add(key);
                return ok();
            case "chat/editgroup":
                g = group(p);
                if (g == null)
                    return fail("Unknown group");
                // An empty title leaves the old title in place.
                if (!s(p, "title").isEmpty())
                    g.title = s(p, "title");
                if (files.containsKey("image"))
                    g.image = store(files.get("image"));
                return ok("group", groupJson(g));
            case "chat/leavegroup":
                g = group(p);
                // Unlike chat/viewgroups, member_type has no default here, so leaving needs both
                // member_type and member_id, and the exact key must be in the list.
                if (g == null || !g.members.remove(s(p, "member_type") + ":" + s(p, "member_id")))
                    return fail("Not a member of this group");
                return ok();
            case "chat/viewchat":
            case "chat/sendmessage": {
                g = group(p);
                if (g == null)
                    return fail("Unknown group");
                if (path.endsWith("sendmessage")) {
                    // Members are only ever added after member() found them, so who below is never
                    // null once this check passes.
                    String key = s(p, "member_type") + ":" + s(p, "member_id");
                    if (!g.members.contains(key))
                        return fail("Not a member of this group");
                    if (s(p, "message").isEmpty())
                        return fail("Empty message");
                    String[] who = member(key);
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("member_id", s(p, "member_id"));
                    m.put("member_name", who[0]);
                    m.put("member_picture", who[1]);
                    m.put("member_type", s(p, "member_type"));
                    // The text is stored untrimmed, but emptiness is tested on the trimmed value,
                    // so a message of only spaces is refused.
                    m.put("message", p.get("message"));
                    m.put("created_at", time(new Date()));
                    g.messages.add(m);
                }
                // Both paths return the group's full message list, oldest first.
                return ok("messages", g.messages);
            }
            // ---- what other people do ----
            case "stub/acceptrequest": {
                // Takes any rider's request and needs no token.
                r = request(null, p);
                if (r == null || r.done == 1)
                    return fail("No open request");
                // A driver is chosen only on the first accept. It is the walker_id driver if
                // given, otherwise the driver named when the request was made, otherwise the
                // nearest free driver of the same type and taxi kind.
                if (r.accepted == 0) {
                    Driver d = s(p, "walker_id").isEmpty() ? r.driver : driver(id(s(p, "walker_id")));
                    if (d == null) {
                        List<Driver> near = nearby(r.lat, r.lng, r.type, r.taxi);
                        d = near.isEmpty() ? null : near.get(0);
                    }
                    if (d == null || busy(d))
                        return fail("No driver free for this request");
                    r.driver = d;
                    // Accepting also sets started.
                    r.accepted = r.started = 1;
                }
                // Later calls with arrived=1 or started=1 move the ride on; started implies
                // arrived.
                if (s(p, "arrived").equals("1") || s(p, "started").equals("1"))
                    r.arrived = 1;
                // The pickup time is set once, at the first started=1.
                if (s(p, "started").equals("1") && r.begun == 0) {
                    r.begun = 1;
                    r.pickupDT = time(new Date());
                }
                return status(r);
            }
            case "stub/endrequest": {
                r = request(null, p);
                if (r == null || r.accepted == 0 || r.done == 1)
                    return fail("No ride in progress");
                // Defaults: the distance is straight-line miles from pickup to drop-off, the time
                // comes from that distance at 20 mph, and the toll is 0. A time that is given is
                // cut to whole minutes.
                double distance = num(s(p, "distance"), miles(r.lat, r.lng, r.dlat, r.dlng));
                endRide(r, distance, s(p, "time").isEmpty() ? minutes(distance) : id(s(p, "time")), num(s(p, "toll"), 0));
                return status(r);
            }
            case "stub/addcard": {
                // Spaces and dashes are removed before the 12-to-19-digit check.
                String number = s(p, "number").replaceAll("[ -]", "");
                User owner = null;
                // The owner is found by id alone, with no token check.
                for (User x : users)
                    if (String.valueOf(x.id).equals(s(p, "id")))
                        owner = x;
                if (owner == null)
                    return fail("Unknown rider");
                if (!number.matches("\\d{12,19}"))
                    return fail("Invalid card number");
                Card c = new Card();
                c.id = ++nextId;
                c.owner = owner;
                c.lastFour = number.substring(number.length() - 4);
                c.created = time(new Date());
                cards.add(c);
                return ok("card_id", c.id);
            }
            case "stub/outbox": {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                // Filters by recipient, ignoring case; an empty "to" returns every mail.
                for (Map<String, Object> m : outbox)
                    if (s(p, "to").isEmpty() || s(p, "to").equalsIgnoreCase((String) m.get("to")))
                        list.add(m);
                return ok("mails", list);
            }
            case "stub/reset":
                // Calling the synchronized reset() from inside handle() works because the class
                // lock is reentrant.
                reset();
                return ok();
            default:
                return null;
        }
    }

    /** Rows built with ok() carry "success": drop it from list rows. */
    static List<Map<String, Object>> strip(List<Map<String, Object>> rows) {
        // Changes the rows in place and returns the same list.
        for (Map<String, Object> row : rows)
            row.remove("success");
        return rows;
    }

    /** "2024-3-5" as "2024-03-05"; "" stays ""; null when it is not a date. */
    static String day(String date) {
        if (date.isEmpty())
            return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        // Non-lenient parsing rejects out-of-range months or days instead of rolling them over.
        // The output format pads month and day to two digits, so the result compares correctly
        // with pickupDT.
        format.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(format.parse(date));
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
