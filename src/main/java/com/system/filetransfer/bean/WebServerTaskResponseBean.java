/*
 * Immutable result of a web server task. Code, message and data are set once in the constructor
 * and read through getters, and isSuccess compares the code with WebServerResponseBeanKt.success.
 */
package com.system.filetransfer.bean;

public final class WebServerTaskResponseBean {
    private final int code;
    private final String message;
    /**
     * data is kept as a raw string; nothing here parses it.
     */
    private final String data;

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getData() {
        return this.data;
    }

    /**
     * Only code 0 counts as success; message and data are not checked.
     */
    public final boolean isSuccess() {
        boolean success;
        if (this.code == WebServerResponseBeanKt.success) {
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    public WebServerTaskResponseBean(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
