// Stand-in for Fetch2 (internal): the state of one download; listeners get copies.
package com.tonyodev.fetch2;

import android.net.Uri;

import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;

final class DownloadInfo implements Download, DownloadBlock {
    final int id;
    final String url;
    final String file;
    final Priority priority;
    final long created;
    volatile Status status;
    volatile Error error = Error.NONE;
    volatile long total = -1;
    volatile long downloaded;
    volatile boolean cancelled;

    DownloadInfo(Request request) {
        this(request.getId(), request.getUrl(), request.getFile(),
                request.getPriority() != null ? request.getPriority() : Priority.NORMAL, System.currentTimeMillis());
    }

    private DownloadInfo(int id, String url, String file, Priority priority, long created) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.priority = priority;
        this.created = created;
    }

    DownloadInfo copy() {
        DownloadInfo copy = new DownloadInfo(id, url, file, priority, created);
        copy.status = status;
        copy.error = error;
        copy.total = total;
        copy.downloaded = downloaded;
        return copy;
    }

    // The file as a local File: a file: URI gives its path, anything else is taken as a path.
    File localFile() {
        Uri uri = Uri.parse(file);
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        return new File(file);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public Uri getFileUri() {
        Uri uri = Uri.parse(file);
        if ("file".equals(uri.getScheme()) || "content".equals(uri.getScheme())) {
            return uri;
        }
        return Uri.fromFile(new File(file));
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public long getCreated() {
        return created;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public Error getError() {
        return error;
    }

    @Override
    public int getProgress() {
        // COMPLETED reads 100 even with the size unknown, and downloaded above total reads over
        // 100 (e.g. 3000 of 2048 bytes gives 146); Fetch2 computes from the counts alone, -1 when
        // total is below 1 and capped at 100.
        if (status == Status.COMPLETED) {
            return 100;
        }
        long size = total;
        return size > 0 ? (int) (downloaded * 100 / size) : -1;
    }

    @Override
    public int getDownloadId() {
        return id;
    }

    @Override
    public long getStartByte() {
        return 0;
    }

    @Override
    public long getEndByte() {
        return total;
    }

    @Override
    public long getDownloadedBytes() {
        return downloaded;
    }

    @Override
    public String toString() {
        return "Download(id=" + id + ", file=" + file + ", status=" + status + ", error=" + error
                + ", downloaded=" + downloaded + ", total=" + total + ")";
    }
}
