/*
 * Status codes that the web server response beans' isSuccess checks compare against.
 */
package com.system.filetransfer.bean;

public final class WebServerResponseBeanKt {
    public static final int success = 0;
    public static final int unsupported = 1000;
    public static final int verification_failed = 1001;
}
