// Stand-in for WebRTC's PeerConnection: no network. Offers/answers list the local tracks, setting the
// local description yields one 127.0.0.1 candidate, a remote SDP with video yields a remote video stream.
// All callbacks fire synchronously on the calling thread.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onIceConnectionChange(IceConnectionState newState);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(String url, String username, String password) {
            this.urls = Collections.singletonList(url);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            private Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * Ignores the constraints, so an offer lists only local tracks, whereas WebRTC also adds media
     * sections that constraints such as OfferToReceiveVideo ask to receive.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, localSdp()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, localSdp()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        sdpObserver.onSetSuccess();
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        sdpObserver.onSetSuccess();
        if (sdp.description.contains("m=video")) {
            MediaStream stream = new MediaStream("remote");
            stream.addTrack(new VideoTrack("remote-video"));
            observer.onAddStream(stream);
        }
    }

    /**
     * Accepts every candidate, even before any remote description is set, where WebRTC's
     * addIceCandidate returns false.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return true;
    }

    public void close() {
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }

    private String localSdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (MediaStream stream : localStreams) {
            List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
            tracks.addAll(stream.videoTracks);
            for (MediaStreamTrack track : tracks) {
                sdp.append("m=").append(track.kind()).append(" 9 UDP/TLS/RTP/SAVPF 96\r\n")
                        .append("a=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
            }
        }
        return sdp.toString();
    }
}
