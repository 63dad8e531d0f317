/*
 * Plays short game sound effects through a shared SoundPool and one non-looping music clip through
 * a MediaPlayer, all held in static fields that the first getInstance call sets up. Each play
 * method first refreshes the volume from the music stream. It then plays only if canPlaySound
 * allows it: the app is in the foreground, the screen is not locked, the sound preference is on
 * and the ringer is neither silent nor vibrate. The play, music, volume and release methods catch
 * and print every exception, so callers never see a failure. release frees both players and clears
 * the instance, so the next getInstance call builds them again.
 */
package app.cyranix.config;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import java.util.List;

public class SoundManager {

    public static AudioManager audioManager;
    public static SoundPool soundPool;
    public static int buttonClickId;
    public static int dealtCardId;
    public static int throwCardId;
    public static int hukumOpenId, loseSoundId;
    public static int magicCollectId, magicFullId, userTurnsComeId, hathComingId;
    public static MediaPlayer mediaPlayer;
    public static Context context;// Application context
    public static SoundManager instance;

    /**
     * Ratio of the current to the maximum music-stream volume, refreshed by updateVolume. Only
     * playButtonClick passes it to the pool; the other effects pass a fixed 100f.
     */
    public float volume = 0.99f;

    public SoundManager(Context context) {
        try {
            // Allows up to 10 simultaneous streams on the music stream type; the last argument is
            // the sample-rate converter quality.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
            this.context = context.getApplicationContext();
            // Each load returns at once with a sample id that the matching play method uses later,
            // while decoding carries on in the background.
            buttonClickId = soundPool.load(this.context, R.raw.button_click, 1);
            dealtCardId = soundPool.load(this.context, R.raw.dealt_card, 1);
            throwCardId = soundPool.load(this.context, R.raw.throw_card, 1);
            hukumOpenId = soundPool.load(this.context, R.raw.hukum_open, 1);
            loseSoundId = soundPool.load(this.context, R.raw.lose_sound, 1);
            magicCollectId = soundPool.load(this.context, R.raw.magic_collect, 1);
            magicFullId = soundPool.load(this.context, R.raw.magic_full, 1);
            userTurnsComeId = soundPool.load(this.context, R.raw.user_turns_come, 1);
            hathComingId = soundPool.load(this.context, R.raw.hath_coming, 1);
            audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            // MediaPlayer.create returns null on failure. setLooping would then throw into the
            // catch below, which is why later code checks mediaPlayer for null.
            mediaPlayer = MediaPlayer.create(context, R.raw.last_ten_second);
            mediaPlayer.setLooping(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the shared instance on the first call only. The audio manager is also refreshed only
     * on that call, from the caller's context, and later calls return the existing instance
     * unchanged.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            if (instance == null) {
                instance = new SoundManager(context);
            }
            audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }
        return instance;
    }

    public void playButtonClick() {
        try {
            updateVolume();
            if (canPlaySound()) {
                soundPool.play(buttonClickId, volume, volume, 1, 0, 1F);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The && chain short-circuits, so soundPool and audioManager are checked for null before
     * getRingerMode is called. For example, a vibrate ringer returns false even when the sound
     * preference is on.
     */
    public final boolean canPlaySound() {
        return isAppInForeground() && soundPool != null && !isKeyguardLocked() && audioManager != null && PreferenceManager.isSoundOn()
                && (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) && audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE;
    }

    public void playDealtCard() {
        try {
            updateVolume();
            if (canPlaySound()) {
                // Plays at priority 1 with no loop (0) at normal rate (1F).
                soundPool.play(dealtCardId, 100f, 100f, 1, 0, 1F);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playHathComing() {
        try {
            updateVolume();
            if (canPlaySound()) {
                soundPool.play(hathComingId, 100f, 100f, 1, 0, 1F);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void playHukumOpen() {
        try {
            updateVolume();
            if (canPlaySound()) {
                soundPool.play(hukumOpenId, 100f, 100f, 1, 0, 1);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when the player was never created or when isPlaying throws.
     */
    public boolean isMusicPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Relies on the static context, which the constructor sets.
     */
    public final boolean isKeyguardLocked() {
        KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return kgMgr != null && kgMgr.inKeyguardRestrictedInputMode();

    }

    public void playLoseSound() {
        try {
            updateVolume();
            if (canPlaySound()) {
                soundPool.play(loseSoundId, 100f, 100f, 1, 0, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playMagicCollect() {
        try {
            updateVolume();
            if (canPlaySound()) {
                soundPool.play(magicCollectId, 100f, 100f, 1, 0, 1F);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playMagicFull() {
        try {
            updateVolume();
            if (canPlaySound()) {
                soundPool.play(magicFullId, 100f, 100f, 1, 0, 1F);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The isPlaying check means repeated calls while the clip runs do not restart it.
     */
    public void startMusic() {
        try {
            updateVolume();
            if (canPlaySound()) {

                try {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing instance lets getInstance rebuild the players. If soundPool.release throws,
     * mediaPlayer and instance are left as they were.
     */
    public void release() {
        try {
            soundPool.release();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            instance = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void updateVolume() {
        try {
            // Example: a current volume of 7 out of a maximum of 15 gives a volume of about 0.47.
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume = currentVolume / maxVolume;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playThrowCard() {
        try {
            updateVolume();
            if (canPlaySound()) {
                soundPool.play(throwCardId, 100f, 100f, 1, 0, 1f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playUserTurnsCome() {
        try {
            updateVolume();
            if (canPlaySound()) {
                soundPool.play(userTurnsComeId, 100f, 100f, 1, 0, 1f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Checks that this app's process is currently reported as the foreground process.
     */
    public final boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services;
        if (activityManager != null) {
            services = activityManager.getRunningAppProcesses();
        } else
            services = null;
        // A missing ActivityManager or process list counts as background, so sounds are
        // suppressed.
        if (services == null) {
            return false;
        }
        // The app's own process is looked up by pid and must have foreground importance.
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : services) {
            if (info.pid == myPid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If the app's own pid is not in the list, it is also treated as not in the foreground.
        return false;

    }

    /**
     * Acts only while the clip is playing. It stops the clip when the app is backgrounded or the
     * screen is locked, or whenever the caller passes true.
     */
    public void pauseMusic(boolean isBothInForeGroundAndBackGround) {
        try {
            updateVolume();

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                if (!isAppInForeground() || isKeyguardLocked() || ((isBothInForeGroundAndBackGround))) {
                    mediaPlayer.pause();
                    // Rewinding makes the next startMusic play the clip from the beginning instead
                    // of resuming it.
                    mediaPlayer.seekTo(0);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
