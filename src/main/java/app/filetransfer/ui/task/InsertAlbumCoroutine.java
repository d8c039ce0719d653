package app.filetransfer.ui.task;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.media.notify.AlbumNotifyHelper;
import app.clipboard.CoroutineUtils;

import com.system.filetransfer.ui.activity.MainActivity;

import java.util.Locale;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Registers a finished download in the media store. Images go to Images.Media and videos to
 * Video.Media. Other types, or an extension with no known mime type, insert nothing.
 */
@DebugMetadata(c="com.system.filetransfer.ui.activity.MainActivity$insertDownloadToAlbum$1", f="MainActivity.kt", l={}, m="invokeSuspend")
public final class InsertAlbumCoroutine
extends SuspendLambda
implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    public final e.a.a.b download;
    public CoroutineScope scope;

    public InsertAlbumCoroutine(MainActivity mainActivity, e.a.a.b download, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.download = download;
    }

    public final Object invoke(Object object, Object object2) {
        Continuation continuation = (Continuation) object2;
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
            String extension = MimeTypeMap.getFileExtensionFromUrl(t.w.h.F(this.download.l(), "/", null, 2));
            // getMimeTypeFromExtension returns null for an unknown extension, and then no row is
            // written.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                // The image and video checks are separate ifs. A mime type cannot start with both
                // prefixes, so at most one insert runs.
                if (t.w.h.c(mimeType, "image/", false, 2)) {
                    AlbumNotifyHelper helper = AlbumNotifyHelper.instance;
                    Context context = this.activity;
                    String filePath = this.download.l();
                    long created = this.download.K();
                    Integer orientation = 0;
                    // When helper.checkFile rejects the path, no row is written.
                    if (helper.checkFile(filePath)) {
                        long time = helper.normalizeTime(created);
                        ContentValues values = helper.createContentValues(filePath, time);
                        // datetaken gets the same normalized time that was passed to
                        // createContentValues.
                        values.put("datetaken", Long.valueOf(time));
                        values.put("orientation", orientation);
                        values.put("orientation", orientation);
                        // Locale.US keeps lowercasing independent of the device locale.
                        String lowerPath = filePath.toLowerCase(Locale.US);
                        // the stored mime type follows the file name ending
                        String imageMime;
                        // Paths matching jpg or jpeg are stored as image/jpeg, and so is any path
                        // matching neither png nor gif.
                        if (!t.w.h.d(lowerPath, "jpg", false, 2) && !t.w.h.d(lowerPath, "jpeg", false, 2)) {
                            if (t.w.h.d(lowerPath, "png", false, 2)) {
                                imageMime = "image/png";
                            } else if (t.w.h.d(lowerPath, "gif", false, 2)) {
                                imageMime = "image/gif";
                            } else {
                                imageMime = "image/jpeg";
                            }
                        } else {
                            imageMime = "image/jpeg";
                        }
                        values.put("mime_type", imageMime);
                        Context applicationContext = context.getApplicationContext();
                        applicationContext.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (t.w.h.c(mimeType, "video/", false, 2)) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(this.activity, this.download.N());
                    // 9 = METADATA_KEY_DURATION
                    String time = retriever.extractMetadata(9);
                    // METADATA_KEY_DURATION is in milliseconds. A value of zero or below leaves
                    // the duration column unset.
                    long duration = Long.parseLong(time);
                    AlbumNotifyHelper helper = AlbumNotifyHelper.instance;
                    Context context = this.activity;
                    String filePath = this.download.l();
                    long created = this.download.K();
                    if (helper.checkFile(filePath)) {
                        long normalizedTime = helper.normalizeTime(created);
                        ContentValues values = helper.createContentValues(filePath, normalizedTime);
                        values.put("datetaken", Long.valueOf(normalizedTime));
                        if (duration > 0L) {
                            values.put("duration", Long.valueOf(duration));
                        }
                        String lowerPath = filePath.toLowerCase();
                        // video/3gp is chosen only when the path matches 3gp and matches neither
                        // mp4 nor mpeg4. Everything else is stored as video/mp4.
                        values.put("mime_type",
                                !t.w.h.d(lowerPath, "mp4", false, 2) && !t.w.h.d(lowerPath, "mpeg4", false, 2)
                                && t.w.h.d(lowerPath, "3gp", false, 2) ? "video/3gp" : "video/mp4");
                        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Frees the retriever's native resources after the insert.
                    retriever.release();
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Every Throwable, checked ones included, is rethrown unchanged instead of being
            // wrapped.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        InsertAlbumCoroutine insertAlbumCoroutine = new InsertAlbumCoroutine(this.activity, this.download, completion);
        insertAlbumCoroutine.scope = (CoroutineScope) object;
        return (Continuation<Unit>) (Continuation) insertAlbumCoroutine;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
