/*
 * Empty final class with no fields or methods beyond the default constructor.
 */
package com.system.filetransfer.bean;

public final class WebServerResponseDataBean {
}
