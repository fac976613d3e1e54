package com.king.studio.trollgame.ultis;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.king.studio.trollgame.R;

/**
 * Loads four clips into one SoundPool and plays them by index into sm.
 */
public class SoundManager {
    // SoundPool
    private SoundPool soundPool;
    // ID cho Sound
    private int[] sm;
    /**
     * These indices must match the load order in the constructor: 0 bg_music, 1 winning, 2
     * gameovernew, 3 click.
     */
    public static final int SOUND_MENU = 0;
    public static final int SOUND_WIN = 1;
    public static final int SOUND_LOSE = 2;
    public static final int SOUND_CLICK = 3;
    public static final int NUM_SOUNDS = 4;
    /**
     * Static, so one switch covers every instance. isMusic gates the looping playback, isAudio
     * gates the single plays.
     */
    public static boolean isMusic = true;
    public static boolean isAudio = true;
    Context context;

    public SoundManager(Context context) {
        this.context = context;
        /*
         * Thông số đầu tiên cho biết số lượng Sound có thể chơi cùng lúc. Số
		 * thứ 2 là kiểu Audio Stream. Số thứ 3 không được sử dụng. numStreams:
		 * the maximum number of streams that can be played simultaneously.
		 * audioStreamType: the audio stream type as described in AudioManager
		 * For example, game applications will normally use STREAM_MUSIC.
		 * srcQuality: the sample-rate converter quality. Currently has no
		 * effect. Use 0 for the default.
		 */
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // Một mảng dùng để định danh các sound
        sm = new int[NUM_SOUNDS];
        /*
         * - Load bg_music vào ID 0. - Gọi file gốc của âm thanh. Nếu muốn
		 * load file từ thư mục thì dùng phương thức soundPool.load(filename, 1)
		 * - Số thứ 3 cho biết mức độ ưu tiên của sound đang load
		 */
        sm[SOUND_MENU] = soundPool.load(context, R.raw.bg_music, 1);
        // SoundPool.load is asynchronous. Calling play before a clip finishes loading gives no
        // sound.
        sm[SOUND_WIN] = soundPool.load(context, R.raw.winning, 1);
        sm[SOUND_LOSE] = soundPool.load(context, R.raw.gameovernew, 1);
        sm[SOUND_CLICK] = soundPool.load(context, R.raw.click, 1);
    }

    /**
     * Phát âm thanh
     */
    public final void playSound(int soundID) {
        // soundID must be 0 to 3, or sm[soundID] throws ArrayIndexOutOfBoundsException.
        if (isAudio) {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume follows the music stream level. For example, level 6 of max 15 gives 0.4 on
            // both channels.
            float volume = streamVolumeCurrent / streamVolumeMax;
            // Để chạy 1 sound
            soundPool.play(sm[soundID], volume, volume, 1, 0, 1f);
        }
    }

    /**
     * Phát âm thanh lặp lại
     */
    public final void playSoundLoop(int soundID) {
        // A loop count of 1000000 keeps the clip repeating for the session. pause() or cleanUp()
        // stops it.
        if (isMusic) {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = streamVolumeCurrent / streamVolumeMax;
            // Để chạy 1 sound
            soundPool.play(sm[soundID], volume, volume, 1, 1000000, 1f);
        }
    }

    /**
     * Tạm dừng âm thanh
     */
    public final void pause() {
        // autoPause pauses every active stream in this pool, both effects and the loop.
        soundPool.autoPause();
    }

    /**
     * Dọn dẹp
     */
    public final void cleanUp() {
        // After this call the fields are null, so any later play call throws NullPointerException.
        // The instance cannot be reused.
        sm = null;
        context = null;
        soundPool.release();
        soundPool = null;
    }
}
