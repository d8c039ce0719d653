/*
 * Holds a reference to the owning ScanActivity and nothing else.
 */
package app.scan.core;

public final class ViewHolderRef {
    public final ScanActivity owner;

    public ViewHolderRef(ScanActivity owner) {
        this.owner = owner;
    }
}
