/*
 * Coroutine body that copies a finished download into the shared MediaStore collection when its
 * file looks like an image or video. It works out a MIME type from the file name, inserts a
 * pending MediaStore row under the Documents relative path, streams the file's bytes into that row
 * through an Okio buffered sink, and then clears the pending flag. Files with no known MIME type,
 * or with a type that is neither image nor video, return without touching MediaStore. invoke and
 * create each build a fresh copy bound to the given scope, and invokeSuspend does all the work in
 * one pass with no suspension point.
 */
package app.filetransfer.ui.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.net.UriKt;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.ui.activity.MainActivity;
import com.tonyodev.fetch2.Download;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * Copies media file to public directory.
 *
 * @see com.system.filetransfer.ui.activity.MainActivity.insertDownloadToAlbumQVersion
 */
@DebugMetadata(c = "com.system.filetransfer.ui.activity.MainActivity$insertDownloadToAlbumQVersion$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class InsertDownloadToAlbumTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Set by invoke or create on the copy that actually runs; it stays null on the instance built
    // by the constructor alone.
    public CoroutineScope scope;

    public final MainActivity activity;

    public final Download task;

    // The arity 2 matches the Function2 shape of (scope, continuation).
    public InsertDownloadToAlbumTask(MainActivity activity, Download task, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        // Runs the body straight away on a new instance rather than this one, so this object can
        // be reused, and always returns Unit.
        InsertDownloadToAlbumTask task = new InsertDownloadToAlbumTask(activity, this.task, continuation);
        task.scope = value;
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object param) {
        try {
            CoroutineUtils.throwOnFailure(param);
            // Keeps the text after the last slash, or the whole string when there is none;
            // "/sdcard/Download/pic.jpg" gives "pic.jpg".
            String fileName = StringsKt.substringAfterLast(task.getFile(), "/", task.getFile());
            // For "pic.jpg" this gives "jpg", which MimeTypeMap maps to "image/jpeg"; an unknown
            // extension gives a null type and the method ends here.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (mimeType != null) {
                // A case-sensitive substring test, so a type counts if "image/" or "video/"
                // appears anywhere in it, not only at the start.
                boolean startsWithImage = StringsKt.contains(mimeType, "image/", false);
                boolean startsWithVideo = StringsKt.contains(mimeType, "video/", false);
                if (startsWithImage || startsWithVideo) {

                    // Create values
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                    // RELATIVE_PATH is honoured by MediaStore only on Android Q and later.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

                    // Mark unpublished/pending
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                    // Get external uri
                    ContentResolver contentResolver = activity.getContentResolver();
                    // The generic "external" files collection accepts both images and videos, so
                    // one insert path serves both kinds.
                    Uri uri = MediaStore.Files.getContentUri("external");

                    {
                        // Add URI
                        uri = contentResolver.insert(uri, values);

                        // If uri is not null
                        if (uri != null) {
                            // Open output stream
                            OutputStream outputStream = contentResolver.openOutputStream(uri);

                            // If stream is not null
                            if (null != outputStream) {
                                // If the copy throws, the catch rethrows the same error after
                                // closing outputStream. The close after this block then runs only
                                // on success, and the pending flag is cleared only then.
                                try {
                                    // Wrap output stream in a buffered sink
                                    Sink sink =
                                            Okio.sink(outputStream);
                                    // bufferedSink must be closed so its buffered bytes reach
                                    // outputStream before that stream is closed.
                                    BufferedSink bufferedSink =
                                            Okio.buffer(sink);

                                    // source path
                                    File file =
                                            UriKt.toFile(task.getFileUri());

                                    // Open source file
                                    FileInputStream inputStream =
                                            new FileInputStream(file);

                                    // Read all
                                    bufferedSink.writeAll(Okio.source(inputStream));

                                    // Close bufferedSink buffer
                                    bufferedSink.close();
                                    // The input stream is closed only when the copy finishes
                                    // normally.
                                    inputStream.close();

                                } catch (Throwable error) {
                                    try {
                                        throw error;
                                    } finally {
                                        // Closes the output stream while the original error keeps
                                        // propagating, so no descriptor on the MediaStore row
                                        // stays open.
                                        CoroutineUtils.closeFinally(outputStream, error);
                                    }
                                }

                                // Finally close stream
                                CoroutineUtils.closeFinally(outputStream, null);
                            }

                            // Mark published
                            values.clear();
                            // Resetting IS_PENDING to 0 publishes the row. It also runs when
                            // openOutputStream returned null, which leaves a published row with no
                            // bytes.
                            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                            contentResolver.update(uri, values, null, null);
                        }
                    }
                }
            }

            return Unit.INSTANCE;
        } catch (Throwable error) {
            // Errors leave the coroutine unchanged, including checked IOExceptions from the copy.
            throw sneakyThrow(error);
        }
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> completion) {
        // Used by the coroutine machinery to get a runnable copy bound to the given scope, the
        // same way invoke does.
        InsertDownloadToAlbumTask task = new InsertDownloadToAlbumTask(activity, this.task, completion);
        task.scope = (CoroutineScope) scope;
        return (Continuation<Unit>) (Continuation) task;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original throwable is thrown as is. The
        // method never returns normally, and its return type only lets callers write "throw".
        throw (T) thrown;
    }
}
