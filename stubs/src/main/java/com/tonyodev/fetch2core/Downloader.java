// Stand-in for Fetch2 (fetch2core): the HTTP downloader type that FetchConfiguration takes.
package com.tonyodev.fetch2core;

public interface Downloader {
    enum FileDownloaderType {
        SEQUENTIAL,
        PARALLEL
    }
}
