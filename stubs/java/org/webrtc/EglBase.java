// Stand-in for WebRTC's EglBase: a shared context handle, no OpenGL.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    Context getEglBaseContext();

    static EglBase create() {
        final Context context = new Context() {
        };
        return () -> context;
    }
}
