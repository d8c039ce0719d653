// Stand-in for Fetch2: why a request was refused or a download failed (NONE when it did not).
package com.tonyodev.fetch2;

public enum Error {
    NONE,
    UNKNOWN,
    REQUEST_ALREADY_EXIST,
    REQUEST_NOT_SUCCESSFUL,
    HTTP_NOT_FOUND,
    CONNECTION_TIMED_OUT,
    FILE_NOT_CREATED,
    UNKNOWN_IO_ERROR
}
