/*
 * Every request is parsed into a Request, holding the decoded query pairs and a JSON or form body.
 * It is then routed by path prefix under the object's lock to the catalogue, sign-in, Rose member
 * or stream handlers, and any RuntimeException becomes a 500 answer with ret_code 500. Answers are
 * built from the JSON that reset loads. User state (tokens, likes, listens, playlists, Rose items)
 * lives in maps that reset clears, and nextId numbers playlists, playlist entries and Rose items
 * alike. Before catalogue routing, a bearer token unknown to the tokens map gets 202 and an
 * expired one gets 321; a request without Authorization passes through, and the handlers decide
 * for themselves whether to demand a token. Lists go through page, which slices by the page and
 * size parameters: for example, 45 items at size 20 on page 3 give items 40 to 44, last_page 3 and
 * next_page 0. Stream bodies come from SilentMedia, sized from each item's len in minutes and
 * seconds.
 */
package com.renmeren.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in (stubs/) for the servers the app talks to, which can't be had here: one HTTP server on
 * 127.0.0.1 serving the catalogue API (under /open/5/), its OAuth sign-in (under /secure/: a plain
 * stand-in, any authorization code gets a token, once) and the Rose member API (under /rose/). It answers
 * from stub/catalogue.json, and keeps what the user does (tokens, likes, ratings, playlists,
 * listened tracks from the streaming logs) while it runs.
 */
public class CatalogueServer {
    public static final String API = "/open/5/";
    public static final String AUTH = "/secure/";
    public static final String ROSE = "/rose/";

    private static final int DEFAULT_SIZE = 20;

    private final HttpServer server;
    private final String base;

    private JsonObject catalogue;
    private String notice;
    private final Map<String, Boolean> tokens = new HashMap<>();            // access token -> expired
    private final Map<String, String> refreshTokens = new HashMap<>();      // refresh token -> access token
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Set<String>> likes = new HashMap<>();         // kind -> ids, oldest first
    private final List<String> listened = new ArrayList<>();                // track ids, oldest first
    private final Map<String, Integer> listenCount = new HashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final Map<String, JsonObject> roseItems = new LinkedHashMap<>(); // key|type|clientKey -> item
    private final List<JsonObject> streamLogs = new ArrayList<>();
    private int nextId = 900;

    private static class Playlist {
        String id;
        String title;
        String updated;
        final List<int[]> entries = new ArrayList<>(); // {playlist_track_id, track_id}
    }

