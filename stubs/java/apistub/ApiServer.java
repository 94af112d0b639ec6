// Stand-in for the app's API server ("https://service.example/api") and its photo upload server
// ("http://upload.example"), which cannot be had. It serves on 127.0.0.1 only what the app calls
// (network/RequestUtils, Service/PictureUploadManager, app/UserAgreementActivity's page), with the
// JSON keys of the app's model classes and the error codes of utils/ApiErrorHelper. State is kept in
// memory and starts empty; every reply is computed from the requests it has had. Errors are a 4xx
// status with {code, message}.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {

    private static final int PAGE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // Error codes, named after their ApiErrorHelper strings.
    private static final int PHONE_FORMAT_ERROR = 11001, VERIFICATION_CODE_ERROR = 11002, UNAUTHORIZED = 11004,
            NEED_PERMISSION = 11005, STORY_NOT_EXISTS = 11006, COMMENT_NOT_EXISTS = 11007, PARAMETER_REQUIRED = 11009,
            PARAMETER_TYPE_MISMATCH = 11010, TEXT_TOO_SHORT = 11011, PLATFORM_NOT_SUPPORTED = 11013,
            USER_ORDER_ALREADY_EXISTED = 11019, ORDER_NOT_EXISTS = 11020, UNEXPECTED_ACTION = 11021,
            NUMBER_TOO_SMALL = 11023, ACTION_UNEXPECTED_STATUS = 11026, ACTION_SATISFIED_STATUS = 11027,
            ACTION_ORDER_UNEXPECTED_STATUS = 11028, ACTION_ORDER_SATISFIED_STATUS = 11029;

    private static class Entity { int id; final String created = now(); }
    private static final class User extends Entity { String phone, name = ""; Image avatar; boolean settings; }
    private static final class Image extends Entity { byte[] data; String type; int width, height; }
    private static final class Story extends Entity {
        User owner; String title, description, link, platform, itemId, pickup, remark, payment, status = "opening", updated = created;
        float price, originalPrice, freight; int target; List<Image> images = new ArrayList<>();
    }
    private static final class Order extends Entity { Story story; User user; int quantity; String description, status = "opening", updated = created; }
    private static final class Comment extends Entity { Story story; User user; String text; Comment reply; boolean deleted; }
    private static final class Note extends Entity { User to, sender; String type; Story story; Order order; Comment comment; boolean unread = true; }
    private static final class Device { String id, apikey = UUID.randomUUID().toString(), version, created = now(), updated; User user; boolean active; }

    private static final class Fail extends RuntimeException {
        final int status, code;
        Fail(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    private record Part(String type, byte[] data) {}
    private record Route(String method, Pattern path, Function<Req, Object> handler) {}

    /** One request: its normalized path, query, form fields (url-encoded or multipart) and files. */
    private static final class Req {
        final String method, path, token;
        final Map<String, String> q = new HashMap<>(), f = new HashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        Matcher m;
        User me;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            token = ex.getRequestHeaders().getFirst("Authorization");
            String raw = ex.getRequestURI().toString(); // as sent, so "//api/users/~me" keeps its path
            int qi = raw.indexOf('?');
            path = (qi < 0 ? raw : raw.substring(0, qi)).replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            if (qi >= 0) decode(raw.substring(qi + 1), q);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (body.length > 0) decode(new String(body, UTF_8), f);
        }

        private static void decode(String s, Map<String, String> into) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("\r\n--" + boundary).getBytes(ISO_8859_1);
            int pos = indexOf(body, ("--" + boundary).getBytes(ISO_8859_1), 0);
            while (pos >= 0) {
                int start = pos + delimiter.length - 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
                int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
                if (next < 0) return;
                String head = new String(body, start, headEnd - start, UTF_8);
                String name = group(head, "[;\\s]name=\"([^\"]*)\""), filename = group(head, "filename=\"([^\"]*)\"");
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
                if (filename == null) f.put(name, new String(data, UTF_8));
                else files.put(name, new Part(group(head, "(?i)Content-Type:\\s*(\\S+)"), data));
                pos = next + 2;
            }
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static String group(String s, String regex) {
            Matcher m = Pattern.compile(regex).matcher(s);
            return m.find() ? m.group(1) : null;
        }

        int id(int group) { return ApiServer.number(m.group(group), "id"); }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Image> images = new ArrayList<>();
    private final List<Story> stories = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), sentCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastCode;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        on("GET", "/api/login", this::sendCode);
        on("POST", "/api/login", this::login);
        on("GET", "/api/users/~me", r -> user(me(r)));
        on("POST", "/api/users/~me", this::setMe);
        on("GET", "/api/users/(\\d+)/stories", r -> page(r, "stories", only(stories, s -> s.owner.id == r.id(1)), s -> story(s, r.me)));
        on("GET", "/api/users/(\\d+)/orders", r -> {
            User me = me(r);
            return page(r, "orders", only(orders, o -> o.user.id == r.id(1)), o -> order(o, me));
        });
        on("POST", "/api/stories", this::createStory);
        on("GET", "/api/update", r -> {
            User me = me(r);
            return page(r, "updates", stories, s -> update(s, me));
        });
        on("GET", "/api/explore", r -> json("updates", array(newestFirst(stories), s -> update(s, null))));
        on("GET", "/api/drafts", this::draft);
        on("GET", "/api/stories/(\\d+)/comments", r -> {
            Story s = story(r.id(1));
            return page(r, "comments", only(comments, c -> !c.deleted && c.story == s), this::comment);
        });
        on("POST", "/api/stories/(\\d+)/comments", this::createComment);
        on("DELETE", "/api/comments/(\\d+)", this::deleteComment);
        on("GET", "/api/stories/(\\d+)/orders", r -> {
            Story s = story(r.id(1));
            return page(r, "orders", ordersOf(s, "opening", "waiting", "delivering", "received", "closed"), o -> order(o, r.me));
        });
        on("POST", "/api/stories/(\\d+)/orders", this::createOrder);
        on("GET", "/api/stories/(\\d+)/orders/~me", r -> {
            Order o = orderOf(story(r.id(1)), me(r));
            if (o == null) throw new Fail(404, ORDER_NOT_EXISTS, "no order of yours in this story");
            return order(o, r.me);
        });
        on("GET", "/api/orders/(\\d+)", r -> order(myOrder(r), r.me));
        on("PUT", "/api/orders/(\\d+)", this::updateOrder);
        on("POST", "/api/orders/(\\d+)/status/(cancel|deliver|receive)", this::orderStep);
        on("POST", "/api/stories/(\\d+)/status/(open|deliver|close|finish)", this::storyStep);
        on("GET", "/api/notifications", r -> {
            User me = me(r);
            return page(r, "notifications", only(notes, n -> n.to == me), this::note);
        });
        on("DELETE", "/api/stories/(\\d+)/notifications", r -> {
            Story s = story(r.id(1));
            User me = me(r);
            for (Note n : notes) if (n.to == me && n.story == s) n.unread = false;
            return ok();
        });
        on("POST", "/api/feedbacks", r -> {
            me(r);
            feedbacks.add(text(r.f, "feedback"));
            return ok();
        });
        on("POST", "/api/devices", this::registerDevice);
        on("DELETE", "/api/devices", r -> {
            User me = me(r);
            for (Device d : devices.values()) if (d.user == me) d.active = false;
            return ok();
        });
        on("POST", "/", r -> { // the upload server: stores the photo, answers its new image id
            Part p = r.files.values().stream().findFirst().orElseThrow(() -> new Fail(400, PARAMETER_REQUIRED, "no file"));
            return String.valueOf(store(p.data, p.type).id);
        });
        on("GET", "/images/(\\d+)", r -> find(images, r.id(1), PARAMETER_TYPE_MISMATCH, "no such image"));
        on("GET", "/about/agreement", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户协议</title></head>"
                + "<body><h1>用户协议</h1><p>使用本应用即表示你同意本协议。</p></body></html>");
    }

    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort(); }

    public synchronized String lastCode() { return lastCode; }

    public synchronized String lastCode(String phone) { return sentCodes.get(phone); }

    public void stop() { http.stop(0); }

    /** The service operator's act, not the app's: marks a story recommended. */
    public synchronized void recommend(int storyId) {
        Story s = story(storyId);
        s.status = "recommend";
        s.updated = now();
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + server.baseUrl());
    }

    // ---- plumbing

    private void on(String method, String path, Function<Req, Object> handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                r.me = r.token == null ? null : tokens.get(r.token);
                out = dispatch(r);
            }
        } catch (Fail e) {
            status = e.status;
            out = json("code", e.code, "message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = json("code", 0, "message", e.toString());
        }
        byte[] body = out instanceof Image i ? i.data : out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof Image i ? i.type
                : out instanceof String s ? (s.startsWith("<!DOCTYPE html>") ? "text/html" : "text/plain") + "; charset=utf-8"
                : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object dispatch(Req r) {
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (route.method.equals(r.method) && m.matches()) {
                r.m = m;
                return route.handler.apply(r);
            }
        }
        throw new Fail(404, UNEXPECTED_ACTION, "no action " + r.method + " " + r.path);
    }

    private static JsonObject ok() { return json("code", 0, "message", "ok"); }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static <T extends Entity> T add(List<T> all, T item) {
        item.id = all.size() + 1;
        all.add(item);
        return item;
    }

    private static <T extends Entity> T find(List<T> all, int id, int code, String message) {
        if (id < 1 || id > all.size()) throw new Fail(404, code, message);
        return all.get(id - 1);
    }

    private static <T> List<T> only(List<T> all, Predicate<T> keep) { return all.stream().filter(keep).toList(); }

    private static <T> List<T> newestFirst(List<T> oldestFirst) {
        List<T> list = new ArrayList<>(oldestFirst);
        Collections.reverse(list);
        return list;
    }

    private static <T> JsonArray array(List<T> items, Function<T, JsonElement> json) {
        JsonArray a = new JsonArray();
        for (T item : items) a.add(json.apply(item));
        return a;
    }

    /** Newest first, PAGE items older than last_id (0: from the newest), with the page's last_id and more. */
    private static <T extends Entity> JsonObject page(Req r, String key, List<T> oldestFirst, Function<T, JsonElement> json) {
        int lastId = r.q.containsKey("last_id") ? number(r.q.get("last_id"), "last_id") : 0;
        List<T> rest = newestFirst(only(oldestFirst, e -> lastId == 0 || e.id < lastId));
        List<T> page = rest.subList(0, Math.min(PAGE, rest.size()));
        return json(key, array(page, json), "last_id", page.isEmpty() ? lastId : page.get(page.size() - 1).id, "more", rest.size() > PAGE);
    }

    private User me(Req r) {
        if (r.me == null) throw new Fail(401, UNAUTHORIZED, "sign in first");
        return r.me;
    }

    private static String text(Map<String, String> fields, String key) {
        String v = fields.get(key);
        if (v == null || v.isBlank()) throw new Fail(400, PARAMETER_REQUIRED, key + " is required");
        return v.trim();
    }

    private static int number(String v, String key) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, PARAMETER_TYPE_MISMATCH, key + " must be a whole number");
        }
    }

    private static int count(Map<String, String> fields, String key) {
        int n = number(text(fields, key), key);
        if (n < 1) throw new Fail(400, NUMBER_TOO_SMALL, key + " must be at least 1");
        return n;
    }

    private static float money(Map<String, String> fields, String key) {
        try {
            return fields.containsKey(key) ? Float.parseFloat(fields.get(key)) : 0;
        } catch (NumberFormatException e) {
            throw new Fail(400, PARAMETER_TYPE_MISMATCH, key + " must be a number");
        }
    }

    private Image store(byte[] data, String type) {
        Image image = new Image();
        image.data = data;
        image.type = type == null ? "image/jpeg" : type;
        try {
            BufferedImage b = ImageIO.read(new ByteArrayInputStream(data));
            if (b != null) {
                image.width = b.getWidth();
                image.height = b.getHeight();
            }
        } catch (IOException ignored) {
            // not a picture ImageIO reads: kept, with no size
        }
        return add(images, image);
    }

    private Story story(int id) { return find(stories, id, STORY_NOT_EXISTS, "no such story"); }

    private Order orderOf(Story s, User u) {
        return orders.stream().filter(o -> o.story == s && o.user == u).findFirst().orElse(null);
    }

    private List<Order> ordersOf(Story s, String... statuses) {
        return only(orders, o -> o.story == s && List.of(statuses).contains(o.status));
    }

    private void notify(String type, User to, User sender, Story story, Order order, Comment comment) {
        if (to == sender) return;
        Note n = new Note();
        n.type = type;
        n.to = to;
        n.sender = sender;
        n.story = story;
        n.order = order;
        n.comment = comment;
        add(notes, n);
    }

    // ---- JSON, keys as in the app's model classes

    /** An object from key, value pairs; a value is a JsonElement, String, Number, Boolean or null. */
    private static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement e ? e
                    : v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private JsonElement images(Image i) {
        if (i == null) return JsonNull.INSTANCE;
        JsonObject size = json("url", baseUrl() + "/images/" + i.id, "width", i.width, "height", i.height);
        return json("id", i.id, "raw", size, "small", size, "medium", size, "large", size);
    }

    private JsonObject user(User u) {
        return json("id", u.id, "avatar", images(u.avatar), "create_time", u.created, "phone", u.phone, "relation", null,
                "name", u.name, "statuses", json("uploaded_contacts", false, "uploaded_settings", u.settings),
                "images", array(u.avatar == null ? List.<Image>of() : List.of(u.avatar), this::images));
    }

    /** viewer (null when anonymous) decides has_joined: an order of a user other than the owner. */
    private JsonObject story(Story s, User viewer) {
        List<Order> joined = ordersOf(s, "opening", "waiting", "delivering", "received", "closed");
        return json("id", s.id, "remark", s.remark, "payment_instruction", s.payment, "images", array(s.images, this::images),
                "target_quantity", s.target, "freight_cost", s.freight, "current_price", s.price, "n_images", s.images.size(),
                "n_joined", joined.size(), "share_url", baseUrl() + "/stories/" + s.id, "create_time", s.created,
                "n_comments", only(comments, c -> c.story == s && !c.deleted).size(), "original_price", s.originalPrice,
                "current_quantity", joined.stream().mapToInt(x -> x.quantity).sum(), "commodity_link", s.link,
                "title", s.title, "pickup_location", s.pickup, "status", s.status, "update_time", s.updated,
                "description", s.description, "user", user(s.owner),
                "has_joined", viewer != null && viewer != s.owner && orderOf(s, viewer) != null);
    }

    private JsonObject update(Story s, User viewer) {
        return json("id", s.id, "source", viewer == s.owner ? "owner" : "unknown", "story", story(s, viewer));
    }

    /** total_price: the goods plus the order's share of the freight, split over the target quantity. */
    private JsonObject order(Order o, User viewer) {
        Story s = o.story;
        return json("description", o.description, "id", o.id, "update_time", o.updated, "create_time", o.created,
                "story", story(s, viewer), "total_price", Math.round(o.quantity * (s.price + s.freight / s.target) * 100) / 100f,
                "story_id", s.id, "quantity", o.quantity, "status", o.status, "user", user(o.user));
    }

    private JsonObject comment(Comment c) {
        return json("id", c.id, "create_time", c.created, "text", c.text,
                "reply", c.reply == null ? null : comment(c.reply), "user", user(c.user));
    }

    private JsonObject note(Note n) {
        return json("id", n.id, "create_time", n.created, "update_time", n.created, "user_id", n.to.id, "unread", n.unread,
                "story_id", n.story.id, "type", n.type, "sender", user(n.sender), "sender_id", n.sender.id,
                "story", story(n.story, n.to), "order", n.order == null ? null : order(n.order, n.to),
                "comment", n.comment == null ? null : comment(n.comment), "comment_id", n.comment == null ? 0 : n.comment.id);
    }

    // ---- sign-in and me

    private Object sendCode(Req r) {
        String phone = phone(r.q), code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        sentCodes.put(phone, code);
        lastCode = code;
        System.out.println("sign-in code for " + phone + ": " + code); // stands for the text message
        return ok();
    }

    private static String phone(Map<String, String> fields) {
        String phone = fields.getOrDefault("phone", "").trim();
        if (!phone.matches("\\d{11}")) throw new Fail(400, PHONE_FORMAT_ERROR, "a phone number has 11 digits");
        return phone;
    }

    private Object login(Req r) {
        String phone = phone(r.f);
        if (!r.f.getOrDefault("code", "").trim().equals(codes.get(phone))) throw new Fail(400, VERIFICATION_CODE_ERROR, "wrong code");
        codes.remove(phone);
        User u = users.stream().filter(x -> x.phone.equals(phone)).findFirst().orElseGet(() -> {
            User n = new User();
            n.phone = phone;
            return add(users, n);
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return json("user_id", u.id, "authorization", token);
    }

    private Object setMe(Req r) {
        User me = me(r);
        me.name = text(r.f, "name");
        Part image = r.files.get("image");
        if (image != null) me.avatar = store(image.data, image.type);
        me.settings = true;
        return ok();
    }

    private Object registerDevice(Req r) {
        String id = text(r.f, "device_id");
        Device d = devices.computeIfAbsent(id, key -> new Device());
        d.id = id;
        d.user = r.me;
        d.version = r.f.get("version");
        d.updated = now();
        d.active = true;
        return json("id", d.id, "apikey", d.apikey, "user_id", d.user == null ? 0 : d.user.id, "version", d.version,
                "create_time", d.created, "update_time", d.updated, "active", d.active);
    }

    // ---- stories and drafts

    private Object createStory(Req r) {
        Story s = new Story();
        s.owner = me(r);
        s.title = text(r.f, "title");
        s.description = r.f.get("description");
        s.link = r.f.get("commodity_link");
        s.platform = r.f.get("commodity_platform_name");
        s.itemId = r.f.get("commodity_item_id");
        s.pickup = text(r.f, "pickup_location");
        s.price = money(r.f, "current_price");
        s.originalPrice = money(r.f, "original_price");
        s.freight = money(r.f, "freight_cost");
        s.target = count(r.f, "target_quantity");
        int self = count(r.f, "self_quantity");
        for (String id : r.f.getOrDefault("image_ids", "").split(",")) {
            if (!id.isBlank()) s.images.add(find(images, number(id, "image_ids"), PARAMETER_TYPE_MISMATCH, "no image " + id));
        }
        add(stories, s);
        Order own = new Order();
        own.story = s;
        own.user = s.owner;
        own.quantity = self;
        add(orders, own);
        return story(s, s.owner);
    }

    /** From story_id: a copy of that story, for a fork. From link: its platform, item id and a picture for it. */
    private Object draft(Req r) {
        me(r);
        Story d = r.q.containsKey("story_id") ? story(number(r.q.get("story_id"), "story_id")) : new Story();
        if (d.id == 0) {
            d.link = text(r.q, "link");
            URI uri = null;
            try {
                uri = new URI(d.link);
            } catch (URISyntaxException e) {
                // not a link: refused below
            }
            if (uri == null || uri.getHost() == null || !List.of("http", "https").contains(String.valueOf(uri.getScheme()).toLowerCase())) {
                throw new Fail(400, PLATFORM_NOT_SUPPORTED, "not a web link: " + d.link);
            }
            String[] host = uri.getHost().split("\\.");
            d.platform = host.length > 1 ? host[host.length - 2] : host[0];
            d.itemId = Req.group("&" + uri.getRawQuery(), "&id=([^&]+)");
            if (d.itemId == null) d.itemId = Req.group(String.valueOf(uri.getPath()), "([^/.]+)[^/]*/?$");
            if (d.itemId == null) d.itemId = "";
            d.title = (d.platform + " " + d.itemId).trim();
            d.images.add(picture(d.link));
        }
        return json("title", d.title, "images", array(d.images, this::images), "current_price", d.price,
                "original_price", d.originalPrice, "commodity_platform_name", d.platform, "commodity_item_id", d.itemId,
                "commodity_link", d.link, "target_quantity", d.target);
    }

    /** Stands for the product photo the real server captures from the page: one colour drawn from the link. */
    private Image picture(String link) {
        BufferedImage b = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) b.setRGB(x, y, link.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(b, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return store(out.toByteArray(), "image/png");
    }

    /** The owner's steps: open (order_ids kept, other opening orders refused), deliver (the owner's own order received), close, finish. */
    private Object storyStep(Req r) {
        Story s = story(r.id(1));
        User me = me(r);
        if (s.owner != me) throw new Fail(403, NEED_PERMISSION, "only the story's owner can do this");
        String remark = r.f.get("remark");
        switch (r.m.group(2)) {
            case "open" -> {
                move(s, "waiting", "opening");
                List<String> ids = List.of(r.f.getOrDefault("order_ids", "").split(","));
                for (Order o : ordersOf(s, "opening")) {
                    boolean kept = o.user == me || ids.contains(String.valueOf(o.id));
                    o.status = kept ? "waiting" : "refused";
                    o.updated = now();
                    notify(kept ? "story_be_opened" : "order_be_refused", o.user, me, s, o, null);
                }
            }
            case "deliver" -> {
                move(s, "delivering", "waiting");
                s.payment = r.f.get("payment_instruction");
                for (Order o : ordersOf(s, "waiting")) {
                    o.status = o.user == me ? "received" : "delivering"; // the owner holds the goods
                    o.updated = now();
                    notify("commodity_arrived", o.user, me, s, o, null);
                }
            }
            case "close" -> {
                move(s, "closed", "opening", "waiting");
                for (Order o : ordersOf(s, "opening", "waiting")) {
                    o.status = "closed";
                    o.updated = now();
                    notify("story_be_canceled", o.user, me, s, o, null);
                }
            }
            default -> { // finish
                move(s, "finished", "delivering");
                for (Order o : ordersOf(s, "delivering")) {
                    o.status = "received";
                    o.updated = now();
                }
            }
        }
        if (remark != null) s.remark = remark;
        return story(s, me);
    }

    private static void move(Story s, String to, String... from) {
        if (s.status.equals(to)) throw new Fail(400, ACTION_SATISFIED_STATUS, "the story is already " + to);
        if (!List.of(from).contains(s.status)) throw new Fail(400, ACTION_UNEXPECTED_STATUS, "the story is " + s.status);
        s.status = to;
        s.updated = now();
    }

    // ---- comments

    private Object createComment(Req r) {
        Comment c = new Comment();
        c.story = story(r.id(1));
        c.user = me(r);
        c.text = r.f.getOrDefault("text", "").trim();
        if (c.text.isEmpty()) throw new Fail(400, TEXT_TOO_SHORT, "the comment is empty");
        if (r.f.containsKey("reply_id")) {
            c.reply = find(comments, number(r.f.get("reply_id"), "reply_id"), COMMENT_NOT_EXISTS, "no such comment");
            if (c.reply.deleted || c.reply.story != c.story) throw new Fail(404, COMMENT_NOT_EXISTS, "no such comment");
        }
        add(comments, c);
        if (c.reply != null) notify("comment_be_replied", c.reply.user, c.user, c.story, null, c);
        if (c.reply == null || c.reply.user != c.story.owner) notify("new_comment_in_story", c.story.owner, c.user, c.story, null, c);
        return comment(c);
    }

    private Object deleteComment(Req r) {
        Comment c = find(comments, r.id(1), COMMENT_NOT_EXISTS, "no such comment");
        if (c.deleted) throw new Fail(404, COMMENT_NOT_EXISTS, "no such comment");
        if (c.user != me(r)) throw new Fail(403, NEED_PERMISSION, "only your own comments can be deleted");
        c.deleted = true;
        return ok();
    }

    // ---- orders

    private Object createOrder(Req r) {
        Story s = story(r.id(1));
        User me = me(r);
        if (!s.status.equals("opening")) throw new Fail(400, ACTION_UNEXPECTED_STATUS, "the story is " + s.status);
        if (orderOf(s, me) != null) throw new Fail(400, USER_ORDER_ALREADY_EXISTED, "you already have an order in this story");
        int before = ordersOf(s, "opening").stream().mapToInt(o -> o.quantity).sum();
        Order o = new Order();
        o.story = s;
        o.user = me;
        o.quantity = count(r.f, "quantity");
        o.description = r.f.get("description");
        add(orders, o);
        notify("new_order_in_story", s.owner, me, s, o, null);
        if (before < s.target && before + o.quantity >= s.target) notify("target_quantity_reached", s.owner, me, s, o, null);
        return order(o, me);
    }

    /** The order, for its buyer or the story's owner. */
    private Order myOrder(Req r) {
        Order o = find(orders, r.id(1), ORDER_NOT_EXISTS, "no such order");
        if (o.user != me(r) && o.story.owner != r.me) throw new Fail(403, NEED_PERMISSION, "not your order");
        return o;
    }

    private Object updateOrder(Req r) {
        Order o = myOrder(r);
        if (!o.status.equals("opening")) throw new Fail(400, ACTION_ORDER_UNEXPECTED_STATUS, "the order is " + o.status);
        o.quantity = count(r.f, "quantity");
        o.description = r.f.get("description");
        o.updated = now();
        return order(o, r.me);
    }

    /** cancel: the buyer, while opening. receive, and deliver to undo it: while the story is delivering. */
    private Object orderStep(Req r) {
        Order o = myOrder(r);
        String act = r.m.group(2);
        if (act.equals("cancel") ? o.user != r.me : act.equals("deliver") && o.story.owner != r.me) {
            throw new Fail(403, NEED_PERMISSION, "not allowed on this order");
        }
        if (!act.equals("cancel") && !o.story.status.equals("delivering")) throw new Fail(400, ACTION_UNEXPECTED_STATUS, "the story is " + o.story.status);
        String to = switch (act) { case "cancel" -> "canceled"; case "receive" -> "received"; default -> "delivering"; };
        String from = switch (act) { case "cancel" -> "opening"; case "receive" -> "delivering"; default -> "received"; };
        if (o.status.equals(to)) throw new Fail(400, ACTION_ORDER_SATISFIED_STATUS, "the order is already " + to);
        if (!o.status.equals(from)) throw new Fail(400, ACTION_ORDER_UNEXPECTED_STATUS, "the order is " + o.status);
        o.status = to;
        o.updated = now();
        return order(o, r.me);
    }
}
