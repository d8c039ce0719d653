/*
 * Holds a bind reply from the web server: a status code, a message and the bound Equipment as
 * data, with isSuccess checking the code against the shared constant.
 */
package com.system.filetransfer.bean;

import com.system.filetransfer.bean.database.Equipment;

public final class WebServerBindResponseBean {
    private final int code;
    private final String message;
    private final Equipment data;

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final Equipment getData() {
        return this.data;
    }

    public final boolean isSuccess() {
        boolean success;
        // Only code 0 (WebServerResponseBeanKt.success) counts as success; 1000, 1001 or any other
        // code yields false.
        if (this.code == WebServerResponseBeanKt.success) {
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    public WebServerBindResponseBean(int code, String message, Equipment data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
