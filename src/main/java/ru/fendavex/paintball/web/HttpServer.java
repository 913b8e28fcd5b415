package ru.fendavex.paintball.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import fi.iki.elonen.NanoHTTPD;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.events.PcReceiverCommandEvent;
import ru.fendavex.paintball.rest.models.TeamLogoModel;

/**
 * Local web server for scoreboard clients on the same network (browsers, overlays, remote
 * controls).
 *
 * GET / and GET /state return the latest state JSON, GET /events streams events as server-sent
 * events, GET or POST /command posts a PcReceiverCommandEvent, GET or POST /players reads or sets
 * the eliminated counts, GET /logo/NAME returns a team logo loaded by loadAndSendUrl.
 */
public class HttpServer {
    private static final Logger log = Logger.get(HttpServer.class);

    public static final int PORT = 8080;
    /**
     * A system property that replaces PORT, e.g. -Dpbresults.http.port=0 for any free port (tests,
     * where 8080 may be taken).
     */
    public static final String PORT_PROPERTY = "pbresults.http.port";

    private static final String MIME_JSON = "application/json";
    private static final String MIME_EVENT_STREAM = "text/event-stream";
    private static final String LOGO_PATH = "logo/";
    private static final String LOGO_DIR = "logos";
    private static final int LOGO_TIMEOUT = 10000;
    private static final String FALLBACK_IP = "127.0.0.1";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final PaintBallApp mApp;
    private final Server mServer = new Server();
    private final PlayerState mPlayers = new PlayerState();
    private final Set<EventStream> mClients = new CopyOnWriteArraySet<>();
    /**
     * Remote logo URL to the name of its file in the cache dir, and that name to its content type.
     */
    private final Map<String, String> mLogoFiles = new ConcurrentHashMap<>();
    private final Map<String, String> mLogoTypes = new ConcurrentHashMap<>();
    private volatile String mState = "{}";
    /**
     * The server of the last init() in this process. A device makes one; tests make an app per
     * test, and each new server replaces the last.
     */
    private static HttpServer sStarted;

    public HttpServer(PaintBallApp app) {
        mApp = app;
    }

    /**
     * Starts listening on getPort(). A taken port or a missing network is logged, never thrown.
     */
    public void init() {
        synchronized (HttpServer.class) {
            if (sStarted != null) {
                sStarted.mServer.stop();
                for (EventStream client : sStarted.mClients) {
                    client.close();
                }
            }
            sStarted = this;
        }
        try {
            mServer.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            log.info("Web server started: " + getUrl());
        } catch (Exception e) {
            log.error(e, "Web server not started on port %d", getPort());
        }
    }

    /**
     * Keeps the latest state JSON, served on GET /state.
     */
    public void setState(String json) {
        mState = json;
    }

    /**
     * Sends the JSON as one server-sent event to every client connected to GET /events.
     */
    public void streamData(String json) {
        byte[] event = ("data: " + json.replace("\n", "\ndata: ") + "\n\n").getBytes(UTF8);
        for (EventStream client : mClients) {
            client.send(event);
        }
    }

    /**
     * The port the server listens on: PORT unless PORT_PROPERTY names another.
     */
    public int getPort() {
        int port = mServer.getListeningPort();
        return port > 0 ? port : Integer.getInteger(PORT_PROPERTY, PORT);
    }

    public PlayerState getPlayers() {
        return mPlayers;
    }

