/*
 * Holds a file-list reply from the web server: a status code, a message and a list of TaskFile
 * entries, read only through the getters.
 */
package com.system.filetransfer.bean;

import java.util.List;

public final class WebServerFilesResponseBean {
    private final int code;
    private final String message;
    private final List<TaskFile> data;

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final List<TaskFile> getData() {
        return this.data;
    }

    public final boolean isSuccess() {
        boolean success;
        // Success means the code equals 0; the data list is returned as passed in, so it may be
        // null or empty whatever the code.
        if (this.code == WebServerResponseBeanKt.success) {
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    public WebServerFilesResponseBean(int code, String message, List<TaskFile> data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
