// Stand-in for WebRTC's CapturerObserver: where a capturer would deliver camera frames.
package org.webrtc;

public interface CapturerObserver {
}