    /**
     * The site-local IPv4 address of this device, else any other non-loopback IPv4 address, else
     * "" when there is none.
     */
    public String getLocalIpAddress() throws SocketException {
        String other = "";
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        if (interfaces == null) {
            return other;
        }
        for (NetworkInterface networkInterface : Collections.list(interfaces)) {
            if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (!(address instanceof Inet4Address) || address.isLoopbackAddress()
                        || address.isLinkLocalAddress()) {
                    continue;
                }
                if (address.isSiteLocalAddress()) {
                    return address.getHostAddress();
                }
                if (other.isEmpty()) {
                    other = address.getHostAddress();
                }
            }
        }
        return other;
    }

    /**
     * The address to open in a browser, e.g. "192.168.1.5:8080"; 127.0.0.1 when the device has no
     * network address.
     */
    public String getIpAddress() {
        String ip = "";
        try {
            ip = getLocalIpAddress();
        } catch (SocketException e) {
            log.warn(e, "No network interfaces");
        }
        if (ip.isEmpty()) {
            ip = FALLBACK_IP;
        }
        return ip + ":" + getPort();
    }

    /**
     * The server's root URL, e.g. "http://192.168.1.5:8080/".
     */
    public String getUrl() {
        return "http://" + getIpAddress() + "/";
    }

    /**
     * Downloads the logo at url into the cache dir, so it is served on GET /logo/NAME, and sends
     * an event {"action":"logo","name":name,"url":url,"logo":local URL} to the clients. Runs on
     * the caller's thread, which must not be the main thread. Failures are logged.
     *
     * @param name sent with the event, e.g. the team name; may be null
     */
    public void loadAndSendUrl(String url, String name) {
        File dir = new File(mApp.getCacheDir(), LOGO_DIR);
        String fileName = UUID.nameUUIDFromBytes(url.getBytes(UTF8)).toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(LOGO_TIMEOUT);
            connection.setReadTimeout(LOGO_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log.warn("Logo %s not loaded: HTTP %d", url, connection.getResponseCode());
                return;
            }
            String type = connection.getContentType();
            if (type == null) {
                type = URLConnection.guessContentTypeFromName(url);
            }
            if (type == null) {
                type = "application/octet-stream";
            }
            dir.mkdirs();
            File temp = new File(dir, fileName + ".tmp");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(new File(dir, fileName))) {
                log.warn("Logo %s not stored", url);
                return;
            }
            mLogoTypes.put(fileName, type);
            mLogoFiles.put(url, fileName);
        } catch (IOException e) {
            log.warn(e, "Logo %s not loaded", url);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("action", "logo");
            json.put("name", name);
            json.put("url", url);
            json.put("logo", getUrl() + LOGO_PATH + fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        streamData(json.toString());
    }

    /**
     * The logo address for the team from PrefUtils.getTeamLogos (name compared ignoring case): the
     * URL on this server when loadAndSendUrl has loaded it, else the stored address itself.
     *
     * @return defaultLogo when the team has no logo
     */
    public static String getTeamLogo(String teamName, String defaultLogo) {
        if (teamName == null || teamName.isEmpty()) {
            return defaultLogo;
        }
        List<TeamLogoModel> logos = PrefUtils.getTeamLogos(PaintBallApp.getContext());
        if (logos == null) {
            return defaultLogo;
        }
        for (TeamLogoModel logo : logos) {
            if (teamName.equalsIgnoreCase(logo.getName())
                    && logo.getLogo() != null && !logo.getLogo().isEmpty()) {
                return PaintBallApp.getServer().getLogoAddress(logo.getLogo());
            }
        }
        return defaultLogo;
    }

    private String getLogoAddress(String url) {
        String fileName = mLogoFiles.get(url);
        if (fileName == null || !mServer.isAlive()) {
            return url;
        }
        return getUrl() + LOGO_PATH + fileName;
    }

    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        if (NanoHTTPD.Method.POST.equals(session.getMethod())) {
            try {
                // Adds the form fields of the body to the parameters
                session.parseBody(new HashMap<String, String>());
            } catch (Exception e) {
                return text(NanoHTTPD.Response.Status.BAD_REQUEST, e.getMessage());
            }
        }
        Map<String, List<String>> params = session.getParameters();

        if ("/".equals(uri) || "/state".equals(uri)) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, MIME_JSON, mState);
        }
        if ("/events".equals(uri)) {
            EventStream stream = new EventStream();
            mClients.add(stream);
            NanoHTTPD.Response response = NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK,
                    MIME_EVENT_STREAM, stream);
            response.addHeader("Cache-Control", "no-cache");
            return response;
        }
        if ("/command".equals(uri)) {
            return command(params);
        }
        if ("/players".equals(uri)) {
            return players(params);
        }
        if (uri.startsWith("/" + LOGO_PATH)) {
            return logo(uri.substring(LOGO_PATH.length() + 1));
        }
        return text(NanoHTTPD.Response.Status.NOT_FOUND, "Not found");
    }

    /**
     * code: the command id; data (repeated, in order): its arguments, e.g.
     * /command?code=401&data=12 or /command?code=403&data=TEAM&data=PLAYER_ID&data=JERSEY.
     */
    private NanoHTTPD.Response command(Map<String, List<String>> params) {
        int code;
        try {
            code = Integer.parseInt(first(params, "code"));
        } catch (NumberFormatException e) {
            return text(NanoHTTPD.Response.Status.BAD_REQUEST, "code expected");
        }
        List<String> data = params.get("data");
        String[] args = data == null ? new String[0] : data.toArray(new String[data.size()]);
        EventBus.getDefault().post(new PcReceiverCommandEvent(code, args));
        return text(NanoHTTPD.Response.Status.OK, "OK");
    }

    /**
     * teamA, teamB (optional): set the eliminated players of that team. Returns the counts.
     */
    private NanoHTTPD.Response players(Map<String, List<String>> params) {
        try {
            String teamA = first(params, "teamA");
            String teamB = first(params, "teamB");
            if (teamA != null) {
                mPlayers.setTeamAEliminated(Integer.parseInt(teamA));
            }
            if (teamB != null) {
                mPlayers.setTeamBEliminated(Integer.parseInt(teamB));
            }
        } catch (NumberFormatException e) {
            return text(NanoHTTPD.Response.Status.BAD_REQUEST, "number expected");
        }
        JSONObject json = new JSONObject();
        try {
            json.put("teamA", mPlayers.getTeamAEliminated());
            json.put("teamB", mPlayers.getTeamBEliminated());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, MIME_JSON, json.toString());
    }

    private NanoHTTPD.Response logo(String fileName) {
        String type = mLogoTypes.get(fileName);
        File file = new File(new File(mApp.getCacheDir(), LOGO_DIR), fileName);
        if (type == null || !file.isFile()) {
            return text(NanoHTTPD.Response.Status.NOT_FOUND, "Not found");
        }
        try {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, type,
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return text(NanoHTTPD.Response.Status.NOT_FOUND, "Not found");
        }
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static NanoHTTPD.Response text(NanoHTTPD.Response.Status status, String message) {
        return NanoHTTPD.newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, message);
    }

    private class Server extends NanoHTTPD {
        Server() {
            super(Integer.getInteger(PORT_PROPERTY, PORT));
        }

        @Override
        public Response serve(IHTTPSession session) {
            Response response = HttpServer.this.serve(session);
            // Clients on other origins (scoreboard pages, overlays) read the state too
            response.addHeader("Access-Control-Allow-Origin", "*");
            return response;
        }

        /**
         * No gzip: it would hold the events back in its buffer.
         */
        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }
    }

    /**
     * The body of one GET /events response: blocks until the next event. NanoHTTPD closes it when
     * the client is gone, which removes the client.
     */
    private class EventStream extends InputStream {
        private final BlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
        private byte[] mCurrent;
        private int mPosition;
        private volatile boolean mClosed;

        void send(byte[] event) {
            mQueue.offer(event);
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (mCurrent == null || mPosition >= mCurrent.length) {
                if (mClosed) {
                    return -1;
                }
                try {
                    mCurrent = mQueue.take();
                } catch (InterruptedException e) {
                    return -1;
                }
                mPosition = 0;
            }
            int count = Math.min(len, mCurrent.length - mPosition);
            System.arraycopy(mCurrent, mPosition, b, off, count);
            mPosition += count;
            return count;
        }

        @Override
        public void close() {
            mClosed = true;
            mClients.remove(this);
            // Wakes a read that waits in take()
            mQueue.offer(new byte[0]);
        }
    }

    /**
     * Eliminated players per team, as reported by the clients on /players.
     */
    public static class PlayerState {
        private volatile int mTeamAEliminated;
        private volatile int mTeamBEliminated;

        public int getTeamAEliminated() {
            return mTeamAEliminated;
        }

        public int getTeamBEliminated() {
            return mTeamBEliminated;
        }

        void setTeamAEliminated(int eliminated) {
            mTeamAEliminated = eliminated;
        }

        void setTeamBEliminated(int eliminated) {
            mTeamBEliminated = eliminated;
        }
    }
}
