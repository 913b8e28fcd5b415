/*
 * STAND-IN: a small local replacement for the two outside servers that the app talks to through
 * Retrofit (rest/RestService: the tournament server; rest/DeviceService: the device server). Those
 * hosts can't be reached here, so tests and the start command run this instead, on 127.0.0.1, and
 * point the app at it with the system property "pbresults.server" (see rest/ServiceFactory).
 *
 * It serves only the endpoints that the app calls, in the JSON shapes of rest/models, from a data
 * folder given to it:
 *   <data>/<TOURNAMENT CODE>.json  {"info": TournamentInfoModel, "logo": url, "games": [GameInfoModel],
 *                                   "settings": {name: GameRuleModel}, "players": [MatchRosterModel.Player],
 *                                   "matchRosters": {matchId: MatchRosterModel},
 *                                   "rosters": {gameId: {teamFullName: {playerId: RosterModel}}},
 *                                   "teamRosters": {teamName: MatchRosterModel.TeamRoster}}
 *   <data>/logos.json  {teamName: logoUrl}        <data>/teams.json  [TeamLogoModel]
 * A data file's "{standin}" is read as this stand-in's own base URL (known once it has started): the
 * logo addresses point there, and GET /logos/<name>.png serves the placeholder <data>/logos/<name>.png.
 * As the app reads them: a game's "time" is "29 Aug 10:00" (the tournament dialog takes the day
 * from it, "datetime" gives the year), a rule's "gameTimeFormat" is "min" (else seconds) and its
 * "name" the division it is for (the parameters dialog looks the rule up by the game's division).
 * It keeps what the app uploads (match updates, pitzone rounds, results and PDFs, rosters, jerseys,
 * device states) and serves it back where the app reads it: a posted roster changes the roles and
 * captain in match-rosters, a jersey update changes the player's jerseyNumber in rosters. Everything
 * received is listed, newest last, at GET /standin/uploads (this stand-in's own page, for checks).
 * It registers a device and returns a code for it. /api/receiver/{code}/android is a licence check
 * (it unlocks Ultimate): this stand-in ALWAYS refuses it.
 *
 * Run alone: java -cp <test class path> standin.ResultsServerStandIn <data folder> [port]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultsServerStandIn {
    private static final Pattern CONFIG = Pattern.compile("^/tournament/config/([^/]+)$");
    private static final Pattern RECEIVER = Pattern.compile("^/api/receiver/([^/]+)/android$");
    private static final Pattern LOGO = Pattern.compile("^/logos/([\\w-]+\\.png)$");
    private static final Pattern PARTICIPANT = Pattern.compile("^participants\\[(.+)]\\[(role|coach)]$");

    private final File mDataDir;
    private final HttpServer mServer;
    private final Map<String, JsonObject> mTournaments = new LinkedHashMap<>();
    private final Map<String, String> mDeviceCodes = new LinkedHashMap<>();
    private final JsonArray mUploads = new JsonArray();

    public ResultsServerStandIn(File dataDir, int port) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public ResultsServerStandIn start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The base URL to give the app: -Dpbresults.server=<this>. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** What the app has uploaded so far, newest last. */
    public synchronized JsonArray getUploads() {
        return mUploads.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher logo = LOGO.matcher(path);
            File logoFile = new File(mDataDir, "logos/" + (logo.matches() ? logo.group(1) : ""));
            if (logoFile.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(logoFile.toPath()));
                return;
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            JsonElement answer;
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, query, form, body, type);
            }
            if (answer == null) {
                send(exchange, 404, new JsonPrimitive("not found"));
            } else {
                send(exchange, 200, answer);
            }
        } catch (Refused e) {
            send(exchange, 403, new JsonPrimitive(e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, new JsonPrimitive(String.valueOf(e)));
        }
    }

    private JsonElement route(String method, String path, Map<String, String> query, Map<String, String> form,
                              byte[] body, String type) throws IOException {
        Matcher m = CONFIG.matcher(path);
        if (m.matches()) {
            return tournament(method, m.group(1), query, form, body, type);
        }
        m = RECEIVER.matcher(path);
        if (m.matches()) {
            record("unlock", field("code", m.group(1)));
            throw new Refused("licence check refused");
        }
        switch (path) {
            case "/":
                // the live match state (RestService.update), one record per post
                record(form.getOrDefault("action", "update"), toJson(form));
                return new JsonPrimitive("ok");
            case "/tournament/pitzone":
                record("pitzone", toJson(form));
                return new JsonPrimitive("ok");
            case "/logos/api/jdoe":
                return readFile("logos.json", new JsonObject());
            case "/api/team":
                return readFile("teams.json", new JsonArray());
            case "/api/device":
                return device(query.get("uuid"), query.get("ip"));
            case "/api/device/state":
                JsonObject state = field("uuid", query.get("uuid"));
                state.addProperty("state", form.get("state"));
                record("device-state", state);
                return device(query.get("uuid"), null);
            case "/standin/uploads":
                return mUploads.deepCopy();
            default:
                return null;
        }
    }

    private JsonElement tournament(String method, String code, Map<String, String> query, Map<String, String> form,
                                   byte[] body, String type) throws IOException {
        JsonObject t = load(code);
        String what = query.get("method");
        if (what == null) {
            return t.has("games") ? t.get("games") : new JsonArray();
        }
        switch (what) {
            case "info":
                return orEmpty(t, "info");
            case "logo":
                return field("logo", t.has("logo") ? t.get("logo").getAsString() : null);
            case "settings":
                return orEmpty(t, "settings");
            case "rosters":
                return orEmpty(orEmpty(t, "rosters"), query.get("id"));
            case "match-rosters":
                return orEmpty(orEmpty(t, "matchRosters"), query.get("matchId"));
            case "match-rosters-all":
                return orEmpty(t, "teamRosters");
            case "search-list":
                return players(t, null);
            case "pitcrew-search":
                return players(t, query.get("value"));
            case "jerseyUpdate":
                return jersey(t, code, query);
            case "post-roster":
                return postRoster(t, code, query.get("matchId"), form);
            case "post-pdf":
                JsonObject result = toJson(query);
                result.addProperty("code", code);
                if (type != null && type.startsWith("multipart/")) {
                    File pdf = File.createTempFile("standin-" + code + "-", ".upload");
                    Files.write(pdf.toPath(), body);
                    result.addProperty("pdf", pdf.getPath());
                    result.addProperty("pdfBytes", body.length);
                }
                record("result", result);
                return new JsonPrimitive("ok");
            default:
                return null;
        }
    }

    /** Players of the tournament; with a search value, the pit crew whose name contains it. */
    private JsonArray players(JsonObject t, String search) {
        JsonArray result = new JsonArray();
        if (!t.has("players")) {
            return result;
        }
        for (JsonElement e : t.getAsJsonArray("players")) {
            JsonObject p = e.getAsJsonObject();
            String role = p.has("role") ? p.get("role").getAsString() : null;
            String name = (text(p, "name") + " " + text(p, "surname")).toLowerCase();
            if (search == null || ((role == null || role.equals("Pit Crew")) && name.contains(search.toLowerCase()))) {
                result.add(p);
            }
        }
        return result;
    }

    private JsonElement jersey(JsonObject t, String code, Map<String, String> query) {
        String team = query.get("teamName");
        String playerId = query.get("playerId");
        String number = query.get("jerseyNumber");
        boolean found = false;
        for (Map.Entry<String, JsonElement> game : orEmpty(t, "rosters").entrySet()) {
            JsonObject players = orEmpty(game.getValue().getAsJsonObject(), team);
            if (players.has(playerId)) {
                players.getAsJsonObject(playerId).addProperty("jerseyNumber", number);
                found = true;
            }
        }
        if (!found) {
            throw new Refused("no player " + playerId + " in team " + team);
        }
        JsonObject record = toJson(query);
        record.addProperty("code", code);
        record("jersey", record);
        JsonObject answer = new JsonObject();
        answer.addProperty("playerId", playerId);
        answer.addProperty("jerseyNumber", number);
        return answer;
    }

    /**
     * Sets each listed participant's role and the captain in the match roster of team A to D. The
     * app posts the team's whole roster (RestManager.uploadRoster: participants keyed by player id,
     * the one captain as [coach]), so the captain posted replaces the former one.
     */
    private JsonElement postRoster(JsonObject t, String code, String matchId, Map<String, String> form) {
        JsonObject record = toJson(form);
        record.addProperty("code", code);
        record.addProperty("matchId", matchId);
        record("roster", record);
        JsonObject team = orEmpty(orEmpty(orEmpty(t, "matchRosters"), matchId), "Team" + form.get("team"));
        JsonArray participants = team.has("participants") ? team.getAsJsonArray("participants") : new JsonArray();
        for (JsonElement e : participants) {
            e.getAsJsonObject().addProperty("isCoach", false);
        }
        for (Map.Entry<String, String> f : form.entrySet()) {
            Matcher m = PARTICIPANT.matcher(f.getKey());
            if (!m.matches()) {
                continue;
            }
            for (JsonElement e : participants) {
                JsonObject p = e.getAsJsonObject();
                if (m.group(1).equals(text(p, "id"))) {
                    if (m.group(2).equals("role")) {
                        p.addProperty("role", f.getValue());
                    } else {
                        p.addProperty("isCoach", f.getValue().equals("1"));
                    }
                }
            }
        }
        return new JsonPrimitive("ok");
    }

    /** A device keeps the code it got at its first registration. */
    private JsonElement device(String uuid, String ip) {
        if (uuid == null || uuid.isEmpty()) {
            throw new Refused("no uuid");
        }
        String code = mDeviceCodes.computeIfAbsent(uuid, u -> String.format("%04d", mDeviceCodes.size() + 1));
        if (ip != null) {
            JsonObject record = field("uuid", uuid);
            record.addProperty("ip", ip);
            record.addProperty("code", code);
            record("device", record);
        }
        JsonObject answer = field("code", code);
        answer.addProperty("serial", uuid);
        return answer;
    }

    private JsonObject load(String code) throws IOException {
        JsonObject t = mTournaments.get(code);
        if (t == null) {
            JsonElement e = readFile(code + ".json", null);
            if (e == null) {
                throw new Refused("unknown tournament " + code);
            }
            t = e.getAsJsonObject();
            mTournaments.put(code, t);
        }
        return t;
    }

    private JsonElement readFile(String name, JsonElement missing) throws IOException {
        File file = new File(mDataDir, name);
        if (!file.isFile()) {
            return missing;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{standin}", getUrl()));
    }

    private void record(String kind, JsonObject data) {
        data.addProperty("kind", kind);
        mUploads.add(data);
    }

    private static JsonObject orEmpty(JsonObject o, String key) {
        if (key == null || !o.has(key) || !o.get(key).isJsonObject()) {
            JsonObject empty = new JsonObject();
            if (key != null) {
                o.add(key, empty);
            }
            return empty;
        }
        return o.getAsJsonObject(key);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject field(String key, String value) {
        JsonObject o = new JsonObject();
        o.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        return o;
    }

    private static JsonObject toJson(Map<String, String> map) {
        return new Gson().toJsonTree(map).getAsJsonObject();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        ResultsServerStandIn server = new ResultsServerStandIn(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("stand-in listening at " + server.getUrl());
    }
}
