// Stand-in for Fetch2: the download manager. Fetch.Impl holds the default instance. As with the
// library's companion object, Java may write Fetch.Impl.getDefaultInstance() or use the Impl field,
// and Kotlin Fetch.Impl.getDefaultInstance() or Fetch.getDefaultInstance().
package com.tonyodev.fetch2;

import com.tonyodev.fetch2.exception.FetchException;
import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

public interface Fetch {
    // Each request is paired with Error.NONE when queued, or with the reason it was not.
    Fetch enqueue(List<? extends Request> requests, Func<List<Pair<Request, Error>>> func);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    Fetch getDownloads(Func<List<Download>> func);

    Fetch getDownloads(List<Integer> idList, Func<List<Download>> func);

    // Removes the downloads and deletes their files.
    Fetch delete(List<Integer> ids);

    Fetch resume(List<Integer> ids);

    Fetch hasActiveDownloads(boolean includeAddedDownloads, Func<Boolean> func);

    Impl Impl = new Impl();

    static void setDefaultInstanceConfiguration(FetchConfiguration fetchConfiguration) {
        Fetch.Impl.setDefaultInstanceConfiguration(fetchConfiguration);
    }

    static FetchConfiguration getDefaultFetchConfiguration() {
        return Fetch.Impl.getDefaultFetchConfiguration();
    }

    static Fetch getDefaultInstance() {
        return Fetch.Impl.getDefaultInstance();
    }

    final class Impl {
        private static FetchConfiguration defaultConfiguration;
        private static Fetch defaultInstance;

        private Impl() {
        }

        // A new configuration applies to the next default instance; the current one is kept until then.
        public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration fetchConfiguration) {
            defaultConfiguration = fetchConfiguration;
        }

        public static synchronized FetchConfiguration getDefaultFetchConfiguration() {
            return defaultConfiguration;
        }

        public static synchronized Fetch getDefaultInstance() {
            if (defaultConfiguration == null) {
                throw new FetchException("Global Fetch Configuration not set");
            }
            if (defaultInstance == null) {
                defaultInstance = new FetchImpl(defaultConfiguration);
            }
            return defaultInstance;
        }
    }
}
