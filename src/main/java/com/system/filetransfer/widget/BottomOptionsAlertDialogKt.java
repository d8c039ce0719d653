/*
 * Integer action codes that option sheets pass to onBottomOptionsItemSelected. Every value is
 * distinct, so a listener can switch on the code, and 0 means cancel.
 */
package com.system.filetransfer.widget;

public final class BottomOptionsAlertDialogKt {
    public static final int ActionCancel = 0;
    public static final int ActionPreview = 1;
    public static final int ActionSend = 2;
    public static final int ActionOpenWith = 3;
    public static final int ActionShareTo = 4;
    public static final int ActionInstallApplicationPackage = 5;
    public static final int ActionViewInGooglePlay = 6;
    public static final int ActionCopyToClipboard = 7;
    public static final int ActionExportImage = 8;
    public static final int ActionAdd = 9;
    public static final int ActionAddFromClipboard = 10;
    /**
     * A new code needs a value not yet used, since listeners tell actions apart by number alone.
     */
    public static final int ActionAddFromImage = 11;
}
