// Stand-in for the servers the program talks to: the broadcaster's API, image, subtitle, clock and media hosts,
// its stream-URL service, the tweet lookup, and the app backend (api.backend.example, string api_base_url). The program reaches it
// through the JVM proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>) and it answers by host + path of
// the absolute request URL, from the files in stubs/standin/data. "{now+2h}" in those files becomes a Madrid
// ISO date, "{now-5h dd-MM-yyyy HH:mm:ss}" the same in the given pattern. Lists are paged, at most MAX_PAGE_SIZE
// items a page. It keeps the votes and push tokens posted to it, and the requests it answers.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    private static final int MAX_PAGE_SIZE = 2;
    private static final String BACKEND = "api.backend.example/";
    private static final String VOTE_KEY = "BLOWFISH_KEY_PLACEHOLDER";
    private static final ZoneId MADRID = ZoneId.of("Europe/Madrid");
    private static final Pattern NOW = Pattern.compile("\\{now(?:([+-]\\d+)([mhd]))?(?: ([^}]+))?\\}");
    private static final Pattern ITEM = Pattern.compile("api\\.(?:rtve\\.es|media\\.example)/api/(?:noticias|videos|audios|multimedias)/([^/]+?)(?:\\.json)?");
    private static final Pattern ZTNR = Pattern.compile("www\\.rtve\\.es/ztnr/([^/]+)/(videos|audios)/([A-Za-z0-9_-]+)");
    private static final Pattern MEDIA = Pattern.compile("media\\.rtve\\.es/(videos|audios)/([^/]+)\\.mp[34]");
    private static final long TOKEN_SECONDS = 600;
    private static final Pattern VOTING = Pattern.compile(BACKEND + "votaciones/([^/]+?)(/resultados)?\\.json");

    private final File dir = new File("stubs/standin/data");
    private final Gson gson = new Gson();
    private final Map<String, List<String>> votes = new HashMap<>();
    /** The push tokens posted to it, with their activo flag. */
    public final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    /** Every request answered, as host + path (+ "?" + query), in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean online = true;
    private volatile Integer version;

    /** Listens on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor = Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Offline, every connection is dropped unanswered, as with no network. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /** The structure is served with this version instead of the one in estructura.json. */
    public void setVersion(int version) {
        this.version = version;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!online) return;
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            requests.add(host + uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            Map<String, String> params = form(uri.getRawQuery());
            params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            answer(ex, host + uri.getPath(), params);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String key, Map<String, String> params) throws Exception {
        String path = key.substring(key.indexOf('/'));
        Matcher m;
        // Every image request, whether its host begins with "img." or its path ends in png, jpg,
        // jpeg or gif, gets the same imagen.png labelled image/png, whatever picture or format was
        // asked for. A real image host sends the requested file in its own format.
        if (key.startsWith("img.") || path.matches(".*\\.(png|jpe?g|gif)")) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(dir, "imagen.png").toPath()));
        } else if (key.equals("www.rtve.es/comunes/hora/diahoracompleto.inc")) {
            send(ex, 200, "text/plain", ZonedDateTime.now(MADRID).format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss")).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".srt") && new File(dir, new File(path).getName()).isFile()) {
            send(ex, 200, "text/plain; charset=utf-8", Files.readAllBytes(new File(dir, new File(path).getName()).toPath()));
        } else if (key.startsWith("www.rtve.es/") && path.endsWith("/") && !path.startsWith("/api/")) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(dir, "pagina.html").toPath()));
        } else if ((m = ZTNR.matcher(key)).matches()) {
            ztnr(ex, m.group(1), m.group(2), m.group(3));
        } else if ((m = MEDIA.matcher(key)).matches() && media(m.group(2), m.group(1))) {
            // A media file that exists is answered with an empty body, unlike a real media host,
            // which sends the audio or video content.
            send(ex, 200, m.group(1).equals("audios") ? "audio/mpeg" : "video/mp4", new byte[0]);
        } else if (key.equals("api.twitter.com/1.1/statuses/show.json") && read("tweets.json").getAsJsonObject().has(params.get("id"))) {
            json(ex, read("tweets.json").getAsJsonObject().get(params.get("id")));
        } else if (key.equals(BACKEND + "estructura.json")) {
            JsonObject estructura = read("estructura.json").getAsJsonObject();
            if (version != null) estructura.addProperty("version", version);
            json(ex, estructura);
        } else if (key.equals(BACKEND + "notificaciones/token") && params.containsKey("token")) {
            tokens.put(params.get("token"), Boolean.valueOf(params.get("activo")));
            send(ex, 204, null, null);
        } else if (key.equals(BACKEND + "votaciones/votos")) {
            send(ex, vote(params.get("voto")) ? 204 : 400, null, null);
        } else if ((m = VOTING.matcher(key)).matches() && read("votaciones.json").getAsJsonObject().has(m.group(1))) {
            JsonObject votacion = voting(m.group(1));
            json(ex, m.group(2) == null ? votacion : votacion.get("participantes"));
        } else if (read("listas.json").getAsJsonObject().has(key)) {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement id : read("listas.json").getAsJsonObject().getAsJsonArray(key)) list.add(item(id.getAsString()));
            json(ex, page(list, number(params.get("page"), 1), number(params.get("size"), MAX_PAGE_SIZE)));
        } else if ((m = ITEM.matcher(key)).matches() && item(m.group(1)) != null) {
            json(ex, page(Collections.singletonList(item(m.group(1))), 1, 1));
        } else if (read("documentos.json").getAsJsonObject().has(key)) {
            json(ex, read("documentos.json").getAsJsonObject().get(key));
        } else {
            send(ex, 404, "text/plain", key.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A stream token, "<id>|<epoch seconds>" encrypted with the consumer's key and at most TOKEN_SECONDS off the
     * clock, is redirected to its media file; 403 for a geo-blocked item, 404 for an unknown one, 400 for a bad token.
     */
    private void ztnr(HttpExchange ex, String consumer, String kind, String token) throws IOException {
        JsonObject ztnr = read("ztnr.json").getAsJsonObject();
        String id;
        try {
            String[] plain = decrypt(ztnr.getAsJsonObject("consumidores").get(consumer).getAsString(), Base64.getUrlDecoder().decode(token)).split("\\|");
            if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(plain[1])) > TOKEN_SECONDS) throw new IllegalArgumentException(plain[1]);
            id = plain[0];
        } catch (Exception e) {
            send(ex, 400, null, null);
            return;
        }
        if (!media(id, kind)) {
            send(ex, 404, null, null);
        } else if (ztnr.getAsJsonArray("geobloqueados").contains(new JsonPrimitive(id))) {
            send(ex, 403, null, null);
        } else {
            ex.getResponseHeaders().set("Location", "http://media.rtve.es/" + kind + "/" + id + (kind.equals("audios") ? ".mp3" : ".mp4"));
            send(ex, 302, null, null);
        }
    }

    /** A media file of the kind (videos, audios) exists for the video and audio items and, as videos, for the live shows. */
    private boolean media(String id, String kind) throws IOException {
        JsonObject item = item(id);
        return item != null ? (item.get("contentType").getAsString() + "s").equals(kind)
                : kind.equals("videos") && read("ztnr.json").getAsJsonObject().getAsJsonArray("directos").contains(new JsonPrimitive(id));
    }

    private static String decrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    private JsonObject item(String id) throws IOException {
        for (JsonElement item : read("items.json").getAsJsonArray()) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject();
        }
        return null;
    }

    /** Root{page{...}} of page number (from 1) with the given size, capped at MAX_PAGE_SIZE. */
    private JsonObject page(List<JsonElement> all, int number, int size) {
        size = Math.max(1, Math.min(size, MAX_PAGE_SIZE));
        int from = Math.min(Math.max(number - 1, 0) * size, all.size());
        int to = Math.min(from + size, all.size());
        JsonArray items = new JsonArray();
        for (JsonElement item : all.subList(from, to)) items.add(item);
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("number", number);
        page.addProperty("size", size);
        page.addProperty("offset", from);
        page.addProperty("numElements", to - from);
        page.addProperty("total", all.size());
        page.addProperty("totalPages", (all.size() + size - 1) / size);
        JsonObject root = new JsonObject();
        root.add("page", page);
        return root;
    }

    /**
     * The voting of votaciones.json with its state from the clock (or the estadoVotacion it is set to) and each
     * participant's share of the votes.
     */
    private synchronized JsonObject voting(String id) throws IOException {
        JsonObject votacion = read("votaciones.json").getAsJsonObject().getAsJsonObject(id);
        OffsetDateTime now = OffsetDateTime.now(MADRID);
        int estado = votacion.has("estadoVotacion") ? votacion.get("estadoVotacion").getAsInt() : now.isBefore(date(votacion, "fechaActivacion")) || !now.isBefore(date(votacion, "fechaDesactivacion")) ? 1
                : now.isBefore(date(votacion, "fechaInicio")) ? 2 : now.isBefore(date(votacion, "fechaFin")) ? 3 : 5;
        votacion.addProperty("estadoVotacion", estado);
        Map<String, Integer> count = new HashMap<>();
        int total = 0;
        for (JsonElement p : votacion.getAsJsonArray("participantes")) {
            String participante = p.getAsJsonObject().get("idParticipanteVotacion").getAsString();
            JsonElement initial = p.getAsJsonObject().remove("votos");
            int n = (initial == null ? 0 : initial.getAsInt()) + Collections.frequency(votes.getOrDefault(id, Collections.emptyList()), participante);
            count.put(participante, n);
            total += n;
        }
        for (JsonElement p : votacion.getAsJsonArray("participantes")) {
            int n = count.get(p.getAsJsonObject().get("idParticipanteVotacion").getAsString());
            p.getAsJsonObject().addProperty("porcentaje", total == 0 ? 0f : n * 100f / total);
        }
        return votacion;
    }

    /** Keeps a vote whose payload decrypts to an open voting and one of its participants. */
    private synchronized boolean vote(String payload) {
        try {
            JsonObject voto = JsonParser.parseString(decrypt(VOTE_KEY, Base64.getDecoder().decode(payload))).getAsJsonObject();
            String id = voto.get("idVotacion").getAsString();
            String participante = voto.get("idParticipante").getAsString();
            JsonObject votacion = voting(id);
            for (JsonElement p : votacion.getAsJsonArray("participantes")) {
                if (votacion.get("estadoVotacion").getAsInt() == 3 && p.getAsJsonObject().get("idParticipanteVotacion").getAsString().equals(participante)) {
                    return votes.computeIfAbsent(id, k -> new ArrayList<>()).add(participante);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private static OffsetDateTime date(JsonObject o, String name) {
        return OffsetDateTime.parse(o.get(name).getAsString());
    }

    /** Reads a data file with its {now...} dates filled in. */
    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        Matcher m = NOW.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            ZonedDateTime date = ZonedDateTime.now(MADRID).truncatedTo(ChronoUnit.SECONDS);
            if (m.group(1) != null) {
                date = date.plus(Long.parseLong(m.group(1)), m.group(2).equals("m") ? ChronoUnit.MINUTES : m.group(2).equals("h") ? ChronoUnit.HOURS : ChronoUnit.DAYS);
            }
            DateTimeFormatter format = m.group(3) == null ? DateTimeFormatter.ISO_OFFSET_DATE_TIME : DateTimeFormatter.ofPattern(m.group(3));
            m.appendReplacement(out, Matcher.quoteReplacement(date.format(format)));
        }
        m.appendTail(out);
        return JsonParser.parseString(out.toString());
    }

    private static int number(String value, int otherwise) {
        return value == null ? otherwise : Integer.parseInt(value);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, body == null || head ? -1 : body.length);
        if (body != null && !head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the stand-in alone: java standin.StandInServer [port]. */
    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on 127.0.0.1:" + new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