    public CatalogueServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
    }

    /** http://127.0.0.1:port, the root of the three APIs. */
    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the catalogue file, with no user data. */
    public synchronized void reset() {
        try (InputStream in = CatalogueServer.class.getResourceAsStream("/stub/catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        notice = catalogue.get("notice").isJsonNull() ? null : catalogue.get("notice").getAsString();
        tokens.clear();
        refreshTokens.clear();
        usedCodes.clear();
        likes.clear();
        listened.clear();
        listenCount.clear();
        playlists.clear();
        roseItems.clear();
        streamLogs.clear();
    }

    /** A server notice: every catalogue answer then carries ret_code 2000 with this message. */
    public synchronized void setNotice(String message) {
        notice = message;
    }

    /** The tokens issued so far expire: the API answers them with 321 until they are refreshed. */
    public synchronized void expireTokens() {
        tokens.replaceAll((token, expired) -> true);
    }

    public synchronized List<JsonObject> streamLogs() {
        return new ArrayList<>(streamLogs);
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private static class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        String authorization;
    }

    private static class Answer {
        final int status;
        final String contentType;
        final byte[] bytes;

        Answer(int status, JsonObject json) {
            this(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        Answer(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = read(exchange);
            synchronized (this) {
                answer = route(request);
            }
        } catch (RuntimeException e) {
            answer = error(500, 500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.bytes.length == 0 ? -1 : answer.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                request.query.put(decode(key), decode(value));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String text = body.toString(StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            request.body = JsonParser.parseString(text).getAsJsonObject();
        } else if (!text.isEmpty()) {
            request.body = new JsonObject();
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) request.body.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return request;
    }

    private static String decode(String text) {
        // A "+" stays a plus: the app sends its queries without form encoding.
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private Answer route(Request request) {
        if (request.path.startsWith(API)) {
            return catalogueApi(request, request.path.substring(API.length()).split("/"));
        } else if (request.path.startsWith(AUTH)) {
            return signIn(request, request.path.substring(AUTH.length()).split("/"));
        } else if (request.path.startsWith(ROSE)) {
            return roseApi(request, request.path.substring(ROSE.length()).split("/"));
        } else if (request.path.startsWith("/stream/")) {
            return stream(request.path.substring("/stream/".length()));
        }
        return error(404, 404, "Not found: " + request.path);
    }

    private static Answer error(int status, int retCode, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("ret_code", retCode);
        json.addProperty("ret_msg", message);
        return new Answer(status, json);
    }

    // ---------------------------------------------------------------------------------------------
    // Catalogue API

    private Answer catalogueApi(Request r, String[] p) {
        String token = bearer(r.authorization);
        if (token != null) {
            Boolean expired = tokens.get(token);
            if (expired == null) return error(202, 202, "The session has ended. Log in again.");
            if (expired) return error(321, 321, "The access token has expired.");
        }
        Answer answer = catalogueAnswer(r, p, token);
        if (notice != null && answer.status == 200) {
            JsonObject json = JsonParser.parseString(new String(answer.bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            json.addProperty("ret_code", 2000);
            json.addProperty("ret_msg", notice);
            answer = new Answer(200, json);
        }
        return answer;
    }

    private Answer catalogueAnswer(Request r, String[] p, String token) {
        String get = r.method.equals("GET") ? p[0] : r.method + " " + p[0];
        switch (get) {
            case "genre":
                if (p.length == 1) return list(catalogue.getAsJsonArray("genres"));
                return genreList(r, p[1], String.join("/", java.util.Arrays.copyOfRange(p, 2, p.length)));
            case "chart":
                return chart(r, p[1], p[2], Integer.parseInt(p[3]));
            case "theme":
                if (p.length == 1) return list(themesOnly());
                JsonObject theme = find("themes", "theme_code", p[1]);
                return theme == null ? notFound("theme", p[1]) : list(theme.getAsJsonArray("tags"));
            case "musicpd":
                return musicPd(r, p);
            case "POST musicpd":
            case "DELETE musicpd":
                return like(r, token, "musicpd", "musicpd", "es_album_id", p[2]);
            case "album":
                return group(r, "albums", "album_id", p, this::albumJson, id -> tracks(t -> t.get("album_id").getAsString().equals(id)));
            case "POST album":
            case "DELETE album":
                return like(r, token, "album", "albums", "album_id", p[1]);
            case "artist":
                return artist(r, p);
            case "POST artist":
            case "DELETE artist":
                return like(r, token, "artist", "artists", "artist_id", p[1]);
            case "track":
                return track(r, p, token);
            case "POST track":
                if (p.length > 2 && p[2].equals("like")) return like(r, token, "track", "tracks", "track_id", p[1]);
                return streamingLog(r, token, "track", p[1]);
            case "DELETE track":
                if (token == null) return error(401, 401, "Log in first.");
                for (String id : r.query.getOrDefault("track_ids", "").split(",")) likes("track").remove(id.trim());
                return ok();
            case "mv":
                return mvStreaming(r, p, token);
            case "POST mv":
                return streamingLog(r, token, "mv", p[1]);
            case "search":
                return search(r, p);
            case "mymusic":
                return myMusic(r, p, token);
            case "myalbum":
            case "POST myalbum":
            case "DELETE myalbum":
                return myAlbum(r, p, token);
            case "member":
                return memberInfo(r);
            default:
                return error(404, 404, "Not found: " + String.join("/", p));
        }
    }

    private static String bearer(String authorization) {
        if (authorization == null || authorization.isEmpty()) return null;
        return authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
    }

    private static Answer ok() {
        return new Answer(200, new JsonObject());
    }

    private static Answer result(JsonElement result) {
        JsonObject json = new JsonObject();
        json.add("result", result);
        return new Answer(200, json);
    }

    private static Answer list(JsonArray items) {
        JsonObject json = new JsonObject();
        json.add("list", items);
        return new Answer(200, json);
    }

    private static Answer notFound(String kind, String id) {
        return error(404, 404, "No " + kind + " " + id + ".");
    }

    /** One page of items (page from 1), with the pager the app reads. */
    private static Answer page(Request r, List<JsonObject> items) {
        int size = intParam(r, "size", DEFAULT_SIZE);
        int page = Math.max(1, intParam(r, "page", 1));
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        JsonArray list = new JsonArray();
        items.subList(from, to).forEach(list::add);
        int last = Math.max(1, (items.size() + size - 1) / size);
        JsonObject pager = new JsonObject();
        pager.addProperty("page", page);
        pager.addProperty("page_size", size);
        pager.addProperty("total_count", items.size());
        pager.addProperty("first_page", 1);
        pager.addProperty("last_page", last);
        pager.addProperty("prev_page", Math.max(1, page - 1));
        pager.addProperty("next_page", page < last ? page + 1 : 0);
        pager.addProperty("remain_count", items.size() - to);
        pager.addProperty("first_yn", page == 1);
        pager.addProperty("last_yn", page >= last);
        JsonObject json = new JsonObject();
        json.add("list", list);
        json.add("pager", pager);
        return new Answer(200, json);
    }

    private static int intParam(Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.query.getOrDefault(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // --- catalogue look-ups ----------------------------------------------------------------------

    private List<JsonObject> all(String kind) {
        List<JsonObject> out = new ArrayList<>();
        catalogue.getAsJsonArray(kind).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private JsonObject find(String kind, String key, String id) {
        for (JsonObject item : all(kind)) {
            if (item.get(key).getAsString().equals(id)) return item;
        }
        return null;
    }

    private static String str(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : null;
    }

    private static boolean flag(JsonObject item, String key, boolean fallback) {
        return item.has(key) ? item.get(key).getAsBoolean() : fallback;
    }

    private static List<String> ids(JsonObject item, String key) {
        List<String> out = new ArrayList<>();
        if (item.has(key)) item.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The genres a path names: "total/ALL", "total/<category>" (in any case), or a genre id (an ALL genre stands for its category). */
    private Predicate<JsonObject> genreFilter(String path) {
        String category;
        if (path.startsWith("total/")) {
            category = path.substring("total/".length());
        } else {
            JsonObject genre = find("genres", "genre_id", path);
            if (genre == null) return item -> false;
            if (!genre.get("genre_category").getAsString().equals("ALL")) {
                int id = genre.get("genre_id").getAsInt();
                return item -> item.get("genre_id").getAsInt() == id;
            }
            String menu = genre.getAsJsonArray("menus").get(0).getAsJsonObject().get("path").getAsString();
            category = menu.substring(menu.lastIndexOf('/') + 1);
        }
        if (category.equalsIgnoreCase("ALL")) return item -> true;
        Set<Integer> inCategory = new LinkedHashSet<>();
        for (JsonObject genre : all("genres")) {
            if (genre.get("genre_category").getAsString().equalsIgnoreCase(category)) inCategory.add(genre.get("genre_id").getAsInt());
        }
        return item -> inCategory.contains(item.get("genre_id").getAsInt());
    }

    private String releaseOf(JsonObject item) {
        if (item.has("release")) return item.get("release").getAsString();
        return find("albums", "album_id", item.get("album_id").getAsString()).get("release").getAsString();
    }

    private List<JsonObject> tracks(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject track : all("tracks")) {
            if (filter.test(track)) out.add(track);
        }
        return out;
    }

    private List<JsonObject> newestFirst(List<JsonObject> items) {
        items.sort(Comparator.comparing(this::releaseOf).reversed());
        return items;
    }

    // --- JSON the app reads ----------------------------------------------------------------------

    private JsonObject image(String kind, String id) {
        JsonObject image = new JsonObject();
        image.addProperty("url", base + "/image/");
        image.addProperty("path", "/" + kind + "/" + id + ".jpg");
        JsonArray size = new JsonArray();
        size.add(75);
        size.add(350);
        size.add(500);
        image.add("size", size);
        return image;
    }

    private JsonObject adhoc(String token, String kind, String id) {
        JsonObject adhoc = new JsonObject();
        boolean liked = token != null && likes(kind).contains(id);
        adhoc.addProperty("likes_yn", liked);
        adhoc.addProperty("likes_count", liked ? 1 : 0);
        return adhoc;
    }

    private JsonArray artistsJson(List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) out.add(artistJson(find("artists", "artist_id", id), null));
        return out;
    }

    private JsonObject artistJson(JsonObject artist, String token) {
        String id = artist.get("artist_id").getAsString();
        JsonObject json = new JsonObject();
        json.addProperty("artist_id", id);
        json.addProperty("artist_nm", artist.get("artist_nm").getAsString());
        json.addProperty("valid_yn", "Y");
        // an artist without a photo has no image
        if (flag(artist, "image", true)) json.add("image", image("artist", id));
        json.add("adhoc_attr", adhoc(token, "artist", id));
        JsonArray genres = new JsonArray();
        JsonObject genre = find("genres", "genre_id", artist.get("genre_id").getAsString()).deepCopy();
        genre.remove("menus");
        genres.add(genre);
        json.add("genres", genres);
        return json;
    }

    private JsonObject albumJson(JsonObject album, String token) {
        String id = album.get("album_id").getAsString();
        JsonObject json = new JsonObject();
        json.addProperty("album_id", id);
        json.addProperty("title", album.get("title").getAsString());
        json.addProperty("upd_dt", album.get("release").getAsString());
        json.addProperty("valid_yn", "Y");
        json.add("image", image("album", id));
        json.add("artists", artistsJson(ids(album, "artist_ids")));
        json.add("adhoc_attr", adhoc(token, "album", id));
        return json;
    }

    private static JsonObject rights(JsonObject item) {
        JsonObject streaming = new JsonObject();
        streaming.addProperty("service_yn", flag(item, "service_yn", true));
        streaming.addProperty("pps_yn", false);
        JsonObject rights = new JsonObject();
        rights.add("streaming", streaming);
        return rights;
    }

    private JsonObject trackJson(JsonObject track, String token) {
        String id = track.get("track_id").getAsString();
        JsonObject album = find("albums", "album_id", track.get("album_id").getAsString());
        JsonObject json = new JsonObject();
        String albumId = album.get("album_id").getAsString();
        json.addProperty("track_no", tracks(t -> t.get("album_id").getAsString().equals(albumId)).indexOf(track) + 1);
        json.addProperty("track_id", id);
        json.addProperty("track_title", track.get("track_title").getAsString());
        json.addProperty("len", track.get("len").getAsString());
        JsonArray bitrates = new JsonArray();
        bitrates.add("aac");
        bitrates.add("320k");
        bitrates.add("flac");
        json.add("bitrates", bitrates);
        json.add("album", albumJson(album, null));
        json.add("artists", artistsJson(ids(track, "artist_ids")));
        json.addProperty("valid_yn", true);
        json.addProperty("adult_yn", flag(track, "adult_yn", false));
        json.add("adhoc_attr", adhoc(token, "track", id));
        json.add("rights", rights(track));
        json.add("image", image("album", albumId));
        return json;
    }

    private JsonObject mvJson(JsonObject mv, String token) {
        String id = mv.get("mv_id").getAsString();
        JsonObject json = new JsonObject();
        json.addProperty("mv_id", id);
        json.addProperty("mv_title", mv.get("mv_title").getAsString());
        json.addProperty("mv_grade", "ALL");
        json.addProperty("len", mv.get("len").getAsString());
        json.addProperty("attr_tp_nm", "MV");
        json.addProperty("adult_yn", flag(mv, "adult_yn", false));
        json.add("artists", artistsJson(ids(mv, "artist_ids")));
        json.add("bitrates", mv.getAsJsonArray("bitrates"));
        json.add("image", image("mv", id));
        json.add("rights", rights(mv));
        return json;
    }

    private JsonObject musicPdJson(JsonObject pd, String token) {
        String id = pd.get("es_album_id").getAsString();
        JsonObject json = new JsonObject();
        json.addProperty("es_album_id", id);
        json.addProperty("title", pd.get("title").getAsString());
        JsonObject dj = new JsonObject();
        dj.addProperty("musicpd_info_id", "dj-" + pd.get("nickname").getAsString().hashCode());
        dj.addProperty("nickname", pd.get("nickname").getAsString());
        dj.addProperty("upd_dt", pd.get("release").getAsString());
        dj.addProperty("musicpd_album_count", "1");
        json.add("musicpd", dj);
        JsonArray tags = new JsonArray();
        for (String tagId : ids(pd, "tag_ids")) tags.add(tag(tagId));
        json.add("tags", tags);
        json.add("image", image("musicpd", id));
        json.add("adhoc_attr", adhoc(token, "musicpd", id));
        return json;
    }

    private JsonObject tag(String tagId) {
        for (JsonObject theme : all("themes")) {
            for (JsonElement tag : theme.getAsJsonArray("tags")) {
                if (tag.getAsJsonObject().get("tag_id").getAsString().equals(tagId)) return tag.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray themesOnly() {
        JsonArray out = new JsonArray();
        for (JsonObject theme : all("themes")) {
            JsonObject json = new JsonObject();
            json.addProperty("theme_code", theme.get("theme_code").getAsString());
            json.addProperty("theme_nm", theme.get("theme_nm").getAsString());
            out.add(json);
        }
        return out;
    }

    private interface Renderer {
        JsonObject render(JsonObject item, String token);
    }

    private List<JsonObject> render(List<JsonObject> items, Renderer renderer, String token) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) out.add(renderer.render(item, token));
        return out;
    }

    // --- lists -----------------------------------------------------------------------------------

    /** genre/{track|album|mv}/{path}: the genre's releases, newest first. */
    private Answer genreList(Request r, String kind, String path) {
        Predicate<JsonObject> inGenre = genreFilter(path);
        String token = bearer(r.authorization);
        switch (kind) {
            case "track":
                return page(r, render(newestFirst(tracks(inGenre)), this::trackJson, token));
            case "album":
                return page(r, render(newestFirst(filter(all("albums"), inGenre)), this::albumJson, token));
            case "mv":
                return page(r, render(newestFirst(filter(all("mvs"), inGenre)), this::mvJson, token));
            default:
                return notFound("list", kind);
        }
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) if (keep.test(item)) out.add(item);
        return out;
    }

    /** chart/{kind}/{period}/{genre_id}: ranked by plays; the realtime chart counts this run's listens too. */
    private Answer chart(Request r, String kind, String period, int genreId) {
        Predicate<JsonObject> inGenre = genreFilter(String.valueOf(genreId));
        String source = kind.equals("track") ? "tracks" : kind.equals("album") ? "albums" : "mvs";
        List<JsonObject> items = filter(all(source), inGenre);
        boolean realtime = period.equals("realtime");
        Comparator<JsonObject> byPlays = Comparator.comparingInt(item -> plays(item, realtime));
        items.sort(byPlays.reversed());
        String token = bearer(r.authorization);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i);
            JsonObject json = kind.equals("track") ? trackJson(item, token)
                    : kind.equals("album") ? albumJson(item, token) : mvJson(item, token);
            if (kind.equals("track")) json.add("list_attr", rank(i + 1, item.has("last_rank") ? item.get("last_rank").getAsInt() : 0));
            out.add(json);
        }
        return page(r, out);
    }

    private int plays(JsonObject item, boolean withListens) {
        int plays = item.get("plays").getAsInt();
        if (withListens && item.has("track_id")) plays += 100 * listenCount.getOrDefault(item.get("track_id").getAsString(), 0);
        return plays;
    }

    private static JsonObject rank(int rank, int lastRank) {
        JsonObject attr = new JsonObject();
        attr.addProperty("rank", rank);
        if (lastRank == 0) {
            attr.addProperty("rank_code", "NEW");
            attr.addProperty("rank_code_value", "");
        } else if (lastRank == rank) {
            attr.addProperty("rank_code", "NONE");
            attr.addProperty("rank_code_value", "0");
        } else {
            attr.addProperty("rank_code", lastRank > rank ? "UP" : "DOWN");
            attr.addProperty("rank_code_value", String.valueOf(Math.abs(lastRank - rank)));
        }
        return attr;
    }

    /** musicpd/album (by sort and tag), musicpd/album/{id} and its tracks. */
    private Answer musicPd(Request r, String[] p) {
        String token = bearer(r.authorization);
        if (p.length == 2) {
            List<JsonObject> items = all("musicpd");
            String tagIds = r.query.get("tag_ids");
            if (tagIds != null && !tagIds.isEmpty()) {
                List<String> wanted = List.of(tagIds.split(","));
                items = filter(items, pd -> !Collections.disjoint(ids(pd, "tag_ids"), wanted));
            }
            if ("POPULAR".equals(r.query.get("sort"))) {
                items.sort(Comparator.comparingInt((JsonObject pd) -> pd.get("plays").getAsInt()).reversed());
            } else {
                newestFirst(items);
            }
            return page(r, render(items, this::musicPdJson, token));
        }
        JsonObject pd = find("musicpd", "es_album_id", p[2]);
        if (pd == null) return notFound("PD playlist", p[2]);
        if (p.length == 3) return result(musicPdJson(pd, token));
        List<JsonObject> items = new ArrayList<>();
        for (String id : ids(pd, "track_ids")) items.add(find("tracks", "track_id", id));
        return page(r, render(items, this::trackJson, token));
    }

    /** {kind}/{id} and {kind}/{id}/track for albums. */
    private Answer group(Request r, String kind, String key, String[] p, Renderer renderer,
                         java.util.function.Function<String, List<JsonObject>> tracksOf) {
        JsonObject item = find(kind, key, p[1]);
        if (item == null) return notFound(kind, p[1]);
        String token = bearer(r.authorization);
        if (p.length == 2) return result(renderer.render(item, token));
        return page(r, render(tracksOf.apply(p[1]), this::trackJson, token));
    }

    /** artist/{id}, its tracks (by plays) and albums (RELEASE: its own; JOINCOMPIL: others' with its tracks). */
    private Answer artist(Request r, String[] p) {
        JsonObject artist = find("artists", "artist_id", p[1]);
        if (artist == null) return notFound("artist", p[1]);
        String id = p[1];
        String token = bearer(r.authorization);
        if (p.length == 2) return result(artistJson(artist, token));
        if (p[2].equals("track")) {
            List<JsonObject> items = tracks(t -> ids(t, "artist_ids").contains(id));
            if ("POPULAR".equals(r.query.get("sort"))) {
                items.sort(Comparator.comparingInt((JsonObject t) -> t.get("plays").getAsInt()).reversed());
            }
            return page(r, render(items, this::trackJson, token));
        }
        boolean joined = "JOINCOMPIL".equals(r.query.get("filter"));
        List<JsonObject> albums = filter(all("albums"), album -> {
            boolean own = ids(album, "artist_ids").contains(id);
            if (!joined) return own;
            String albumId = album.get("album_id").getAsString();
            return !own && !tracks(t -> t.get("album_id").getAsString().equals(albumId) && ids(t, "artist_ids").contains(id)).isEmpty();
        });
        return page(r, render(newestFirst(albums), this::albumJson, token));
    }

    /** track/{id} (with its MVs), lyrics, streaming URL and related tracks. */
    private Answer track(Request r, String[] p, String token) {
        JsonObject track = find("tracks", "track_id", p[1]);
        if (track == null) return notFound("track", p[1]);
        if (p.length == 2) {
            JsonObject json = trackJson(track, token);
            JsonArray mvs = new JsonArray();
            String mvId = str(track, "mv_id");
            if (mvId != null) mvs.add(mvJson(find("mvs", "mv_id", mvId), token));
            json.add("mvs", mvs);
            return result(json);
        }
        switch (p[2]) {
            case "lyrics": {
                JsonObject lyrics = new JsonObject();
                String timed = str(track, "lyrics");
                if (timed != null) {
                    lyrics.addProperty("time", timed);
                    StringBuilder normal = new StringBuilder();
                    for (String line : timed.split("＃")) normal.append(line.substring(line.indexOf('|') + 1)).append('\n');
                    lyrics.addProperty("normal", normal.toString());
                }
                return result(lyrics);
            }
            case "streaming": {
                if (token == null) return error(401, 401, "Log in first.");
                if (!flag(track, "service_yn", true)) return error(403, 403, "This track is not serviced.");
                String bitrate = r.query.getOrDefault("bitrate", "flac");
                JsonObject stream = new JsonObject();
                stream.addProperty("url", base + "/stream/track/" + p[1] + "/" + bitrate + ".wav");
                stream.addProperty("bitrate", bitrate);
                stream.addProperty("full_yn", true);
                return result(stream);
            }
            case "relation": {
                List<String> artists = ids(track, "artist_ids");
                List<JsonObject> related = tracks(t -> t != track && !Collections.disjoint(ids(t, "artist_ids"), artists));
                return list(toArray(render(related, this::trackJson, token)));
            }
            default:
                return notFound("track path", p[2]);
        }
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /** mv/{id}/streaming (bitrate SD or HD) and mv/hls/{id}/streaming (quality FULLHD), in any case. */
    private Answer mvStreaming(Request r, String[] p, String token) {
        boolean hls = p[1].equals("hls");
        String id = hls ? p[2] : p[1];
        JsonObject mv = find("mvs", "mv_id", id);
        if (mv == null) return notFound("MV", id);
        if (!flag(mv, "service_yn", true)) return error(403, 403, "This MV is not serviced.");
        String bitrate = hls ? r.query.getOrDefault("quality", "FULLHD") : r.query.getOrDefault("bitrate", "SD");
        boolean has = false;
        for (JsonElement b : mv.getAsJsonArray("bitrates")) has |= b.getAsString().equalsIgnoreCase(bitrate);
        if (!has) return error(400, 400, "No " + bitrate + " stream for MV " + id + ".");
        JsonObject stream = new JsonObject();
        stream.addProperty("url", base + "/stream/mv/" + id + "/" + bitrate + (hls ? ".m3u8" : ".mp4"));
        stream.addProperty("bitrate", bitrate);
        stream.addProperty("full_yn", token != null);
        if (token == null) stream.addProperty("state_message", "Log in to watch the whole MV.");
        return result(stream);
    }

    /** POST track|mv/{id}/streaming/log: a listen, counted for my music and the realtime chart. */
    private Answer streamingLog(Request r, String token, String kind, String id) {
        if (token == null) return error(401, 401, "Log in first.");
        JsonObject log = r.body == null ? new JsonObject() : r.body.deepCopy();
        log.addProperty("kind", kind);
        log.addProperty("id", id);
        log.addProperty("device_id", r.query.get("device_id"));
        streamLogs.add(log);
        if (kind.equals("track")) {
            listened.remove(id);
            listened.add(id);
            listenCount.merge(id, 1, Integer::sum);
        }
        return ok();
    }

    /** search/{track|album|artist|mv|musicpd/album}: every word of the query in a title or a name. */
    private Answer search(Request r, String[] p) {
        String[] words = r.query.getOrDefault("query", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        String token = bearer(r.authorization);
        switch (p[1]) {
            case "track":
                return page(r, render(matching(all("tracks"), "track_title", words), this::trackJson, token));
            case "album":
                return page(r, render(matching(all("albums"), "title", words), this::albumJson, token));
            case "artist":
                return page(r, render(matching(all("artists"), "artist_nm", words), this::artistJson, token));
            case "mv":
                return page(r, render(matching(all("mvs"), "mv_title", words), this::mvJson, token));
            case "musicpd":
                return page(r, render(matching(all("musicpd"), "title", words), this::musicPdJson, token));
            default:
                return notFound("search", p[1]);
        }
    }

    /** Items whose title and artist names hold every word; exact title matches first. */
    private List<JsonObject> matching(List<JsonObject> items, String titleKey, String[] words) {
        List<JsonObject> out = new ArrayList<>();
        if (words.length == 0 || words[0].isEmpty()) return out;
        String query = String.join(" ", words);
        for (JsonObject item : items) {
            StringBuilder text = new StringBuilder(item.get(titleKey).getAsString());
            for (String artistId : ids(item, "artist_ids")) text.append(' ').append(find("artists", "artist_id", artistId).get("artist_nm").getAsString());
            if (item.has("nickname")) text.append(' ').append(item.get("nickname").getAsString());
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) all &= haystack.contains(word);
            if (all) out.add(item);
        }
        out.sort(Comparator.comparing((JsonObject item) -> !item.get(titleKey).getAsString().toLowerCase(Locale.ROOT).equals(query)));
        return out;
    }

    // --- the user's data -------------------------------------------------------------------------

    /** The member's likes of a kind (one member holds every token). */
    private Set<String> likes(String kind) {
        return likes.computeIfAbsent(kind, k -> new LinkedHashSet<>());
    }

    /** POST {kind}/{id}/like sets a like, DELETE clears it. */
    private Answer like(Request r, String token, String kind, String source, String key, String id) {
        if (token == null) return error(401, 401, "Log in first.");
        if (find(source, key, id) == null) return notFound(kind, id);
        if (r.method.equals("POST")) {
            likes(kind).remove(id);
            likes(kind).add(id);
        } else {
            likes(kind).remove(id);
        }
        return result(adhoc(token, kind, id));
    }

    /** mymusic/like/{track|album|artist|musicpd/album} (newest like first) and mymusic/track/listened/{recent|most}. */
    private Answer myMusic(Request r, String[] p, String token) {
        if (token == null) return error(401, 401, "Log in first.");
        if (p[1].equals("like")) {
            String kind = p[2];
            List<String> liked = new ArrayList<>(likes(kind));
            Collections.reverse(liked);
            switch (kind) {
                case "track":
                    return page(r, render(byIds("tracks", "track_id", liked), this::trackJson, token));
                case "album":
                    return page(r, render(byIds("albums", "album_id", liked), this::albumJson, token));
                case "artist":
                    return page(r, render(byIds("artists", "artist_id", liked), this::artistJson, token));
                case "musicpd":
                    return page(r, render(byIds("musicpd", "es_album_id", liked), this::musicPdJson, token));
                default:
                    return notFound("likes", kind);
            }
        }
        List<String> ids = new ArrayList<>(listened);
        Collections.reverse(ids);
        if (p[3].equals("most")) ids.sort(Comparator.comparingInt((String id) -> listenCount.get(id)).reversed());
        return page(r, render(byIds("tracks", "track_id", ids), this::trackJson, token));
    }

    private List<JsonObject> byIds(String kind, String key, List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject item = find(kind, key, id);
            if (item != null) out.add(item);
        }
        return out;
    }

    /** myalbum: the user's playlists; create, delete, and their tracks (list, add, remove). */
    private Answer myAlbum(Request r, String[] p, String token) {
        if (token == null) return error(401, 401, "Log in first.");
        if (p.length == 1) {
            switch (r.method) {
                case "GET": {
                    List<Playlist> all = new ArrayList<>(playlists.values());
                    Collections.reverse(all);
                    List<JsonObject> out = new ArrayList<>();
                    for (Playlist playlist : all) out.add(playlistJson(playlist));
                    return page(r, out);
                }
                case "POST": {
                    String title = r.body == null || !r.body.has("title") ? "" : r.body.get("title").getAsString().trim();
                    if (title.isEmpty()) return error(400, 400, "A playlist needs a title.");
                    Playlist playlist = new Playlist();
                    playlist.id = String.valueOf(nextId++);
                    playlist.title = title;
                    playlists.put(playlist.id, playlist);
                    addTracks(playlist, r.body);
                    return result(playlistJson(playlist));
                }
                default: {
                    for (String id : values(r.body, "playlist_ids")) playlists.remove(id);
                    return ok();
                }
            }
        }
        Playlist playlist = playlists.get(p[1]);
        if (playlist == null) return notFound("playlist", p[1]);
        if (p.length == 2) return result(playlistJson(playlist));
        switch (r.method) {
            case "GET": {
                List<JsonObject> out = new ArrayList<>();
                for (int[] entry : playlist.entries) {
                    JsonObject json = trackJson(find("tracks", "track_id", String.valueOf(entry[1])), token);
                    JsonObject attr = new JsonObject();
                    attr.addProperty("playlist_track_id", entry[0]);
                    attr.addProperty("playlist_id", Integer.parseInt(playlist.id));
                    json.add("list_attr", attr);
                    out.add(json);
                }
                return page(r, out);
            }
            case "POST":
                if (!addTracks(playlist, r.body)) return error(400, 400, "No such track.");
                return ok();
            default: {
                List<String> remove = values(r.body, "playlist_track_ids");
                playlist.entries.removeIf(entry -> remove.contains(String.valueOf(entry[0])));
                playlist.updated = String.valueOf(System.currentTimeMillis());
                return ok();
            }
        }
    }

    private boolean addTracks(Playlist playlist, JsonObject body) {
        for (String id : values(body, "track_ids")) {
            if (find("tracks", "track_id", id) == null) return false;
            playlist.entries.add(new int[] {nextId++, Integer.parseInt(id)});
        }
        playlist.updated = String.valueOf(System.currentTimeMillis());
        return true;
    }

    /** Ids sent as a JSON array or as a comma-separated text. */
    private static List<String> values(JsonObject body, String key) {
        List<String> out = new ArrayList<>();
        if (body == null || !body.has(key)) return out;
        JsonElement value = body.get(key);
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(e -> out.add(e.getAsString().replace(".0", "")));
        } else {
            for (String id : value.getAsString().split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    private JsonObject playlistJson(Playlist playlist) {
        JsonObject json = new JsonObject();
        json.addProperty("playlist_id", playlist.id);
        json.addProperty("title", playlist.title);
        json.addProperty("track_count", String.valueOf(playlist.entries.size()));
        json.addProperty("upd_dt", playlist.updated);
        String cover = playlist.entries.isEmpty() ? "0" : find("tracks", "track_id", String.valueOf(playlist.entries.get(0)[1])).get("album_id").getAsString();
        json.add("image", image("album", cover));
        return json;
    }

    /** member/info: the signed-in member, for the raw token or a Bearer one, without a pass. */
    private Answer memberInfo(Request r) {
        String token = bearer(r.authorization);
        if (token == null || tokens.get(token) == null) return error(202, 202, "The session has ended. Log in again.");
        JsonObject m = catalogue.getAsJsonObject("member");
        JsonObject member = new JsonObject();
        member.addProperty("nickname", m.get("nickname").getAsString());
        member.addProperty("adult_yn", m.get("adult_yn").getAsBoolean());
        // A billing answer: the member has no pass (no product), so no stand-in makes a user paid.
        JsonObject info = new JsonObject();
        info.add("member", member);
        return result(info);
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-in (plain stand-in)

    private Answer signIn(Request r, String[] p) {
        if (p[0].equals("oauth") && p.length == 4 && p[3].equals("login")) {
            String redirect = r.query.getOrDefault("redirect_uri", "");
            String code = UUID.randomUUID().toString().replace("-", "");
            String page = "<html><body><h3>Bugs sign-in (stand-in)</h3>"
                    + "<a href=\"" + redirect + "&code=" + code + "\">Log in</a></body></html>";
            return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        if (!p[0].equals("oauth") || p.length != 3 || !r.method.equals("POST")) return error(404, 404, "Not found");
        switch (p[2]) {
            case "token": {
                String code = r.query.get("code");
                if (code == null || code.isEmpty()) return error(400, 400, "No authorization code.");
                if (!usedCodes.add(code)) return error(400, 400, "The authorization code was already used.");
                return issueToken();
            }
            case "refreshtoken": {
                String access = refreshTokens.remove(r.query.getOrDefault("refresh_token", ""));
                if (access == null) return error(400, 400, "Unknown refresh token.");
                tokens.remove(access);
                return issueToken();
            }
            case "logout": {
                String access = r.query.getOrDefault("access_token", "");
                tokens.remove(access);
                refreshTokens.values().removeIf(access::equals);
                JsonObject json = new JsonObject();
                json.addProperty("result", "success");
                return new Answer(200, json);
            }
            default:
                return error(404, 404, "Not found");
        }
    }

    private Answer issueToken() {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, false);
        refreshTokens.put(refresh, access);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", access);
        json.addProperty("token_type", "bearer");
        json.addProperty("refresh_token", refresh);
        json.addProperty("expires_in", "3600");
        json.addProperty("scope", "read write");
        return new Answer(200, json);
    }

    // ---------------------------------------------------------------------------------------------
    // Rose member API: ratings per Rose account (the Bearer access key)

    private Answer roseApi(Request r, String[] p) {
        String key = bearer(r.authorization);
        if (key == null) return error(401, 401, "Unauthorized");
        if (!p[0].equals("member")) return error(404, 404, "Not found");
        if (p[1].equals("rating") && p[2].equals("star")) {
            JsonObject info = r.body.getAsJsonObject("ratingInfo");
            for (String type : List.of("track", "album", "artist", "playlist")) {
                if (!r.body.has(type)) continue;
                int id = r.body.getAsJsonObject(type).get("id").getAsInt();
                JsonObject item = roseById(key, id);
                if (item == null) return error(404, 404, "No item " + id);
                item.addProperty("star", info.has("star") ? info.get("star").getAsInt() : 0);
                item.addProperty("favorite", info.has("isFavorite") && info.get("isFavorite").getAsBoolean());
            }
            return new Answer(200, new JsonObject());
        }
        if (p[1].equals("rating")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("mediaType", r.body.get("mediaType").getAsString());
            JsonArray contents = new JsonArray();
            for (JsonElement e : r.body.getAsJsonArray("contents")) {
                String clientKey = e.getAsJsonObject().get("clientKey").getAsString();
                JsonObject item = roseItems.get(key + "|" + p[2].toLowerCase(Locale.ROOT) + "|" + clientKey);
                JsonObject dto = new JsonObject();
                dto.addProperty("clientKey", clientKey);
                dto.addProperty("star", item == null ? 0 : item.get("star").getAsInt());
                contents.add(dto);
            }
            answer.add("contents", contents);
            return new Answer(200, answer);
        }
        if (p.length == 3 && p[2].equals("check")) {
            String type = p[1].toLowerCase(Locale.ROOT);
            JsonElement wanted = r.body.get(type.equals("track") ? "tracks" : type);
            JsonObject probe = wanted.isJsonArray() ? wanted.getAsJsonArray().get(0).getAsJsonObject() : wanted.getAsJsonObject();
            JsonObject item = roseItems.get(key + "|" + type + "|" + probe.get("clientKey").getAsString());
            JsonObject answer = new JsonObject();
            if (item != null) {
                answer.addProperty("id", item.get("id").getAsInt());
                if (item.has("thumbnail")) {
                    // An artist keeps a list of images; the check answers its first as the one image.
                    JsonElement thumbnail = item.get("thumbnail");
                    answer.add("thumbnail", thumbnail.isJsonArray() ? thumbnail.getAsJsonArray().get(0) : thumbnail);
                }
                if (item.has("thumbnailUrl")) answer.add("thumbnailUrl", item.get("thumbnailUrl"));
            }
            return new Answer(200, answer);
        }
        if (p[1].equals("playlist") && p.length > 2) {
            if (r.method.equals("DELETE")) {
                JsonObject item = roseById(key, Integer.parseInt(r.query.getOrDefault("playlistId", "-1")));
                if (item != null) roseItems.values().remove(item);
                return new Answer(200, new JsonObject());
            }
            JsonObject item = roseById(key, Integer.parseInt(p[2]));
            if (item == null) return error(404, 404, "No playlist " + p[2]);
            JsonObject answer = new JsonObject();
            answer.add("playlist", item);
            return new Answer(200, answer);
        }
        if (p[1].equals("album") && p.length == 4 && p[3].equals("thumbnail")) {
            JsonObject item = roseById(key, Integer.parseInt(p[2]));
            if (item == null) return error(404, 404, "No album " + p[2]);
            item.addProperty("thumbnailUrl", r.query.getOrDefault("thumbnailUrl", ""));
            return new Answer(200, new JsonObject());
        }
        // member/{type}: create the items of the body with their first rating
        String type = p[1].toLowerCase(Locale.ROOT);
        JsonElement given = r.body.get(type.equals("track") ? "tracks" : type);
        if (given == null) return error(400, 400, "Nothing to create");
        JsonObject last = null;
        for (JsonElement e : given.isJsonArray() ? given.getAsJsonArray() : List.of(given)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("id", nextId++);
            if (!item.has("star")) item.addProperty("star", 0);
            boolean favorite = (item.has("favorite") && item.get("favorite").getAsBoolean())
                    || (item.has("isFavorite") && item.get("isFavorite").getAsBoolean());
            item.addProperty("favorite", favorite);
            roseItems.put(key + "|" + type + "|" + item.get("clientKey").getAsString(), item);
            last = item;
        }
        return new Answer(200, last);
    }

    private JsonObject roseById(String key, int id) {
        for (Map.Entry<String, JsonObject> entry : roseItems.entrySet()) {
            if (entry.getKey().startsWith(key + "|") && entry.getValue().get("id").getAsInt() == id) return entry.getValue();
        }
        return null;
    }

    /** The user's playlists: each title with its track ids, in order. */
    public synchronized Map<String, List<String>> playlistTracks() {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (Playlist playlist : playlists.values()) {
            List<String> ids = new ArrayList<>();
            for (int[] entry : playlist.entries) ids.add(String.valueOf(entry[1]));
            out.put(playlist.title, ids);
        }
        return out;
    }

    /** The rating the Rose member API holds for an item of the app, 0 when none. */
    public synchronized int roseStar(String accessKey, String type, String clientKey) {
        JsonObject item = roseItems.get(accessKey + "|" + type + "|" + clientKey);
        return item == null ? 0 : item.get("star").getAsInt();
    }

    // ---------------------------------------------------------------------------------------------
    // Streams (SilentMedia): a track is a silent WAV of its length (8-bit mono at 100 samples a
    // second), so a player learns its duration from the header. An MV lasts its len too: its file
    // (SD, HD) is a WAV, and FULLHD an HLS playlist of fragmented MP4 segments under FULLHD/.

    private Answer stream(String path) {
        String[] p = path.split("/");
        JsonObject item = find(p[0].equals("track") ? "tracks" : "mvs", p[0] + "_id", p[1]);
        if (item == null) return notFound("stream", p[1]);
        String[] len = item.get("len").getAsString().split(":");
        int seconds = Integer.parseInt(len[0]) * 60 + Integer.parseInt(len[1]);
        if (p[0].equals("track")) return new Answer(200, "audio/wav", SilentMedia.wav(seconds, 100, 8));
        if (p[2].endsWith(".m3u8")) {
            String playlist = SilentMedia.hlsPlaylist(seconds, p[2].substring(0, p[2].length() - ".m3u8".length()));
            return new Answer(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        }
        if (p.length == 4 && p[3].equals("init.mp4")) return new Answer(200, "video/mp4", SilentMedia.fmp4Init());
        if (p.length == 4 && p[3].endsWith(".m4s")) {
            int index = Integer.parseInt(p[3].substring(0, p[3].length() - ".m4s".length()));
            return new Answer(200, "video/iso.segment", SilentMedia.fmp4Segment(index, seconds));
        }
        return new Answer(200, "audio/wav", SilentMedia.wav(seconds, SilentMedia.MV_RATE, 16));
    }
}
