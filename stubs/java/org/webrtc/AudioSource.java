// Stand-in for WebRTC's AudioSource (the microphone, not read here).
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
