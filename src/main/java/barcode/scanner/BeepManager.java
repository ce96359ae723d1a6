/*
 * Keeps one prepared MediaPlayer loaded with the beep sound for as long as the ringer is in normal
 * mode. The player is built once on construction and built again after any player error other than
 * a dead media server. updatePlayerState decides whether beeping is on and creates a player only
 * when none exists. The completion callback rewinds the player so the same instance is reused for
 * the next beep, and close releases it. The synchronized methods guard the shared player field.
 */
package barcode.scanner;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galretro.verifier.R;
import com.galretro.verifier.zxing.client.android.CaptureActivity;

import java.io.Closeable;
import java.io.IOException;

public final class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {
    public final CaptureActivity activity;
    public MediaPlayer player = null;
    public boolean playBeep;

    public BeepManager(CaptureActivity captureActivity) {
        this.activity = captureActivity;
        updatePlayerState();
    }

    /**
     * Returns null instead of a half-built player when the resource cannot be opened or prepared;
     * in that case the player is released first so its native resources are not held.
     */
    public final MediaPlayer createPlayer(CaptureActivity captureActivity) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            AssetFileDescriptor openRawResourceFd = captureActivity.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            } finally {
                // The descriptor is closed as soon as setDataSource returns or throws.
                openRawResourceFd.close();
            }
            mediaPlayer.setVolume(0.10f, 0.10f);
            // Synchronous prepare runs on the caller's thread; an IOException here also takes the
            // catch path and yields null.
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException unused) {
            mediaPlayer.release();
            return null;
        }
    }

    @Override
    public final synchronized void close() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.player = null;
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinding to the start after each play lets the next beep reuse this prepared player.
        mediaPlayer.seekTo(0);
    }

    @Override
    public final synchronized boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        // A dead media server closes the activity. Any other error drops the player and rebuilds
        // it if beeping is still on.
        if (i == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            this.activity.finish();
        } else {
            mediaPlayer.release();
            this.player = null;
            updatePlayerState();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public final synchronized void updatePlayerState() {
        // Silent or vibrate turns beeping off but keeps an existing player.
        this.playBeep = ((AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (this.playBeep && this.player == null) {
            CaptureActivity captureActivity = this.activity;
            // Points the hardware volume keys at the music stream, the same stream the player is
            // set to.
            captureActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.player = createPlayer(captureActivity);
        }
    }
}
