/*
 * Plays one short sound through a SoundPool limited to one stream of the music type, and the
 * constructor points the activity's volume keys at that same stream. Call loadRawResource before
 * play, and call release when the sound is no longer needed.
 */
package app.crypto;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 扫码成功的提示音
 */
public class BeepPlayer {

    private final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private int soundId;
    private int streamId;

    public BeepPlayer(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void loadRawResource(Context context, int resId) {
        // SoundPool loads asynchronously, so a play call made right after this may stay silent.
        soundId = soundPool.load(context, resId, 1);
    }

    public void play() {
        streamId = soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
    }

    public void stop() {
        soundPool.stop(streamId);
    }

    public void release() {
        soundPool.release();
    }
}
