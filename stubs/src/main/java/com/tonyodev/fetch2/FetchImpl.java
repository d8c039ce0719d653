// Stand-in for Fetch2 (internal): runs downloads on background threads through OkHttp, up to the
// concurrent limit, keeps them for the life of the process and reports on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class FetchImpl implements Fetch {
    private final FetchConfiguration configuration;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    // Guarded by this. Insertion order is the order getDownloads reports.
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final Map<Integer, Call> calls = new LinkedHashMap<>();
    private int running;
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "fetch-download");
        thread.setDaemon(true);
        return thread;
    });

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        // Any other downloader, or none, is passed over for a new OkHttpClient, unlike Fetch2,
        // which downloads through the given Downloader and defaults to an HttpURLConnection one.
        this.client = configuration.httpDownloader instanceof OkHttpDownloader
                ? ((OkHttpDownloader) configuration.httpDownloader).getClient()
                : new OkHttpClient();
    }

    private interface Event {
        void send(FetchListener listener);
    }

    private void post(Event event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener);
            }
        });
    }

    private <R> void answer(Func<R> func, R result) {
        if (func != null) {
            mainHandler.post(() -> func.call(result));
        }
    }

    // A download blocks a new request with the same id while it is waiting, running, or completed
    // with its file still present.
    private static boolean blocks(DownloadInfo info) {
        switch (info.status) {
            case ADDED:
            case QUEUED:
            case DOWNLOADING:
            case PAUSED:
                return true;
            case COMPLETED:
                return info.localFile().exists();
            default:
                return false;
        }
    }

    @Override
    public Fetch enqueue(List<? extends Request> requests, Func<List<Pair<Request, Error>>> func) {
        List<Pair<Request, Error>> results = new ArrayList<>();
        List<DownloadInfo> queued = new ArrayList<>();
        synchronized (this) {
            for (Request request : requests) {
                DownloadInfo old = downloads.get(request.getId());
                if (old != null && blocks(old)) {
                    results.add(new Pair<>(request, Error.REQUEST_ALREADY_EXIST));
                    continue;
                }
                DownloadInfo info = new DownloadInfo(request);
                info.status = Status.QUEUED;
                downloads.remove(info.id);
                downloads.put(info.id, info);
                queued.add(info.copy());
                results.add(new Pair<>(request, Error.NONE));
            }
        }
        for (DownloadInfo info : queued) {
            post(listener -> listener.onAdded(info));
            // Always false: unlike Fetch2, this stub never checks the network, so onWaitingNetwork
            // never fires, nor do onPaused, onCancelled or onRemoved.
            post(listener -> listener.onQueued(info, false));
        }
        answer(func, results);
        schedule();
        return this;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch getDownloads(Func<List<Download>> func) {
        List<Download> list = new ArrayList<>();
        synchronized (this) {
            for (DownloadInfo info : downloads.values()) {
                list.add(info.copy());
            }
        }
        answer(func, list);
        return this;
    }

    @Override
    public Fetch getDownloads(List<Integer> idList, Func<List<Download>> func) {
        List<Download> list = new ArrayList<>();
        synchronized (this) {
            for (Integer id : idList) {
                DownloadInfo info = downloads.get(id);
                if (info != null) {
                    list.add(info.copy());
                }
            }
        }
        answer(func, list);
        return this;
    }

    @Override
    public Fetch delete(List<Integer> ids) {
        List<DownloadInfo> deleted = new ArrayList<>();
        synchronized (this) {
            for (Integer id : ids) {
                DownloadInfo info = downloads.remove(id);
                if (info == null) {
                    continue;
                }
                info.cancelled = true;
                info.status = Status.DELETED;
                Call call = calls.get(id);
                if (call != null) {
                    call.cancel();
                }
                info.localFile().delete();
                deleted.add(info.copy());
            }
        }
        for (DownloadInfo info : deleted) {
            post(listener -> listener.onDeleted(info));
        }
        return this;
    }

    @Override
    public Fetch resume(List<Integer> ids) {
        List<DownloadInfo> resumed = new ArrayList<>();
        synchronized (this) {
            for (Integer id : ids) {
                DownloadInfo info = downloads.get(id);
                if (info != null && info.status == Status.PAUSED) {
                    info.status = Status.QUEUED;
                    resumed.add(info.copy());
                }
            }
        }
        for (DownloadInfo info : resumed) {
            post(listener -> listener.onResumed(info));
        }
        schedule();
        return this;
    }

    @Override
    public Fetch hasActiveDownloads(boolean includeAddedDownloads, Func<Boolean> func) {
        boolean active = false;
        synchronized (this) {
            for (DownloadInfo info : downloads.values()) {
                if (info.status == Status.QUEUED || info.status == Status.DOWNLOADING
                        || (includeAddedDownloads && info.status == Status.ADDED)) {
                    active = true;
                    break;
                }
            }
        }
        answer(func, active);
        return this;
    }

    // Starts queued downloads, highest priority first, while fewer than the limit run.
    private synchronized void schedule() {
        while (running < configuration.concurrentLimit) {
            DownloadInfo next = null;
            for (DownloadInfo info : downloads.values()) {
                if (info.status == Status.QUEUED
                        && (next == null || info.priority.ordinal() > next.priority.ordinal())) {
                    next = info;
                }
            }
            if (next == null) {
                return;
            }
            next.status = Status.DOWNLOADING;
            running++;
            DownloadInfo info = next;
            workers.execute(() -> {
                try {
                    download(info);
                } finally {
                    synchronized (FetchImpl.this) {
                        running--;
                    }
                    schedule();
                }
            });
        }
    }

    private void download(DownloadInfo info) {
        File file = info.localFile();
        okhttp3.Request httpRequest;
        try {
            httpRequest = new okhttp3.Request.Builder().url(info.url).build();
        } catch (IllegalArgumentException e) {
            fail(info, Error.REQUEST_NOT_SUCCESSFUL, e);
            return;
        }
        Call call = client.newCall(httpRequest);
        synchronized (this) {
            if (info.cancelled) {
                return;
            }
            calls.put(info.id, call);
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                fail(info, response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + response.code()));
                return;
            }
            ResponseBody body = response.body();
            info.total = body.contentLength();
            info.downloaded = 0;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            OutputStream out;
            try {
                // Starts the file afresh from byte 0, unlike Fetch2, which can continue a partial
                // file with a range request.
                out = new FileOutputStream(file);
            } catch (IOException e) {
                fail(info, Error.FILE_NOT_CREATED, e);
                return;
            }
            DownloadInfo started = info.copy();
            List<DownloadBlock> blocks = Collections.singletonList(started);
            post(listener -> listener.onStarted(started, blocks, 1));
            long startTime = System.currentTimeMillis();
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream output = out) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while (!info.cancelled && (n = in.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                    info.downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= configuration.progressReportingIntervalMillis) {
                        lastReport = now;
                        reportProgress(info, now - startTime);
                    }
                }
            }
            if (info.cancelled) {
                deleteIfGone(info, file);
                return;
            }
            if (info.total >= 0 && info.downloaded != info.total) {
                fail(info, Error.UNKNOWN_IO_ERROR,
                        new IOException("Expected " + info.total + " bytes, got " + info.downloaded));
                return;
            }
            info.total = info.downloaded;
            info.status = Status.COMPLETED;
            DownloadInfo completed = info.copy();
            post(listener -> listener.onCompleted(completed));
        } catch (SocketTimeoutException e) {
            fail(info, Error.CONNECTION_TIMED_OUT, e);
        } catch (IOException e) {
            if (info.cancelled) {
                deleteIfGone(info, file);
            } else {
                fail(info, Error.UNKNOWN_IO_ERROR, e);
            }
        } catch (RuntimeException e) {
            fail(info, Error.UNKNOWN, e);
        } finally {
            synchronized (this) {
                calls.remove(info.id, call);
            }
        }
    }

    private void reportProgress(DownloadInfo info, long elapsedMillis) {
        long bytesPerSecond = elapsedMillis > 0 ? info.downloaded * 1000 / elapsedMillis : 0;
        long left = info.total - info.downloaded;
        long eta = info.total >= 0 && bytesPerSecond > 0 ? left * 1000 / bytesPerSecond : -1;
        DownloadInfo snapshot = info.copy();
        post(listener -> listener.onDownloadBlockUpdated(snapshot, snapshot, 1));
        post(listener -> listener.onProgress(snapshot, eta, bytesPerSecond));
    }

    // A deleted download's file goes, unless a new download of the same id took it over.
    private void deleteIfGone(DownloadInfo info, File file) {
        synchronized (this) {
            if (downloads.get(info.id) == null) {
                file.delete();
            }
        }
    }

    private void fail(DownloadInfo info, Error error, Throwable throwable) {
        if (info.cancelled) {
            return;
        }
        info.status = Status.FAILED;
        info.error = error;
        DownloadInfo failed = info.copy();
        post(listener -> listener.onError(failed, error, throwable));
    }
}
