// Stand-in for Fetch2: the settings a Fetch instance is built with.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    final Context appContext;
    final String namespace;
    final int concurrentLimit;
    final long progressReportingIntervalMillis;
    final Downloader httpDownloader;

    private FetchConfiguration(Builder builder) {
        appContext = builder.appContext;
        namespace = builder.namespace;
        concurrentLimit = builder.concurrentLimit;
        progressReportingIntervalMillis = builder.progressReportingIntervalMillis;
        httpDownloader = builder.httpDownloader;
    }

    public static class Builder {
        private final Context appContext;
        private String namespace = "LibGlobalFetchLib";
        private int concurrentLimit = 1;
        private long progressReportingIntervalMillis = 2000;
        private Downloader httpDownloader;

        public Builder(Context context) {
            this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int downloadConcurrentLimit) {
            // Raises 0 or less to 1, unlike Fetch2, which throws FetchException below 0 and
            // accepts 0.
            this.concurrentLimit = Math.max(downloadConcurrentLimit, 1);
            return this;
        }

        public Builder setProgressReportingInterval(long progressReportingIntervalMillis) {
            // Raises a negative interval to 0, unlike Fetch2, which throws FetchException for it.
            this.progressReportingIntervalMillis = Math.max(progressReportingIntervalMillis, 0);
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.httpDownloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
