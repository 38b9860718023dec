/*
 * setListener does all the setup in one call. It saves the current mode and speaker state,
 * switches the routing, and reports the choice to the listener once; nothing reports later
 * plugging or unplugging. stop writes back what setListener saved, and if called first it writes
 * the default values 0 and false.
 */
package rtc;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

// Routes call audio: communication mode, speaker unless a wired headset is in; stop() restores the saved state.
public class AudioRouter {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE }

    public interface Listener {
        void onAudioDeviceChanged(AudioDevice selected, Set<AudioDevice> available);
    }

    private final AudioManager audioManager;
    private int savedMode;
    private boolean savedSpeakerphoneOn;

    private AudioRouter(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouter create(Context context) {
        return new AudioRouter(context);
    }

    @SuppressWarnings("deprecation")
    public void setListener(Listener listener) {
        // These values are saved before anything changes so that stop can restore them.
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        boolean headset = audioManager.isWiredHeadsetOn();
        audioManager.setSpeakerphoneOn(!headset);
        AudioDevice selected = headset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        // The available set always has two entries: the speaker, plus the wired headset if one is
        // plugged in or the earpiece if not.
        listener.onAudioDeviceChanged(selected, EnumSet.of(AudioDevice.SPEAKER_PHONE, headset ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE));
    }

    @SuppressWarnings("deprecation")
    public void stop() {
        audioManager.setMode(savedMode);
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
    }
}
