// Stand-in for WebRTC's MediaStreamTrack: an id, a kind and an enabled flag; as in WebRTC, a
// disposed track refuses further use.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    private final String kind;
    private boolean enabled = true;
    private boolean disposed;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("MediaStreamTrack has been disposed.");
    }

    /**
     * Unlike WebRTC, id and kind still work after dispose.
     */
    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        checkNotDisposed();
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        checkNotDisposed();
        enabled = enable;
        return true;
    }

    public void dispose() {
        checkNotDisposed();
        disposed = true;
    }
}
