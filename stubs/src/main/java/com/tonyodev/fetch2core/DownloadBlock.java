// Stand-in for Fetch2 (fetch2core): one byte range of a download. The stand-in uses one block per file.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
    int getDownloadId();

    long getStartByte();

    long getEndByte();

    long getDownloadedBytes();
}
