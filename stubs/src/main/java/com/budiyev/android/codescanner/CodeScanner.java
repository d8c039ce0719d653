// Stand-in for the budiyev code scanner. There is no camera: the frame is a picture handed to
// setPicture (or a file named by the system property "codescanner.picture"), decoded with ZXing
// when startPreview runs.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class CodeScanner {
    public static final int CAMERA_BACK = -1;
    public static final int CAMERA_FRONT = -2;
    public static final List<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    private static volatile Bitmap picture;

    private final Context context;
    private final CodeScannerView view;
    private int camera = CAMERA_BACK;
    private List<BarcodeFormat> formats = ALL_FORMATS;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled = true;
    private boolean flashEnabled;
    private volatile DecodeCallback decodeCallback;
    private volatile ErrorCallback errorCallback;
    // Raised by startPreview, lowered by releaseResources; a decode started before a release
    // reports nothing.
    private int preview;

    public CodeScanner(Context context, CodeScannerView view) {
        this.context = context;
        this.view = view;
    }

    // Test hook: the picture the "camera" sees from now on (null: nothing in front of it).
    public static void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    /**
     * Camera, focus and flash settings are stored here and never read, while the library applies
     * them to the camera it opens.
     */
    public void setCamera(int cameraId) {
        camera = cameraId;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public void setAutoFocusMode(AutoFocusMode autoFocusMode) {
        this.autoFocusMode = autoFocusMode;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    // Decodes the current picture on a background thread: DecodeCallback gets the result, or
    // ErrorCallback the reason nothing decoded. With no picture nothing is reported.
    public void startPreview() {
        Bitmap frame = picture;
        if (frame == null) {
            String path = System.getProperty("codescanner.picture");
            if (path != null) {
                frame = BitmapFactory.decodeFile(path);
            }
        }
        final int session;
        synchronized (this) {
            session = ++preview;
        }
        if (frame == null || scanMode == ScanMode.PREVIEW) {
            return;
        }
        Bitmap image = frame;
        List<BarcodeFormat> possibleFormats = formats;
        // One decode runs per startPreview, even in CONTINUOUS mode, where the library keeps
        // decoding camera frames until released.
        Thread decoder = new Thread(() -> {
            Result result = null;
            Throwable failure = null;
            try {
                result = decode(image, possibleFormats);
            } catch (ReaderException | RuntimeException e) {
                failure = e;
            }
            synchronized (this) {
                if (session != preview) {
                    return;
                }
            }
            if (result != null) {
                DecodeCallback callback = decodeCallback;
                if (callback != null) {
                    callback.onDecoded(result);
                }
            } else {
                // A picture with no code lands here with ZXing's ReaderException, while the
                // library skips such frames and reports only camera failures.
                ErrorCallback callback = errorCallback;
                if (callback != null) {
                    callback.onError(failure);
                }
            }
        }, "code-scanner-decode");
        decoder.setDaemon(true);
        decoder.start();
    }

    /**
     * This only voids a decode still running, since no camera is held to release.
     */
    public void releaseResources() {
        synchronized (this) {
            preview++;
        }
    }

    private static Result decode(Bitmap image, List<BarcodeFormat> possibleFormats) throws ReaderException {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
    }
}
