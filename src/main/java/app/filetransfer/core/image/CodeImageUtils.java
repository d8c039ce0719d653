/*
 * Adds nothing to CoroutineUtils.createQrCode, so encoding errors surface from here unchanged.
 */
package app.filetransfer.core.image;

import android.graphics.Bitmap;

import app.clipboard.CoroutineUtils;

public final class CodeImageUtils {

    private CodeImageUtils() {
    }

    /** A size x size QR code of content, made by CoroutineUtils.createQrCode. */
    public static Bitmap createCodeBitmap(String content, int size) {
        return CoroutineUtils.createQrCode(content, size);
    }
}
