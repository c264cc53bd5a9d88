// Stand-in for the app's servers (its backend, the /ws_ultron mirrors and checkip.amazonaws.com): a JDK-only
// HTTPS (:443) and HTTP (:80) server on stub.ip that answers by path, whatever the host, computing each answer
// from the data files in stub.data (default stubs/server/data; the format is described at the top of the file).
// Tests call start() in their own JVM; alone: java -Dstub.keystore=server.jks stubs.server.StubServer
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** A request the server received: host (without port), path with query, headers (any case). */
    public static final class Request {
        public final String host, path;
        public final Map<String, String> headers;

        Request(Object[] r) {
            host = (String) r[0];
            path = (String) r[1];
            @SuppressWarnings("unchecked") Map<String, String> h = (Map<String, String>) r[2];
            headers = h;
        }

        @Override
        public String toString() {
            return host + path;
        }
    }

    // {log, down hosts, overrides}, kept in the system properties with JDK types only, so that every
    // Robolectric sandbox (each loads this class anew) shares the one running server.
    private static final String STATE = "stubs.server.state";
    private static final Map<String, List<String[]>> data = new HashMap<>();

    private StubServer() {
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on " + System.getProperty("stub.ip", "127.0.0.1") + ":443 and :80");
    }

    public static void start() {
        synchronized (System.class) {
            if (System.getProperties().get(STATE) != null) return;
            try {
                load();
                String ip = System.getProperty("stub.ip", "127.0.0.1");
                String ks = System.getProperty("stub.keystore");
                if (ks != null) {
                    KeyStore store = KeyStore.getInstance("JKS");
                    try (FileInputStream in = new FileInputStream(ks)) {
                        store.load(in, "changeit".toCharArray());
                    }
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(store, "changeit".toCharArray());
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(kmf.getKeyManagers(), null, null);
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    serve(https);
                } else {
                    System.out.println("stub server: no stub.keystore, https off");
                }
                serve(HttpServer.create(new InetSocketAddress(ip, 80), 50));
            } catch (Exception e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
            System.getProperties().put(STATE, new Object[]{Collections.synchronizedList(new ArrayList<Object[]>()),
                    ConcurrentHashMap.newKeySet(), new ConcurrentHashMap<String, String>()});
        }
    }

    /** Clears the request log, the down hosts and the data overrides. */
    public static void reset() {
        log().clear();
        down().clear();
        overrides().clear();
    }

    /** Makes host answer 503 to everything until reset(). */
    public static void down(String host) {
        down().add(host);
    }

    /** Overrides the setting key of the data (e.g. "moved", "msg", "version"). */
    public static void set(String key, String value) {
        overrides().put(key, value);
    }

    public static List<Request> requests() {
        synchronized (log()) {
            return log().stream().map(Request::new).collect(Collectors.toList());
        }
    }

    /** The path (with query) of the latest request whose path starts with pathPrefix, or null. */
    public static String received(String pathPrefix) {
        String found = null;
        for (Request r : requests()) if (r.path.startsWith(pathPrefix)) found = r.path;
        return found;
    }

    private static Object[] state() {
        return (Object[]) System.getProperties().get(STATE);
    }

    @SuppressWarnings("unchecked")
    private static List<Object[]> log() {
        return (List<Object[]>) state()[0];
    }

    @SuppressWarnings("unchecked")
    private static Set<String> down() {
        return (Set<String>) state()[1];
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> overrides() {
        return (Map<String, String>) state()[2];
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void load() throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.list(Paths.get(System.getProperty("stub.data", "stubs/server/data")))) {
            files = s.sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] v = line.split("\\|", -1);
                for (int i = 0; i < v.length; i++) {
                    if (v[i].startsWith("@")) v[i] = setting("base") + v[i].substring(1);
                }
                data.computeIfAbsent(v[0], k -> new ArrayList<>()).add(v);
            }
        }
    }

    private static List<String[]> rows(String kind) {
        return data.getOrDefault(kind, Collections.emptyList());
    }

    private static String[] row(String kind, String name) {
        for (String[] r : rows(kind)) if (r[1].equals(name)) return r;
        return null;
    }

    private static String setting(String key) {
        Object[] st = state();
        if (st != null && overrides().containsKey(key)) return overrides().get(key);
        String[] r = row("set", key);
        return r == null ? "" : r[2];
    }

    private static void handle(HttpExchange x) {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String query = x.getRequestURI().getRawQuery();
            String path = x.getRequestURI().getPath();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            x.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            log().add(new Object[]{host, x.getRequestURI().getRawPath() + (query == null ? "" : "?" + query), headers});
            if (down().contains(host)) {
                send(x, 503, "text/plain", "down");
            } else {
                answer(x, path.replaceFirst("^/ws_ultron/", "/").substring(1), params(query));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> p = new HashMap<>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void answer(HttpExchange x, String path, Map<String, String> p) throws Exception {
        int slash = path.indexOf('/');
        String first = slash < 0 ? path : path.substring(0, slash), name = path.substring(slash + 1);
        String moved = setting("moved");
        List<String> list = new ArrayList<>();
        switch (first) {
            case "":
                // The stub answers the empty path with the address of the connection it sees, plus
                // a newline, on any host. checkip.amazonaws.com answers with the caller's public
                // address as it sees it. So on a local run this gives a loopback or LAN address,
                // not a public one.
                text(x, x.getRemoteAddress().getAddress().getHostAddress() + "\n");
                return;
            case "ban33":
                text(x, moved.isEmpty() ? "1,ok" : "0," + moved);
                return;
            case "stk.php":
            case "linkcaido.php":
                System.out.println("stub server received " + path + " " + p);
                text(x, "ok");
                return;
            case "grupofacebook":
            case "grupotelegram":
                text(x, setting(first));
                return;
            case "wsJSONConsultarMsg.php":
                text(x, setting("msg"));
                return;
            case "version.php":
                json(x, obj("version", setting("version"), "descripcion", setting("descripcion"), "apk", setting("apk")));
                return;
            case "game.php":
                page(x, "game");
                return;
            case "page":
                page(x, name);
                return;
            case "img":
            case "img-app":
                png(x);
                return;
            case "app.apk":
            case "media":
                media(x, slash < 0 ? first : name);
                return;
            case "resolve": {
                String[] r = row("resolve", name);
                if (r == null) break;
                text(x, r[2]);
                return;
            }
            case "rapidvideo": {
                String[] r = row("rapidvideo", name);
                if (r == null) break;
                send(x, 200, "text/html; charset=utf-8", "<html><body><video><source src=\"" + r[2]
                        + "\" type=\"video/mp4\"></video></body></html>");
                return;
            }
            case "pastebin": {
                String[] r = row("pastebin", name);
                if (r == null) break;
                json(x, obj("link", r[2], "headers", r[3], "UserAgent", r[4]));
                return;
            }
            case "wsJSONConsultarTvCanales.php":
                for (String[] r : rows("canal")) {
                    list.add(obj("id_ch", r[1], "nombre_ch", r[2], "img_ch", r[4], "genero_ch", r[3], "link_ch", r[5]));
                }
                json(x, arr("tvCanales", list));
                return;
            case "wsJSONConsultarTvCanalesC.php": {
                Set<String> withLinks = new HashSet<>();
                for (String[] r : rows("link")) withLinks.add(r[1]);
                for (String[] r : rows("canal")) {
                    if (withLinks.contains(r[1])) list.add(obj("nombre_ch", r[2], "img_ch", r[4], "id_ch", r[1]));
                }
                json(x, arr("tvCanalesC", list));
                return;
            }
            case "wsJSONConsultarTvCanalesUrl.php":
            case "wsJSONConsultarTvCanalesUrlFav.php":
                for (String[] r : rows("link")) {
                    if (r[1].equals(p.get("idch"))) list.add(encrypt(r[2]) + "-" + r[3] + "-" + r[4]);
                }
                text(x, String.join("!", list));
                return;
            case "wsJSONConsultarSeries.php":
                for (String[] r : rows("serie")) {
                    list.add(obj("nombre_serie", r[2], "img_serie", r[4], "nombre_genero", r[3], "sinopsis_serie", r[5],
                            "id_serie", r[1]));
                }
                json(x, arr("seriesLink", list));
                return;
            case "wsJSONConsultarCapitulos.php":
                for (String[] r : rows("capitulo")) {
                    if (r[1].equals(p.get("ids"))) {
                        list.add(obj("id_capitulo", r[2], "nombre_capitulo", r[3], "descripcion_capitulo", r[4],
                                "link_capitulo", r[5]));
                    }
                }
                json(x, arr("capitulos", list));
                return;
            case "wsJSONConsultarPeliculas.php":
                for (String[] r : rows("pelicula")) {
                    list.add(obj("id_pelicula", r[1], "nombre_pelicula", r[2], "img_pelicula", r[4], "imdb_pelicula", r[5],
                            "nombre_genero", r[3], "sinopsis_pelicula", r[6], "link_pelicula", r[7]));
                }
                json(x, arr("peliculas", list));
                return;
            case "wsJSONConsultarRadios.php":
                for (String[] r : rows("radio")) {
                    list.add(obj("id_radio", r[1], "nombre_radio", r[2], "img_radio", r[3], "link_radio", r[4]));
                }
                json(x, arr("radios", list));
                return;
            case "wsJSONConsultarEventosDeportivos.php":
                for (String[] r : rows("evento")) {
                    list.add(obj("local", r[2], "logol", r[3], "visita", r[4], "logov", r[5], "fecha_ed", r[6],
                            "hora_ed", r[7], "id_ed", r[1], "fase_ed", r[8], "idcanal_ed", r[9], "urlref_ed", r[10],
                            "fondo_deporte", r[11]));
                }
                json(x, arr("eventosDeportivos", list));
                return;
            case "wsJSONConsultarCanalesEvento.php":
                for (String[] r : rows("opcion")) {
                    if (r[1].equals(p.get("idch"))) {
                        list.add(obj("id_ch", r[2], "nombre_ch", r[3], "link_ch", r[4], "agent_ch", r[5]));
                    }
                }
                json(x, arr("canalesEvento", list));
                return;
            default:
        }
        send(x, 404, "text/plain", "not found");
    }

    private static String encrypt(String link) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(setting("secretK").getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(link.getBytes(StandardCharsets.UTF_8)));
    }

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    private static String obj(String... kv) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) fields.add(q(kv[i]) + ":" + q(kv[i + 1]));
        return "{" + String.join(",", fields) + "}";
    }

    private static String arr(String key, List<String> objects) {
        return "{" + q(key) + ":[" + String.join(",", objects) + "]}";
    }

    private static void page(HttpExchange x, String name) throws Exception {
        String[] r = row("page", name);
        if (r == null) send(x, 404, "text/plain", "not found");
        else send(x, 200, "text/html; charset=utf-8", r[2]);
    }

    private static void png(HttpExchange x) throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(setting("imgcolor"), 16);
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(x, 200, "image/png", out.toByteArray());
    }

    private static void media(HttpExchange x, String name) throws Exception {
        String[] r = row("media", name);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = r != null ? r[2] : ext.equals("mp3") ? "audio/mpeg" : ext.equals("ts") ? "video/mp2t" : "video/mp4";
        byte[] body = new byte[Integer.parseInt(r != null ? r[3] : setting("mediasize"))];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        send(x, 200, type, body);
    }

    private static void text(HttpExchange x, String body) throws Exception {
        send(x, 200, "text/plain; charset=utf-8", body);
    }

    private static void json(HttpExchange x, String body) throws Exception {
        send(x, 200, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange x, int code, String type, String body) throws Exception {
        send(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws Exception {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
