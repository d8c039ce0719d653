/*
 * Static helpers for Java callers. Some are thin wrappers over Kotlin library functions: launch
 * with a defaults mask, Result, and collection and comparison helpers. The rest are app utilities
 * for file sizes, file icons, share intents, QR bitmaps, discovery service keys and AES. The
 * second names (launch$default, singletonList, formatFileSize, extractUris, createQrCodeBitmap)
 * forward to one implementation each, so behaviour changes belong in the target. Checked failures
 * in the QR and AES code leave unchecked through sneakyThrow.
 */
package app.clipboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.nsd.NsdServiceInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.system.filetransfer.R;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.CharsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Static helpers for the Java code: stand-ins that call the Kotlin standard library and
 * kotlinx.coroutines functions of the same names, and the app's own small utilities.
 */
public final class CoroutineUtils {

    /**
     * No instances; every member is static.
     */
    private CoroutineUtils() {
    }

    /**
     * BuildersKt.launch with default arguments, as Kotlin's launch$default: bit 0 of mask leaves
     * context at its default (EmptyCoroutineContext), bit 1 leaves start at its default
     * (CoroutineStart.DEFAULT). marker is unused.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
                             Function2 block, int mask, Object marker) {
        // Example: mask 3 replaces both arguments, while mask 2 keeps the caller's context and
        // replaces only start.
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return BuildersKt.launch(scope, context, start, block);
    }

    /** The same as launch. */
    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
                                     Function2 block, int mask, Object marker) {
        return launch(scope, context, start, block, mask, marker);
    }

    /** Rethrows the exception held by a failed Result value; does nothing for a success. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** The collection's size, or defaultSize when the iterable is not a Collection. */
    public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    /** A fixed-size list view of the array. */
    public static <T> List<T> asList(T[] array) {
        return ArraysKt.asList(array);
    }

    /** Sorts the list in place with the comparator. */
    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        CollectionsKt.sortWith(list, comparator);
    }

    /** An immutable list holding only element. */
    public static <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }

    /** The same as listOf. */
    public static <T> List<T> singletonList(T element) {
        return listOf(element);
    }

    /** Returns radix; throws IllegalArgumentException when it is outside 2..36. */
    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }

    /**
     * Closes the closeable (when not null). When cause is not null, an exception from close is
     * added to it as suppressed instead of being thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** Compares two Comparable values, null first. */
    public static <T extends Comparable<?>> int compareValues(T a, T b) {
        return ComparisonsKt.compareValues(a, b);
    }

    /** Compares two longs in ascending order. */
    public static int compareLongs(long a, long b) {
        return Long.compare(a, b);
    }

    /** Compares two names in their natural order, null first. */
    public static int compareNames(String a, String b) {
        return compareValues(a, b);
    }

    /** Inflates the layout resource; the view is added to parent only when attachToRoot. */
    public static View inflateLayout(Context context, int resource, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resource, parent, attachToRoot);
    }

    /**
     * Each step up is a factor of 1024. The loop stops at the last entry, EB, so the index stays
     * inside the array even for the largest long.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    /** A human-readable size in units of 1024 with at most one decimal, such as "1.5 MB". */
    public static String formatSize(long size) {
        // Example: 1,572,864 bytes divides twice (1536, then 1.5), unit 2, giving "1.5 MB". 1023
        // never enters the loop and gives "1023 B", and a negative size also stays in bytes.
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // The pattern "#.#" drops a zero decimal, so 1024 gives "1 KB". DecimalFormat uses the
        // default locale's symbols, so the decimal separator follows the device.
        return new DecimalFormat("#.#").format(value) + " " + SIZE_UNITS[unit];
    }

    /** The same as formatSize. */
    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    /** The drawable id of the icon for a file, chosen by the extension of its name. */
    public static int getFileIcon(String name) {
        // A name with no dot, or ending in a dot, yields an empty extension and the generic icon.
        // "a.tar.gz" yields "gz", and ".png" yields "png".
        int dot = name.lastIndexOf('.');
        // Lowercasing with Locale.US keeps "PHOTO.JPG" mapping to "jpg" whatever the device
        // language is.
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        switch (extension) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
            case "heic":
            case "heif":
                return R.drawable.home_icon_photo;
            case "mp4":
            case "m4v":
            case "mkv":
            case "mov":
            case "avi":
            case "webm":
            case "3gp":
            case "wmv":
            case "flv":
                return R.drawable.home_icon_video;
            case "mp3":
            case "m4a":
            case "aac":
            case "wav":
            case "flac":
            case "ogg":
            case "wma":
            case "amr":
            case "opus":
                return R.drawable.home_icon_audio;
            case "apk":
                return R.drawable.home_icon_apk;
            default:
                return R.drawable.home_icon_file;
        }
    }

    /**
     * The EXTRA_STREAM uris of an ACTION_SEND or ACTION_SEND_MULTIPLE intent, or null when the
     * intent carries none.
     */
    public static List<Uri> getShareUris(Intent intent) {
        // getParcelableArrayListExtra returns null when the extra is absent, so this branch can
        // also return null. When it returns a list, it is that ArrayList.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
        // Every action other than ACTION_SEND_MULTIPLE, not only ACTION_SEND, reads a single uri
        // here.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The one-element list from listOf cannot be changed, unlike the list from the multiple
        // branch.
        return uri != null ? listOf(uri) : null;
    }

    /** The same as getShareUris. */
    public static List<Uri> extractUris(Intent intent) {
        return getShareUris(intent);
    }

    /** A size x size black-on-white QR code of content. */
    public static Bitmap createQrCode(String content, int size) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // UTF-8 lets non-ASCII text be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Keeps a quiet border of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Width and height are read back from the matrix instead of being assumed to equal
            // size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Pixels are row-major. With width 200, the module at x 5, y 2 lands at index 405.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable thrown) {
            // WriterException is checked; it leaves unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /** The same as createQrCode. */
    public static Bitmap createQrCodeBitmap(String content, int size) {
        return createQrCode(content, size);
    }

    /**
     * A key for a discovered service that stays the same when it is found, resolved and lost: the
     * service name and the type without its leading and trailing dots (NsdManager reports the type
     * as "_x._tcp." when found and "._x._tcp" when resolved).
     */
    public static String serviceKey(NsdServiceInfo info) {
        // Example: "_ipp._tcp." when found and "._ipp._tcp" when resolved both become "_ipp._tcp",
        // giving "Printer._ipp._tcp" for a service named Printer.
        String type = info.getServiceType();
        if (type != null) {
            // The pattern strips every run of dots at either end, not just one dot.
            type = type.replaceAll("^\\.+|\\.+$", "");
        }
        // A null type is concatenated as the text null after the dot.
        return info.getServiceName() + "." + type;
    }

    /** AES-128/CBC/PKCS5Padding with the bytes of the 16-character key and the 16-byte iv. */
    public static byte[] encrypt(byte[] data, String key, byte[] iv) {
        return aes(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /** The inverse of encrypt; the plain bytes are read as UTF-8. */
    public static String decrypt(byte[] data, String key, byte[] iv) {
        return new String(aes(Cipher.DECRYPT_MODE, data, key, iv), StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher is made on every call, so no cipher object is shared between calls or threads.
     */
    private static byte[] aes(int mode, byte[] data, String key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key length is its UTF-8 byte count, not its character count. A 16-character key
            // holding one two-byte character gives 17 bytes, which is not an AES key length, and
            // init throws.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            // doFinal throws when the input to decrypt is not a whole number of 16-byte blocks or
            // its padding does not check out. That error leaves through sneakyThrow.
            return cipher.doFinal(data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type is never produced; it only lets callers write throw so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
