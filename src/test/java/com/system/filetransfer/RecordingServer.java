package com.system.filetransfer;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

/**
 * A tiny HTTP server on 127.0.0.1 for tests: it keeps the path and JSON body of every request and
 * answers with the status set in {@link #status}.
 */
public final class RecordingServer extends NanoHTTPD {
    /** One request as received. */
    public static final class Call {
        public final String path;
        public final JSONObject body;

        Call(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public volatile Response.Status status = Response.Status.OK;

    public RecordingServer() throws IOException {
        super("127.0.0.1", 0);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The base address to hand to the app, e.g. http://127.0.0.1:40123. */
    public String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** The first request to path, or null. */
    public Call find(String path) {
        for (Call call : calls) {
            if (call.path.equals(path)) {
                return call;
            }
        }
        return null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String length = session.getHeaders().get("content-length");
            byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(session.getInputStream()).readFully(bytes);
            String text = new String(bytes, StandardCharsets.UTF_8);
            calls.add(new Call(session.getUri(), text.isEmpty() ? new JSONObject() : new JSONObject(text)));
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
        return newFixedLengthResponse(status, "application/json", "{}");
    }
}
