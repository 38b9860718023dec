/*
 * Logs ICE candidates, added streams and ICE state changes under the caller's tag. Subclasses can
 * override the callbacks they need to act on.
 */
package rtc;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public class PeerObserverAdapter implements PeerConnection.Observer {
    private final String tag;

    public PeerObserverAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Log.d(tag, "onIceCandidate " + iceCandidate.sdp);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Only the stream's video tracks are counted in the log line.
        Log.d(tag, "onAddStream " + mediaStream.videoTracks.size() + " video track(s)");
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(tag, "onIceConnectionChange " + iceConnectionState);
    }
}
