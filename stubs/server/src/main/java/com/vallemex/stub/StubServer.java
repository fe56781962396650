/*
 * Stand-in for the app's cloud API server (the host that Constants.apiEndPoint names, set through the
 * pref "api-server"). Not the real service: a small server on the JDK's own HTTP server, on 127.0.0.1 and a
 * free port, that serves the /mobile/... endpoints the app's jobs call, in the JSON forms the SDK reads.
 * It works on a temporary copy of a sample-data folder (stubs/data): server.properties holds the account, its
 * set-top boxes, the cloud services and the app versions; box/<STB_ID>/ and cloud/<service>/ hold the trees.
 * Used by tests and the start command only.
 */
package com.vallemex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final String SESSION_HEADER = "x-vallemex-mapi-sid";
    static final long USER_KEY_LIFETIME = 120 * 1000;
    static final List<String> PICTURE = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");
    static final List<String> VIDEO = Arrays.asList("mp4", "avi", "mkv", "mov", "wmv", "mpg", "mpeg", "ts", "webm", "m4v", "flv", "3g2");
    static final List<String> MUSIC = Arrays.asList("mp3", "aac", "wma", "flac", "ogg", "m4a", "wav", "mid", "3gp");
    static final List<String> DIRECT_PREFIXES = Arrays.asList("d", "x", "k", "w", "m");

    /** A folder tree: a box's own storage (prefix "m") or a cloud service's (its own prefix). */
    static class Tree {
        final String prefix, name, displayName, rootId;
        final int n;
        final Path root;
        final Map<String, Path> byId = new HashMap<>();
        final Map<Path, String> byPath = new HashMap<>();
        int next = 1;

        Tree(String prefix, int n, String name, String displayName, Path root, String rootId) {
            this.prefix = prefix;
            this.n = n;
            this.name = name;
            this.displayName = displayName;
            this.root = root;
            this.rootId = rootId;
            put(rootId, root);
        }

        void put(String id, Path p) {
            byId.put(id, p);
            byPath.put(p, id);
        }
    }

    /** A session handed out by registerUser (box null) or getFamilySessionForSetTopBox (the box's tree). */
    static class Session {
        final String account;
        final Tree box;

        Session(String account, Tree box) {
            this.account = account;
            this.box = box;
        }
    }

    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Path data;
    private final String url;
    private final Properties props = new Properties();
    private final Map<String, Tree> trees = new LinkedHashMap<>();
    private final Map<String, String[]> boxes = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> linked = new LinkedHashSet<>();
    private final Set<String> shares = new HashSet<>();
    private final Map<String, String[]> pins = new HashMap<>();
    private final Map<String, String[]> userKeys = new HashMap<>();
    private final Map<String, String[]> oauthSessions = new HashMap<>();
    private final Map<String, String> directTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String minVersion;
    private String latestVersion;

    private StubServer(File dataDir) throws IOException {
        data = Files.createTempDirectory("stub-server");
        Path src = dataDir.toPath();
        try (Stream<Path> walk = Files.walk(src)) {
            for (Path p : walk.collect(Collectors.toList())) {
                Path to = data.resolve(src.relativize(p).toString());
                if (!Files.exists(to)) {
                    Files.copy(p, to);
                }
            }
        }
        // A checkout keeps no file times: the copy gets fixed ones, an hour apart in path order from 2026-01-01.
        long time = 1767225600000L;
        try (Stream<Path> walk = Files.walk(data)) {
            for (Path p : walk.sorted().collect(Collectors.toList())) {
                Files.setLastModifiedTime(p, FileTime.fromMillis(time += 3600 * 1000));
            }
        }
        try (Reader r = Files.newBufferedReader(data.resolve("server.properties"), UTF_8)) {
            props.load(r);
        }
        minVersion = props.getProperty("version.min");
        latestVersion = props.getProperty("version.latest");
        int n = 1;
        for (String box : props.getProperty("boxes").split(",")) {
            String[] f = box.split(":");
            boxes.put(f[0], f);
            trees.put("m:" + n, new Tree("m", n, f[0], "MyStorage", data.resolve("box").resolve(f[0]), "m:" + n + ":00"));
            n++;
        }
        for (String service : props.getProperty("services").split(",")) {
            String[] f = service.split(":");
            Path root = data.resolve("cloud").resolve(f[0]);
            Files.createDirectories(root);
            trees.put(f[1], new Tree(f[1], 1, f[0], f[2], root, f[1]));
        }
        linked.addAll(Arrays.asList(props.getProperty("linked", "").split(",")));
        scan();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server on a temporary copy of dataDir; its base URL is url(). */
    public static StubServer start(File dataDir) throws IOException {
        return new StubServer(dataDir);
    }

    /** The base URL, "http://127.0.0.1:<port>", to store as the pref "api-server". */
    public String url() {
        return url;
    }

    public void stop() throws IOException {
        http.stop(0);
        deleteTree(data);
    }

    /** The temporary copy of the data that the server reads and changes. */
    public File dataDir() {
        return data.toFile();
    }

    /** The file an id stands for in the temporary copy, or null. */
    public synchronized File file(String id) {
        Tree t = treeOf(id);
        Path p = t == null ? null : t.byId.get(id);
        return p == null || !Files.exists(p) ? null : p.toFile();
    }

    public synchronized void setVersions(String min, String latest) {
        minVersion = min;
        latestVersion = latest;
    }

    public synchronized boolean isShared(String fileId, String stbId) {
        return shares.contains(fileId + " " + stbId);
    }

    public synchronized boolean isLinked(String serviceName) {
        return linked.contains(serviceName);
    }

    /** The box login PIN stored for an account, "" when none. */
    public synchronized String pin(String accountNo) {
        String[] pin = pins.get(accountNo);
        return pin == null ? "" : pin[0];
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean binary = path.startsWith("/ths") || path.startsWith("/direct/") || path.startsWith("/oauthpage/")
                || path.equals("/mobile/content") || path.equals("/mobile/thumbnail");
        try {
            Map<String, String> q = params(ex);
            synchronized (this) {
                route(ex, path, q);
            }
        } catch (ApiError e) {
            if (binary || e.code == null) {
                send(ex, 404, "text/plain; charset=UTF-8", ((e.code == null ? "" : e.code + " ") + e.getMessage()).getBytes(UTF_8));
            } else {
                sendJson(ex, map("code", e.code, "reason", e.getMessage()));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String op = path.startsWith("/mobile/") ? path.substring("/mobile/".length()) : path;
        String category = null;
        if (op.startsWith("list/") || op.startsWith("search/")) {
            category = op.substring(op.indexOf('/') + 1);
            op = op.substring(0, op.indexOf('/'));
            if (!Arrays.asList("ALL", "DOCUMENTS", "MUSIC", "PICTURE", "VIDEO", "MEDIA").contains(category)) {
                throw new ApiError("01.002", "unknown category " + category);
            }
        }
        switch (op) {
            case "validateApplicationVersion": {
                String version = required(q, "version");
                if (compareVersions(version, minVersion) < 0) {
                    ok(ex, "action_keyword", "ABORT", "message", "This version is no longer supported. Please update to " + latestVersion + ".");
                } else if (compareVersions(version, latestVersion) < 0) {
                    ok(ex, "action_keyword", "WARNING", "message", "Version " + latestVersion + " is available.");
                } else {
                    ok(ex, "action_keyword", "OK", "message", "");
                }
                return;
            }
            case "version":
                ok(ex, "version", latestVersion, "action_keyword", "OK");
                return;
            case "registerUser": {
                String account = required(q, "ACCOUNT_NO");
                String sid = newSession(new Session(account, null));
                ok(ex, "session", map("id", sid), "user", user(account, account.equals(props.getProperty("account.no"))
                        ? props.getProperty("account.nickname") : "", "SKT"));
                return;
            }
            case "listConnectedStbAccounts": {
                List<Object> devices = new ArrayList<>();
                if (required(q, "ACCOUNT_NO").equals(props.getProperty("account.no"))) {
                    for (String[] box : boxes.values()) {
                        devices.add(map("STB_ID", box[0], "STBSERIAL_NM", box[1], "LOC_NM", box[2],
                                "FPERSON_NO", Long.parseLong(props.getProperty("account.personNo")),
                                "ACCOUNT_NO", Long.parseLong(props.getProperty("account.no")),
                                "NICK_NM", props.getProperty("account.nickname"), "THUMBURL_NM", "", "URL_NM", ""));
                    }
                }
                ok(ex, "devices", devices);
                return;
            }
            case "getFamilySessionForSetTopBox": {
                String stbId = required(q, "deviceUID");
                String[] box = boxes.get(stbId);
                if (box == null) {
                    throw new ApiError("01.002", "unknown set-top box " + stbId);
                }
                Tree tree = trees.get("m:" + (new ArrayList<>(boxes.keySet()).indexOf(stbId) + 1));
                String sid = newSession(new Session(props.getProperty("account.no"), tree));
                ok(ex, "user", user(stbId, box[2], "FAMILY"), "session", map("id", sid));
                return;
            }
            case "getSTBLoginPin": {
                String[] pin = pins.get(session(ex).account);
                ok(ex, "pin", pin == null ? "" : pin[0], "created", pin == null ? 0L : Long.parseLong(pin[1]));
                return;
            }
            case "setSTBLoginPin": {
                Session s = session(ex);
                String pin = q.get("pin") == null ? "" : q.get("pin");
                if (!pin.matches("(\\d{4})?")) {
                    throw new ApiError("01.002", "a PIN has four digits");
                }
                pins.put(s.account, new String[]{pin, String.valueOf(System.currentTimeMillis())});
                ok(ex);
                return;
            }
            case "getSKTUserKey": {
                Session s = session(ex);
                String[] key = userKeys.get(s.account);
                if (key == null || Long.parseLong(key[1]) <= System.currentTimeMillis()) {
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < 8; i++) {
                        b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
                    }
                    key = new String[]{b.toString(), String.valueOf(System.currentTimeMillis() + USER_KEY_LIFETIME)};
                    userKeys.put(s.account, key);
                }
                ok(ex, "userKey", key[0], "expires", Long.parseLong(key[1]));
                return;
            }
            case "services": {
                Session s = session(ex);
                List<Object> list = new ArrayList<>();
                List<String> categories = Arrays.asList("MUSIC", "PICTURE", "VIDEO");
                list.add(map("name", "MyStorage", "displayName", "MyStorage", "prefix", "m", "sessionId", 0, "categories", categories));
                int n = 1;
                for (Tree t : trees.values()) {
                    if (!t.prefix.equals("m") && s.box == null && linked.contains(t.name)) {
                        list.add(map("name", t.name, "displayName", t.displayName, "prefix", t.prefix, "sessionId", n++, "categories", categories));
                    }
                }
                ok(ex, "services", list);
                return;
            }
            case "fileById": {
                Tree t = tree(session(ex), required(q, "fileId"));
                ok(ex, remoteFile(t, path(t, q.get("fileId"))));
                return;
            }
            case "list": {
                Tree t = tree(session(ex), required(q, "folderId"));
                Path dir = path(t, q.get("folderId"));
                if (!Files.isDirectory(dir)) {
                    throw new ApiError("01.002", "not a folder");
                }
                boolean noFolders = "true".equals(q.get("nofolders"));
                List<Path> all = new ArrayList<>();
                for (Path p : children(dir)) {
                    if (Files.isDirectory(p) ? !noFolders : inCategory(p, category)) {
                        all.add(p);
                    }
                }
                all.sort(order(q.get("orderBy"), q.get("sortOrder")));
                List<Path> page = page(all, q.get("start"), q.get("count"));
                List<Object> items = new ArrayList<>();
                for (Path p : page) {
                    items.add(remoteFile(t, p));
                }
                ok(ex, "folderId", q.get("folderId"), "index", (long) intParam(q.get("start"), 0), "count", (long) items.size(),
                        "totalCount", (long) all.size(), "data", items);
                return;
            }
            case "search":
                search(ex, session(ex), category, q);
                return;
            case "rename": {
                Tree t = tree(session(ex), required(q, "currentFileId"));
                Path from = path(t, q.get("currentFileId"));
                String name = required(q, "destinationName").trim();
                if (from.equals(t.root) || name.isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) {
                    throw new ApiError("01.002", "cannot rename to " + name);
                }
                Path to = from.resolveSibling(name);
                if (!to.equals(from) && Files.exists(to)) {
                    throw new ApiError("01.004", name + " already exists");
                }
                Files.move(from, to);
                for (Map.Entry<Path, String> e : new ArrayList<>(t.byPath.entrySet())) {
                    if (e.getKey().startsWith(from)) {
                        t.byPath.remove(e.getKey());
                        t.put(e.getValue(), to.resolve(from.relativize(e.getKey()).toString()));
                    }
                }
                ok(ex, remoteFile(t, to));
                return;
            }
            case "delete": {
                Session s = session(ex);
                List<Path> paths = new ArrayList<>();
                List<Tree> owners = new ArrayList<>();
                for (String id : strings(required(q, "sources"))) {
                    Tree t = tree(s, id);
                    Path p = path(t, id);
                    if (p.equals(t.root)) {
                        throw new ApiError("01.002", "cannot delete a root folder");
                    }
                    paths.add(p);
                    owners.add(t);
                }
                for (int i = 0; i < paths.size(); i++) {
                    Path gone = paths.get(i);
                    if (Files.exists(gone)) {
                        deleteTree(gone);
                    }
                    Tree t = owners.get(i);
                    for (Path p : new ArrayList<>(t.byPath.keySet())) {
                        if (p.startsWith(gone)) {
                            t.byId.remove(t.byPath.remove(p));
                        }
                    }
                }
                ok(ex);
                return;
            }
            case "content": {
                Tree t = tree(session(ex), required(q, "fileId"));
                sendFile(ex, path(t, q.get("fileId")));
                return;
            }
            case "thumbnail":
            case "/ths": {
                Tree t = tree(session(ex), required(q, "fileId"));
                int w = intParam(q.get("w"), 360);
                int h = intParam(q.get("h"), w);
                send(ex, 200, "image/png", thumbnail(path(t, q.get("fileId")), w, h, "true".equals(q.get("noMargin"))));
                return;
            }
            case "thServerUrl":
                session(ex);
                ok(ex, "url", url + "/ths");
                return;
            case "direct/dUrl": {
                String id = required(q, "fileId");
                Tree t = tree(session(ex), id);
                Path p = path(t, id);
                if (!DIRECT_PREFIXES.contains(t.prefix) || Files.isDirectory(p)) {
                    throw new ApiError("01.002", "no direct download for " + id);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                directTokens.put(token, id);
                ok(ex, "url", url + "/direct/" + token + "/" + URLEncoder.encode(p.getFileName().toString(), "UTF-8").replace("+", "%20"),
                        "headers", new LinkedHashMap<>());
                return;
            }
            case "indexing/reindex":
                session(ex);
                scan();
                ok(ex);
                return;
            case "shareFileToFamily": {
                Session s = session(ex);
                String id = required(q, "fileId");
                path(tree(s, id), id);
                for (String stbId : devices(q)) {
                    shares.add(id + " " + stbId);
                }
                ok(ex);
                return;
            }
            case "isFileShared": {
                Session s = session(ex);
                List<String> ids = strings(required(q, "fileIds"));
                List<String> devices = devices(q);
                boolean all = !ids.isEmpty();
                for (String id : ids) {
                    path(tree(s, id), id);
                    for (String stbId : devices) {
                        all &= shares.contains(id + " " + stbId);
                    }
                }
                sendJson(ex, map("code", all ? "10.020" : "10.021", "reason", "OK"));
                return;
            }
            case "oauth/open": {
                Session s = session(ex);
                String service = cloud(required(q, "serviceName")).name;
                String oauthSid = UUID.randomUUID().toString().replace("-", "");
                oauthSessions.put(oauthSid, new String[]{s.account, service, "open"});
                ok(ex, "timeout", 300L, "url", url + "/oauthpage/" + service + "?sid=" + oauthSid, "sessionId", oauthSid);
                return;
            }
            case "oauth/status": {
                session(ex);
                String service = cloud(required(q, "serviceName")).name;
                ok(ex, "serviceName", service, "status", linked.contains(service) ? "CONNECTED" : "NOT_CONNECTED");
                return;
            }
            case "oauth/flickr": {
                Session s = session(ex);
                boolean confirmed = false;
                for (String[] o : oauthSessions.values()) {
                    confirmed |= o[0].equals(s.account) && o[1].equals("Flickr") && o[2].equals("authorized");
                }
                if (!confirmed) {
                    throw new ApiError("04.001", "no authorized Flickr session");
                }
                linked.add("Flickr");
                ok(ex);
                return;
            }
            case "oauth/clear": {
                session(ex);
                linked.remove(cloud(required(q, "serviceName")).name);
                ok(ex);
                return;
            }
            default:
                if (op.startsWith("/direct/")) {
                    String[] f = op.split("/");
                    String id = f.length > 2 ? directTokens.get(f[2]) : null;
                    Tree t = id == null ? null : treeOf(id);
                    Path p = t == null ? null : t.byId.get(id);
                    if (p == null || !Files.isRegularFile(p)) {
                        throw new ApiError(null, "no such file");
                    }
                    sendFile(ex, p);
                } else if (op.startsWith("/oauthpage/")) {
                    String[] o = oauthSessions.get(q.get("sid"));
                    if (o == null || !o[1].equals(op.substring("/oauthpage/".length()))) {
                        throw new ApiError(null, "no such sign-in session");
                    }
                    o[2] = "authorized";
                    if (!o[1].equals("Flickr")) {
                        linked.add(o[1]);
                    }
                    send(ex, 200, "text/html; charset=UTF-8", ("<html><body><p>" + o[1]
                            + " account linked. You can close this window.</p></body></html>").getBytes(UTF_8));
                } else {
                    throw new ApiError(null, "no such endpoint " + path);
                }
        }
    }

    private void search(HttpExchange ex, Session s, String category, Map<String, String> q) throws IOException {
        List<Tree> scope = new ArrayList<>();
        List<Path> roots = new ArrayList<>();
        String searchRoot = q.get("searchRoot");
        if (searchRoot == null || searchRoot.isEmpty()) {
            for (Tree t : trees.values()) {
                if (s.box != null ? t == s.box : !t.prefix.equals("m") && linked.contains(t.name)) {
                    scope.add(t);
                    roots.add(t.root);
                }
            }
        } else {
            Tree t = tree(s, searchRoot);
            scope.add(t);
            roots.add(path(t, searchRoot));
        }
        if (s.box != null) {
            scan(s.box);
        }
        String phrase = q.get("phrase") == null ? "" : q.get("phrase").replace("*", "").toLowerCase(Locale.ROOT);
        List<Path> files = new ArrayList<>();
        List<Path> folders = new ArrayList<>();
        Map<Path, Tree> owner = new HashMap<>();
        for (int i = 0; i < roots.size(); i++) {
            try (Stream<Path> walk = Files.walk(roots.get(i))) {
                for (Path p : walk.sorted().collect(Collectors.toList())) {
                    owner.put(p, scope.get(i));
                    if (!scope.get(i).byPath.containsKey(p) || !p.getFileName().toString().toLowerCase(Locale.ROOT).contains(phrase)) {
                        continue;
                    }
                    if (!Files.isDirectory(p)) {
                        if (inCategory(p, category)) {
                            files.add(p);
                        }
                    } else if (!p.equals(scope.get(i).root)) {
                        for (Path c : children(p)) {
                            if (!Files.isDirectory(c) && inCategory(c, category) && scope.get(i).byPath.containsKey(c)) {
                                folders.add(p);
                                break;
                            }
                        }
                    }
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        Comparator<Path> order = order(q.get("orderBy"), q.get("sortOrder"));
        if (!"true".equals(q.get("nofiles"))) {
            files.sort(order);
            result.put("files", records(owner, files, q.get("start"), q.get("count")));
        }
        if (!"true".equals(q.get("nofolders"))) {
            folders.sort(order);
            result.put("folders", records(owner, folders, q.get("folderStart"), q.get("folderCount")));
        }
        ok(ex, result);
    }

    private Map<String, Object> records(Map<Path, Tree> owner, List<Path> all, String start, String count) throws IOException {
        List<Object> data = new ArrayList<>();
        for (Path p : page(all, start, count)) {
            Tree t = owner.get(p);
            boolean dir = Files.isDirectory(p);
            data.add(map("M_NAME", p.getFileName().toString(), "M_NATIVE_ID", t.byPath.get(p),
                    "M_SOURCE", t.prefix.equals("m") ? "MyStorage" : t.name, "M_TYPE", dir ? "FOLDER" : type(p),
                    "M_LAST_MODIFIED", String.valueOf(Files.getLastModifiedTime(p).toMillis()),
                    "M_IS_DIRECTORY", String.valueOf(dir), "SIZE", String.valueOf(dir ? 0 : Files.size(p))));
        }
        return map("index", (long) intParam(start, 0), "count", (long) data.size(), "totalCount", (long) all.size(), "data", data);
    }

    // ---------------------------------------------------------------------------------------------
    // Trees, ids and sessions

    /** Gives every file and folder that has none yet an id, and forgets the ids of vanished ones. */
    private void scan() throws IOException {
        for (Tree t : trees.values()) {
            scan(t);
        }
    }

    /** Indexes one tree; a box indexes its own disk before it answers a search. */
    private void scan(Tree t) throws IOException {
        for (Path p : new ArrayList<>(t.byPath.keySet())) {
            if (!Files.exists(p)) {
                t.byId.remove(t.byPath.remove(p));
            }
        }
        try (Stream<Path> walk = Files.walk(t.root)) {
            for (Path p : walk.sorted().collect(Collectors.toList())) {
                if (!t.byPath.containsKey(p)) {
                    t.put(String.format(Locale.ROOT, "%s:%d:%02d", t.prefix, t.n, t.next++), p);
                }
            }
        }
    }

    private Tree treeOf(String id) {
        String[] f = id.split(":");
        return f[0].equals("m") ? (f.length > 1 ? trees.get("m:" + f[1]) : null) : trees.get(f[0]);
    }

    /** The tree an id belongs to, if the session may see it: a box session its box, a user session the linked clouds. */
    private Tree tree(Session s, String id) {
        Tree t = id.equals("m") ? s.box : treeOf(id);
        if (t == null || (s.box != null ? t != s.box : t.prefix.equals("m"))) {
            throw new ApiError("03.001", "invalid file id " + id);
        }
        if (s.box == null && !linked.contains(t.name)) {
            throw new ApiError("03.002", t.name + " is not linked");
        }
        return t;
    }

    private Path path(Tree t, String id) {
        Path p = id.equals("m") ? t.root : t.byId.get(id);
        if (p == null || !Files.exists(p)) {
            throw new ApiError("03.001", "invalid file id " + id);
        }
        return p;
    }

    private Tree cloud(String serviceName) {
        for (Tree t : trees.values()) {
            if (!t.prefix.equals("m") && t.name.equals(serviceName)) {
                return t;
            }
        }
        throw new ApiError("01.002", "unknown service " + serviceName);
    }

    private List<String> devices(Map<String, String> q) {
        List<String> devices = strings(required(q, "devices"));
        if (devices.isEmpty() || !boxes.keySet().containsAll(devices)) {
            throw new ApiError("01.002", "unknown set-top box in " + devices);
        }
        return devices;
    }

    private String newSession(Session s) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, s);
        return sid;
    }

    private Session session(HttpExchange ex) {
        String sid = ex.getRequestHeaders().getFirst(SESSION_HEADER);
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null) {
            throw new ApiError("01.001", "invalid session");
        }
        return s;
    }

    private Map<String, Object> remoteFile(Tree t, Path p) throws IOException {
        BasicFileAttributes a = Files.readAttributes(p, BasicFileAttributes.class);
        return map("id", t.byPath.get(p), "name", p.equals(t.root) ? t.displayName : p.getFileName().toString(),
                "gmtCreated", a.creationTime().toMillis(), "gmtModified", a.lastModifiedTime().toMillis(),
                "size", a.isDirectory() ? 0L : a.size(), "dir", a.isDirectory());
    }

    private static Map<String, Object> user(String userId, String userName, String accountType) {
        return map("userId", userId, "userName", userName, "accountType", accountType);
    }

    // ---------------------------------------------------------------------------------------------
    // Files

    private static List<Path> children(Path dir) throws IOException {
        try (Stream<Path> list = Files.list(dir)) {
            return list.sorted().collect(Collectors.toList());
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    private static void deleteTree(Path root) throws IOException {
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }

    private static String extension(Path p) {
        String name = p.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String type(Path p) {
        String ext = extension(p);
        return PICTURE.contains(ext) ? "FILE_PICTURE" : VIDEO.contains(ext) ? "FILE_VIDEO"
                : MUSIC.contains(ext) ? "FILE_MUSIC" : "FILE_DOCUMENT";
    }

    private static boolean inCategory(Path p, String category) {
        String type = type(p);
        switch (category) {
            case "PICTURE":
            case "VIDEO":
            case "MUSIC":
                return type.equals("FILE_" + category);
            case "DOCUMENTS":
                return type.equals("FILE_DOCUMENT");
            case "MEDIA":
                return !type.equals("FILE_DOCUMENT");
            default:
                return true;
        }
    }

    /** Names sort ascending, dates and sizes newest or largest first, unless sortOrder says otherwise. */
    private static Comparator<Path> order(String field, String sortOrder) {
        Comparator<Path> byName = Comparator.comparing(p -> p.getFileName().toString().toLowerCase(Locale.ROOT));
        Comparator<Path> c;
        boolean ascending = false;
        if (field == null || field.equals("NAME") || field.equals("M_NAME")) {
            c = byName;
            ascending = true;
        } else if (field.equals("SIZE")) {
            c = Comparator.comparingLong(p -> p.toFile().length());
        } else if (field.equals("GMTCREATED")) {
            c = Comparator.comparingLong(p -> {
                try {
                    return Files.readAttributes(p, BasicFileAttributes.class).creationTime().toMillis();
                } catch (IOException e) {
                    return 0L;
                }
            });
        } else {
            c = Comparator.comparingLong(p -> p.toFile().lastModified());
        }
        if (sortOrder != null) {
            ascending = sortOrder.toUpperCase(Locale.ROOT).startsWith("ASC");
        }
        c = c.thenComparing(byName);
        return ascending ? c : c.reversed();
    }

    private static byte[] thumbnail(Path p, int w, int h, boolean noMargin) throws IOException {
        BufferedImage src = type(p).equals("FILE_PICTURE") ? ImageIO.read(p.toFile()) : null;
        if (src == null) {
            throw new ApiError("03.005", "thumbnail unavailable");
        }
        double scale = Math.min((double) w / src.getWidth(), (double) h / src.getHeight());
        int tw = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int th = Math.max(1, (int) Math.round(src.getHeight() * scale));
        BufferedImage out = new BufferedImage(noMargin ? tw : w, noMargin ? th : h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, (out.getWidth() - tw) / 2, (out.getHeight() - th) / 2, tw, th, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    private static void sendFile(HttpExchange ex, Path p) throws IOException {
        if (!Files.isRegularFile(p)) {
            throw new ApiError("01.002", "not a file");
        }
        String ext = extension(p);
        String type = type(p);
        String mime = type.equals("FILE_PICTURE") ? "image/" + (ext.equals("jpg") ? "jpeg" : ext)
                : type.equals("FILE_VIDEO") ? "video/" + ext : type.equals("FILE_MUSIC") ? (ext.equals("mp3") ? "audio/mpeg" : "audio/" + ext)
                : "application/octet-stream";
        send(ex, 200, mime, Files.readAllBytes(p));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? intParam(x[i], 0) : 0, i < y.length ? intParam(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------------
    // Parameters and JSON

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), m);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), m);
        }
        return m;
    }

    private static void decode(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String required(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            throw new ApiError("01.002", "missing parameter " + name);
        }
        return v;
    }

    private static int intParam(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("01.002", "not a number: " + s);
        }
    }

    private static <T> List<T> page(List<T> all, String start, String count) {
        int from = Math.min(Math.max(0, intParam(start, 0)), all.size());
        int n = intParam(count, all.size());
        return all.subList(from, Math.min(all.size(), from + Math.max(0, n)));
    }

    /** The strings of a JSON array of strings, the form list parameters arrive in (["a","b"]). */
    static List<String> strings(String json) {
        List<String> out = new ArrayList<>();
        Object array = JSONValue.parse(json);
        if (array instanceof JSONArray) {
            for (Object o : (JSONArray) array) {
                if (o instanceof String) {
                    out.add((String) o);
                }
            }
        }
        return out;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static void ok(HttpExchange ex, Object... keysAndValues) throws IOException {
        ok(ex, map(keysAndValues));
    }

    private static void ok(HttpExchange ex, Map<String, Object> payload) throws IOException {
        Map<String, Object> m = map("code", "00.000", "reason", "OK");
        m.putAll(payload);
        sendJson(ex, m);
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", JSONValue.toJSONString(body).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
