/*
 * Turns clipboard contents into Uris or plain text for sharing. uriListFromClip gathers each
 * item's Uri and writes its text and HTML into timestamped files under the documents path using
 * writeClipToFile. textFromClip returns only the first non-empty text found and writes nothing.
 * Write failures leave writeClipToFile as unchecked throws.
 */
package app.clipboard;

import android.content.ClipData;
import android.net.Uri;

import com.system.filetransfer.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ClipboardUtilsKt {

    /**
     * Timestamp part of clipboard file names, to the second; Locale.US keeps the digits ASCII on
     * every device.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    public static final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);

    /**
     * Return a list of Uris which contains all Uris and contents present in this clipboard [clipData].
     *
     * If this clipboard doesn't contain any Uris or content, returns `null`.
     */
    public static final List<Uri> uriListFromClip(ClipData clipData) {
        List<Uri> uriList = new ArrayList<>();

        int itemCount = clipData.getItemCount();
        // One item can add up to three entries, in this order: its Uri, a .txt file and an .html
        // file.
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = clipData.getItemAt(i);
            Uri uri = item != null ? item.getUri() : null;
            if (uri != null) {
                uriList.add(uri);
            }
            CharSequence text = item != null ? item.getText() : null;
            if (text != null && text.length() > 0) {
                // Example: an item holding only the text "hi" adds one Uri for a new
                // clipboard_<14-digit timestamp>.txt file containing "hi".
                uriList.add(writeClipToFile("clipboard_", text.toString(), ".txt"));
            }
            String htmlText = item != null ? item.getHtmlText() : null;
            if (htmlText != null && htmlText.length() > 0) {
                uriList.add(writeClipToFile("clipboard_", htmlText, ".html"));
            }
        }

        // An empty list becomes null, so callers test for null rather than for emptiness.
        return uriList.size() > 0 ? uriList : null;
    }

    public static final Uri writeClipToFile(String prefix, String content, String suffix) {
        try {
            // Name is prefix, then a 14-digit yyyyMMddHHmmss stamp, then suffix; for example
            // clipboard_ followed by the digits and .txt.
            String filename = prefix + timestampFormat.format(new Date()) + suffix;
            File file = new File(Application.Companion.getDocumentsPath(), filename);

            if (!file.exists()) {
                file.createNewFile();
            }

            // The stream truncates the file, so a file with the same name is overwritten, not
            // appended to.
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "utf8");
            outputStreamWriter.append(content);
            outputStreamWriter.close();
            fos.close();

            // The Uri has no scheme and carries the plain file path, which is what getPath returns
            // later.
            return Uri.parse(file.getPath());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Return the plain text which is present in this clipboard [clipData].
     *
     * If this clipboard doesn't contain any text, returns `null`.
     */
    public static final String textFromClip(ClipData clipData) {
        int itemCount = clipData.getItemCount();
        // Items are checked in order, and within one item plain text comes before HTML, so the
        // earliest non-empty text wins.
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = clipData.getItemAt(i);
            CharSequence text = item != null ? item.getText() : null;
            if (text != null && text.length() > 0) {
                return text.toString();
            }
            String htmlText = item != null ? item.getHtmlText() : null;
            if (htmlText != null && htmlText.length() > 0) {
                return htmlText;
            }
        }

        return null;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets a checked exception escape without a throws clause, and the return
        // type lets callers write throw.
        throw (T) thrown;
    }
}
