package device;

import android.content.Context;
import android.media.AudioManager;

import app.common.AppContext;

/**
 * Device state the ad player reads when it starts.
 */
public class DeviceUtils {

    /**
     * True when media would play silently: the music stream's volume is 0 (or muted). Without an
     * audio service the device counts as not muted.
     */
    public static boolean isMuted() {
        try {
            Context context = AppContext.getAppContext();
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio == null) {
                return false;
            }
            return audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
                    || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && audio.isStreamMute(AudioManager.STREAM_MUSIC));
        } catch (Throwable t) {
            // No application context yet.
            return false;
        }
    }
}
