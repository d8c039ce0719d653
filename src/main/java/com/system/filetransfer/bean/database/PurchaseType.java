/*
 * Gives each purchase kind a fixed integer code, which getRaw returns.
 */
package com.system.filetransfer.bean.database;

public enum PurchaseType {
    TRIAL(0),
    LIFE(2)
    ;
    private final int raw;
    PurchaseType(int raw) {
        this.raw = raw;
    }

    public final int getRaw() {
        return raw;
    }
}
