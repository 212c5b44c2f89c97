package playback;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus of the episode player's page: while the page is in the foreground the app holds the
 * music stream's focus, so other apps' audio stops; when the page goes to the background the
 * focus is given back.
 */
public final class PlaybackLifecycle {

    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        synchronized (PlaybackLifecycle.class) {
                            focused = false;
                        }
                    }
                }
            };

    private static AudioManager audioManager;
    private static boolean focused;

    private PlaybackLifecycle() {
    }

    /** The page is in the foreground: takes the audio focus. */
    @SuppressWarnings("deprecation")
    public static synchronized void resume(Context context) {
        if (context == null || focused) {
            return;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            focused = audioManager.requestAudioFocus(FOCUS_LISTENER, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /** The page went to the background: gives the audio focus back. */
    @SuppressWarnings("deprecation")
    public static synchronized void pause() {
        if (!focused || audioManager == null) {
            return;
        }
        audioManager.abandonAudioFocus(FOCUS_LISTENER);
        focused = false;
    }
}
