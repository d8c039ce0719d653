// Stand-in for Fetch2: a request to download url into file (a path or a file: URI).
package com.tonyodev.fetch2;

public class Request extends RequestInfo {
    private final String url;
    private final String file;
    private final int id;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        // Ids differ from Fetch2's for equal url and file.
        this.id = (url + "\n" + file).hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    // The same url and file always give the same id.
    public int getId() {
        return id;
    }
}
