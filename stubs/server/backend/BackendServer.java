/*
 * Backend stand-in: a small HTTP server (plain JDK) that plays the app's server on 127.0.0.1 for
 * tests and local runs. It keeps its data in memory (members, keys, followed shops, favourites,
 * check-ins, deliveries, pay settings...), reads the form POSTs the app sends,
 * answers JSON shaped as the app's parsers read it (resultCode 0 on success) and signs every answer
 * as app.messaging.CallDispatcher checks it: header X-Muji-App-Signature = lowercase hex
 * HMAC-SHA256 of the body bytes, keyed with (key the client holds + the request's app_auth_key).
 *
 * The resource key (the app's string app_auth_key, used while the client holds no salt) is given
 * by the caller: start(port, key); start(port) and main (second argument absent) take it from the
 * system property backend.appAuthKey or the app's res/values/settings.xml.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    /**
     * The two segments that CommonUtils.concat puts between a base URL and an API path (the app's
     * settings strings 2131821781 and 2131821780, values "app" and "v1" in res/values/settings.xml).
     * Every API route is this prefix plus the path setting's value.
     */
    public static final String API_PREFIX = "/app/v1/";
    public static final String SIGNATURE_HEADER = "X-Muji-App-Signature";
    /** The store's and editors' side (tills, review pages, pay operator, news editors): POST /store/<hook>, unsigned. */
    public static final String STORE_PREFIX = "/store/";
    private static final int PAGE_SIZE = 20;

    private static final Object[][] SHOPS = {
            // shop_cd, name, pref code, pref name, city, address, latitude, longitude
            {"0001", "Yurakucho", "13", "Tokyo", "Chiyoda", "3-8-3 Marunouchi", 35.6751, 139.7634},
            {"0002", "Ginza", "13", "Tokyo", "Chuo", "3-3-5 Ginza", 35.6735, 139.7676},
            {"0003", "Marunouchi", "13", "Tokyo", "Chiyoda", "2-7-2 Marunouchi", 35.6800, 139.7655},
            {"0004", "Shinjuku", "13", "Tokyo", "Shinjuku", "3-15-15 Shinjuku", 35.6910, 139.7040},
            {"0005", "Umeda", "27", "Osaka", "Kita", "8-7 Kakudacho", 34.7034, 135.4984},
    };
    private static final Object[][] PRODUCTS = {
            // jan, item name, material, category code, category name, price
            {"4550000000011", "Cotton T-shirt", "Organic cotton", "C01", "Clothing", 1290L},
            {"4550000000028", "Linen shirt", "French linen", "C01", "Clothing", 3990L},
            {"4550000000035", "Storage box", "Polypropylene", "C02", "Household", 890L},
            {"4550000000042", "Aroma diffuser", "Ultrasonic", "C02", "Household", 4990L},
            {"4550000000059", "Gel ink pen", "0.5 mm black", "C03", "Stationery", 120L},
    };

    private final HttpServer http;
    private final ExecutorService executor;
    private final String resourceKey;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Call, Map<String, Object>>> routes = new HashMap<>();
    /** Pages with a form posted back to them: fields (null on a GET) to the page's body. */
    private final Map<String, Function<Map<String, String>, String>> pageForms = new HashMap<>();
    /** Net-store accounts (mail to password), made on the net-store registration page. */
    private final Map<String, String> netStores = new HashMap<>();
    /** Routes the app calls with buildDefaultParams: their app_auth_key always hashes the resource key. */
    private final Set<String> defaultKeyRoutes = new HashSet<>();

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Member> saltOwners = new HashMap<>();
    private final Map<String, Pay> pays = new HashMap<>();
    /** The shopping top's editorial catalogue: section key, then text (message, title or image name) and page path per entry. */
    private static final Object[][] SHOPPING = {
            {"maintenance_message_list", "Cart maintenance on Sunday 02:00-04:00.", "/notice/cart",
                    "Gift wrapping orders pause on the 1st.", "/notice/wrapping"},
            {"special_article_list", "Linen season", "/feature/linen", "A tidy desk", "/feature/desk"},
            {"menu_banner_list", "Ranking", "/menu/ranking", "Sale", "/menu/sale"},
            {"free_editer_erea1", "Delivery fees", "/info/fees", "Store pickup", "/info/pickup"},
            {"free_editer_erea2", "Gift cards", "/info/gift", "Repairs", "/info/repair"},
            {"free_editer_erea3", "Members' week", "/info/week", "Catalogue", "/info/catalogue"},
            {"service_advertising", "Furniture service", "/service/furniture", "Cafe", "/service/cafe"},
    };

    /** The news as its editors publish it: newsid, type code (the list's type filter), title, text, shop_cd, delivery type, issue date, category name. */
    private final List<Object[]> news = new ArrayList<>(List.of(
            new Object[] {"app_n_1", "1", "Spring collection", "New linen items are in store.", "0001", "NEWS", "20240401100000", "News"},
            new Object[] {"app_n_2", "2", "Workshop: furoshiki", "Learn to wrap with cloth.", "0002", "EVENT01", "20240402100000", "Event"},
            new Object[] {"app_n_3", "1", "Stationery fair", "Pens and notebooks this week.", "0003", "NEWS", "20240403100000", "News"}));
    /** The single device's state: the key it holds now and the member it last acted for. */
    private String deviceKey;
    private String deviceBarcode = "";
    private boolean maintenance;

    /** One member: the account fields under the keys the app reads, plus what the member keeps. */
    static final class Member {
        final String barcodeNo;
        final String barcodePin;
        String salt;
        final Map<String, Object> account = new LinkedHashMap<>();
        String ecPassword = "";
        String deleteToken = "";
        byte[] icon;
        final Map<String, String> followed = new LinkedHashMap<>();
        final Set<String> readNews = new HashSet<>();
        final Map<String, String> clipped = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> events = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
        final List<Map<String, Object>> checkins = new ArrayList<>();
        final List<Map<String, Object>> deliveries = new ArrayList<>();
        /** Purchases in the order the tills recorded them. */
        final List<Map<String, Object>> purchases = new ArrayList<>();
        int[] reviewCounts = new int[4];
        final List<Map<String, Object>> pageHistory = new ArrayList<>();
        final List<Map<String, Object>> hemming = new ArrayList<>();
        final List<Map<String, Object>> gifts = new ArrayList<>();
        final Map<String, String> push = new LinkedHashMap<>();

        Member(String barcodeNo, String barcodePin) {
            this.barcodeNo = barcodeNo;
            this.barcodePin = barcodePin;
        }
    }

    /** Pay (VeldaVel) state of one pay UUID. */
    static final class Pay {
        /** Both unset ("") until the payment settings page and the auth method update set them. */
        String paymentMethod = "";
        String authMethod = "";
        boolean paymentProhibition;
        String smsTelNo = "";
        boolean useDeliveryTelNo;
        boolean smsAuthStatus;
        int smsFailures;
        String registrationCode = "";
        String smsCode = "";
        String prepaidId = "";
        int prepaidBalance;
        Map<String, Object> lastCharge;
        boolean chargeViewed = true;
        final Map<String, Map<String, Object>> settlements = new LinkedHashMap<>();
        String barcodeNo = "";
    }

    /** One request: path, form fields, the member it is for and the member whose salt signed it. */
    static final class Call {
        String path;
        Map<String, String> form;
        Member member;
        Member keyOwner;

        String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }
    }

    private BackendServer(int port, String resourceKey) throws IOException {
        this.resourceKey = resourceKey;
        this.deviceKey = resourceKey;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
        this.executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        defineRoutes();
        definePages();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 = any free port). resourceKey is the app's string
     * app_auth_key (tests read it with the app's own getString at run time).
     */
    public static BackendServer start(int port, String resourceKey) {
        try {
            BackendServer server = new BackendServer(port, resourceKey == null ? "" : resourceKey);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot bind 127.0.0.1:" + port, e);
        }
    }

    /**
     * Starts with the resource key from the system property backend.appAuthKey, else from the
     * app's settings file src/main/res/values/settings.xml (string app_auth_key) under the working
     * directory, else "".
     */
    public static BackendServer start(int port) {
        String key = System.getProperty("backend.appAuthKey");
        if (key == null) {
            key = "";
            try {
                String xml = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/values/settings.xml")), StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<string name=\"app_auth_key\"[^>]*>([^<]*)</string>").matcher(xml);
                if (m.find()) {
                    key = m.group(1);
                }
            } catch (IOException e) {
                System.err.println("backend stand-in: no settings.xml here, resource key empty");
            }
        }
        return start(port, key);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** java backend.BackendServer [port] [appAuthKey]: runs on 127.0.0.1 until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer server = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.port() + API_PREFIX);
        Thread.currentThread().join();
    }

    // ----- hooks for tests (the same state the routes use) -----

    /** Registers a member as the registration call does; returns barcodeNo, barcodePin, app_auth_salt. */
    public synchronized Map<String, String> addMember() {
        Member m = newMember("", "");
        Map<String, String> out = new LinkedHashMap<>();
        out.put("barcodeNo", m.barcodeNo);
        out.put("barcodePin", m.barcodePin);
        out.put("app_auth_salt", m.salt);
        return out;
    }

    /** An editor publishes an article (newest last, as the feed lists them); returns its newsid. */
    public synchronized String addNews(String category, String type, String title, String text, String shopCode) {
        String id = "app_n_" + (news.size() + 1);
        news.add(new Object[] {id, type, title, text, shopCode, "NEWS", now(), category});
        return id;
    }

    /** While on, the master list answers resultCode 40001 (maintenance). */
    public synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** The SMS code last "sent" for a pay UUID (there is no SMS here). */
    public synchronized String lastSmsCode(String uuid) {
        Pay pay = pays.get(uuid);
        return pay == null ? null : pay.smsCode;
    }

    /** A hemming done at a shop for the member (a till's record, with its measurements): it joins the member's hemming list. */
    public synchronized void addHemming(String barcodeNo, String itemName, double right, double left, String hemmingAbs) {
        members.get(barcodeNo).hemming.add(Json.obj("shop_cd", SHOPS[0][0], "trade_date", now(), "item_name", itemName,
                "measurement_right", right, "measurement_left", left, "hemming_abs", hemmingAbs));
    }

    /** The pay operator prohibits (or allows again) payments of a pay UUID. */
    public synchronized void setPaymentProhibition(String uuid, boolean prohibited) {
        Pay pay = pays.get(uuid);
        if (pay != null) {
            pay.paymentProhibition = prohibited;
        }
    }

    /** A prepaid charge at a till: adds to the balance; the app polls its status. */
    public synchronized void chargePrepaid(String uuid, int amount) {
        Pay pay = pays.get(uuid);
        if (pay == null) {
            return;
        }
        pay.prepaidBalance += amount;
        pay.lastCharge = Json.obj("chargeStatus", "complete", "journalId", id(10), "chargeTime", now(),
                "storeCode", SHOPS[0][0], "storeName", SHOPS[0][1], "chargeAmount", String.valueOf(amount),
                "prepaidBalance", String.valueOf(pay.prepaidBalance), "prepaidExpirationDate", expiry());
        pay.chargeViewed = false;
    }

    /** A till settles a token of a member not prohibited: a prepaid payment from the balance, a card payment by card; records a purchase. */
    public synchronized boolean settle(String settlementId, int amount) {
        for (Pay pay : pays.values()) {
            Map<String, Object> s = pay.settlements.get(settlementId);
            boolean prepaid = s != null && "PREPAID".equals(s.get("paymentMethod"));
            if (s != null && "waiting".equals(s.get("status")) && !pay.paymentProhibition && (!prepaid || pay.prepaidBalance >= amount)) {
                pay.prepaidBalance -= prepaid ? amount : 0;
                s.put("status", "complete");
                s.put("settlementCompletionTime", now());
                s.put("settlementAmount", String.valueOf(amount));
                s.put("prepaidBalance", String.valueOf(pay.prepaidBalance));
                Member m = members.get(pay.barcodeNo);
                if (m != null) {
                    record(m, SHOPS[0], (String) s.get("settlementId"), List.of(Json.obj("name", "Pay settlement",
                            "productCode", "", "quantity", 1, "amount", (long) amount)), amount, now());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A store's till records a purchase for a member: shop code, then pairs of product JAN and
     * quantity, priced from the product catalogue; earns a mile per 100 of the total. The trade date
     * (yyyyMMddHHmmss) is the journal's, or now when null or empty. Returns the journal id, or null
     * for an unknown member, shop or product.
     */
    public synchronized String purchase(String barcodeNo, String shopCode, String tradeDate, Object... janAndQuantity) {
        Member m = members.get(barcodeNo);
        Object[] shop = shopRow(shopCode);
        if (m == null || shop == null) {
            return null;
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        long total = 0;
        for (int i = 0; i + 1 < janAndQuantity.length; i += 2) {
            Object[] p = productRow((String) janAndQuantity[i]);
            if (p == null) {
                return null;
            }
            int quantity = (Integer) janAndQuantity[i + 1];
            long amount = (Long) p[5] * quantity;
            lines.add(Json.obj("name", p[1], "productCode", p[0], "quantity", quantity, "amount", amount));
            total += amount;
        }
        String journalId = id(10);
        record(m, shop, journalId, lines, total, tradeDate == null || tradeDate.isEmpty() ? now() : tradeDate);
        return journalId;
    }

    private void record(Member m, Object[] shop, String journalId, List<Map<String, Object>> lines, long total, String tradeDate) {
        m.purchases.add(Json.obj("storeName", shop[1], "journalId", journalId, "tradeType", 1, "tradeDate", tradeDate,
                "tradeNo", id(6), "price", (double) total, "productList", lines));
        addMiles(m, total / 100);
    }

    /** The member's review counts, as the review pages keep them: reviews, helpful marks, follows, followers. */
    public synchronized void setReviewCounts(String barcodeNo, int reviews, int helpful, int follows, int followers) {
        Member m = members.get(barcodeNo);
        if (m != null) {
            m.reviewCounts = new int[] {reviews, helpful, follows, followers};
        }
    }

    // ----- transport -----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith(API_PREFIX) ? path.substring(API_PREFIX.length()) : "";
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            if (path.startsWith(STORE_PREFIX)) {
                store(ex, path.substring(STORE_PREFIX.length()), form);
                return;
            }
            // web pages: a GET with no API route, or a page's form posted back to it
            if ("GET".equals(ex.getRequestMethod()) && !routes.containsKey(name) || pageForms.containsKey(name)) {
                page(ex, path, form);
                return;
            }
            String body;
            String sign;
            int code = 200;
            synchronized (this) {
                Call c = new Call();
                c.path = path;
                c.form = form;
                String key = identify(c);
                Function<Call, Map<String, Object>> route = path.startsWith(API_PREFIX) ? routes.get(path.substring(API_PREFIX.length())) : null;
                Map<String, Object> answer;
                if (route == null) {
                    code = 404;
                    answer = err(404);
                } else {
                    answer = route.apply(c);
                }
                body = Json.write(answer);
                sign = sign(key + (form.containsKey("app_auth_key") ? form.get("app_auth_key") : ""), body);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set(SIGNATURE_HEADER, sign);
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * A page or image: member icons as stored, /login sends the browser on to its redirect, a
     * page with a form (pageForms) takes its posted fields, anything else a plain page naming the path.
     */
    private void page(HttpExchange ex, String path, Map<String, String> form) throws IOException {
        if (path.equals("/login")) {
            ex.getResponseHeaders().set("Location", form.getOrDefault("redirect", "/"));
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        byte[] bytes;
        String type;
        Member m;
        String text = path;
        synchronized (this) {
            Function<Map<String, String>, String> pageForm = pageForms.get(path.substring(Math.min(path.length(), API_PREFIX.length())));
            if (pageForm != null && path.startsWith(API_PREFIX)) {
                text = pageForm.apply("POST".equals(ex.getRequestMethod()) ? form : null);
            }
            m = path.startsWith("/icons/") ? members.get(path.substring(7).replace(".jpg", "")) : null;
            Object[] product = path.startsWith("/item/") ? productRow(path.substring(6)) : null;
            Member viewer = members.get(deviceBarcode);
            if (product != null && viewer != null) {
                // the device's member viewed a product page: newest first in its page history
                viewer.pageHistory.removeIf(h -> h.get("item_code").equals(product[0]));
                viewer.pageHistory.add(0, Json.obj("item_img", base + "/images/" + product[0] + ".png",
                        "material_name", product[2], "item_name", product[1], "item_code", product[0]));
            }
        }
        if (m != null && m.icon != null) {
            bytes = m.icon;
            type = "image/jpeg";
        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            bytes = pixel();
            type = "image/png";
        } else {
            path = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            bytes = ("<html><head><title>" + path + "</title></head><body>"
                    + (text.equals(path) ? "<p>" + path + "</p>" : text) + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    /** A store-side hook called over HTTP (for runs): the same methods the tests call. */
    private void store(HttpExchange ex, String hook, Map<String, String> f) throws IOException {
        Object done;
        switch (hook) {
            case "purchase": {
                List<Object> lines = new ArrayList<>();
                for (String line : f.getOrDefault("items", "").split(",")) {
                    String[] janQuantity = line.split(":");
                    lines.add(janQuantity[0]);
                    lines.add(janQuantity.length > 1 ? num(janQuantity[1], 1) : 1);
                }
                done = purchase(f.get("barcodeNo"), f.get("shop_cd"), f.get("date"), lines.toArray());
                break;
            }
            case "charge":
                chargePrepaid(f.get("UUID"), num(f.getOrDefault("amount", ""), 0));
                done = true;
                break;
            case "settle":
                done = settle(f.get("settlementId"), num(f.getOrDefault("amount", ""), 0));
                break;
            case "reviews":
                setReviewCounts(f.get("barcodeNo"), num(f.getOrDefault("review", ""), 0), num(f.getOrDefault("helpful", ""), 0),
                        num(f.getOrDefault("follow_to", ""), 0), num(f.getOrDefault("follow_from", ""), 0));
                done = true;
                break;
            case "hemming":
                done = members.containsKey(f.get("barcodeNo")) ? Boolean.TRUE : null;
                if (done != null) {
                    addHemming(f.get("barcodeNo"), f.get("item_name"), Double.parseDouble(f.getOrDefault("right", "0")),
                            Double.parseDouble(f.getOrDefault("left", "0")), f.getOrDefault("hemming_abs", ""));
                }
                break;
            case "prohibition":
                setPaymentProhibition(f.get("UUID"), "1".equals(f.get("on")));
                done = true;
                break;
            case "news":
                done = addNews(f.getOrDefault("category", "News"), f.getOrDefault("type", "1"), f.get("title"), f.getOrDefault("text", ""), f.getOrDefault("shop_cd", ""));
                break;
            case "maintenance":
                setMaintenance("1".equals(f.get("on")));
                done = true;
                break;
            default:
                done = null;
        }
        byte[] bytes = Json.write(done == null ? err(404) : ok("done", done)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(done == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    /** A 1x1 grey PNG for the image URLs in the answers (icons, stamps, shops, news). */
    private static byte[] pixel() {
        return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4XmM4c+YMAATMAmXAX/CdAAAAAElFTkSuQmCC");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(name, value); // a repeated field: the last one wins, as in CallDispatcher
        }
        return form;
    }

    // ----- keys and signature -----

    /** The app's request key: last 16 hex chars of SHA-256(key + decimal timestamp). */
    static String requestKey(String timestamp, String key) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((key + timestamp).getBytes(StandardCharsets.UTF_8));
            String hex = String.format("%040x", new BigInteger(1, d));
            return hex.substring(hex.length() - 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex HMAC-SHA256 of the UTF-8 body, keyed with the UTF-8 bytes of key. */
    public static String sign(String key, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finds the key the client holds (the one CallDispatcher signs with) from the request's
     * app_auth_key, sets c.member / c.keyOwner, and returns that key. A salt that hashes to the
     * request key is the client's; the resource key or "" means it holds none, except on routes
     * that always hash the resource key, where the device's last known key is used.
     */
    private String identify(Call c) {
        String name = c.path.startsWith(API_PREFIX) ? c.path.substring(API_PREFIX.length()) : c.path;
        String barcode = c.p("barcodeNo");
        // buildDefaultParams sends no barcode: those calls are for the device's member
        c.member = members.get(barcode.isEmpty() && defaultKeyRoutes.contains(name) ? deviceBarcode : barcode);
        String key = c.p("app_auth_key");
        String ts = c.p("app_timestamp");
        if (key.isEmpty() || ts.isEmpty()) {
            return deviceKey;
        }
        for (Map.Entry<String, Member> e : saltOwners.entrySet()) {
            if (requestKey(ts, e.getKey()).equals(key)) {
                c.keyOwner = e.getValue();
                if (c.member == null) {
                    c.member = e.getValue();
                }
                deviceKey = e.getKey();
                deviceBarcode = e.getValue().barcodeNo;
                return deviceKey;
            }
        }
        if (requestKey(ts, resourceKey).equals(key) && defaultKeyRoutes.contains(name)) {
            return deviceKey;
        }
        if (requestKey(ts, resourceKey).equals(key) || requestKey(ts, "").equals(key)) {
            deviceKey = resourceKey;
            deviceBarcode = barcode;
            return deviceKey;
        }
        return deviceKey;
    }

    private String newSalt(Member m) {
        m.salt = id(32);
        saltOwners.put(m.salt, m);
        return m.salt;
    }

    // ----- helpers -----

    private String id(int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String expiry() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 365L * 86400000L));
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("resultCode", 0);
        m.putAll(Json.obj(kv));
        return m;
    }

    private static Map<String, Object> err(int code) {
        return Json.obj("resultCode", code);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double dbl(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * One page of a list from the 1-based item position the loader sends ("start", or "page" on
     * URLs containing the paged setting; ServerListLoader sends items.size() + 1 under either
     * name); count = total.
     */
    private static Map<String, Object> pageOf(Call c, String listName, List<?> all) {
        int from = Math.max(1, num(c.form.containsKey("page") ? c.p("page") : c.p("start"), 1)) - 1;
        int size = c.form.containsKey("num") ? Math.max(1, num(c.p("num"), PAGE_SIZE)) : PAGE_SIZE;
        int to = Math.min(all.size(), from + size);
        List<?> items = from < to ? new ArrayList<>(all.subList(from, to)) : List.of();
        return ok(listName, items, "count", all.size());
    }

    private void route(String name, Function<Call, Map<String, Object>> handler) {
        routes.put(name, handler);
    }

    /** A route that needs the member; an unknown member answers 201. */
    private void memberRoute(String name, Function<Call, Map<String, Object>> handler) {
        routes.put(name, c -> c.member == null ? err(201) : handler.apply(c));
    }

    private Member newMember(String deviceToken, String adId) {
        String barcode;
        do {
            barcode = "2" + id(12);
        } while (members.containsKey(barcode));
        Member m = new Member(barcode, id(4));
        Map<String, Object> a = m.account;
        String year = new SimpleDateFormat("yyyy").format(new Date());
        a.putAll(Json.obj("nickName", "", "userIconImage", "", "officialUserStatus", "0", "country", "JPN",
                "gender", "0", "birthday", "", "tel", "", "ecMailAddress", "", "creditCardNo", "", "mgid", "",
                "mid", id(8), "lineuserid", "", "device_token", deviceToken, "netstoreId", "", "adid", adId,
                "twitterId", "", "facebookId", "", "googleId", "", "appleId", "", "milePushStage", "",
                "nearPointExpireDate", "", "mileExpireDate", year + "1231", "totalMile", 0L, "totalPoint", 0,
                "nextGiftPoint", 0, "nearPointExpireAmount", 0, "unread_important_news", 0, "stageUp", 0,
                "isUserIconImage", 0,
                "mile_period", Json.obj("this_year", Json.obj("start", year + "0101", "end", year + "1231"), "last_year", null)));
        m.push.putAll(Map.of("remindPush", "0", "campaignPush", "0", "storePush", "0"));
        m.gifts.add(Json.obj("couponId", "W" + id(6), "title", "Welcome coupon", "imageUrl", base + "/images/coupon.png",
                "imageDescription", "10% off one item", "linkUrl", base + "/coupon", "url", base + "/coupon",
                "status", "0", "storeType", "0"));
        newSalt(m);
        members.put(barcode, m);
        return m;
    }

    private static final String[][] STAGES = {{"010", "Regular", "0"}, {"020", "Silver", "500"}, {"030", "Gold", "1500"}, {"040", "Platinum", "5000"}};

    private void addMiles(Member m, long miles) {
        long before = (Long) m.account.get("totalMile");
        m.account.put("totalMile", before + miles);
        if (stage(before + miles) > stage(before)) {
            m.account.put("stageUp", 1);
        }
    }

    private static int stage(long miles) {
        int s = 0;
        for (int i = 0; i < STAGES.length; i++) {
            if (miles >= Long.parseLong(STAGES[i][2])) {
                s = i;
            }
        }
        return s;
    }

    /** The account as the app reads it (model/Account.java). */
    private Map<String, Object> account(Member m) {
        Map<String, Object> a = ok();
        a.putAll(m.account);
        long miles = (Long) m.account.get("totalMile");
        int s = stage(miles);
        int next = Math.min(s + 1, STAGES.length - 1);
        a.put("barcodeNo", m.barcodeNo);
        a.put("stageCd", STAGES[s][0]);
        a.put("stageName", STAGES[s][1]);
        a.put("nextStageCd", STAGES[next][0]);
        a.put("nextStageName", STAGES[next][1]);
        // the chart reads the current stage's start and the next stage's mark; -1: no next stage
        a.put("currentGiftMileFrom", next == s ? -1L : Long.parseLong(STAGES[s][2]));
        a.put("nextGiftMile", Long.parseLong(STAGES[next][2]));
        int unread = 0;
        for (Object[] n : news) {
            if (inFeed(n, m) && !m.readNews.contains((String) n[0])) {
                unread++;
            }
        }
        a.put("unread_notice", unread);
        return a;
    }

    private Map<String, Object> shop(Object[] s, Member m, double lat, double lng) {
        double dist = distanceKm(lat, lng, (Double) s[6], (Double) s[7]);
        return Json.obj("shop_cd", s[0], "shop_name", s[1], "zip_code", "100-0000", "address", s[5],
                "pref_name", s[3], "city_name", s[4], "access", "", "tel1", "03-0000-" + s[0], "tel2", "",
                "bussiness_hours1", "10:00-21:00", "bussiness_hours2", "", "bussiness_hours3", "",
                "search_keyword", s[1], "shop_category", "1", "lineup", "", "service", "", "closed_data", "",
                "deleted", "0", "shop_url", base + "/shop/" + s[0], "shopImageUrl", base + "/images/shop_" + s[0] + ".png",
                "favorite", m != null && m.followed.containsKey((String) s[0]) ? "1" : "0", "auto_follow_flag", "0",
                "dist", String.format("%.2f", dist), "country_cd", "JPN", "latitude", s[6], "longitude", s[7],
                "updated", "20240401000000");
    }

    private static Map<String, Object> reviewCount(Member m, int kind) {
        return Json.obj("count", String.valueOf(m.reviewCounts[kind]), "ids", List.of());
    }

    private static Object[] productRow(String jan) {
        for (Object[] p : PRODUCTS) {
            if (p[0].equals(jan)) {
                return p;
            }
        }
        return null;
    }

    private static Object[] shopRow(String code) {
        for (Object[] s : SHOPS) {
            if (s[0].equals(code)) {
                return s;
            }
        }
        return null;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private Map<String, Object> news(Object[] n, Member m) {
        String id = (String) n[0];
        int count = 0;
        for (Member other : members.values()) {
            count += other.clipped.containsKey(id) ? 1 : 0;
        }
        return Json.obj("newsid", id, "article_newsid", id, "category", n[7], "title", n[2],
                "thumbnail_img_url", base + "/images/" + id + ".png", "issue_date", n[6],
                "detail_img_url", base + "/images/" + id + "_detail.png", "news_text", n[3], "link_text", "More",
                "link_url", base + "/news/" + id, "closed", "0", "share_url", base + "/news/" + id, "shop_cd", n[4],
                "new_flag", m != null && m.readNews.contains(id) ? "0" : "1", "sjan", "", "out_browser_flag", "0",
                "direct_view_flag", "0", "clip_status", m != null && m.clipped.containsKey(id) ? "1" : "0",
                "is_optout", "0", "delivery_type_code", n[5], "news_follower_count", count);
    }

    /** Whether the feed lists the article for the member: a member who follows shops gets their news and the news that names no shop. */
    private static boolean inFeed(Object[] n, Member m) {
        return m == null || m.followed.isEmpty() || "".equals(n[4]) || m.followed.containsKey((String) n[4]);
    }

    private Object[] newsRow(String id) {
        for (Object[] n : news) {
            if (n[0].equals(id)) {
                return n;
            }
        }
        return null;
    }

    /** The pay of the request's UUID; the prepaid calls send no UUID: the member's pay then. */
    private Pay pay(Call c) {
        Pay pay = pays.get(c.p("UUID"));
        if (pay == null && c.p("UUID").isEmpty() && c.member != null) {
            for (Pay p : pays.values()) {
                if (p.barcodeNo.equals(c.member.barcodeNo)) {
                    return p;
                }
            }
        }
        return pay;
    }

    /** A route for a pay UUID that has agreed; others answer 403 (not configured). */
    private void payRoute(String name, Function<Call, Map<String, Object>> handler) {
        routes.put(name, c -> pay(c) == null ? err(403) : handler.apply(c));
    }

    // ----- routes: the API path settings' values (res/values/settings.xml, strings_pay.xml) -----

    private void defineRoutes() {
        defaultKeyRoutes.addAll(List.of("api_check_status", "register", "api_login_url_register",
                "api_account_status", "api_news_read", "url_exe_bs_004"));

        // start-up (SplashFragment)
        memberRoute("api_app_auth_key", c -> c.keyOwner != c.member ? err(201)
                : ok("barcodeNo", c.member.barcodeNo, "app_auth_salt", issue(c.member)));
        route("api_check_status", c -> ok());
        route("master_api_add", this::masterList);
        route("api_check_session", c -> c.p("barcodeNo").isEmpty() || (c.member != null && c.keyOwner == c.member) ? ok() : err(201));
        memberRoute("api_check_barcode_pin", c -> c.keyOwner != c.member ? err(201)
                : ok("barcodeNo", c.member.barcodeNo, "barcodePin", c.member.barcodePin));

        // registration, restore, account
        route("register", c -> {
            Member m = newMember(c.p("deviceToken"), c.p("adID"));
            deviceBarcode = m.barcodeNo;
            deviceKey = m.salt;
            return ok("barcodeNo", m.barcodeNo, "app_auth_salt", m.salt);
        });
        route("api_barcode_change", this::restore);
        memberRoute("url_exe_bs_004", c -> c.member.barcodeNo.equals(c.p("nowBarcodeNo")) && c.member.barcodePin.equals(c.p("nowBarcodePin"))
                ? ok("barcodeNo", c.member.barcodeNo, "barcodePin", c.member.barcodePin) : err(201));
        memberRoute("api_account_get", c -> account(c.member));
        memberRoute("api_account_submit", c -> {
            String token = c.form.containsKey("deviceToken") ? c.p("deviceToken") : c.p("device_token");
            c.member.account.put("device_token", token);
            if (c.form.containsKey("adID")) {
                c.member.account.put("adid", c.p("adID"));
            }
            return ok();
        });
        memberRoute("api_v20_endpoint_user_profile", c -> {
            Map<String, Object> a = c.member.account;
            if (c.form.containsKey("gender")) {
                a.put("gender", c.p("gender"));
            }
            a.put("birthday", c.p("birthday"));
            a.put("nickName", c.p("nickName"));
            String icon = c.p("iconFile");
            if (icon.equals("DELETE")) {
                c.member.icon = null;
                a.put("userIconImage", "");
                a.put("isUserIconImage", 0);
            } else if (!icon.isEmpty()) {
                try {
                    c.member.icon = Base64.getDecoder().decode(icon);
                } catch (IllegalArgumentException e) {
                    return err(201);
                }
                a.put("userIconImage", base + "/icons/" + c.member.barcodeNo + ".jpg");
                a.put("isUserIconImage", 1);
            }
            return ok();
        });
        memberRoute("api_account_status", c -> {
            c.member.deleteToken = id(16);
            return ok("status", "0", "deleteToken", c.member.deleteToken);
        });
        for (String step : List.of("api_delete_member_check_ms1", "api_delete_member_check_ms2", "api_delete_member_check_apms",
                "api_delete_member_ms1", "api_delete_member_ms2", "api_delete_member_apms")) {
            memberRoute(step, c -> c.member.deleteToken.isEmpty() || !c.member.deleteToken.equals(c.p("deleteToken")) ? err(208) : ok("deleteToken", c.member.deleteToken));
        }
        memberRoute("api_delete_member_complete", c -> {
            if (c.member.deleteToken.isEmpty() || !c.member.deleteToken.equals(c.p("deleteToken"))) {
                return err(208);
            }
            members.remove(c.member.barcodeNo);
            saltOwners.values().removeIf(m -> m == c.member);
            deviceBarcode = "";
            deviceKey = resourceKey;
            return ok();
        });
        route("api_login_url_register", c -> ok("loginUrl", base + "/login?redirect="
                + URLEncoder.encode(c.p("redirectUrl"), StandardCharsets.UTF_8)));

        // side menu links
        memberRoute("api_path_mmodify", c -> {
            String card = c.p("creditCardId");
            String birthday = c.p("creditCardBirthday");
            if (!card.matches("\\d{12}") || !birthday.matches("\\d{8}")) {
                return err(201);
            }
            c.member.account.put("creditCardNo", card);
            c.member.account.put("birthday", birthday);
            return ok();
        });
        memberRoute("api_path_iefloginsuccess", c -> netStoreLogin(c) ? ok() : err(801));
        memberRoute("netstore_link", c -> {
            if (!netStoreLogin(c)) {
                return err(801);
            }
            c.member.account.put("ecMailAddress", c.p("ecMailAddress"));
            c.member.account.put("netstoreId", "N" + c.member.barcodeNo);
            c.member.ecPassword = c.p("ecPassword");
            return ok();
        });
        memberRoute("api_sns_directory", c -> {
            String field = "apple".equals(c.p("SNS")) ? "appleId" : "google".equals(c.p("SNS")) ? "googleId" : null;
            if (field == null || c.p("userId").isEmpty()) {
                return err(202);
            }
            for (Member other : members.values()) {
                if (other != c.member && c.p("userId").equals(other.account.get(field))) {
                    return err(201);
                }
            }
            c.member.account.put(field, c.p("userId"));
            return ok();
        });
        memberRoute("login_with_sns_api", c -> {
            String field = "apple".equals(c.p("SNS")) ? "appleId" : "google".equals(c.p("SNS")) ? "googleId" : null;
            if (field == null) {
                return err(202);
            }
            c.member.account.put(field, "");
            return ok();
        });
        memberRoute("purchase_history_path", c -> {
            // the years from startDate to endDate (yyyy or longer prefixes of tradeDate), oldest trade date first
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : c.member.purchases) {
                String date = (String) p.get("tradeDate");
                if (date.substring(0, c.p("startDate").length()).compareTo(c.p("startDate")) >= 0
                        && date.substring(0, c.p("endDate").length()).compareTo(c.p("endDate")) <= 0) {
                    list.add(p);
                }
            }
            list.sort(java.util.Comparator.comparing(p -> (String) p.get("tradeDate")));
            if (!"asc".equals(c.p("sortKey"))) {
                Collections.reverse(list);
            }
            Map<String, Object> page = pageOf(c, "purchaseHistory", list);
            page.put("errorMessage", "");
            return page;
        });
        memberRoute("fetch_user_review_count_path", c -> ok("data", Json.obj("nickname", c.member.account.get("nickName"),
                "icon_url", c.member.account.get("userIconImage"), "official_user_status", "0", "customer_status", "0",
                "review", reviewCount(c.member, 0), "helpful", reviewCount(c.member, 1),
                "follow_to", reviewCount(c.member, 2), "follow_from", reviewCount(c.member, 3),
                "clip", Json.obj("count", String.valueOf(c.member.clipped.size()), "ids", new ArrayList<>(c.member.clipped.keySet())),
                "is_entry_follow", "0", "is_entry_follow_id", "")));
        memberRoute("api_push_status_get", c -> ok(c.member.push.entrySet().stream()
                .flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray()));
        memberRoute("api_push_status_register", c -> {
            for (String k : List.of("remindPush", "campaignPush", "storePush")) {
                if (c.form.containsKey(k)) {
                    c.member.push.put(k, c.p(k));
                }
            }
            return ok();
        });

        // coupons, deliveries, hemming
        memberRoute("gift_api_add", c -> ok("gifts", c.member.gifts));
        memberRoute("api_delivery_list", c -> pageOf(c, "items", c.member.deliveries));
        memberRoute("api_items_post", c -> {
            Object items;
            try {
                items = Json.read(c.p("items"));
            } catch (RuntimeException e) {
                return err(201);
            }
            if (!(items instanceof List)) {
                return err(201);
            }
            // the app posts the whole edited list: it replaces the stored one
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object o : (List<?>) items) {
                Map<?, ?> item = (Map<?, ?>) o;
                String jan = String.valueOf(item.get("jan"));
                String name = productRow(jan) == null ? jan : (String) productRow(jan)[1];
                Object qty = item.get("qty");
                list.add(Json.obj("delivery_id", "D" + id(8), "jan", jan, "product_name", name,
                        "qty", qty instanceof Double ? String.valueOf(((Double) qty).intValue()) : String.valueOf(qty),
                        "add_date", item.get("add_date") == null ? now() : String.valueOf(item.get("add_date")),
                        "status", "0", "delivery_cd", "", "slip_no", "", "last_date", 0, "title", name,
                        "image_url", base + "/images/" + jan + ".png", "detail_url", base + "/item/" + jan));
            }
            c.member.deliveries.clear();
            c.member.deliveries.addAll(list);
            return ok();
        });
        memberRoute("hemming_setting_api_add", c -> pageOf(c, "hemming_setting_list", c.member.hemming));

        // shops, check-in
        route("shops_api_add", c -> {
            double lat = dbl(c.p("latitude"), 35.681236);
            double lng = dbl(c.p("longitude"), 139.767125);
            double dist = dbl(c.p("dist"), 3.0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] s : SHOPS) {
                if (distanceKm(lat, lng, (Double) s[6], (Double) s[7]) <= dist) {
                    list.add(shop(s, c.member, lat, lng));
                }
            }
            list.sort((a, b) -> Double.compare(dbl((String) a.get("dist"), 0), dbl((String) b.get("dist"), 0)));
            return pageOf(c, "shops", list);
        });
        route("shops_api_add_post", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] s : SHOPS) {
                list.add(shop(s, c.member, 35.681236, 139.767125));
            }
            return pageOf(c, "shops", list);
        });
        memberRoute("api_favorite_store", c -> {
            List<String> codes = new ArrayList<>(c.member.followed.keySet());
            if (!"regdate_asc".equals(c.p("sort_key"))) {
                Collections.reverse(codes);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String code : codes) {
                list.add(shop(shopRow(code), c.member, dbl(c.p("latitude"), 35.681236), dbl(c.p("longitude"), 139.767125)));
            }
            return pageOf(c, "shops", list);
        });
        memberRoute("api_shop_get", c -> {
            if (shopRow(c.p("shop_cd")) == null) {
                return err(201);
            }
            c.member.followed.put(c.p("shop_cd"), now());
            return ok();
        });
        memberRoute("api_shops_get", c -> {
            for (String code : c.p("shop_list").split(",")) {
                c.member.followed.remove(code.trim());
            }
            return ok();
        });
        memberRoute("shop_checkin", c -> {
            Object[] s = shopRow(c.p("shop_cd"));
            if (s == null) {
                return err(201);
            }
            String today = now().substring(0, 8);
            for (Map<String, Object> done : c.member.checkins) {
                if (done.get("shop_cd").equals(s[0]) && ((String) done.get("checkin_datetime")).startsWith(today)) {
                    return err(202);
                }
            }
            int index = c.member.checkins.size() + 1;
            String img = base + "/images/stamp/{size}/" + c.p("stamp_id") + ".png";
            Map<String, Object> row = Json.obj("shop_cd", s[0], "shop_name", s[1], "checkin_datetime", now(),
                    "stamp_id", c.p("stamp_id"), "stamp_index", index, "stamp_img", img,
                    "country_pref_cd", s[2], "country_pref_name", s[3]);
            c.member.checkins.add(0, row);
            addMiles(c.member, 10);
            return ok("mile", 10, "stamp_index", index, "checkin_datetime", row.get("checkin_datetime"),
                    "stamp_img", img, "stamp_img_voiceover", "Stamp of " + s[1]);
        });
        memberRoute("api_list_checkin", c -> {
            Map<String, Map<String, Object>> byPref = new LinkedHashMap<>();
            for (Map<String, Object> row : c.member.checkins) {
                byPref.putIfAbsent((String) row.get("country_pref_cd"), row);
            }
            return pageOf(c, "checkin", new ArrayList<>(byPref.values()));
        });
        memberRoute("api_history_api", c -> pageOf(c, "checkin", c.member.checkins));
        memberRoute("api_nearby_info_all", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String code : c.p("shop_cd").split(",")) {
                Object[] s = shopRow(code.trim());
                if (s != null) {
                    list.add(Json.obj("shop_name", s[1], "link_url", base + "/shop/" + s[0], "info_list", List.of()));
                }
            }
            return pageOf(c, "shops", list);
        });

        // news, likes, favourites
        route("api_news_list", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] n : news) {
                if (inFeed(n, c.member) && (c.p("type").isEmpty() || c.p("type").equals(n[1]))) {
                    list.add(news(n, c.member));
                }
            }
            return pageOf(c, "news", list);
        });
        route("get_muji_news_api_path", c -> {
            Object[] n = newsRow(c.p("newsid"));
            return n == null ? err(201) : ok(news(n, c.member).entrySet().stream()
                    .flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray());
        });
        memberRoute("api_news_read", c -> {
            c.member.readNews.add(c.form.containsKey("newsId") ? c.p("newsId") : c.p("newsid"));
            return ok();
        });
        memberRoute("news_like", c -> {
            String id = c.p("newsid");
            if (newsRow(id) == null) {
                return err(201);
            }
            // a like clips the article, an unlike unclips it: one state for likes and favourites
            boolean liked = c.member.clipped.remove(id) == null;
            if (liked) {
                c.member.clipped.put(id, now());
            }
            return ok("like", liked ? "1" : "0", "news_follower_count", news(newsRow(id), c.member).get("news_follower_count"));
        });
        memberRoute("api_favorite_article", c -> {
            return ok("count", c.member.clipped.containsKey(c.p("article_newsid")) ? 1 : 0);
        });
        memberRoute("api_favorite_article_delete", c -> {
            c.member.clipped.remove(c.p("newsid"));
            return ok();
        });
        memberRoute("api_favorite_article_list", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> e : c.member.clipped.entrySet()) {
                Object[] n = newsRow(e.getKey());
                if (n != null) {
                    list.add(Json.obj("newsid", n[0], "thumbnail_img_url", base + "/images/" + n[0] + ".png", "category", n[7],
                            "title", n[2], "news_text", n[3], "link_url", base + "/news/" + n[0], "add_date", e.getValue()));
                }
            }
            return pageOf(c, "items", list);
        });
        memberRoute("api_favorite_event", c -> pageOf(c, "items", new ArrayList<>(c.member.events.values())));
        memberRoute("favorite_event_remove", c -> {
            if ("0".equals(c.p("favorite_flag"))) {
                c.member.events.remove(c.p("event_id"));
            }
            return ok();
        });
        memberRoute("api_favorite_product", c -> pageOf(c, "items", new ArrayList<>(c.member.products.values())));
        memberRoute("favorite_item_list", c -> {
            for (String jan : c.p("item_list").split(",")) {
                c.member.products.remove(jan.trim());
            }
            return ok();
        });

        // shopping, search, cart, voice
        route("path_api_shopping_info", c -> {
            List<Map<String, Object>> categories = new ArrayList<>();
            Map<String, List<Map<String, Object>>> subs = new LinkedHashMap<>();
            for (Object[] p : PRODUCTS) {
                subs.computeIfAbsent((String) p[4], k -> new ArrayList<>()).add(Json.obj("subcategory_img",
                        base + "/images/" + p[0] + ".png", "subcategoryName", p[1], "subcategory_url", base + "/item/" + p[0]));
            }
            subs.forEach((name, list) -> categories.add(Json.obj("categoryName", name, "subcategories", list)));
            List<Map<String, Object>> products = new ArrayList<>();
            for (Object[] p : PRODUCTS) {
                products.add(Json.obj("image_url", base + "/images/" + p[0] + ".png", "material_name", p[2],
                        "item_name", p[1], "item_url", base + "/item/" + p[0]));
            }
            Map<String, Object> info = ok("search_result_product_list", products, "categories", categories, "services", List.of());
            for (Object[] section : SHOPPING) {
                List<Map<String, Object>> entries = new ArrayList<>();
                for (int i = 1; i + 1 < section.length; i += 2) {
                    String url = base + section[i + 1];
                    entries.add(Json.obj("message", section[i], "title", section[i], "image_name", section[i],
                            "image_url", url + ".png", "detail_url", url));
                }
                info.put((String) section[0], entries);
            }
            return info;
        });
        memberRoute("page_history_api_add", c -> pageOf(c, "page_history", c.member.pageHistory));
        route("search_suggest", c -> {
            String word = c.p("selectedFreeWordList").toLowerCase();
            List<Map<String, Object>> cats = new ArrayList<>();
            List<Map<String, Object>> skus = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Object[] p : PRODUCTS) {
                if (!word.isEmpty() && (((String) p[1]).toLowerCase().contains(word) || ((String) p[4]).toLowerCase().contains(word))) {
                    if (seen.add((String) p[3])) {
                        cats.add(Json.obj("categoryCode", p[3], "name", p[4]));
                    }
                    skus.add(Json.obj("sku", p[0], "title", p[1]));
                }
            }
            return ok("categoryList", cats, "skuList", skus);
        });
        route("api_pinpoint_title", c -> ok("hasShoppingCart", c.member != null && !c.member.deliveries.isEmpty()));
        route("GoogleService_Query", c -> c.p("text").isEmpty() ? ok("actionType", "Reset")
                : ok("actionType", "WebView", "url", base + "/search_result?q=" + URLEncoder.encode(c.p("text"), StandardCharsets.UTF_8)));

        // Passport Pay
        memberRoute("pay_agreement", c -> {
            if (c.p("UUID").isEmpty()) {
                return err(403);
            }
            Pay pay = pays.computeIfAbsent(c.p("UUID"), k -> new Pay());
            pay.barcodeNo = c.member.barcodeNo;
            if (pay.prepaidId.isEmpty()) {
                pay.prepaidId = "P" + id(15);
            }
            return ok();
        });
        payRoute("api_get_pay_setting", c -> ok("paymentProhibition", pay(c).paymentProhibition, "paymentLimitation", false,
                "paymentMethod", pay(c).paymentMethod, "authMethod", pay(c).authMethod));
        payRoute("api_get_sms_auth_setting", c -> {
            Pay pay = pay(c);
            Member m = members.get(pay.barcodeNo);
            return ok("SMSTelNo", pay.smsTelNo, "deliveryTelNo", m == null ? "" : m.account.get("tel"),
                    "SMSAuthLockTimeLeft", pay.smsFailures >= 5 ? 600 : 0, "SMSAuthLockStatus", pay.smsFailures >= 5,
                    "SMSAuthStatus", pay.smsAuthStatus);
        });
        payRoute("api_set_sms_auth_setting", c -> {
            Pay pay = pay(c);
            pay.useDeliveryTelNo = "true".equals(c.p("useDeliveryTelNo"));
            if (!pay.useDeliveryTelNo) {
                if (!c.p("SMSTelNo").matches("\\d{10,12}")) {
                    return err(201);
                }
                pay.smsTelNo = c.p("SMSTelNo");
            }
            pay.registrationCode = id(8);
            pay.smsCode = id(6);
            return ok("registrationCode", pay.registrationCode);
        });
        payRoute("url_sms_auth_request_sms", c -> {
            pay(c).smsCode = id(6);
            return ok();
        });
        payRoute("api_verify_sms_auth_code", c -> {
            Pay pay = pay(c);
            if (pay.smsFailures >= 5) {
                return err(202);
            }
            if (pay.smsCode.isEmpty() || !pay.smsCode.equals(c.p("authenticationCode"))
                    || (!c.p("registrationCode").isEmpty() && !pay.registrationCode.equals(c.p("registrationCode")))) {
                pay.smsFailures++;
                return err(201);
            }
            pay.smsFailures = 0;
            pay.smsAuthStatus = true;
            return ok();
        });
        payRoute("api_reset_sms_auth_setting", c -> {
            Pay pay = pay(c);
            pay.smsAuthStatus = false;
            pay.smsFailures = 0;
            pay.smsTelNo = "";
            pay.smsCode = "";
            return ok();
        });
        payRoute("api_update_pay_auth_method", c -> {
            if (c.p("authMethod").isEmpty()) {
                return err(201);
            }
            pay(c).authMethod = c.p("authMethod");
            return ok();
        });
        payRoute("api_pay_auth_log", c -> ok());
        payRoute("api_prepaid_get_card", c -> ok("prepaidID", pay(c).prepaidId));
        payRoute("prepaid_balance", c -> ok("prepaidBalance", pay(c).prepaidBalance));
        payRoute("api_prepaid_charge_status", c -> {
            Pay pay = pay(c);
            Map<String, Object> a = ok("chargeStatus", pay.lastCharge == null ? "waiting" : "complete",
                    "completionPageView", pay.lastCharge != null && !pay.chargeViewed);
            if (pay.lastCharge != null) {
                a.putAll(pay.lastCharge);
            }
            return a;
        });
        payRoute("api_prepaid_charge_done", c -> {
            pay(c).chargeViewed = true;
            return ok();
        });
        payRoute("settlement_token", c -> {
            Pay pay = pay(c);
            if (pay.paymentProhibition) {
                return err(403);
            }
            String sid = id(20);
            long expires = System.currentTimeMillis() + 300_000L;
            pay.settlements.put(sid, Json.obj("settlementId", sid, "status", "waiting", "paymentMethod", pay.paymentMethod));
            return ok("settlementId", sid, "paymentType", pay.paymentMethod, "expirationTimeLeft", 300,
                    "expirationTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(expires)));
        });
        route("passport_pay_settlement_status_path", c -> {
            for (Pay pay : pays.values()) {
                Map<String, Object> s = pay.settlements.get(c.p("settlementId"));
                if (s != null) {
                    Map<String, Object> a = ok();
                    a.putAll(s);
                    return a;
                }
            }
            return err(201);
        });
    }

    private boolean netStoreLogin(Call c) {
        return !c.p("ecPassword").isEmpty() && c.p("ecPassword").equals(netStores.get(c.p("ecMailAddress")));
    }

    /** The page's form: its fields, and on a post what was done; hidden: the member the page was shown to, or null. */
    private static String form(String done, String hidden, String... fields) {
        StringBuilder html = new StringBuilder(done == null ? "" : "<p>" + done + "</p>").append("<form method=\"post\">");
        if (hidden != null) {
            html.append("<input type=\"hidden\" name=\"barcodeNo\" value=\"").append(hidden).append("\">");
        }
        for (String field : fields) {
            html.append("<label>").append(field).append(" <input name=\"").append(field).append("\"></label>");
        }
        return html.append("<button type=\"submit\">OK</button></form>").toString();
    }

    private void definePages() {
        // the net-store registration page makes an account that the net-store login then accepts
        pageForms.put("quality_net_store_registred_info_url", f -> {
            String mail = f == null ? "" : f.getOrDefault("ecMailAddress", "");
            String password = f == null ? "" : f.getOrDefault("ecPassword", "");
            boolean made = mail.contains("@") && !password.isEmpty() && netStores.putIfAbsent(mail, password) == null;
            return form(f == null ? null : made ? "Registered " + mail : "Not registered", null, "ecMailAddress", "ecPassword");
        });
        // the payment settings page, shown to the device's member, sets the payment method of that member's pay
        pageForms.put("accost_payment_setting", f -> {
            String method = f == null ? "" : f.getOrDefault("paymentMethod", "");
            String barcode = f == null ? deviceBarcode : f.getOrDefault("barcodeNo", "");
            Pay pay = null;
            for (Pay p : pays.values()) {
                pay = p.barcodeNo.equals(barcode) ? p : pay;
            }
            boolean set = pay != null && List.of("PREPAID", "CREDIT").contains(method);
            if (set) {
                pay.paymentMethod = method;
            }
            return form(f == null ? null : set ? "Payment method " + method : "Not set", barcode, "paymentMethod");
        });
    }

    /** App-auth key: a new salt for the member, signed with the key the client still holds. */
    private String issue(Member m) {
        String salt = newSalt(m);
        deviceBarcode = m.barcodeNo;
        deviceKey = salt;
        return salt;
    }

    /** Master list: terms of use and config; resultCode 40001 (with the same list) in maintenance. */
    private Map<String, Object> masterList(Call c) {
        String checklist = Json.write(Json.obj("checklist", List.of(
                Json.obj("text", "Terms of use", "linktext", "Read", "linkurl", base + "/terms", "iframeid", "terms",
                        "sectionid", "1", "supportinfokey", "termsofuse"),
                Json.obj("text", "Privacy policy", "linktext", "Read", "linkurl", base + "/privacy", "iframeid", "privacy",
                        "sectionid", "1", "supportinfokey", "privacypolicy"))));
        List<Object> lists = List.of(
                Json.obj("masterCategory", "terms_of_use", "List", List.of(
                        Json.obj("Name", "Passport terms", "Code", "mujipassport", "option1", "1", "option2", "20240401",
                                "option3", "The terms of use were updated.", "option4", checklist),
                        Json.obj("Name", "Pay terms", "Code", "mujipassportpay", "option1", "1", "option2", "20240401",
                                "option3", "The pay terms were updated.", "option4", ""))),
                Json.obj("masterCategory", "config", "List", List.of(
                        Json.obj("Name", "required version", "Code", "requiedversion", "option1", "1.0.0", "option2", "", "option3", "", "option4", ""),
                        Json.obj("Name", "maintenance", "Code", "maintenance", "option1", "Maintenance in progress",
                                "option2", base + "/maintenance", "option3", "", "option4", ""),
                        Json.obj("Name", "default icon", "Code", "userdefaulticonurl", "option1", base + "/images/default_icon.png",
                                "option2", "", "option3", "", "option4", ""))));
        Map<String, Object> page = pageOf(c, "masterList", lists);
        if (maintenance) {
            page.put("resultCode", 40001);
        }
        return page;
    }

    /** Restore (api_barcode_change): idType 1 barcode+PIN, 2 mail+password, 3 birthday+card, 4 Apple, 5 Google. */
    private Map<String, Object> restore(Call c) {
        String id = c.p("oldBarcodeNo");
        String secret = c.p("oldBarcodePin");
        Member found = null;
        for (Member m : members.values()) {
            switch (c.p("idType")) {
                case "1":
                    if (m.barcodeNo.equals(id)) {
                        if (!m.barcodePin.equals(secret)) {
                            return err(203); // wrong PIN
                        }
                        found = m;
                    }
                    break;
                case "2":
                    if (!id.isEmpty() && id.equals(m.account.get("ecMailAddress"))) {
                        if (!m.ecPassword.equals(secret)) {
                            return err(202);
                        }
                        found = m;
                    }
                    break;
                case "3":
                    if (!secret.isEmpty() && secret.equals(m.account.get("creditCardNo"))) {
                        if (!id.equals(m.account.get("birthday"))) {
                            return err(205); // wrong birthday
                        }
                        found = m;
                    }
                    break;
                case "4":
                case "5":
                    if (!id.isEmpty() && id.equals(m.account.get("4".equals(c.p("idType")) ? "appleId" : "googleId"))) {
                        found = m;
                    }
                    break;
                default:
                    return err(203);
            }
            if (found != null) {
                break;
            }
        }
        if (found == null) {
            return err(201);
        }
        return ok("barcodeNo", found.barcodeNo, "app_auth_salt", issue(found));
    }
}
