// Stand-in for Fetch2: a read-only view of one download.
package com.tonyodev.fetch2;

import android.net.Uri;

public interface Download {
    int getId();

    String getUrl();

    String getFile();

    Uri getFileUri();

    // -1 while the size is unknown.
    long getTotal();

    long getDownloaded();

    long getCreated();

    Status getStatus();

    Error getError();

    // Percent done, or -1 while the size is unknown.
    int getProgress();
}
