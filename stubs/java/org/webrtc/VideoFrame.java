// Stand-in for WebRTC's VideoFrame (no pixels are produced here).
package org.webrtc;

public class VideoFrame {
}
