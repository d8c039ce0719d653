/*
 * Registers a finished download in the device media store. The MIME type comes from the file
 * name's extension: image files get an Images row and video files a Video row. Each row is built
 * by AlbumNotifyHelper from the path and the download's creation time, then given a MIME type
 * picked from the lower-cased file ending. invoke runs the body at once on a fresh copy, and
 * create builds the copy that the coroutine machinery starts.
 */
package app.filetransfer.ui.task;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.media.notify.AlbumNotifyHelper;
import app.clipboard.CoroutineUtils;

import com.system.filetransfer.ui.activity.MainActivity;
import com.tonyodev.fetch2.Download;

import java.util.Locale;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c="com.system.filetransfer.ui.activity.MainActivity$insertDownloadToAlbum$1", f="MainActivity.kt", l={}, m="invokeSuspend")
public final class InsertAlbumCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // activity and download are copied into every new instance made by invoke and create.
    public final MainActivity activity;
    public final Download download;
    // Set only on copies made by invoke and create; the body never reads it.
    public CoroutineScope scope;

    public InsertAlbumCoroutine(MainActivity mainActivity, Download download, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.download = download;
    }

    public final Object invoke(CoroutineScope object, Continuation<? super Unit> completion) {
        Continuation continuation = (Continuation) completion;
        // A new instance is made per call, so this one is not changed; its body runs on the
        // calling thread before invoke returns Unit.
        InsertAlbumCoroutine insertAlbumCoroutine = new InsertAlbumCoroutine(this.activity, this.download, continuation);
        insertAlbumCoroutine.scope = (CoroutineScope) object;
        Unit unit = Unit.INSTANCE;
        insertAlbumCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        try {
            CoroutineUtils.throwOnFailure(object);
            // substringAfterLast takes the text after the last slash, or the whole path if there
            // is none, so only the file name reaches getFileExtensionFromUrl; "/dl/photo.png"
            // gives "png" and then "image/png".
            String extension = MimeTypeMap.getFileExtensionFromUrl(StringsKt.substringAfterLast(this.download.getFile(), "/", this.download.getFile()));
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // An extension MimeTypeMap does not know yields null, and the download is then left
            // out of the media store.
            if (mimeType != null) {
                if (StringsKt.contains(mimeType, "image/", false)) {
                    AlbumNotifyHelper helper = AlbumNotifyHelper.instance;
                    Context context = this.activity;
                    String filePath = this.download.getFile();
                    long created = this.download.getCreated();
                    // Every image row is written with orientation 0.
                    Integer orientation = 0;
                    // When helper.fileExists rejects the path, no row is written.
                    if (helper.fileExists(filePath)) {
                        long time = helper.resolveTime(created);
                        ContentValues values = helper.buildMediaValues(filePath, time);
                        // datetaken gets the same normalized time that was passed to
                        // buildMediaValues.
                        values.put("datetaken", Long.valueOf(time));
                        values.put("orientation", orientation);
                        String lowerPath = filePath.toLowerCase(Locale.US);
                        // the stored mime type follows the file name ending
                        String imageMime;
                        // Files ending in jpg or jpeg, and any ending not matched below, are
                        // stored as image/jpeg; "Shot.PNG" lower-cases to "shot.png" and gets
                        // image/png.
                        if (!StringsKt.endsWith(lowerPath, "jpg", false) && !StringsKt.endsWith(lowerPath, "jpeg", false)) {
                            if (StringsKt.endsWith(lowerPath, "png", false)) {
                                imageMime = "image/png";
                            } else if (StringsKt.endsWith(lowerPath, "gif", false)) {
                                imageMime = "image/gif";
                            } else {
                                imageMime = "image/jpeg";
                            }
                        } else {
                            imageMime = "image/jpeg";
                        }
                        values.put("mime_type", imageMime);
                        // The image insert goes through the application context's resolver, while
                        // the video branch uses the activity's.
                        Context applicationContext = context.getApplicationContext();
                        applicationContext.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (StringsKt.contains(mimeType, "video/", false)) {
                    // The retriever reads the file through download.getFileUri() rather than the
                    // path string.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(this.activity, this.download.getFileUri());
                    // 9 = METADATA_KEY_DURATION
                    String time = retriever.extractMetadata(9);
                    // METADATA_KEY_DURATION is in milliseconds. A missing value, zero or below
                    // leaves the duration column unset.
                    long duration = time != null ? Long.parseLong(time) : 0L;
                    AlbumNotifyHelper helper = AlbumNotifyHelper.instance;
                    Context context = this.activity;
                    String filePath = this.download.getFile();
                    long created = this.download.getCreated();
                    // Same fileExists gate as the image branch; the duration has already been read
                    // even when the row is skipped.
                    if (helper.fileExists(filePath)) {
                        long normalizedTime = helper.resolveTime(created);
                        ContentValues values = helper.buildMediaValues(filePath, normalizedTime);
                        values.put("datetaken", Long.valueOf(normalizedTime));
                        if (duration > 0L) {
                            values.put("duration", Long.valueOf(duration));
                        }
                        String lowerPath = filePath.toLowerCase();
                        // Endings mp4 and mpeg4 give video/mp4, 3gp gives video/3gp, and anything
                        // else falls back to video/mp4; "clip.3GP" becomes "clip.3gp" and gets
                        // video/3gp.
                        values.put("mime_type",
                                !StringsKt.endsWith(lowerPath, "mp4", false) && !StringsKt.endsWith(lowerPath, "mpeg4", false)
                                && StringsKt.endsWith(lowerPath, "3gp", false) ? "video/3gp" : "video/mp4");
                        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    retriever.release();
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged to whatever runs the coroutine.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        // A fresh copy bound to the given scope, with completion as its continuation.
        InsertAlbumCoroutine insertAlbumCoroutine = new InsertAlbumCoroutine(this.activity, this.download, completion);
        insertAlbumCoroutine.scope = (CoroutineScope) object;
        return (Continuation<Unit>) (Continuation) insertAlbumCoroutine;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
