// Stand-in for the push server (https://push-api.example: /r/register, /r/send) and the API server
// (https://api.service.example: /r/register, /r/event, /r/feedback): a small HTTP server on this
// machine that answers every POST on those paths with 200 and keeps what it received, in memory,
// for tests to read. It sends no push message on to any device. The app is pointed at it with the
// system properties app.push.base and app.api.base (e.g. http://127.0.0.1:8089).
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

public final class PushApiServer extends NanoHTTPD {
    public static final List<String> PATHS = Arrays.asList("/r/register", "/r/send", "/r/event", "/r/feedback");

    /** One POST as it arrived: its path and its body (JSON text). */
    public static final class Received {
        public final String path;
        public final String body;

        Received(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return "POST " + path + " " + body;
        }
    }

    private final List<Received> received = new CopyOnWriteArrayList<>();

    public PushApiServer(int port) {
        super("127.0.0.1", port);
    }

    /** Starts a server on the port (0: any free port); its base URL is {@link #baseUrl()}. */
    public static PushApiServer startOn(int port) throws IOException {
        PushApiServer server = new PushApiServer(port);
        server.start(SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Everything received so far, oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The bodies received on one path, oldest first. */
    public List<String> bodies(String path) {
        List<String> bodies = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                bodies.add(r.body);
            }
        }
        return bodies;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getMethod() != Method.POST || !PATHS.contains(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "{\"code\":404,\"message\":\"not found\"}");
        }
        String body;
        try {
            body = readBody(session);
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"code\":400,\"message\":\"bad request\"}");
        }
        Received r = new Received(session.getUri(), body);
        received.add(r);
        System.out.println("PushApiServer: " + r);
        return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"code\":0,\"message\":\"success\"}");
    }

    private static String readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        InputStream in = session.getInputStream();
        int read = 0;
        while (read < bytes.length) {
            int n = in.read(bytes, read, bytes.length - read);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            read += n;
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Runs the server on the given port (default 8089) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        PushApiServer server = startOn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Push and API server stand-in on " + server.baseUrl()
                + " (start the app with -Dapp.push.base=" + server.baseUrl() + " -Dapp.api.base=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
