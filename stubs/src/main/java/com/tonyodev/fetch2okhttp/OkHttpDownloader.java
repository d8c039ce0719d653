// Stand-in for Fetch2 (fetch2okhttp): the downloader that makes Fetch's requests through the given OkHttpClient.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import okhttp3.OkHttpClient;

public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;
    private final FileDownloaderType fileDownloaderType;

    public OkHttpDownloader(OkHttpClient okHttpClient, FileDownloaderType fileDownloaderType) {
        this.client = okHttpClient != null ? okHttpClient : new OkHttpClient();
        // Never read, so PARALLEL does not split downloads as in Fetch2.
        this.fileDownloaderType = fileDownloaderType;
    }

    // The stand-in's own accessor: Fetch runs its transfers on this client.
    public OkHttpClient getClient() {
        return client;
    }
}
