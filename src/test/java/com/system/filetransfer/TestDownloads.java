/*
 * A NanoHTTPD server on a free loopback port serves byte arrays that download() registers by name.
 * download() also enqueues each one into Fetch's default instance, with the app's download path as
 * its target. serve() looks the content up by request URI. A "/slow" URI stalls at its halfway
 * byte until the release latch opens, and stop() opens it. clearAll() and completed() query Fetch
 * through callbacks, and they idle the main looper so those callbacks have run before they return.
 */
package com.system.filetransfer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;

import fi.iki.elonen.NanoHTTPD;

/**
 * A file server on 127.0.0.1 whose files are downloaded through the app's Fetch, as ReceiveActivity
 * enqueues them. A file whose name starts with "slow" sends its first half, then waits for release.
 */
public final class TestDownloads extends NanoHTTPD {
    /**
     * A latch of one cannot be closed again. Once counted down, by a test or by stop(), every slow
     * body on this server sends its second half without waiting.
     */
    public final CountDownLatch release = new CountDownLatch(1);
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public TestDownloads() throws IOException {
        super("127.0.0.1", 0);
        // The true flag makes the server threads daemons, so they do not keep the JVM alive.
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** Serves the content under the name and enqueues its download into the download folder. */
    public File download(String name, byte[] content) {
        // The key has a leading slash because serve() looks up session.getUri(), which starts with
        // one. The file is registered before the enqueue, so the first request already finds it.
        files.put("/" + name, content);
        File file = new File(Application.Companion.getDownloadPath(), name);
        Fetch.Impl.getDefaultInstance().enqueue(Collections.singletonList(
                new Request("http://127.0.0.1:" + getListeningPort() + "/" + name, file.getPath())), null);
        return file;
    }

    /** Deletes every download Fetch holds, as on a new install. */
    public static void clearAll() {
        // initFetch is called before the default instance is used, since clearAll may run before
        // any app start in the test.
        Application.Companion.initFetch(RuntimeEnvironment.getApplication());
        Fetch fetch = Fetch.Impl.getDefaultInstance();
        fetch.getDownloads(list -> {
            List<Integer> ids = new ArrayList<>();
            for (Download download : list) {
                ids.add(download.getId());
            }
            fetch.delete(ids);
        });
        // Runs the getDownloads callback, and with it the delete, before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether Fetch reports the download of this file as completed (runs the main looper once). */
    public static boolean completed(File file) {
        AtomicBoolean done = new AtomicBoolean();
        Fetch.Impl.getDefaultInstance().getDownloads(list -> {
            for (Download download : list) {
                // Matches by path alone, so any completed download to the same path counts.
                if (download.getFile().equals(file.getPath()) && download.getStatus() == Status.COMPLETED) {
                    done.set(true);
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return done.get();
    }

    @Override
    public void stop() {
        // Released before stopping, so a read blocked in a slow body returns instead of holding
        // its server thread.
        release.countDown();
        super.stop();
    }

    @Override
    public Response serve(IHTTPSession session) {
        byte[] content = files.get(session.getUri());
        if (content == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        InputStream body = new ByteArrayInputStream(content);
        if (session.getUri().startsWith("/slow")) {
            // For 10 bytes, half is 5. Reads before that are capped at 5 - pos, so they stop
            // exactly at byte 5, where the next read waits on release. After release, reads use
            // the full len.
            int half = content.length / 2;
            body = new ByteArrayInputStream(content) {
                @Override
                public synchronized int read(byte[] b, int off, int len) {
                    // Checked on every read, but after release await returns at once, so the check
                    // only stalls the body once.
                    if (pos == half) {
                        try {
                            release.await();
                        } catch (InterruptedException e) {
                            // An interrupt ends the body early as end of stream, short of the
                            // fixed length declared.
                            return -1;
                        }
                    }
                    return super.read(b, off, pos < half ? Math.min(len, half - pos) : len);
                }
            };
        }
        // Not a text type, so the body is not gzipped and arrives as it is sent.
        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", body, content.length);
    }
}
