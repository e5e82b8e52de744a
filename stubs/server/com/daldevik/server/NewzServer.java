/*
 * answer() turns each request's method and path into a route key. Numeric segments become "#" and
 * their values are collected as ids, and the segment after username or hashtagged becomes "*", so
 * GET /client_api/api/users/42 is "GET users/#". It counts that key, sets the per-request page and
 * stamp, and passes the body and the header session to route(), mapping Err to its status and
 * other runtime errors to 400. Records and sessions share one id counter, seq. Requests, socket
 * callbacks and the public state helpers all lock the server object.
 */
package com.daldevik.server;

import com.daldevik.client.ApiClient;
import com.daldevik.client.model.*;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * A replacement of the app's server for runs and tests: the REST API under {@code /client_api/api}
 * (every endpoint of com.daldevik.client.api) and the ActionCable chat socket at {@code /news_api/cable},
 * served by okhttp's MockWebServer. State lives in memory; every answer is computed from what earlier
 * requests stored. Answers are the client's own models, serialised with {@link ApiClient#createGson()}.
 * Seed data (categories, countries, support texts, user manuals) comes from stubs/server/data.json.
 * Pins for verification and password reset are "sent" by printing them; {@link #pin(String)} reads them.
 * Start command: see README.md (main takes an optional port).
 */
public class NewzServer {
    static final String API = "/client_api/api/", CABLE = "/news_api/cable";
    static final int PAGE_SIZE = 10;
    static final Gson PLAIN = new Gson();
    static final Pattern HASHTAG = Pattern.compile("#(\\w+)"), MENTION = Pattern.compile("@(\\w+)");
    private static NewzServer shared;

    private final MockWebServer web = new MockWebServer();
    // the client's Gson, writing only the models' JSON fields (not their client-side state)
    private final Gson gson = ApiClient.createGson().newBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(SerializedName.class) == null; }
        @Override public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();
    private final SecureRandom random = new SecureRandom();
    private final List<Category> categories;
    private final List<Country> countries;
    private final StaticContentOutput support;
    private final List<UserManualOutput> manuals;
    private int seq;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<Integer, Doc> docs = new HashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Conv> convs = new LinkedHashMap<>();
    private final List<Notif> notifs = new ArrayList<>();
    private final List<Sock> sockets = new ArrayList<>();
    private final Map<String, Integer> asked = new HashMap<>();
    // the request being answered (requests are answered one at a time)
    private Integer page;
    private long stamp;

    static class Item { int id; long at = System.currentTimeMillis(); }
    static class User extends Item {
        String username, name, email, phone, password, status, fbToken, pin, resetPin, lastPin;
        Boolean gender;
        Integer country, picture;
        int signInType;
        boolean emailVerified, phoneVerified;
        List<Integer> interests = new ArrayList<>();
        Set<Integer> following = new LinkedHashSet<>(), followers = new LinkedHashSet<>();
        Set<String> udids = new HashSet<>();
        JsonObject prefs = obj("autoplay_video", true);
        JsonObject notifySettings = obj("notifications_enabled", true, "notify_new_posts", true, "notify_new_followers", true,
                "notify_new_tags", true, "notify_new_comments", true, "notify_new_replies", true, "notify_new_post_markings", true);
    }
    static class Session { int sid; String utoken; User user; String udid; }
    static class Doc extends Item { int type, width, height; String caption; byte[] bytes; User owner; }
    static class Post extends Item {
        User by; String title, description; int views;
        List<Integer> categories = new ArrayList<>(), media = new ArrayList<>();
        Integer thumb;
        List<String> tags = new ArrayList<>();
        Set<Integer> mentions = new HashSet<>(), valid = new LinkedHashSet<>(), invalid = new LinkedHashSet<>();
        Map<Integer, Integer> reports = new HashMap<>();
        List<Comment> comments = new ArrayList<>();
    }
    static class Comment extends Item { Post post; User by; String content; }
    static class Conv extends Item { User a, b; List<Msg> msgs = new ArrayList<>(); }
    static class Msg extends Item { Conv conv; User from; String body; int type; Integer doc; Long readAt; }
    static class Notif extends Item { User to, from; int type, resource; Post post; Comment comment; }
    static class Sock { WebSocket ws; User user; Set<String> identifiers = new LinkedHashSet<>(); }

    /** An error answer: {"error": message} with the given status. */
    static class Err extends RuntimeException {
        final int code; final List<String> errors;
        Err(int code, String... errors) { super(errors[0]); this.code = code; this.errors = Arrays.asList(errors); }
    }

    /** Starts on the given port (0 = a free one). */
    public NewzServer(int port) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        categories = Arrays.asList(gson.fromJson(data.get("categories"), Category[].class));
        countries = Arrays.asList(gson.fromJson(data.get("countries"), Country[].class));
        support = gson.fromJson(data.get("support"), StaticContentOutput.class);
        manuals = Arrays.asList(gson.fromJson(data.get("manuals"), UserManualOutput[].class));
        web.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return answer(request); }
        });
        web.start(java.net.InetAddress.getByName("127.0.0.1"), port);
    }

    /**
     * One server per class loader, on a free port. Each call points the app's settings at it: newzgram.base_url,
     * which each new ApiClient reads, and ApiClient.SOCKET_URL, which was read from newzgram.socket_url when
     * ApiClient was loaded (this server's own Gson loads it).
     */
    public static synchronized NewzServer shared() throws IOException {
        if (shared == null) shared = new NewzServer(0);
        System.setProperty("newzgram.base_url", shared.baseUrl());
        System.setProperty("newzgram.socket_url", shared.socketUrl());
        ApiClient.SOCKET_URL = shared.socketUrl();
        return shared;
    }

    public String baseUrl() { return origin() + API.substring(0, API.length() - 1); }
    public String socketUrl() { return "ws://127.0.0.1:" + web.getPort() + CABLE; }
    String origin() { return "http://127.0.0.1:" + web.getPort(); }

    /** Forgets all that requests stored, as a server started afresh (the seed data stays). */
    public synchronized void reset() {
        users.clear(); sessions.clear(); docs.clear(); posts.clear(); convs.clear(); notifs.clear(); sockets.clear(); asked.clear(); seq = 0;
    }

    /** The last pin "sent" to the user with this username, e-mail or phone, or null. */
    public synchronized String pin(String who) { User u = find(who); return u == null ? null : u.lastPin; }

    /** The stored user with this username, e-mail or phone, as its owner sees it, or null. */
    public synchronized UserFull user(String who) { User u = find(who); return u == null ? null : full(u, u); }

    /** The device tokens registered for the user with this username, e-mail or phone (empty if none). */
    public synchronized Set<String> udids(String who) { User u = find(who); return u == null ? new HashSet<>() : new HashSet<>(u.udids); }
    /** How often a route ("GET posts/search") was asked since the last reset. */
    public synchronized int asked(String route) { return asked.getOrDefault(route, 0); }
    /** The reports on this post (reporter's user id to reason), or null when there is no such post. */
    public synchronized Map<Integer, Integer> reports(int post) { Post p = posts.get(post); return p == null ? null : new HashMap<>(p.reports); }

    public static void main(String[] args) throws Exception {
        NewzServer server = new NewzServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("newzgram.port", 8080));
        System.out.println("newzgram.base_url=" + server.baseUrl() + "\nnewzgram.socket_url=" + server.socketUrl());
        synchronized (server) { server.wait(); }
    }

    // ---------------------------------------------------------------- HTTP

    synchronized MockResponse answer(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath();
        try {
            if (path.equals(CABLE)) return socket(session(url.queryParameter("sid"), url.queryParameter("utoken"), true).user);
            if (path.startsWith("/media/")) return media(url.pathSegments().get(1));
            if (!path.startsWith(API)) throw new Err(404, "Not found");
            List<String> seg = url.pathSegments().subList(2, url.pathSize());
            StringBuilder key = new StringBuilder(r.getMethod());
            List<Integer> ids = new ArrayList<>();
            String text = null;
            for (int i = 0; i < seg.size(); i++) {
                String s = seg.get(i), prev = i > 0 ? seg.get(i - 1) : "";
                if (prev.equals("username") || prev.equals("hashtagged")) { text = s; s = "*"; }
                else if (s.matches("\\d{1,9}")) { ids.add(Integer.valueOf(s)); s = "#"; }
                key.append(i == 0 ? " " : "/").append(s);
            }
            asked.merge(key.toString(), 1, Integer::sum);
            String p = url.queryParameter("page"), t = url.queryParameter("timestamp");
            page = p == null || p.isEmpty() ? null : Integer.valueOf(p);
            stamp = t == null || t.isEmpty() ? System.currentTimeMillis() : DateTime.parse(t.replace(' ', '+')).getMillis();
            String body = r.getBody().readUtf8();
            JsonObject in = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            Session s = session(r.getHeader("sid"), r.getHeader("utoken"), false);
            Object out = route(key.toString(), ids, text, url, in, s);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
        } catch (Err e) {
            JsonObject o = new JsonObject();
            if (e.errors.size() == 1) o.addProperty("error", e.getMessage());
            else o.add("errors", gson.toJsonTree(e.errors));
            return new MockResponse().setResponseCode(e.code).setHeader("Content-Type", "application/json").setBody(o.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(400).setBody(obj("error", "Bad request (" + e + ")").toString());
        }
    }

    Object route(String key, List<Integer> ids, String text, HttpUrl url, JsonObject in, Session s) {
        User me = s == null ? null : s.user;
        Integer id = ids.isEmpty() ? null : ids.get(0);
        switch (key) {
            // ---- auth
            case "GET auth/check_username": {
                String name = url.queryParameter("username");
                if (name == null || name.trim().isEmpty()) throw new Err(422, "Username can't be blank");
                // a taken name is answered with the first free one made from it (the app shows "already exists")
                String free = name.trim();
                for (int i = 1; byUsername(free) != null; i++) free = name.trim() + i;
                return m(CheckUsername.class, "username", free);
            }
            case "POST auth/signup": {
                String username = str(in, "username"), email = str(in, "email"), phone = str(in, "phone"), pw = str(in, "password");
                List<String> errors = new ArrayList<>();
                if (username == null || username.trim().isEmpty()) errors.add("Username can't be blank");
                else if (byUsername(username) != null) errors.add("Username already taken");
                if ((email == null) == (phone == null)) errors.add("Give an e-mail address or a phone number");
                if (email != null && byEmail(email) != null) errors.add("E-mail is already registered");
                if (phone != null && byPhone(phone) != null) errors.add("Phone number is already registered");
                if (pw == null || pw.isEmpty()) errors.add("Password can't be blank");
                else if (!pw.equals(str(in, "password_confirmation"))) errors.add("Password confirmation doesn't match password");
                if (!errors.isEmpty()) throw new Err(422, errors.toArray(new String[0]));
                User u = add(new User(), users);
                u.username = username.trim(); u.name = str(in, "name"); u.email = email; u.phone = phone; u.password = pw;
                u.signInType = email != null ? 1 : 2;
                issuePin(u);
                return signin(u);
            }
            case "POST auth/signin": {
                String email = str(in, "email"), phone = str(in, "phone"), username = str(in, "username");
                User u = email != null ? byEmail(email) : phone != null ? byPhone(phone) : username != null ? byUsername(username) : null;
                if (u == null || u.password == null || !u.password.equals(str(in, "password")))
                    throw new Err(422, "Invalid login or password");
                return signin(u);
            }
            case "POST auth/facebook": {
                String token = required(in, "access_token");
                User u = one(users.values(), x -> token.equals(x.fbToken));
                if (u == null) {
                    u = add(new User(), users);
                    u.username = "fb_user" + u.id; u.name = "Facebook user " + u.id; u.fbToken = token; u.signInType = 3;
                }
                return signin(u);
            }
            case "GET auth/validate": return full(login(s), me);
            case "POST auth/verify": {
                User u = login(s);
                if (u.pin == null || !u.pin.equals(str(in, "pin"))) throw new Err(422, "Invalid pin");
                if (u.signInType == 2) u.phoneVerified = true; else u.emailVerified = true;
                u.pin = null;
                return full(u, u);
            }
            case "GET auth/request_new_verification_pin": issuePin(login(s)); return new SuccessMessage();
            case "POST auth/reset_password": {
                String email = str(in, "email"), phone = str(in, "phone");
                User u = email != null ? byEmail(email) : phone != null ? byPhone(phone) : null;
                if (u == null) throw new Err(404, "No account with this e-mail or phone");
                do u.resetPin = newPin(); while (one(users.values(), x -> x != u && u.resetPin.equals(x.resetPin)) != null);
                send(u, email != null ? email : phone, u.resetPin);
                return new SuccessMessage();
            }
            case "PUT auth/reset_password": {
                String pin = required(in, "pin");
                User u = one(users.values(), x -> pin.equals(x.resetPin));
                if (u == null) throw new Err(422, "Invalid pin");
                u.password = newPassword(in, "password");
                u.resetPin = null;
                return new SuccessMessage();
            }
            case "PUT auth/change_password": {
                User u = login(s);
                if (u.password == null || !u.password.equals(str(in, "old_password"))) throw new Err(422, "Old password is incorrect");
                u.password = newPassword(in, "new_password");
                return new SuccessMessage();
            }
            case "POST auth/devices": s = session(s); s.udid = required(in, "udid"); s.user.udids.add(s.udid); return new SuccessMessage();
            case "DELETE auth/signout": {
                s = session(s);
                sessions.remove(s.sid);
                s.user.udids.remove(s.udid);
                if (url.queryParameter("udid") != null) s.user.udids.remove(url.queryParameter("udid"));
                return new SuccessMessage();
            }
            // ---- seed data
            case "GET categories": return categories;
            case "GET countries": return countries;
            case "GET settings/support": return support;
            case "GET user_manuals": return page(UserManualsPage.class, "manuals", manuals, x -> x);
            case "GET user_manuals/#": return find(manuals, x -> x.getId().equals(id), "Manual");
            // ---- documents
            case "POST documents": {
                Doc d = new Doc();
                d.owner = login(s);
                String video = str(in, "input_for_video"), image = str(in, "input");
                if (video == null && image == null) throw new Err(422, "No file in input or input_for_video");
                d.bytes = Base64.getMimeDecoder().decode(video != null ? video : image);
                d.type = video != null ? 1 : in.has("media_type") ? num(in, "media_type") : 0;
                d.caption = str(in, "caption");
                try {
                    java.awt.image.BufferedImage img = d.type == 0 ? ImageIO.read(new ByteArrayInputStream(d.bytes)) : null;
                    if (img != null) { d.width = img.getWidth(); d.height = img.getHeight(); }
                } catch (IOException ignored) {
                }
                if (d.width == 0 && d.type == 0) throw new Err(422, "The image can't be read");
                return doc(add(d, docs).id);
            }
            // ---- posts
            case "GET posts": {
                String cat = url.queryParameter("category_id");
                return posts(me, p -> cat == null || cat.isEmpty() || p.categories.contains(Integer.valueOf(cat)));
            }
            case "POST posts": { Post p = new Post(); p.by = login(s); edit(p, in); add(p, posts); notifyFollowers(p); return post(p, me); }
            case "PUT posts/#": { Post p = own(postFor(id), s); edit(p, in); return post(p, me); }
            case "DELETE posts/#": {
                Post p = own(postFor(id), s);
                posts.remove(p.id);
                notifs.removeIf(n -> n.post == p);
                return new SuccessMessage();
            }
            case "GET posts/#": { Post p = postFor(id); p.views++; return post(p, me); }
            case "PUT posts/#/mark_valid": case "PUT posts/#/mark_invalid": {
                Post p = postFor(id);
                User u = login(s);
                boolean valid = key.endsWith("/mark_valid");
                Set<Integer> side = valid ? p.valid : p.invalid;
                (valid ? p.invalid : p.valid).remove(u.id);
                if (!side.remove(u.id)) { side.add(u.id); notify(p.by, u, valid ? 3 : 4, 0, p, null); }
                return post(p, me);
            }
            case "GET posts/#/valid_marks": case "GET posts/#/invalid_marks": {
                Post p = postFor(id);
                return page(UsersPage.class, "users", newestFirst(key.endsWith("/valid_marks") ? p.valid : p.invalid),
                        u -> shortUser(users.get(u), me));
            }
            case "POST posts/#/report": {
                Post p = postFor(id);
                int reason = num(in, "reason");
                if (reason < 0 || reason > 4) throw new Err(422, "Unknown reason");
                p.reports.put(login(s).id, reason);
                return new SuccessMessage();
            }
            case "GET posts/#/translate": {
                Post p = postFor(id);
                String lang = url.queryParameter("language_code");
                return m(PostTranslation.class, "translated_title", translate(p.title, lang), "translated_content", translate(p.description, lang));
            }
            // ---- comments
            case "GET posts/#/comments": {
                return page(CommentsPage.class, "comments", newestFirst(upTo(postFor(id).comments)), c -> comment(c, me));
            }
            case "POST posts/#/comments": {
                Post p = postFor(id);
                Comment c = new Comment();
                c.post = p; c.by = login(s); c.content = required(in, "content");
                c.id = ++seq;
                p.comments.add(c);
                notify(p.by, c.by, 5, 2, p, c);
                return comment(c, me);
            }
            case "DELETE posts/#/comments/#": {
                Post p = postFor(id);
                Comment c = find(p.comments, x -> x.id == ids.get(1), "Comment");
                if (c.by != login(s)) throw new Err(403, "Only its author can delete a comment");
                p.comments.remove(c);
                notifs.removeIf(n -> n.comment == c);
                return new SuccessMessage();
            }
            case "GET posts/#/comments/#/translate": {
                Comment c = find(postFor(id).comments, x -> x.id == ids.get(1), "Comment");
                String lang = url.queryParameter("language_code");
                return m(CommentTranslation.class, "id", c.id, "comment_id", c.id, "language_code", lang == null ? "ar" : lang,
                        "translated_content", translate(c.content, lang));
            }
            // ---- explore and search
            case "GET posts/explore_counts": {
                Object[] kv = new Object[10];
                String[] lists = {"most_popular", "most_commented", "most_viewed", "local", "international"};
                for (int i = 0; i < 5; i++) { kv[2 * i] = lists[i]; kv[2 * i + 1] = explore(lists[i], me).size(); }
                return m(ExploreCounts.class, kv);
            }
            case "GET posts/most_popular": case "GET posts/most_commented": case "GET posts/most_viewed":
            case "GET posts/local": case "GET posts/international":
                return page(PostsPage.class, "posts", explore(key.substring(10), me), p -> post(p, me));
            case "GET posts/search": {
                String k = lower(url.queryParameter("key"));
                return posts(me, p -> lower(p.title).contains(k) || lower(p.description).contains(k));
            }
            case "GET posts/hashtagged/*": {
                String tag = text.replaceFirst("^#", "");
                return posts(me, p -> p.tags.stream().anyMatch(tag::equalsIgnoreCase));
            }
            case "GET hashtags/search": {
                String k = lower(url.queryParameter("key")).replaceFirst("^#", "");
                List<String> tags = posts.values().stream().flatMap(p -> p.tags.stream()).distinct()
                        .filter(x -> lower(x).startsWith(k)).sorted().collect(Collectors.toList());
                return m(HashtagOutput.class, "tags", tags);
            }
            case "GET users/search": {
                String k = lower(url.queryParameter("username"));
                List<User> found = users.values().stream().filter(u -> lower(u.username).contains(k) || lower(u.name).contains(k))
                        .collect(Collectors.toList());
                return page(UsersPage.class, "users", found, u -> shortUser(u, me));
            }
            // ---- users
            case "GET users/username/*": case "GET users/#": {
                User u = text != null ? byUsername(text) : users.get(id);
                if (u == null) throw new Err(404, "User not found");
                return full(u, me);
            }
            case "PUT users/#": return full(updateProfile(self(id, s), in), me);
            case "PUT users/#/follow": case "PUT users/#/unfollow": {
                User u = userFor(id), my = login(s);
                if (u == my) throw new Err(422, "You can't follow yourself");
                if (key.endsWith("/follow")) {
                    if (my.following.add(u.id)) notify(u, my, 0, 1, null, null);
                    u.followers.add(my.id);
                } else { my.following.remove(u.id); u.followers.remove(my.id); }
                return full(u, my);
            }
            case "GET users/#/followers": case "GET users/#/followings": {
                User u = userFor(id);
                return page(UsersPage.class, "users", newestFirst(key.endsWith("/followers") ? u.followers : u.following),
                        x -> shortUser(users.get(x), me));
            }
            case "GET users/#/posts": { User u = userFor(id); return posts(me, p -> p.by == u); }
            case "GET users/#/tagged_posts": { User u = userFor(id); return posts(me, p -> p.mentions.contains(u.id)); }
            case "GET users/preferences": return gson.fromJson(login(s).prefs, UserPreferencesOutput.class);
            case "PUT users/preferences": {
                User u = login(s);
                if (in.has("autoplay_video")) u.prefs.addProperty("autoplay_video", in.get("autoplay_video").getAsBoolean());
                return gson.fromJson(u.prefs, UserPreferencesOutput.class);
            }
            case "PUT users/#/interests": {
                User u = self(id, s);
                List<Integer> chosen = new ArrayList<>();
                for (JsonElement e : array(in, "category_ids")) chosen.add(category(e.getAsInt()));
                u.interests = chosen;
                return cats(chosen);
            }
            case "PUT users/connect_facebook": {
                User u = login(s);
                String token = required(in, "access_token");
                User other = one(users.values(), x -> token.equals(x.fbToken));
                if (other != null && other != u) throw new Err(422, "This Facebook account is linked to another user");
                u.fbToken = token;
                return full(u, u);
            }
            case "POST users/match": {
                User my = login(s);
                JsonArray toFollow = new JsonArray(), toInvite = new JsonArray();
                Set<User> found = new LinkedHashSet<>();
                // each contact: its registered users (by e-mail, or by phone as digits) to follow, else the contact to invite
                for (JsonElement c : array(in, "contacts")) {
                    JsonObject contact = c.getAsJsonObject();
                    Set<User> known = new LinkedHashSet<>();
                    for (JsonElement e : array(contact, "email")) known.add(byEmail(e.getAsString()));
                    for (JsonElement e : array(contact, "phone")) {
                        String digits = e.getAsString().replaceAll("[\\s-]", "").replaceFirst("^(\\+|00)", "");
                        known.add(one(users.values(), u -> digits.equals(u.phone)));
                    }
                    known.remove(null);
                    if (known.isEmpty()) toInvite.add(obj("id", str(contact, "id")));
                    found.addAll(known);
                }
                for (User u : found)
                    if (u != my && !my.following.contains(u.id)) toFollow.add(gson.toJsonTree(shortUser(u, my)));
                return obj("to_follow", toFollow, "to_invite", toInvite);
            }
            // ---- conversations (sending goes over the socket)
            case "POST conversations": {
                User my = login(s), other = userFor(Integer.valueOf(required(in, "user_id")));
                if (other == my) throw new Err(422, "You can't start a conversation with yourself");
                Conv c = one(convs.values(), x -> x.a == my && x.b == other || x.a == other && x.b == my);
                if (c == null) { c = add(new Conv(), convs); c.a = my; c.b = other; }
                return conversation(c, my);
            }
            case "GET conversations": {
                User my = login(s);
                // newest activity first: the last message, or the start of a conversation with none yet
                List<Conv> list = upTo(convs.values()).stream().filter(c -> c.a == my || c.b == my)
                        .sorted(Comparator.comparingInt((Conv c) -> { List<Msg> msgs = upTo(c.msgs); return msgs.isEmpty() ? c.id : last(msgs).id; }).reversed())
                        .collect(Collectors.toList());
                return page(ConversationsPage.class, "conversations", list, c -> conversation(c, my));
            }
            case "GET conversations/#": return conversation(conv(id, s), me);
            case "GET conversations/#/messages": {
                Conv c = conv(id, s);
                for (Msg x : c.msgs) if (x.from != me && x.readAt == null) x.readAt = System.currentTimeMillis();
                return page(MessagesPage.class, "messages", newestFirst(upTo(c.msgs)), this::message);
            }
            case "DELETE conversations/#/messages/#": {
                Conv c = conv(id, s);
                Msg x = find(c.msgs, y -> y.id == ids.get(1), "Message");
                if (x.from != me) throw new Err(403, "Only its sender can delete a message");
                c.msgs.remove(x);
                return new SuccessMessage();
            }
            // ---- notifications
            case "GET notifications": {
                User my = login(s);
                List<Notif> list = newestFirst(upTo(notifs).stream().filter(n -> n.to == my).collect(Collectors.toList()));
                return page(NotificationsPage.class, "notifications", list, n -> m(NotificationOutput.class,
                        "notification_type", n.type, "resource_type", n.resource, "related_user", shortUser(n.from, my),
                        "related_post", n.post == null ? null : post(n.post, my),
                        "related_comment", n.comment == null ? null : comment(n.comment, my), "created_at", n.at));
            }
            case "GET notifications/settings": return gson.fromJson(login(s).notifySettings, NotificationSettingsOutput.class);
            case "PUT notifications/settings": {
                User u = login(s);
                for (Map.Entry<String, JsonElement> e : in.entrySet())
                    if (u.notifySettings.has(e.getKey())) u.notifySettings.addProperty(e.getKey(), e.getValue().getAsBoolean());
                return gson.fromJson(u.notifySettings, NotificationSettingsOutput.class);
            }
            default: throw new Err(404, "No route " + key);
        }
    }

    // ---------------------------------------------------------------- sessions and users

    /** The session named by sid/utoken; an unknown pair is a 403. Null when none is sent and none is required. */
    Session session(String sid, String utoken, boolean required) {
        if (sid == null && utoken == null && !required) return null;
        Session s = sid == null || !sid.matches("\\d{1,9}") ? null : sessions.get(Integer.valueOf(sid));
        if (s == null || !s.utoken.equals(utoken)) throw new Err(403, "Your session has expired, please sign in again");
        return s;
    }
    Session session(Session s) { if (s == null) throw new Err(401, "Please sign in first"); return s; }
    User login(Session s) { return session(s).user; }
    User self(Integer id, Session s) { User u = login(s); if (u.id != id) throw new Err(403, "You can only change your own account"); return u; }

    SigninOutput signin(User u) {
        Session s = new Session();
        s.sid = ++seq; s.utoken = UUID.randomUUID().toString().replace("-", ""); s.user = u;
        sessions.put(s.sid, s);
        return m(SigninOutput.class, "sid", s.sid, "utoken", s.utoken, "user", full(u, u));
    }

    String newPin() { return String.format("%06d", random.nextInt(1000000)); }
    void issuePin(User u) { u.pin = newPin(); send(u, u.signInType == 2 ? u.phone : u.email, u.pin); }
    void send(User u, String to, String pin) {
        if (to == null) throw new Err(422, "There is no e-mail or phone to send a pin to");
        u.lastPin = pin;
        System.out.println("[NewzServer] pin for " + to + " (" + u.username + "): " + pin);
    }

    String newPassword(JsonObject in, String key) {
        String pw = str(in, key);
        if (pw == null || pw.isEmpty()) throw new Err(422, "Password can't be blank");
        if (!pw.equals(str(in, "password_confirmation"))) throw new Err(422, "Password confirmation doesn't match password");
        return pw;
    }

    User find(String who) {
        User u = byUsername(who);
        return u != null ? u : who.contains("@") ? byEmail(who) : byPhone(who);
    }
    User byUsername(String n) { return one(users.values(), u -> n.trim().equalsIgnoreCase(u.username)); }
    User byEmail(String e) { return one(users.values(), u -> e.trim().equalsIgnoreCase(u.email)); }
    User byPhone(String p) { return one(users.values(), u -> p.trim().equals(u.phone)); }
    User userFor(Integer id) { User u = users.get(id); if (u == null) throw new Err(404, "User not found"); return u; }

    User updateProfile(User u, JsonObject in) {
        if (in.has("name")) u.name = str(in, "name");
        if (in.has("status_update")) u.status = str(in, "status_update");
        if (in.has("gender")) u.gender = in.get("gender").getAsBoolean();
        if (in.has("country_id")) { int c = num(in, "country_id"); u.country = c == -1 ? null : country(c).getId(); }
        if (in.has("profile_picture_id")) { Doc d = docs.get(num(in, "profile_picture_id")); if (d == null || d.type != 0) throw new Err(422, "Unknown picture"); u.picture = d.id; }
        String email = str(in, "email"), phone = str(in, "phone");
        if (email != null && !email.equalsIgnoreCase(u.email)) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(422, "E-mail is invalid");
            if (byEmail(email) != null) throw new Err(422, "E-mail is already registered");
            u.email = email.trim(); u.emailVerified = false;
        }
        if (phone != null && !phone.equals(u.phone)) {
            if (!phone.matches("\\d{5,15}")) throw new Err(422, "Phone number is invalid");
            if (byPhone(phone) != null) throw new Err(422, "Phone number is already registered");
            u.phone = phone; u.phoneVerified = false;
        }
        return u;
    }

    UserShort shortUser(User u, User viewer) {
        return m(UserShort.class, "id", u.id, "name", u.name, "username", u.username, "profile_picture", doc(u.picture),
                "country", u.country == null ? null : country(u.country), "following", viewer == null ? null : viewer.following.contains(u.id));
    }

    UserFull full(User u, User viewer) {
        boolean own = u == viewer;
        return m(UserFull.class, "id", u.id, "name", u.name, "username", u.username, "email", own ? u.email : null,
                "phone", own ? u.phone : null, "gender", u.gender, "status_update", u.status, "profile_picture", doc(u.picture),
                "country", u.country == null ? null : country(u.country), "category_list", cats(u.interests),
                "email_verified", u.emailVerified, "phone_verified", u.phoneVerified, "sign_in_type", u.signInType,
                "fb_connected", u.fbToken != null, "followers_count", u.followers.size(), "following_count", u.following.size(),
                "posts_count", (int) posts.values().stream().filter(p -> p.by == u).count(),
                "following", viewer == null ? null : viewer.following.contains(u.id));
    }

    Country country(int id) { return find(countries, c -> c.getId() == id, "Country"); }
    Category cat(int id) { return find(categories, c -> c.getId().equals(String.valueOf(id)), "Category"); }
    int category(int id) { cat(id); return id; }
    List<Category> cats(List<Integer> ids) { return ids.stream().map(this::cat).collect(Collectors.toList()); }

    // ---------------------------------------------------------------- posts

    void edit(Post p, JsonObject in) {
        if (in.has("title")) p.title = str(in, "title");
        if (in.has("description")) p.description = str(in, "description");
        if (p.title == null || p.title.trim().isEmpty()) throw new Err(422, "Title can't be blank");
        if (in.has("category_ids")) { p.categories.clear(); for (JsonElement e : array(in, "category_ids")) p.categories.add(category(e.getAsInt())); }
        if (in.has("media_ids")) {
            p.media.clear();
            for (JsonElement e : array(in, "media_ids")) {
                Doc d = docs.get(e.getAsInt());
                if (d == null || d.owner != p.by) throw new Err(422, "Unknown media " + e);
                p.media.add(d.id);
            }
        }
        if (in.has("thumb_id")) p.thumb = num(in, "thumb_id");
        if (p.thumb == null || !p.media.contains(p.thumb)) p.thumb = p.media.isEmpty() ? null : p.media.get(0);
        if (in.has("tags")) { p.tags.clear(); for (JsonElement e : array(in, "tags")) p.tags.add(e.getAsString().replaceFirst("^#", "").trim()); }
        String text = p.title + " " + (p.description == null ? "" : p.description);
        for (Matcher h = HASHTAG.matcher(text); h.find(); ) p.tags.add(h.group(1));
        p.tags = p.tags.stream().filter(t -> !t.isEmpty()).distinct().collect(Collectors.toList());
        p.mentions.clear();
        for (Matcher h = MENTION.matcher(text); h.find(); ) { User u = byUsername(h.group(1)); if (u != null) p.mentions.add(u.id); }
    }

    Post postFor(Integer id) { Post p = posts.get(id); if (p == null) throw new Err(404, "Post not found"); return p; }
    Post own(Post p, Session s) { if (p.by != login(s)) throw new Err(403, "Only its author can change a post"); return p; }

    PostOutput post(Post p, User v) {
        return m(PostOutput.class, "id", p.id, "title", p.title, "description", p.description, "created_at", p.at,
                "categories", cats(p.categories), "media", p.media.stream().map(this::doc).collect(Collectors.toList()),
                "thumb", doc(p.thumb), "posted_by", shortUser(p.by, v), "tags", p.tags,
                "stats", m(PostStats.class, "views_count", p.views, "valid_count", p.valid.size(), "invalid_count", p.invalid.size(),
                        "comments_count", p.comments.size(), "marked_valid", v == null ? null : p.valid.contains(v.id),
                        "marked_invalid", v == null ? null : p.invalid.contains(v.id)));
    }

    /** Posts created up to the request's timestamp, newest first or in the given order; as a page. */
    List<Post> postList(Predicate<Post> which, Comparator<Post> order) {
        List<Post> list = newestFirst(upTo(posts.values()).stream().filter(which).collect(Collectors.toList()));
        if (order != null) list.sort(order);
        return list;
    }
    Object posts(User me, Predicate<Post> which) { return page(PostsPage.class, "posts", postList(which, null), p -> post(p, me)); }

    List<Post> explore(String list, User me) {
        Integer c = me == null ? null : me.country;
        switch (list) {
            case "most_popular": return postList(p -> !p.valid.isEmpty(), Comparator.comparingInt((Post p) -> -p.valid.size()));
            case "most_viewed": return postList(p -> p.views > 0, Comparator.comparingInt((Post p) -> -p.views));
            case "most_commented": return postList(p -> !p.comments.isEmpty(), Comparator.comparingInt((Post p) -> -p.comments.size()));
            case "local": return postList(p -> c != null && c.equals(p.by.country), null);
            default: return postList(p -> c == null || !c.equals(p.by.country), null);
        }
    }

    String translate(String text, String lang) { return text == null ? null : "[" + (lang == null ? "ar" : lang) + "] " + text; }

    CommentOutput comment(Comment c, User v) {
        return m(CommentOutput.class, "id", c.id, "content", c.content, "created_at", c.at, "post_id", c.post.id, "user", shortUser(c.by, v));
    }

    void notify(User to, User from, int type, int resource, Post post, Comment comment) {
        String flag = type == 0 ? "notify_new_followers" : type == 5 ? "notify_new_comments" : type == 7 ? "notify_new_posts" : "notify_new_post_markings";
        if (to == from || !to.notifySettings.get("notifications_enabled").getAsBoolean() || !to.notifySettings.get(flag).getAsBoolean()) return;
        Notif n = new Notif();
        n.to = to; n.from = from; n.type = type; n.resource = resource; n.post = post; n.comment = comment; n.id = ++seq;
        notifs.add(n);
    }
    void notifyFollowers(Post p) { for (Integer f : p.by.followers) notify(users.get(f), p.by, 7, 0, p, null); }

    // ---------------------------------------------------------------- documents

    DocumentOuput doc(Integer id) {
        Doc d = id == null ? null : docs.get(id);
        return d == null ? null : m(DocumentOuput.class, "id", d.id, "url", origin() + "/media/" + d.id, "media_type", d.type,
                "widthpx", d.width, "heightpx", d.height, "caption", d.caption);
    }

    MockResponse media(String id) {
        Doc d = id.matches("\\d{1,9}") ? docs.get(Integer.valueOf(id)) : null;
        if (d == null) throw new Err(404, "No such file");
        return new MockResponse().setHeader("Content-Type", d.type == 1 ? "video/mp4" : "image/jpeg").setBody(new Buffer().write(d.bytes));
    }

    // ---------------------------------------------------------------- conversations and the chat socket

    Conv conv(Integer id, Session s) { return conv(id, login(s)); }
    Conv conv(Integer id, User my) {
        Conv c = convs.get(id);
        if (c == null || c.a != my && c.b != my) throw new Err(404, "Conversation not found");
        return c;
    }

    ConversationsOutput conversation(Conv c, User my) {
        List<Msg> msgs = upTo(c.msgs);
        return m(ConversationsOutput.class, "id", c.id, "created_at", c.at, "other_user", shortUser(c.a == my ? c.b : c.a, my),
                "last_message", msgs.isEmpty() ? null : message(last(msgs)),
                "unread_count", (int) msgs.stream().filter(x -> x.from != my && x.readAt == null).count());
    }

    MessageOutput message(Msg x) {
        DocumentOuput d = doc(x.doc);
        return m(MessageOutput.class, "id", x.id, "body", x.body, "message_type", x.type, "document_url", d == null ? null : d.getUrl(),
                "created_at", x.at, "sender_id", x.from.id, "conversation_id", x.conv.id, "is_read", x.readAt != null, "read_at", x.readAt);
    }

    MockResponse socket(User user) {
        Sock sock = new Sock();
        sock.user = user;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            // This only stores the socket. An ActionCable server greets each new connection with a
            // welcome frame and then sends pings, but this stub sends nothing until a subscribe
            // command arrives.
            @Override public void onOpen(WebSocket ws, Response response) {
                synchronized (NewzServer.this) { sock.ws = ws; sockets.add(sock); }
            }
            @Override public void onMessage(WebSocket ws, String text) {
                synchronized (NewzServer.this) {
                    try { command(sock, new JsonParser().parse(text).getAsJsonObject()); }
                    catch (RuntimeException e) { System.out.println("[NewzServer] socket: " + e + " on " + text); }
                }
            }
            @Override public void onMessage(WebSocket ws, ByteString bytes) { } // the client's pings
            @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); gone(); }
            @Override public void onFailure(WebSocket ws, Throwable t, Response response) { gone(); }
            void gone() { synchronized (NewzServer.this) { sockets.remove(sock); } }
        });
    }

    void command(Sock sock, JsonObject cmd) {
        String identifier = str(cmd, "identifier"), command = str(cmd, "command");
        String channel = str(new JsonParser().parse(identifier).getAsJsonObject(), "channel");
        if ("subscribe".equals(command)) {
            boolean ok = "ConversationsChannel".equals(channel);
            if (ok) sock.identifiers.add(identifier);
            sock.ws.send(obj("identifier", identifier, "type", ok ? "confirm_subscription" : "reject_subscription").toString());
        } else if ("unsubscribe".equals(command)) {
            sock.identifiers.remove(identifier);
        } else if ("message".equals(command) && sock.identifiers.contains(identifier)) {
            // The data's action key is not read, so every message command on a subscribed
            // identifier becomes a chat message, whereas ActionCable calls the channel method that
            // the action names.
            say(sock.user, new JsonParser().parse(str(cmd, "data")).getAsJsonObject());
        }
    }

    /** A message from this user (username), as its chat socket sends it: data is the "message" command's data. */
    public synchronized void say(String who, String data) { say(find(who), new JsonParser().parse(data).getAsJsonObject()); }

    void say(User from, JsonObject data) {
        Conv c = conv(num(data, "conversation_id"), from);
        Msg x = new Msg();
        x.conv = c; x.from = from; x.body = str(data, "body"); x.type = data.has("message_type") ? num(data, "message_type") : 0;
        x.doc = x.type == 1 ? num(data, "document_id") : null;
        if (x.type == 1 ? docs.get(x.doc) == null : x.body == null) throw new Err(422, "Empty message");
        x.id = ++seq;
        c.msgs.add(x);
        for (Sock to : sockets)
            if (to.user == c.a || to.user == c.b)
                for (String id : to.identifiers) {
                    JsonObject frame = obj("identifier", id);
                    frame.add("message", gson.toJsonTree(message(x)));
                    to.ws.send(frame.toString());
                }
    }

    // ---------------------------------------------------------------- helpers

    <T extends Item> List<T> upTo(Collection<T> items) { return items.stream().filter(x -> x.at <= stamp).collect(Collectors.toList()); }
    static <T> T last(List<T> list) { return list.get(list.size() - 1); }
    static <T> List<T> newestFirst(Collection<T> items) { List<T> list = new ArrayList<>(items); Collections.reverse(list); return list; }

    /** The request's page of the list (page 0 or none: all of it) as the given *Page model. */
    <T> Object page(Class<?> type, String key, List<T> all, Function<T, Object> f) {
        int total = all.size(), n = page == null || page <= 0 ? 0 : page, shown = Math.max(n, 1);
        int pages = n == 0 ? 1 : Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
        List<T> items = n == 0 ? all : all.subList(Math.min(total, (n - 1) * PAGE_SIZE), Math.min(total, n * PAGE_SIZE));
        PageInfo info = m(PageInfo.class, "page", shown, "total_pages", pages, "total_records", total, "timestamp", stamp,
                "more_available", shown < pages);
        return m(type, "page_info", info, key, items.stream().map(f).collect(Collectors.toList()));
    }

    <T extends Item> T add(T item, Map<Integer, ? super T> to) { item.id = ++seq; to.put(item.id, item); return item; }
    static <T> T one(Collection<T> items, Predicate<T> which) { return items.stream().filter(which).findFirst().orElse(null); }
    static <T> T find(Collection<T> items, Predicate<T> which, String what) {
        T t = one(items, which);
        if (t == null) throw new Err(404, what + " not found");
        return t;
    }
    static String lower(String s) { return s == null ? "" : s.toLowerCase(Locale.ROOT).trim(); }
    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    static int num(JsonObject o, String k) {
        String v = str(o, k);
        if (v == null) throw new Err(422, k + " is missing");
        return new java.math.BigDecimal(v).intValueExact();
    }
    static String required(JsonObject o, String k) {
        String v = str(o, k);
        if (v == null || v.trim().isEmpty()) throw new Err(422, k + " can't be blank");
        return v;
    }
    static JsonArray array(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? new JsonArray() : e.getAsJsonArray(); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : PLAIN.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A client model with the fields named by their JSON keys set; an unknown key is a server bug. */
    static <T> T m(Class<T> type, Object... kv) {
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            T o = c.newInstance();
            for (int i = 0; i < kv.length; i += 2) {
                Object v = kv[i + 1];
                if (v == null) continue;
                Field f = null;
                for (Field x : type.getDeclaredFields()) {
                    SerializedName n = x.getAnnotation(SerializedName.class);
                    if (n != null && n.value().equals(kv[i])) f = x;
                }
                if (f == null) throw new AssertionError(type.getSimpleName() + " has no " + kv[i]);
                if (f.getType() == String.class) v = v.toString();
                else if (f.getType() == DateTime.class) v = new DateTime((long) (Long) v, DateTimeZone.UTC);
                f.setAccessible(true);
                f.set(o, v);
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
