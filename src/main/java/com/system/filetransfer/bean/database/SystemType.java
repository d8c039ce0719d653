/*
 * Pairs each platform kind with a fixed integer code that getValue returns; UNKNOWN holds zero.
 */
package com.system.filetransfer.bean.database;

public enum SystemType {
    UNKNOWN(0),
    IOS(1),
    Android(2),
    MacOS(3),
    Windows(4),
    Html(5);

    private final int value;

    SystemType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
