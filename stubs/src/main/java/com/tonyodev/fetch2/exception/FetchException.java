// Stand-in for Fetch2: the unchecked exception Fetch throws, e.g. when no default configuration is set.
package com.tonyodev.fetch2.exception;

public class FetchException extends RuntimeException {
    public FetchException(String message) {
        super(message);
    }
}
