// Stand-in for WebRTC's SdpObserver (only the callbacks the stand-in PeerConnection raises).
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();
}
