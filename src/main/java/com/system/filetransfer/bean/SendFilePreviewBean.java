/*
 * Immutable preview entry pairing a SendFileBean with a display name and size, where identity
 * rests only on the wrapped file.
 */
package com.system.filetransfer.bean;

public final class SendFilePreviewBean {

    private final SendFileBean file;
    private final String name;
    private final long size;

    public final SendFileBean getFile() {
        return this.file;
    }

    public final String getName() {
        return this.name;
    }

    public final long getSize() {
        return this.size;
    }

    @Override
    public boolean equals(Object other) {
        // Compares files by reference, so two previews of the same SendFileBean object are equal
        // even when their names or sizes differ.
        return other instanceof SendFilePreviewBean && this.file == ((SendFilePreviewBean) other).file;
    }

    public SendFilePreviewBean(SendFileBean file, String name, long size) {
        this.file = file;
        this.name = name;
        this.size = size;
    }

    @Override
    public int hashCode() {
        return this.file.hashCode();
    }
}
