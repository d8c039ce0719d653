/*
 * Plays a short beep from a raw resource for the scanning activity, if the beep preference is on
 * and the ringer is in normal mode. refreshPlayer decides whether beeping is enabled and builds
 * the MediaPlayer on first need. close releases the player, and onError either finishes the
 * activity or rebuilds the player. These three methods share this object's lock.
 */
package app.scan.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.system.filetransfer.R;

import java.io.Closeable;
import java.io.IOException;

public final class BeepPlayer implements MediaPlayer.OnErrorListener, Closeable {

    public static final String TAG = BeepPlayer.class.getSimpleName();

    public final Activity activity;
    public MediaPlayer player;
    public boolean beepEnabled;
    public boolean pending;

    public BeepPlayer(final Activity activity) {
        this.activity = activity;
        this.player = null;
        this.refreshPlayer();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final MediaPlayer createPlayer(final Context context) {
        final MediaPlayer player = new MediaPlayer();
        // setDataSource does not keep the descriptor, so try-with-resources closes it when the
        // block exits, after prepare has finished.
        try (final AssetFileDescriptor file =
                     context.getResources().openRawResourceFd(R.raw.zxl_beep)) {
            player.setDataSource(file.getFileDescriptor(), file
                    .getStartOffset(), file.getLength());
            player.setOnErrorListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(false);
            // Each channel plays at one tenth of full volume.
            player.setVolume(0.1F, 0.1F);
            player.prepare();
        } catch (final IOException e) {
            Log.w(TAG, e);
            player.release();
            return null;
        }
        return player;
    }

    @Override
    public synchronized void close() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    public synchronized void refreshPlayer() {
        final boolean config = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("preferences_play_beep", false);
        final Context context = activity;
        this.beepEnabled = config;
        if (config) {
            // Beeps play only while the ringer is in normal mode.
            this.beepEnabled = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()
                    == AudioManager.RINGER_MODE_NORMAL;
        }
        // The hardware volume keys are pointed at the music stream, the one the beep plays on. The
        // player is built only once, and turning beeping off later leaves an existing player in
        // place until close.
        if (this.beepEnabled && this.player == null) {
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.player = this.createPlayer(activity);
        }
    }

    @Override
    public synchronized boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // A dead media server ends the activity, while any other error releases the player and
        // builds a new one. Returning true marks the error as handled.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        } else {
            this.close();
            this.refreshPlayer();
        }
        return true;
    }
}
